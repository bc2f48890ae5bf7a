/* Stand-in for zhukic's sectioned-recyclerview (not served by any reachable registry): only the members this app calls. */
package com.zhukic.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over {@link #getItemSize()} items that puts a subheader before the first item
 * and between items {@code i} and {@code i + 1} wherever {@link #onPlaceSubheaderBetweenItems(int)} says so.
 * The subclass works in item positions; this class maps adapter positions onto them.
 */
public abstract class SectionedRecyclerViewAdapter<SH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_ITEM = 1;

    /** One row per adapter position: item position for an item, -(next item position + 1) for a subheader. */
    private final List<Integer> rows = new ArrayList<>();

    public abstract boolean onPlaceSubheaderBetweenItems(int itemPosition);

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract SH onCreateSubheaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int itemPosition);

    /** {@code nextItemPosition} is the item that the subheader stands before. */
    public abstract void onBindSubheaderViewHolder(SH subheaderHolder, int nextItemPosition);

    public abstract int getItemSize();

    private void layOutRows() {
        rows.clear();
        int size = getItemSize();
        for (int i = 0; i < size; i++) {
            if (i == 0 || onPlaceSubheaderBetweenItems(i - 1)) {
                rows.add(-(i + 1));
            }
            rows.add(i);
        }
    }

    /** RecyclerView asks for the count before every layout pass, so the rows are laid out afresh here. */
    @Override
    public final int getItemCount() {
        layOutRows();
        return rows.size();
    }

    @Override
    public final int getItemViewType(int position) {
        return rows.get(position) < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateSubheaderViewHolder(parent, viewType) : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int row = rows.get(position);
        if (row < 0) {
            onBindSubheaderViewHolder((SH) holder, -row - 1);
        } else {
            onBindItemViewHolder((VH) holder, row);
        }
    }
}
