/*
 * Shows a company turnover report as a scrollable table: one row per customer, named in the row
 * header, with nine columns of revenue, room nights, location and sales ID. Data comes either from
 * a bundled JSON asset when the app is offline, or from a web-service GET whose parameters travel
 * as HTTP headers. Both paths end in readDataCompanyTurnoverHitList, which rebuilds the header,
 * row and cell lists and installs a fresh adapter. Each cell carries its customer's whole JSON
 * object, and the adapter picks the field by column position at bind time. The options screen
 * hands back a date range, date flag and card type, which triggers a reload.
 */
package seldefen.com.vhpdashboard.reportList.salesMarketing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;
import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.listener.ITableViewListener;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.options.CompanyTurnoverHitListOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;

public class CompanyTurnoverHitListActivity extends AppCompatActivity{
    Toolbar toolbar;
    TextView title, subtitleFromToDate;

    private TableView tableView;
    private ProgressDialog progressDialog;
    TextView textviewNoData;

    boolean isOffline;
    ProgramProperties programProperties;

    MyTableViewAdapter tableViewAdapter;
    /**
     * Parallel lists: entry i of mCellList holds the nine cells for row header i. Each load
     * assigns new lists rather than clearing the old ones.
     */
    private List<RowHeader> mRowHeaderList;
    private List<ColumnHeader> mColumnHeaderList;
    private List<List<Cell>> mCellList;
    /**
     * Holds the last parsed "cust-list" array.
     */
    JSONArray dataList = new JSONArray();

    /**
     * fdate and tdate start at the current time and are sent on every online request. They appear
     * in the subtitle only while dateFlag is true.
     */
    Date fdate = new Date();
    Date tdate = new Date();
    boolean dateFlag = false;
    int cardType = 0;
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult.
     */
    int REQUEST_INTENT_OPTION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature has to happen before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_table_view_report);

        programProperties = new ProgramProperties(
                getSharedPreferences("dashboardPref", Context.MODE_PRIVATE)
        );

        //Toolbar
        toolbar = findViewById(R.id.toolbar_tableview);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Relies on the up icon that the two preceding calls put on the toolbar.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        //End Toolbar

        //BEGIN INITING VARIABLE
        title = findViewById(R.id.textView_title_dialog_tableview);
        subtitleFromToDate = findViewById(R.id.textView_subtitle_dialog_tableview);
        title.setText("Company Turnover Hit List");

        this.tableView = findViewById(R.id.tableview);
        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());

        //Set size width to auto
        this.tableView.setHasFixedWidth(false);
        this.tableView.setIgnoreSelectionColors(true);
        // getDimension returns pixels, the unit setRowHeaderWidth takes.
        this.tableView.setRowHeaderWidth((int) (getResources().getDimension(R.dimen.rowHeaderCompanyTurnoverHitList)));

        // The dialog cannot be cancelled. It is closed only by readDataCompanyTurnoverHitList or
        // by the error paths in getDataCompanyTurnoverHitList.
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        isOffline = programProperties.isOffline();
        //END INITING VARIABLE

        //Load default
        createArrayHeaderColumn();
        mCellList = new ArrayList<>();
        mRowHeaderList = new ArrayList<>();
        dataList = new JSONArray();
        // One placeholder row of nine empty cells is loaded and then removed at once, so the table
        // starts with its column headers and no rows. If a placeholder cell were bound, its ""
        // data would fail JSON parsing and be shown blank.
        RowHeader rh = new RowHeader("", "");
        mRowHeaderList.add(rh);
        // Then create your list of Cell
        List<Cell> cellList = new ArrayList<>();
        // Must stay at nine, matching the column headers built by createArrayHeaderColumn.
        for (int i = 0; i < 9; i++) {
            Cell cell = new Cell("", "");
            cellList.add(cell);
        }
        mCellList.add(cellList);
        this.tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
        tableView.setTableViewListener(this.tableViewAdapter);
        this.tableView.setAdapter(this.tableViewAdapter);
        tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);
        tableViewAdapter.removeRow(0);
        //end load default

        textviewNoData = findViewById(R.id.textView_no_data);

        // First load. It runs with fdate and tdate at the current time, dateFlag false and
        // cardType 0.
        getDataCompanyTurnoverHitList();
    }

    /**
     * Builds the nine column headers: the id is the index as a string, and the data is the label.
     * The label order must match the column indexes used in onBindCellViewHolder (0 reads
     * "gesamtumsatz", 8 reads "sales-id") and the END alignment of columns 5 to 8.
     */
    public void createArrayHeaderColumn(){
        mColumnHeaderList = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            String data= "";

            if(i==0){
                data = "Total Revenue";
            } else if(i==1){
                data = "Room Night";
            } else if(i==2){
                data = "Room Revenue";
            } else if(i==3){
                data = "F-B Revenue";
            } else if(i==4){
                data = "Other Revenue";
            } else if(i==5){
                data = "City";
            } else if(i==6){
                data = "ZIP";
            } else if(i==7){
                data = "Country";
            } else if(i==8){
                data = "Sales ID";
            }

            ColumnHeader header = new ColumnHeader(String.valueOf(i), data);
            // Inserting at index i into a list of size i is an append.
            mColumnHeaderList.add(i, header);
        }
    }

    /**
     * Appends one row header and nine cells per array element, so callers must reset the lists
     * first, as readDataCompanyTurnoverHitList does. The row header data is a new object
     * {"header1": cust-name}. All nine cells share the same customer object. For example, two
     * customers give row ids "0" and "1" and 18 cells over 2 objects. A missing "cust-name" throws
     * before either list is touched, so the loop stops with both lists still the same length.
     */
    public void initDataRowTableView(JSONArray arr){
        try {
            // Create Row Header
            for (int i = 0; i < arr.length(); i++) {
                // ( Row Header )
                JSONObject jsonobject = arr.getJSONObject(i);
                JSONObject data = new JSONObject();
                    data.put("header1", jsonobject.getString("cust-name"));

                RowHeader rowHeader = new RowHeader(String.valueOf(i), data);
                mRowHeaderList.add(rowHeader);

                //create Cell
                List<Cell> cellList = new ArrayList<>();
                for (int j = 0; j < 9; j++) {
                    Cell cell = new Cell("", jsonobject);
                    cellList.add(cell);
                }
                mCellList.add(cellList);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Distinct type so the adapter's generic row-header parameter differs from Cell. It adds no
     * fields of its own.
     */
    public class RowHeader extends Cell {
        public RowHeader(String id) {
            super(id);
        }

        public RowHeader(String id, Object data) {
            super(id, data);
        }
    }

    /**
     * Hides the table and shows the no-data text before loading; only a successful parse reverses
     * this. The subtitle shows "from - to" in the display date format when dateFlag is true and is
     * empty otherwise.
     */
    public void getDataCompanyTurnoverHitList(){
        //Set Text Subtitle
        if(dateFlag)
            subtitleFromToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate) +
                    " - " + new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));
        else
            subtitleFromToDate.setText("");

        tableView.setVisibility(View.INVISIBLE);
        textviewNoData.setVisibility(View.VISIBLE);
        if(isOffline){
            try {
                // Offline mode reads a fixed asset instead of calling the service, and the result
                // goes through the same parser.
                InputStream is = getAssets().open("company_turnover_hit_list.json");

                // Treats available() as the whole asset size and reads it with a single read call.
                int size = is.available();

                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                String json = new String(buffer, "UTF-8");

                JSONObject obj = new JSONObject(json);

                readDataCompanyTurnoverHitList(obj);
            } catch (JSONException | IOException ex) {
                ex.printStackTrace();
                // Parse or read failures leave the no-data text showing and only close the dialog.
                progressDialog.dismiss();
            }
        } else {
            // Each call builds and starts its own uncached queue. Both callbacks stop it, so the
            // queue lives for just this one request.
            BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
            RequestQueue requestQueue = new RequestQueue(new NoCache(), basicNetwork);
            requestQueue.start();

            // Endpoint path is appended to the configured web-service base.
            String url = programProperties.getWebService() + "Report/SalesMarketing/CompanyTurnoverHitList";
            JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            readDataCompanyTurnoverHitList(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            try {
                                // getLocalizedMessage can be null, for example on a timeout with
                                // no message. requireNonNull then throws, and the catch shows the
                                // generic connection text instead.
                                Toast.makeText(CompanyTurnoverHitListActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                            } catch(NullPointerException e){
                                Toast.makeText(CompanyTurnoverHitListActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }
                    }) {
                /**
                 * Passing some request headers
                 */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // All query parameters go as HTTP headers on a GET with no body. The dates use
                    // the URL date format with Locale.US so digits stay ASCII. cardtype is the int
                    // as text (e.g. "0"), and checkFtd is "true" or "false".
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    headers.put("sortType", "1");
                    headers.put("currSort1", "1");
                    headers.put("fdate",
                            new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(fdate));
                    headers.put("tdate",
                            new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(tdate));
                    headers.put("cardtype", String.valueOf(cardType));
                    headers.put("checkFtd", String.valueOf(dateFlag));
                    headers.put("currSort2", "1");
                    return headers;
                }
            };

            // Timeout comes from ProgramProperties.REQUEST_TIME_OUT; retry count and backoff use
            // Volley's defaults.
            req.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(req);
        }
    }

    /**
     * Expects {"response": {"custList": {"cust-list": [...]}}}. A missing level throws
     * JSONException; the dialog is closed, but the table stays hidden from the earlier call. An
     * empty "cust-list" still succeeds and shows the table with headers and zero rows.
     */
    public void readDataCompanyTurnoverHitList(JSONObject response) {
        try {
            createArrayHeaderColumn();
            mCellList = new ArrayList<>();
            mRowHeaderList = new ArrayList<>();
            dataList = new JSONArray();

            JSONObject responseObject = response.getJSONObject("response");

            JSONObject customerlist = responseObject.getJSONObject("custList");

            dataList = customerlist.getJSONArray("cust-list");

            initDataRowTableView(dataList);

            // A new adapter is set on each load. It is also registered as the table listener so
            // that both refer to the same instance.
            this.tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
            this.tableView.setTableViewListener(this.tableViewAdapter);
            this.tableView.setAdapter(this.tableViewAdapter);
            tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);

            textviewNoData.setVisibility(View.GONE);
            tableView.setVisibility(View.VISIBLE);
            // Forces a redraw after the visibility switch.
            tableView.invalidate();

            progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Renders cells, headers and the corner, and receives table click events. All three item kinds
     * use view type 0, so any holder can be recycled for any position of its kind.
     */
    private class MyTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> implements ITableViewListener {
        private MyTableViewAdapter(Context context) {
            super(context);
        }

        @Override
        public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
            // Get cell xml layout
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cell_layout, parent, false);

            // Create a Cell ViewHolder
            return new CellViewHolder(layout);
        }

        @Override
        public void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition, int rowPosition) {
            Cell cell = (Cell) cellItemModel;

            // Get the holder to update cell item text
            CellViewHolder viewHolder = (CellViewHolder) holder;
            // Cleared first so that a recycled holder shows blank, not a stale value, if the
            // lookup below fails.
            viewHolder.cell_textview.setText("");

            try{
                // Serialises the stored object and parses it back into a new JSONObject before
                // reading fields.
                JSONObject data = new JSONObject(cell.getData().toString());
                if(columnPosition == 0){
                    // Revenue columns 0, 2, 3 and 4 parse the string as a double, truncate it
                    // toward zero and format it with US grouping. For example, "1234567.89"
                    // becomes 1234567 and is shown as "1,234,567".
                    long number = Double.valueOf(data.getString("gesamtumsatz")).longValue();
                    viewHolder.cell_textview.setText(NumberFormat.getNumberInstance(Locale.US).format(number));
                } else if(columnPosition == 1){
                    viewHolder.cell_textview.setText(data.getString("logiernachte"));
                } else if(columnPosition == 2){
                    long number = Double.valueOf(data.getString("argtumsatz")).longValue();
                    viewHolder.cell_textview.setText(NumberFormat.getNumberInstance(Locale.US).format(number));
                } else if(columnPosition == 3){
                    long number = Double.valueOf(data.getString("f-b-umsatz")).longValue();
                    viewHolder.cell_textview.setText(NumberFormat.getNumberInstance(Locale.US).format(number));
                } else if(columnPosition == 4){
                    long number = Double.valueOf(data.getString("sonst-umsatz")).longValue();
                    viewHolder.cell_textview.setText(NumberFormat.getNumberInstance(Locale.US).format(number));
                } else if(columnPosition == 5){
                    viewHolder.cell_textview.setText(data.getString("wohnort"));
                } else if(columnPosition == 6){
                    viewHolder.cell_textview.setText(data.getString("plz"));
                } else if(columnPosition == 7){
                    viewHolder.cell_textview.setText(data.getString("land"));
                } else if(columnPosition == 8){
                    viewHolder.cell_textview.setText(data.getString("sales-id"));
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }

            // Columns 5 to 8 (City, ZIP, Country, Sales ID) align to the end and the rest to the
            // start. The column header binder uses the same rule so headers line up with their
            // cells.
            int gravity = Gravity.START;
            if(columnPosition==5){
                gravity = Gravity.END;
            } else if(columnPosition==6){
                gravity = Gravity.END;
            } else if(columnPosition==7){
                gravity = Gravity.END;
            } else if(columnPosition==8){
                gravity = Gravity.END;
            }

            viewHolder.cell_textview.setGravity(gravity | Gravity.CENTER_VERTICAL);
            // Set text width
            viewHolder.itemView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.cell_textview.requestLayout();
        }

        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
            // Get Column Header xml Layout
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.column_header_layout, parent, false);

            // Create a ColumnHeader ViewHolder
            return new ColumnHeaderViewHolder(layout, tableView);
        }

        @Override
        public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int columnPosition) {
            ColumnHeader columnHeader = (ColumnHeader) columnHeaderItemModel;

            // Get the holder to update cell item text
            ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;
            // Header text is the label stored as data by createArrayHeaderColumn.
            columnHeaderViewHolder.column_header_textview.setText(columnHeader.getData().toString());
            int gravity = Gravity.START;
            if(columnPosition==5){
                gravity = Gravity.END;
            } else if(columnPosition==6){
                gravity = Gravity.END;
            } else if(columnPosition==7){
                gravity = Gravity.END;
            } else if(columnPosition==8){
                gravity = Gravity.END;
            }
            columnHeaderViewHolder.column_header_textview.setGravity(gravity | Gravity.CENTER_VERTICAL);
            columnHeaderViewHolder.column_header_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            columnHeaderViewHolder.column_header_textview.requestLayout();
        }

        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
            // Get Row Header xml Layout
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_header_layout, parent, false);
            // Create a Row Header ViewHolder
            return new RowHeaderViewHolder(layout);
        }

        @Override
        public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int rowPosition) {
            RowHeader rowHeaderItem = (RowHeader) rowHeaderItemModel;

            // Get the holder to update row header item text
            RowHeaderViewHolder rowHeaderViewHolder = (RowHeaderViewHolder) holder;
            // Colour, background, gravity, padding and typeface are all reapplied on each bind,
            // since row header holders are recycled.
            rowHeaderViewHolder.row_header_textview.setTextColor(getResources().getColor(R.color.colorBlack));
            try {
                JSONObject data = new JSONObject(rowHeaderItem.getData().toString());

                rowHeaderViewHolder.row_header_container.setBackgroundColor(Color.WHITE);
                // Reads the "header1" key written in initDataRowTableView.
                rowHeaderViewHolder.row_header_textview.setText(data.getString("header1"));
                rowHeaderViewHolder.row_header_textview.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                // Left padding is 3 pixels, since setPadding takes pixels.
                rowHeaderViewHolder.row_header_textview.setPadding(3, 0, 0, 0);
                rowHeaderViewHolder.row_header_textview.setTypeface(Typeface.DEFAULT);
                rowHeaderViewHolder.row_header_textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Inflates the corner layout and casts its root to RelativeLayout, so that layout's root
         * must stay a RelativeLayout. It adds a bold white "Customer Name" label (12 sp) that
         * titles the row-header column.
         */
        @Override
        public View onCreateCornerView() {
            // Get Corner xml layout
            View corner = LayoutInflater.from(getApplicationContext()).inflate(R.layout.corner_layout, tableView, false);
            LinearLayout layout = new LinearLayout(getApplicationContext());
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            TextView textView = new TextView(getApplicationContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextSize(12);
            textView.setPadding(3, 0, 0, 0);
            textView.setTextColor(Color.WHITE);
            textView.setText("Customer Name  ");

            layout.addView(textView);
            ((RelativeLayout) corner).addView(layout);

            return corner;
        }

        /**
         * Single view type for row headers; the same holds for column headers and cells below.
         */
        @Override
        public int getRowHeaderItemViewType(int position) {
            return 0;
        }

        @Override
        public int getColumnHeaderItemViewType(int position) {
            return 0;
        }

        @Override
        public int getCellItemViewType(int position) {
            return 0;
        }

        /**
         * Click and long-press callbacks do nothing; the table is display-only.
         */
        @Override
        public void onCellClicked(RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {
        }

        @Override
        public void onCellLongPressed(RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {
        }

        @Override
        public void onColumnHeaderClicked(RecyclerView.ViewHolder cellView, int columnPosition) {
        }

        @Override
        public void onColumnHeaderLongPressed(RecyclerView.ViewHolder cellView, int columnPosition) {
        }

        @Override
        public void onRowHeaderClicked(RecyclerView.ViewHolder cellView, int rowPosition) {
        }

        @Override
        public void onRowHeaderLongPressed(RecyclerView.ViewHolder cellView, int rowPosition) {
        }
    }

    /**
     * Scrolls back to the first column on every result, including a cancelled one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        tableView.scrollToColumnPosition(0);
        // Request code 0 is REQUEST_INTENT_OPTION, the code the options screen is started with.
        if(requestCode==REQUEST_INTENT_OPTION && resultCode == RESULT_OK){
            // Shows the dialog again, because readDataCompanyTurnoverHitList or an error path will
            // close it.
            progressDialog.show();
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();

            // A missing "fromDate" or "toDate" extra gives -1, which puts the date one millisecond
            // before the epoch. Missing dateFlag or cardType keep their current values.
            fdate.setTime(data.getLongExtra("fromDate", -1));
            tdate.setTime(data.getLongExtra("toDate", -1));
            dateFlag = data.getBooleanExtra("dateFlag", dateFlag);
            cardType = data.getIntExtra("cardType", cardType);

            //load data
            getDataCompanyTurnoverHitList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The options item passes the current settings under the same extra keys that onActivityResult
     * reads back. Refresh reloads with the settings unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_option:
                //Using Intent to other Activity
                Intent intentOpt = new Intent(this, CompanyTurnoverHitListOptionsActivity.class);
                intentOpt.putExtra("cardType", cardType);
                intentOpt.putExtra("dateFlag", dateFlag);
                intentOpt.putExtra("fromDate", fdate.getTime());
                intentOpt.putExtra("toDate", tdate.getTime());
                // Results come back to onActivityResult under request code 0.
                startActivityForResult(intentOpt, REQUEST_INTENT_OPTION);
                break;
            case R.id.menu_item_option_refresh:
                // Shown before reloading, since every load path ends by dismissing it.
                progressDialog.show();
                tableView.scrollToColumnPosition(0);
                getDataCompanyTurnoverHitList();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Back press finishes the activity the same way as the toolbar up button.
     */
    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }
}
