package seldefen.com.vhpdashboard.reportList.model;

/** A column header: its data is the header text. */
public class ColumnHeader extends Cell {
    public ColumnHeader(String id, String data) {
        super(id, data);
    }
}
