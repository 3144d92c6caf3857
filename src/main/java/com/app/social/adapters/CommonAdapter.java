/*
 * Feeds a RecyclerView from a list of one type. The creator makes every row's holder, and binding
 * hands the item at the row's position to that holder's bind. The list is held by reference, not
 * copied.
 */
package com.app.social.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.app.social.adapters.holders.BaseHolder;
import com.app.social.adapters.holders.HolderCreator;

import java.util.List;

/**
 * A list adapter of one row type, whose holders come from the given creator.
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<BaseHolder<T>> {

    private final HolderCreator<T> creator;
    private final List<T> items;

    public CommonAdapter(HolderCreator<T> creator, List<T> items) {
        this.creator = creator;
        this.items = items;
    }

    @Override
    public BaseHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, since every row is the same kind.
        return creator.create(parent);
    }

    @Override
    public void onBindViewHolder(BaseHolder<T> holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
