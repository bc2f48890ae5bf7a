/*
 * Binds one report cell's value to the text view looked up once, when the holder is built from its
 * inflated layout.
 */
package seldefen.com.vhpdashboard.reportList.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import seldefen.com.vhpdashboard.R;

/** Holds a cell_layout or table_view_cell_layout. */
public class CellViewHolder extends AbstractViewHolder {
    public final TextView cell_textview;
    public final LinearLayout cell_container;

    public CellViewHolder(View itemView) {
        super(itemView);
        cell_textview = itemView.findViewById(R.id.cell_textview);
        cell_container = itemView.findViewById(R.id.cell_container);
    }

    public void setData(Object data) {
        // String.valueOf turns any object into text, and a null value shows as the word "null".
        cell_textview.setText(String.valueOf(data));
        // Asks for a new layout pass, since new text can change the cell's size.
        cell_textview.requestLayout();
    }
}
