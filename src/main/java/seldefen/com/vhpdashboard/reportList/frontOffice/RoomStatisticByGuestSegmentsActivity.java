/*
 * Shows a room statistic report grouped by guest segment as a scrollable table, with a two-part
 * row header for segment number and segment name. onCreate sets the report date to today and calls
 * getDataRoomStatisticByGuestSegment. That method either reads a bundled JSON asset (offline) or
 * sends a Volley GET whose headers carry the credentials, the date and three option flags. Both
 * paths pass the JSON to readDataRoomStatisticByGuestSegment, which cuts each fixed-width report
 * line into named fields; initDataRowTableView then turns those records into row headers and cells
 * for the inner adapter. The options screen and the refresh menu item reset the lists, build a new
 * adapter and rerun the fetch, and ytdFlag picks both the 15- or 10-column layout and the response
 * keys that are read.
 */
package seldefen.com.vhpdashboard.reportList.frontOffice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import seldefen.com.vhpdashboard.options.RoomStaticByGuestSegmentsOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;

public class RoomStatisticByGuestSegmentsActivity extends AppCompatActivity {

    TextView title, subtitleFromToDate;

    Toolbar toolbar;
    TableView tableView;
    TextView textViewNoData;
    ProgramProperties programProperties;
    /**
     * Parsed report records, one JSONObject per table row, each holding the same 17 keys. It is
     * replaced with a new array on every parse, so rows from an earlier load never carry over.
     */
    JSONArray dataRoomStatic = new JSONArray();

    MyTableViewAdapter tableViewAdapter;
    private ProgressDialog progressDialog;

    /**
     * Read once in onCreate. When true, every load comes from the bundled asset and no request is
     * sent.
     */
    boolean isOffline = false;

    /**
     * Report date shown in the subtitle, sent as the toDate header and handed to the options
     * screen. onActivityResult changes this same object in place through setTime, so getHeaders
     * and the subtitle both see the new value.
     */
    Date tDate;

    /**
     * Sent as the grpFlag, showYtd and showOther headers and round-tripped through the options
     * screen. ytdFlag also selects the column count and the response keys that are parsed.
     */
    boolean totalFlag = false;
    boolean ytdFlag = false;
    boolean otherFlag = false;

    /**
     * These lists are replaced rather than cleared before each load. Row i of mCellList pairs with
     * mRowHeaderList entry i, so the two must grow together, one row header per cell row.
     */
    private List<ColumnHeader> mColumnHeaderList;
    private List<RowHeader> mRowHeaderList;
    private List<List<Cell>> mCellList;

    /**
     * Sets up the toolbar, the loading dialog and the table, fixes tDate to today, and starts the
     * first load. The dialog is shown before any data work and is dismissed only when a load
     * finishes or fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_view_report);

        toolbar = findViewById(R.id.toolbar_tableview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        title = findViewById(R.id.textView_title_dialog_tableview);
        subtitleFromToDate = findViewById(R.id.textView_subtitle_dialog_tableview);
        title.setText("Room Statistic by Guest Segments");

        // Non-cancelable, indeterminate dialog that blocks the screen until
        // readDataRoomStatisticByGuestSegment or an error path dismisses it.
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        //Prepare variable
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));

        //Initialize Variable
        isOffline = programProperties.isOffline();

        tableView = findViewById(R.id.tableview);

        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
        // A non-fixed width lets each column size itself to its content; the binders below set
        // WRAP_CONTENT widths for the same reason.
        tableView.setHasFixedWidth(false);
        tableView.setIgnoreSelectionColors(true);
        // getDimension returns pixels, the unit setRowHeaderWidth takes.
        tableView.setRowHeaderWidth((int) (getResources().getDimension(R.dimen.rowHeaderRoomStatisticGuestSegment)));
        textViewNoData = findViewById(R.id.textView_no_data);

        // Today's date is written with a fixed day-only pattern and parsed back with the
        // configured read format. When that format accepts the string, the round trip drops the
        // time of day, so tDate holds only the date.
        Calendar c = Calendar.getInstance();
        String dateString = DateFormat.format("yyyy-MM-dd", c).toString();

        try {
            tDate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        c.setTime(tDate);

        // The first load runs with all three flags false, unless offline mode forces ytdFlag on
        // inside the call.
        getDataRoomStatisticByGuestSegment();

    }

    /**
     * Builds the column headers for the current ytdFlag: 15 with YTD columns, 10 without. The
     * title at index i must describe the value initDataRowTableView places in column i, so both
     * if-ladders have to change together. For example, with ytdFlag set, index 4 is "YTD" and its
     * cell is the ytd field; without it, index 4 is "Pax" and its cell is pax.
     */
    public void createArrayHeaderColumn(){
        mColumnHeaderList = new ArrayList<>();
        int maxLength = ytdFlag?15:10;
        for (int i = 0; i < maxLength; i++){

            String title = "";
            if(ytdFlag){
                if(i == 0) title = "#Room";
                    else if (i == 1) title = "(%)";
                    else if (i == 2) title = "MTD";
                    else if (i == 3) title = "(%)";
                    else if (i == 4) title = "YTD";
                    else if (i == 5) title = "(%)";
                    else if (i == 6) title = "Pax";
                    else if (i == 7) title = "MTD";
                    else if (i == 8) title = "YTD";
                    else if (i == 9) title = "Average Rate";
                    else if (i == 10) title = "MTD Avrg. Rate";
                    else if (i == 11) title = "YTD Avrg. Rate";
                    else if (i == 12) title = "Room Revenue";
                    else if (i == 13) title = "MTD Room Rev.";
                    else if (i == 14) title = "YTD Room Rev.";
                    else title = "";
            }else{
                if(i == 0) title = "#Room";
                    else if (i == 1) title = "(%)";
                    else if (i == 2) title = "MTD";
                    else if (i == 3) title = "(%)";
                    else if (i == 4) title = "Pax";
                    else if (i == 5) title = "MTD";
                    else if (i == 6) title = "Average Rate";
                    else if (i == 7) title = "MTD Avrg. Rate";
                    else if (i == 8) title = "Room Revenue";
                    else if (i == 9) title = "MTD Room Rev.";
                    else title = "";
            }

            // The header id is just the column index as text, for example "4" for the fifth
            // column.
            ColumnHeader columnHeader = new ColumnHeader(String.valueOf(i), title);
            mColumnHeaderList.add(i, columnHeader);
        }
    }

    /**
     * Turns each parsed record into one row header and one list of cells, appending them to the
     * lists that readDataRoomStatisticByGuestSegment has just reset. It must run after
     * createArrayHeaderColumn for the same ytdFlag, so that each row has exactly as many cells as
     * there are column headers.
     */
    public void initDataRowTableView(JSONArray dataRoomStatic) {

        try {
            int maxLength = ytdFlag?15:10;
            for (int row = 0; row < dataRoomStatic.length(); row++) {

                JSONObject data = dataRoomStatic.getJSONObject(row);

                // The row header stores both labels as a small JSON object. The binders read
                // header1 and header2 back from it to draw the text and to detect blank separator
                // rows.
                JSONObject dataHeaderRow = new JSONObject();

                dataHeaderRow.put("header1", dataRoomStatic.getJSONObject(row).getString("segment_number"));
                dataHeaderRow.put("header2", dataRoomStatic.getJSONObject(row).getString("guest_segment"));

                RowHeader rowHeader = new RowHeader("Header Row" ,dataHeaderRow);
                mRowHeaderList.add(rowHeader);

                List<Cell> mCellListTemp = new ArrayList<>();

                // Every record carries all 17 keys, some of them empty strings, so getString finds
                // a key for any column of either layout.
                for (int column = 0; column < maxLength; column++) {

                    String value = "";
                    if(ytdFlag){
                        if(column == 0) value = data.getString("room");
                            else if (column == 1) value = data.getString("room_perc");
                            else if (column == 2) value = data.getString("mtd_room");
                            else if (column == 3) value = data.getString("mtd_room_perc");
                            else if (column == 4) value = data.getString("ytd");
                            else if (column == 5) value = data.getString("ytd_room_perc");
                            else if (column == 6) value = data.getString("pax");
                            else if (column == 7) value = data.getString("mtd_pax");
                            else if (column == 8) value = data.getString("ytd_pax");
                            else if (column == 9) value = data.getString("average_rate");
                            else if (column == 10) value = data.getString("mtd_average_rate");
                            else if (column == 11) value = data.getString("ytd_average_rate");
                            else if (column == 12) value = data.getString("room_revenue");
                            else if (column == 13) value = data.getString("mtd_room_revenue");
                            else if (column == 14) value = data.getString("ytd_room_revenue");
                            else value = "";
                    }else{
                        if(column == 0) value = data.getString("room");
                            else if (column == 1) value = data.getString("room_perc");
                            else if (column == 2) value = data.getString("mtd_room");
                            else if (column == 3) value = data.getString("mtd_room_perc");
                            else if (column == 4) value = data.getString("pax");
                            else if (column == 5) value = data.getString("mtd_pax");
                            else if (column == 6) value = data.getString("average_rate");
                            else if (column == 7) value = data.getString("mtd_average_rate");
                            else if (column == 8) value = data.getString("room_revenue");
                            else if (column == 9) value = data.getString("mtd_room_revenue");
                            else value = "";
                    }

                    // Cells get an empty id; only their text value is used when binding.
                    Cell cell = new Cell("",  value);
                    mCellListTemp.add(cell);
                }

                mCellList.add(mCellListTemp);
            }


        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts one load for the current tDate and flags. The subtitle is updated at once, and the
     * table stays hidden until readDataRoomStatisticByGuestSegment succeeds. If the load fails,
     * the no-data text stays visible and only the dialog is dismissed.
     */
    public void getDataRoomStatisticByGuestSegment() {
        subtitleFromToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tDate));

        tableView.setVisibility(View.INVISIBLE);
        textViewNoData.setVisibility(View.VISIBLE);

        if (isOffline) {
            // Offline mode always uses the YTD layout, so the parser reads the outputList1,
            // output-list1 and STR1 keys from the asset.
            ytdFlag = true;
            try {
                InputStream is = this.getAssets().open("room_statistic_by_guest_segments.json");
                // The asset is read into one buffer sized by available(), then decoded as UTF-8
                // before it is parsed as JSON.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                String jsonText = new String(buffer, "UTF-8");
                JSONObject responseJson = new JSONObject(jsonText);
                readDataRoomStatisticByGuestSegment(responseJson);
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }

        } else {
            // A new queue with no cache is built and started for each load, and each of the two
            // callbacks stops it once the single request ends.
            BasicNetwork network = new BasicNetwork(new HurlStack());
            RequestQueue requestQueue = new RequestQueue(new NoCache(), network);

            requestQueue.start();

            // The endpoint path is appended to the configured web-service base. All parameters
            // travel as request headers, not as query parameters.
            String url = programProperties.getWebService() + "Report/FrontOffice/RoomStatisticByGuestSegment";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            readDataRoomStatisticByGuestSegment(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.stop();
                    try {
                        // getLocalizedMessage can be null. requireNonNull then throws, and the
                        // catch shows a generic message instead.
                        Toast.makeText(RoomStatisticByGuestSegmentsActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        Toast.makeText(RoomStatisticByGuestSegmentsActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    headers.put("pvILanguage", "01");

                    // Locale.US keeps digits and month names in the toDate header the same
                    // whatever the device locale is.
                    SimpleDateFormat sdf = new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US);
                    headers.put("toDate", sdf.format(tDate));
                    headers.put("grpFlag", String.valueOf(totalFlag));
                    headers.put("showYtd", String.valueOf(ytdFlag));
                    headers.put("showOther", String.valueOf(otherFlag));

                    return headers;
                }
            };

            // Uses the app-wide timeout with Volley's default retry count and backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(jsonObjectRequest);
        }

    }

    /**
     * Converts the report's fixed-width text lines into records, then loads the table. It first
     * builds the column headers and empties the row lists. Each line is then sorted by length, by
     * its character positions and by the number of blank lines seen since the last full data row.
     * Lines that match no branch, such as lines with dashes at positions 19 to 22, are dropped.
     */
    public void readDataRoomStatisticByGuestSegment(JSONObject response) {

        String str = "";

        // The headers are built first from the same ytdFlag that picks the parse branch below, so
        // the column count matches the cells.
        createArrayHeaderColumn();

        mRowHeaderList = new ArrayList<>();
        mCellList = new ArrayList<>();
        dataRoomStatic = new JSONArray();
        try {
            JSONArray jsonArray;
            // The YTD report comes under outputList1, output-list1 and STR1; the plain report uses
            // outputList, output-list and STR.
            if (ytdFlag) {
                jsonArray = response.getJSONObject("response").getJSONObject("outputList1").getJSONArray("output-list1");
            } else {
                jsonArray = response.getJSONObject("response").getJSONObject("outputList").getJSONArray("output-list");
            }

            // Counts blank lines since the last full data row. It selects the separator rows and
            // the count-only rows below, and only a full data row resets it.
            int addBlank = 0;
            for (int i = 0; i < jsonArray.length(); i++) {

                if (ytdFlag) str = jsonArray.getJSONObject(i).getString("STR1");
                else str = jsonArray.getJSONObject(i).getString("STR");


                JSONObject data = new JSONObject();

                // Only the first blank line of a run emits a row, and every field of that row is
                // empty. The binders paint rows whose header1 and header2 are both empty gray, so
                // that row shows as a separator band. Later blank lines in the run only raise the
                // counter.
                if (str.equals("")) {
                    if (addBlank == 0) {
                        data.put("segment_number", "");
                        data.put("guest_segment", "");
                        data.put("room", "");
                        data.put("room_perc", "");
                        data.put("mtd_room", "");
                        data.put("mtd_room_perc", "");
                        data.put("ytd", "");
                        data.put("ytd_room_perc", "");
                        data.put("pax", "");
                        data.put("mtd_pax", "");
                        data.put("ytd_pax", "");
                        data.put("average_rate", "");
                        data.put("mtd_average_rate", "");
                        data.put("ytd_average_rate", "");
                        data.put("room_revenue", "");
                        data.put("mtd_room_revenue", "");
                        data.put("ytd_room_revenue", "");

                        dataRoomStatic.put(data);
                    }
                    addBlank += 1;
                } else {
                    int strLength = str.length();
                    // Lines shorter than 40 characters become title rows: only the name at
                    // positions 3 to 19 is kept. Because header2 is not empty, the row is drawn
                    // white, not gray.
                    if (strLength < 40) {
                        data.put("segment_number", "");
                        data.put("guest_segment", str.substring(3, 19));
                        data.put("room", "");
                        data.put("room_perc", "");
                        data.put("mtd_room", "");
                        data.put("mtd_room_perc", "");
                        data.put("ytd", "");
                        data.put("ytd_room_perc", "");
                        data.put("pax", "");
                        data.put("mtd_pax", "");
                        data.put("ytd_pax", "");
                        data.put("average_rate", "");
                        data.put("mtd_average_rate", "");
                        data.put("ytd_average_rate", "");
                        data.put("room_revenue", "");
                        data.put("mtd_room_revenue", "");
                        data.put("ytd_room_revenue", "");

                        dataRoomStatic.put(data);

                    } else if (addBlank == 2 && (str.length() > 40 && !str.substring(19, 22).equals("---"))) {
                        // The YTD line inserts the ytd and ytd_room_perc fields (39 to 51) before
                        // pax, so pax starts at 51 here and at 39 in the plain layout.
                        if (ytdFlag) {
                            data.put("segment_number", str.substring(0, 3));
                            data.put("guest_segment", str.substring(3, 19));
                            data.put("room", str.substring(19, 22));
                            data.put("room_perc", str.substring(22, 28));
                            data.put("mtd_room", str.substring(28, 33));
                            data.put("mtd_room_perc", str.substring(33, 39));
                            data.put("ytd", str.substring(39, 45));
                            data.put("ytd_room_perc", str.substring(45, 51));
                            data.put("pax", str.substring(51, 54));
                            data.put("mtd_pax", str.substring(54, 60));
                            data.put("ytd_pax", str.substring(60, 66));
                            data.put("average_rate", "");
                            data.put("mtd_average_rate", "");
                            data.put("ytd_average_rate", "");
                            data.put("room_revenue", "");
                            data.put("mtd_room_revenue", "");
                            data.put("ytd_room_revenue", "");
                        } else {
                            data.put("segment_number", str.substring(0, 3));
                            data.put("guest_segment", str.substring(3, 19));
                            data.put("room", str.substring(19, 22));
                            data.put("room_perc", str.substring(22, 28));
                            data.put("mtd_room", str.substring(28, 33));
                            data.put("mtd_room_perc", str.substring(33, 39));
                            data.put("ytd", "");
                            data.put("ytd_room_perc", "");
                            data.put("pax", str.substring(39, 42));
                            data.put("mtd_pax", str.substring(42, 48));
                            data.put("ytd_pax", "");
                            data.put("average_rate", "");
                            data.put("mtd_average_rate", "");
                            data.put("ytd_average_rate", "");
                            data.put("room_revenue", "");
                            data.put("mtd_room_revenue", "");
                            data.put("ytd_room_revenue", "");
                        }

                        dataRoomStatic.put(data);

                    } else if (strLength > 100 && !str.substring(19, 22).equals("---")) {
                        if (ytdFlag) {
                            data.put("segment_number", str.substring(0, 3));
                            data.put("guest_segment", str.substring(3, 19));
                            data.put("room", str.substring(19, 22));
                            data.put("room_perc", str.substring(22, 28));
                            data.put("mtd_room", str.substring(28, 33));
                            data.put("mtd_room_perc", str.substring(33, 39));
                            data.put("ytd", str.substring(39, 45));
                            data.put("ytd_room_perc", str.substring(45, 51));
                            data.put("pax", str.substring(51, 54));
                            data.put("mtd_pax", str.substring(54, 60));
                            data.put("ytd_pax", str.substring(60, 66));
                            data.put("average_rate", str.substring(66, 81));
                            data.put("mtd_average_rate", str.substring(81, 96));
                            data.put("ytd_average_rate", str.substring(96, 111));
                            data.put("room_revenue", str.substring(111, 129));
                            data.put("mtd_room_revenue", str.substring(129, 148));
                            // The last field runs to the line's end, so a longer or shorter
                            // revenue column does not shift any earlier field.
                            data.put("ytd_room_revenue", str.substring(148, strLength));
                        } else {
                            // Plain layout: pax 39 to 42, mtd_pax 42 to 48, average_rate 48 to 63,
                            // mtd_average_rate 63 to 78, room_revenue 78 to 96, and
                            // mtd_room_revenue from 96 to the end. The YTD-only keys are filled
                            // with empty strings.
                            data.put("segment_number", str.substring(0, 3));
                            data.put("guest_segment", str.substring(3, 19));
                            data.put("room", str.substring(19, 22));
                            data.put("room_perc", str.substring(22, 28));
                            data.put("mtd_room", str.substring(28, 33));
                            data.put("mtd_room_perc", str.substring(33, 39));
                            data.put("ytd", "");
                            data.put("ytd_room_perc", "");
                            data.put("pax", str.substring(39, 42));
                            data.put("mtd_pax", str.substring(42, 48));
                            data.put("ytd_pax", "");
                            data.put("average_rate", str.substring(48, 63));
                            data.put("mtd_average_rate", str.substring(63, 78));
                            data.put("ytd_average_rate", "");
                            data.put("room_revenue", str.substring(78, 96));
                            data.put("mtd_room_revenue", str.substring(96, strLength));
                            data.put("ytd_room_revenue", "");
                        }

                        dataRoomStatic.put(data);

                        // After a full data row the blank-line count starts again from zero.
                        addBlank = 0;
                    }
                }
            }

            // Records become rows and cells first. The current adapter is then attached as both
            // adapter and listener before setAllItems hands it the three lists.
            initDataRowTableView(dataRoomStatic);

            tableView.setTableViewListener(tableViewAdapter);
            tableView.setAdapter(tableViewAdapter);
            tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);

            // The table is shown only on success. A JSON error leaves the no-data text visible.
            textViewNoData.setVisibility(View.GONE);
            tableView.setVisibility(View.VISIBLE);
            tableView.invalidate();
            progressDialog.dismiss();

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * The up arrow just closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Handles the options screen, which was started with request code 0. On RESULT_OK it resets
     * the lists, builds a new adapter and reloads with the returned date and flags.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        progressDialog.show();
        tableView.scrollToColumnPosition(0);
        switch (requestCode) {
            case (0):
                if (resultCode == Activity.RESULT_OK) {
                    mRowHeaderList = new ArrayList<>();
                    mCellList = new ArrayList<>();
                    mColumnHeaderList = new ArrayList<>();
                    tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
                    // The date comes back as epoch milliseconds; a missing extra defaults to -1.
                    tDate.setTime(data.getLongExtra("fromDate", -1));
                    totalFlag = data.getBooleanExtra("totalFlag", false);
                    // A new ytdFlag also changes the column count and the parsed response keys on
                    // the next load.
                    ytdFlag = data.getBooleanExtra("ytdFlag", false);
                    otherFlag = data.getBooleanExtra("otherFlag", false);
                    getDataRoomStatisticByGuestSegment();
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_option, menu);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The options item opens the options screen with the current settings. The refresh item
     * reloads the same date and flags.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_option:
                // The current date and flags are passed out so the options screen can start from
                // them; request code 0 is the case that onActivityResult handles.
                Intent i = new Intent(this, RoomStaticByGuestSegmentsOptionsActivity.class);
                i.putExtra("fromDate", tDate.getTime());
                i.putExtra("totalFlag", totalFlag);
                i.putExtra("ytdFlag", ytdFlag);
                i.putExtra("otherFlag", otherFlag);
                startActivityForResult(i, 0);
                return true;
            case R.id.menu_item_option_refresh:
                // Refresh resets the row lists and builds a new adapter. The column list is
                // rebuilt inside the parse.
                mRowHeaderList = new ArrayList<>();
                mCellList = new ArrayList<>();
                progressDialog.show();
                tableView.scrollToColumnPosition(0);
                tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
                getDataRoomStatisticByGuestSegment();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A Cell subtype gives the table adapter a distinct row-header type. Its data is the JSON
     * object with header1 and header2 built in initDataRowTableView.
     */
    class RowHeader extends Cell {
        public RowHeader(String id) {
            super(id);
        }
        public RowHeader(String id, Object data) {
            super(id, data);
        }
    }

    /**
     * Acts as both the table's data adapter and its listener. Every tap and long-press callback is
     * empty, so touching the table has no effect beyond scrolling.
     */
    private class MyTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell>
            implements ITableViewListener {

        private MyTableViewAdapter(Context context) {
            super(context);
        }

        @Override
        public void onCellClicked(@NonNull RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {

        }

        @Override
        public void onCellLongPressed(@NonNull RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {

        }

        @Override
        public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder columnHeaderView, int columnPosition) {

        }

        @Override
        public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder columnHeaderView, int columnPosition) {

        }

        @Override
        public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

        }

        @Override
        public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

        }

        @Override
        public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {

            // Every cell uses the same layout, matching the single view type returned below.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cell_layout, parent, false);
            return new CellViewHolder(layout);
        }

        @Override
        public void onBindCellViewHolder(AbstractViewHolder holder, Object value, int columnPosition, int rowPosition) {

            // The value is always a Cell from mCellList, and its data is the string cut from the
            // report line.
            Cell cell = (Cell) value;
            CellViewHolder viewHolder = (CellViewHolder) holder;
            viewHolder.cell_textview.setText(cell.getData().toString());


            try {
                // The row header is looked up through the tableViewAdapter field, which is the
                // adapter attached in readDataRoomStatisticByGuestSegment. Its data is turned back
                // into JSON to read the two labels.
                JSONObject data = new JSONObject(tableViewAdapter.getRowHeaderItem(rowPosition).getData().toString());
                // Both labels empty marks a blank separator row, so its cells get the gray section
                // color with white text to match the row header.
                if(data.getString("header1").equals("") && data.getString("header2").equals("")){
                    viewHolder.cell_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                    viewHolder.cell_textview.setTextColor(Color.WHITE);
                }else{
                    viewHolder.cell_container.setBackgroundResource(R.color.colorWhite);
                    viewHolder.cell_textview.setTextColor(Color.BLACK);
                }

            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }
            // Text is aligned to the end because the columns hold numbers. WRAP_CONTENT width lets
            // each column fit its longest value.
            viewHolder.cell_textview.setGravity(Gravity.END | Gravity.CENTER);
            viewHolder.itemView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.cell_textview.requestLayout();
        }

        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.column_header_layout, parent, false);
            // The column header holder also receives the table view.
            return new ColumnHeaderViewHolder(layout, tableView);
        }

        @Override
        public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object value, int columnPosition) {

            ColumnHeader columnHeader = (ColumnHeader) value;
            ColumnHeaderViewHolder viewHolder = (ColumnHeaderViewHolder) holder;

            viewHolder.column_header_textview.setText(columnHeader.getData().toString());
            viewHolder.column_header_textview.setGravity(Gravity.END | Gravity.CENTER);

            // Headers use WRAP_CONTENT as well, so a column takes the width of its header or its
            // widest cell.
            viewHolder.column_header_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.column_header_textview.requestLayout();
        }

        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_header_layout, parent, false);
            return new RowHeaderViewHolder(layout);
        }

        @Override
        public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object value, int rowPosition) {
            RowHeader rowHeader = (RowHeader) value;
            RowHeaderViewHolder viewHolder = (RowHeaderViewHolder) holder;

            JSONObject data = new JSONObject();

            // Holders are recycled, so both texts are cleared first. If parsing fails, the row
            // shows blank rather than another row's labels.
            viewHolder.row_header_textview.setText("");
            viewHolder.row_header_textview2.setText("");
            try {
                data = new JSONObject(rowHeader.getData().toString());

                if(data.getString("header1").equals("") && data.getString("header2").equals("")){
                    viewHolder.row_header_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                    viewHolder.row_header_textview.setTextColor(Color.WHITE);
                    viewHolder.row_header_textview2.setTextColor(Color.WHITE);
                }else{
                    viewHolder.row_header_container.setBackgroundResource(R.color.colorWhite);
                    viewHolder.row_header_textview.setTextColor(Color.BLACK);
                    viewHolder.row_header_textview2.setTextColor(Color.BLACK);
                }

                viewHolder.row_header_textview2.setVisibility(View.VISIBLE);

                // Segment number and name are padded with spaces so the two texts do not touch at
                // their shared edge.
                viewHolder.row_header_textview.setText(data.getString("header1") + "  ");
                viewHolder.row_header_textview2.setText("  " + data.getString("header2") + "  ");

                viewHolder.row_header_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                viewHolder.row_header_textview.setPadding(0, 0, 0,0);
                viewHolder.row_header_textview.setTypeface(Typeface.DEFAULT);
                // Layout weights of 2 and 1 split the fixed row-header width between number and
                // name. The corner view uses the same 2:1 split so its labels sit above these
                // columns.
                viewHolder.row_header_textview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 2));

                viewHolder.row_header_textview2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                viewHolder.row_header_textview2.setPadding(0, 0, 0,0);
                viewHolder.row_header_textview2.setVisibility(View.VISIBLE);
                viewHolder.row_header_textview2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public View onCreateCornerView() {
            // Builds the top-left corner from code: two bold white labels in a horizontal
            // LinearLayout. Their weights (2 and 1) and gravities match the row-header texts below
            // them.
            RelativeLayout lay = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.corner_layout, null);

            LinearLayout lay1 = new LinearLayout(getApplicationContext());
            lay1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView tv1 = new TextView(getApplicationContext());
            tv1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 2));
            tv1.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            tv1.setTypeface(Typeface.DEFAULT_BOLD);
            tv1.setTextSize(12);
            tv1.setTextColor(Color.WHITE);
            tv1.setText("  Seg.No  ");

            TextView tv2 = new TextView(getApplicationContext());
            tv2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tv2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv2.setTypeface(Typeface.DEFAULT_BOLD);
            tv2.setTextSize(12);
            tv2.setTextColor(Color.WHITE);
            tv2.setText("  Guest Segment  ");

            lay1.addView(tv1);
            lay1.addView(tv2);
            lay.addView(lay1);

            return lay;
        }

        /**
         * The table uses a single view type for column headers, row headers and cells, so each
         * holder kind is created the same way.
         */
        @Override
        public int getColumnHeaderItemViewType(int column) {
            return 0;
        }

        @Override
        public int getRowHeaderItemViewType(int row) {
            return 0;
        }

        @Override
        public int getCellItemViewType(int column) {
            return 0;
        }
    }

}
