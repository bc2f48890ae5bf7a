/*
 * Shows daily revenue per department as a line chart over a 7, 30, 90 or 180 day window, with a
 * checkbox legend and an optional summed line. A range button, or the fragment becoming visible,
 * calls getCheckInDate. That method sets fromDate and toDate from the server's check-in date, or
 * from today when offline, and then calls loadData. loadData fetches the turnover JSON, or reads a
 * bundled asset offline, and hands it to readData. readData stores the revenue rows and the
 * department list, appends the shared cumulative entry and calls generateChartData.
 * generateChartData rebuilds every line from the stored rows and is also rerun by the legend
 * checkboxes and the menu. The reload menu item marks the user key as pending and polls
 * checkUserValid until a result is stored, then reloads or logs the user out.
 */
package seldefen.com.vhpdashboard.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.vstechlab.easyfonts.EasyFonts;

import info.hoang8f.android.segmented.SegmentedGroup;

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
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.LoginActivity;
import seldefen.com.vhpdashboard.ProgramMethods;
import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class TurnoverFragment extends Fragment {
    private static final String TAG = "TurnoverFragment";
    /**
     * Each request is tagged with one of these two constants, so a new range click can cancel the
     * date lookup and data load still pending from an earlier click.
     */
    private static final String REQUEST_QUEUE_TAG = "TurnoverRequestQueue";
    private static final String CHECKIN_DATE_REQUEST_QUEUE_TAG = "TurnoverCheckInDateRequestQueue";

    /**
     * Holds the selected day range and the fill flag; read by the range buttons, the menu items
     * and generateChartData.
     */
    private ChartOptions chartOptions = new ChartOptions();
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    private ProgramProperties programProperties;
    private RequestQueue requestQueue;
    /**
     * The chart window; set by getCheckInDate, sent as headers by loadData and used by
     * generateChartData as the first axis label date.
     */
    private Date toDate, fromDate;
    private String toDateString, fromDateString;
    private int additionalDays = 30;
    private int partialListLength = 0;
    private LineChart mChart;
    /**
     * Rows exactly as received, each with hotel-dept, datum and revenue; kept unchanged so every
     * redraw can rebuild revenueList from them.
     */
    private JSONArray srcRevenueList = new JSONArray();
    /**
     * Working copy of the source rows plus the summed rows that generateChartData adds under
     * CUMULATIVE_ID.
     */
    private JSONArray revenueList = new JSONArray();
    /**
     * Department list from the response, each entry with num and depart plus a locally added
     * checked flag, and the cumulative entry appended last; the legend adapter shows the same
     * array.
     */
    private JSONArray tHoteldpt = new JSONArray();
    /**
     * Pseudo-department for the summed line, with num 98 and an empty name; the same instance is
     * appended after every load, so its checked flag survives reloads and the fill menu item
     * toggles it.
     */
    private JSONObject cumulative = new JSONObject();
    /**
     * Looked up by integer x value in both the axis formatter and the marker, so a label must
     * exist at every x position the chart shows.
     */
    private ArrayList<String> xAxisLabels;
    private ProgressDialog progressDialog;
    /**
     * Compared with a department's num: a checked entry with 99 produces no line, and 98 marks the
     * summed series.
     */
    private static final int TREND_ID = 99;
    private static final int CUMULATIVE_ID = 98;
    private RecyclerView legendView;
    private LegendAdapter legendAdapter;
    private MenuItem miAccumulativeView;
    private String newUserkey = "";
    /**
     * These three flags let setUserVisibleHint and onViewCreated cooperate: whichever runs second
     * with both conditions met starts the first load, and later calls only redraw.
     */
    boolean isVisibleToUser;
    boolean isLoaded = false;
    boolean isCreated = false;
    /**
     * Nineteen colors; both the dataset and the legend row at tHoteldpt index k use mColors[k %
     * 19], so a line matches its legend swatch, and index 19 reuses the first color.
     */
    private int[] mColors = new int[]{
            ColorTemplate.MATERIAL_COLORS[0],
            ColorTemplate.MATERIAL_COLORS[1],
            ColorTemplate.MATERIAL_COLORS[2],
            ColorTemplate.MATERIAL_COLORS[3],
            ColorTemplate.COLORFUL_COLORS[0],
            ColorTemplate.COLORFUL_COLORS[1],
            ColorTemplate.COLORFUL_COLORS[2],
            ColorTemplate.COLORFUL_COLORS[3],
            ColorTemplate.COLORFUL_COLORS[4],
            ColorTemplate.VORDIPLOM_COLORS[0],
            ColorTemplate.VORDIPLOM_COLORS[1],
            ColorTemplate.VORDIPLOM_COLORS[2],
            ColorTemplate.VORDIPLOM_COLORS[3],
            ColorTemplate.VORDIPLOM_COLORS[4],
            ColorTemplate.PASTEL_COLORS[0],
            ColorTemplate.PASTEL_COLORS[1],
            ColorTemplate.PASTEL_COLORS[2],
            ColorTemplate.PASTEL_COLORS[3],
            ColorTemplate.PASTEL_COLORS[4],
    };


    public TurnoverFragment() {
    }

    /**
     * Creates the Volley queue on first use; returns null while no activity is attached.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null && getActivity() != null)
            requestQueue = Volley.newRequestQueue(getActivity());
        return requestQueue;
    }

    public static TurnoverFragment newInstance(){
        TurnoverFragment fragment = new TurnoverFragment();
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the reload and fill items do
        // not appear.
        setHasOptionsMenu(true);
        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
            sharedPreferencesEditor = sharedPreferences.edit();
            programProperties = new ProgramProperties(sharedPreferences);
        }

        try {
            cumulative.put("num", CUMULATIVE_ID);
            cumulative.put("depart", "");
            cumulative.put("checked", chartOptions.isFillChart());
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_turnover, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait..");
        progressDialog.setTitle("Loading");

        SegmentedGroup segmentedGroup = view.findViewById(R.id.segmentedGroup);
        RadioButton radioButton7Days = view.findViewById(R.id.button7d);
        // Each range button stores its range and restarts the date lookup, which leads through
        // loadData to a full redraw.
        radioButton7Days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chartOptions.dateRange = ChartOptions.DateRange.D7;
                getCheckInDate();
            }
        });
        RadioButton radioButton30Days = view.findViewById(R.id.button30d);
        radioButton30Days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chartOptions.dateRange = ChartOptions.DateRange.D30;
                getCheckInDate();
            }
        });
        RadioButton radioButton90Days = view.findViewById(R.id.button90d);
        radioButton90Days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chartOptions.dateRange = ChartOptions.DateRange.D90;
                getCheckInDate();
            }
        });
        RadioButton radioButton180Days = view.findViewById(R.id.button180d);
        radioButton180Days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chartOptions.dateRange = ChartOptions.DateRange.D180;
                getCheckInDate();
            }
        });
        // Setting the checked state from code does not run the click listener, so the initial load
        // with the default D7 range comes from onViewCreated or setUserVisibleHint.
        radioButton7Days.setChecked(true);
        // The segment tint is applied only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            segmentedGroup.setTintColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }


        legendView = view.findViewById(R.id.legendView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        legendView.setLayoutManager(linearLayoutManager);
        // The adapter gets the current array instance; readData replaces tHoteldpt, so it passes
        // the new array through setDataList.
        legendAdapter = new LegendAdapter(tHoteldpt);
        legendView.setAdapter(legendAdapter);
        legendView.setItemAnimator(new DefaultItemAnimator());


        mChart = view.findViewById(R.id.chart1);
        mChart.setDrawGridBackground(false);
        mChart.getDescription().setEnabled(false);

        mChart.setDrawBorders(false);
        mChart.getLegend().setEnabled(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisLeft().setEnabled(true);
        mChart.getAxisLeft().setDrawAxisLine(true);
        mChart.getAxisLeft().setDrawGridLines(false);


        xAxisLabels = new ArrayList<>();


        mChart.getXAxis().setDrawAxisLine(true);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        mChart.getXAxis().setLabelRotationAngle(-15);
        mChart.getXAxis().setLabelCount(3);
        // Chart x values are the 0-based positions of entries within a line, so they index
        // xAxisLabels directly.
        mChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return xAxisLabels.get((int) value);
            }
        });

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);


        // The marker shows the touched point's department, date label and value.
        TurnoverMarkerView markerView = new TurnoverMarkerView(getActivity(), R.layout.custom_marker_view);
        markerView.setChartView(mChart); // For bounds control
        mChart.setMarker(markerView); // Set the marker to the chart


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        programProperties = new ProgramProperties(requireActivity().getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(CHECKIN_DATE_REQUEST_QUEUE_TAG);
            requestQueue.cancelAll(REQUEST_QUEUE_TAG);
            requestQueue.stop();
        }
    }

    /**
     * Offline, the window ends today and starts range minus one days earlier, so D7 on the 10th
     * gives the 4th through the 10th, seven days inclusive. Online, it reads the check-in date
     * from the server, ends the window there and moves fromDate back the same way before loading.
     */
    private void getCheckInDate() {

        if (programProperties.isOffline()) {
            Calendar c = Calendar.getInstance();
            toDate = c.getTime();
            c.add(Calendar.DATE, (chartOptions.dateRange.getValue() - 1) * -1);
            fromDate = c.getTime();
            loadData();

        } else {
            String url = programProperties.getWebService() + "Common/getCheckInDate";
            // Both tags are cancelled so an older lookup or data load cannot finish after this one
            // and overwrite the window or the chart.
            getRequestQueue().cancelAll(CHECKIN_DATE_REQUEST_QUEUE_TAG);//Using a fixed value for the tag
            getRequestQueue().cancelAll(REQUEST_QUEUE_TAG);//Using a fixed value for the tag
            // Start is called before every add because onDestroy may have stopped the queue.
            getRequestQueue().start();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String responseBody) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseBody);
                        // Both ends come from the same checkInDate field; fromDate is then moved
                        // back by the range below.
                        fromDateString = jsonObject.getJSONObject("response").getString("checkInDate");
                        toDateString = jsonObject.getJSONObject("response").getString("checkInDate");
                        fromDate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(fromDateString);
                        toDate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(toDateString);

                        Calendar c = Calendar.getInstance();
                        c.setTime(fromDate);
                        c.add(Calendar.DATE, (chartOptions.dateRange.getValue() - 1) * -1);
                        fromDate = c.getTime();
                        loadData();
                    } catch (JSONException | ParseException e) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    if (error.getLocalizedMessage() == null)
                        Toast.makeText(getContext(), error.getClass().getSimpleName(), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getContext(), error.getLocalizedMessage(),
                                Toast.LENGTH_SHORT).show();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            stringRequest.setTag(CHECKIN_DATE_REQUEST_QUEUE_TAG);
            // The timeout comes from ProgramProperties, with one retry and a backoff multiplier of
            // 1.0, so the retry waits as long as the first attempt.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    ProgramProperties.REQUEST_TIME_OUT,
                    1,
                    1.0f));

            getRequestQueue().add(stringRequest);
        }
    }

    /**
     * Dismissing and then showing restarts the dialog even if one is already up; both arrays are
     * reset, so a failed load leaves an empty department list and an empty chart.
     */
    private void loadData() {
        progressDialog.dismiss();
        progressDialog.show();
        revenueList = new JSONArray();
        tHoteldpt = new JSONArray();
        if (programProperties.isOffline()) {
            try {
                AssetManager am = getResources().getAssets();
                // The offline asset must have the same response, revenueList and tHoteldpt
                // structure as the server reply, because both go through readData.
                InputStream is = am.open("dailyTurnover.json");

                // The buffer is sized from available() and filled with one read; read returns -1
                // only for an empty stream, which skips parsing.
                byte[] buffer = new byte[is.available()];
                int read = is.read(buffer);
                is.close();
                if (read != -1) {
                    // The bytes are decoded with the platform default charset.
                    String turnoverJson = new String(buffer);
                    JSONObject response = new JSONObject(turnoverJson);
                    readData(response);
                }
            } catch (IOException | JSONException e) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();

            }

        } else {
            String url = programProperties.getWebService() + "Report/FrontOffice/DailyTurnover";

            // Only earlier data loads are cancelled here; getCheckInDate has already cancelled
            // date lookups.
            getRequestQueue().cancelAll(REQUEST_QUEUE_TAG);//Using a fixed value for the tag
            getRequestQueue().start();
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String responseBody) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseBody);
                        readData(jsonObject);

                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        if (e.getLocalizedMessage() != null) {
                            Toast.makeText(getContext(), e.getLocalizedMessage(),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "Fail to read response data",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    if (error.getLocalizedMessage() != null) {
                        Toast.makeText(getContext(), error.getLocalizedMessage(),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Fail to load data",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    // Dates are formatted in Locale.US, so digits and month names in the headers
                    // do not depend on the device language.
                    headers.put("fromDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(fromDate));
                    headers.put("toDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(toDate));

                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            stringRequest.setTag(REQUEST_QUEUE_TAG);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    ProgramProperties.REQUEST_TIME_OUT,
                    1,
                    1.0f));

            getRequestQueue().add(stringRequest);
        }

    }

    /**
     * Expects response.revenueList["revenue-list"] and response.tHoteldpt["t-hoteldpt"].
     * generateChartData and the legend refresh run even when parsing fails, in which case they
     * work on whatever the arrays held before.
     */
    private void readData(JSONObject response) {
        try {
            srcRevenueList = response.getJSONObject("response").getJSONObject("revenueList").getJSONArray("revenue-list");
            tHoteldpt = response.getJSONObject("response").getJSONObject("tHoteldpt").getJSONArray("t-hoteldpt");
            partialListLength = revenueList.length() / tHoteldpt.length();
            for (int i = 0; i < tHoteldpt.length(); i++) {
                // Every department from the server starts checked, so a reload shows all lines
                // again even if the user had hidden some.
                tHoteldpt.getJSONObject(i).put("checked", true);
            }
            // Appending the cumulative entry last puts its legend row, and its color index, right
            // after the real departments.
            tHoteldpt.put(tHoteldpt.length(), cumulative);
            progressDialog.dismiss();
        } catch (JSONException e) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
        progressDialog.dismiss();
        // Once set, later visibility changes only redraw instead of fetching again.
        isLoaded = true;
        generateChartData();
        // The adapter receives the new array and is told that all rows changed; requireActivity
        // throws if the fragment is detached.
        requireActivity().runOnUiThread(new Runnable() {
            public void run() {
                legendAdapter.setDataList(tHoteldpt);
                legendAdapter.notifyDataSetChanged();
                legendView.refreshDrawableState();
            }
        });
    }

    /**
     * Uses its own non-caching queue and sends userInit, licenseNumber and oldUserKey. The result
     * is saved both in preferences and in programProperties as userkeyChanged: 0 when the server
     * reports a changed key, with newUserKey stored as the user key, and 1 when it does not, when
     * parsing fails or when the request fails. Any outcome replaces the -1 pending value that the
     * reload poll waits on.
     */
    public void checkUserValid() {
        progressDialog.show();

        BasicNetwork network = new BasicNetwork(new HurlStack());
        // A new queue is built on each call and stopped in both callbacks, so it is separate from
        // the fragment's tagged queue and is not cancelled by onDestroy.
        final RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
        //Clear the cache
        requestQueue.getCache().clear();
        requestQueue.start();

        String url = programProperties.getWebService() + "Validation/checkUserKey";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject responseBody) {
                requestQueue.getCache().clear();
                requestQueue.stop();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                try {
                    boolean userkeyChanged = responseBody.getJSONObject("response").getBoolean("userkeyChanged");

                    // The stored value is the inverse of the response flag: true is saved as 0 and
                    // false as 1.
                    editor.putInt("userkeyChanged", (userkeyChanged) ? 0 : 1);
                    programProperties.setUserkeyChanged((userkeyChanged) ? 0 : 1);
                    editor.apply();
                    if (userkeyChanged) {
                        String newUserKey = responseBody.getJSONObject("response").getString("newUserKey");
                        programProperties.setUserkey(newUserKey);
                        editor.putString("userkey", newUserKey);
                        editor.apply();

                    }

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    // A response without the expected fields is recorded as 1, so a waiting poll
                    // still ends.
                    editor.putInt("userkeyChanged", 1);
                    programProperties.setUserkeyChanged(1);
                    editor.apply();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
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


        // Caching is disabled so each check reaches the server.
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                ProgramProperties.REQUEST_TIME_OUT,
                1,
                1.0f));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Rebuilds the axis labels for the window, copies the source rows and adds one summed row per
     * date over the checked departments. It then makes a line for each checked department except
     * the trend entry, and the summed line is drawn only while the cumulative entry is checked.
     * Runs after each load and on every legend or menu toggle.
     */
    private void generateChartData() {


        mChart.clear();
        mChart.resetTracking();

        try {
            // One label per day of the window, starting at fromDate, so D7 starting on a Monday
            // gives seven labels from that Monday, in a fixed US format.
            xAxisLabels = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            c.setTime(fromDate);
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
            for (int i = 0; i < chartOptions.dateRange.value; i++) {
                xAxisLabels.add(formatter.format(c.getTime()));
                c.add(Calendar.DATE, 1);
            }

            // Rebuilding from the source keeps summed rows from an earlier call from piling up or
            // being added into the new sums.
            revenueList = new JSONArray();
            for (int i = 0; i < srcRevenueList.length(); i++) {
                revenueList.put(srcRevenueList.getJSONObject(i));
            }

            // Sum the revenue of all checked departments per date into cumulative entries
            JSONArray temp = new JSONArray();
            // At this point revenueList holds only the source rows, so the checked cumulative
            // entry adds nothing unless the source itself has rows numbered 98.
            for (int i = 0; i < tHoteldpt.length(); i++) {
                if (tHoteldpt.getJSONObject(i).getBoolean("checked")) {
                    int num = tHoteldpt.getJSONObject(i).getInt("num");
                    JSONArray departmentRevenueList = filterJSONArrayWithAField(revenueList, "hotel-dept", num);
                    for (int j = 0; j < departmentRevenueList.length(); j++) {
                        JSONObject jsonObject = departmentRevenueList.getJSONObject(j);
                        // For example, department 1 with revenue 100 and department 2 with revenue
                        // 50 on the same datum, both checked, give one summed row with revenue 150
                        // for that datum.
                        String datum = jsonObject.getString("datum");
                        Double revenue = jsonObject.getDouble("revenue");

                        boolean isExists = false;
                        for (int k = 0; k < temp.length(); k++) {
                            String s = temp.getJSONObject(k).getString("datum");
                            if (datum.equals(s)) {
                                Double revenue2 = temp.getJSONObject(k).getDouble("revenue");
                                revenue += revenue2;
                                temp.getJSONObject(k).put("revenue", revenue);
                                isExists = true;
                                break;
                            }
                        }
                        // A datum not yet in temp starts a new summed row with this department's
                        // revenue.
                        if (!isExists || temp.length() == 0) {
                            JSONObject item = new JSONObject();
                            item.put("hotel-dept", CUMULATIVE_ID);
                            item.put("datum", datum);
                            item.put("revenue", revenue);
                            temp.put(item);
                        }
                    }

                }

            }

            // Appending the summed rows under CUMULATIVE_ID lets the line loop below pick them up
            // with the same filter as a real department.
            for (int k = 0; k < temp.length(); k++)
                revenueList.put(temp.getJSONObject(k));
            progressDialog.dismiss();
        } catch (JSONException e) {
            progressDialog.dismiss();
            Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }


        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        for (int k = 0; k < tHoteldpt.length(); k++) {
            try {

                JSONObject jsonObject = tHoteldpt.getJSONObject(k);

                if (jsonObject.getBoolean("checked")) {
                    int num = jsonObject.getInt("num");
                    String depart = jsonObject.getString("depart");

                    // The trend entry is only logged and gets no dataset.
                    if (num == TREND_ID) {
                        Log.d(TAG, "generateChartData: UNABLE TO MAKE TREND YET");
                    } else {

                        JSONArray departmentRevenueList = filterJSONArrayWithAField(revenueList, "hotel-dept", num);
                        // The rows are ordered by datum with ProgramMethods.sortJsonArray; the
                        // copy below writes each row back at its own index, so jsonArray keeps
                        // that order.
                        departmentRevenueList = ProgramMethods.sortJsonArray(departmentRevenueList, "datum", false);

                        JSONArray jsonArray = new JSONArray();
                        for (int i = departmentRevenueList.length() - 1; i > -1; i--)
                            jsonArray.put(i, departmentRevenueList.getJSONObject(i));

                        ArrayList<Entry> lineEntries = new ArrayList<>();
                        for (int l = 0; l < jsonArray.length(); l++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(l);
                            double revenue = jsonObject1.getDouble("revenue");
                            // x is the row's position in the sorted list, not a day offset, so
                            // lines line up by date only when every department has one row per day
                            // of the window.
                            lineEntries.add(new Entry(l, (float) revenue));


                            String datum = jsonObject1.getString("datum");
                            Date date = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(datum);

                            xAxisLabels.add(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(date));
                        }
                        LineDataSet lineDataSet = new LineDataSet(lineEntries, depart); // add entries to dataset
                        lineDataSet.setLineWidth(1.0f);
                        lineDataSet.setCircleRadius(1.0f);
                        // Using the tHoteldpt index k for the color keeps each line the same color
                        // as its legend row.
                        lineDataSet.setColor(mColors[k % mColors.length]);
                        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
                        lineDataSet.setFillColor(mColors[k % mColors.length]);
                        // Area fill follows the fill menu item, which also shows or hides the
                        // summed line.
                        lineDataSet.setDrawFilled(chartOptions.isFillChart());
                        lineDataSet.setDrawValues(false);
                        dataSets.add(lineDataSet);

                    }
                }


            } catch (JSONException e) {
                progressDialog.dismiss();
                Logger.getLogger(TurnoverFragment.class.getName()).log(Level.WARNING, e.getLocalizedMessage());
            } catch (ParseException e) {
                progressDialog.dismiss();
                Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        progressDialog.dismiss();
        // An empty dataset list still yields a valid, blank chart.
        LineData lineData = new LineData(dataSets);
        mChart.setData(lineData);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {

                // Redraws with the new data and animates both axes over 2500 ms.
                mChart.invalidate();

                mChart.animateXY(2500, 2500);
            }
        });

    }

    /**
     * Keeps rows whose value under key equals value by equals, so the types must match: an Integer
     * does not match a Long or the string "5". Rows without the key throw inside the try and are
     * skipped.
     */
    private JSONArray filterJSONArrayWithAField(JSONArray jsonArray, String key, Object value) {
        JSONArray filtered = new JSONArray();
        for (int index = 0; index < jsonArray.length(); index++) {
            try {
                JSONObject jsonObjectCurrent = jsonArray.getJSONObject(index);
                if (jsonObjectCurrent.get(key).equals(value))
                    filtered.put(jsonObjectCurrent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return filtered;
    }

    /**
     * Colors its background with the touched line's color and shows that line's label, the x label
     * and the rounded value.
     */
    private class TurnoverMarkerView extends MarkerView {

        private TextView textViewValue;
        private TextView textViewXValue;
        private TextView textViewDataSet;
        private LinearLayout linearLayoutMarkerView;

        public TurnoverMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            linearLayoutMarkerView = findViewById(R.id.linear_layout_marker_view);
            textViewValue = findViewById(R.id.textview_marker_view);
            textViewXValue = findViewById(R.id.textview_index_x);
            textViewDataSet = findViewById(R.id.textview_data_set);
        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            int dataSetIndex = highlight.getDataSetIndex();
            int xIndex = (int) e.getX();
            // Each dataset here has a single color set with setColor, so the chart's combined
            // color array lines up with the dataset indices.
            int color = mChart.getLineData().getColors()[highlight.getDataSetIndex()];
            String[] dataSetLabels = mChart.getLineData().getDataSetLabels();
            if (e instanceof CandleEntry) {

                CandleEntry ce = (CandleEntry) e;
                linearLayoutMarkerView.setBackgroundColor(color);
                textViewDataSet.setText(dataSetLabels[dataSetIndex]);
                textViewXValue.setText(xAxisLabels.get(xIndex));
                // Shown with no decimals and thousands grouped; candle entries show their high,
                // and plain line entries use their y value below.
                textViewValue.setText(Utils.formatNumber(ce.getHigh(), 0, true));

            } else {
                linearLayoutMarkerView.setBackgroundColor(color);
                textViewDataSet.setText(dataSetLabels[dataSetIndex]);
                textViewXValue.setText(xAxisLabels.get(xIndex));
                textViewValue.setText(Utils.formatNumber(e.getY(), 0, true));
            }
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }


    /**
     * Shows one checkbox row per tHoteldpt entry. Toggling a row writes checked into the same
     * JSONObject that generateChartData reads, then redraws.
     */
    class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.LegendViewHolder> {

        private JSONArray dataList;

        /**
         * Needed after every load because readData replaces the array; without it the adapter
         * keeps showing the old list.
         */
        void setDataList(JSONArray dataList) {
            this.dataList = dataList;
        }

        LegendAdapter(JSONArray dataList) {
            this.dataList = dataList;
        }

        @Override
        public LegendAdapter.LegendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_turnover_row_legend, parent, false);

            return new LegendViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LegendAdapter.LegendViewHolder holder, final int position) {
            try {

                final JSONObject data = dataList.getJSONObject(position);
                // The cumulative row is hidden; its line is switched through the fill menu item
                // instead.
                if (data.getInt("num") == CUMULATIVE_ID) {
                    holder.colorViewLegend.setVisibility(View.GONE);
                    holder.legendLabel.setVisibility(View.GONE);
                    holder.colorFrame.setVisibility(View.GONE);
                } else {
                    holder.colorViewLegend.setVisibility(View.VISIBLE);
                    holder.legendLabel.setVisibility(View.VISIBLE);
                    holder.colorFrame.setVisibility(View.VISIBLE);
                }
                // The swatch color uses the same index rule as the line color in
                // generateChartData.
                holder.colorViewLegend.setBackgroundColor(mColors[position % mColors.length]);
                holder.legendLabel.setText(data.getString("depart"));
                // The listener is removed before setting the state so that binding a recycled row
                // does not fire the previous row's listener and change another department.
                holder.legendLabel.setOnCheckedChangeListener(null);
                holder.legendLabel.setChecked(data.getBoolean("checked"));
                holder.legendLabel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        try {
                            data.put("checked", checked);
                            // The trend entry also updates the chart option, though it never gets
                            // a line.
                            if (data.getInt("num") == TREND_ID) {
                                chartOptions.setShowTrend(checked);
                            }
                            generateChartData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public int getItemCount() {
            // Counts the hidden cumulative row as well.
            return dataList.length();
        }

        class LegendViewHolder extends RecyclerView.ViewHolder {
            FrameLayout colorFrame;
            LinearLayout colorViewLegend;
            CheckBox legendLabel;


            LegendViewHolder(View itemView) {
                super(itemView);

                // The typeface is set only while an activity is attached.
                this.legendLabel = itemView.findViewById(R.id.chkLegend);
                if (getActivity() != null)
                    this.legendLabel.setTypeface(EasyFonts.robotoMedium(getActivity()));

                this.colorFrame = itemView.findViewById(R.id.colorFrame);
                this.colorViewLegend = itemView.findViewById(R.id.colorViewLegend);

            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_turnover, menu);
        menu.findItem(R.id.miReload).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The key expected from the stored license, username and password is rebuilt and
                // hashed so it can be compared after the server check.
                newUserkey = createUserKey(programProperties.getLicenseNr(), programProperties.getUsername(), programProperties.getPassword());
                try {
                    newUserkey = sha1(newUserkey);
                } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }


                // -1 marks the check as pending; the poll below runs until checkUserValid stores 0
                // or 1.
                sharedPreferencesEditor.putInt("userkeyChanged", -1);
                programProperties.setUserkeyChanged(-1);
                sharedPreferencesEditor.apply();

                // Poll until checkUserValid() has stored a result for the user key
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick runs at once; while the value is still -1, each tick
                        // starts another checkUserValid and reschedules itself one second later.
                        if (programProperties.isUserkeyChanged() == -1) {
                            checkUserValid();
                            handler.postDelayed(this, 1000);
                        } else {

                            System.out.println("FLAGCa " + programProperties.isUserkeyChanged());
                            // If the stored key, possibly just replaced by the server's new key,
                            // agrees with the derived one, data is reloaded; otherwise the session
                            // is dropped and the login screen is opened.
                            if (ProgramMethods.checkUserValid(programProperties.getUserkey(), newUserkey)) {
                                isLoaded = true;
                                progressDialog.show();
                                getCheckInDate();
                            } else {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Password incorrect, Please re login", Toast.LENGTH_SHORT).show();
                                    programProperties.setLoggedIn(false);
                                    programProperties.setOffline(false);
                                    // The editor applies clear first, whatever the call order, so
                                    // after commit only the listed keys remain in preferences.
                                    sharedPreferencesEditor.clear();
                                    sharedPreferencesEditor.putBoolean("loggedIn", false);
                                    sharedPreferencesEditor.putBoolean("isOffline", false);
                                    sharedPreferencesEditor.putBoolean("demoFlagActivated", programProperties.isDemoFlagActivated());
                                    sharedPreferencesEditor.putString("licenseNr", programProperties.getLicenseNr());
                                    sharedPreferencesEditor.putString("ipaddress", programProperties.getIpaddress());
                                    sharedPreferencesEditor.putBoolean("isSVFirstChartRProduction", false);
                                    // commit writes synchronously, so the login activity starts
                                    // with the logged-out state already saved.
                                    sharedPreferencesEditor.commit();

                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }


                            }
                        }

                    }
                }, 0);
                return true;
            }
        });

        miAccumulativeView = menu.findItem(R.id.miAccumulativeView);
        // The item's checked state is flipped by hand on each click; the same value drives area
        // fill and whether the cumulative entry, and so the summed line, is drawn.
        miAccumulativeView.setChecked(false);
        miAccumulativeView.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                miAccumulativeView.setChecked(!miAccumulativeView.isChecked());
                chartOptions.setFillChart(miAccumulativeView.isChecked());
                try {
                    cumulative.put("checked", miAccumulativeView.isChecked());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                generateChartData();
                return true;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isCreated) {

            if (!isLoaded) {

                if (programProperties != null) {
                    // This local key shadows the field used by the reload menu.
                    String newUserkey = createUserKey(programProperties.getLicenseNr(), programProperties.getUsername(), programProperties.getPassword());
                    try {
                        newUserkey = sha1(newUserkey);
                    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // ProgramMethods.checkUserValid decides from the stored key and the derived
                    // key whether loading may proceed.
                    if (ProgramMethods.checkUserValid(programProperties.getUserkey(), newUserkey)) {
                        getCheckInDate();
                    } else {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Password incorrect, Please re login", Toast.LENGTH_SHORT).show();
                            programProperties.setLoggedIn(false);
                            programProperties.setOffline(false);
                            sharedPreferencesEditor.clear();
                            sharedPreferencesEditor.putBoolean("loggedIn", false);
                            sharedPreferencesEditor.putBoolean("isOffline", false);
                            sharedPreferencesEditor.putBoolean("demoFlagActivated", programProperties.isDemoFlagActivated());
                            sharedPreferencesEditor.putString("licenseNr", programProperties.getLicenseNr());
                            sharedPreferencesEditor.putString("ipaddress", programProperties.getIpaddress());
                            sharedPreferencesEditor.putBoolean("isSVFirstChartRProduction", false);
                            sharedPreferencesEditor.commit();

                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }


                    }
                }
            } else {
                generateChartData();
            }
        } else {
            if (progressDialog != null)
                progressDialog.dismiss();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCreated = true;
        if (isVisibleToUser) {
            if (isLoaded) {
                generateChartData();
            } else {
                isLoaded = true;
                getCheckInDate();
            }
        }

    }

    /**
     * Uppercases the user ID and password with the default locale, joins them after the license
     * number and puts "#" before each character and at the end; license "12", user "ab" and
     * password "x" give "12ABX" and then "#1#2#A#B#X#". A null argument throws.
     */
    public static String createUserKey(String licenseNumber, String userID, String userPassword) {
        String userIDUpper = userID.toUpperCase();
        String userPasswordUpper = userPassword.toUpperCase();
        String userKey = "";
        String userCode = licenseNumber + userIDUpper + userPasswordUpper;
        for (int i = 0; i < userCode.length(); i++) {
            userKey += "#" + userCode.charAt(i);
        }
        userKey += "#";

        return userKey;
    }

    /**
     * Hashes the input's default-charset bytes with SHA-1 and returns uppercase hex.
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
        // The width is twice the digest length, 40 for SHA-1, and zero-padded, so leading zero
        // bytes still show as digits; BigInteger with sign 1 keeps the value positive.
        return String.format("%0" + (result.length * 2) + "X", new BigInteger(1, result));


    }


    /**
     * Defaults are a 7-day range, fill off and trend on; one instance lives for the fragment's
     * lifetime.
     */
    private static class ChartOptions {
        DateRange dateRange;

        boolean isShowTrend() {
            return showTrend;
        }

        void setShowTrend(boolean showTrend) {
            this.showTrend = showTrend;
        }

        boolean showTrend;

        boolean isFillChart() {
            return fillChart;
        }

        void setFillChart(boolean fillChart) {
            this.fillChart = fillChart;
        }

        boolean fillChart;


        /**
         * value is the number of days in the window, counting both ends, so the start date is the
         * end date minus value minus one days.
         */
        enum DateRange {
            D7(7),
            D30(30),
            D90(90),
            D180(180);
            private final int value;


            DateRange(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        ChartOptions() {
            setFillChart(false);
            setShowTrend(true);
            dateRange = DateRange.D7;
        }
    }
}
