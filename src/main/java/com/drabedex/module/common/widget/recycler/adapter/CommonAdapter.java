/*
 * A generic RecyclerView adapter in which every row inflates the same layout. onBindViewHolder
 * wires an item click listener and then hands the row to convert, which subclasses override to
 * fill the views. The adapter holds the caller's list itself, so changes to that list show only
 * after the caller notifies the adapter.
 */
package com.drabedex.module.common.widget.recycler.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a list, one row layout (the first of layoutIds) for every item.
 * Subclasses fill each row in convert.
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected final Context context;
    protected final List<T> items;
    private final int layoutId;
    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int layoutPosition, int position, T obj);
    }

    public CommonAdapter(Context context, List<T> items, int... layoutIds) {
        this.context = context;
        this.items = items;
        // At least one layout id must be passed, or this array access throws.
        this.layoutId = layoutIds[0];
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final T item = items.get(position);
        // The listener is set on every bind so a recycled row reports its new item; position is
        // the one bound, while getLayoutPosition gives where the row sits now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getLayoutPosition(), position, item);
                }
            }
        });
        convert(holder, position, item);
    }

    protected void convert(ViewHolder holder, int position, T item) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
