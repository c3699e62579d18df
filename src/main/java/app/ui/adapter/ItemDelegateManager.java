package app.ui.adapter;

import android.util.SparseArray;

import app.recycler.BaseViewHolder;

/**
 * The item delegates of a multi-type adapter, keyed by view type; the first delegate that claims
 * an item lays it out and binds it.
 */
public class ItemDelegateManager<T> {

    private final SparseArray<ItemDelegate<T>> delegates = new SparseArray<>();

    public int getDelegateCount() {
        return delegates.size();
    }

    /**
     * Registers under the next free view type, counting from 0.
     */
    public ItemDelegateManager<T> addDelegate(ItemDelegate<T> delegate) {
        if (delegate != null) {
            // The key is the current count, and put replaces any delegate already stored under
            // that key.
            delegates.put(delegates.size(), delegate);
        }
        return this;
    }

    public ItemDelegateManager<T> addDelegate(int viewType, ItemDelegate<T> delegate) {
        // Explicit view types must be unique; a second registration throws.
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("An ItemDelegate is already registered for viewType " + viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    public int getItemViewType(T item, int position) {
        // Delegates are tried in ascending view-type order, because SparseArray sorts its keys, so
        // the lowest matching type wins.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // An item that no delegate claims is an error, not a default type.
        throw new IllegalArgumentException("No ItemDelegate matches position " + position);
    }

    public ItemDelegate<T> getItemViewDelegate(int viewType) {
        // Null when nothing is registered for the type.
        return delegates.get(viewType);
    }

    public void convert(BaseViewHolder holder, T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            ItemDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemDelegate matches position " + position);
    }
}
