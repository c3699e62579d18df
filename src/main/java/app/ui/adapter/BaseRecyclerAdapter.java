/*
 * Generic RecyclerView adapter that picks each row's layout and binding through an
 * ItemDelegateManager and shows shimmering placeholders while the data list is null. With null
 * data it reports ten rows, and binding animates the views named by getPlaceholderViewIds. Once
 * data exists, binding cancels that row's animation and passes the item to the delegates. Broccoli
 * instances are kept per item view in animators, so recycled views reuse them. Click and
 * long-click listeners are attached once per holder and read its position only when fired.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.samlss.broccoli.Broccoli;
import me.samlss.broccoli.BroccoliGradientDrawable;
import me.samlss.broccoli.PlaceholderParameter;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public Context context;
    public List<T> data;
    public     ItemDelegateManager         delegateManager;
    public     OnItemClickListener         itemClickListener;
    /**
     * An entry is added the first time a view shows placeholders and is not removed here.
     */
    public     HashMap<View, Broccoli> animators = new HashMap<>();

    public BaseRecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
        delegateManager = new ItemDelegateManager();
    }

    public void convertItem(BaseViewHolder holder, T item) {
        // Passes the holder's current layout position, not the position onBindViewHolder received.
        delegateManager.convert(holder, item, holder.getLayoutPosition());
    }

    public List<T> getData() { return data; }

    /**
     * Assigns an empty list instead of null, so getItemCount becomes 0 and placeholders do not
     * come back; this method does not notify the RecyclerView.
     */
    public void clearData() { data = new ArrayList<>(); }

    public boolean hasDelegates() {
        return delegateManager.getDelegateCount() > 0;
    }

    //数据为空时显示10个占位项
    @Override public int getItemCount() { return data == null ? 10 : data.size(); }

    @Override
    public int getItemViewType(int position) {
        // With no delegates it falls back to RecyclerView's default type of 0.
        if (!hasDelegates()) { return super.getItemViewType(position); }
        // In placeholder mode the manager is asked with a null item.
        if (data != null) return delegateManager.getItemViewType(data.get(position), position);
        else return delegateManager.getItemViewType(null, position);
    }


    public void setDatas(List<T> datas) {
        // A null or empty current list is replaced by the passed list itself, not a copy;
        // otherwise the new items are appended, so 3 existing items plus 2 new ones give 5 rows.
        // Appending needs a mutable list, and a null argument then throws from addAll.
        if (this.data == null || this.data.size() == 0) { this.data = datas; }
        else { this.data.addAll(datas); }
        notifyDataSetChanged();
    }


    /**
     * 设置item点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) { this.itemClickListener = listener; }

    public void setItemListeners(final BaseViewHolder holder) {
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The position is read at click time, so it reflects moves since binding; it
                    // can be RecyclerView.NO_POSITION (-1) while the layout is changing.
                    int pos = holder.getLayoutPosition();
                    itemClickListener.onItemClick(view, holder, pos);
                }
            }
        });
        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    int pos = holder.getLayoutPosition();
                    return itemClickListener.onItemLongClick(v, holder, pos);
                }
                // False leaves the long click unconsumed.
                return false;
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type maps back to the delegate registered for it, which supplies the layout.
        ItemDelegate delegate   = delegateManager.getItemViewDelegate(viewType);
        int          layoutId   = delegate.getLayoutId();
        BaseViewHolder holder = BaseViewHolder.create(context, parent, layoutId);
        // The hook runs before the click listeners are attached.
        onItemViewCreated(holder, holder.getItemView());
        setItemListeners(holder);
        return holder;
    }

    public void onItemViewCreated(BaseViewHolder viewHolder, View itemView) {}

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (data != null) {
            // A recycled view may still carry placeholders from a null-data bind, so they are
            // cleared before real binding.
            cancelAnimation(holder.itemView);
            convertItem(holder, data.get(position));
        } else {
            // Placeholder rows animate the views whose ids come from getPlaceholderViewIds.
            animatePlaceholders(holder, getPlaceholderViewIds());
        }

    }

    public boolean isViewTypeEnabled(int viewType) {
        return true;
    }


    /**
     * Returns this so calls can be chained; the raw return type is why the unchecked warning is
     * suppressed.
     */
    @SuppressWarnings("unchecked")
    public BaseRecyclerAdapter addDelegate(ItemDelegate<T> delegate) {
        delegateManager.addDelegate(delegate);
        return this;
    }

    @SuppressWarnings("unchecked")
    public BaseRecyclerAdapter addDelegate(int viewType, ItemDelegate<T> delegate) {
        delegateManager.addDelegate(viewType, delegate);
        return this;
    }

    public void animatePlaceholders(BaseViewHolder holder, List<Integer> viewIds) {
        Broccoli animation = animators.get(holder.itemView);
        if (animation == null) {
            animation = new Broccoli();
            animators.put(holder.itemView, animation);
        }
        // The old placeholders are removed before rebuilding, so repeated binds of the same view
        // do not stack them.
        animation.removeAllPlaceholders();
        for (Integer key : viewIds) {
            // Each listed id's view is covered by a grey gradient placeholder.
            animation.addPlaceholder(new PlaceholderParameter.Builder()
                    .setView(holder.findView(key))
                    .setDrawable(new BroccoliGradientDrawable(Color.parseColor("#DDDDDD"),
                            Color.parseColor("#CCCCCC"),
                            0.0f, 1000, new LinearInterpolator()))
                    .build()
            );
        }
        animation.show();
    }

    public void cancelAnimation(View view) {
        Broccoli animation = animators.get(view);
        // Null when this view never showed placeholders, in which case nothing is done.
        if (animation != null)
            animation.clearAllPlaceholders();
    }

    /**
     * Ids of the views in a row to cover while there is no data; called on every placeholder bind.
     */
    public abstract List<Integer> getPlaceholderViewIds();

    public interface OnItemClickListener {

        void onItemClick(View view, BaseViewHolder viewHolder, int position);

        boolean onItemLongClick(View view, BaseViewHolder viewHolder, int position);
    }
}
