package seldefen.com.vhpdashboard.reportList.model;

import com.evrencoskun.tableview.sort.ISortableModel;

/**
 * One table cell: an id and the data that the report's binder shows. Cell(String) leaves the data
 * null, which the reports use to tell section rows apart.
 */
public class Cell implements ISortableModel {
    private final String mId;
    private Object mData;

    public Cell(String id) {
        mId = id;
    }

    public Cell(String id, Object data) {
        mId = id;
        mData = data;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        mData = data;
    }

    @Override
    public String getId() {
        return mId;
    }

    /** Rows are sorted by their row header's data. */
    @Override
    public Object getContent() {
        return mData;
    }
}
