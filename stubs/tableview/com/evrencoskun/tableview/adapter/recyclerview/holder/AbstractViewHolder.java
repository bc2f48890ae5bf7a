/* Stand-in for evrencoskun's TableView 0.8.8 (not served by any reachable registry): only the members this app calls. */
package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The holder of one corner-less piece of a TableView: a cell, a column header or a row header. */
public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {
    public AbstractViewHolder(View itemView) {
        super(itemView);
    }
}
