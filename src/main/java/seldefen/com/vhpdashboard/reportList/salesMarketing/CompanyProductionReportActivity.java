/*
 * Shows a yearly company production table with fourteen columns (January to December, then
 * year-to-date and last-year-to-date totals) and one row per company record. onCreate builds the
 * column headers with createArrayofDate and an empty table, then
 * loadDataCompanyProductionReportActivity gets JSON either from a bundled asset when offline or
 * from a Volley GET. readDataCompanyProductionReportActivity pulls out and sorts the record list,
 * and initDataRowTableView turns each record into a row header and fourteen cells.
 * MyTableViewAdapter picks each cell's value from the record by column at bind time. The shared
 * field tdate holds the selected month; the options screen, the refresh item, the subtitle and the
 * request header all go through it.
 */
package seldefen.com.vhpdashboard.reportList.salesMarketing;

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

import seldefen.com.vhpdashboard.ProgramMethods;
import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.options.CompanyProductionReportOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;

public class CompanyProductionReportActivity extends AppCompatActivity {

    /**
     * Preferences wrapper that supplies the offline flag, both date formats, the web service base
     * URL, and the username and userkey sent as request headers.
     */
    ProgramProperties programProperties;
    Toolbar toolbar;
    TextView title, subtitleFromToDate, textviewNoData;
    /**
     * Parallel to mCellList: row i of mCellList belongs to entry i here. Both lists are replaced
     * with new ones before each load, so rows never build up across reloads.
     */
    private List<RowHeader> mRowHeaderList;
    private List<List<Cell>> mCellList;
    private List<ColumnHeader> mColumnHeaderList;
    /**
     * Serves as both the table's adapter and its listener. Refresh and the options result create a
     * new instance, which readDataCompanyProductionReportActivity attaches to the table again.
     */
    MyTableViewAdapter tableViewAdapter;
    private TableView tableView;
    /**
     * Read once in onCreate, so changing the preference takes effect only when the activity is
     * next created.
     */
    boolean isOffline;
    JSONArray dataList = new JSONArray();
    private ProgressDialog progressDialog;

    /**
     * The selected report month. createArrayofDate replaces it, onActivityResult changes it in
     * place through setTime, and the subtitle and the currDate header both read it.
     */
    Date tdate = new Date();
    /**
     * Request code for the options screen; onActivityResult only reloads when the returned code
     * matches it and the result is RESULT_OK.
     */
    int REQUEST_INTENT_OPTION = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // the layout inflation.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_table_view_report);
        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));

        toolbar = findViewById(R.id.toolbar_tableview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Runs after home-as-up is enabled above, which is what sets the navigation icon this line
        // tints white.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        title = findViewById(R.id.textView_title_dialog_tableview);
        subtitleFromToDate = findViewById(R.id.textView_subtitle_dialog_tableview);

        title.setText("Company Production Report");

        tableView = findViewById(R.id.tableview);
        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());

        tableView.setHasFixedWidth(false);
        tableView.setIgnoreSelectionColors(true);
        // getDimension returns pixels, the unit setRowHeaderWidth takes.
        tableView.setRowHeaderWidth((int) (getResources().getDimension(R.dimen.rowHeaderCompanyProductionReport)));

        // Not cancelable, so the user waits until a load finishes.
        // readDataCompanyProductionReportActivity and the network error listener are the places
        // that dismiss it.
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        isOffline = programProperties.isOffline();

        // Must run before setAllItems below, because it creates mColumnHeaderList; it also resets
        // tdate to the current date.
        createArrayofDate(true);

        // Seed the table with a placeholder row, then remove it so only the headers remain
        mCellList = new ArrayList<>();
        mRowHeaderList = new ArrayList<>();
        dataList = new JSONArray();
        RowHeader rowHeader = new RowHeader("", "");
        mRowHeaderList.add(rowHeader);
        List<Cell> cellList = new ArrayList<>();
        // Fourteen cells to match the fourteen column headers from createArrayofDate; the row and
        // header counts have to agree.
        for (int i = 0; i < 14; i++) {
            Cell cell = new Cell(String.valueOf(i), "");
            cellList.add(cell);
        }
        mCellList.add(cellList);
        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
        tableView.setTableViewListener(tableViewAdapter);
        tableView.setAdapter(tableViewAdapter);
        tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);
        tableViewAdapter.removeRow(0);

        textviewNoData = findViewById(R.id.textView_no_data);

        // Starts the first load. The table stays hidden until a response is parsed.
        loadDataCompanyProductionReportActivity();
    }

    /**
     * With firstview true the calendar starts at the current time; with false it starts at tdate,
     * which is how refresh keeps the chosen month. The date goes out as a yyyy-MM-dd string and is
     * parsed back with the configured read format. If parsing fails, tdate keeps its previous
     * value and the labels are still built from the calendar.
     */
    public void createArrayofDate(boolean firstview) {
        mColumnHeaderList = new ArrayList<>();
        Calendar mcalendar = Calendar.getInstance();
        if (firstview) {
            mcalendar = Calendar.getInstance();
        } else {
            mcalendar.setTime(tdate);
        }
        String mCurrentDay = DateFormat.format("yyyy-MM-dd", mcalendar).toString();
        try {
            tdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(mCurrentDay);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mcalendar.setTime(tdate);
        // loadDataCompanyProductionReportActivity later replaces this subtitle with the MM/yyyy
        // form of the same tdate.
        subtitleFromToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));

        // Resetting to January makes the twelve month labels the same whatever the selected month.
        // Calendar.add keeps the day within each month, so a day such as 31 becomes Feb 28 or 29
        // rather than skipping February.
        mcalendar.set(Calendar.MONTH, 0);
        SimpleDateFormat monthlyDateFormat = new SimpleDateFormat("MMM", Locale.US);
        // Columns 0 to 11 get US-locale short month names (Jan, Feb, … Dec), and columns 12 and 13
        // get the two total labels. The adapter's column numbers rely on exactly this order.
        for (int i = 0; i < 14; i++) {
            String month = "";
            if (i == 12) {
                month = "Total YTD";
            } else if (i == 13) {
                month = "Total LYTD";
            } else {
                month = monthlyDateFormat.format(mcalendar.getTime());
            }
            ColumnHeader columnHeader = new ColumnHeader(String.valueOf(i), month);
            mColumnHeaderList.add(columnHeader);
            mcalendar.add(Calendar.MONTH, 1);
        }
    }

    /**
     * Each record becomes one RowHeader and fourteen Cells that all hold the same whole
     * JSONObject; only the column index decides which field a cell shows. If getJSONObject throws
     * or datalist is null, one blank row is added instead, and rows added before the failure stay.
     */
    public void initDataRowTableView(JSONArray datalist) {
        try {
            for (int i = 0; i < datalist.length(); i++) {
                final JSONObject data = datalist.getJSONObject(i);
                RowHeader header = new RowHeader("Header Row", data);
                mRowHeaderList.add(header);
                List<Cell> cellList = new ArrayList<>();
                for (int j = 0; j < 14; j++) {
                    Cell cell = new Cell(String.valueOf(j), data);
                    cellList.add(cell);
                }
                mCellList.add(cellList);
            }
        } catch (JSONException | NullPointerException e) {
            RowHeader header = new RowHeader("");
            mRowHeaderList.add(header);
            List<Cell> cellList = new ArrayList<>();
            for (int j = 0; j < 14; j++) {
                Cell cell = new Cell("", "");
                cellList.add(cell);
            }
            mCellList.add(cellList);
        }
    }

    /**
     * Hides the table and shows the no-data text first; only a successful parse in
     * readDataCompanyProductionReportActivity swaps them back, so any failure leaves the no-data
     * message showing.
     */
    public void loadDataCompanyProductionReportActivity() {
        subtitleFromToDate.setText(new SimpleDateFormat("MM/yyyy", Locale.getDefault()).format(tdate));
        tableView.setVisibility(View.INVISIBLE);
        textviewNoData.setVisibility(View.VISIBLE);
        if (isOffline) {
            try {
                // Offline mode reads the whole bundled asset into one buffer sized by available(),
                // decodes it as UTF-8, and feeds the same parser the network path uses.
                InputStream inputStream = getAssets().open("company_production_report.json");
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                inputStream.close();
                String jsonString = new String(buffer, "UTF-8");
                JSONObject respObj = new JSONObject(jsonString);
                readDataCompanyProductionReportActivity(respObj);
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        } else {
            // Each load builds its own uncached queue, and both callbacks stop it, so one queue
            // serves exactly one request.
            BasicNetwork network = new BasicNetwork(new HurlStack());
            RequestQueue mRequestQueue = new RequestQueue(new NoCache(), network);
            mRequestQueue.start();
            String wsURL = programProperties.getWebService() + "Report/SalesMarketing/CompanyProductionReport";
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, wsURL, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Volley delivers responses on the main thread, so
                    // readDataCompanyProductionReportActivity can update views directly.
                    mRequestQueue.stop();
                    readDataCompanyProductionReportActivity(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    mRequestQueue.stop();
                    try {
                        // requireNonNull turns a null error message into a NullPointerException,
                        // which the catch below turns into the generic message instead.
                        Toast.makeText(CompanyProductionReportActivity.this, Objects.requireNonNull(volleyError.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        Toast.makeText(CompanyProductionReportActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                    }
                    // The table stays hidden after an error; the no-data text set at the start of
                    // the load remains visible.
                    progressDialog.dismiss();
                }
            }

            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    String currDate = new SimpleDateFormat("MMyyyy", Locale.US).format(tdate);
                    headers.put("currDate", currDate);
                    return headers;
                }
            };
            // Uses the app-wide timeout with Volley's default retry count and backoff multiplier.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    ProgramProperties.REQUEST_TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mRequestQueue.add(request);
        }
    }

    /**
     * Expects the path response → compproductList → compproduct-list. A missing level throws
     * JSONException, which skips the table update and only dismisses the dialog.
     */
    public void readDataCompanyProductionReportActivity(JSONObject response) {
        try {
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();
            dataList = new JSONArray();
            dataList = response.getJSONObject("response").getJSONObject("compproductList").getJSONArray("compproduct-list");
            // Sorts the records by the integer "num" field before any rows are built, so row order
            // follows the sort and not the server's order.
            dataList = ProgramMethods.sortIntegerJsonArray(dataList, "num", false);
            initDataRowTableView(dataList);
            // Attaches the current adapter again, which may be a new instance made by refresh or
            // the options result.
            tableView.setTableViewListener(tableViewAdapter);
            tableView.setAdapter(tableViewAdapter);
            tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);
            textviewNoData.setVisibility(View.GONE);
            tableView.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scrolls back to the first column whatever the result, so a reload never opens scrolled
        // out to the total columns.
        tableView.scrollToColumnPosition(0);
        if (requestCode == REQUEST_INTENT_OPTION && resultCode == RESULT_OK) {
            progressDialog.show();
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();
            tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
            // Takes the new month as epoch milliseconds from the "toDate" extra. The month labels
            // do not depend on the year, so the headers built earlier still fit.
            tdate.setTime(data.getLongExtra("toDate", -1L));

            loadDataCompanyProductionReportActivity();
        }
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
                Intent intent = new Intent(this, CompanyProductionReportOptionsActivity.class);
                // Sends tdate as epoch milliseconds under "toDate", the same key onActivityResult
                // reads back.
                intent.putExtra("toDate", tdate.getTime());
                startActivityForResult(intent, REQUEST_INTENT_OPTION);
                return true;
            case R.id.menu_item_option_refresh:
                tableView.scrollToColumnPosition(0);
                progressDialog.show();
                tableView.setHasFixedWidth(false);
                tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
                // Passing false rebuilds the headers from the current tdate instead of today, so
                // refresh reloads the month already shown.
                createArrayofDate(false);
                loadDataCompanyProductionReportActivity();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Exists to give the adapter a distinct row-header type; it holds the same record object the
     * row's cells hold.
     */
    public class RowHeader extends Cell {

        public RowHeader(String data) {
            super(data);
        }

        public RowHeader(String id, Object data) {
            super(id, data);
        }
    }

    private class MyTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> implements ITableViewListener {
        MyTableViewAdapter(Context context) {
            super(context);
        }

        @Override
        public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View layout = inflater.inflate(R.layout.cell_layout, parent, false);
            return new CellViewHolder(layout);
        }

        @Override
        public void onBindCellViewHolder(AbstractViewHolder holder, Object value, int columnPosition, int rowPosition) {
            Cell cell = (Cell) value;
            CellViewHolder viewHolder = (CellViewHolder) holder;
            JSONObject cellData;
            try {
                cellData = new JSONObject(cell.getData().toString());
                viewHolder.cell_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                if (columnPosition == 12) {
                    viewHolder.cell_textview.setText(String.valueOf(cellData.getInt("ytd")));
                } else if (columnPosition == 13) {
                    viewHolder.cell_textview.setText(String.valueOf(cellData.getInt("lytd")));
                } else {
                    viewHolder.cell_textview.setText(String.valueOf(cellData.getJSONArray("room").getInt(columnPosition)));
                }
                viewHolder.cell_container.setBackgroundResource(R.color.colorWhite);
                viewHolder.cell_textview.setTextColor(getResources().getColor(R.color.colorBlack));
            } catch (JSONException e) {
                e.printStackTrace();
                viewHolder.cell_textview.setText("");
            }
            // Wrap-content width, together with setHasFixedWidth(false), lets each column size to
            // its widest value.
            viewHolder.itemView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.cell_textview.requestLayout();
        }

        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View layout = inflater.inflate(R.layout.column_header_layout, parent, false);
            return new ColumnHeaderViewHolder(layout, tableView);
        }

        @Override
        public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object value, int positionColumn) {
            ColumnHeader columnHeader = (ColumnHeader) value;
            ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;
            columnHeaderViewHolder.column_header_textview.setText(columnHeader.getData().toString());
            columnHeaderViewHolder.column_header_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            columnHeaderViewHolder.column_header_container.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            columnHeaderViewHolder.column_header_textview.requestLayout();
        }

        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            View layout = inflater.inflate(R.layout.row_header_layout, parent, false);
            return new RowHeaderViewHolder(layout);
        }

        @Override
        public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object value, int positionRow) {
            RowHeader rowHeader = (RowHeader) value;
            RowHeaderViewHolder rowHeaderViewHolder = (RowHeaderViewHolder) holder;
            JSONObject data;
            try {
                data = new JSONObject(rowHeader.getData().toString());
                rowHeaderViewHolder.row_header_textview2.setVisibility(View.VISIBLE);
                rowHeaderViewHolder.row_header_textview.setText(data.getString("num") + "  ");
                if (data.getString("num").equals("9999"))
                    rowHeaderViewHolder.row_header_textview.setText("");
                rowHeaderViewHolder.row_header_textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3f));
                rowHeaderViewHolder.row_header_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                rowHeaderViewHolder.row_header_textview.setTypeface(Typeface.DEFAULT);
                rowHeaderViewHolder.row_header_textview2.setText("  " + data.getString("bezeich"));
                rowHeaderViewHolder.row_header_textview2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                rowHeaderViewHolder.row_header_textview.setTypeface(Typeface.DEFAULT);
                rowHeaderViewHolder.row_header_textview2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                rowHeaderViewHolder.row_header_container.setBackgroundResource(R.color.colorWhite);
            } catch (JSONException e) {
                // Placeholder rows and records without "num" or "bezeich" end up here with both
                // text parts cleared.
                rowHeaderViewHolder.row_header_textview.setText("");
                rowHeaderViewHolder.row_header_textview2.setText("");
            }
        }

        @Override
        public View onCreateCornerView() {
            RelativeLayout corner = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.corner_layout, tableView, false);
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            TextView textView = new TextView(getApplicationContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3f));
            textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextSize(12);
            textView.setTextColor(Color.WHITE);
            textView.setText("No  ");
            TextView textView1 = new TextView(getApplicationContext());
            textView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            textView1.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView1.setTypeface(Typeface.DEFAULT_BOLD);
            textView1.setTextSize(12);
            textView1.setTextColor(Color.WHITE);
            textView1.setText("  Company");
            linearLayout.addView(textView);
            linearLayout.addView(textView1);
            corner.addView(linearLayout);
            return corner;
        }

        @Override
        public int getColumnHeaderItemViewType(int position) {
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

        @Override
        public void onCellClicked(RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {

        }

        @Override
        public void onCellLongPressed(RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {

        }

        @Override
        public void onColumnHeaderClicked(RecyclerView.ViewHolder columnHeaderView, int columnPosition) {

        }

        @Override
        public void onColumnHeaderLongPressed(RecyclerView.ViewHolder columnHeaderView, int columnPosition) {

        }

        @Override
        public void onRowHeaderClicked(RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

        }

        @Override
        public void onRowHeaderLongPressed(RecyclerView.ViewHolder rowHeaderView, int rowPosition) {

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation simply closes this screen.
        finish();
        return true;
    }
}
