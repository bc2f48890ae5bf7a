/*
 * Shows a 21-day room availability table in a scrollable grid, with one column per day and one row
 * per room or summary line. The start date, fdate, and the tentative flag are the activity's
 * shared state: createArrayofDate builds the day columns from fdate, and
 * getDataAvailabilityWithBedSetup loads JSON either from a bundled asset (offline) or from the web
 * service. readDataAvailabilityWithBedSetup then turns that JSON into row headers and cells
 * through initDataRowTableView and gives them to a fresh MyTableViewAdapter. The options screen
 * and the refresh menu item rerun the same column, load and render sequence.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import seldefen.com.vhpdashboard.options.AvailabilityWithBedSetupOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;
import seldefen.com.vhpdashboard.reportList.model.RowHeader;

public class ObsoleteAvailabilityWithBedSetupActivity extends AppCompatActivity {
    /**
     * Set from the response in readDataAvailabilityWithBedSetup. initDataRowTableView compares its
     * argument to this field by reference to pick the "room" key, and the binders use its length
     * to find the SUMMARY section row.
     */
    JSONArray dataRoomList = new JSONArray();
    /**
     * Also compared by reference in initDataRowTableView, where it selects the "summe" key and the
     * less strict value reading used for summary rows.
     */
    JSONArray dataSummaryList = new JSONArray();
    // Whether tentative data is included in the report
    boolean inclTentative = false;

    // Start date of the report
    Date fdate;
    TextView subtitleFromToDate;
    TextView title;
    Toolbar toolbar;

    // TableView
    private TableView tableView;
    /**
     * Wraps the "dashboardPref" shared preferences and supplies the offline flag, date formats,
     * web service base URL, credentials and language number.
     */
    ProgramProperties programProperties;
    /**
     * Replaced with a new instance before every load. The cell binder reads column headers through
     * this field, so it must be the adapter installed on tableView.
     */
    MyTableViewAdapter tableViewAdapter;

    // TextView to showed when there is no data
    TextView textviewNoData;

    // Progress dialog
    private ProgressDialog progressDialog;
    /**
     * Read once in onCreate, so a change to the offline setting takes effect only when the
     * activity is created again.
     */
    boolean isOffline;

    // Request Code
    int REQUEST_INTENT_OPTION = 0;


    /**
     * Rebuilt on every load in the order ROOM section row, room rows, SUMMARY section row, summary
     * rows. Row positions in the binders depend on this order.
     */
    private List<RowHeader> mRowHeaderList;
    private List<ColumnHeader> mColumnHeaderList;
    /**
     * Each inner list holds 21 cells, one for each column built by createArrayofDate.
     */
    private List<List<Cell>> mCellList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_view_report);
        // Must run before any date formatting or loading, because those steps read their formats
        // and settings from programProperties.
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", MODE_PRIVATE));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        toolbar = findViewById(R.id.toolbar_tableview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The navigation icon exists only after setDisplayHomeAsUpEnabled(true), and it is tinted
        // white here.
        toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        title = findViewById(R.id.textView_title_dialog_tableview);
        subtitleFromToDate = findViewById(R.id.textView_subtitle_dialog_tableview);
        title.setText("Availability With Bed Setup");

        isOffline = programProperties.isOffline();
        tableView = findViewById(R.id.tableview);
        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
        tableView.setHasFixedWidth(false);
        tableView.setIgnoreSelectionColors(true);
        tableView.setShowHorizontalSeparators(true);
        // Set width of row header
        tableView.setRowHeaderWidth((int) (getResources().getDimension(R.dimen.rowHeaderAvailabilityWithBedSetup)));

        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        // Stays open until readDataAvailabilityWithBedSetup finishes or an offline or network
        // error dismisses it. setCancelable(false) blocks the user until then.
        progressDialog.show();
        textviewNoData = findViewById(R.id.textView_no_data);

        // Passing true starts the columns at the current day and sets fdate to it before the first
        // load, whose headers and subtitle format fdate.
        createArrayofDate(true);
        getDataAvailabilityWithBedSetup();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Looks up the menu item's view and, when that view is a TextView, turns its text white to
        // match the toolbar.
        View itemView = findViewById(R.id.menu_item_option);
        if (itemView != null) {
            if (itemView instanceof TextView) {
                TextView menuItemTextView = (TextView) itemView;
                menuItemTextView.setTextColor(Color.WHITE);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_option:
                Intent intentToOption = new Intent(this, AvailabilityWithBedSetupOptionsActivity.class);
                // The start date goes as epoch milliseconds together with the current tentative
                // flag, so the options screen can open with the values in use.
                intentToOption.putExtra("fromDate", fdate.getTime());
                intentToOption.putExtra("includeTentative", inclTentative);
                startActivityForResult(intentToOption, REQUEST_INTENT_OPTION);
                return true;
            case R.id.menu_item_option_refresh:
                // Refresh keeps fdate and the tentative flag, scrolls back to the first day,
                // builds the day columns again from fdate, and reloads into a new adapter.
                progressDialog.show();
                tableView.scrollToColumnPosition(0);
                tableView.setHasFixedWidth(false);
                tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
                createArrayofDate(false);
                getDataAvailabilityWithBedSetup();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The dialog is shown for every result and dismissed in the else branch when nothing will
        // be loaded, for example when the options screen is cancelled.
        progressDialog.show();
        tableView.scrollToColumnPosition(0);
        if (requestCode == REQUEST_INTENT_OPTION && resultCode == Activity.RESULT_OK) {
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();

            inclTentative = intent.getBooleanExtra("includeTentative", false);
            // If the extra is missing, the default of -1 sets fdate to one millisecond before the
            // epoch. createArrayofDate then rebuilds the columns from that value.
            fdate.setTime(intent.getLongExtra("fromDate", -1));
            createArrayofDate(false);
            tableViewAdapter = new MyTableViewAdapter(getApplicationContext());

            getDataAvailabilityWithBedSetup();
        } else {
            // Nothing is loaded, so the dialog must not stay open
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Builds the 21 day column headers and sets fdate. With withToday true it starts from the
     * current day, otherwise from fdate. The day is written as yyyy-MM-dd text and parsed back
     * with the read date format, so fdate holds the parsed day; when parsing fails, the stack
     * trace is printed and fdate keeps its earlier value.
     */
    public void createArrayofDate(boolean withToday) {
        mColumnHeaderList = new ArrayList<>();
        Calendar currentCalendar = Calendar.getInstance();
        if (withToday) {
            currentCalendar = Calendar.getInstance();
        } else {
            currentCalendar.setTime(fdate);
        }
        String mCurrDate = DateFormat.format("yyyy-MM-dd", currentCalendar).toString();
        try {
            fdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(mCurrDate);
        } catch (ParseException exce) {
            exce.printStackTrace();
        }
        // The loop then counts from the parsed fdate, not from the calendar's original time of
        // day.
        currentCalendar.setTime(fdate);

        // Locale.US keeps the weekday as English text, which onBindCellViewHolder needs because it
        // finds Saturday columns with contains("Sat"). The newline puts day/month above the
        // weekday in the header.
        SimpleDateFormat sdfdate = new SimpleDateFormat("dd/MM\nEEE", Locale.US);
        for (int i = 0; i < 21; i++) {
            String strDate = sdfdate.format(currentCalendar.getTime());
            // Column ids run from "0" to "20", matching the 21 cells that initDataRowTableView
            // builds for each row.
            ColumnHeader columnHeader = new ColumnHeader(String.valueOf(i), strDate);
            mColumnHeaderList.add(columnHeader);
            currentCalendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Appends one row header and 21 cells for each element of whatData. For a room row the
     * "bezeich" value becomes the header and the first 21 entries of its "room" array become the
     * cells. When called with null, whatData.length() throws NullPointerException, and the catch
     * appends a single section row instead.
     */
    public void initDataRowTableView(JSONArray whatData) {
        try {
            for (int i = 0; i < whatData.length(); i++) {
                //region MAKE ROW
                JSONArray mDataRow = null;
                // The branch is chosen by reference equality with the fields, so only those exact
                // JSONArray instances produce cell data.
                if (whatData == dataRoomList) {
                    mDataRow = whatData.getJSONObject(i).getJSONArray("room");
                } else if (whatData == dataSummaryList) {
                    mDataRow = whatData.getJSONObject(i).getJSONArray("summe");
                }
                RowHeader rowHeader = new RowHeader("Header Row", whatData.getJSONObject(i).getString("bezeich"));
                mRowHeaderList.add(rowHeader);

                List<Cell> cells = new ArrayList<>();
                for (int j = 0; j < 21; j++) {
                    String setOfData = "";
                    if (whatData == dataRoomList) {
                        // Room values must be JSON integers, because getInt throws JSONException
                        // for other values. Summary values below are taken with get and turned
                        // into text as they are.
                        setOfData = String.valueOf(mDataRow.getInt(j));
                    } else if (whatData == dataSummaryList) {
                        setOfData = String.valueOf(mDataRow.get(j));
                    }
                    Cell cell = new Cell("", setOfData);
                    cells.add(cell);
                }
                mCellList.add(cells);

                //endregion
            }
        } catch (JSONException | NullPointerException exce) {
            // A null array adds an empty section row
            RowHeader rowHeader = new RowHeader("");
            mRowHeaderList.add(rowHeader);
            List<Cell> cells = new ArrayList<>();
            for (int j = 0; j < 21; j++) {
                Cell cell = new Cell("", "");
                cells.add(cell);
            }
            mCellList.add(cells);
        }
    }

    public void getDataAvailabilityWithBedSetup() {
        subtitleFromToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate));

        // The table stays hidden and the no-data text stays visible until
        // readDataAvailabilityWithBedSetup succeeds. After a failed load, the no-data text is what
        // the user sees.
        tableView.setVisibility(View.INVISIBLE);
        textviewNoData.setVisibility(View.VISIBLE);

        if (isOffline) {
            try {
                InputStream is = getAssets().open("availability_with_bed_setup.json");
                // available() sizes the buffer for the whole asset, and the bytes are decoded as
                // UTF-8 JSON with the same shape as the web service response.
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String availabilityJsonDummyStr = new String(buffer, "UTF-8");

                JSONObject responseJson = new JSONObject(availabilityJsonDummyStr);
                readDataAvailabilityWithBedSetup(responseJson);
            } catch (JSONException | IOException exce) {
                exce.printStackTrace();
                progressDialog.dismiss();
            }
        } else {
            BasicNetwork network = new BasicNetwork(new HurlStack());
            // A new uncached queue is built for each load, and each callback stops it once its
            // single request completes.
            RequestQueue queue = new RequestQueue(new NoCache(), network);

            queue.start();

            String url = programProperties.getWebService() + "Report/FrontOffice/AvailabilityWithBedSetup";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Volley delivers this on the main thread, so readDataAvailabilityWithBedSetup
                    // can update the views directly.
                    queue.stop();
                    readDataAvailabilityWithBedSetup(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    try {
                        // requireNonNull turns a missing error message into a
                        // NullPointerException, so the catch shows a generic connection message
                        // instead.
                        Toast.makeText(ObsoleteAvailabilityWithBedSetupActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException exce) {
                        Toast.makeText(ObsoleteAvailabilityWithBedSetupActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    headers.put("pvILanguage", String.valueOf(programProperties.getLanguageNr()));
                    headers.put("inclTentative", String.valueOf(inclTentative));
                    try {
                        headers.put("currDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(fdate));
                    } catch (NullPointerException exce) {
                        Log.d("Null Date", exce.getLocalizedMessage());
                    }

                    return headers;
                }
            };
            // ProgramProperties.REQUEST_TIME_OUT sets the timeout, while the retry count and
            // backoff are Volley's defaults.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    ProgramProperties.REQUEST_TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            queue.add(jsonObjectRequest);
        }
    }

    /**
     * Expects response.roomList["room-list"] and response.sumList["sum-list"] under a top-level
     * "response" object. If any key is missing, a JSONException dismisses the dialog and leaves
     * the no-data text showing.
     */
    public void readDataAvailabilityWithBedSetup(JSONObject response) {
        try {
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();
            dataRoomList = new JSONArray();
            dataSummaryList = new JSONArray();

            dataRoomList = response.getJSONObject("response").getJSONObject("roomList").getJSONArray("room-list");
            dataSummaryList = response.getJSONObject("response").getJSONObject("sumList").getJSONArray("sum-list");
            // The four calls must run in this order, because the binders find the section rows at
            // fixed positions. With 3 rooms, row 0 is ROOM, rows 1–3 are rooms, row 4 is SUMMARY
            // (3 + 1), and the summary lines start at row 5.
            initDataRowTableView(null);
            initDataRowTableView(dataRoomList);
            initDataRowTableView(null);
            initDataRowTableView(dataSummaryList);

            // The adapter also serves as the click listener. Its handlers do nothing, so taps have
            // no effect.
            tableView.setTableViewListener(tableViewAdapter);
            tableView.setAdapter(tableViewAdapter);
            // The column headers come from the last createArrayofDate call, so the days shown
            // always match the fdate sent with the request.
            tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);

            textviewNoData.setVisibility(View.GONE);
            tableView.setVisibility(View.VISIBLE);

            tableView.invalidate();

            progressDialog.dismiss();
        } catch (JSONException exce) {
            exce.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Supplies the table's views. Cells and headers use a single view type each, and colours
     * depend on row position and cell text.
     */
    private class MyTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> implements ITableViewListener {
        MyTableViewAdapter(Context context) {
            super(context);
        }

        @Override
        public void onCellClicked(@NonNull RecyclerView.ViewHolder viewHolder, int i, int i1) {

        }

        @Override
        public void onCellLongPressed(@NonNull RecyclerView.ViewHolder viewHolder, int i, int i1) {

        }

        @Override
        public void onColumnHeaderClicked(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onColumnHeaderLongPressed(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onRowHeaderClicked(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onRowHeaderLongPressed(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        }


        @Override
        public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(
                    getApplicationContext()).inflate(R.layout.cell_layout, parent, false);
            return new CellViewHolder(layout);
        }

        @Override
        public void onBindCellViewHolder(AbstractViewHolder holder, Object item, int columnPosition, int rowPosition) {
            Cell cell = (Cell) item;
            CellViewHolder cellViewHolder = (CellViewHolder) holder;

            // Cell data is shown as text, so a numeric value is displayed as its string form.
            cellViewHolder.cell_textview.setText(cell.getData().toString());
            // Section rows (ROOM and SUMMARY) are shown in gray
            if (rowPosition == 0 || rowPosition == dataRoomList.length() + 1) {
                cellViewHolder.cell_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                cellViewHolder.cell_textview.setTextColor(getResources().getColor(R.color.colorWhite));
            } else {
                // Any value whose text contains a minus sign, such as "-2", gets a red background.
                // This is checked before the Saturday rule, so negative Saturday values are also
                // red.
                if (cell.getData().toString().contains("-")) {
                    cellViewHolder.cell_container.setBackgroundResource(R.color.colorRedTheme);
                    cellViewHolder.cell_textview.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    cellViewHolder.cell_container.setBackgroundResource(R.color.colorWhite);
                    // The header text holds "day/month\nweekday" in English. Looking it up by
                    // columnPosition lets whole Saturday columns use red text.
                    String headerTitle = tableViewAdapter.getColumnHeaderItem(columnPosition).getData().toString();
                    if (headerTitle.contains("Sat")) {
                        cellViewHolder.cell_textview.setTextColor(getResources().getColor(R.color.colorRedTheme));
                    } else {
                        cellViewHolder.cell_textview.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                }
            }
            // Numbers are aligned to the right, matching the column headers bound below.
            cellViewHolder.cell_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }

        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.column_header_layout, parent, false);
            return new ColumnHeaderViewHolder(layout, tableView);
        }

        @Override
        public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object item, int columnPosition) {
            ColumnHeader columnHeader = (ColumnHeader) item;
            ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;

            columnHeaderViewHolder.column_header_textview.setText(columnHeader.getData().toString());
            columnHeaderViewHolder.column_header_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

        }


        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(getApplicationContext()
            ).inflate(R.layout.row_header_layout, parent, false);
            return new RowHeaderViewHolder(layout);
        }

        @Override
        public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object item, int rowPosition) {
            RowHeader rowHeader = (RowHeader) item;
            RowHeaderViewHolder rowHeaderViewHolder = (RowHeaderViewHolder) holder;

            rowHeaderViewHolder.row_header_textview.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // Room and summary rows take the try path with normal styling. When getData() is null,
            // toString() throws and the catch gives the row section styling instead.
            try {
                rowHeaderViewHolder.row_header_textview.setText(rowHeader.getData().toString());
                rowHeaderViewHolder.row_header_container.setBackgroundResource(R.color.colorWhite);
                rowHeaderViewHolder.row_header_textview.setTextColor(Color.BLACK);
                rowHeaderViewHolder.row_header_textview.setTypeface(Typeface.DEFAULT);
            } catch (NullPointerException exce) {
                // Empty row header marks a section row
                rowHeaderViewHolder.row_header_textview.setTypeface(Typeface.DEFAULT_BOLD);
                rowHeaderViewHolder.row_header_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                rowHeaderViewHolder.row_header_textview.setTextColor(Color.WHITE);
                // The labels use the same positions as onBindCellViewHolder, so a header and its
                // cells always agree on which rows are sections.
                if (rowPosition == 0) {
                    rowHeaderViewHolder.row_header_textview.setText("ROOM");
                } else if (rowPosition == dataRoomList.length() + 1) {
                    rowHeaderViewHolder.row_header_textview.setText("SUMMARY");
                }
            }
        }

        @Override
        public View onCreateCornerView() {
            // The corner cell above the row headers is inflated with no parent view.
            return LayoutInflater.from(getApplicationContext()).inflate(R.layout.corner_layout, null);
        }

        @Override
        public int getColumnHeaderItemViewType(int position) {
            // A single view type applies to every column header, row header and cell, so each kind
            // uses just one layout.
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


    }


}
