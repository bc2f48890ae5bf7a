/* Stand-in for evrencoskun's TableView 0.8.8 (not served by any reachable registry): only the members this app calls. */
package com.evrencoskun.tableview;

import com.evrencoskun.tableview.sort.SortState;

/** The table as its adapter and holders see it. */
public interface ITableView {
    void sortRowHeader(SortState sortState);

    SortState getRowHeaderSortingStatus();

    void setRowHeaderWidth(int rowHeaderWidth);

    /** Shows the adapter's items again after they changed. */
    void notifyItemsChanged();
}
