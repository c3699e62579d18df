/*
 * Contract for one kind of row: its layout, how it binds, and which items it claims.
 */
package app.ui.adapter;

import app.recycler.BaseViewHolder;

/**
 * 说明自定义的item
 */

public interface ItemDelegate<T> {

    int getLayoutId();

    void convert(BaseViewHolder holder, T t, int position);

    boolean isForViewType(T item, int position);
}
