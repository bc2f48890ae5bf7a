package seldefen.com.vhpdashboard.reportList.model;

/** A row header: its data is the text (or JSON text) that the report's row binder reads. */
public class RowHeader extends Cell {
    public RowHeader(String id) {
        super(id);
    }

    public RowHeader(String id, String data) {
        super(id, data);
    }
}
