package seldefen.com.vhpdashboard.reportList.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import seldefen.com.vhpdashboard.R;

/**
 * Holds a row_header_layout or table_view_row_header_layout: two labels side by side, the second one
 * gone until a report shows it.
 */
public class RowHeaderViewHolder extends AbstractViewHolder {
    public final LinearLayout row_header_container;
    public final TextView row_header_textview;
    public final TextView row_header_textview2;

    public RowHeaderViewHolder(View itemView) {
        super(itemView);
        row_header_container = itemView.findViewById(R.id.row_header_container);
        row_header_textview = itemView.findViewById(R.id.row_header_textview);
        row_header_textview2 = itemView.findViewById(R.id.row_header_textview2);
    }
}
