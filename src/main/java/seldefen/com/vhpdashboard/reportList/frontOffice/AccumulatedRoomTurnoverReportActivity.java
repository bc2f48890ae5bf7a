/*
 * Shows an accumulated room turnover table after first checking the user key against the web
 * service. Report lines come from a bundled asset when offline, or otherwise from a GET request
 * whose filters travel as HTTP headers; each fixed-width line is sliced into named fields and fed
 * to a TableView. onCreate sets the default from-date to the first of the month and calls
 * checkUserValidation, which polls a shared userkeyChanged flag every second until
 * checkUserValid's callback replaces the -1 sentinel with 1 or 0. Then the freshly hashed key and
 * the stored key go to ProgramMethods.checkUserValid: a pass loads the report, a fail clears
 * preferences and returns to login. The options screen round-trips the filter fields through
 * intent extras, and onActivityResult reloads without revalidating, while the refresh item reruns
 * the whole check.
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
import com.android.volley.Network;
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
import seldefen.com.vhpdashboard.options.AccumulatedRoomTurnoverReportOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;

public class AccumulatedRoomTurnoverReportActivity extends AppCompatActivity {

    /**
     * programProperties and sharedPreferences hold the same login state side by side; the code
     * writes both (for example userkeyChanged), because the polling loop reads the in-memory value
     * while the stored one survives restarts.
     */
    private ProgramProperties programProperties;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;

    // BINDING VIEW
    private TableView tableView;
    /**
     * Replaced with a fresh instance on every load in readDataAccumulatedRoomTurnoverReport, so
     * the field only reflects the table currently shown after a load completes.
     */
    MyTableViewAdapter tableViewAdapter;
    /**
     * Three parallel lists handed together to setAllItems: 12 column headers, one row header per
     * report line, and for each line a list of 12 cells whose positions must match the headers.
     */
    private List<ColumnHeader> mColumnHeaderList;
    private List<List<Cell>> mCellList;
    private List<RowHeader> mRowHeaderList;
    TextView title, subtitleFromToDate, textviewNoData;

    /**
     * Parsed report lines as JSON objects, rebuilt from empty on each read so reloads never append
     * to an earlier result.
     */
    JSONArray dataList = new JSONArray();

    // DATE LIST
    Date tDate = new Date();
    /**
     * Starts as the current time, then onCreate moves it to the first of the month; tDate keeps
     * the current time until the options screen returns other values.
     */
    Date fDate = new Date();
    /**
     * Sent as the mFtd header; yearToDateFlag is sent as mYtd and also decides whether the
     * subtitle shows one date or a from-to range.
     */
    boolean dateFlag = false;
    boolean yearToDateFlag = true;
    boolean lodgingRevenueFlag = false;

    private ProgressDialog progressDialog;

    boolean isOffline;
    Toolbar toolbar;

    String newUserkey = "";

    /**
     * Request code for the options screen; onActivityResult only applies returned extras when the
     * result carries this code and RESULT_OK.
     */
    int REQUEST_INTENT_OPTION = 0;
    /**
     * Passed as the sorttype header; rmNr below is passed as rmNo, and an empty string is sent as
     * is.
     */
    int sorttype = 1;
    String rmNr = "";

    /**
     * Builds the views and progress dialog, sets the default from-date, then hands control to
     * checkUserValidation; the report itself is only requested once validation finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_table_view_report);

        sharedPreferences = getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();

        // INIT PROGRAM PROPERTIES
        programProperties = new ProgramProperties(sharedPreferences);

        // INIT TOOLBAR
        toolbar = findViewById(R.id.toolbar_tableview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Tints the up-arrow white; getNavigationIcon is only non-null because the home-as-up
        // calls above have just installed the icon.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        title = findViewById(R.id.textView_title_dialog_tableview);
        subtitleFromToDate = findViewById(R.id.textView_subtitle_dialog_tableview);

        // INIT PROPERTIES
        title.setText("Accumulated Room Turnover Report");

        isOffline = programProperties.isOffline();

        tableView = findViewById(R.id.tableview);
        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());

        // Columns are not forced to one width, which pairs with the WRAP_CONTENT widths set in the
        // cell and column header binders.
        tableView.setHasFixedWidth(false);

        tableView.setIgnoreSelectionColors(true);
        // Row header width comes from a dimension resource so the two row header texts and the
        // corner labels line up.
        tableView.setRowHeaderWidth((int) (getResources().getDimension(R.dimen.rowHeaderAccRoomTurnoverReport)));

        // INIT PROGRESS DIALOG
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        // The dialog cannot be dismissed by the user; every load and validation path dismisses it
        // from its response or error handler.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        textviewNoData = findViewById(R.id.textView_no_data);

        // GET DEFAULT DAY OF THIS MONTH
        Calendar calendar = Calendar.getInstance();
        final int monthDate = 1;
        calendar.set(Calendar.DATE, monthDate);
        // Setting DATE to 1 and formatting as yyyy-MM-dd gives the current year and month with day
        // 01.
        CharSequence firstDateOfMonth = DateFormat.format("yyyy-MM-dd", calendar);

        // The text is parsed back with the configured read format; if that format does not accept
        // the yyyy-MM-dd text, the ParseException is printed and fDate keeps the current time from
        // its initializer.
        try {
            fDate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(firstDateOfMonth.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        checkUserValidation();
    }

    /**
     * Starts the validation loop: computes the local key, resets the shared flag to -1, then polls
     * until the server reply has set it.
     */
    public void checkUserValidation() {
        // Example: license "12", username "ab", password "c" become "12ABC", which createUserKey
        // turns into "#1#2#A#B#C#" before SHA-1 hashing.
        newUserkey = createUserKey(programProperties.getLicenseNr(), programProperties.getUsername(), programProperties.getPassword());

        try {
            newUserkey = sha1(newUserkey);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Resetting to -1 before polling is needed so a 0 or 1 left from an earlier check does not
        // end the loop before a new server reply arrives.
        sharedPreferencesEditor.putInt("userkeyChanged", -1);
        programProperties.setUserkeyChanged(-1);
        sharedPreferencesEditor.apply();

        // The Handler is created on the main thread, so the runnable and its UI calls (toast,
        // dialog, startActivity) run there; the first run is posted with zero delay.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While the flag is still -1 each tick calls checkUserValid again, starting
                // another request, and reposts itself one second later; a reply setting 0 or 1
                // stops the loop on the next tick.
                if (programProperties.isUserkeyChanged() == -1) {
                    checkUserValid();
                    handler.postDelayed(this, 1000);
                } else {
                    System.out.println("FLAGCa " + programProperties.isUserkeyChanged());

                    // VALIDATE IF USER IS VALID
                    if (ProgramMethods.checkUserValid(programProperties.getUserkey(), newUserkey)) {
                        progressDialog.show();
                        getDataAccumulatedRoomTurnoverReport();
                    } else {
                        // USER IS NOT VALID
                        Toast.makeText(AccumulatedRoomTurnoverReportActivity.this, "Password incorrect, Please re login", Toast.LENGTH_SHORT).show();

                        programProperties.setLoggedIn(false);
                        programProperties.setOffline(false);

                        // Clears every stored preference, then writes back only the login flags as
                        // false plus the demo flag, license number and ipaddress, so the login
                        // screen can prefill them.
                        sharedPreferencesEditor.clear();

                        sharedPreferencesEditor.putBoolean("loggedIn", false);
                        sharedPreferencesEditor.putBoolean("isOffline", false);

                        sharedPreferencesEditor.putBoolean("demoFlagActivated", programProperties.isDemoFlagActivated());

                        sharedPreferencesEditor.putString("licenseNr", programProperties.getLicenseNr());
                        sharedPreferencesEditor.putString("ipaddress", programProperties.getIpaddress());

                        sharedPreferencesEditor.putBoolean("isSVFirstChartRProduction", false);

                        // commit writes synchronously, unlike the apply calls elsewhere, so the
                        // restored values are stored before LoginActivity starts.
                        sharedPreferencesEditor.commit();

                        // START TO LOGIN ACTIVITY
                        Intent intent = new Intent(AccumulatedRoomTurnoverReportActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, 0);
    }

    /**
     * Builds the 12 column headers as three groups of Rooms, Pax, Room Revenue and %; the cell
     * binder maps each index to a field group.
     */
    public void createArrayHeaderColumn() {
        mColumnHeaderList = new ArrayList<>();

        for (int i = 0; i < 12; i++) {
            String headerName = "";

            switch (i) {
                case 0:
                    headerName = "Rooms";
                    break;
                case 1:
                    headerName = "Pax";
                    break;
                case 2:
                    headerName = "Room Revenue";
                    break;
                case 3:
                    headerName = "%";
                    break;
                case 4:
                    headerName = "Rooms";
                    break;
                case 5:
                    headerName = "Pax";
                    break;
                case 6:
                    headerName = "Room Revenue";
                    break;
                case 7:
                    headerName = "%";
                    break;
                case 8:
                    headerName = "Rooms";
                    break;
                case 9:
                    headerName = "Pax";
                    break;
                case 10:
                    headerName = "Room Revenue";
                    break;
                case 11:
                    headerName = "%";
                    break;
            }

            // The header id is the index as text and its data is the label shown by
            // onBindColumnHeaderViewHolder.
            ColumnHeader header = new ColumnHeader(String.valueOf(i), headerName);
            mColumnHeaderList.add(i, header);
        }

    }

    /**
     * Adds one row header and 12 cells per JSON object to the lists created by the caller, which
     * must be non-null first.
     */
    public void initDataRowTableView(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // INIT JSON OBJECT
                JSONObject tempJson = jsonArray.getJSONObject(i);

                // The row header data keeps only the room number, room type and flag; the flag
                // value "*" marks a grey section row in both binders.
                JSONObject rowHeaderObject = new JSONObject();
                rowHeaderObject.put("header1", tempJson.getString("room-nr"));
                rowHeaderObject.put("header2", tempJson.getString("room-type"));
                rowHeaderObject.put("flag", tempJson.getString("flag"));

                // INIT ROW HEADER
                RowHeader header = new RowHeader(String.valueOf(i), rowHeaderObject);
                mRowHeaderList.add(header);

                // INIT CELL LIST
                List<Cell> cellList = new ArrayList<>();
                // Every cell gets the whole row object rather than one value; onBindCellViewHolder
                // picks the field by column position, so this count must stay equal to the header
                // count.
                for (int j = 0; j < 12; j++) {
                    cellList.add(new Cell("", tempJson));
                }

                mCellList.add(cellList);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the chosen date range, then loads the report from the asset or the web service; both
     * routes end in readDataAccumulatedRoomTurnoverReport.
     */
    public void getDataAccumulatedRoomTurnoverReport() {
        // The table stays hidden and the no-data text stays visible until a read succeeds, which
        // is also what remains after a failure.
        tableView.setVisibility(View.INVISIBLE);
        textviewNoData.setVisibility(View.VISIBLE);
        if (yearToDateFlag) {
            subtitleFromToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tDate));
        } else {
            subtitleFromToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(fDate) + " - " + new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(tDate));
        }

        if (isOffline) {
            try {
                InputStream is = getAssets().open("accumulated_room_turnover_report.json");
                // available() is used as the full asset length, and the buffer is read in one call
                // and decoded as UTF-8 below.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();

                String jsonString = new String(buffer, "UTF-8");
                JSONObject objAROT = new JSONObject(jsonString);

                readDataAccumulatedRoomTurnoverReport(objAROT);
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        } else {
            // A new cache-less queue is created and started for each load and stopped again in
            // both callbacks.
            Network network = new BasicNetwork(new HurlStack());
            RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
            requestQueue.start();

            String url = programProperties.getWebService() + "Report/FrontOffice/AccumulatedRoomTurnoverReport";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                    (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject objAROT) {
                            requestQueue.stop();
                            readDataAccumulatedRoomTurnoverReport(objAROT);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                // requireNonNull turns a null error message into a
                                // NullPointerException so the catch shows the generic connection
                                // text instead.
                                Toast.makeText(AccumulatedRoomTurnoverReportActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                            } catch (NullPointerException e) {
                                Toast.makeText(AccumulatedRoomTurnoverReportActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                            }
                            // The dialog is dismissed here because
                            // readDataAccumulatedRoomTurnoverReport, which dismisses it on
                            // success, is never reached on error.
                            progressDialog.dismiss();
                            requestQueue.stop();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());

                    headers.put("mFtd", String.valueOf(dateFlag));
                    headers.put("mYtd", String.valueOf(yearToDateFlag));

                    // Dates use the URL date format with Locale.US so digits and month names do
                    // not depend on the device locale.
                    headers.put("fDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(fDate));
                    headers.put("tDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(tDate));

                    headers.put("rmNo", rmNr);
                    headers.put("sorttype", String.valueOf(sorttype));
                    headers.put("lod_rev", String.valueOf(lodgingRevenueFlag));

                    return headers;
                }
            };

            // Add the request to the RequestQueue.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    ProgramProperties.REQUEST_TIME_OUT,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Parses a report response into dataList, rebuilds the three table lists, installs a fresh
     * adapter and shows the table; shared by the offline and online paths.
     */
    public void readDataAccumulatedRoomTurnoverReport(JSONObject objAROT) {
        try {
            // CREATE ARRAY HEADER
            createArrayHeaderColumn();
            mCellList = new ArrayList<>();
            mRowHeaderList = new ArrayList<>();
            dataList = new JSONArray();

            // FILL ARRAY FROM RESPONSE
            JSONArray jsonArrayOutputList = objAROT.getJSONObject("response").getJSONObject("outputList").getJSONArray("output-list");

            for (int i = 0; i < jsonArrayOutputList.length(); i++) {
                String rawString = jsonArrayOutputList.getJSONObject(i).getString("STR");
                String flag = jsonArrayOutputList.getJSONObject(i).getString("flag");

                JSONObject tempJson = new JSONObject();

                tempJson.put("flag", flag);
                // Fixed column slices: room-nr 0-6, room-type 6-12, mtd room/pax 6 chars each,
                // mtd-rev 18, mtd-perc 7, ftd room/pax 7 each, ftd-rev 18, ftd-perc 7, then room
                // 3, pax 3, rev 15; rev ends at index 109, so STR must have at least 109
                // characters.
                tempJson.put("room-nr", rawString.substring(0, 6));
                tempJson.put("room-type", rawString.substring(6, 12));

                tempJson.put("mtd-room", rawString.substring(12, 18));
                tempJson.put("mtd-pax", rawString.substring(18, 24));
                tempJson.put("mtd-rev", rawString.substring(24, 42));
                tempJson.put("mtd-perc", rawString.substring(42, 49));

                tempJson.put("ftd-room", rawString.substring(49, 56));
                tempJson.put("ftd-pax", rawString.substring(56, 63));
                tempJson.put("ftd-rev", rawString.substring(63, 81));
                tempJson.put("ftd-perc", rawString.substring(81, 88));

                tempJson.put("room", rawString.substring(88, 91));
                tempJson.put("pax", rawString.substring(91, 94));
                tempJson.put("rev", rawString.substring(94, 109));
                // Only lengths 115 and 116 store a perc value (6 or 7 characters from index 109);
                // for any other length the key is absent.
                if (rawString.length() == 115) {
                    tempJson.put("perc", rawString.substring(109, 115));
                } else if (rawString.length() == 116) {
                    tempJson.put("perc", rawString.substring(109, 116));
                }

                dataList.put(tempJson);
            }

            // INIT ROW HEADER
            initDataRowTableView(dataList);

            // INIT ADAPTER TABLE VIEW
            tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
            tableView.setTableViewListener(tableViewAdapter);
            tableView.setAdapter(tableViewAdapter);

            // Row header and cell lists were filled together in initDataRowTableView, so row i of
            // the cells matches row header i.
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
     * Asks the server whether the user key has changed and records the answer in the
     * userkeyChanged flag polled by checkUserValidation.
     */
    public void checkUserValid() {
        progressDialog.show();

        final Network network = new BasicNetwork(new HurlStack());
        final RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
        requestQueue.getCache().clear();
        requestQueue.start();
        String url = programProperties.getWebService() + "Validation/checkUserKey";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.getCache().clear();
                        requestQueue.stop();
                        final SharedPreferences.Editor editor = sharedPreferences.edit();

                        try {
                            // The stored value is inverted: a server true stores 0 and a server
                            // false stores 1; either ends the polling loop, since only -1 keeps it
                            // going.
                            boolean userkeyChanged = response.getJSONObject("response").getBoolean("userkeyChanged");
                            editor.putInt("userkeyChanged", !userkeyChanged ? 1 : 0);
                            programProperties.setUserkeyChanged(!userkeyChanged ? 1 : 0);
                            editor.apply();

                            // A changed key replaces the stored user key in memory and in
                            // preferences; that key is then compared in checkUserValidation and
                            // sent as inputUserkey with the report request.
                            if (userkeyChanged) {
                                String newUserKey = response.getJSONObject("response").getString("newUserKey");
                                programProperties.setUserkey(newUserKey);
                                editor.putString("userkey", newUserKey);
                                editor.apply();
                            }

                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();

                            // A reply without the expected fields is treated like an unchanged key
                            // (1), so polling still ends and the comparison decides.
                            editor.putInt("userkeyChanged", 1);
                            programProperties.setUserkeyChanged(1);
                            editor.apply();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        // Network errors also store 1, so the loop stops instead of retrying
                        // forever and the key comparison decides the outcome.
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
                // The server identifies the user by initials, license number and the currently
                // stored key.
                headers.put("userInit", programProperties.getUserinit());
                headers.put("licenseNumber", programProperties.getLicenseNr());
                headers.put("oldUserKey", programProperties.getUserkey());
                return headers;
            }
        };

        // Add the request to the RequestQueue.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                ProgramProperties.REQUEST_TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        progressDialog.show();

        // Returns to the first column so a reloaded table does not open scrolled to the right.
        tableView.scrollToColumnPosition(0);

        if (requestCode == REQUEST_INTENT_OPTION && resultCode == RESULT_OK) {
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();

            // RECEIVE DATA FROM OPTION ACTIVITY
            dateFlag = data.getBooleanExtra("dateFlag", dateFlag);
            yearToDateFlag = data.getBooleanExtra("yearToDateFlag", yearToDateFlag);
            lodgingRevenueFlag = data.getBooleanExtra("lodgingRevenueFlag", lodgingRevenueFlag);
            rmNr = data.getStringExtra("roomNr");
            sorttype = data.getIntExtra("sortType", sorttype);

            // The existing Date objects are changed in place; a missing date extra sets the time
            // to -1.
            fDate.setTime(data.getLongExtra("fromDate", -1));
            tDate.setTime(data.getLongExtra("toDate", -1));

            // GET DATA IN DB
            tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
            getDataAccumulatedRoomTurnoverReport();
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
                // Passes every current filter to the options screen, which returns them under the
                // same extra names read in onActivityResult.
                Intent intent = new Intent(AccumulatedRoomTurnoverReportActivity.this, AccumulatedRoomTurnoverReportOptionsActivity.class);
                intent.putExtra("dateFlag", dateFlag);
                intent.putExtra("yearToDateFlag", yearToDateFlag);
                intent.putExtra("lodgingRevenueFlag", lodgingRevenueFlag);
                intent.putExtra("roomNr", rmNr);
                intent.putExtra("sortType", sorttype);

                intent.putExtra("fromDate", fDate.getTime());
                intent.putExtra("toDate", tDate.getTime());
                startActivityForResult(intent, REQUEST_INTENT_OPTION);
                return true;

            // Refresh clears the lists and reruns the whole validation, which loads the report
            // only if the key check passes.
            case R.id.menu_item_option_refresh:
                mRowHeaderList = new ArrayList<>();
                mCellList = new ArrayList<>();

                progressDialog.show();
                tableView.scrollToColumnPosition(0);

                // GET DATA IN DB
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
     * Joins license number with upper-cased username and password, then puts a "#" before every
     * character and one at the end; an empty join gives "#".
     */
    public static String createUserKey(String licenseNr, String username, String password) {
        String originalUserkey = licenseNr + username.toUpperCase() + password.toUpperCase();
        String tempUserkey = "";

        for (int i = 0; i < originalUserkey.length(); i++) {
            tempUserkey += "#" + originalUserkey.charAt(i);
        }

        tempUserkey += "#";
        return tempUserkey;
    }

    /**
     * Returns the SHA-1 of the string's bytes in the platform default charset as upper-case hex.
     */
    public static String sha1(String s) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        digest.reset();
        byte[] data = digest.digest(s.getBytes());
        // BigInteger with signum 1 reads the 20 digest bytes as a positive number, and "%040X"
        // restores leading zeros it drops; a digest starting with a zero byte would otherwise give
        // 38 hex digits instead of 40.
        return String.format("%0" + (data.length * 2) + "X", new BigInteger(1, data));
    }

    /**
     * Separate Cell subclass so the adapter's row header type is distinct; its data is the JSON
     * with header1, header2 and flag.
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
     * Renders the three lists and also serves as the table listener; all click and long-press
     * callbacks are empty, so the table takes no touch actions.
     */
    private class MyTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> implements ITableViewListener {

        private MyTableViewAdapter(Context applicationContext) {
            super(applicationContext);
        }

        @Override
        public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View layout = layoutInflater.inflate(R.layout.cell_layout, parent, false);

            return new CellViewHolder(layout);
        }

        @Override
        public void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition, int rowPosition) {
            Cell cell = (Cell) cellItemModel;
            CellViewHolder cellViewHolder = (CellViewHolder) holder;

            try {
                // getData is turned into text and parsed back into a JSONObject before fields are
                // read.
                JSONObject tempJ = new JSONObject(cell.getData().toString());

                // Rows flagged "*" are drawn as grey section bands with blank text; other rows are
                // reset to white because holders are reused.
                if (tempJ.getString("flag").equals("*")) {
                    cellViewHolder.cell_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                    cellViewHolder.cell_textview.setText("");
                } else {
                    cellViewHolder.cell_container.setBackgroundResource(R.color.colorWhite);

                    if (columnPosition == 0) {
                        cellViewHolder.cell_textview.setText(tempJ.getString("room"));
                    } else if (columnPosition == 1) {
                        cellViewHolder.cell_textview.setText(tempJ.getString("pax"));
                    } else if (columnPosition == 2) {
                        cellViewHolder.cell_textview.setText(tempJ.getString("rev"));
                    } else if (columnPosition == 3) {
                        cellViewHolder.cell_textview.setText(tempJ.getString("perc"));
                    } else if (columnPosition == 4) {
                        cellViewHolder.cell_textview.setText(tempJ.getString("mtd-room"));
                    } else if (columnPosition == 5) {
                        cellViewHolder.cell_textview.setText(tempJ.getString("mtd-pax"));
                    } else if (columnPosition == 6) {
                        cellViewHolder.cell_textview.setText(tempJ.getString("mtd-rev"));
                    } else if (columnPosition == 7) {
                        cellViewHolder.cell_textview.setText(tempJ.getString("mtd-perc"));
                    } else if (columnPosition == 8) {
                        cellViewHolder.cell_textview.setText(tempJ.getString("ftd-room"));
                    } else if (columnPosition == 9) {
                        cellViewHolder.cell_textview.setText(tempJ.getString("ftd-pax"));
                    } else if (columnPosition == 10) {
                        cellViewHolder.cell_textview.setText(tempJ.getString("ftd-rev"));
                    } else if (columnPosition == 11) {
                        cellViewHolder.cell_textview.setText(tempJ.getString("ftd-perc"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            cellViewHolder.cell_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            // Width is WRAP_CONTENT so each column sizes to its content, matching the header
            // binder.
            cellViewHolder.itemView.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            cellViewHolder.cell_textview.requestLayout();
        }

        @Override
        public void onCellLongPressed(RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {
        }

        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View layout = layoutInflater.inflate(R.layout.column_header_layout, parent, false);

            // The column header holder is given the table view it belongs to.
            return new ColumnHeaderViewHolder(layout, tableView);
        }

        @Override
        public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int columnPosition) {
            ColumnHeader columnHeader = (ColumnHeader) columnHeaderItemModel;
            ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;

            columnHeaderViewHolder.column_header_textview.setText(columnHeader.getData().toString());

            columnHeaderViewHolder.column_header_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            columnHeaderViewHolder.column_header_container.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            columnHeaderViewHolder.column_header_textview.requestLayout();
        }

        @Override
        public void onColumnHeaderClicked(RecyclerView.ViewHolder columnHeaderView, int columnPosition) {
        }

        @Override
        public void onColumnHeaderLongPressed(RecyclerView.ViewHolder columnHeaderView, int columnPosition) {
        }

        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View layout = layoutInflater.inflate(R.layout.row_header_layout, parent, false);

            return new RowHeaderViewHolder(layout);
        }

        @Override
        public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int rowPosition) {
            RowHeader rowHeader = (RowHeader) rowHeaderItemModel;
            RowHeaderViewHolder rowHeaderViewHolder = (RowHeaderViewHolder) holder;

            try {
                JSONObject tempJson = new JSONObject(rowHeader.getData().toString());

                rowHeaderViewHolder.row_header_textview.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                rowHeaderViewHolder.row_header_textview2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                // 3-pixel padding keeps the room number off the left edge and the room type off
                // the right edge.
                rowHeaderViewHolder.row_header_textview.setPadding(3, 0, 0, 0);
                rowHeaderViewHolder.row_header_textview2.setPadding(0, 0, 3, 0);

                // CHECK FOR GRAY VIEW
                if (tempJson.getString("flag").equals("*")) {
                    rowHeaderViewHolder.row_header_textview.setText("");
                    rowHeaderViewHolder.row_header_textview.setTypeface(Typeface.DEFAULT_BOLD);
                    rowHeaderViewHolder.row_header_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                    rowHeaderViewHolder.row_header_textview2.setVisibility(View.GONE);

                    // With the second view gone, its layout weights matter only when a reused
                    // holder is rebound to a normal row, where both are reset to weight 1.
                    rowHeaderViewHolder.row_header_textview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    rowHeaderViewHolder.row_header_textview2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                } else {
                    // The leading space matches the space before "Room Nr." in the corner view.
                    rowHeaderViewHolder.row_header_textview.setText(" " + tempJson.getString("header1"));
                    rowHeaderViewHolder.row_header_textview2.setText(tempJson.getString("header2"));

                    rowHeaderViewHolder.row_header_textview.setTypeface(Typeface.DEFAULT);
                    rowHeaderViewHolder.row_header_container.setBackgroundResource(R.color.colorWhite);
                    rowHeaderViewHolder.row_header_textview2.setVisibility(View.VISIBLE);

                    rowHeaderViewHolder.row_header_textview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    rowHeaderViewHolder.row_header_textview2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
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
            RelativeLayout cornerView = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.corner_layout, tableView, false);

            LinearLayout bg = new LinearLayout(getApplicationContext());
            bg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView room = new TextView(getApplicationContext());
            room.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            room.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            room.setTypeface(Typeface.DEFAULT_BOLD);

            room.setTextSize(12);
            room.setTextColor(Color.WHITE);
            room.setText(" Room Nr.");

            TextView roomType = new TextView(getApplicationContext());
            roomType.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            roomType.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            roomType.setTypeface(Typeface.DEFAULT_BOLD);

            roomType.setTextSize(12);
            roomType.setTextColor(Color.WHITE);
            roomType.setText("Room Type ");

            bg.addView(room);
            bg.addView(roomType);

            cornerView.addView(bg);

            return cornerView;
        }

        @Override
        public int getColumnHeaderItemViewType(int columnPosition) {
            return 0;
        }

        @Override
        public int getRowHeaderItemViewType(int rowPosition) {
            return 0;
        }

        @Override
        public int getCellItemViewType(int columnPosition) {
            return 0;
        }

        @Override
        public void onCellClicked(RecyclerView.ViewHolder cellView, int columnPosition, int rowPosition) {
        }

    }

}
