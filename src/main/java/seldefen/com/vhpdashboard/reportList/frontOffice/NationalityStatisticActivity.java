/*
 * Shows one month of nationality statistics as a scrolling table, with one row per nation, a
 * percentage column and 31 daily columns. The data comes from a bundled asset when offline, or
 * otherwise from a Volley GET request that carries the credentials and option flags in its
 * headers. Either source ends in readDataNationalStatistics, which rebuilds the header and cell
 * lists and hands them to the inner adapter. The options screen returns a new month and new flags,
 * and that triggers a reload; refresh reloads with the current settings. A modal progress dialog
 * is shown before each load and dismissed by the success or error handlers.
 */
package seldefen.com.vhpdashboard.reportList.frontOffice;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import seldefen.com.vhpdashboard.options.NationalityStatisticOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;

public class NationalityStatisticActivity extends AppCompatActivity {

    TextView title, subtitleFromToDate;
    Toolbar toolbar;
    TextView textViewNoData;

    TableView tableView;
    MyTableViewAdapter tableViewAdapter;
    /**
     * One inner list per row with 32 cells each, kept index-parallel with mRowHeaderList; both are
     * replaced on every load.
     */
    private List<List<Cell>> mCellList;
    private List<RowHeader> mRowHeaderList;
    /**
     * The 32 column headers, rebuilt by createArrayHeaderColumn on every load.
     */
    private List<ColumnHeader> mColumnHeaderList;

    ProgramProperties programProperties;

    /**
     * The last "room-list" array read from a response.
     */
    JSONArray dataNationalStatistics = new JSONArray();

    /**
     * The month being reported. It starts as today in onCreate and is overwritten in place by the
     * options result. It is shown as MM/yyyy in the subtitle and sent as MMyyyy in the request
     * header.
     */
    Date fdate;

    /**
     * Read once in onCreate; it decides between the asset file and the web service for every later
     * load.
     */
    boolean isOffline;
    private ProgressDialog progressDialog;
    /**
     * These three flags are sent as "true"/"false" headers and passed to and from the options
     * screen under matching intent keys.
     */
    boolean hideZeroFlag = false;
    boolean excludeComplimentFlag = false;
    boolean arrivalGuestFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView installs the content.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_table_view_report);

        toolbar = findViewById(R.id.toolbar_tableview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Runs after setDisplayHomeAsUpEnabled, so the toolbar already has a navigation icon to
        // tint white.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        title = findViewById(R.id.textView_title_dialog_tableview);
        subtitleFromToDate = findViewById(R.id.textView_subtitle_dialog_tableview);
        title.setText("National Statistics");

        SharedPreferences sharedPreferences = getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
        // The "dashboardPref" preferences supply the offline switch, the date read format, the
        // service base URL and the credentials used below.
        programProperties = new ProgramProperties(sharedPreferences);

        isOffline = programProperties.isOffline();

        // make the progress dialog
        progressDialog = new ProgressDialog(NationalityStatisticActivity.this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        // The dialog cannot be cancelled by the user, so only the load handlers close it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();


        // set up the TableView and its adapter
        tableView = findViewById(R.id.tableview);
        // This adapter is attached in readDataNationalStatistics. Options and refresh replace it
        // with a new one before reloading, so no old rows carry over.
        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());

        // Width is not fixed, so columns can size to their content (see the WRAP_CONTENT bindings
        // in the adapter).
        tableView.setHasFixedWidth(false);
        tableView.setIgnoreSelectionColors(true);
        // getDimension returns pixels, the unit setRowHeaderWidth takes.
        tableView.setRowHeaderWidth((int) (getResources().getDimension(R.dimen.rowHeaderNationalStatistics)));
        tableView.setShowHorizontalSeparators(true);

        textViewNoData = findViewById(R.id.textView_no_data);

        Calendar calendar = Calendar.getInstance();

        // Today is formatted as yyyy-MM-dd and parsed back with the configured read format, so
        // fdate holds today only when that format accepts this text.
        String tempToday = DateFormat.format("yyyy-MM-dd", calendar).toString();

        try {
            fdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(tempToday);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calendar.setTime(fdate);

        // First load, using today's month and all three flags false.
        getDataNationalStatistics();
    }

    /**
     * Column 0 is labelled "%" and columns 1 to 31 are labelled with their day number. Each
     * header's id is its index as text, so only column 0 has an id that differs from its label.
     */
    public void createArrayHeaderColumn() {
        mColumnHeaderList = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            String columnName = String.valueOf(i);
            if (i == 0) {
                columnName = "%";
            }

            ColumnHeader columnHeader = new ColumnHeader(
                    String.valueOf(i),
                    columnName
            );
            // Indices are added in order, so add(i, …) always appends at the end.
            mColumnHeaderList.add(i, columnHeader);
        }
    }

    // build one row per nation: header holds name and total, cells hold the percentage and the daily values
    public void initDataRowTableView(JSONArray jsonArray) {
        try {
            // Each element needs NAME, summe, an integer proz and a "room" array of at least 31
            // integers. The catch sits outside the loop, so a bad element stops parsing, and the
            // rows built before it stay in the lists and are still shown.
            for (int i = 0; i < jsonArray.length(); i++) {

                // daily values of this nation
                JSONArray roomArray = jsonArray.getJSONObject(i).getJSONArray("room");

                // packing the name and the total for the row header
                JSONObject dataObject = new JSONObject();
                // The row header's data is a JSONObject. onBindRowHeaderViewHolder parses its
                // string form back and reads these same two keys.
                dataObject.put("header1", (jsonArray.getJSONObject(i).getString("NAME")));
                dataObject.put("header2", (jsonArray.getJSONObject(i).getString("summe")));

                // The row id is just the row's position in the response.
                RowHeader rowHeader = new RowHeader(String.valueOf(i), dataObject);

                List<Cell> cellList = new ArrayList<>();

                // column zero is the percentage, the rest are the days
                for (int j = 0; j < 32; j++) {
                    // Cells carry an empty id; only their value is displayed.
                    String roomID = "";

                    String roomValue;
                    //set value
                    if (j == 0) {
                        // getInt truncates a fractional value, so a proz of 12.7 is shown as "12".
                        roomValue = String.valueOf(jsonArray.getJSONObject(i).getInt("proz"));
                    } else {
                        // Column j shows room[j-1], so day 1 comes from room[0]. A room array
                        // shorter than 31 entries throws here and ends the parse as described
                        // above.
                        roomValue = String.valueOf(roomArray.getInt(j - 1));
                    }

                    Cell cell = new Cell(roomID, roomValue);
                    cellList.add(cell);
                }

                mRowHeaderList.add(rowHeader);
                mCellList.add(cellList);
            }

            tableViewAdapter.setRowHeaderWidth(500);

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

    }

    // get data from the assets when offline, otherwise from the web service
    public void getDataNationalStatistics() {

        // The subtitle shows the selected month, for example "03/" followed by the year.
        subtitleFromToDate.setText(new SimpleDateFormat("MM/yyyy", Locale.getDefault()).format(fdate));

        // The no-data text stays visible until readDataNationalStatistics succeeds, so a failed or
        // empty load leaves the table hidden.
        tableView.setVisibility(View.INVISIBLE);
        textViewNoData.setVisibility(View.VISIBLE);

        if (isOffline) {
            // just using the asset folder

            try {

                // The offline asset has the same shape as the web response and is decoded as UTF-8
                // before going through the same reader.
                InputStream is = getAssets().open("nationality_statistic.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");

                JSONObject responseJson = new JSONObject(json);
                readDataNationalStatistics(responseJson);
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                // On failure the dialog is closed and the table stays hidden behind the no-data
                // text.
                progressDialog.dismiss();
            }

        } else {
            // initialize a new GET request
            BasicNetwork network = new BasicNetwork(new HurlStack());
            RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
            requestQueue.start();

            // The report endpoint is appended to the configured service base URL.
            String url = programProperties.getWebService() + "Report/FrontOffice/NationalityStatistic";

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject responseJson) {

                            // Volley delivers responses on the main thread, so the reader can
                            // touch the views directly.
                            requestQueue.stop();
                            readDataNationalStatistics(responseJson);

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();

                            // typically this is from no connection/lack of connection
                            try {
                                // requireNonNull throws when the error has no message, and that
                                // falls through to the generic toast below.
                                Toast.makeText(NationalityStatisticActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                            } catch (NullPointerException e) {
                                Toast.makeText(NationalityStatisticActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }

                    }
            ) {
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());

                    headers.put("fromMonth", new SimpleDateFormat("MMyyyy", Locale.US).format(fdate));
                    headers.put("hideZero", String.valueOf(hideZeroFlag));
                    // The arrival flag is sent as miArrival and the exclude-complimentary flag as
                    // miComp.
                    headers.put("miArrival", String.valueOf(arrivalGuestFlag));
                    headers.put("miComp", String.valueOf(excludeComplimentFlag));
                    return headers;
                }

            };

            // The timeout comes from ProgramProperties, while the retry count and backoff
            // multiplier are Volley's defaults.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    ProgramProperties.REQUEST_TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(jsonRequest);
        }

    }

    public void readDataNationalStatistics(JSONObject responseJson) {
        try {

            // Headers and lists are reset before the response is inspected, so a response missing
            // the expected path leaves empty lists. It then throws before the adapter is attached.
            createArrayHeaderColumn();

            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();

            // Expected path: response → roomList → "room-list".
            dataNationalStatistics = (responseJson.getJSONObject("response")
                    .getJSONObject("roomList")
                    .getJSONArray("room-list"));

            initDataRowTableView(dataNationalStatistics);

            // The adapter also serves as the click listener. Both are set again on every load
            // because options and refresh create a new adapter before reloading.
            tableView.setTableViewListener(tableViewAdapter);
            tableView.setAdapter(tableViewAdapter);

            //load the data into the table
            tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);

            textViewNoData.setVisibility(View.GONE);
            tableView.setVisibility(View.VISIBLE);
            // Only this success path swaps the no-data text for the table.
            tableView.invalidate();

            progressDialog.dismiss();

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    // on active option selected
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs on every return from the options screen, including when it was cancelled.
        tableView.scrollToColumnPosition(0);
        // Request code 0 matches the startActivityForResult call in onOptionsItemSelected;
        // cancelled results leave the settings and table unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            progressDialog.show();
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();
            // fdate is updated in place. A missing extra gives -1 ms, one millisecond before the
            // epoch.
            fdate.setTime(data.getLongExtra("fromDate", -1));

            hideZeroFlag = data.getBooleanExtra("hideZeroFlag", false);
            excludeComplimentFlag = data.getBooleanExtra("excludeCompFlag", false);
            arrivalGuestFlag = data.getBooleanExtra("arrivalGuestFlag", false);

            // A new adapter replaces the old one so it starts empty; readDataNationalStatistics
            // attaches it.
            tableViewAdapter = new MyTableViewAdapter(getApplicationContext());

            getDataNationalStatistics();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * on click support navigate button in the action bar. closes this activity and goes back to the previous page
     **/
    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves exactly like the back button and closes this screen.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_option:
                Intent activeIntent = new Intent(NationalityStatisticActivity.this, NationalityStatisticOptionsActivity.class);

                // The current settings are passed so the options screen opens with them.
                // onActivityResult reads them back under the same keys.
                activeIntent.putExtra("fromDate", fdate.getTime());
                activeIntent.putExtra("hideZeroFlag", hideZeroFlag);
                activeIntent.putExtra("excludeCompFlag", excludeComplimentFlag);
                activeIntent.putExtra("arrivalGuestFlag", arrivalGuestFlag);

                // Code 0 is the value onActivityResult checks for.
                startActivityForResult(activeIntent, 0);

                return true;

            case R.id.menu_item_option_refresh:
                tableView.scrollToColumnPosition(0);
                // Refresh keeps the current month and flags and only re-fetches with a new
                // adapter.
                progressDialog.show();
                tableView.setHasFixedWidth(false);

                tableView.remeasureColumnWidth(300);
                tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
                getDataNationalStatistics();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the cell, column-header and row-header layouts and binds the model data into their
     * view holders. It also serves as the table's listener, but every click and long-press handler
     * is empty, so touches do nothing.
     */
    private class MyTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell>
            implements ITableViewListener {

        private MyTableViewAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
            // Get cell xml layout
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View layout = layoutInflater.inflate(R.layout.cell_layout, parent, false);

            // Create a Cell ViewHolder
            return new CellViewHolder(layout);
        }

        @Override
        public void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition, int rowPosition) {
            Cell cell = (Cell) cellItemModel;

            CellViewHolder viewHolder = (CellViewHolder) holder;

            // Bind cell data
            viewHolder.cell_textview.setText(cell.getData().toString());
            // The background is reset on every bind because holders are recycled between rows.
            viewHolder.cell_container.setBackgroundResource(R.color.colorWhite);

            // let the width follow the content
            viewHolder.itemView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;

            viewHolder.cell_textview.requestLayout();

        }

        @Override
        public void onCellClicked(RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {

        }

        @Override
        public void onCellLongPressed(RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {

        }

        // column Header here
        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
            // Get Column Header xml Layout
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View layout = layoutInflater.inflate(R.layout.column_header_layout, parent, false);

            // Create a ColumnHeader ViewHolder
            return new ColumnHeaderViewHolder(layout, tableView);
        }

        @Override
        public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int columnPosition) {

            ColumnHeader columnHeader = (ColumnHeader) columnHeaderItemModel;

            ColumnHeaderViewHolder viewHolder = (ColumnHeaderViewHolder) holder;

            // Bind Column Header data
            viewHolder.column_header_textview.setText(columnHeader.getData().toString());
            // This is the same per-bind WRAP_CONTENT reset as for cells, so header widths follow
            // their labels.
            viewHolder.column_header_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.column_header_textview.requestLayout();

        }

        @Override
        public void onColumnHeaderClicked(RecyclerView.ViewHolder columnHeaderView, int columnPosition) {

        }

        @Override
        public void onColumnHeaderLongPressed(RecyclerView.ViewHolder columnHeaderView, int columnPosition) {

        }

        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
            // Get Row Header xml Layout
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View layout = layoutInflater.inflate(R.layout.row_header_layout, parent, false);

            // Create a Row Header ViewHolder
            return new RowHeaderViewHolder(layout);
        }

        @Override
        public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int rowPosition) {

            RowHeader rowHeader = (RowHeader) rowHeaderItemModel;

            // Get the holder to update cell item text
            RowHeaderViewHolder viewHolder = (RowHeaderViewHolder) holder;

            try {

                // Parses the JSON text stored by initDataRowTableView. The nation name goes on the
                // left and the total on the right.
                JSONObject dataRow = new JSONObject(rowHeader.getData().toString());
                viewHolder.row_header_textview.setText(dataRow.getString("header1"));
                viewHolder.row_header_textview2.setVisibility(View.VISIBLE);
                viewHolder.row_header_textview2.setText(dataRow.getString("header2"));

                viewHolder.row_header_textview.setGravity(Gravity.START);
                viewHolder.row_header_textview2.setGravity(Gravity.END);

                // Three pixels of padding keep the name and the total off the row edges.
                viewHolder.row_header_textview.setPadding(3, 0, 0, 0);
                viewHolder.row_header_textview2.setPadding(0, 0, 3, 0);

            } catch (NullPointerException | JSONException e) {
                // On bad data both texts are blanked, so a recycled holder does not keep showing
                // the previous nation.
                e.printStackTrace();

                viewHolder.row_header_textview.setText("");
                viewHolder.row_header_textview2.setVisibility(View.VISIBLE);
                viewHolder.row_header_textview2.setText("");

                viewHolder.row_header_textview.setGravity(Gravity.START);
                viewHolder.row_header_textview2.setGravity(Gravity.END);

            }

        }

        @Override
        public void onRowHeaderClicked(RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

        }

        @Override
        public void onRowHeaderLongPressed(RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

        }

        @Override
        public View onCreateCornerView() {
            // The corner sits above the row headers and labels their two columns.
            RelativeLayout mainLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.corner_layout, tableView, false);

            LinearLayout linear = new LinearLayout(getApplicationContext());
            linear.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView textView = new TextView(getApplicationContext());
            // Both labels are MATCH_PARENT with weights 1 and 3, so LinearLayout shares out the
            // overflow by weight. "Nation Name" ends up with three quarters of the width and
            // "Total" with one quarter, matching the row header layout.
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            textView.setGravity(Gravity.START | Gravity.CENTER);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            // setTextSize(float) takes sp, so both corner labels are 12 sp.
            textView.setTextSize(12);
            textView.setTextColor(Color.WHITE);
            textView.setText("  Nation Name");

            TextView textView2 = new TextView(getApplicationContext());
            textView2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 3));
            textView2.setGravity(Gravity.END | Gravity.CENTER);
            textView2.setTypeface(Typeface.DEFAULT_BOLD);
            textView2.setTextSize(12);
            textView2.setTextColor(Color.WHITE);
            textView2.setText("Total  ");

            linear.addView(textView);
            linear.addView(textView2);
            mainLayout.addView(linear);

            return mainLayout;
        }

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
    }

    /**
     * RowHeader is a separate type so it can serve as the adapter's row-header type. Its data is
     * the JSONObject built in initDataRowTableView.
     */
    public class RowHeader extends Cell {

        public RowHeader(String id) {
            super(id);

        }

        public RowHeader(String id, Object data) {
            super(id, data);
        }
    }
}
