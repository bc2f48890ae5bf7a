/*
 * A front-office report screen that shows three weeks of bed-setup availability in a scrollable
 * table, with a ROOM section and a SUMMARY section. On start and on refresh it builds 21 dated
 * column headers from a start date. It then asks the server whether the stored user key has
 * changed, polling a shared flag until a reply lands. Only a key that still matches the local
 * SHA-1 hash of license, username and password lets the report load, either from a bundled asset
 * when offline or from the web service. The parsed rows and cells go into an inner adapter that
 * colours section rows, negative values and Saturday columns.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import seldefen.com.vhpdashboard.options.AvailabilityWithBedSetupOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;
import seldefen.com.vhpdashboard.reportList.model.RowHeader;

/**
 * The activity holds all report state in its fields, and the inner adapter reads those fields
 * directly while binding rows.
 */
public class AvailabilityWithBedSetupActivity extends AppCompatActivity {
    //initialise object
    JSONArray dataRoomList = new JSONArray();
    /**
     * The two data arrays are compared by reference in initDataRowTableView to choose the JSON key
     * for each row's cells, and the room array's length marks where the SUMMARY section row sits.
     */
    JSONArray dataSummaryList = new JSONArray();
    Toolbar toolbar;
    TextView title;
    TextView subtitleFromToDate;
    /**
     * Start date of the 21-day window; it is null until createArrayofDate first parses a date
     * successfully, and the options screen later overwrites it.
     */
    Date fdate;
    /**
     * Sent to the server as the inclTentative header and passed to and from the options screen.
     */
    boolean inclTentative = false;
    private ProgramProperties programProperties;
    private ProgressDialog progressDialog;

    private TableView tableView;
    private List<RowHeader> mRowHeaderList;
    private List<ColumnHeader> mColumnHeaderList;
    private List<List<Cell>> mCellList;
    MyTableViewAdapter tableViewAdapter;
    TextView textviewNoData;
    /**
     * Read once in onCreate; when true the report comes from the bundled JSON asset instead of the
     * web service.
     */
    boolean isOffline;
    // SharedPreferences object
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    /**
     * Stays true only until the first createArrayofDate call, so later rebuilds start from fdate
     * rather than today.
     */
    private boolean isFirstLoad = true;

    /**
     * Request code for the options screen; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    int REQUEST_INTENT_OPTION = 0;
    /**
     * Holds the locally computed SHA-1 user key that the polling loop compares against the stored
     * key.
     */
    String newUserkey = "";

    /**
     * Sets up the toolbar, table view and a non-cancellable progress dialog, builds the date
     * headers, then starts user validation; report data is requested only after validation passes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_view_report);
        //initialise Object
        sharedPreferences = getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        programProperties = new ProgramProperties(sharedPreferences);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //setup toolbar
        toolbar = findViewById(R.id.toolbar_tableview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Tints the up arrow white so it shows against the toolbar background.
        toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        title = findViewById(R.id.textView_title_dialog_tableview);
        subtitleFromToDate = findViewById(R.id.textView_subtitle_dialog_tableview);
        title.setText("Availability With Bed Setup");
        // initialise view in layout
        isOffline = programProperties.isOffline();
        tableView = findViewById(R.id.tableview);
        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
        tableView.setHasFixedWidth(false);
        tableView.setIgnoreSelectionColors(true);
        tableView.setShowHorizontalSeparators(true);
        // A fixed row-header width taken from a dimension resource keeps the long room names
        // aligned across rows.
        tableView.setRowHeaderWidth((int) (getResources().getDimension(R.dimen.rowHeaderAvailabilityWithBedSetup)));

        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        // The dialog is shown before any network work, and each load path dismisses it on both
        // success and failure.
        progressDialog.show();

        textviewNoData = findViewById(R.id.textView_no_data);
        //read dynamic columnHeader
        createArrayofDate(isFirstLoad);
        //user Validation
        checkUserValidation();
    }

    /**
     * Computes the expected key, resets the shared userkeyChanged flag to -1 (pending), and starts
     * a polling loop on the main thread that waits for checkUserValid to move the flag to 0 or 1.
     */
    public void checkUserValidation(){
        // Example: license "12", user "ab", password "x" give "#1#2#A#B#X#", which is then hashed;
        // if hashing throws, the unhashed string is kept.
        newUserkey = createUserKey(programProperties.getLicenseNr(),programProperties.getUsername(),programProperties.getPassword());
        try {
            newUserkey = sha1(newUserkey);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // -1 means no answer yet, 0 means the server issued a new key, 1 means unchanged or the
        // check failed; the flag must be reset here before the poll starts.
        sharedPreferencesEditor.putInt("userkeyChanged", -1);
        programProperties.setUserkeyChanged(-1);
        sharedPreferencesEditor.apply();

        final Handler handler = new Handler();
        // The first run is posted with zero delay, so it runs on the next pass of the main looper
        // rather than inside this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While the flag stays -1 this branch sends another checkUserValid request and
                // reschedules itself one second later, so several requests can be in flight before
                // the first reply sets the flag.
                if (programProperties.isUserkeyChanged() == -1) {
                    checkUserValid();
                    handler.postDelayed(this, 1000);
                } else {
                    System.out.println("FLAGCa " + programProperties.isUserkeyChanged());
                    // Once the flag leaves -1 the loop stops rescheduling; the stored user key,
                    // which checkUserValid may have just replaced, is compared with the local
                    // hash, and the report loads only when ProgramMethods.checkUserValid accepts
                    // the pair.
                    if (ProgramMethods.checkUserValid(programProperties.getUserkey(), newUserkey)) {
                        progressDialog.show();
                        getDataAvailabilityWithBedSetup();
                    } else {
                        Toast.makeText(AvailabilityWithBedSetupActivity.this, "Password incorrect, Please re login", Toast.LENGTH_SHORT).show();
                        programProperties.setLoggedIn(false);
                        programProperties.setOffline(false);
                        // Clearing wipes every preference, so the demo flag, license number and
                        // server address are written back right after to survive logout.
                        sharedPreferencesEditor.clear();
                        sharedPreferencesEditor.putBoolean("loggedIn", false);
                        sharedPreferencesEditor.putBoolean("isOffline", false);
                        sharedPreferencesEditor.putBoolean("demoFlagActivated", programProperties.isDemoFlagActivated());
                        sharedPreferencesEditor.putString("licenseNr", programProperties.getLicenseNr());
                        sharedPreferencesEditor.putString("ipaddress", programProperties.getIpaddress());
                        sharedPreferencesEditor.putBoolean("isSVFirstChartRProduction", false);
                        // commit writes synchronously so LoginActivity reads the cleared login
                        // state when it starts.
                        sharedPreferencesEditor.commit();
                        Intent logout = new Intent(AvailabilityWithBedSetupActivity.this, LoginActivity.class);
                        startActivity(logout);
                        AvailabilityWithBedSetupActivity.this.finish();
                    }
                }
            }
        },0);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // When the option item is shown as a text view, its text is set to white to match the
        // toolbar.
        View v = findViewById(R.id.menu_item_option);
        if(v != null && v instanceof TextView){
            TextView tv = (TextView) v;
            tv.setTextColor(Color.WHITE);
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
        // The option item opens the options screen with the current start date in milliseconds and
        // the tentative flag, and its result arrives in onActivityResult.
        switch (item.getItemId()) {
            case R.id.menu_item_option:
                //onClick option
                Intent intent = new Intent(this, AvailabilityWithBedSetupOptionsActivity.class);
                intent.putExtra("fromDate", fdate.getTime());
                intent.putExtra("includeTentative", inclTentative);
                startActivityForResult(intent, REQUEST_INTENT_OPTION);
                return true;
            // Refresh scrolls back to the first column, replaces the adapter and rebuilds the
            // headers, then runs the whole validation and load sequence again; break lets the call
            // fall through to the superclass.
            case R.id.menu_item_option_refresh:
                //onClick refresh
                progressDialog.show();
                tableView.scrollToColumnPosition(0);
                tableView.setHasFixedWidth(false);
                tableViewAdapter = new MyTableViewAdapter(this.getApplicationContext());
                createArrayofDate(isFirstLoad);
                checkUserValidation();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //onClick back arrow event
    @Override
    public boolean onSupportNavigateUp() {
        AvailabilityWithBedSetupActivity.this.finish();

        return true;
    }

    /**
     * Rebuilds the 21 column headers starting either today (first load) or at fdate; the parameter
     * shadows the field of the same name, and the field is cleared at the end.
     */
    public void createArrayofDate(boolean isFirstLoad) {
        //initialise ColumnHeader object
        mColumnHeaderList = new ArrayList<>();
        Calendar fc = Calendar.getInstance();
        // On later loads the calendar starts from fdate, which must already be set, or setTime
        // fails.
        if (isFirstLoad) {
            fc = Calendar.getInstance();
        } else {
            fc.setTime(fdate);
        }
        String fromDate = DateFormat.format("yyyy-MM-dd", fc).toString();

        // The day is formatted as yyyy-MM-dd and parsed back with the configured read format,
        // which drops the time of day when that format accepts this pattern; on ParseException
        // fdate keeps its previous value.
        try {
            //try convert from fromDate to Date
            fdate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(fromDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The calendar is reset to the parsed day so the headers start at midnight of the chosen
        // date.
        fc.setTime(fdate);
        // Headers show day/month and, on a second line, the English weekday abbreviation; the US
        // locale keeps "Sat" stable for the Saturday colouring in the adapter.
        SimpleDateFormat sf = new SimpleDateFormat("dd/MM\nEEE", Locale.US);
        // Example: a start on a Friday yields columns 0 to 20, covering three full weeks, with
        // Saturdays at positions 1, 8 and 15; each header's id is its column index as text.
        for (int i = 0; i < 21; i++) {
            String date = sf.format(fc.getTime());
            ColumnHeader columnHeader = new ColumnHeader(String.valueOf(i), date);
            mColumnHeaderList.add(columnHeader);
            fc.add(Calendar.DATE, 1);
        }
        if (this.isFirstLoad) {
            this.isFirstLoad = false;
        }
    }

    /**
     * Appends one row header and 21 cells per JSON entry to the shared row and cell lists, in call
     * order; passing null makes data.length() throw, and the catch adds one blank section row
     * instead.
     */
    public void initDataRowTableView(JSONArray data) {
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONArray dataCell = null;
                // Reference comparison against the two fields picks the "room" array for room rows
                // and "summe" for summary rows, so only those exact arrays are recognised.
                if (data == dataRoomList) {
                    dataCell = data.getJSONObject(i).getJSONArray("room");
                }else if(data == dataSummaryList){
                    dataCell = data.getJSONObject(i).getJSONArray("summe");
                }

                //  Create a RowHeader list.
                RowHeader header = new RowHeader("Header Row", data.getJSONObject(i).getString("bezeich"));
                mRowHeaderList.add(header);
                List<Cell> cellsList = new ArrayList<>();
                // Exactly 21 values are read per row to match the 21 date columns; a shorter array
                // throws JSONException, and the catch then adds a blank row.
                for (int x = 0; x < 21; x++) {
                    Cell cell;
                    if(data == dataRoomList){
                        // Room cells must hold integers, because getInt throws on values that are
                        // not numeric.
                        cell = new Cell("", String.valueOf(dataCell.getInt(x)));
                    }else if(data == dataSummaryList){
                        // Summary cells take any JSON value and show its string form.
                        cell = new Cell("", String.valueOf(dataCell.get(x)));
                    }else{
                        cell = new Cell("", "");
                    }
                    cellsList.add(cell);
                }
                mCellList.add(cellsList);
            }
        } catch (JSONException | NullPointerException ignored) {
            // a null array adds an empty section row
            RowHeader header = new RowHeader("");
            // Section rows use the single-argument RowHeader, and the adapter recognises them by
            // the exception raised when reading their data.
            mRowHeaderList.add(header);
            List<Cell> cellsList = new ArrayList<>();
            for (int x = 0; x < 21; x++) {
                Cell cell = new Cell("", "");
                cellsList.add(cell);
            }
            mCellList.add(cellsList);
        }
    }

    /**
     * Shows the start date as the subtitle, hides the table behind the no-data label, and loads
     * the report JSON; both sources end in readDataAvailabilityWithBedSetup.
     */
    public void getDataAvailabilityWithBedSetup() {
        //sub Title Date From To
        subtitleFromToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fdate));

        //initialise flag
        tableView.setVisibility(View.INVISIBLE);
        textviewNoData.setVisibility(View.VISIBLE);
        // In offline mode the asset is read whole into a byte buffer sized by available() and
        // decoded as UTF-8.
        if (isOffline) {
            try {
                //if flag is offline, try to get data from JSONFile "availability_with_bed_setup.json"
                InputStream is = getAssets().open("availability_with_bed_setup.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                //convert to UTF-8 Format
                String json = new String(buffer, "UTF-8");
                readDataAvailabilityWithBedSetup(new JSONObject(json));
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        } else {

            //try to get data from web server
            BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
            // Each call builds its own uncached request queue, and both callbacks stop it once the
            // single request finishes.
            RequestQueue requestQueue = new RequestQueue(new NoCache(), basicNetwork);
            requestQueue.start();
            // The report endpoint is appended to the configured web service base URL.
            String url = programProperties.getWebService() + "Report/FrontOffice/AvailabilityWithBedSetup";

            //access webServer using Volley
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The queue is stopped before parsing, since it serves only this one request.
                    requestQueue.stop();
                    readDataAvailabilityWithBedSetup(response);
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A null error message makes requireNonNull throw, and a generic connection
                    // message is shown instead.
                    try {
                        //print error
                        Toast.makeText(AvailabilityWithBedSetupActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException ignored) {
                        //print another message
                        Toast.makeText(AvailabilityWithBedSetupActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                    }
                    //progress dialog will dismiss
                    progressDialog.dismiss();
                    requestQueue.stop();
                }
            }) {
                //set header parameterr
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The server takes its parameters as headers: username, user key, the
                    // tentative flag, and the start date in the URL date format.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    headers.put("inclTentative", String.valueOf(inclTentative));
                    try {
                        // A null fdate makes format throw, and the request is then sent without
                        // currDate.
                        headers.put("currDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(fdate));
                    } catch (NullPointerException e) {
                        Log.d("Null Date", e.getLocalizedMessage());
                    }
                    return headers;
                }
            };
            //set access timeout
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The retry policy uses the app-wide timeout with Volley's default retry count and
            // backoff.
            requestQueue.add(jsonRequest);
        }
    }

    /**
     * Expects response.roomList["room-list"] and response.sumList["sum-list"]; builds rows in a
     * fixed order of ROOM section, room rows, SUMMARY section, summary rows, and then hands all
     * lists to the adapter.
     */
    public void readDataAvailabilityWithBedSetup(JSONObject response) {
        try {

            //read response result
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();
            // The arrays must be replaced before the init calls, because initDataRowTableView
            // matches its argument to these fields by reference.
            dataRoomList = new JSONArray();
            dataSummaryList = new JSONArray();
            dataRoomList = response.getJSONObject("response").getJSONObject("roomList").getJSONArray("room-list");
            dataSummaryList = response.getJSONObject("response").getJSONObject("sumList").getJSONArray("sum-list");
            // Example with three rooms: row 0 is the ROOM section, rows 1 to 3 are rooms, row 4
            // (room count plus one) is the SUMMARY section, and summary rows follow.
            initDataRowTableView(null);
            initDataRowTableView(dataRoomList);
            initDataRowTableView(null);
            initDataRowTableView(dataSummaryList);
            //initialise into table
            tableView.setTableViewListener(tableViewAdapter);
            tableView.setAdapter(tableViewAdapter);
            tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);
            textviewNoData.setVisibility(View.GONE);
            tableView.setVisibility(View.VISIBLE);
            tableView.invalidate();
            progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server whether the user key has changed and records the answer in the shared
     * userkeyChanged flag that the polling loop in checkUserValidation reads.
     */
    public void checkUserValid() {
        progressDialog.show();
        BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(new NoCache(), basicNetwork);
        // The cache is cleared before and after the request, and the request itself sets
        // setShouldCache(false).
        requestQueue.getCache().clear();
        requestQueue.start();
        String url = programProperties.getWebService() + "Validation/checkUserKey";
        // On success the flag becomes 0 when the key changed and 1 when it did not; a malformed
        // reply or a network error also sets 1, so every reply ends the polling.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.getCache().clear();
                requestQueue.stop();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                try {
                    boolean userkeyChanged = response.getJSONObject("response").getBoolean("userkeyChanged");
                    // Both the preference and the in-memory properties are updated, because the
                    // polling loop reads the in-memory value.
                    editor.putInt("userkeyChanged", (userkeyChanged ? 0 : 1));
                    programProperties.setUserkeyChanged(userkeyChanged ? 0 : 1);
                    editor.apply();
                    if (userkeyChanged) {
                        // A changed key replaces the stored user key, so the following comparison
                        // uses the server's new key.
                        String newKey = response.getJSONObject("response").getString("newUserKey");
                        programProperties.setUserkey(newKey);
                        editor.putString("userkey", newKey);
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
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // An error counts as unchanged, which lets the poll go on to compare the existing
                // stored key.
                sharedPreferencesEditor.putInt("userkeyChanged", 1);
                programProperties.setUserkeyChanged(1);
                sharedPreferencesEditor.apply();
                requestQueue.getCache().clear();
                requestQueue.stop();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The server identifies the user by initials, license number and the current
                // stored key, all sent as headers.
                headers.put("userInit", programProperties.getUserinit());
                headers.put("licenseNumber", programProperties.getLicenseNr());
                headers.put("oldUserKey", programProperties.getUserkey());
                return headers;
            }
        };
        jsonRequest.setShouldCache(false);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonRequest);
    }

    /**
     * Reloads the report with the date and tentative flag chosen on the options screen; the date
     * headers are rebuilt from the new fdate before data is fetched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        progressDialog.show();
        tableView.scrollToColumnPosition(0);
        if (requestCode == REQUEST_INTENT_OPTION && resultCode == RESULT_OK) {
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();
            inclTentative = data.getBooleanExtra("includeTentative", false);
            // The new start date is written into the existing Date object, which must therefore be
            // non-null here.
            fdate.setTime(data.getLongExtra("fromDate", -1));
            tableView.scrollToColumnPosition(0);
            tableView.setHasFixedWidth(false);
            tableViewAdapter = new MyTableViewAdapter(this.getApplicationContext());
            // isFirstLoad is already false at this point, so the headers start from the returned
            // fdate.
            createArrayofDate(isFirstLoad);
            getDataAvailabilityWithBedSetup();
        }
    }

    /**
     * Joins license, upper-cased username and upper-cased password, then puts "#" before each
     * character and one more at the end, giving 2n+1 characters for n source characters.
     */
    public static String createUserKey(String licenseNr, String username, String password) {
        String modUsername = username.toUpperCase();
        String modPassword = password.toUpperCase();
        String sourcekey = licenseNr + "" + modUsername + "" + modPassword;
        String finalKey = "";
        for (int x = 0; x < sourcekey.length(); x++) {
            finalKey += "#" + sourcekey.charAt(x);
        }
        finalKey += "#";
        return finalKey;
    }

    /**
     * Returns the SHA-1 digest of the string's bytes in the platform default charset, as
     * upper-case hexadecimal.
     */
    public static String sha1(String sourcekey) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        messageDigest.reset();
        byte[] resultByte = messageDigest.digest(sourcekey.getBytes());

        // The width is twice the digest length, so a 20-byte digest gives "%040X" and leading zero
        // bytes are kept as zeros.
        return String.format("%0" + (resultByte.length * 2) + "X", new BigInteger(1, resultByte));
    }

    /**
     * Table adapter that binds headers and cells from the activity's lists and styles rows by
     * position, using the room list length to find the SUMMARY section row.
     */
    private class MyTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> implements ITableViewListener {

        MyTableViewAdapter(Context applicationContext) {
            super(applicationContext);
        }
        /**
         * All cells use a single layout, since every view-type method returns 0.
         */
        @Override
        public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
            // Get cell xml layout
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View layout = layoutInflater.inflate(R.layout.cell_layout, parent, false);
            return new CellViewHolder(layout);
        }
        @Override
        public void onBindCellViewHolder(AbstractViewHolder viewHolder, Object cellItemModel, final int columnPosition, final int rowPosition) {
            Cell cell = (Cell) cellItemModel;
            // Get the holder to update cell item text
            CellViewHolder holder = (CellViewHolder) viewHolder;
            holder.cell_textview.setText(cell.getData().toString());
            // Section rows (0 and room count plus one) get a gray background and white text
            // whatever the cell holds.
            if (rowPosition == 0 || rowPosition == (dataRoomList.length()+1)){
                holder.cell_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                holder.cell_textview.setTextColor(getResources().getColor(R.color.colorWhite));
            } else {
                // Any value containing a minus sign, such as "-2", gets a red background with
                // white text.
                if (cell.getData().toString().contains("-")) {
                    holder.cell_container.setBackgroundResource(R.color.colorRedTheme);
                    holder.cell_textview.setTextColor(getResources().getColor(R.color.colorWhite));
                } else {
                    holder.cell_container.setBackgroundResource(R.color.colorWhite);
                    // Other values in a column whose header contains "Sat" get red text on white;
                    // all remaining values get black text.
                    if (tableViewAdapter.getColumnHeaderItem(columnPosition).getData().toString().contains("Sat")) {
                        holder.cell_textview.setTextColor(getResources().getColor(R.color.colorRedTheme));
                    }else{
                        holder.cell_textview.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                }
            }
            // Values are right-aligned and each cell sizes to its content, so columns widen for
            // long numbers.
            holder.cell_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            holder.cell_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.cell_textview.requestLayout();
        }

        /**
         * Column headers take the table view so the header holder can interact with the table.
         */
        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View layout = layoutInflater.inflate(R.layout.column_header_layout, parent, false);
            // Create a ColumnHeader ViewHolder
            return new ColumnHeaderViewHolder(layout, tableView);
        }

        @Override
        public void onBindColumnHeaderViewHolder(AbstractViewHolder viewHolder, Object columnHeaderItemModel, int columnPosition) {
            ColumnHeader columnHeader = (ColumnHeader) columnHeaderItemModel;
            ColumnHeaderViewHolder holder = (ColumnHeaderViewHolder) viewHolder;
            holder.column_header_textview.setText(columnHeader.getData().toString());
            holder.column_header_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            holder.column_header_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            holder.column_header_textview.requestLayout();
        }

        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View layout = layoutInflater.inflate(R.layout.row_header_layout, parent, false);
            return new RowHeaderViewHolder(layout);
        }

        /**
         * Data rows get plain black text on white; section rows throw when their data is read, and
         * the catch styles them bold white on gray.
         */
        @Override
        public void onBindRowHeaderViewHolder(AbstractViewHolder viewHolder, Object rowHeaderItemModel, int rowPosition) {
            RowHeader rowHeader = (RowHeader) rowHeaderItemModel;
            // Get the holder to update row header item text
            RowHeaderViewHolder holder = (RowHeaderViewHolder) viewHolder;
            holder.row_header_textview.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            try {
                holder.row_header_textview.setText(rowHeader.getData().toString());
                holder.row_header_container.setBackgroundResource(R.color.colorWhite);
                holder.row_header_textview.setTextColor(Color.BLACK);
                holder.row_header_textview.setTypeface(Typeface.DEFAULT);
            } catch (NullPointerException e) {
                // section rows carry no data
                holder.row_header_textview.setTypeface(Typeface.DEFAULT_BOLD);
                holder.row_header_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                holder.row_header_textview.setTextColor(Color.WHITE);
                // Section labels come from position: row 0 is ROOM and the row after the last room
                // is SUMMARY.
                if(rowPosition == 0){
                    holder.row_header_textview.setText("ROOM");
                }else if(rowPosition == (dataRoomList.length()+1)){
                    holder.row_header_textview.setText("SUMMARY");
                }
            }
        }

        /**
         * The corner cell above the row headers is inflated without a parent.
         */
        @Override
        public View onCreateCornerView() {
            // Get Corner xml layout
            return LayoutInflater.from(getApplicationContext()).inflate(R.layout.corner_layout, null);
        }

        /**
         * Every cell, column header and row header has view type 0, so the table keeps one holder
         * type for each.
         */
        @Override
        public int getCellItemViewType(int columnPosition) {
            return 0;
        }

        @Override
        public int getColumnHeaderItemViewType(int position) {
            return 0;
        }

        @Override
        public int getRowHeaderItemViewType(int position) {
            return 0;
        }

        /**
         * The listener callbacks are empty, so the table reacts to no clicks or long presses.
         */
        @Override
        public void onRowHeaderLongPressed(RecyclerView.ViewHolder rowHeaderViewHolder, int pos) {}

        @Override
        public void onColumnHeaderLongPressed(RecyclerView.ViewHolder columnHeaderViewHolder, int pos) {}

        @Override
        public void onColumnHeaderClicked(RecyclerView.ViewHolder columnHeaderViewHolder, int pos) {}

        @Override
        public void onRowHeaderClicked(RecyclerView.ViewHolder rowHeaderViewHolder, int pos){}

        @Override
        public void onCellClicked(RecyclerView.ViewHolder cellViewHolder, int columnPosition, int rowPosition) {}

        @Override
        public void onCellLongPressed(RecyclerView.ViewHolder cellViewHolder, int columnPosition, int rowPosition) {}
    }
}
