/*
 * Validates the stored user key with a server, then loads VIP reservation rows and shows them in a
 * TableView, with the reservation and room number as row headers. onCreate starts
 * checkUserValidation, which polls until checkUserValid records a result in userkeyChanged. A
 * valid key leads to prepareLoadData, then getDataVIPList, then readDataVIPList, which builds the
 * header, row and cell lists and hands them to the adapter. The shared showRateFlag picks 14 or 13
 * columns in the column headers, the row cells and the binding code, so all three must agree. The
 * options screen sends filters back through onActivityResult, which reloads the list.
 */
package seldefen.com.vhpdashboard.reportList.frontOffice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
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
import seldefen.com.vhpdashboard.options.VIPListOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;

/**
 * Screen that owns the request chain and the table state; MyTableViewAdapter reads its fields
 * (showRateFlag, programProperties) directly while binding, so those fields must be set before the
 * table is filled.
 */
public class VIPListActivity extends AppCompatActivity {

    /**
     * Wraps the "dashboardPref" preferences and holds the login data, web service base URL, date
     * and time formats and the userkeyChanged flag shared with the polling loop.
     */
    private ProgramProperties programProperties;
    TableView tableView;

    /**
     * Last array parsed from a VIP list response, replaced on each successful load.
     */
    JSONArray dataVIPList = new JSONArray();
    /**
     * Sort order sent to the server as the "sorttype" header; starts at 1 and is replaced by the
     * value returned from the options screen.
     */
    int sortType = 1;

    Toolbar toolbar;
    TextView title;

    TextView subtitleFromToDate;
    /**
     * checkInDate comes from the server's "ciDate" and is sent as the "ciDate" header; currDate
     * starts as a separate copy of it and is the date the user filters by ("fdate"), so changing
     * one never moves the other.
     */
    Date currDate, checkInDate;
    /**
     * Name and room filters from the options screen; empty means no filter and is sent as a pair
     * of quote characters.
     */
    String currName = "";
    String currRoom = "";

    MyTableViewAdapter tableViewAdapter;

    /**
     * Row header models, one per VIP row, each holding the reservation number and room; rebuilt on
     * every load.
     */
    private List<RowHeader> mRowHeaderList;

    /**
     * One inner list per row with one Cell per column, every Cell holding that row's whole JSON
     * object.
     */
    private List<List<Cell>> mCellList;
    private List<ColumnHeader> mColumnHeaderList;
    private ProgressDialog progressDialog;
    TextView textViewNoData;
    /**
     * SHA-1 hex of the key built from license number, username and password, compared with the
     * stored user key once validation finishes.
     */
    String newUserkey = "";

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    /**
     * Read once in onCreate; when true, data comes from the bundled asset instead of the web
     * service.
     */
    boolean isOffline;
    /**
     * True when the server's PrepareVIPList reply says rates may be shown; it adds a Room Rate
     * column at index 10 and shifts the later columns one place right.
     */
    boolean showRateFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay above the next line.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_table_view_report);

        toolbar = findViewById(R.id.toolbar_tableview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The up arrow exists only after home-as-up is enabled above; it is tinted white to match
        // the toolbar.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        title = findViewById(R.id.textView_title_dialog_tableview);
        subtitleFromToDate = findViewById(R.id.textView_subtitle_dialog_tableview);

        title.setText("VIP List");

        sharedPreferences = getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        programProperties = new ProgramProperties(sharedPreferences);

        // Shown at once and not cancelable, so the user waits until validation and the first load
        // end; every success or error path later dismisses it.
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        isOffline = programProperties.isOffline();

        tableView = findViewById(R.id.tableview);

        // Built here so the table has an adapter before any data; readDataVIPList sets it again
        // because refresh and the options result replace this instance.
        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
        tableView.setHasFixedWidth(false);
        tableView.setIgnoreSelectionColors(true);
        tableView.setRowHeaderWidth((int) (getResources().getDimension(R.dimen.rowHeaderVIPList)));
        tableView.setAdapter(tableViewAdapter);

        textViewNoData = findViewById(R.id.textView_no_data);

        // Validation comes before any data request; only a matching user key reaches
        // prepareLoadData.
        checkUserValidation();
    }

    /**
     * Rebuilds the expected key from the saved credentials and polls until checkUserValid has
     * recorded the server's answer. For example, license "12", user "ab" and password "x" give
     * "#1#2#A#B#X#" from createUserKey, which is then hashed to a 40-character uppercase hex
     * string.
     */
    public void checkUserValidation() {
        newUserkey = createUserKey(programProperties.getLicenseNr(), programProperties.getUsername(), programProperties.getPassword());
        try {
            // If hashing fails, newUserkey keeps the unhashed "#"-separated form, which then takes
            // part in the comparison below.
            newUserkey = sha1(newUserkey);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // -1 marks the check as pending; checkUserValid replaces it with 0 or 1, and the loop
        // below waits on that change.
        sharedPreferencesEditor.putInt("userkeyChanged", -1);
        programProperties.setUserkeyChanged(-1);
        sharedPreferencesEditor.apply();
        final Handler handler = new Handler();
        // Runs at once (delay 0) and then every 1000 ms while the flag stays -1; each tick that
        // still sees -1 sends another checkUserValid request before rescheduling itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (programProperties.isUserkeyChanged() == -1) {
                    checkUserValid();
                    handler.postDelayed(this, 1000);
                } else {
                    System.out.println("FLAGCa " + programProperties.isUserkeyChanged());
                    // Once the flag is 0 or 1, the stored key (possibly just replaced by
                    // checkUserValid) is compared with the locally computed key to decide between
                    // loading data and forcing a new login.
                    if (ProgramMethods.checkUserValid(programProperties.getUserkey(), newUserkey)) {
                        progressDialog.show();
                        prepareLoadData();
                    } else {
                        Toast.makeText(VIPListActivity.this, "Password incorrect, Please re login", Toast.LENGTH_SHORT).show();
                        programProperties.setLoggedIn(false);
                        programProperties.setOffline(false);
                        // Clearing wipes every preference, so the values below are written back on
                        // purpose: the demo flag, license number and server address survive, while
                        // the login and offline flags are reset to false.
                        sharedPreferencesEditor.clear();
                        sharedPreferencesEditor.putBoolean("loggedIn", false);
                        sharedPreferencesEditor.putBoolean("isOffline", false);
                        sharedPreferencesEditor.putBoolean("demoFlagActivated", programProperties.isDemoFlagActivated());
                        sharedPreferencesEditor.putString("licenseNr", programProperties.getLicenseNr());
                        sharedPreferencesEditor.putString("ipaddress", programProperties.getIpaddress());
                        sharedPreferencesEditor.putBoolean("isSVFirstChartRProduction", false);
                        // commit writes synchronously, so LoginActivity starts with the cleared
                        // preferences already on disk.
                        sharedPreferencesEditor.commit();
                        Intent intent = new Intent(VIPListActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, 0);
    }

    /**
     * Builds the column titles; the count and the order must match the column indexes used in
     * onBindCellViewHolder, where column 10 is Room Rate only when showRateFlag is true.
     */
    public void createArrayHeaderColumn() {
        mColumnHeaderList = new ArrayList<>();
        int lengthColumn;

        // 14 columns with the rate shown, 13 without; the same count is used in
        // initDataRowTableView.
        lengthColumn = (showRateFlag) ? 14: 13;

        for (int i = 0; i < lengthColumn; i++) {
            String value = "";
            if (showRateFlag) {
                if (i == 0) value = "Guest Name";
                else if (i == 1) value = "Arrival";
                else if (i == 2) value = "Nights";
                else if (i == 3) value = "Depart";
                else if (i == 4) value = "Qty.";
                else if (i == 5) value = "Cat.";
                else if (i == 6) value = "Adult";
                else if (i == 7) value = "Comp";
                else if (i == 8) value = "Res. Status";
                else if (i == 9) value = "Argt. Code.";
                else if (i == 10) value = "Room Rate";
                else if (i == 11) value = "Arr. Time";
                else if (i == 12) value = "Dep. Time";
                else if (i == 13) value = "Description";
            } else {
                if (i == 0) value = "Guest Name";
                else if (i == 1) value = "Arrival";
                else if (i == 2) value = "Nights";
                else if (i == 3) value = "Depart";
                else if (i == 4) value = "Qty.";
                else if (i == 5) value = "Cat.";
                else if (i == 6) value = "Adult";
                else if (i == 7) value = "Comp";
                else if (i == 8) value = "Res. Status";
                else if (i == 9) value = "Argt. Code.";
                else if (i == 10) value = "Arr. Time";
                else if (i == 11) value = "Dep. Time";
                else if (i == 12) value = "Description";
            }
            // Each header's id is its column index as text, e.g. "10" for Room Rate or Arr. Time
            // depending on showRateFlag.
            ColumnHeader columnHeader = new ColumnHeader(String.valueOf(i), value);
            mColumnHeaderList.add(i, columnHeader);
        }
    }

    /**
     * Fills mRowHeaderList and mCellList from the server rows; both lists must already exist, as
     * readDataVIPList creates them just before calling this method.
     */
    public void initDataRowTableView(JSONArray jsonArray) {
        try {
            int lengthColumn;

            lengthColumn = (showRateFlag) ? 14: 13;

            // Create Row Headers
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                JSONObject row = new JSONObject();
                // header1 and header2 feed the two text views in onBindRowHeaderViewHolder, under
                // the corner labels "Res. Nr." and "Room. Nr.".
                row.put("header1", jsonArray.getJSONObject(i).getInt("resnr"));
                row.put("header2", jsonArray.getJSONObject(i).getString("zinr"));

                RowHeader header = new RowHeader(String.valueOf(i), row);
                mRowHeaderList.add(header);

                List<Cell> cellList1 = new ArrayList<>();
                for (int j = 0; j < lengthColumn; j++) {
                    // Every cell gets the whole row object; onBindCellViewHolder chooses the field
                    // by column position, so no per-column extraction happens here.
                    Cell cell = new Cell(String.valueOf(j), obj);
                    cellList1.add(cell);
                }
                mCellList.add(cellList1);
            }

            // An empty result still yields one placeholder row so the table has something to show;
            // its row header data has no header1 field and its cells hold an empty string, which
            // makes both bind methods take their exception paths.
            if (jsonArray.length() == 0) {
                JSONObject row = new JSONObject();
                RowHeader header = new RowHeader("", row);
                mRowHeaderList.add(header);

                List<Cell> cellList1 = new ArrayList<>();
                for (int j = 0; j < lengthColumn; j++) {
                    Cell cell = new Cell("", "");
                    cellList1.add(cell);
                }
                mCellList.add(cellList1);
            }

            tableViewAdapter.setRowHeaderWidth(500);

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the table behind the "no data" text until readDataVIPList succeeds and shows it again.
     */
    public void prepareLoadData() {
        tableView.setVisibility(View.INVISIBLE);
        textViewNoData.setVisibility(View.VISIBLE);

        // Offline mode skips the server preparation step, so showRateFlag stays false and the
        // 13-column layout is used.
        if (isOffline) {
            getDataVIPList();
        } else {
            // Both dates are null only before the first successful preparation; later reloads,
            // such as after a refresh, keep the dates and go straight to getDataVIPList.
            if (currDate == null && checkInDate == null) {
                BasicNetwork network = new BasicNetwork(new HurlStack());
                // Each request gets its own uncached queue, started here and stopped in whichever
                // callback runs.
                RequestQueue queue = new RequestQueue(new NoCache(), network);
                queue.start();
                String url = programProperties.getWebService() + "Report/FrontOffice/PrepareVIPList";
                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                queue.stop();
                                try {
                                    JSONObject dataObj = response.getJSONObject("response");
                                    // The server date is read with the app's read format; a parse
                                    // failure ends the chain here and only the dialog is
                                    // dismissed.
                                    checkInDate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(dataObj.getString("ciDate"));
                                    // A copy, not the same object, so onActivityResult can move
                                    // currDate with setTime without changing checkInDate.
                                    currDate = new Date(checkInDate.getTime());
                                    showRateFlag = dataObj.getBoolean("showRate");

                                    subtitleFromToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(currDate));

                                    // Called only after showRateFlag and both dates are set,
                                    // because the next request sends all three in its headers.
                                    getDataVIPList();

                                } catch (JSONException | ParseException e) {
                                    e.printStackTrace();
                                    progressDialog.dismiss();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        try {
                            // The error's message is shown when present; a null message throws out
                            // of requireNonNull and falls back to the fixed connection text.
                            Toast.makeText(VIPListActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                        } catch (NullPointerException e) {
                            Toast.makeText(VIPListActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("inputUsername", programProperties.getUsername());
                        headers.put("inputUserkey", programProperties.getUserkey());
                        headers.put("userInit", programProperties.getUserinit());
                        return headers;
                    }
                };
                // Backoff multiplier 1 keeps the timeout the same on every retry instead of
                // growing it.
                jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
                queue.add(jsonRequest);
            } else {
                getDataVIPList();
            }
        }
    }

    /**
     * Loads the VIP rows either from the bundled "vip_list.json" asset or from the VIPList
     * endpoint, and passes the JSON to readDataVIPList in both cases.
     */
    public void getDataVIPList() {
        // An empty filter is sent as the two-character string "" (two quote marks) rather than as
        // an empty header value.
        final String strName = (!currName.equals("")) ? currName : "\"\"";
        final String strRoom = (!currRoom.equals("")) ? currRoom : "\"\"";

        if (isOffline) {
            try {
                JSONObject obj;
                InputStream is = getAssets().open("vip_list.json");
                // Sizes the buffer from available() and reads it in one call, then decodes it as
                // UTF-8.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");
                obj = new JSONObject(json);
                readDataVIPList(obj);
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        } else {
            BasicNetwork network = new BasicNetwork(new HurlStack());
            RequestQueue queue = new RequestQueue(new NoCache(), network);
            queue.start();
            String url = programProperties.getWebService() + "Report/FrontOffice/VIPList";
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            queue.stop();
                            readDataVIPList(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    try {
                        Toast.makeText(VIPListActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        Toast.makeText(VIPListActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    // Filters travel as request headers, not URL parameters; the dates are
                    // formatted with Locale.US so the digits do not depend on the device language.
                    headers.put("showRate", String.valueOf(showRateFlag));
                    headers.put("sorttype", String.valueOf(sortType));
                    // Formats currDate, so it must be non-null here; prepareLoadData or
                    // onActivityResult sets it before this request is sent.
                    headers.put("fdate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(currDate));
                    headers.put("lname", strName);
                    headers.put("room", strRoom);
                    headers.put("ciDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(checkInDate));
                    return headers;
                }
            };
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
            queue.add(jsonRequest);
        }
    }

    /**
     * Expects response.tVipList["t-vip-list"]; it rebuilds the column headers for the current
     * showRateFlag, rebuilds the row and cell lists, and pushes all three to the adapter together.
     */
    public void readDataVIPList(JSONObject result) {
        try {
            JSONArray jsonArr;
            createArrayHeaderColumn();
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();

            jsonArr = result.getJSONObject("response").getJSONObject("tVipList").getJSONArray("t-vip-list");
            dataVIPList = jsonArr;
            initDataRowTableView(dataVIPList);
            // Attaches the current adapter again, since refresh and onActivityResult create a new
            // MyTableViewAdapter that the table would not otherwise use.
            tableView.setTableViewListener(tableViewAdapter);
            tableView.setAdapter(tableViewAdapter);
            tableViewAdapter.setAllItems(mColumnHeaderList, mRowHeaderList, mCellList);
            // The table is shown only on success; on a JSON error the "no data" text stays visible
            // and only the dialog closes.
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
     * Asks the server whether the stored user key was replaced and records the answer in
     * userkeyChanged: 0 when changed, 1 when not changed or on any error. This ends the -1 wait in
     * checkUserValidation.
     */
    public void checkUserValid() {
        progressDialog.show();
        BasicNetwork network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
        requestQueue.getCache().clear();
        requestQueue.start();
        String url = programProperties.getWebService() + "Validation/checkUserKey";

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.getCache().clear();
                        requestQueue.stop();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        try {
                            boolean userKeyChanged = response.getJSONObject("response").getBoolean("userkeyChanged");

                            // The mapping is inverted: a true "userkeyChanged" is stored as 0 and
                            // false as 1, in both preferences and programProperties.
                            editor.putInt("userkeyChanged", (userKeyChanged) ? 0 : 1);
                            programProperties.setUserkeyChanged(((!userKeyChanged) ? 1 : 0));
                            editor.apply();

                            if (userKeyChanged) {
                                // When the key changed, the new key is saved both in memory and in
                                // preferences, so the comparison in checkUserValidation and later
                                // request headers use it.
                                String newUserKey = response.getJSONObject("response").getString("newUserKey");
                                programProperties.setUserkey(newUserKey);
                                editor.putString("userkey", newUserKey);
                                editor.apply();
                            }

                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            // A malformed reply is treated like an unchanged key (1), so the
                            // polling loop stops and goes on to compare the current key.
                            editor.putInt("userkeyChanged", 1);
                            programProperties.setUserkeyChanged(1);
                            editor.apply();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // A network failure also sets 1, which ends the polling instead of retrying
                // indefinitely.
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
                headers.put("userInit", programProperties.getUserinit());
                headers.put("licenseNumber", programProperties.getLicenseNr());
                headers.put("oldUserKey", programProperties.getUserkey());
                return headers;
            }
        };
        // Together with NoCache and the cache clears above, this keeps every check going to the
        // server.
        jsonRequest.setShouldCache(false);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        requestQueue.add(jsonRequest);
    }

    /**
     * Request code 0 matches the options screen started from onOptionsItemSelected; with RESULT_OK
     * the filters are copied back and the list reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        progressDialog.show();
        tableView.scrollToColumnPosition(0);

        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();

            // Keeps the current sort type if the extra is missing.
            sortType = data.getIntExtra("sorttype", sortType);

            if (currDate != null) {
                // The date is changed in place; a missing extra becomes 0, the epoch start.
                currDate.setTime(data.getLongExtra("currDate", 0));
            } else {
                // If no date was known yet, today's date is used and the returned date is ignored.
                currDate = new Date();
            }

            currName = data.getStringExtra("currName");
            currRoom = data.getStringExtra("currRoom");

            subtitleFromToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(currDate));

            // A new adapter that readDataVIPList attaches once the reload answers.
            tableViewAdapter = new MyTableViewAdapter(getApplicationContext());

            getDataVIPList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_option, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The options item opens the filter screen with the current values; refresh remeasures the
     * table and reruns validation, which reloads the data.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_option:
                Intent intent = new Intent(this, VIPListOptionsActivity.class);
                intent.putExtra("sorttype", sortType);

                if (currDate != null) {
                    intent.putExtra("currDate", currDate.getTime());
                } else {
                    // With no date known yet, the options screen starts from the current time.
                    intent.putExtra("currDate", (new Date()).getTime());
                }

                intent.putExtra("currName", currName);
                intent.putExtra("currRoom", currRoom);

                startActivityForResult(intent, 0);
                return true;

            case R.id.menu_item_option_refresh:
                tableView.scrollToColumnPosition(0);
                progressDialog.show();
                tableView.setHasFixedWidth(false);
                tableView.remeasureColumnWidth(300);
                tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
                // Since both dates are already set after a first load, this path reloads through
                // getDataVIPList without calling PrepareVIPList again.
                checkUserValidation();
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
     * Joins license number, uppercased username and uppercased password, then puts "#" before
     * every character and one at the end; for "1", "a", "b" the result is "#1#A#B#".
     */
    public static String createUserKey(String licenseNumber, String username, String password) {
        String userCode = licenseNumber + username.toUpperCase() + password.toUpperCase();
        String result = "";
        for (int i = 0; i < userCode.length(); i++) {
            result += "#" + userCode.charAt(i);
        }
        return result + "#";
    }

    /**
     * Returns the SHA-1 digest as uppercase hex, zero-padded to twice the digest length (40
     * characters), so leading zero bytes are kept.
     */
    public static String sha1(String word) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest mDigest = null;
        try {
            mDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        mDigest.reset();
        byte[] sha1hash = mDigest.digest(word.getBytes());
        // BigInteger with signum 1 reads the bytes as a positive number, and "%040X" prints it
        // left-padded with zeros.
        return String.format("%0" + (sha1hash.length * 2) + 'X', new BigInteger(1, sha1hash));
    }

    /**
     * Supplies view holders and binding for the table; it also implements the click listener
     * interface, whose handlers all do nothing.
     */
    private class MyTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> implements ITableViewListener {

        private MyTableViewAdapter(Context p_jContext) {
            super(p_jContext);
        }

        @Override
        public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
            // Get cell xml layout
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cell_layout, parent, false);
            // Create a Cell ViewHolder
            return new CellViewHolder(layout);
        }

        /**
         * Picks the displayed field from the row's JSON by column position, then sets the
         * alignment for that column; columns 10 and up depend on showRateFlag.
         */
        @Override
        public void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition, int rowPosition) {
            Cell cellObj = (Cell) cellItemModel;
            // Get the holder to update cell item text
            CellViewHolder viewHolder = (CellViewHolder) holder;

            try {
                // Parses the cell data again as text; for the empty placeholder row this throws,
                // the exception is caught and no text is set in this pass.
                JSONObject obj = new JSONObject(cellObj.getData().toString());

                if (columnPosition == 0) { //guestname
                    viewHolder.cell_textview.setText(obj.getString("name"));
                } else if (columnPosition == 1) { //arrival
                    // Dates are read with the read format and shown with the show format; an
                    // unparsable date skips the text and goes to the catch below.
                    viewHolder.cell_textview.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(obj.getString("ankunft"))));
                } else if (columnPosition == 2) { //nights
                    viewHolder.cell_textview.setText(String.valueOf(obj.getInt("anztage")));
                } else if (columnPosition == 3) { //depart
                    viewHolder.cell_textview.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(obj.getString("abreise"))));
                } else if (columnPosition == 4) { //qty
                    viewHolder.cell_textview.setText(String.valueOf(obj.getInt("zimmeranz")));
                } else if (columnPosition == 5) { //category
                    viewHolder.cell_textview.setText(obj.getString("kurzbez"));
                } else if (columnPosition == 6) { //adult
                    viewHolder.cell_textview.setText(String.valueOf(obj.getInt("erwachs")));
                } else if (columnPosition == 7) { //comp
                    viewHolder.cell_textview.setText(String.valueOf(obj.getInt("gratis")));
                } else if (columnPosition == 8) { //res status
                    // resstatus is used as an index into the configured reservation status list.
                    viewHolder.cell_textview.setText(programProperties.getReservationStatusList().getString(obj.getInt("resstatus")));
                } else if (columnPosition == 9) { //arg code
                    viewHolder.cell_textview.setText(obj.getString("arrangement"));
                }

                if (showRateFlag) {
                    if (columnPosition == 10) { //room rate
                        // The rate is read as an int and shown with the default locale's grouping,
                        // e.g. 1250000 as "1,250,000" in an English locale.
                        viewHolder.cell_textview.setText(String.valueOf(NumberFormat.getNumberInstance(Locale.getDefault()).format(obj.getInt("zipreis"))));
                    } else if (columnPosition == 11) { //arrival time
                        // The pattern "s" parses the number as seconds, and lenient parsing rolls
                        // them into a time of day, e.g. 45000 becomes 12:30 in the configured time
                        // format.
                        Date date = new SimpleDateFormat("s", Locale.getDefault()).parse(String.valueOf(obj.getInt("ankzeit")));
                        viewHolder.cell_textview.setText(new SimpleDateFormat(programProperties.getReadTimeFormat(), Locale.getDefault()).format(date));
                    } else if (columnPosition == 12) { //departure time
                        viewHolder.cell_textview.setText(new SimpleDateFormat(programProperties.getReadTimeFormat(), Locale.getDefault()).format(new SimpleDateFormat("s", Locale.getDefault()).parse(String.valueOf(obj.getInt("abreisezeit")))));
                    } else if (columnPosition == 13) { //description
                        viewHolder.cell_textview.setText(obj.getString("bezeich"));
                    }
                } else {
                    if (columnPosition == 10) { //arrival time
                        Date date = new SimpleDateFormat("s", Locale.getDefault()).parse(String.valueOf(obj.getInt("ankzeit")));
                        viewHolder.cell_textview.setText(new SimpleDateFormat(programProperties.getReadTimeFormat(), Locale.getDefault()).format(date));
                    } else if (columnPosition == 11) { //departure time
                        viewHolder.cell_textview.setText(new SimpleDateFormat(programProperties.getReadTimeFormat(), Locale.getDefault()).format(new SimpleDateFormat("s", Locale.getDefault()).parse(String.valueOf(obj.getInt("abreisezeit")))));
                    } else if (columnPosition == 12) { //description
                        viewHolder.cell_textview.setText(obj.getString("bezeich"));
                    }
                }
            } catch (JSONException | ParseException e) {
                e.printStackTrace();
            }

            // Gravity 0 is the fallback for any column not listed below; the vertical centering is
            // added in either case.
            int gravity = 0;

            // Text columns align to the start, dates and category are centered, and counts align
            // to the end.
            if (columnPosition == 0 || columnPosition == 8 || columnPosition == 9) {
                gravity = Gravity.START;
            } else if (columnPosition == 1 || columnPosition == 3 || columnPosition == 5) {
                gravity = Gravity.CENTER_HORIZONTAL;
            } else if (columnPosition == 2 || columnPosition == 4 || columnPosition == 6 || columnPosition == 7) {
                gravity = Gravity.END;
            }

            if (showRateFlag) {
                if (columnPosition == 10) {
                    gravity = Gravity.END;
                } else if (columnPosition == 11 || columnPosition == 12) {
                    gravity = Gravity.CENTER_HORIZONTAL;
                } else if (columnPosition == 13) {
                    gravity = Gravity.START;
                }
            } else {
                if (columnPosition == 10) {
                    gravity = Gravity.END;
                } else if (columnPosition == 11) {
                    gravity = Gravity.CENTER_HORIZONTAL;
                } else if (columnPosition == 12) {
                    gravity = Gravity.START;
                }
            }

            // Resets background and width on every bind, because holders are recycled between
            // cells.
            viewHolder.cell_container.setBackgroundResource(R.color.colorWhite);
            viewHolder.cell_textview.setGravity(gravity | Gravity.CENTER_VERTICAL);
            viewHolder.cell_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.cell_textview.requestLayout();
        }

        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
            // Get Column Header xml Layout
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.column_header_layout, parent, false);
            // Create a ColumnHeader ViewHolder
            return new ColumnHeaderViewHolder(layout, tableView);
        }

        /**
         * Sets the title text, and for columns from 10 on the same alignment as the cells below;
         * the first ten titles keep gravity 0 with vertical centering.
         */
        @Override
        public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int columnPosition) {
            ColumnHeader columnHeader = (ColumnHeader) columnHeaderItemModel;

            // Get the holder to update cell item text
            ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;
            columnHeaderViewHolder.column_header_textview.setText(columnHeader.getData().toString());
            // Wraps the width to the content so header and cell widths are measured from their
            // text.
            columnHeaderViewHolder.column_header_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            columnHeaderViewHolder.column_header_textview.requestLayout();

            int gravity = 0;

            if (showRateFlag) {
                if (columnPosition == 10) {
                    gravity = Gravity.END;
                } else if (columnPosition == 11 || columnPosition == 12) {
                    gravity = Gravity.CENTER_HORIZONTAL;
                } else if (columnPosition == 13) {
                    gravity = Gravity.START;
                }
            } else {
                if (columnPosition == 10) {
                    gravity = Gravity.END;
                } else if (columnPosition == 11) {
                    gravity = Gravity.CENTER_HORIZONTAL;
                } else if (columnPosition == 12) {
                    gravity = Gravity.START;
                }
            }

            columnHeaderViewHolder.column_header_textview.setGravity(gravity | Gravity.CENTER_VERTICAL);
        }

        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
            // Get Row Header xml Layout
            View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_header_layout, parent, false);
            // Create a Row Header ViewHolder
            return new RowHeaderViewHolder(layout);
        }

        /**
         * Shows header1 and header2 side by side with equal weight; the empty placeholder row
         * lacks both fields, so the catch shows blanks instead.
         */
        @Override
        public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int rowPosition) {
            // Get the holder to update row header item text
            RowHeader rowHeaderCell = (RowHeader) rowHeaderItemModel;
            RowHeaderViewHolder rowHeaderViewHolder = (RowHeaderViewHolder) holder;

            try {
                JSONObject object = new JSONObject(rowHeaderCell.getData().toString());
                rowHeaderViewHolder.row_header_textview.setText(object.getString("header1"));
                rowHeaderViewHolder.row_header_textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

                rowHeaderViewHolder.row_header_textview2.setVisibility(View.VISIBLE);
                rowHeaderViewHolder.row_header_textview2.setText(object.getString("header2"));
                rowHeaderViewHolder.row_header_textview2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));

                rowHeaderViewHolder.row_header_textview.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                rowHeaderViewHolder.row_header_textview2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
                rowHeaderViewHolder.row_header_textview.setText("");

                rowHeaderViewHolder.row_header_textview2.setVisibility(View.VISIBLE);
                rowHeaderViewHolder.row_header_textview2.setText("");
                // In the placeholder case the first text view aligns to the end, unlike the start
                // alignment used for real rows.
                rowHeaderViewHolder.row_header_textview.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                rowHeaderViewHolder.row_header_textview2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            }
        }

        /**
         * Builds the corner cell in code: two bold white labels of equal weight in a horizontal
         * LinearLayout, lined up with the two row header text views.
         */
        @Override
        public View onCreateCornerView() {
            // Get Corner xml layout
            RelativeLayout corner = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.corner_layout, tableView, false);
            LinearLayout linearLayoutCorner=new LinearLayout(getApplicationContext());
            linearLayoutCorner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            TextView TV1 = new TextView(getApplicationContext());
            TV1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            TV1.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            TV1.setTypeface(Typeface.DEFAULT_BOLD);
            TV1.setTextSize(12f);
            TV1.setTextColor(Color.WHITE);
            TV1.setText("Res. Nr.");

            TextView TV2 = new TextView(getApplicationContext());
            TV2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            TV2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            TV2.setTypeface(Typeface.DEFAULT_BOLD);
            TV2.setTextSize(12f);
            TV2.setTextColor(Color.WHITE);
            TV2.setText("Room. Nr.");

            linearLayoutCorner.addView(TV1);
            linearLayoutCorner.addView(TV2);
            corner.addView(linearLayoutCorner);
            return corner;
        }

        /**
         * Every header and cell uses one view type, so a single holder layout serves each part of
         * the table.
         */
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

    /**
     * Row headers are Cells with a distinct type so the adapter's generic parameters can tell them
     * apart; data is a JSON object with header1 and header2.
     */
    public class RowHeader extends Cell {
        public RowHeader(String p_sId) {
            super(p_sId);
        }

        public RowHeader(String p_sId, Object p_oData) {
            super(p_sId, p_oData);
        }
    }
}
