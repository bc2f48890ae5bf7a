/*
 * Loads a guest report for one selected date and shows it in a TableView, either as a detail grid
 * with one row per entry of the "cl-list" array or as a summary grid built from the "s-list" array
 * plus appended total rows. loadData gets the JSON from a bundled asset when offline or from a
 * web-service GET whose headers carry the report options, and both paths end in readData. readData
 * stores the arrays and totals in fields, sizes the holder lists through initData and hands
 * headers and cells to the adapter. Each cell carries its whole row as a JSON string, and the
 * inner adapter picks and formats the field for its column at bind time. The options singleton
 * decides detail or summary mode both when data is loaded and when views are bound, so changing
 * options rebuilds the table before reloading.
 */
package seldefen.com.vhpdashboard.reportList;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.sort.SortState;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.options.InHouseGuestListOptionsActivity;
import seldefen.com.vhpdashboard.reportList.holder.CellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.ColumnHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.GenderCellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.MoodCellViewHolder;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;
import seldefen.com.vhpdashboard.reportList.model.Cell;
import seldefen.com.vhpdashboard.reportList.model.ColumnHeader;
import seldefen.com.vhpdashboard.reportList.model.RowHeader;

/**
 * Owns the table view, its adapter and the last downloaded report. onCreate and onActivityResult
 * are the two places that start a load.
 */
public class InHouseGuestListActivity extends AppCompatActivity {
    /**
     * Positions of the 17 detail columns. They serve both as column header ids and as the
     * columnPosition values matched when a cell is bound.
     */
    public static final int COL_ROOM_CAT = 0;
    public static final int COL_ARGT = 1;
    public static final int COL_GUEST_NAME = 2;
    public static final int COL_VIP = 3;
    public static final int COL_ROOM_RATE = 4;
    public static final int COL_RATE_CODE = 5;
    public static final int COL_RES_NO = 6;
    public static final int COL_ADULT = 7;
    public static final int COL_CHILD = 8;
    public static final int COL_CO = 9;
    public static final int COL_NAT = 10;
    public static final int COL_COM = 11;
    public static final int COL_CHECK_IN = 12;
    public static final int COL_CHECK_OUT = 13;
    public static final int COL_CHECK_IN_TIME = 14;
    public static final int COL_SEGMENT_CODE = 15;
    public static final int COL_REMARK = 16;
    /**
     * Positions of the 5 summary columns. They reuse the values 0 to 4 of the detail set, so a
     * switch on detail constants also hits summary columns with the same number.
     */
    public static final int COL_SUMM_QTY = 0;
    public static final int COL_SUMM_NAT = 1;
    public static final int COL_SUMM_ADULT = 2;
    public static final int COL_SUMM_PERCENTAGE = 3;
    public static final int COL_SUMM_CHILD = 4;
    private static final String TAG = "InHouseGuestListActivit";
    /**
     * Number of cells built per detail row and of columns remeasured after loading. It must equal
     * the count of detail column headers.
     */
    private static final int DETAIL_COLUMN_SIZE = 17;
    private static final int SUMMARY_COLUMN_SIZE = 5;
    /**
     * View types returned by getRowHeaderItemViewType and matched in onCreateRowHeaderViewHolder
     * to pick a one-field or a two-field row header layout.
     */
    private static final int DETAIL_ROW_HEADER_TYPE = 0;
    private static final int SUMMARY_ROW_HEADER_TYPE = 1;
    /**
     * Shared option values (date, room range, sort type, view mode, comment flags), set on the
     * options screen and read here when building request headers, choosing the view mode and
     * binding cells.
     */
    ProgramProperties.InHouseGuestListOptions inHouseGuestListOptions = ProgramProperties.InHouseGuestListOptions.sharedSingleton();
    private Context mainContext;
    private ProgramProperties programProperties;
    private ConstraintLayout container;
    private FrameLayout frameNoData;
    private TableView mTableView;
    /**
     * Reassigned by createTableView and again in onCreate. readData installs whichever instance is
     * current at that moment.
     */
    private AbstractTableAdapter mTableViewAdapter;
    private List<ColumnHeader> mColumnHeaderList;
    private List<RowHeader> mRowHeaderList;
    /**
     * One inner list per table row, created empty by initData and filled by readData. The outer
     * size must match the number of row headers.
     */
    private List<List<Cell>> mCellList;

    /**
     * Detail rows from the last response. They are read by getDetailViewRowHeaderList and
     * getDetailViewCellList.
     */
    private JSONArray clList = new JSONArray();
    /**
     * Summary rows from the last response. In summary mode readData appends a separator and four
     * total rows to this same array before the table is built.
     */
    private JSONArray sList = new JSONArray();
    /**
     * Totals from the last response, used only to build the appended summary rows.
     */
    private int totAvail = 0;
    private int totRm = 0;
    private int totA = 0;
    private int totC = 0;
    private int totCo = 0;
    private int totPayrm = 0;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_in_house_guest_list);

        // Must be set before createTableView, which builds the TableView and adapter with this
        // context.
        mainContext = getApplicationContext ();
        programProperties = new ProgramProperties (getSharedPreferences ("dashboardPref", Context.MODE_PRIVATE));

        getSupportActionBar ().setDisplayHomeAsUpEnabled (true);
        getSupportActionBar ().setTitle ("In House Guest List");
        // The subtitle shows the report date in the display format. onActivityResult repeats this
        // after the options change.
        getSupportActionBar ().setSubtitle (new SimpleDateFormat (programProperties.getShowDateFormat (), Locale.getDefault ()).format (inHouseGuestListOptions.getDateSelection ()));

        container = findViewById (R.id.container);

        frameNoData = findViewById (R.id.frameNoData);
        // Starts hidden; loadData shows it while loading, and readData hides it again once rows
        // exist.
        frameNoData.setVisibility (View.GONE);

        // The table is created in code and added to the layout's container, so onActivityResult
        // can swap it for a new one.
        mTableView = createTableView ();
        container.addView (mTableView);
        // Replaces the adapter createTableView just attached. The table receives this one later
        // through setAdapter in readData.
        mTableViewAdapter = new InHouseGuestListAdapter (mainContext);

        loadData ();
    }

    @Override
    public void onBackPressed () {
        // Closes this screen before the default back handling runs.
        finish ();

        super.onBackPressed ();
    }

    @Override
    public boolean onOptionsItemSelected (final MenuItem item) {
        int id = item.getItemId ();
        // The action bar's up arrow takes the same path as the back key.
        if (id == android.R.id.home) {
            onBackPressed ();
        }

        return super.onOptionsItemSelected (item);
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // Inflates the menu that holds only the options item.
        MenuInflater miOption = new MenuInflater (getApplicationContext ());
        miOption.inflate (R.menu.menu_option_only, menu);

        MenuItem miOptions = menu.findItem (R.id.miOptions);
        miOptions.setOnMenuItemClickListener (new MenuItem.OnMenuItemClickListener () {
            @Override
            public boolean onMenuItemClick (MenuItem item) {
                // Opens the options screen. A RESULT_OK coming back under this request code
                // triggers a reload in onActivityResult.
                startActivityForResult (new Intent (InHouseGuestListActivity.this, InHouseGuestListOptionsActivity.class), ProgramProperties.IN_HOUSE_GUEST_LIST_ACTIVITY_REQUEST_CODE);

                return true;
            }
        });

        // Returning true lets the menu be shown.
        return true;
    }


    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult (requestCode, resultCode, data);

        // Reacts only to the options screen returning RESULT_OK. Any other result keeps the
        // current table and data.
        if (requestCode == ProgramProperties.IN_HOUSE_GUEST_LIST_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            // Drops the old table; createTableView also makes a fresh adapter, so views built
            // under the previous detail or summary choice are not carried over to the new load.
            container.removeView (mTableView);
            mTableView = createTableView ();
            container.addView (mTableView);
            getSupportActionBar ().setSubtitle (new SimpleDateFormat (programProperties.getShowDateFormat (), Locale.getDefault ()).format (inHouseGuestListOptions.getDateSelection ()));

            loadData ();
        }
    }

    /**
     * Fetches the report and passes the parsed root object to readData, either at once from the
     * asset or later from the Volley callback on the main thread. The no-data frame stays visible
     * until readData finds rows.
     */
    private void loadData () {
        frameNoData.setVisibility (View.VISIBLE);

        // In offline mode the bundled asset file is read instead of calling the web service, and
        // the method returns without building a request.
        if (programProperties.isOffline ()) {
            try {
                InputStream inputStream = getAssets ().open ("inHouseGuestList.json");

                // The buffer is sized from available() and filled by a single read call. The bytes
                // are then decoded with the platform default charset.
                int size = inputStream.available ();
                byte[] buffer = new byte[size];
                inputStream.read (buffer);
                inputStream.close ();

                String json = new String (buffer);
                JSONObject rootObject = new JSONObject (json);

                readData (rootObject);
            } catch (IOException | JSONException e) {
                e.printStackTrace ();
            }

            return;
        }

        // The endpoint is appended to the configured web-service base address.
        String url = programProperties.getWebService () + "Report/FrontOffice/InhouseGuestList";

        // A new queue is made for each load and stopped in both the success and error callbacks
        // once the single request completes.
        RequestQueue requestQueue = Volley.newRequestQueue (mainContext);
        StringRequest request = new StringRequest (Request.Method.GET, url, new Response.Listener<String> () {
            @Override
            public void onResponse (String response) {
                requestQueue.stop ();
                try {
                    JSONObject json = new JSONObject (response);
                    // A response body that is not a JSON object is logged and dropped, leaving the
                    // no-data frame visible.
                    readData (json);
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
            }

        }, new Response.ErrorListener () {
            @Override
            public void onErrorResponse (VolleyError error) {
                // Shows Volley's message when one exists, otherwise a fixed text. Nothing is
                // reloaded, so the frame shown by loadData stays up.
                if (error.getLocalizedMessage () != null) {
                    Toast.makeText (mainContext, error.getLocalizedMessage (), Toast.LENGTH_SHORT).show ();
                } else {
                    Toast.makeText (mainContext, "Fail to load data", Toast.LENGTH_SHORT).show ();
                }
                requestQueue.stop ();
            }
        }) {
            @Override
            public Map<String, String> getHeaders () throws AuthFailureError {
                Map<String, String> headers = new HashMap<> ();

                // Dates in headers use the configured URL format with Locale.US, so month names
                // and digits do not follow the device language.
                final SimpleDateFormat outputFormat = new SimpleDateFormat (programProperties.getUrlDateFormat (), Locale.US);

                headers.put ("inputUsername", programProperties.getUsername ());
                headers.put ("inputUserkey", programProperties.getUserkey ());
                headers.put ("sorttype", String.valueOf (inHouseGuestListOptions.getSortType ()));
                // datum and currDate both carry the selected report date.
                headers.put ("datum", outputFormat.format (inHouseGuestListOptions.getDateSelection ()));
                headers.put ("currDate", outputFormat.format (inHouseGuestListOptions.getDateSelection ()));
                // currGastnr is always sent as "0".
                headers.put ("currGastnr", "0");

                // An empty from-room value is sent as the two-character text of a pair of double
                // quotes instead of an empty header.
                String fr = inHouseGuestListOptions.getFromRoomNumber ().length () > 0 ? inHouseGuestListOptions.getFromRoomNumber () : "\"\"";
                // An empty to-room value is replaced with the fixed text Z 9999.
                String to = inHouseGuestListOptions.getToRoomNumber ().length () > 0 ? inHouseGuestListOptions.getToRoomNumber () : "Z 9999";

                headers.put ("froom", fr);
                headers.put ("troom", to);

                // The three flags are sent as "true" or "false".
                headers.put ("excDepart", String.valueOf (inHouseGuestListOptions.isExcludeDepartingGuests ()));
                headers.put ("inclGcomment", String.valueOf (inHouseGuestListOptions.isIncludeGuestComments ()));
                headers.put ("inclRsvcomment", String.valueOf (inHouseGuestListOptions.isIncludeReservationComments ()));

                return headers;
            }

        };

        // Uses the app's request timeout with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy (new DefaultRetryPolicy (
                ProgramProperties.REQUEST_TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // Queues the request; the result arrives through onResponse or onErrorResponse.
        requestQueue.add (request);
    }

    /**
     * Resets all three holder lists and makes one empty cell list per row. It must run before
     * readData calls addAll, otherwise rows from an earlier load would be kept alongside the new
     * ones.
     */
    private void initData (int numberOfRows) {
        mRowHeaderList = new ArrayList<> ();

        // create our columns
        mColumnHeaderList = new ArrayList<> ();
        mCellList = new ArrayList<> ();
        for (int i = 0; i < numberOfRows; i++) {
            List<Cell> list = new ArrayList<> ();
            mCellList.add (list);
        }
    }

    /**
     * Stores the response parts, leaves early with the no-data frame when the chosen list is
     * empty, and otherwise builds headers and cells for the current mode. Any missing key or wrong
     * type throws JSONException before the table is filled, and it is only logged.
     */
    private void readData (JSONObject json) {
        try {
            // Both lists and all six totals are read in either mode, so a response lacking any of
            // them fails as a whole.
            clList = json.getJSONObject ("response").getJSONObject ("clList").getJSONArray ("cl-list");
            sList = json.getJSONObject ("response").getJSONObject ("sList").getJSONArray ("s-list");
            totAvail = json.getJSONObject ("response").getInt ("totAvail");
            totRm = json.getJSONObject ("response").getInt ("totRm");
            totA = json.getJSONObject ("response").getInt ("totA");
            totC = json.getJSONObject ("response").getInt ("totC");
            totCo = json.getJSONObject ("response").getInt ("totCo");
            totPayrm = json.getJSONObject ("response").getInt ("totPayrm");

            // The visibility toggle happens before any table data is built. An empty list ends the
            // method with the table hidden.
            if (inHouseGuestListOptions.isDetailView ()) {
                if (clList.length () > 0) {
                    frameNoData.setVisibility (View.GONE);
                    mTableView.setVisibility (View.VISIBLE);
                } else {
                    frameNoData.setVisibility (View.VISIBLE);
                    mTableView.setVisibility (View.GONE);

                    return;
                }

                // Sizes the holder lists to the detail row count.
                initData (clList.length ());
            } else {
                if (sList.length () > 0) {
                    frameNoData.setVisibility (View.GONE);
                    mTableView.setVisibility (View.VISIBLE);
                } else {
                    frameNoData.setVisibility (View.VISIBLE);
                    mTableView.setVisibility (View.GONE);

                    return;
                }

                // Marker row that separates the server's summary rows from the totals. Its text
                // fields are "separator" and its numeric fields -9999; the adapter shows both as a
                // gray bar 64 high. For example, its Adult cell binds to "-9999", which matches
                // the separator test.
                JSONObject jsonObjectSerparator = new JSONObject ();
                jsonObjectSerparator.put ("rmcat", "separator");
                jsonObjectSerparator.put ("bezeich", "separator");
                jsonObjectSerparator.put ("anz", -9999);
                jsonObjectSerparator.put ("nat", "separator");
                jsonObjectSerparator.put ("adult", -9999);
                jsonObjectSerparator.put ("proz", -9999);
                jsonObjectSerparator.put ("child", -9999);

                // Total row 1 puts totAvail in the Qty column and blanks the other columns with
                // empty strings.
                JSONObject jsonObjectSum1 = new JSONObject ();
                jsonObjectSum1.put ("rmcat", "summary");
                jsonObjectSum1.put ("bezeich", "Room Available");
                jsonObjectSum1.put ("anz", totAvail);
                jsonObjectSum1.put ("nat", "");
                jsonObjectSum1.put ("adult", "");
                jsonObjectSum1.put ("proz", "");
                jsonObjectSum1.put ("child", "");

                JSONObject jsonObjectSum2 = new JSONObject ();
                jsonObjectSum2.put ("rmcat", "summary");
                jsonObjectSum2.put ("bezeich", "Total Occupied");
                jsonObjectSum2.put ("anz", totRm);
                jsonObjectSum2.put ("nat", "");
                // Adult sums totA and totCo as integers, for example 80 + 10 = 90. The percentage
                // column shows a fixed 100, bound as "100.00".
                jsonObjectSum2.put ("adult", totA + totCo);
                jsonObjectSum2.put ("proz", 100);
                jsonObjectSum2.put ("child", totC);

                JSONObject jsonObjectSum3 = new JSONObject ();
                jsonObjectSum3.put ("rmcat", "summary");
                jsonObjectSum3.put ("bezeich", "In Percentage (%)");
                // Occupancy in percent as a Double, so the adapter formats it with two decimals.
                // For example totRm 45 and totAvail 60 give 45 * 100 / 60 = 75.0, shown as
                // "75.00".
                jsonObjectSum3.put ("anz", Double.valueOf (Double.parseDouble (String.valueOf (totRm)) * 100 / totAvail));
                jsonObjectSum3.put ("nat", "");
                jsonObjectSum3.put ("adult", "Average Guest Room");
                // Guests per occupied room, (totA + totCo) / totRm. For example (80 + 10) / 45 =
                // 2.0, shown as "2.00".
                jsonObjectSum3.put ("proz", Double.valueOf ((Double.parseDouble (String.valueOf (totA)) + Double.parseDouble (String.valueOf (totCo))) / Double.parseDouble (String.valueOf (totRm))));
                jsonObjectSum3.put ("child", "");

                JSONObject jsonObjectSum4 = new JSONObject ();
                jsonObjectSum4.put ("rmcat", "summary");
                jsonObjectSum4.put ("bezeich", "Occ. Paying Rooms");
                // Paying rooms as a percentage of available rooms, also a Double. For example
                // totPayrm 30 and totAvail 60 give 50.0.
                jsonObjectSum4.put ("anz", Double.valueOf (Double.parseDouble (String.valueOf (totPayrm)) * 100 / totAvail));
                jsonObjectSum4.put ("nat", "");
                jsonObjectSum4.put ("adult", "");
                jsonObjectSum4.put ("proz", "");
                jsonObjectSum4.put ("child", "");

                // Appended after the server rows, so the totals always come last, in this order.
                // Row headers and cells are built from the array after this step.
                sList.put (jsonObjectSerparator);
                sList.put (jsonObjectSum1);
                sList.put (jsonObjectSum2);
                sList.put (jsonObjectSum3);
                sList.put (jsonObjectSum4);

                // Sizes the holder lists after the five extra rows were added, so counts match the
                // cells built next.
                initData (sList.length ());
            }

            List<ColumnHeader> cols = null;
            List<RowHeader> rows = null;
            List<List<Cell>> cells = null;

            if (inHouseGuestListOptions.isDetailView ()) {
                // The table's width is not held fixed in either mode.
                mTableView.setHasFixedWidth (false);
                cols = getDetailViewColumnHeaderList ();
                rows = getDetailViewRowHeaderList ();
                cells = getDetailViewCellList ();
            } else if (inHouseGuestListOptions.isSummaryView ()) {
                mTableView.setHasFixedWidth (false);
                cols = getSummaryViewColumnHeaderList ();
                rows = getSummaryViewRowHeaderList ();
                cells = getSummaryViewCellList ();
            }

            mTableView.setIgnoreSelectionColors (true);
            // Attaching the adapter here, before setAllItems, installs the adapter that is current
            // after the latest createTableView or onCreate assignment.
            mTableView.setAdapter (mTableViewAdapter);

            // The holder lists were emptied by initData, so these calls hold only the new load.
            mColumnHeaderList.addAll (cols);
            mRowHeaderList.addAll (rows);

            // Row i of the built cells goes into the inner list initData made for row i. Both
            // sizes come from the same array length.
            if (cells != null) {
                for (int i = 0; i < cells.size (); i++) {
                    mCellList.get (i).addAll (cells.get (i));
                }
            }

            // Hands the three lists to the adapter, which then creates and binds the views.
            mTableViewAdapter.setAllItems (mColumnHeaderList, mRowHeaderList, mCellList);

            // Remeasures every column so its width follows the text just bound, with a count that
            // must match the mode's header count.
            if (inHouseGuestListOptions.isDetailView ()) {
                for (int i = 0; i < DETAIL_COLUMN_SIZE; i++) {
                    mTableView.remeasureColumnWidth (i);
                }
            } else {
                for (int i = 0; i < SUMMARY_COLUMN_SIZE; i++) {
                    mTableView.remeasureColumnWidth (i);
                }
            }

            if (inHouseGuestListOptions.isDetailView ()) {
                // The detail row header shows two fields and gets a width of 240; the summary one
                // gets 280.
                mTableView.setRowHeaderWidth (240);
            } else {
                mTableView.setRowHeaderWidth (280);
            }

            frameNoData.setVisibility (View.GONE);
        } catch (JSONException e) {
            e.printStackTrace ();
        }
    }

    /**
     * Column titles in the order of the detail column constants; the id of each header is its
     * position as text.
     */
    private List<ColumnHeader> getDetailViewColumnHeaderList () {
        List<ColumnHeader> columns = new ArrayList<> ();
        columns.add (new ColumnHeader (String.valueOf (COL_ROOM_CAT), "Room Cat"));
        columns.add (new ColumnHeader (String.valueOf (COL_ARGT), "Argt"));
        columns.add (new ColumnHeader (String.valueOf (COL_GUEST_NAME), "Guest Name"));
        columns.add (new ColumnHeader (String.valueOf (COL_VIP), "VIP"));
        columns.add (new ColumnHeader (String.valueOf (COL_ROOM_RATE), "Room Rate"));
        columns.add (new ColumnHeader (String.valueOf (COL_RATE_CODE), "Rate Code"));
        columns.add (new ColumnHeader (String.valueOf (COL_RES_NO), "Res. No."));
        columns.add (new ColumnHeader (String.valueOf (COL_ADULT), "Adult"));
        columns.add (new ColumnHeader (String.valueOf (COL_CHILD), "Child"));
        columns.add (new ColumnHeader (String.valueOf (COL_CO), "Co"));
        columns.add (new ColumnHeader (String.valueOf (COL_NAT), "Nat"));
        columns.add (new ColumnHeader (String.valueOf (COL_COM), "Company/Agent"));
        columns.add (new ColumnHeader (String.valueOf (COL_CHECK_IN), "Check In"));
        columns.add (new ColumnHeader (String.valueOf (COL_CHECK_OUT), "Check Out"));
        columns.add (new ColumnHeader (String.valueOf (COL_CHECK_IN_TIME), "C/I Time"));
        columns.add (new ColumnHeader (String.valueOf (COL_SEGMENT_CODE), "Segment Code"));
        columns.add (new ColumnHeader (String.valueOf (COL_REMARK), "Remark"));

        return columns;
    }

    private List<ColumnHeader> getSummaryViewColumnHeaderList () {
        List<ColumnHeader> columns = new ArrayList<> ();
        columns.add (new ColumnHeader (String.valueOf (COL_SUMM_QTY), "Qty"));
        // The spaces around the title widen the Nation column, whose width follows its content.
        columns.add (new ColumnHeader (String.valueOf (COL_SUMM_NAT), "  Nation  "));
        columns.add (new ColumnHeader (String.valueOf (COL_SUMM_ADULT), "Adult"));
        columns.add (new ColumnHeader (String.valueOf (COL_SUMM_PERCENTAGE), "(%)"));
        columns.add (new ColumnHeader (String.valueOf (COL_SUMM_CHILD), "Child"));

        return columns;
    }

    /**
     * Builds one row header per detail row, holding a small JSON text with the entry number and
     * room number that onBindRowHeaderViewHolder reads back. A row whose fields are missing is
     * logged and skipped, which leaves fewer row headers than cell rows.
     */
    private List<RowHeader> getDetailViewRowHeaderList () {
        List<RowHeader> rows = new ArrayList<> ();
        for (int i = 0; i < clList.length (); i++) {
            try {
                JSONObject obj = clList.getJSONObject (i);
                JSONObject detail = new JSONObject ();
                detail.put ("nr", obj.getInt ("nr"));
                detail.put ("rmno", obj.getString ("rmno"));

                // The id is the row's index as text.
                rows.add (new RowHeader (String.valueOf (i), detail.toString ()));
            } catch (JSONException e) {
                e.printStackTrace ();
            }
        }

        return rows;
    }

    /**
     * Builds one row header per summary row, holding only the "bezeich" label. This includes the
     * appended separator and total rows.
     */
    private List<RowHeader> getSummaryViewRowHeaderList () {
        List<RowHeader> rows = new ArrayList<> ();
        for (int i = 0; i < sList.length (); i++) {
            try {
                JSONObject obj = sList.getJSONObject (i);
                JSONObject detail = new JSONObject ();
                detail.put ("bezeich", obj.getString ("bezeich"));

                rows.add (new RowHeader (String.valueOf (i), detail.toString ()));
            } catch (JSONException e) {
                e.printStackTrace ();
            }
        }

        return rows;
    }

    /**
     * Every one of the 5 cells in a row holds the whole row's JSON text; the column position at
     * bind time decides which field is shown.
     */
    private List<List<Cell>> getSummaryViewCellList () {
        List<List<Cell>> cells = new ArrayList<> ();
        for (int i = 0; i < sList.length (); i++) {
            try {
                final JSONObject obj = sList.getJSONObject (i);
                List<Cell> cellList = new ArrayList<> ();

                for (int j = 0; j < SUMMARY_COLUMN_SIZE; j++) {
                    Cell cell = new Cell (String.valueOf (i), obj.toString ());

                    cellList.add (cell);
                }

                cells.add (cellList);
            } catch (JSONException e) {
                e.printStackTrace ();
            }
        }

        return cells;
    }

    /**
     * Same scheme as the summary cells, with 17 cells per detail row, each carrying the full row
     * object as text.
     */
    private List<List<Cell>> getDetailViewCellList () {
        List<List<Cell>> cells = new ArrayList<> ();
        for (int i = 0; i < clList.length (); i++) {
            try {
                final JSONObject obj = clList.getJSONObject (i);
                List<Cell> cellList = new ArrayList<> ();

                for (int j = 0; j < DETAIL_COLUMN_SIZE; j++) {
                    Cell cell = new Cell (String.valueOf (i), obj.toString ());

                    cellList.add (cell);
                }

                cells.add (cellList);
            } catch (JSONException e) {
                e.printStackTrace ();
            }
        }

        return cells;
    }

    /**
     * Builds a TableView that fills its parent and attaches a new adapter, storing it in
     * mTableViewAdapter as a side effect. Callers replace the table and the adapter together
     * through this method.
     */
    private TableView createTableView () {
        // Create a full-size TableView with a fresh adapter
        final TableView view = new TableView (mainContext);

        mTableViewAdapter = new InHouseGuestListAdapter (mainContext);
        view.setAdapter (mTableViewAdapter);

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams (
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        view.setLayoutParams (params);

        return view;
    }

    /**
     * Table adapter for both modes. It reads the options singleton at bind time to decide how to
     * turn each cell's JSON text into display text, and which row header and corner to use.
     */
    class InHouseGuestListAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> {
        public InHouseGuestListAdapter (Context context) {
            super (context);
        }

        @Override
        public int getRowHeaderItemViewType (int position) {
            // The detail view uses a two-column row header (number and room number),
            // the summary view a single-column one.
            return inHouseGuestListOptions.isDetailView () ? DETAIL_ROW_HEADER_TYPE : SUMMARY_ROW_HEADER_TYPE;
        }

        @Override
        public AbstractViewHolder onCreateCellViewHolder (ViewGroup parent, int viewType) {
            View layout = LayoutInflater.from (mContext).inflate (R.layout.table_view_cell_layout, parent, false);
            return new CellViewHolder (layout);
        }

        @Override
        public void onBindCellViewHolder (AbstractViewHolder holder, Object o, int columnPosition, int rowPosition) {
            Cell cellItem = (Cell) o;

            if (holder instanceof GenderCellViewHolder) {
                ((GenderCellViewHolder) holder).setData (cellItem.getData ());
            } else if (holder instanceof MoodCellViewHolder) {
                ((MoodCellViewHolder) holder).setData (cellItem.getData ());
            } else {
                try {
                    final JSONObject obj = new JSONObject (cellItem.getData ().toString ());

                    String newData = null;

                    // The mode is read again here, so it must still match the mode the cells were
                    // built for.
                    if (inHouseGuestListOptions.isDetailView ()) {
                        switch (columnPosition) {
                            case COL_ROOM_CAT:
                                newData = obj.getString ("rmcat");
                                break;
                            case COL_ARGT:
                                newData = obj.getString ("argt");
                                break;
                            case COL_GUEST_NAME:
                                newData = obj.getString ("name");
                                break;
                            case COL_VIP:
                                newData = obj.getString ("vip");
                                break;
                            case COL_ROOM_RATE:
                                // Room rate shows 2 to 4 decimals with the default locale's
                                // grouping. For example 1250000.5 appears as 1,250,000.50 in a
                                // locale grouping with commas.
                                final Double rsrate = obj.getDouble ("zipreis");
                                final BigDecimal roomrate = new BigDecimal (rsrate);
                                final NumberFormat fmt = DecimalFormat.getInstance ();

                                fmt.setMinimumFractionDigits (2);
                                fmt.setMaximumFractionDigits (4);
                                newData = fmt.format (roomrate);
                                break;
                            case COL_RATE_CODE:
                                newData = obj.getString ("ratecode");
                                break;
                            case COL_RES_NO:
                                newData = obj.getString ("resnr");
                                break;
                            case COL_ADULT:
                                newData = obj.getString ("a");
                                break;
                            case COL_CHILD:
                                newData = obj.getString ("c");
                                break;
                            case COL_CO:
                                newData = obj.getString ("co");
                                break;
                            case COL_NAT:
                                newData = obj.getString ("nat");
                                break;
                            case COL_COM:
                                newData = obj.getString ("company");
                                break;
                            // Arrival and departure are reparsed from the read format into the
                            // show format. A text that does not parse throws ParseException and
                            // skips setData.
                            case COL_CHECK_IN:
                                final String arrive = obj.getString ("arrive");
                                final Date dArrive = new SimpleDateFormat (programProperties.getReadDateFormat ()).parse (arrive);
                                newData = new SimpleDateFormat (programProperties.getShowDateFormat ()).format (dArrive);
                                break;
                            case COL_CHECK_OUT:
                                final String depart = obj.getString ("depart");
                                final Date dDepart = new SimpleDateFormat (programProperties.getReadDateFormat ()).parse (depart);
                                newData = new SimpleDateFormat (programProperties.getShowDateFormat ()).format (dDepart);
                                break;
                            case COL_CHECK_IN_TIME:
                                newData = obj.getString ("ci-time");
                                break;
                            case COL_SEGMENT_CODE:
                                newData = obj.getString ("segm");
                                break;
                            case COL_REMARK:
                                // The two remark fields are joined with a comma and a space.
                                newData = obj.getString ("bemerk") + ", " + obj.getString ("bemerk1");
                                break;
                        }
                    } else {
                        switch (columnPosition) {
                            case COL_SUMM_QTY:
                                // Qty holds a Double only for the appended percentage rows, which
                                // get exactly two decimals, for example 75.0 becomes 75.00. Every
                                // other row takes the integer path, so the separator yields
                                // "-9999".
                                if (obj.get ("anz") instanceof Double) {
                                    final Double anz = obj.getDouble ("anz");
                                    final BigDecimal anzs = new BigDecimal (anz);
                                    final NumberFormat fmt = DecimalFormat.getInstance ();

                                    fmt.setMinimumFractionDigits (2);
                                    fmt.setMaximumFractionDigits (2);
                                    newData = fmt.format (anzs);
                                } else {
                                    newData = String.valueOf (obj.getInt ("anz"));
                                }
                                break;
                            case COL_SUMM_NAT:
                                newData = obj.getString ("nat");
                                break;
                            case COL_SUMM_ADULT:
                                // Adult and Child are shown as given when they are strings,
                                // including the empty or label values of the total rows, and read
                                // as integers otherwise.
                                newData = obj.get ("adult") instanceof String ? obj.getString ("adult") : String.valueOf (obj.getInt ("adult"));
                                break;
                            case COL_SUMM_PERCENTAGE:
                                // A string value, such as the blanks of the total rows, is shown
                                // unchanged. A number gets two decimals unless it is the -9999
                                // separator mark, which stays "-9999" so the separator check below
                                // matches it.
                                if (obj.get ("proz") instanceof String) {
                                    newData = obj.getString ("proz");
                                } else {
                                    final Double ds = obj.getDouble ("proz");

                                    if (ds != -9999) {
                                        final BigDecimal dds = new BigDecimal (ds);
                                        final NumberFormat ddf = DecimalFormat.getInstance ();

                                        ddf.setMinimumFractionDigits (2);
                                        ddf.setMaximumFractionDigits (2);
                                        newData = ddf.format (dds);
                                    } else {
                                        newData = String.valueOf (-9999);
                                    }
                                }
                                break;
                            case COL_SUMM_CHILD:
                                newData = obj.get ("child") instanceof String ? obj.getString ("child") : String.valueOf (obj.getInt ("child"));
                                break;
                        }
                    }

                    // Overwrites the cell's data, so its JSON row is no longer held after the
                    // first bind.
                    cellItem.setData (newData);
                } catch (JSONException e) {
                    e.printStackTrace ();
                } catch (ParseException e) {
                    e.printStackTrace ();
                }

                CellViewHolder cellViewHolder = (CellViewHolder) holder;

                // The cases use detail column constants in both modes, so in summary mode Qty (0)
                // is centered, Adult (2) is start-aligned and Child (4) is end-aligned.
                switch (columnPosition) {
                    case COL_ROOM_CAT:
                        cellViewHolder.cell_textview.setTextAlignment (View.TEXT_ALIGNMENT_CENTER);

                        break;

                    case COL_GUEST_NAME:
                    case COL_RES_NO:
                    case COL_COM:
                        cellViewHolder.cell_textview.setTextAlignment (View.TEXT_ALIGNMENT_TEXT_START);

                        break;

                    case COL_ROOM_RATE:
                        cellViewHolder.cell_textview.setTextAlignment (View.TEXT_ALIGNMENT_TEXT_END);

                        break;

                    case COL_SEGMENT_CODE:
                        cellViewHolder.cell_textview.setTextAlignment (View.TEXT_ALIGNMENT_TEXT_START);

                        break;

                    case COL_REMARK:
                        cellViewHolder.cell_textview.setTextAlignment (View.TEXT_ALIGNMENT_TEXT_START);

                        break;

                    default:
                        // The layout's own alignment, in place of one left by a holder reused from another column
                        cellViewHolder.cell_textview.setTextAlignment (View.TEXT_ALIGNMENT_GRAVITY);

                        break;
                }

                // Matches separator cells: the nation text is "separator" and the numeric fields
                // format to "-9999". Their text is not set on the holder, so the bar stays empty.
                if (cellItem.getData ().equals ("separator") || cellItem.getData ().equals ("-9999")) {
                    cellViewHolder.itemView.setBackgroundColor (Color.GRAY);
                    cellViewHolder.itemView.getLayoutParams ().height = 64;
                    cellViewHolder.itemView.requestLayout ();
                } else {
                    // A holder reused from a separator gets the layout's white background and height back.
                    cellViewHolder.itemView.setBackgroundColor (Color.WHITE);
                    cellViewHolder.itemView.getLayoutParams ().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    cellViewHolder.setData (cellItem.getData ());
                }

                // Setting the container width to wrap content lets the column grow to fit the
                // bound text.
                ViewGroup.LayoutParams layoutParams = cellViewHolder.cell_container.getLayoutParams ();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                // Resize column if necessary
                cellViewHolder.cell_textview.requestLayout ();
            }
        }

        @Override
        public AbstractViewHolder onCreateColumnHeaderViewHolder (ViewGroup parent, int viewType) {
            // Column header holders get the table view, taken from the adapter.
            View layout = LayoutInflater.from (mContext).inflate (R.layout.table_view_column_header_layout, parent, false);

            return new ColumnHeaderViewHolder (layout, getTableView ());
        }

        @Override
        public void onBindColumnHeaderViewHolder (AbstractViewHolder holder, Object o, int position) {
            ColumnHeader columnHeader = (ColumnHeader) o;
            ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;

            columnHeaderViewHolder.setColumnHeader (columnHeader);
            columnHeaderViewHolder.column_header_container.setBackgroundColor (ContextCompat.getColor (mainContext, R.color.colorOtherForecast));
            columnHeaderViewHolder.column_header_textview.setTextColor (Color.WHITE);

            ViewGroup.LayoutParams layoutParams = columnHeaderViewHolder.column_header_container.getLayoutParams ();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Resize column if necessary
            columnHeaderViewHolder.column_header_textview.requestLayout ();
        }

        @Override
        public AbstractViewHolder onCreateRowHeaderViewHolder (ViewGroup parent, int viewType) {
            AbstractViewHolder holder = null;
            View layout;

            switch (viewType) {
                case SUMMARY_ROW_HEADER_TYPE:
                    layout = LayoutInflater.from (mainContext).inflate (R.layout.table_view_row_header_layout, parent, false);
                    holder = new RowHeaderViewHolder (layout);
                    break;
                case DETAIL_ROW_HEADER_TYPE:
                    layout = LayoutInflater.from (mainContext).inflate (R.layout.table_view_row_header_layout2, parent, false);
                    holder = new DoubleRowHeaderViewHolder (layout);
                    break;
            }

            return holder;
        }

        @Override
        public void onBindRowHeaderViewHolder (AbstractViewHolder holder, Object o, int position) {
            try {
                final RowHeader rowHeaderItem = (RowHeader) o;
                final JSONObject object = new JSONObject (rowHeaderItem.getData ().toString ());

                if (inHouseGuestListOptions.isDetailView ()) {
                    DoubleRowHeaderViewHolder detail = (DoubleRowHeaderViewHolder) holder;
                    detail.row_header_textview.setText (object.getString ("nr"));
                    detail.row_header_textview2.setText (object.getString ("rmno"));
                } else {
                    RowHeaderViewHolder simple = (RowHeaderViewHolder) holder;
                    simple.row_header_textview.setText (object.getString ("bezeich"));
                    // Adds 10 of padding on the left and right of the summary label.
                    simple.row_header_textview.setPadding (10, 0, 10, 0);

                    // The appended separator row header shows no text and becomes a gray bar 64
                    // high, matching the separator cells.
                    if (object.getString ("bezeich").equals ("separator")) {
                        simple.row_header_textview.setText ("");
                        simple.itemView.setBackgroundColor (Color.GRAY);
                        simple.itemView.getLayoutParams ().height = 64;
                        simple.itemView.requestLayout ();
                    } else {
                        // A holder reused from the separator gets the layout's white background and height back.
                        simple.itemView.setBackgroundColor (Color.WHITE);
                        simple.itemView.getLayoutParams ().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace ();
            }
        }

        @Override
        public View onCreateCornerView () {
            View corner;
            TextView textView;

            if (inHouseGuestListOptions.isDetailView ()) {
                // Two equally wide labels above the two-column row header

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Both labels share these params; equal weight of 1 splits the corner width in
                // half.
                params.weight = 1;

                corner = new LinearLayout (mainContext);

                ((LinearLayout) corner).setLayoutParams (
                        new LinearLayout.LayoutParams (
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) getResources ().getDimension (R.dimen.cell_height))
                );

                ((LinearLayout) corner).setOrientation (LinearLayout.HORIZONTAL);

                textView = new TextView (mainContext);
                textView.setText (" No ");
                textView.setTextSize (12);
                textView.setGravity (Gravity.CENTER_VERTICAL);
                textView.setTextAlignment (View.TEXT_ALIGNMENT_CENTER);
                textView.setLayoutParams (params);

                TextView textView2 = new TextView (mainContext);
                textView2.setText (" Room No. ");
                textView2.setTextSize (12);
                textView2.setGravity (Gravity.CENTER_VERTICAL);
                textView2.setTextAlignment (View.TEXT_ALIGNMENT_CENTER);
                textView2.setLayoutParams (params);
                textView2.setTextColor (Color.WHITE);

                ((LinearLayout) corner).addView (textView);
                ((LinearLayout) corner).addView (textView2);
            } else {
                // Inflated without a parent, so the layout's own root params are not applied until
                // the table adds the view.
                corner = LayoutInflater.from (mContext).inflate (R.layout.table_view_corner_layout, null);
                textView = corner.findViewById (R.id.textView);
                textView.setText ("Room Type");
            }

            corner.setBackgroundColor (ContextCompat.getColor (mainContext, R.color.colorOtherForecast));
            // Sorts ascending from any state other than ascending, including the unsorted start,
            // and descending when already ascending, so repeated taps alternate.
            corner.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v) {
                    if (InHouseGuestListAdapter.this.getTableView ().getRowHeaderSortingStatus () != SortState.ASCENDING) {
                        Log.d ("TableViewAdapter", "Order Ascending");

                        InHouseGuestListAdapter.this.getTableView ().sortRowHeader (SortState.ASCENDING);
                    } else {
                        Log.d ("TableViewAdapter", "Order Descending");

                        InHouseGuestListAdapter.this.getTableView ().sortRowHeader (SortState.DESCENDING);
                    }
                }
            });

            // In detail mode this colors the first label; the second was colored above.
            textView.setTextColor (Color.WHITE);

            return corner;
        }

        @Override
        public int getCellItemViewType (int column) {
            // The unique ID for this type of cell item
            return 0;
        }

        @Override
        public int getColumnHeaderItemViewType (int position) {
            // The unique ID for this type of column header item
            // If you have different items for Cell View by considering column position,
            // you can return different type of values then TableView can ask to
            // create different layout for Cell Views.
            return 0;
        }

        /**
         * Holder for the detail row header layout, with one text view for the entry number and one
         * for the room number, filled in onBindRowHeaderViewHolder.
         */
        class DoubleRowHeaderViewHolder extends AbstractViewHolder {
            public final LinearLayout row_header_container;
            public final TextView row_header_textview;
            public final TextView row_header_textview2;

            public DoubleRowHeaderViewHolder (View itemView) {
                super (itemView);
                row_header_container = itemView.findViewById (R.id.row_header_container);
                row_header_textview = itemView.findViewById (R.id.row_header_textview);
                row_header_textview2 = itemView.findViewById (R.id.row_header_textview2);
            }
        }
    }
}
