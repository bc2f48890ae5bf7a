/*
 * Shows a daily operation report as a scrollable table with seven numeric columns and a
 * description row header. On start and on refresh, checkUserValidation builds a SHA-1 key from the
 * stored license number, username and password. It then polls checkUserValid each second until the
 * server says whether the stored user key changed, and only then compares keys to either fetch the
 * report or log the user out. getDailyOperationReport loads the report from a bundled asset when
 * offline or from the web service otherwise. readDailyOperationReport cuts each fixed-width text
 * line into named fields and gives the rows to the table adapter. The fdate, tdate and sortType
 * fields are shared by the request headers, the options-screen round trip and the cell styling, so
 * they must be set before a fetch starts.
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
import java.text.NumberFormat;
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
import seldefen.com.vhpdashboard.options.DailyOperationReportOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;

/**
 * Holds the report state across the validation poll, the network callbacks and the options screen.
 * The listeners and the polling runnable run on the main thread, while Volley calls getHeaders on
 * its network thread when it sends the request.
 */
public class DailyOperationReportActivity extends AppCompatActivity {

    /**
     * Preferences named dashboardPref; ProgramProperties reads them, and the poll flag and the new
     * user key are written both here and into programProperties so the two stay in step.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Shared editor used by the validation and logout paths; the success listener in
     * checkUserValid makes its own editor instead.
     */
    private SharedPreferences.Editor sharedPreferencesEditor;

    private TableView tableView;
    TextView title;
    TextView subtitleFromToDate;

    /**
     * In-memory view of the preferences. The poll loop reads the flag from this object, not from
     * the preferences, so each write to the editor is mirrored by a setter call here.
     */
    private ProgramProperties programProperties;

    /**
     * Normalised rows built by readDailyOperationReport, one JSON object per output line, each
     * with a flag, a description and seven column strings.
     */
    JSONArray dataList = new JSONArray();

    private ProgressDialog progressDialog;

    Toolbar toolbar;

    /**
     * Start of the reporting range, moved to the first day of tdate's month by onCreate or
     * setFromDate before a fetch.
     */
    Date fdate = new Date();
    /**
     * End of the reporting range; starts as the current time and is changed in place to the date
     * returned by the options screen.
     */
    Date tdate = new Date();

    /**
     * Request code for the options screen, matched again in onActivityResult.
     */
    int REQUEST_INTENT_OPTION = 0;

    /**
     * Read once in onCreate; true makes getDailyOperationReport use the bundled asset instead of
     * the web service.
     */
    boolean isOffline;

    /**
     * Sent as the sorttype header and passed to the options screen. 1 styles rows flagged header
     * as section rows, 2 styles rows flagged nullrow, and any other value leaves cell and row
     * styling untouched.
     */
    int sortType = 1;

    /**
     * Shown while a fetch is pending or after a parse failure, hidden once the table has rows.
     */
    TextView textviewNoData;

    /**
     * Uppercase hex SHA-1 of createUserKey's output, recomputed before each validation and
     * compared with the stored user key.
     */
    String newUserkey = "";

    MyTableViewAdapter tableViewAdapter;

    /**
     * Rebuilt on every read; row i's header and all seven cells in row i wrap the same JSON row
     * object.
     */
    private List<RowHeader> mRowHeaderList;
    private List<ColumnHeader> mColumnHeaderList;
    private List<List<Cell>> mCellList;

    /**
     * Sets up the toolbar, the table and a modal progress dialog, then starts validation, which
     * leads to the first fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can't be requested once content
        // is set.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_table_view_report);

        sharedPreferences = getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();

        programProperties = new ProgramProperties(sharedPreferences);

        toolbar = findViewById(R.id.toolbar_tableview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        title = findViewById(R.id.textView_title_dialog_tableview);
        subtitleFromToDate = findViewById(R.id.textView_subtitle_dialog_tableview);
        title.setText("Daily Operation Report");

        isOffline = programProperties.isOffline();

        tableView = findViewById(R.id.tableview);

        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());

        // Columns size to their content; the bind methods set each item to WRAP_CONTENT to match.
        tableView.setHasFixedWidth(false);
        // Taps don't recolour cells, so the flag-based backgrounds set in the bind methods stay
        // visible.
        tableView.setIgnoreSelectionColors(true);

        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user waits; the read and error paths below dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        textviewNoData = findViewById(R.id.textView_no_data);

        // Starts the range at the first of the current month: the day is forced to 1, written as
        // yyyy-MM-dd, then parsed back with the configured read format. On the 17th of a month,
        // fdate becomes the 1st of that month while tdate keeps the current time.
        Calendar primaryDate = Calendar.getInstance();
        primaryDate.set(Calendar.DAY_OF_MONTH, 1);

        String stringDate = DateFormat.format("yyyy-MM-dd",primaryDate).toString();

        try {
            fdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(stringDate);
        } catch (ParseException e) {
            // If the parse fails, fdate keeps its initial value, the current time.
            e.printStackTrace();
        }

        // The report is requested only from inside the validation poll loop, never directly from
        // here.
        checkUserValidation();
    }

    /**
     * Recomputes the local key and marks the server check as pending with -1, then polls on the
     * main thread. While the flag stays -1 it fires checkUserValid and re-posts itself after 1000
     * ms. Once a listener sets 0 or 1, it compares keys and either fetches the report or logs out.
     */
    public void checkUserValidation(){
        newUserkey = createUserKey(programProperties.getLicenseNr(),programProperties.getUsername(),programProperties.getPassword());
        try {
            // If hashing throws, newUserkey keeps the unhashed text from createUserKey.
            newUserkey = sha1(newUserkey);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The -1 goes into programProperties before posting because the runnable reads it there; a
        // leftover 0 or 1 from an earlier check would skip the server call.
        sharedPreferencesEditor.putInt("userkeyChanged", -1);
        programProperties.setUserkeyChanged(-1);
        sharedPreferencesEditor.apply();

        final Handler handler = new Handler();
        // Delay 0 runs the first check on the next pass of the main looper, after the current
        // method returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(programProperties.isUserkeyChanged() == -1)
                {
                    // Each tick while the flag is still -1 sends a fresh request, so an answer
                    // slower than one second is followed by more requests; the first answer to set
                    // the flag ends the loop.
                    checkUserValid();
                    // Re-posting this same runnable keeps the loop alive; it stops only by
                    // reaching the else branch.
                    handler.postDelayed(this, 1000);
                }
                else {
                    System.out.println("FLAGCa " + programProperties.isUserkeyChanged());
                    // Reached with the flag at 0 or 1; the stored key may already have been
                    // replaced by checkUserValid, and the result of this comparison picks fetch or
                    // logout.
                    if(ProgramMethods.checkUserValid(programProperties.getUserkey(), newUserkey)){
                        // Shown again because checkUserValid's listeners dismiss the dialog.
                        progressDialog.show();
                        getDailyOperationReport();
                    }else {
                        Toast.makeText(DailyOperationReportActivity.this, "Password incorrect, Please re login", Toast.LENGTH_SHORT).show();

                        programProperties.setLoggedIn(false);
                        programProperties.setOffline(false);

                        // Wipes every stored preference, then writes back only the logged-out
                        // flags and a few settings that survive logout.
                        sharedPreferencesEditor.clear();
                        sharedPreferencesEditor.putBoolean("loggedIn", false);
                        sharedPreferencesEditor.putBoolean("isOffline", false);
                        sharedPreferencesEditor.putBoolean("demoFlagActivated", programProperties.isDemoFlagActivated());
                        sharedPreferencesEditor.putString("licenseNr", programProperties.getLicenseNr());
                        sharedPreferencesEditor.putString("ipaddress", programProperties.getIpaddress());
                        sharedPreferencesEditor.putBoolean("isSVFirstChartRProduction", false);
                        // commit writes synchronously, so the values are stored before
                        // LoginActivity starts.
                        sharedPreferencesEditor.commit();

                        Intent logout = new Intent(DailyOperationReportActivity.this, LoginActivity.class);
                        startActivity(logout);
                        // Finishing removes this screen, so back from the login screen doesn't
                        // return to the report.
                        finish();
                    }
                }
            }
        }, 0);
    }

    /**
     * Builds the seven fixed column headers with ids 0 to 6. Their order must match the
     * columnPosition branches in onBindCellViewHolder and the field names filled in
     * readDailyOperationReport.
     */
    public void createArrayHeaderColumn(){
        mColumnHeaderList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            String header = "";
            if(i == 0){ header = "Today Nett"; }
            else if(i == 1){ header = "Month To Date"; }
            else if(i == 2){ header = "MTD Budget"; }
            else if(i == 3){ header = "Year To Date"; }
            else if(i == 4){ header = "Last-Mon MTD"; }
            else if(i == 5){ header = "Last Year MTD"; }
            else if(i == 6){ header = "Last Year YTD"; }

            ColumnHeader columnHeader = new ColumnHeader(String.valueOf(i), header);
            // Inserting at index i on a list of size i appends.
            mColumnHeaderList.add(i, columnHeader);
        }
    }

    /**
     * Appends one row header and seven cells per JSON row. Each cell gets the whole row object
     * plus its column id, and onBindCellViewHolder picks the field by column position. Both lists
     * must already exist; readDailyOperationReport creates them just before calling this.
     */
    public void initDataRowTableView(JSONArray jsonArray){
        try{
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject rowData = jsonArray.getJSONObject(i);

                RowHeader rowHeader = new RowHeader(String.valueOf(i), rowData);
                mRowHeaderList.add(rowHeader);

                List<Cell> list = new ArrayList<>();
                for (int j = 0; j < 7; j++) {
                    Cell cell = new Cell(String.valueOf(j), rowData);
                    list.add(cell);
                }
                mCellList.add(list);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves fdate to the first day of tdate's month with the same format-then-parse round trip as
     * onCreate; a tdate on the 20th gives an fdate on the 1st of the same month and year.
     */
    public void setFromDate(){
        Calendar primaryDate = Calendar.getInstance();
        primaryDate.setTime(tdate);
        primaryDate.set(Calendar.DAY_OF_MONTH, 1);

        String stringDate = DateFormat.format("yyyy-MM-dd",primaryDate).toString();
        try {
            fdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes tdate into the subtitle and hides the table behind the no-data label. It then loads
     * the report either synchronously from assets or asynchronously over HTTP; both paths end in
     * readDailyOperationReport, which reveals the table.
     */
    public void getDailyOperationReport(){
        subtitleFromToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tdate));
        tableView.setVisibility(View.INVISIBLE);
        textviewNoData.setVisibility(View.VISIBLE);

        if(isOffline){
            // parse JSONdummy
            try {
                // Reads the asset into one buffer sized by available(), then decodes the bytes as
                // UTF-8 before parsing.
                InputStream is = getAssets().open("daily_operation_report.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");
                final JSONObject response = new JSONObject(json);
                readDailyOperationReport(response);
            } catch (JSONException | IOException e) {
                // An unreadable or malformed asset leaves the no-data label showing.
                e.printStackTrace();
            }
        }
        else {
            // Set up the network to use HttpURLConnection as the HTTP client.
            BasicNetwork network = new BasicNetwork(new HurlStack());

            // Instantiate the RequestQueue without a cache.
            final RequestQueue requestQueue = new RequestQueue(new NoCache(), network);

            // Start the queue
            requestQueue.start();

            // Endpoint built from the configured web-service base; the report parameters travel as
            // HTTP headers in getHeaders, not in the URL.
            String url = programProperties.getWebService() + "Report/FrontOffice/DailyOperationReport";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Each fetch owns its queue, so the queue is stopped once the single
                            // response arrives.
                            requestQueue.stop();
                            readDailyOperationReport(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // getLocalizedMessage can be null; requireNonNull turns that into a
                        // NullPointerException so the catch shows a generic message instead.
                        Toast.makeText(DailyOperationReportActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                    }
                    catch (NullPointerException e){
                        Toast.makeText(DailyOperationReportActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                    }
                    error.printStackTrace();
                    progressDialog.dismiss();
                    requestQueue.stop();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("inputUsername",programProperties.getUsername());
                    headers.put("inputUserkey",programProperties.getUserkey());
                    // Locale.US keeps the date text from following the device locale's digits and
                    // month names.
                    headers.put("fromDate",new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(fdate));
                    headers.put("toDate",new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(tdate));
                    // Flags are sent as the text true or false.
                    headers.put("shortFlag", String.valueOf(false));
                    headers.put("longDigit", String.valueOf(true));
                    headers.put("sorttype", String.valueOf(sortType));

                    return headers;
                }
            };
            // Timeout from ProgramProperties, one retry and backoff multiplier 1, so the single
            // retry waits twice the first timeout.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, 1, 1));
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Rebuilds all table data from scratch: fresh header, row and cell lists, then one normalised
     * JSON row per line under response, outputList, output-list. Each line has an STR text and a
     * flag; the flag picks one of four row kinds, and the text is cut at fixed character positions
     * into a description and seven value columns.
     */
    public void readDailyOperationReport(JSONObject response){
        try {
            createArrayHeaderColumn();
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();
            dataList = new JSONArray();

            JSONArray outputArr = response.getJSONObject("response").getJSONObject("outputList").getJSONArray("output-list");
            for (int i = 0; i < outputArr.length(); i++) {
                String output = outputArr.getJSONObject(i).getString("STR");
                String flag = outputArr.getJSONObject(i).getString("flag");

                JSONObject data = new JSONObject();
                // '*' marks a section heading: only the first 24 characters are kept as its
                // description, so STR must be at least 24 characters long. Every value column is
                // empty, so its cells bind blank.
                if(flag.equals("*")){
                    data.put("flag", "header");
                    data.put("description", output.substring(0, 24));
                    data.put("today-nett", "");
                    data.put("month-to-date", "");
                    data.put("mtd-budget", "");
                    data.put("year-to-date", "");
                    data.put("last-mon-mtd", "");
                    data.put("last-year-mtd", "");
                    data.put("last-year-ytd", "");
                }
                else if(flag.equals("***")){
                    data.put("flag", "gtotal");
                    data.put("description", "Grand Total");
                    // Slice widths are 11, 12, 12, 14, 12 and 12 characters, and the last column
                    // takes whatever follows position 97; for a 109-character line, last-year-ytd
                    // is characters 97 to 108.
                    data.put("today-nett", output.substring(24, 35));
                    data.put("month-to-date", output.substring(35, 47));
                    data.put("mtd-budget", output.substring(47, 59));
                    data.put("year-to-date", output.substring(59, 73));
                    data.put("last-mon-mtd", output.substring(73, 85));
                    data.put("last-year-mtd", output.substring(85, 97));
                    data.put("last-year-ytd", output.substring(97, output.length()));
                }
                else if(output.equals("")){
                    data.put("flag", "nullrow");
                    data.put("description","");
                    data.put("today-nett", "");
                    data.put("month-to-date", "");
                    data.put("mtd-budget", "");
                    data.put("year-to-date", "");
                    data.put("last-mon-mtd", "");
                    data.put("last-year-mtd", "");
                    data.put("last-year-ytd", "");
                }
                else {
                    data.put("flag", "");
                    data.put("description", output.substring(0, 24));
                    data.put("today-nett", output.substring(24, 35));
                    data.put("month-to-date", output.substring(35, 47));
                    data.put("mtd-budget", output.substring(47, 59));
                    data.put("year-to-date", output.substring(59, 73));
                    data.put("last-mon-mtd", output.substring(73, 85));
                    data.put("last-year-mtd", output.substring(85, 97));
                    data.put("last-year-ytd", output.substring(97, output.length()));
                }

                dataList.put(data);
            }

            /// ROW
            initDataRowTableView(dataList);

            // A fresh adapter for each read, registered as listener and adapter before setAllItems
            // hands it the new data.
            tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
            tableView.setTableViewListener(tableViewAdapter);
            tableView.setAdapter(tableViewAdapter);
            // The lists must line up: one row header and one seven-entry cell list per row,
            // matching the seven column headers.
            tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);

            textviewNoData.setVisibility(View.GONE);
            tableView.setVisibility(View.VISIBLE);
            tableView.invalidate();
            progressDialog.dismiss();

        } catch (JSONException e) {
            // On a JSON error the table stays hidden and the no-data label stays shown.
            e.printStackTrace();
            progressDialog.dismiss();
        }

    }

    /**
     * Asks the server whether the stored user key is still current and turns the answer into the
     * poll flag. A changed key stores 0 plus the returned new key, and an unchanged key stores 1.
     * A malformed answer or a network error also stores 1, so any outcome ends the poll loop in
     * checkUserValidation.
     */
    public void checkUserValid(){
        progressDialog.show();

        // Set up the network to use HttpURLConnection as the HTTP client.
        BasicNetwork network = new BasicNetwork(new HurlStack());

        // Instantiate the RequestQueue without a cache.
        final RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
        requestQueue.getCache().clear();
        // Start the queue
        requestQueue.start();

        String url = programProperties.getWebService() + "Validation/checkUserKey";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.getCache().clear();
                        requestQueue.stop();

                        // This local editor shadows the field; both write to the same preferences.
                        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                        try {
                            boolean userkeyChanged = response.getJSONObject("response").getBoolean("userkeyChanged");

                            // The mapping is inverted: a changed key stores 0 and an unchanged key
                            // stores 1, and both differ from the pending -1.
                            sharedPreferencesEditor.putInt("userkeyChanged", (userkeyChanged ? 0 : 1));
                            programProperties.setUserkeyChanged((userkeyChanged ? 0 : 1));
                            sharedPreferencesEditor.apply();

                            if(userkeyChanged) {
                                // The replacement key is stored in this same callback, before the
                                // poll runnable next runs, so the comparison there uses it.
                                String newUserKey = response.getJSONObject("response").getString("newUserKey");
                                programProperties.setUserkey(newUserKey);
                                sharedPreferencesEditor.putString("userkey", newUserKey);
                                sharedPreferencesEditor.apply();
                            }
                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();

                            sharedPreferencesEditor.putInt("userkeyChanged", 1);
                            programProperties.setUserkeyChanged(1);
                            sharedPreferencesEditor.apply();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                // Setting 1 on failure still ends the poll loop; the comparison then runs with the
                // key already stored.
                sharedPreferencesEditor.putInt("userkeyChanged", 1);
                programProperties.setUserkeyChanged(1);
                sharedPreferencesEditor.apply();
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The server identifies the user by initials, license number and the key held now.
                headers.put("userInit",programProperties.getUserinit());
                headers.put("licenseNumber",programProperties.getLicenseNr());
                headers.put("oldUserKey",programProperties.getUserkey());

                return headers;
            }
        };
        // Tells Volley not to cache this response.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, 1, 1));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scrolls back to the first column before the data is replaced.
        progressDialog.show();
        tableView.scrollToColumnPosition(0);

        // Only a successful return from the options screen triggers a fetch, and validation isn't
        // rerun on this path.
        if ((requestCode == REQUEST_INTENT_OPTION) && (resultCode == RESULT_OK)) {
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();

            // The options screen returns the new end date in milliseconds; a missing extra sets
            // tdate to -1, one millisecond before the epoch.
            tdate.setTime(data.getLongExtra("toDate", -1));
            // Keeps the current sortType when the extra is absent.
            sortType = data.getIntExtra("sorttype", sortType);
            // fdate must follow tdate before the fetch, since getHeaders reads both.
            setFromDate();
            getDailyOperationReport();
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
            // Passes the current end date and sort type as extras; the result comes back to
            // onActivityResult under REQUEST_INTENT_OPTION.
            case R.id.menu_item_option:
                Intent intent = new Intent(DailyOperationReportActivity.this, DailyOperationReportOptionsActivity.class);
                intent.putExtra("toDate", tdate.getTime());
                intent.putExtra("sorttype", sortType);
                startActivityForResult(intent, REQUEST_INTENT_OPTION);
                return true;
            case R.id.menu_item_option_refresh:
                // Refresh reruns the full validation, which fetches again only if the keys still
                // match; the adapter made here is replaced by the one readDailyOperationReport
                // creates.
                mRowHeaderList = new ArrayList<>();
                mCellList = new ArrayList<>();
                progressDialog.show();
                tableView.scrollToColumnPosition(0);
                tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
                checkUserValidation();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Joins the license number with the uppercased username and password, then puts '#' before
     * each character and one at the end. License 12, user ab and password x give 12ABX and then
     * #1#2#A#B#X#. A null username or password throws NullPointerException.
     */
    public static String createUserKey(String licenseNr, String userName, String passWord){
        String superKey = licenseNr + userName.toUpperCase() + passWord.toUpperCase();
        String userKey = "";
        for(int i = 0; i < superKey.length(); i++){
            userKey += "#" + superKey.charAt(i);
        }
        return userKey+"#";
    }

    /**
     * Hashes the text with SHA-1 using the platform default charset and returns uppercase
     * hexadecimal. The format width is twice the digest length, 40 for SHA-1's 20 bytes, and the 0
     * flag pads with leading zeros, so a digest starting with a zero byte still gives 40
     * characters.
     */
    public static String sha1(String password) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
        MessageDigest crypt = null;
        try {
            crypt = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        crypt.reset();
        byte[] arrayByte = crypt.digest(password.getBytes());
        // Signum 1 makes BigInteger read the bytes as a positive number, so no minus sign appears.
        return String.format("%0" + (arrayByte.length*2) + "X", new BigInteger(1, arrayByte));
    }

    /**
     * Row header model; it reuses Cell so each row header carries the same row JSON as its cells,
     * which onBindRowHeaderViewHolder reads back.
     */
    public class RowHeader extends Cell {

        public RowHeader(String id) {
            super(id);
        }

        public RowHeader(String id, Object data){
            super(id, data);
        }
    }

    /**
     * Adapter and listener for the table. The bind methods turn each item's data back into JSON
     * and style it by its flag and the current sortType. The click callbacks do nothing, and each
     * area uses a single view type.
     */
    private class MyTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> implements ITableViewListener {

        MyTableViewAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cell_layout, parent, false);
            return new CellViewHolder(layout);
        }

        @Override
        public void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition, int rowPosition) {
            Cell cell = (Cell) cellItemModel;
            CellViewHolder viewHolder = (CellViewHolder) holder;
            JSONObject json = new JSONObject();
            try {
                json = new JSONObject(cell.getData().toString());
                // Cleared first because holders are recycled; without it, a failed parse would
                // show the previous row's number.
                viewHolder.cell_textview.setText("");
                if(columnPosition == 0){ viewHolder.cell_textview.setText(String.valueOf(NumberFormat.getNumberInstance(Locale.getDefault()).format(json.getDouble("today-nett")))); }
                else if(columnPosition == 1){ viewHolder.cell_textview.setText(String.valueOf(NumberFormat.getNumberInstance(Locale.getDefault()).format(json.getDouble("month-to-date")))); }
                else if(columnPosition == 2){ viewHolder.cell_textview.setText(String.valueOf(NumberFormat.getNumberInstance(Locale.getDefault()).format(json.getDouble("mtd-budget")))); }
                else if(columnPosition == 3){ viewHolder.cell_textview.setText(String.valueOf(NumberFormat.getNumberInstance(Locale.getDefault()).format(json.getDouble("year-to-date")))); }
                else if(columnPosition == 4){ viewHolder.cell_textview.setText(String.valueOf(NumberFormat.getNumberInstance(Locale.getDefault()).format(json.getDouble("last-mon-mtd")))); }
                else if(columnPosition == 5){ viewHolder.cell_textview.setText(String.valueOf(NumberFormat.getNumberInstance(Locale.getDefault()).format(json.getDouble("last-year-mtd")))); }
                else if(columnPosition == 6){ viewHolder.cell_textview.setText(String.valueOf(NumberFormat.getNumberInstance(Locale.getDefault()).format(json.getDouble("last-year-ytd")))); }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Backgrounds are set in both branches, since a recycled holder keeps the colour
                // from its last row.
                if(sortType == 1){
                    if(json.getString("flag").equals("header")){
                        viewHolder.cell_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                    }
                    else {
                        viewHolder.cell_container.setBackgroundResource(R.color.colorWhite);
                    }

                }
                else if(sortType == 2){
                    if(json.getString("flag").equals("nullrow")){
                        // Bold is reset to DEFAULT in the else branch; with sortType 1 the cell
                        // typeface isn't touched.
                        viewHolder.cell_textview.setTypeface(Typeface.DEFAULT_BOLD);
                        viewHolder.cell_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                    }
                    else {
                        viewHolder.cell_container.setBackgroundResource(R.color.colorWhite);
                        viewHolder.cell_textview.setTypeface(Typeface.DEFAULT);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Numbers align to the right edge, matching the column headers.
            viewHolder.cell_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            // Lets each cell's width follow its text, in line with setHasFixedWidth(false).
            viewHolder.itemView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.cell_textview.requestLayout();
        }

        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.column_header_layout, parent, false);
            return new ColumnHeaderViewHolder(layout, tableView);
        }

        @Override
        public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int columnPosition) {
            ColumnHeader columnHeader = (ColumnHeader) columnHeaderItemModel;
            ColumnHeaderViewHolder viewHolder = (ColumnHeaderViewHolder) holder;
            viewHolder.column_header_textview.setText(columnHeader.getData().toString());
            viewHolder.column_header_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            viewHolder.column_header_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.column_header_textview.requestLayout();
        }

        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_header_layout, parent, false);
            return new RowHeaderViewHolder(layout);
        }

        @Override
        public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int rowPosition) {
            RowHeader rowHeader = (RowHeader) rowHeaderItemModel;
            RowHeaderViewHolder viewHolder = (RowHeaderViewHolder) holder;

            try {
                JSONObject jsonObject = new JSONObject(rowHeader.getData().toString());
                viewHolder.row_header_textview.setText(jsonObject.getString("description"));

                if(sortType == 1){
                    if(jsonObject.getString("flag").equals("header")){
                        viewHolder.row_header_textview.setTypeface(Typeface.DEFAULT_BOLD);
                        viewHolder.row_header_textview.setTextColor(Color.WHITE);
                        viewHolder.row_header_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                    }
                    else{
                        viewHolder.row_header_textview.setTypeface(Typeface.DEFAULT);
                        viewHolder.row_header_textview.setTextColor(Color.BLACK);
                        viewHolder.row_header_container.setBackgroundResource(R.color.colorWhite);
                    }
                }
                else if(sortType == 2){
                    if(jsonObject.getString("flag").equals("nullrow")){
                        viewHolder.row_header_textview.setTypeface(Typeface.DEFAULT_BOLD);
                        viewHolder.row_header_textview.setTextColor(Color.WHITE);
                        viewHolder.row_header_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                    }
                    else{
                        viewHolder.row_header_textview.setTypeface(Typeface.DEFAULT);
                        viewHolder.row_header_textview.setTextColor(Color.BLACK);
                        viewHolder.row_header_container.setBackgroundResource(R.color.colorWhite);
                    }
                }
                viewHolder.row_header_textview.setGravity(Gravity.START);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public View onCreateCornerView() {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.corner_layout, tableView, false);
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView tv = new TextView(getApplicationContext());
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tv.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextSize(12);
            tv.setTextColor(Color.WHITE);
            tv.setText(" Description");
            linearLayout.addView(tv);

            layout.addView(linearLayout);

            return layout;
        }
        /**
         * The adapter is registered as the table listener in readDailyOperationReport, and all six
         * callbacks are empty, so taps and long presses do nothing.
         */
        @Override
        public void onCellClicked(RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) { }
        @Override
        public void onCellLongPressed(RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) { }
        @Override
        public void onColumnHeaderClicked(RecyclerView.ViewHolder columnHeaderView, int columnPosition) { }
        @Override
        public void onColumnHeaderLongPressed(RecyclerView.ViewHolder columnHeaderView, int columnPosition) { }
        @Override
        public void onRowHeaderClicked(RecyclerView.ViewHolder rowHeaderView, int rowPosition) { }
        @Override
        public void onRowHeaderLongPressed(RecyclerView.ViewHolder rowHeaderView, int rowPosition) { }
        /**
         * One view type per area, so one holder layout serves every column header, row header and
         * cell.
         */
        @Override
        public int getColumnHeaderItemViewType(int position) { return 0; }
        @Override
        public int getRowHeaderItemViewType(int position) { return 0; }
        @Override
        public int getCellItemViewType(int position) { return 0; }
    }
}
