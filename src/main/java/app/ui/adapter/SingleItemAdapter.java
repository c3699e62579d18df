/*
 * Adapter for lists that use one row layout. The constructor registers a single delegate that
 * claims every item and sends binding to the abstract convert. Through that delegate, null data
 * animates placeholders, and real data cancels them before convert runs.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import app.recycler.BaseViewHolder;

import java.util.List;

public abstract class SingleItemAdapter<T> extends BaseRecyclerAdapter<T> {

    /**
     * Set only in the constructor; setDatas and clearData change the inherited data field, so
     * items can later point to a different list.
     */
    public List<T>        items;
    public Context        context;
    public int            layoutId;
    public LayoutInflater inflater;

    public SingleItemAdapter(Context context, final int layoutId, List<T> items) {
        super(context, items);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.layoutId = layoutId;
        this.items = items;

        // Registering the delegate here makes the adapter usable without further addDelegate
        // calls.
        addDelegate(new ItemDelegate<T>() {
            @Override
            public int getLayoutId() { return layoutId; }

            @Override
            public void convert(BaseViewHolder holder, T t, int position) {
                // Null data means placeholder mode, so the row animates instead of binding.
                if (getData() == null) { animatePlaceholders(holder, getPlaceholderViewIds()); }
                else {
                    cancelAnimation(holder.itemView);
                    // The qualified call reaches the adapter's convert; an unqualified one would
                    // call this delegate's convert and recurse.
                    SingleItemAdapter.this.convert(holder, t, position);
                }
            }

            @Override
            public boolean isForViewType(T item, int position) { return true; }
        });
    }

    public abstract void convert(BaseViewHolder holder, T data, int position);

}
