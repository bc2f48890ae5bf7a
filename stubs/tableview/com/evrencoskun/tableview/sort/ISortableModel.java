/* Stand-in for evrencoskun's TableView 0.8.8 (not served by any reachable registry): only the members this app calls. */
package com.evrencoskun.tableview.sort;

/** A row header item that TableView.sortRowHeader can order: rows are compared by their content. */
public interface ISortableModel {
    String getId();

    Object getContent();
}
