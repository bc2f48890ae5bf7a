/*
 * Shows a front-office accumulated discount report as a scrollable table, after first confirming
 * that the stored login still matches the server. onCreate sets up the views and a progress
 * dialog, then calls checkUserValidation. That method polls checkUserValid through a shared
 * userkeyChanged flag until the server has answered. When the key passes,
 * getDataAccumulatedDiscountList loads JSON from a bundled asset when offline, or from the web
 * service with a Volley GET. readDataAccumulatedDiscountList then turns the reply into headers,
 * row headers and cells for MyTableViewAdapter. The options menu can change the report date, which
 * triggers a reload, or re-run the whole validation.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import seldefen.com.vhpdashboard.options.AccumulatedDiscountListOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;

public class AccumulatedDiscountListActivity extends AppCompatActivity {
    /**
     * The title is fixed; the subtitle shows toDate; textviewNoData stays visible until a reply
     * has been parsed into the table.
     */
    Toolbar toolbar;
    TextView title, subtitleFromToDate, textviewNoData;
    /**
     * Holds the parsed "disc-list" array of the latest reply. It is replaced on each successful
     * read.
     */
    JSONArray dataList = new JSONArray();
    /**
     * Read once from ProgramProperties in onCreate. When true, the report comes from the bundled
     * asset file and no request is sent.
     */
    boolean isOffline;
    private TableView tableView;
    /**
     * The row headers, column headers and cells are rebuilt by readDataAccumulatedDiscountList and
     * handed to the adapter together, so the three lists always hold the same row count.
     */
    private List<RowHeader> mRowHeaderList;
    private List<ColumnHeader> mColumnHeaderList;
    private List<List<Cell>> mCellList;
    MyTableViewAdapter tableViewAdapter;
    private ProgramProperties programProperties;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    private ProgressDialog progressDialog;
    /**
     * The report date starts as the moment the activity is created. It goes to the options screen
     * as epoch milliseconds and comes back from it.
     */
    Date toDate = new Date();
    /**
     * Request code for the options screen. onActivityResult reloads only for this code together
     * with RESULT_OK.
     */
    int REQUEST_INTENT_OPTION = 0;
    /**
     * The SHA-1 hex of the key built from the stored license, username and password. It is
     * compared with the stored user key once the server check finishes.
     */
    String newUserkey = "";

    @Override
    protected void onCreate(Bundle savestateInstance) {
        super.onCreate(savestateInstance);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_table_view_report);

        sharedPreferences = getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        programProperties = new ProgramProperties(sharedPreferences);

        toolbar = findViewById(R.id.toolbar_tableview);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Tints the back arrow white so it shows on the toolbar; this relies on the navigation
        // icon set by the up-button call above.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);

        title = findViewById(R.id.textView_title_dialog_tableview);
        subtitleFromToDate = findViewById(R.id.textView_subtitle_dialog_tableview);
        title.setText("Accumulated Discount List");
        isOffline = programProperties.isOffline();

        tableView = findViewById(R.id.tableview);
        tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
        tableView.setHasFixedWidth(false);
        tableView.setIgnoreSelectionColors(true);

        // getDimension returns pixels, and the cast drops the fraction; the row header column gets
        // this fixed width.
        int rowHeaderWidth = (int) (getResources().getDimension(R.dimen.rowHeaderAccDiscountList)); //px
        tableView.setRowHeaderWidth(rowHeaderWidth);

        // The dialog cannot be cancelled, so it stays up until a load or a check dismisses it.
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");
        progressDialog.show();

        textviewNoData = findViewById(R.id.textView_no_data);

        // Validation runs before any data request, so the table loads only after the key check.
        checkUserValidation();
    }

    /**
     * Builds the local key, resets the shared flag to -1 (pending) and then polls. checkUserValid
     * changes the flag to 0 when the server reports a new key, and to 1 when it reports none or
     * the check fails.
     */
    public void checkUserValidation() {
        newUserkey = createUserKey(programProperties.getLicenseNr(), programProperties.getUsername(), programProperties.getPassword());
        try {
            // If hashing throws, newUserkey keeps the unhashed "#"-separated form from
            // createUserKey.
            newUserkey = sha1(newUserkey);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sharedPreferencesEditor.putInt("userkeyChanged", -1);
        programProperties.setUserkeyChanged(-1);
        sharedPreferencesEditor.apply();

        // Polls the server check until it has answered, then validates the stored key
        final Handler handler = new Handler();
        // With a delay of 0 the first run happens on the next pass of the main looper. Every
        // second that the flag is still -1, another check request is sent and the runnable posts
        // itself again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (programProperties.isUserkeyChanged() == -1) {
                    checkUserValid();
                    handler.postDelayed(this, 1000);
                } else {
                    System.out.println("FLAGCa " + programProperties.isUserkeyChanged());
                    // ProgramMethods.checkUserValid decides from the stored key, which
                    // checkUserValid may have just replaced, and the local hash whether the report
                    // loads or the user is logged out.
                    if (ProgramMethods.checkUserValid(programProperties.getUserkey(), newUserkey)) {
                        progressDialog.show();
                        getDataAccumulatedDiscountList();
                    } else {
                        Toast.makeText(AccumulatedDiscountListActivity.this, "Password incorrect, Please re login", Toast.LENGTH_SHORT).show();

                        programProperties.setLoggedIn(false);
                        programProperties.setOffline(false);
                        // Clears every preference, then writes back the logged-out and offline
                        // flags plus the demo flag, license number and address. commit writes
                        // synchronously, so these values are stored before the login screen
                        // starts.
                        sharedPreferencesEditor.clear();
                        sharedPreferencesEditor.putBoolean("loggedIn", false);
                        sharedPreferencesEditor.putBoolean("isOffline", false);
                        sharedPreferencesEditor.putBoolean("demoFlagActivated", programProperties.isDemoFlagActivated());
                        sharedPreferencesEditor.putString("licenseNr", programProperties.getLicenseNr());
                        sharedPreferencesEditor.putString("ipaddress", programProperties.getIpaddress());
                        sharedPreferencesEditor.putBoolean("isSVFirstChartRProduction", false);
                        sharedPreferencesEditor.commit();

                        Intent intent = new Intent(AccumulatedDiscountListActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, 0);
    }

    /**
     * Builds the seven column headers with ids "0" to "6". Their order must match the column
     * switch in onBindCellViewHolder and the seven cells created for each row.
     */
    public void createArrayHeaderColumn() {
        String title = "";
        mColumnHeaderList = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (i == 0) {
                title = "Art No.";

            } else if (i == 1) {
                title = "Today Discount";
            } else if (i == 2) {
                title = "(%)";
            } else if (i == 3) {
                title = "MTD Discount";
            } else if (i == 4) {
                title = "(%)";
            } else if (i == 5) {
                title = "YTD Discount";
            } else if (i == 6) {
                title = "(%)";
            }
            ColumnHeader columnHeader = new ColumnHeader(String.valueOf(i), title);
            mColumnHeaderList.add(i, columnHeader);
        }
    }

    /**
     * Builds one row header from "dept-no" and "dept-name" for each array entry, plus seven cells
     * that all hold the whole entry object. The bound column later chooses which field to show. A
     * missing key stops the loop, so the lists keep only the rows built before the failing entry.
     */
    public void initDataRowTableView(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                //Create row header data
                JSONObject jsonObjectHeader = new JSONObject();
                jsonObjectHeader.put("header1", jsonObject.getString("dept-no"));
                jsonObjectHeader.put("header2", jsonObject.getString("dept-name"));
                RowHeader rowHeader = new RowHeader(String.valueOf(i), jsonObjectHeader);
                mRowHeaderList.add(rowHeader);

                //Create cell data
                List<Cell> list = new ArrayList<>();
                // Every cell in a row shares the same JSON object, which is why
                // onBindRowHeaderViewHolder can read the row's flag from column 0.
                for (int j = 0; j < 7; j++) {
                    Cell cell = new Cell("", jsonObject);
                    list.add(cell);
                }
                mCellList.add(list);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void getDataAccumulatedDiscountList() {
        // The subtitle uses the display format in the device locale. The request header below uses
        // the URL format with Locale.US, so what the server receives does not depend on the device
        // language.
        subtitleFromToDate.setText(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(toDate));

        // The no-data text shows until readDataAccumulatedDiscountList succeeds. On a parse
        // failure the table stays hidden.
        tableView.setVisibility(View.INVISIBLE);
        textviewNoData.setVisibility(View.VISIBLE);
        if (isOffline) {
            try {
                // Reads the whole asset into memory and parses it as a reply of the same shape as
                // the server's, so both paths share readDataAccumulatedDiscountList.
                InputStream is = getAssets().open("accumulated_discount_list.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");
                JSONObject data = new JSONObject(json);

                readDataAccumulatedDiscountList(data);
            } catch (JSONException | IOException e) {
                e.printStackTrace();
            }
        } else {
            // Each load uses its own queue with no cache, so a refresh always goes to the network.
            // The queue is stopped in both the success and the error listener.
            BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
            RequestQueue requestQueue = new RequestQueue(new NoCache(), basicNetwork);
            requestQueue.start();
            String url = programProperties.getWebService() + "Report/FrontOffice/AccumulatedDiscountList";

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            readDataAccumulatedDiscountList(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            try {
                                // getLocalizedMessage may be null. requireNonNull then throws, and
                                // the catch shows a generic connection message instead.
                                Toast.makeText(AccumulatedDiscountListActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                            } catch (NullPointerException npe) {
                                Toast.makeText(AccumulatedDiscountListActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                            }

                            progressDialog.dismiss();
                            requestQueue.stop();
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap headers = new HashMap();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    // The report date travels as a header, not as a URL parameter.
                    headers.put("toDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(toDate));
                    return headers;
                }
            };
            // Volley's DefaultRetryPolicy with one retry and a backoff multiplier of 1.0, so the
            // retry uses the same timeout.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, 1, 1.0f));
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Expects the path response → discList → disc-list. The lists are reset before filling, so a
     * reload does not append to old rows. A new adapter is created and attached before
     * setAllItems, so the table view binds the new data.
     */
    public void readDataAccumulatedDiscountList(JSONObject response) {
        try {
            createArrayHeaderColumn();

            mCellList = new ArrayList<>();
            mRowHeaderList = new ArrayList<>();

            dataList = new JSONArray();
            dataList = response.getJSONObject("response").getJSONObject("discList").getJSONArray("disc-list");

            initDataRowTableView(dataList);

            tableViewAdapter = new MyTableViewAdapter(getApplicationContext());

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
     * Sends the user init, license number and current key, then records the answer in both
     * SharedPreferences and ProgramProperties. The polling runnable in checkUserValidation reads
     * that flag.
     */
    public void checkUserValid() {
        progressDialog.show();

        BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
        RequestQueue newRequestQueue = new RequestQueue(new NoCache(), basicNetwork);
        newRequestQueue.getCache().clear();
        newRequestQueue.start();
        String url = programProperties.getWebService() + "Validation/checkUserKey";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        newRequestQueue.getCache().clear();
                        newRequestQueue.stop();
                        SharedPreferences.Editor spEdit = sharedPreferences.edit();
                        try {
                            boolean userkeyChanged = response.getJSONObject("response").getBoolean("userkeyChanged");
                            // A changed key stores 0 and an unchanged key stores 1; any value
                            // other than -1 ends the polling.
                            spEdit.putInt("userkeyChanged", (userkeyChanged) ? 0 : 1);
                            programProperties.setUserkeyChanged((userkeyChanged) ? 0 : 1);
                            spEdit.apply();

                            // When the server reports a change, its "newUserKey" replaces the
                            // stored key before the polling runnable compares it.
                            if (userkeyChanged) {
                                String newUsrkey = response.getJSONObject("response").getString("newUserKey");
                                programProperties.setUserkey(newUsrkey);
                                spEdit.putString("userkey", newUsrkey);
                                spEdit.apply();
                            }

                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();

                            spEdit.putInt("userkeyChanged", 1);
                            programProperties.setUserkeyChanged(1);
                            spEdit.apply();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                        // A network failure also sets the flag to 1, so the runnable stops polling
                        // and compares the key it already has.
                        sharedPreferencesEditor.putInt("userkeyChanged", 1);
                        programProperties.setUserkeyChanged(1);
                        sharedPreferencesEditor.apply();

                        newRequestQueue.getCache().clear();
                        newRequestQueue.stop();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap headers = new HashMap();
                headers.put("userInit", programProperties.getUserinit());
                headers.put("licenseNumber", programProperties.getLicenseNr());
                headers.put("oldUserKey", programProperties.getUserkey());
                return headers;
            }
        };
        // A NoCache queue holds nothing, and this also marks the request itself as uncacheable.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, 1, 1.0f));
        newRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Supplies views for the report table and is also registered as its listener, though every
     * click and long-press callback does nothing.
     */
    private class MyTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> implements ITableViewListener {
        private MyTableViewAdapter(Context c) {
            super(c);
        }

        @Override
        public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View view = layoutInflater.inflate(R.layout.cell_layout, parent, false);
            return new CellViewHolder(view);
        }

        /**
         * Holders are reused, so the background is reset to white before a separator row may turn
         * it gray. A row whose "flag" is "*" shows as a blank gray band. Otherwise columns 0 to 6
         * show the article number, then the day, MTD and YTD amount and percent in that order.
         */
        @Override
        public void onBindCellViewHolder(AbstractViewHolder holder, Object cellItemModel, int columnPosition, int rowPosition) {
            Cell cell = (Cell) cellItemModel;
            CellViewHolder viewHolder = (CellViewHolder) holder;
            JSONObject jsonObjectCell;
            try {
                jsonObjectCell = new JSONObject(cell.getData().toString());
                viewHolder.cell_container.setBackgroundColor(Color.WHITE);

                if (jsonObjectCell.getString("flag").equals("*")) {
                    viewHolder.cell_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                    viewHolder.cell_textview.setText("");
                } else {
                    if (columnPosition == 0) {
                        viewHolder.cell_textview.setText(jsonObjectCell.getString("artnr"));
                    } else if (columnPosition == 1) {
                        viewHolder.cell_textview.setText(jsonObjectCell.getString("day-disc"));
                    } else if (columnPosition == 2) {
                        viewHolder.cell_textview.setText(jsonObjectCell.getString("day-percent"));
                    } else if (columnPosition == 3) {
                        viewHolder.cell_textview.setText(jsonObjectCell.getString("mtd-disc"));
                    } else if (columnPosition == 4) {
                        viewHolder.cell_textview.setText(jsonObjectCell.getString("mtd-percent"));
                    } else if (columnPosition == 5) {
                        viewHolder.cell_textview.setText(jsonObjectCell.getString("ytd-disc"));
                    } else if (columnPosition == 6) {
                        viewHolder.cell_textview.setText(jsonObjectCell.getString("ytd-percent"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every cell is right-aligned and sizes to its content width, matching the column
            // headers.
            viewHolder.cell_textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            viewHolder.itemView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.cell_textview.requestLayout();
        }

        /**
         * Builds the corner view with the "Dept" and "Department" captions.
         */
        @Override
        public View onCreateCornerView() {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.corner_layout, tableView, false);
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(params);

            TextView col1 = new TextView(getApplicationContext());
            LinearLayout.LayoutParams paramsCol1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 3f);
            col1.setLayoutParams(paramsCol1);
            col1.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            col1.setTypeface(Typeface.DEFAULT_BOLD);
            col1.setTextSize(12);
            col1.setTextColor(Color.WHITE);
            col1.setText("Dept  ");

            TextView col2 = new TextView(getApplicationContext());
            LinearLayout.LayoutParams paramsCol2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            col2.setLayoutParams(paramsCol2);
            col2.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            col2.setTypeface(Typeface.DEFAULT_BOLD);
            col2.setTextSize(12);
            col2.setTextColor(Color.WHITE);
            col2.setText("  Department");

            linearLayout.addView(col1);
            linearLayout.addView(col2);
            relativeLayout.addView(linearLayout);
            return relativeLayout;
        }

        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View view = layoutInflater.inflate(R.layout.column_header_layout, parent, false);
            return new ColumnHeaderViewHolder(view, tableView);
        }

        @Override
        public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, Object columnHeaderItemModel, int columnPosition) {
            ColumnHeader columnHeader = (ColumnHeader) columnHeaderItemModel;
            ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;
            columnHeaderViewHolder.column_header_textview.setText(columnHeader.getData().toString());
            columnHeaderViewHolder.column_header_textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            // Wrap-content width lets each column fit its header; cells use the same setting so
            // they stay aligned with it.
            columnHeaderViewHolder.column_header_container.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            columnHeaderViewHolder.column_header_textview.requestLayout();
        }

        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View view = layoutInflater.inflate(R.layout.row_header_layout, parent, false);
            return new RowHeaderViewHolder(view);
        }

        @Override
        public void onBindRowHeaderViewHolder(AbstractViewHolder holder, Object rowHeaderItemModel, int rowPosition) {
            RowHeader rowHeader = (RowHeader) rowHeaderItemModel;
            RowHeaderViewHolder rowHeaderViewHolder = (RowHeaderViewHolder) holder;
            rowHeaderViewHolder.row_header_textview.setTextColor(getResources().getColor(R.color.colorBlack));

            JSONObject jsonObject;
            JSONObject jsonObjectCell;
            try {
                jsonObject = new JSONObject(rowHeader.getData().toString());

                // The separator flag lives only in the cell data, so the row header reads the
                // row's column 0 cell to shade its band the same way as the cells.
                jsonObjectCell = new JSONObject(tableViewAdapter.getCellItem(0, rowPosition).getData().toString());
                if (jsonObjectCell.getString("flag").equals("*")) {
                    rowHeaderViewHolder.row_header_container.setBackgroundResource(R.color.colorBackgroundSectionGray);
                    rowHeaderViewHolder.row_header_textview.setText("");
                    rowHeaderViewHolder.row_header_textview2.setText("");
                } else {
                    rowHeaderViewHolder.row_header_container.setBackgroundColor(Color.WHITE);
                    rowHeaderViewHolder.row_header_textview.setText(jsonObject.getString("header1") + "  ");
                    rowHeaderViewHolder.row_header_textview2.setText("  " + jsonObject.getString("header2"));
                }

                rowHeaderViewHolder.row_header_textview.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                rowHeaderViewHolder.row_header_textview.setPadding(0, 0, 0, 0);
                rowHeaderViewHolder.row_header_textview.setTypeface(Typeface.DEFAULT);
                // Weights 3 and 1 match the corner view's "Dept" and "Department" captions, so the
                // two header columns line up under them.
                rowHeaderViewHolder.row_header_textview.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 3f));

                rowHeaderViewHolder.row_header_textview2.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                rowHeaderViewHolder.row_header_textview2.setPadding(0, 0, 0, 0);
                rowHeaderViewHolder.row_header_textview2.setVisibility(View.VISIBLE);
                rowHeaderViewHolder.row_header_textview2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getColumnHeaderItemViewType(int position) {
            // Only one column header view type is used
            return 0;
        }

        @Override
        public int getRowHeaderItemViewType(int position) {
            // Only one row header view type is used
            return 0;
        }

        @Override
        public int getCellItemViewType(int position) {
            // Only one cell view type is used
            return 0;
        }

        @Override
        public void onCellClicked(RecyclerView.ViewHolder cellView, int column, int row) {

        }

        @Override
        public void onCellLongPressed(RecyclerView.ViewHolder cellView, int column, int row) {

        }

        @Override
        public void onColumnHeaderClicked(RecyclerView.ViewHolder columnHeaderView, int column) {

        }

        @Override
        public void onColumnHeaderLongPressed(RecyclerView.ViewHolder columnHeaderView, int column) {

        }

        @Override
        public void onRowHeaderClicked(RecyclerView.ViewHolder rowHeaderView, int row) {

        }

        @Override
        public void onRowHeaderLongPressed(RecyclerView.ViewHolder rowHeaderView, int row) {

        }
    }

    /**
     * A distinct subclass of Cell, so the adapter's row-header type differs from its cell type.
     * Its data is a JSON object with "header1" and "header2".
     */
    public class RowHeader extends Cell {
        public RowHeader(String id) {
            super(id);
        }

        public RowHeader(String id, Object data) {
            super(id, data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        progressDialog.show();
        tableView.scrollToColumnPosition(0);
        // Only a confirmed return from the options screen reloads. The new date comes from the
        // "toDate" extra, or -1 if the extra is absent. This path calls
        // getDataAccumulatedDiscountList directly, without a new key check.
        if (requestCode == REQUEST_INTENT_OPTION && resultCode == RESULT_OK) {
            mRowHeaderList = new ArrayList<>();
            mCellList = new ArrayList<>();
            toDate.setTime(data.getLongExtra("toDate", -1));

            getDataAccumulatedDiscountList();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_option, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_option:
                Intent intent = new Intent(AccumulatedDiscountListActivity.this, AccumulatedDiscountListOptionsActivity.class);
                // Passes the current date as epoch milliseconds so the options screen starts from
                // it.
                intent.putExtra("toDate", toDate.getTime());
                startActivityForResult(intent, REQUEST_INTENT_OPTION);
                return true;
            case R.id.menu_item_option_refresh:
                // Refresh resets the lists and repeats the full key check, which then reloads the
                // report through the polling runnable.
                mRowHeaderList = new ArrayList<>();
                mCellList = new ArrayList<>();
                progressDialog.show();
                tableView.scrollToColumnPosition(0);
                tableViewAdapter = new MyTableViewAdapter(getApplicationContext());
                checkUserValidation();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Joins the license number with the upper-cased username and password, then puts "#" around
     * every character. For example, "12", "ab" and "x" give "12ABX" and then "#1#2#A#B#X#".
     */
    public static String createUserKey(String licenseNr, String username, String password) {
        String userCode = "" + licenseNr + username.toUpperCase() + password.toUpperCase();
        String userKey = "";
        for (int i = 0; i < userCode.length(); i++) {
            userKey += "#" + userCode.charAt(i);
        }
        userKey += "#";

        return userKey;
    }

    /**
     * Returns the digest as uppercase hex. For SHA-1's 20 bytes the format becomes "%040X", which
     * pads with zeros the digits that BigInteger drops for leading zero bytes, so the result is
     * always 40 characters. getBytes uses the platform default charset.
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

        return String.format("%0" + (result.length * 2) + "X", new BigInteger(1, result));
    }
}
