/* Stand-in for evrencoskun's TableView 0.8.8 (not served by any reachable registry): only the members this app calls. */
package com.evrencoskun.tableview.sort;

/** The order of the rows after TableView.sortRowHeader. */
public enum SortState {
    UNSORTED,
    ASCENDING,
    DESCENDING
}
