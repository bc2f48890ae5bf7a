/*
 * Binds a column header's text and lets its container size itself to that text. Both views are
 * looked up once, when the holder is built from the inflated layout.
 */
package seldefen.com.vhpdashboard.reportList.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;

/** Holds a column_header_layout or table_view_column_header_layout. */
public class ColumnHeaderViewHolder extends AbstractViewHolder {
    public final TextView column_header_textview;
    public final LinearLayout column_header_container;
    private final ITableView tableView;

    public ColumnHeaderViewHolder(View itemView, ITableView tableView) {
        super(itemView);
        this.tableView = tableView;
        column_header_textview = itemView.findViewById(R.id.column_header_textview);
        column_header_container = itemView.findViewById(R.id.column_header_container);
    }

    /** Shows the header's text; the column takes the width of its widest content. */
    public void setColumnHeader(ColumnHeader columnHeader) {
        // A header whose data is null shows as the word "null", since String.valueOf takes any
        // object.
        column_header_textview.setText(String.valueOf(columnHeader.getData()));
        // Changing the width field of the existing layout params takes effect only at the next
        // layout pass, which the requestLayout below asks for.
        column_header_container.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        column_header_textview.requestLayout();
    }
}
