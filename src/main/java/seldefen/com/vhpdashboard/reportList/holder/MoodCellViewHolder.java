package seldefen.com.vhpdashboard.reportList.holder;

import android.view.View;

/** A cell holder that InHouseGuestListActivity checks for by type (its adapter never makes one). */
public class MoodCellViewHolder extends CellViewHolder {
    public MoodCellViewHolder(View itemView) {
        super(itemView);
    }
}
