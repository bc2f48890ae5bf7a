/*
 * Shows a guest segment turnover report for a date range in a scrollable table with fixed row and
 * column headers. onCreate sets the range to the first through last day of the current month and
 * calls getDataGuestSegmentTurnoverList, which either reads a bundled JSON asset when offline or
 * sends a GET to the web service with credentials and dates as request headers. Both paths end in
 * readDataGuestSegmentTurnoverList, which rebuilds the header and cell lists, hands them to the
 * inner MyTableViewAdapter and swaps the no-data text for the table. The options menu opens an
 * options screen whose result changes fdate and tdate in place and triggers a reload.
 */
package seldefen.com.vhpdashboard.reportList.frontOffice;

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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import seldefen.com.vhpdashboard.options.GuestSegmentTurnoverListOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;
import seldefen.com.vhpdashboard.reportList.model.RowHeader;

public class GuestSegmentTurnoverListActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView title, subtitleFromToDate, textviewNoData;
    TableView tableView;
    MyTableViewAdapter tableViewAdapter;

    private ProgressDialog progressDialog;

    /**
     * Rebuilt by readDataGuestSegmentTurnoverList on each load; mRowHeaderList and mCellList stay
     * parallel, one entry per segment row, and each inner cell list has nine entries matching the
     * nine column headers.
     */
    private List<ColumnHeader> mColumnHeaderList;
    private List<RowHeader> mRowHeaderList;
    private List<List<Cell>> mCellList;

    ProgramProperties programProperties;
    /**
     * Read once in onCreate, so a preference change takes effect only when the activity is created
     * again.
     */
    boolean isOffline;
    /**
     * Both are changed in place by onActivityResult, and the request headers and the subtitle read
     * them at the moment each load runs.
     */
    Date fdate, tdate;

    /**
     * Holds the segment array from the most recent successful parse; it starts empty until a load
     * succeeds.
     */
    JSONArray dataGuestSegment = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_table_view_report);

        toolbar = findViewById(R.id.toolbar_tableview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The navigation icon exists only because setDisplayHomeAsUpEnabled ran above, so these
        // calls must stay in this order.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        title = findViewById(R.id.textView_title_dialog_tableview);
        subtitleFromToDate = findViewById(R.id.textView_subtitle_dialog_tableview);
        title.setText("Guest Segment Turnover List");


        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", MODE_PRIVATE));
        isOffline = programProperties.isOffline();

        // Not cancelable, so the user cannot dismiss it while a load runs; the load paths below
        // dismiss it on success and on each caught failure.
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        tableView = findViewById(R.id.tableview);
        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
        // With fixed width off, columns size to their content, which the WRAP_CONTENT widths set
        // in the adapter's bind methods rely on.
        tableView.setHasFixedWidth(false);
        tableView.setIgnoreSelectionColors(true);
        // getDimension returns pixels, the unit setRowHeaderWidth takes.
        tableView.setRowHeaderWidth(
                (int) (getResources().getDimension(R.dimen.rowHeaderGuestSegmentTurnoverList)));

        textviewNoData = findViewById(R.id.textView_no_data);

        try {
            // Calendar.getInstance starts at the current date and time, so only the day needs
            // changing to reach the first of the month.
            Calendar firstDay = Calendar.getInstance();
            firstDay.set(Calendar.DAY_OF_MONTH, 1);
            // Formatting to date-only text and parsing it back with the read format drops the time
            // of day; if the read format does not accept yyyy-MM-dd text, a ParseException is
            // caught and the date keeps its earlier value.
            String fdateString = android.text.format.DateFormat.format("yyyy-MM-dd", firstDay).toString();
            fdate = new SimpleDateFormat(programProperties.getReadDateFormat(),
                    Locale.getDefault()).parse(fdateString);

            Calendar lastDay = Calendar.getInstance();
            lastDay.set(Calendar.MONTH, lastDay.get(Calendar.MONTH));
            lastDay.set(Calendar.YEAR, lastDay.get(Calendar.YEAR));
            // getActualMaximum gives the real month length, for example 30 in a 30-day month and
            // 28 or 29 in February, so tdate is the last day of the current month.
            lastDay.set(Calendar.DAY_OF_MONTH, lastDay.getActualMaximum(Calendar.DAY_OF_MONTH));
            String tdateString = android.text.format.DateFormat.format("yyyy-MM-dd", lastDay).toString();
            tdate = new SimpleDateFormat(programProperties.getReadDateFormat(),
                    Locale.getDefault()).parse(tdateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        getDataGuestSegmentTurnoverList();

    }

    /**
     * Builds nine column headers in three groups (rooms, guests, room turnover), each followed by
     * its budget and percent columns.
     */
    public void createArrayHeaderColumn() {
        mColumnHeaderList = new ArrayList<>();
        String c = "";

        for (int i = 0; i < 9; i++) {
            if (i == 0) c = "#Room";
            else if (i == 1) c = "Budget";
            else if (i == 2) c = "%";
            else if (i == 3) c = "Guests";
            else if (i == 4) c = "Budget";
            else if (i == 5) c = "%";
            else if (i == 6) c = "Room Turnover";
            else if (i == 7) c = "Budget";
            else if (i == 8) c = "%";
            else c = "";
            // The id is the column index as text, so column 4 gets id "4" and the label "Budget".
            ColumnHeader header = new ColumnHeader(String.valueOf(i), c);
            mColumnHeaderList.add(i, header);
        }
    }

    /**
     * Turns each segment object into one row header from "descrip" and nine cells. It needs
     * mRowHeaderList and mCellList to be non-null, which readDataGuestSegmentTurnoverList ensures
     * by creating them first.
     */
    public void initDataRowTableView(JSONArray dataSegmentAll) {
        try {
            for (int i = 0; i < dataSegmentAll.length(); i++) {
                JSONObject jObject = dataSegmentAll.getJSONObject(i);

                RowHeader header = new RowHeader("Header Row", jObject.getString("descrip"));

                List<Cell> cellList = new ArrayList<>();
                String data = "";

                for (int j = 0; j < 9; j++) {
                    // The keys are read in the same order as the headers, so for example j = 3
                    // reads "g-room" into the "Guests" column; a missing key throws JSONException.
                    if (j == 0) data = jObject.getString("room");
                    else if (j == 1) data = jObject.getString("budget");
                    else if (j == 2) data = jObject.getString("percent");
                    else if (j == 3) data = jObject.getString("g-room");
                    else if (j == 4) data = jObject.getString("g-budget");
                    else if (j == 5) data = jObject.getString("g-percent");
                    else if (j == 6) data = jObject.getString("t-room");
                    else if (j == 7) data = jObject.getString("t-budget");
                    else if (j == 8) data = jObject.getString("t-percent");
                    else data = "";

                    Cell cell = new Cell("", data);
                    cellList.add(cell);
                }

                // A row is added only after all nine of its cells are read, so an exception drops
                // the failing row and stops the loop, keeping the rows that were already added.
                mRowHeaderList.add(header);
                mCellList.add(cellList);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the report for the current fdate and tdate; each call first shows the range in the
     * show format and hides the table until a parse succeeds.
     */
    public void getDataGuestSegmentTurnoverList() {
        SimpleDateFormat showFormat = new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault());
        subtitleFromToDate.setText(showFormat.format(fdate) + " - " + showFormat.format(tdate));

        //Disable tableView before the data loading is complete
        tableView.setVisibility(View.INVISIBLE);
        //Show textNoData
        textviewNoData.setVisibility(View.VISIBLE);

        if (isOffline) {
            try {
                // available() sizes the buffer, and the whole asset is then read once and decoded
                // as UTF-8 before it is parsed like a server response.
                InputStream is = getAssets().open("guest_segment_turnover_list.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");
                JSONObject jsonObject = new JSONObject(json);
                readDataGuestSegmentTurnoverList(jsonObject);
            } catch (JSONException | IOException ex) {
                ex.printStackTrace();
                progressDialog.dismiss();
            }

        } else {
            // A new queue with no cache is built and started on each load, so each request goes to
            // the server; both listeners stop it once the single request finishes.
            BasicNetwork network = new BasicNetwork(new HurlStack());
            RequestQueue queue = new RequestQueue(new NoCache(), network);
            queue.start();

            String url = programProperties.getWebService() + "Report/FrontOffice/GuestSegmentTurnoverList";

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            queue.stop();
                            readDataGuestSegmentTurnoverList(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                            try {
                                // getLocalizedMessage can be null, for example on a timeout;
                                // requireNonNull then throws and the catch shows the generic
                                // message.
                                Toast.makeText(GuestSegmentTurnoverListActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                            } catch (NullPointerException e) {
                                Toast.makeText(GuestSegmentTurnoverListActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    headers.put("fromDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(fdate));
                    headers.put("toDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(tdate));
                    return headers;
                }
            };
            // ProgramProperties.REQUEST_TIME_OUT replaces Volley's default timeout, while the
            // retry count and backoff stay at Volley's defaults.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    ProgramProperties.REQUEST_TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
        }
    }

    /**
     * Parses the response shape response.segmstatList["segmstat-list"], refills the lists and
     * shows the table. The lists are reset before parsing so a reload never appends to old rows.
     * On a JSONException the table stays hidden with the no-data text showing.
     */
    public void readDataGuestSegmentTurnoverList(JSONObject jsonObject) {
        createArrayHeaderColumn();
        mRowHeaderList = new ArrayList<>();
        mCellList = new ArrayList<>();

        try {
            JSONObject response = jsonObject.getJSONObject("response");
            JSONObject segmStat = response.getJSONObject("segmstatList");
            JSONArray segmStatList = segmStat.getJSONArray("segmstat-list");

            dataGuestSegment = segmStatList;
            initDataRowTableView(dataGuestSegment);

            // The adapter doubles as the click listener, so both are attached together each time,
            // which also attaches a fresh adapter created by onActivityResult.
            tableView.setTableViewListener(tableViewAdapter);
            tableView.setAdapter(tableViewAdapter);

            tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);

            textviewNoData.setVisibility(View.GONE);
            tableView.setVisibility(View.VISIBLE);
            tableView.invalidate();
            progressDialog.dismiss();
        } catch (JSONException ex) {
            ex.printStackTrace();
            progressDialog.dismiss();

        }
    }

    /**
     * Request code 0 matches the startActivityForResult call in onOptionsItemSelected, and the
     * options screen returns the new range as epoch milliseconds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        progressDialog.show();
        tableView.scrollToColumnPosition(0);

        if (requestCode == 0 && resultCode == RESULT_OK) {
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();

            // setTime changes the existing Date objects rather than replacing them; a missing
            // extra falls back to -1 milliseconds.
            fdate.setTime(data.getLongExtra("fromDate", -1));
            tdate.setTime(data.getLongExtra("toDate", -1));

            // The new adapter is only created here; readDataGuestSegmentTurnoverList attaches it
            // to the table once the reload parses.
            tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
            getDataGuestSegmentTurnoverList();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_option:
                // Passes the current range as epoch milliseconds so the options screen can start
                // from it; its result arrives in onActivityResult.
                Intent goToOption = new Intent(this, GuestSegmentTurnoverListOptionsActivity.class);
                goToOption.putExtra("fromDate", fdate.getTime());
                goToOption.putExtra("toDate", tdate.getTime());
                startActivityForResult(goToOption, 0);
                return true;
            case R.id.menu_item_option_refresh:
                progressDialog.show();
                tableView.scrollToColumnPosition(0);
                // Attaches a fresh adapter holding the current lists so the table stays filled
                // while the same range is fetched again.
                tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
                tableView.setTableViewListener(tableViewAdapter);
                tableView.setAdapter(tableViewAdapter);
                tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);

                getDataGuestSegmentTurnoverList();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Supplies the table's views: white right-aligned value cells, right-aligned column headers,
     * white row headers and a bold corner label; as its listener it ignores all clicks and long
     * presses.
     */
    private class MyTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> implements ITableViewListener {

        private MyTableViewAdapter(Context p_jContext) {
            super(p_jContext);
        }

        //Cell View Holder
        @Override
        public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
            // Inflate the cell layout
            View layout;
            layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cell_layout, parent, false);
            return new CellViewHolder(layout);
        }

        @Override
        public void onBindCellViewHolder(AbstractViewHolder holder, Object value, int columnPosition, int rowPosition) {
            Cell cell = (Cell) value;
            CellViewHolder cellViewHolder = (CellViewHolder) holder;
            // getData is converted with toString, so the cell shows the value text as it came from
            // the JSON.
            cellViewHolder.cell_textview.setText(cell.getData().toString());

            cellViewHolder.cell_container.setBackgroundResource(R.color.colorWhite);

            // Right-align cell text, vertically centered
            cellViewHolder.cell_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // WRAP_CONTENT lets each cell take its text width, since recycled holders may keep a
            // width from an earlier bind.
            cellViewHolder.itemView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            cellViewHolder.cell_textview.requestLayout();
        }

        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
            View layout;
            layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.column_header_layout, parent, false);
            // The column header holder also receives the table view itself.
            return new ColumnHeaderViewHolder(layout, tableView);
        }

        @Override
        public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object value, int position) {

            ColumnHeader columnHeader = (ColumnHeader) value;
            ColumnHeaderViewHolder viewHolder = (ColumnHeaderViewHolder) holder;
            viewHolder.column_header_textview.setText(columnHeader.getData().toString());

            // Right-align column header text, vertically centered
            viewHolder.column_header_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            // Matches the WRAP_CONTENT width set on cells so each header sizes to its own text.
            viewHolder.column_header_container.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            viewHolder.column_header_textview.requestLayout();

        }

        //Row Header View Holder
        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
            View layout;
            layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_header_layout, parent, false);
            return new RowHeaderViewHolder(layout);
        }

        @Override
        public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object value, int position) {
            RowHeader rowHeader = (RowHeader) value;
            RowHeaderViewHolder rowHeaderViewHolder = (RowHeaderViewHolder) holder;
            rowHeaderViewHolder.row_header_textview.setText(rowHeader.getData().toString());
            rowHeaderViewHolder.row_header_textview.setGravity(Gravity.CENTER_VERTICAL);
            rowHeaderViewHolder.row_header_container.setBackgroundResource(R.color.colorWhite);
        }

        @Override
        public View onCreateCornerView() {
            // Get corner xml layout
            RelativeLayout cornerLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.corner_layout, null);
            TextView headerText = new TextView(GuestSegmentTurnoverListActivity.this.getApplicationContext());
            // The spaces around the label pad the corner above the row header column.
            headerText.setText("  Description       ");
            headerText.setTypeface(Typeface.DEFAULT_BOLD);
            headerText.setGravity(Gravity.CENTER_VERTICAL);
            headerText.setTextColor(Color.WHITE);
            headerText.setTextSize(12);
            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            headerText.setLayoutParams(linearParam);

            cornerLayout.addView(headerText);
            return cornerLayout;
        }

        @Override
        public int getColumnHeaderItemViewType(int position) {
            // Each of these returns 0, so every column header, row header and cell uses the same
            // single layout.
            return 0;
        }

        @Override
        public int getRowHeaderItemViewType(int position) {
            return 0;
        }

        @Override
        public int getCellItemViewType(int position) {
            return 0;
        }

        /**
         * Each listener method is empty, so taps and long presses on cells and headers have no
         * effect.
         */
        @Override
        public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
        }

        @Override
        public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int column, int row) {
        }

        @Override
        public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {
        }

        @Override
        public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int column) {
        }

        @Override
        public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {
        }

        @Override
        public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int row) {
        }
    }
}
