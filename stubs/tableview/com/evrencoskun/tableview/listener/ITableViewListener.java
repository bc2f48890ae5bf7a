/* Stand-in for evrencoskun's TableView 0.8.8 (not served by any reachable registry): only the members this app calls. */
package com.evrencoskun.tableview.listener;

import androidx.recyclerview.widget.RecyclerView;

/** Told of clicks and long presses on the cells and headers of a TableView. */
public interface ITableViewListener {
    void onCellClicked(RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition);

    void onCellLongPressed(RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition);

    void onColumnHeaderClicked(RecyclerView.ViewHolder columnHeaderView, int columnPosition);

    void onColumnHeaderLongPressed(RecyclerView.ViewHolder columnHeaderView, int columnPosition);

    void onRowHeaderClicked(RecyclerView.ViewHolder rowHeaderView, int rowPosition);

    void onRowHeaderLongPressed(RecyclerView.ViewHolder rowHeaderView, int rowPosition);
}
