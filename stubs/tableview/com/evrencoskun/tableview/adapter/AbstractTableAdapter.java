/* Stand-in for evrencoskun's TableView 0.8.8 (not served by any reachable registry): only the members this app calls. */
package com.evrencoskun.tableview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.List;

/**
 * Holds the column headers, row headers and cells of a TableView (the lists handed to setAllItems, not
 * copies) and makes and binds the views that show them.
 */
public abstract class AbstractTableAdapter<CH, RH, C> {
    protected Context mContext;

    private ITableView mTableView;
    private List<CH> mColumnHeaderItems;
    private List<RH> mRowHeaderItems;
    private List<List<C>> mCellItems;

    public AbstractTableAdapter(Context context) {
        mContext = context;
    }

    public abstract AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition, int rowPosition);

    public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int columnPosition);

    public abstract AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int rowPosition);

    public abstract View onCreateCornerView();

    public abstract int getColumnHeaderItemViewType(int columnPosition);

    public abstract int getRowHeaderItemViewType(int rowPosition);

    public abstract int getCellItemViewType(int columnPosition);

    /** Called by TableView.setAdapter. */
    public void setTableView(ITableView tableView) {
        mTableView = tableView;
    }

    public ITableView getTableView() {
        return mTableView;
    }

    /** Sets the row header width (px) of the table this adapter is attached to. */
    public void setRowHeaderWidth(int rowHeaderWidth) {
        if (mTableView != null) {
            mTableView.setRowHeaderWidth(rowHeaderWidth);
        }
    }

    /**
     * In this stub, setAllItems only keeps the three lists and asks the attached table to refresh.
     * Nothing here calls onCreateCornerView or the create and bind methods. The library's adapter
     * instead passes the lists to its own recycler adapters and sets up the corner view.
     */
    public void setAllItems(List<CH> columnHeaderItems, List<RH> rowHeaderItems, List<List<C>> cellItems) {
        mColumnHeaderItems = columnHeaderItems;
        mRowHeaderItems = rowHeaderItems;
        mCellItems = cellItems;
        notifyTable();
    }

    /** Removes the row header and the cells of one row. */
    public void removeRow(int rowPosition) {
        if (mRowHeaderItems != null && rowPosition >= 0 && rowPosition < mRowHeaderItems.size()) {
            mRowHeaderItems.remove(rowPosition);
        }
        if (mCellItems != null && rowPosition >= 0 && rowPosition < mCellItems.size()) {
            mCellItems.remove(rowPosition);
        }
        notifyTable();
    }

    public List<CH> getColumnHeaderItems() {
        return mColumnHeaderItems;
    }

    public List<RH> getRowHeaderItems() {
        return mRowHeaderItems;
    }

    public List<List<C>> getCellItems() {
        return mCellItems;
    }

    public CH getColumnHeaderItem(int columnPosition) {
        if (mColumnHeaderItems == null || columnPosition < 0 || columnPosition >= mColumnHeaderItems.size()) {
            return null;
        }
        return mColumnHeaderItems.get(columnPosition);
    }

    public RH getRowHeaderItem(int rowPosition) {
        if (mRowHeaderItems == null || rowPosition < 0 || rowPosition >= mRowHeaderItems.size()) {
            return null;
        }
        return mRowHeaderItems.get(rowPosition);
    }

    public C getCellItem(int columnPosition, int rowPosition) {
        if (mCellItems == null || rowPosition < 0 || rowPosition >= mCellItems.size()) {
            return null;
        }
        List<C> row = mCellItems.get(rowPosition);
        if (row == null || columnPosition < 0 || columnPosition >= row.size()) {
            return null;
        }
        return row.get(columnPosition);
    }

    private void notifyTable() {
        if (mTableView != null) {
            mTableView.notifyItemsChanged();
        }
    }
}
