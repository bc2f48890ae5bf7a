/*
 * Shows a front-office turnover report by department in a scrolling table. After a user-key check,
 * it loads the department list, takes the first and last department numbers as the range, then
 * fetches the turnover report and draws it. Data comes from bundled JSON assets when the offline
 * flag is set, otherwise from GET requests whose parameters travel in HTTP headers. Each report
 * line is a fixed-width string that addRowData slices into named fields; initDataRowTableView then
 * packs these into row headers and 16 cells per row for MyTableViewAdapter to draw. The date and
 * department fields are shared state: the options screen edits them through
 * startActivityForResult, and every reload reads them again.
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
import android.os.Handler;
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
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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

import seldefen.com.vhpdashboard.LoginActivity;
import seldefen.com.vhpdashboard.ProgramMethods;
import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.options.FOTurnoverByDepartmentOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;

public class FOTurnoverByDepartmentActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView title, subtitleFromToDate, textviewNoData;
    private TableView tableView;
    MyTableViewAdapter tableViewAdapter;
    private List<ColumnHeader> mColumnHeaderList;
    private List<RowHeader> mRowHeaderList;
    private List<List<Cell>> mCellList;
    /**
     * Parsed report rows from the last load; readDataFOTurnoverByDepartment replaces dataList with
     * a new array and rebuilds dataRow and sectionData for every line.
     */
    JSONArray dataList = new JSONArray();
    JSONObject dataRow = new JSONObject(), sectionData = new JSONObject();
    /**
     * fdate is the start of the reporting period and tdate its end, both shown in the subtitle.
     * firstDate is January 1 of tdate's year and is recomputed on every report load.
     */
    Date fdate = new Date(), tdate = new Date(), firstDate = new Date();

    //SharedPreferences
    private SharedPreferences sharedPreferences;
    /**
     * Shared editor used to write the userkeyChanged flag and the login reset; apply() writes in
     * the background, while commit() in the reset writes synchronously.
     */
    private SharedPreferences.Editor sharedPreferencesEditor;

    //Activity properties
    private ProgramProperties programProperties;

    //ProgressDialog
    private ProgressDialog progressDialog;

    //data property
    int fromDept, toDept;
    /**
     * newUserkey holds the SHA-1 of the locally built key string, which the validation poll
     * compares with the stored user key.
     */
    String fromDeptName, toDeptName, newUserkey = "";
    /**
     * dispTotVATFlag is sent to the server as the totVatFlag header and round-trips through the
     * options screen.
     */
    boolean isOffline, dispTotVATFlag = false;

    //Request code intent flag
    int REQUEST_INTENT_OPTION = 0;

    //RowHeader Class
    public class RowHeader extends Cell{

        /**
         * RowHeader adds nothing to Cell except a distinct type for the adapter's row-header slot.
         * Its data is the small JSONObject built in initDataRowTableView, holding header1, header2
         * and flag.
         */
        public RowHeader(String id) {
            super(id);
        }

        public RowHeader(String id, Object data) {
            super(id, data);
        }
    }

    /**
     * Sets up the toolbar, table, shared preferences and a non-cancelable progress dialog, then
     * builds the column headers. It sets fdate to the first day of the current month and starts
     * the user-key check, which in turn triggers the first data load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_table_view_report);
        //Toolbar
        toolbar = findViewById(R.id.toolbar_tableview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        title = findViewById(R.id.textView_title_dialog_tableview);
        subtitleFromToDate = findViewById(R.id.textView_subtitle_dialog_tableview);
        title.setText("FO Turnover By Department");

        //Activity properties
        sharedPreferences = getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        programProperties = new ProgramProperties(sharedPreferences);
        isOffline = programProperties.isOffline();

        //TableView
        tableView = findViewById(R.id.tableview);
        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
        tableView.setHasFixedWidth(false);
        tableView.setIgnoreSelectionColors(true);
        tableView.setRowHeaderWidth((int) (getResources().getDimension(R.dimen.rowHeaderFOTurnoverReport)));

        //ProgressDialog
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        //TextViewNoData
        textviewNoData = findViewById(R.id.textView_no_data);

        //Number of columnHeaders initialization
        createArrayHeaderColumn();

        //Initialize dates
        Calendar cal = Calendar.getInstance();
        // Moves the calendar to day 1 of the current month. For example, any day in June gives
        // June 1 of that year, while tdate keeps the current moment.
        cal.set(Calendar.DATE, 1);
        String date = DateFormat.format("yyyy-MM-dd", cal).toString();
        try {
            // The yyyy-MM-dd text is parsed with the pattern from getReadDateFormat(). If parsing
            // fails, the exception is only printed and fdate keeps the current time it was created
            // with.
            SimpleDateFormat sdf = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault());
            fdate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        checkUserValidation(); //Check userkey validation
    }

    /**
     * Builds the local key from license number, username and password, hashes it, then polls until
     * checkUserValid has stored a server answer. Only after that answer does it either load data
     * or force a new login.
     */
    public void checkUserValidation(){
        newUserkey = createUserKey(programProperties.getLicenseNr(), programProperties.getUsername(), programProperties.getPassword());
        try {
            newUserkey = sha1(newUserkey);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //Check user userkey validation
        sharedPreferencesEditor.putInt("userkeyChanged", -1);
        programProperties.setUserkeyChanged(-1);
        sharedPreferencesEditor.apply();
        // The runnable first runs with zero delay and then reposts itself every 1000 ms while the
        // flag stays -1. Each such tick calls checkUserValid again, so a slow server can receive
        // several checks.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (programProperties.isUserkeyChanged() != -1){
                    System.out.println("FLAGCa " + programProperties.isUserkeyChanged());
                    // The flag is now 0 or 1, so a server answer or an error has arrived. If the
                    // stored user key matches the local hash, the dialog is shown again because
                    // checkUserValid dismissed it, and loading starts with the department list.
                    if (ProgramMethods.checkUserValid(programProperties.getUserkey(), newUserkey)){
                        progressDialog.show();
                        getDepartmentList();
                    }
                    else {
                        Toast.makeText(FOTurnoverByDepartmentActivity.this, "Password incorrect, Please re login", Toast.LENGTH_SHORT).show();
                        programProperties.setLoggedIn(false);
                        programProperties.setOffline(false);
                        // On a mismatch, all preferences are cleared and only a few keys are
                        // written back. SharedPreferences applies clear() before the puts in the
                        // same edit, so the rewritten keys survive.
                        sharedPreferencesEditor.clear();
                        sharedPreferencesEditor.putBoolean("loggedIn", false);
                        sharedPreferencesEditor.putBoolean("isOffline", false);
                        sharedPreferencesEditor.putBoolean("demoFlagActivated", programProperties.isDemoFlagActivated());
                        sharedPreferencesEditor.putString("licenseNr", programProperties.getLicenseNr());
                        sharedPreferencesEditor.putString("ipaddress", programProperties.getIpaddress());
                        sharedPreferencesEditor.putBoolean("isSVFirstChartRProduction", false);
                        // commit() writes synchronously, so the cleared login state is on disk
                        // before LoginActivity starts and this screen finishes.
                        sharedPreferencesEditor.commit();
                        Intent intent = new Intent(FOTurnoverByDepartmentActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                else{
                    checkUserValid();
                    handler.postDelayed(this, 1000L);
                }
            }
        }, 0);
    }

    /**
     * Builds 16 headers in three groups of five (Day, MTD, YTD), each with nett, service, tax,
     * gross and percent, plus Month Budget at index 15. The indices must match the column switch
     * in onBindCellViewHolder.
     */
    public void createArrayHeaderColumn(){
        mColumnHeaderList =  new ArrayList<>();
        for(int i=0; i<16; i++){
            String stringVal = "";
            if (i == 0) stringVal = "Day Nett";
            else if (i == 1) stringVal = "Service";
            else if (i == 2) stringVal = "Government Tax" ;
            else if (i == 3) stringVal = "Day Gross";
            else if (i == 4) stringVal = "%";
            else if (i == 5) stringVal = "MTD Nett";
            else if (i == 6) stringVal = "Service";
            else if (i == 7) stringVal = "Goverment Tax";
            else if (i == 8) stringVal = "MTD Gross";
            else if (i == 9) stringVal = "%";
            else if (i == 10) stringVal = "YTD Nett";
            else if (i == 11) stringVal = "Service";
            else if (i == 12) stringVal = "Government Tax";
            else if (i == 13) stringVal = "YTD Gross";
            else if (i == 14) stringVal = "%";
            else if (i == 15) stringVal = "Month Budget";
            // Each header id is its index as a string, and add(i, ...) on a fresh list keeps the
            // position equal to that index.
            ColumnHeader mColumnHeader = new ColumnHeader(String.valueOf(i), stringVal);
            mColumnHeaderList.add(i, mColumnHeader);
        }
    }

    /**
     * Needs mRowHeaderList and mCellList to exist already; readDataFOTurnoverByDepartment creates
     * them just before calling this. A null list raises a NullPointerException, which is caught
     * and printed, leaving the table partly filled.
     */
    public void initDataRowTableView(JSONArray dataList){
        try {
            for (int i=0; i<dataList.length(); i++){
                JSONObject dataRow = dataList.getJSONObject(i);
                JSONObject mDataRow = new JSONObject();
                // The row header takes only the article number, description and flag. The flag
                // decides whether the adapter draws it as a gray section row.
                mDataRow.put("header1", dataRow.getString("art-nr"));
                mDataRow.put("header2", dataRow.getString("description"));
                mDataRow.put("flag", dataRow.getString("flag"));
                RowHeader rowHeader = new RowHeader(String.valueOf(i), mDataRow);
                mRowHeaderList.add(rowHeader);
                List<Cell> mCell = new ArrayList<>();
                // All 16 cells of a row share the same full dataRow object. The adapter later
                // picks the field to show from the column index, so no per-column value is stored
                // here.
                for (int j=0; j<16; j++){
                    mCell.add(new Cell("", dataRow));
                }
                mCellList.add(mCell);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Slices one fixed-width line into named fields by character position. For example, art-nr is
     * characters 0–3 (4 wide), description 4–27 (24 wide) and day-nett 28–41 (14 wide). The line
     * must be at least 237 characters long, because month-budget takes everything from 237 to the
     * end. Values keep their padding; the cell binder trims them.
     */
    public void addRowData(JSONObject dataRow, String rawRow){
        try{
            dataRow.put("art-nr", rawRow.substring(0, 4));
            dataRow.put("description", rawRow.substring(4,28));
            dataRow.put("day-nett", rawRow.substring(28,42));
            dataRow.put("day-service", rawRow.substring(42,55));
            dataRow.put("day-tax", rawRow.substring(55,68));
            dataRow.put("day-gross", rawRow.substring(68,82));
            dataRow.put("day-perc", rawRow.substring(82,89));
            dataRow.put("mtd-nett", rawRow.substring(89,106));
            dataRow.put("mtd-service", rawRow.substring(106,121));
            dataRow.put("mtd-tax", rawRow.substring(121,136));
            dataRow.put("mtd-gross", rawRow.substring(136,153));
            dataRow.put("mtd-perc", rawRow.substring(153,160));
            dataRow.put("ytd-nett", rawRow.substring(160,178));
            dataRow.put("ytd-service", rawRow.substring(178,195));
            dataRow.put("ytd-tax", rawRow.substring(195,212));
            dataRow.put("ytd-gross", rawRow.substring(212,230));
            dataRow.put("ytd-perc", rawRow.substring(230,237));
            dataRow.put("month-budget", rawRow.substring(237, rawRow.length()));
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-data text and hides the table, then gets the department list from the asset
     * department.json when offline, or from the Common/getDepartmentList service. Both paths end
     * in readDataDepartmentList.
     */
    public void getDepartmentList(){
        tableView.setVisibility(View.INVISIBLE);
        textviewNoData.setVisibility(View.VISIBLE);
        if (isOffline){
            JSONObject tempJSONObject;
            try {
                InputStream inputStream = getAssets().open("department.json");
                // available() is used as the whole asset size, and a single read() fills the
                // buffer. The bytes are then decoded as UTF-8 into the JSON text.
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                String json = new String(buffer, "UTF-8");
                tempJSONObject = new JSONObject(json);
                readDataDepartmentList(tempJSONObject);
            } catch (JSONException | IOException e){
                e.printStackTrace();
            }
        }
        else {
            // Each call builds its own RequestQueue with no cache and stops it in both callbacks.
            // Queues are therefore not shared between requests.
            BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
            final RequestQueue requestQueue = new RequestQueue(new NoCache(), basicNetwork);
            requestQueue.start();
            String url = programProperties.getWebService() + "Common/getDepartmentList";
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    requestQueue.stop();
                    readDataDepartmentList(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try{
                        // getLocalizedMessage() may be null. requireNonNull turns that into a
                        // NullPointerException, so the generic connection message is shown
                        // instead.
                        Toast.makeText(FOTurnoverByDepartmentActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                    }catch (NullPointerException e){
                        Toast.makeText(FOTurnoverByDepartmentActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                    requestQueue.stop();
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    return headers;
                }
            };
            // DefaultRetryPolicy with max retries 1 and backoff multiplier 1 allows one retry
            // using the same timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, 1, 1));
            requestQueue.add(request);
        }
    }

    /**
     * Expects response.tHoteldpt.t-hoteldpt to be an array. The first entry's num and depart
     * become the range start, and the last entry's become the range end. With entries numbered 1,
     * 2 and 7, the range is 1 to 7, whatever lies between.
     */
    public void readDataDepartmentList(JSONObject response){
        try {
            JSONArray tHoteldpt = response.getJSONObject("response").getJSONObject("tHoteldpt").getJSONArray("t-hoteldpt");
            // An empty array makes getJSONObject(0) throw JSONException. The catch then only
            // dismisses the dialog, and no report request is made.
            fromDept = tHoteldpt.getJSONObject(0).getInt("num");
            toDept = tHoteldpt.getJSONObject(tHoteldpt.length()-1).getInt("num");
            fromDeptName = tHoteldpt.getJSONObject(0).getString("depart");
            toDeptName = tHoteldpt.getJSONObject(tHoteldpt.length()-1).getString("depart");
            getDataFOTurnoverByDepartment();
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Computes the year start from tdate, updates the subtitle, then loads the report from
     * fo_turnover_by_department.json when offline, or from the FrontOffice turnover service. Both
     * paths end in readDataFOTurnoverByDepartment.
     */
    public void getDataFOTurnoverByDepartment(){
        //INITIATE FIRST DATE FIRST DATE OF YEAR
        Calendar cal = Calendar.getInstance();
        cal.setTime(tdate);
        // Setting the day to 1 and the month to January gives January 1 of tdate's year; for
        // example, any date in March gives January 1 of that year. The text is then parsed back
        // with the read-date pattern, and on failure firstDate keeps its previous value.
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.MONTH, 0);
        String date = DateFormat.format("yyyy-MM-dd", cal).toString();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault());
            firstDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println("firstDate : " + firstDate);
        System.out.println("fdate     :" + fdate);
        System.out.println("tdate     :" + tdate);

        tableView.setVisibility(View.INVISIBLE);
        textviewNoData.setVisibility(View.VISIBLE);
        // The subtitle shows fdate and tdate in the display date pattern, separated by a dash.
        subtitleFromToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate) + " - " + new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));
        if (isOffline){
            JSONObject tempJSONObject;
            try {
                InputStream inputStream = getAssets().open("fo_turnover_by_department.json");
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                String json = new String(buffer, "UTF-8");
                tempJSONObject = new JSONObject(json);
                readDataFOTurnoverByDepartment(tempJSONObject);
            } catch (JSONException | IOException e){
                e.printStackTrace();
            }
        }
        else {
            BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
            final RequestQueue requestQueue = new RequestQueue(new NoCache(), basicNetwork);
            requestQueue.start();
            String url  = programProperties.getWebService() + "Report/FrontOffice/FOTurnoverByDepartment";
            JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    requestQueue.stop();
                    readDataFOTurnoverByDepartment(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try{
                        Toast.makeText(FOTurnoverByDepartmentActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                    }catch (NullPointerException e){
                        Toast.makeText(FOTurnoverByDepartmentActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                    requestQueue.stop();
                }
            }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    headers.put("fromDept", String.valueOf(fromDept));
                    headers.put("toDept", String.valueOf(toDept));
                    // Locale.US keeps the date digits ASCII whatever the device locale is. The
                    // header named fromDate carries firstDate (the year start), and the header
                    // named firstDate carries fdate (the period start).
                    headers.put("fromDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(firstDate));
                    headers.put("firstDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(fdate));
                    headers.put("toDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(tdate));
                    headers.put("totVatFlag", String.valueOf(dispTotVATFlag));

                    return headers;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, 1, 1));
            requestQueue.add(request);
        }
    }

    /**
     * Rebuilds the column headers, row headers, cells and dataList from scratch, so a reload never
     * appends to the old table. Then it installs a new adapter, fills it and switches from the
     * no-data text to the table.
     */
    public void readDataFOTurnoverByDepartment(JSONObject response){
        try {
            createArrayHeaderColumn();
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();
            dataList = new JSONArray();
            // Expects response.outputList.output-list to be an array whose items each have an STR
            // line and a flag.
            JSONArray output_list = response.getJSONObject("response").getJSONObject("outputList").getJSONArray("output-list");
            for (int i=0; i<output_list.length(); i++){
                String rawRow = output_list.getJSONObject(i).getString("STR");
                String flag = output_list.getJSONObject(i).getString("flag");
                dataRow = new JSONObject(); sectionData = new JSONObject();
                // A section row keeps only the description, from characters 8 to 26 of its line.
                // All numeric fields are set to empty strings, so its cells render blank and
                // getString in the binder still finds every key.
                if (flag.equals("*")){ //Section row: description only
                    dataRow.put("flag", flag);
                    dataRow.put("art-nr","");
                    dataRow.put("description", rawRow.substring(8,27));
                    dataRow.put("day-nett", "");
                    dataRow.put("day-service", "");
                    dataRow.put("day-tax", "");
                    dataRow.put("day-gross", "");
                    dataRow.put("day-perc", "");
                    dataRow.put("mtd-nett", "");
                    dataRow.put("mtd-service", "");
                    dataRow.put("mtd-tax", "");
                    dataRow.put("mtd-gross", "");
                    dataRow.put("mtd-perc", "");
                    dataRow.put("ytd-nett", "");
                    dataRow.put("ytd-service", "");
                    dataRow.put("ytd-tax", "");
                    dataRow.put("ytd-gross", "");
                    dataRow.put("ytd-perc", "");
                    dataRow.put("month-budget", "");
                    dataList.put(dataRow);
                }
                else if (flag.equals("**")){
                    dataRow.put("flag", flag);
                    addRowData(dataRow, rawRow);
                    dataList.put(dataRow);
                }
                else if (flag.equals("***")){
                    dataRow.put("flag", flag);
                    addRowData(dataRow, rawRow);
                    dataList.put(dataRow);
                }
                else{
                    dataRow.put("flag", flag);
                    addRowData(dataRow, rawRow);
                    dataList.put(dataRow);
                }
            }
            // Row headers and cells are built from dataList in the same order, so row i of
            // mRowHeaderList lines up with row i of mCellList.
            initDataRowTableView(dataList);
            // The new adapter also serves as the table listener. Its click callbacks are empty, so
            // row and cell taps do nothing.
            tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
            tableView.setTableViewListener(tableViewAdapter);
            tableView.setAdapter(tableViewAdapter);
            tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);
            textviewNoData.setVisibility(View.GONE);
            tableView.setVisibility(View.VISIBLE);

            //Init size of Cell Layout
            tableView.setColumnWidth(0, 400);
            // Widens columns 0, 1, 3, 5, 6, 8, 10, 11 and 13 to 400 pixels. The other columns keep
            // the width from wrap-content binding.
            tableView.setColumnWidth(1, 400);
            tableView.setColumnWidth(3, 400);
            tableView.setColumnWidth(5, 400);
            tableView.setColumnWidth(6, 400);
            tableView.setColumnWidth(8, 400);
            tableView.setColumnWidth(10, 400);
            tableView.setColumnWidth(11, 400);
            tableView.setColumnWidth(13, 400);
            tableView.invalidate();

            progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the Validation/checkUserKey service whether the stored key was replaced. It writes the
     * answer into the userkeyChanged flag that the poll in checkUserValidation waits on: 0 when
     * the key changed, 1 when it did not, and 1 on any parse or network error.
     */
    public void checkUserValid(){
        progressDialog.show();
        final BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
        final RequestQueue requestQueue = new RequestQueue(new NoCache(), basicNetwork);
        requestQueue.getCache().clear();
        requestQueue.start();
        String url = programProperties.getWebService() + "Validation/checkUserKey";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.getCache().clear();
                requestQueue.stop();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                try {
                    boolean userkeyChanged = response.getJSONObject("response").getBoolean("userkeyChanged");
                    // Both the preference and ProgramProperties get the same value: 0 when
                    // userkeyChanged is true and 1 when it is false. The two expressions are
                    // written differently but are equivalent.
                    editor.putInt("userkeyChanged", userkeyChanged ? 0 : 1);
                    programProperties.setUserkeyChanged( ((!userkeyChanged) ? 1 : 0) );
                    editor.apply();
                    // When the server says the key changed, it replaces the stored user key with
                    // newUserKey. The poll then compares this new key with the local hash.
                    if (userkeyChanged){
                        String newUserkey = response.getJSONObject("response").getString("newUserKey");
                        programProperties.setUserkey(newUserkey);
                        editor.putString("userkey", newUserkey);
                        editor.apply();
                    }

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    editor.putInt("userkeyChanged", 1);
                    programProperties.setUserkeyChanged(1);
                    editor.apply();
                }

            }
        }, new Response.ErrorListener() {
            // A network error counts as "not changed" (1). This ends the polling, and the stored
            // key is compared as it is.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                sharedPreferencesEditor.putInt("userkeyChanged", 1);
                programProperties.setUserkeyChanged(1);
                sharedPreferencesEditor.apply();
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        }){
            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> headers = new HashMap<>();
                // Sends the user initials, license number and current user key as headers so the
                // server can decide whether the key is out of date.
                headers.put("userInit", programProperties.getUserinit());
                headers.put("licenseNumber", programProperties.getLicenseNr());
                headers.put("oldUserKey", programProperties.getUserkey());
                return headers;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, 1, 1));
        requestQueue.add(request);
    }

    /**
     * Runs when the options screen closes. Only request code 0 with RESULT_OK reloads the data; it
     * copies back the chosen dates, departments and VAT flag.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        progressDialog.show();
        tableView.scrollToColumnPosition(0);
        if (requestCode == REQUEST_INTENT_OPTION && resultCode == RESULT_OK){
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();
            // setTime changes the existing Date objects, so fdate and tdate are the same instances
            // that firstDate's calculation and the subtitle read.
            fdate.setTime(data.getLongExtra("fromDate", -1));
            tdate.setTime(data.getLongExtra("toDate", -1));
            fromDept = data.getIntExtra("fromDept", fromDept);
            toDept = data.getIntExtra("toDept", toDept);
            fromDeptName = data.getStringExtra("fromDeptName");
            toDeptName = data.getStringExtra("toDeptName");
            // Keeps the range ascending by swapping numbers and names together. For example, a
            // range from 5 to 2 becomes 2 to 5.
            if( fromDept > toDept){
                int temInt = fromDept;
                String temString = fromDeptName;
                fromDept = toDept;
                fromDeptName = toDeptName;
                toDept = temInt;
                toDeptName = temString;
            }
            dispTotVATFlag = data.getBooleanExtra("dispTotVATFlag", dispTotVATFlag);
            getDataFOTurnoverByDepartment();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The option item sends the current range and flag to the options screen for editing. The
     * refresh item reloads the report with the current values unchanged.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menu_item_option:
                Intent intent = new Intent(FOTurnoverByDepartmentActivity.this, FOTurnoverByDepartmentOptionsActivity.class);
                // Dates travel as epoch milliseconds and are read back with getLongExtra in
                // onActivityResult.
                intent.putExtra("fromDate", fdate.getTime());
                intent.putExtra("toDate", tdate.getTime());
                intent.putExtra("fromDept", fromDept);
                intent.putExtra("toDept", toDept);
                intent.putExtra("fromDeptName", fromDeptName);
                intent.putExtra("toDeptName", toDeptName);
                intent.putExtra("dispTotVATFlag", dispTotVATFlag);
                startActivityForResult(intent, REQUEST_INTENT_OPTION);
                return true;
            case R.id.menu_item_option_refresh:
                mRowHeaderList = new ArrayList<>();
                mCellList = new ArrayList<>();
                progressDialog.show();
                tableView.scrollToColumnPosition(0);
                tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
                getDataFOTurnoverByDepartment();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The up arrow just closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        FOTurnoverByDepartmentActivity.this.finish();
        return true;
    }

    /**
     * Draws the table. Row headers show article number and description, and each cell reads one
     * field of the shared row JSON chosen by its column index. Rows flagged "*" get a gray section
     * background in both the header and the cells.
     */
    private class MyTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> implements ITableViewListener {

        private MyTableViewAdapter(Context context) {
            super(context);
        }

        /* Row Header*/
        @Override
        public void onBindRowHeaderViewHolder(AbstractViewHolder abstractViewHolder, Object o, int i) {
            RowHeader rowHeader = (RowHeader) o;
            RowHeaderViewHolder rowHeaderViewHolder=(RowHeaderViewHolder) abstractViewHolder;
            try{
                // The stored data is turned into a string and parsed back into a new JSONObject.
                // Missing keys or null data are caught and printed, leaving the holder unchanged.
                JSONObject mData = new JSONObject(rowHeader.getData().toString());
                rowHeaderViewHolder.row_header_textview.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                rowHeaderViewHolder.row_header_textview2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                rowHeaderViewHolder.row_header_textview.setPadding(3, 0, 0, 0);
                rowHeaderViewHolder.row_header_textview2.setPadding(0,0,3,0);
                // A section row shows its description alone in bold white on gray and hides the
                // second text view. Holders are recycled, so the else branch must restore every
                // property set here.
                if (mData.getString("flag").equals("*")){
                    rowHeaderViewHolder.row_header_textview.setText(mData.getString("header2"));
                    rowHeaderViewHolder.row_header_textview.setTypeface(Typeface.DEFAULT_BOLD);
                    rowHeaderViewHolder.row_header_textview.setTextColor(Color.WHITE);
                    rowHeaderViewHolder.row_header_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                    rowHeaderViewHolder.row_header_textview2.setVisibility(View.GONE);
                    rowHeaderViewHolder.row_header_textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.0f));
                    rowHeaderViewHolder.row_header_textview2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                }
                else{
                    rowHeaderViewHolder.row_header_textview.setText(mData.getString("header1"));
                    rowHeaderViewHolder.row_header_textview2.setText(mData.getString("header2"));
                    rowHeaderViewHolder.row_header_textview.setTypeface(Typeface.DEFAULT);
                    rowHeaderViewHolder.row_header_textview.setTextColor(Color.BLACK);
                    rowHeaderViewHolder.row_header_container.setBackgroundResource(R.color.colorWhite);
                    rowHeaderViewHolder.row_header_textview2.setVisibility(View.VISIBLE);
                    // Weights 3.0 and 1.0 match the two corner labels in onCreateCornerView, so
                    // the row-header columns line up with the corner captions.
                    rowHeaderViewHolder.row_header_textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f));
                    rowHeaderViewHolder.row_header_textview2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                }
            }catch (NullPointerException | JSONException e){
                e.printStackTrace();
            }
        }

        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup viewGroup, int i) {
            // Inflates with the application context rather than the activity context.
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_header_layout, viewGroup, false);
            return new RowHeaderViewHolder(layout);
        }

        /* Data*/
        @Override
        public AbstractViewHolder onCreateCellViewHolder(ViewGroup viewGroup, int i) {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cell_layout, viewGroup, false);
            return new CellViewHolder(layout);
        }

        @Override
        public void onBindCellViewHolder(AbstractViewHolder abstractViewHolder, Object o, int i, int i1) {
            Cell cell = (Cell) o;
            CellViewHolder cellViewHolder = (CellViewHolder) abstractViewHolder;
            //Align text to right
            cellViewHolder.cell_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // Text and background are reset first because recycled holders may still show a
            // previous row's values.
            cellViewHolder.cell_container.setBackgroundResource(R.color.colorWhite);
            cellViewHolder.cell_textview.setText("");
            try{
                // The column index i picks which field to show, following the order of the header
                // names in createArrayHeaderColumn. trim() removes the fixed-width padding left by
                // addRowData.
                JSONObject mData = new JSONObject(cell.getData().toString());
                if (i == 0) cellViewHolder.cell_textview.setText(mData.getString("day-nett").trim());
                else if (i == 1) cellViewHolder.cell_textview.setText(mData.getString("day-service").trim());
                else if (i == 2) cellViewHolder.cell_textview.setText(mData.getString("day-tax").trim());
                else if (i == 3) cellViewHolder.cell_textview.setText(mData.getString("day-gross").trim());
                else if (i == 4) cellViewHolder.cell_textview.setText(mData.getString("day-perc").trim());
                else if (i == 5) cellViewHolder.cell_textview.setText(mData.getString("mtd-nett").trim());
                else if (i == 6) cellViewHolder.cell_textview.setText(mData.getString("mtd-service").trim());
                else if (i == 7) cellViewHolder.cell_textview.setText(mData.getString("mtd-tax").trim());
                else if (i == 8) cellViewHolder.cell_textview.setText(mData.getString("mtd-gross").trim());
                else if (i == 9) cellViewHolder.cell_textview.setText(mData.getString("mtd-perc").trim());
                else if (i == 10) cellViewHolder.cell_textview.setText(mData.getString("ytd-nett").trim());
                else if (i == 11) cellViewHolder.cell_textview.setText(mData.getString("ytd-service").trim());
                else if (i == 12) cellViewHolder.cell_textview.setText(mData.getString("ytd-tax").trim());
                else if (i == 13) cellViewHolder.cell_textview.setText(mData.getString("ytd-gross").trim());
                else if (i == 14) cellViewHolder.cell_textview.setText(mData.getString("ytd-perc").trim());
                else if (i == 15) cellViewHolder.cell_textview.setText(mData.getString("month-budget").trim());

                // Section rows get gray cells to match their gray row header, and all other rows
                // get white cells.
                if (mData.getString("flag").equals("*")){
                    cellViewHolder.cell_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                }
                else {
                    cellViewHolder.cell_container.setBackgroundResource(R.color.colorWhite);
                }
            }catch (JSONException | NullPointerException e){
                e.printStackTrace();
            }

            //Layout size based on length of text
            cellViewHolder.itemView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // The wrap-content width is set just before this call, so each cell sizes to its text
            // except where setColumnWidth has fixed a width.
            cellViewHolder.cell_textview.requestLayout();
        }

        /* header Column */
        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup viewGroup, int i) {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.column_header_layout, viewGroup, false);
            return new ColumnHeaderViewHolder(layout, tableView );
        }

        @Override
        public void onBindColumnHeaderViewHolder(AbstractViewHolder abstractViewHolder, Object o, int i) {
            ColumnHeader columnHeader = (ColumnHeader) o;
            ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) abstractViewHolder;
            // The header id is unused for display; only the name stored as data is shown.
            columnHeaderViewHolder.column_header_textview.setText(columnHeader.getData().toString());
            columnHeaderViewHolder.column_header_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            columnHeaderViewHolder.column_header_textview.requestLayout();
        }

        /* Corner View */
        @Override
        public View onCreateCornerView() {
            // Builds the top-left corner with two bold white labels, weighted 3.0 and 1.0, above
            // the row-header column.
            RelativeLayout corner_layout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.corner_layout, tableView, false);
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            TextView headerTitle1 = new TextView(getApplicationContext());
            headerTitle1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f));
            headerTitle1.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            headerTitle1.setTypeface(Typeface.DEFAULT_BOLD);
            headerTitle1.setTextSize(10);
            headerTitle1.setTextColor(Color.WHITE);
            headerTitle1.setText(" Art. Nr.");
            TextView headerTitle2 = new TextView(getApplicationContext());
            headerTitle2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            headerTitle2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            headerTitle2.setTypeface(Typeface.DEFAULT_BOLD);
            headerTitle2.setTextSize(10);
            headerTitle2.setTextColor(Color.WHITE);
            headerTitle2.setText("Description ");
            linearLayout.addView(headerTitle1);
            linearLayout.addView(headerTitle2);
            corner_layout.addView(linearLayout);
            return corner_layout;
        }

        /**
         * A single view type is used for cells and both kinds of header.
         */
        @Override
        public int getCellItemViewType(int i) {
            //implement if adapter contains different data type
            return 0;
        }

        @Override
        public int getColumnHeaderItemViewType(int i) {
            //implement if adapter contains different data type
            return 0;
        }

        @Override
        public int getRowHeaderItemViewType(int i) {
            //implement if adapter contains different data type
            return 0;
        }

        @Override
        public void onCellClicked(RecyclerView.ViewHolder viewHolder, int i, int i1) {

        }

        @Override
        public void onCellLongPressed(RecyclerView.ViewHolder viewHolder, int i, int i1) {

        }

        @Override
        public void onColumnHeaderClicked(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onColumnHeaderLongPressed(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public void onRowHeaderClicked(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onRowHeaderLongPressed(RecyclerView.ViewHolder viewHolder, int i) {

        }
    }

    /**
     * Puts a '#' before every character of the license number followed by the upper-cased username
     * and password, and ends with one more '#'. For example, license "12", user "ab" and password
     * "x" give "12ABX", which becomes "#1#2#A#B#X#".
     */
    public static String createUserKey(String licenseNumber, String username, String password){
        String userCode = licenseNumber + username.toUpperCase() +  password.toUpperCase();
        String userKey = "";
        for (int i=0; i<userCode.length(); i++){
            userKey = userKey + "#" + userCode.charAt(i);
        }
        userKey = userKey + "#";
        return userKey;
    }

    /**
     * Hashes the input with SHA-1 and returns it as uppercase hex. getBytes() uses the platform
     * default charset, which is UTF-8 on Android.
     */
    public static String sha1(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest mDigest = null;
        try {
            mDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        mDigest.reset();
        byte[] result = mDigest.digest(input.getBytes());
        // SHA-1 gives 20 bytes, so the pattern is "%040X". BigInteger with sign 1 treats the bytes
        // as positive, and the zero padding keeps all 40 hex digits even when the digest starts
        // with zero bytes.
        return String.format("%0" + (result.length*2) + "X", new BigInteger(1, result));
    }
}
