/*
 * Shows daily food and beverage revenue per hotel department as a line chart, with one line per
 * selected revenue type. A date-range button, the reload menu item or the fragment becoming
 * visible calls getCheckInDate. It fixes fromDate/toDate, then loadData fetches rows from the web
 * service or a bundled asset. readData parses them, adds a cumulative pseudo-department and summed
 * rows, and calls generateChartData to build the datasets and x labels. Before the first visible
 * load and on reload, the stored user key is checked: a pending flag is polled each second while
 * checkUserValid waits for the server, and a mismatch clears preferences and opens LoginActivity.
 * Chart settings live in a static ChartOptions singleton, so they persist across fragment
 * instances.
 */
package seldefen.com.vhpdashboard.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.LoginActivity;
import seldefen.com.vhpdashboard.ProgramMethods;
import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.options.RevenueOptionsActivity;

public class RevenueFragment extends Fragment {

    /**
     * Preferences file "dashboardPref"; the editor is reused for the key-check flag and for the
     * logout reset.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    /**
     * Rebuilt in onResume so values other screens wrote to the preferences are read again.
     */
    private ProgramProperties programProperties;
    /**
     * Inclusive window of the chart; getCheckInDate sets both, loadData sends them as headers and
     * generateChartData starts its calendar labels at fromDate.
     */
    private Date fromDate, toDate;
    /**
     * Hash of the key built from the stored credentials, compared against the stored user key once
     * the server check completes.
     */
    private String newUserkey = "";
    private String fromDateString, toDateString;
    /**
     * Fragment-owned Volley queue, created lazily by getRequestQueue and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private LegendAdapter legendAdapter;
    private RecyclerView legendView;
    private LineChart mChart;
    /**
     * Labels indexed by an entry's x value; both the axis formatter and the marker read this
     * field, so replacing the list in generateChartData takes effect on the next draw.
     */
    private ArrayList<String> xAxisLabels;
    private ProgressDialog progressDialog;
    private static final String TAG = "RevenueFragment";
    /**
     * Static singleton: date range, selected lines and fill flag outlive this fragment and are
     * shared with any other code that calls sharedSingleton.
     */
    private ChartOptions chartOptions = ChartOptions.sharedSingleton();
    /**
     * Pseudo department numbers: CUMULATIVE_ID tags the appended legend entry and the summed rows
     * in revenueList; a checked entry with TREND_ID draws no lines.
     */
    private static final int CUMULATIVE_ID = 98, TREND_ID = 99;
    /**
     * Tags let a new request cancel one still in flight, so a stale response cannot overwrite
     * newer data.
     */
    private static final String REQUEST_QUEUE_TAG = "RevenueRequestQueue";
    private static final String CHECKIN_DATE_REQUEST_QUEUE_TAG = "RevenueCheckInDateRequestQueue";
    private int additionalDays =30;
    private int partialListLength=0;
    /**
     * Legend position of the currently checked radio row; readData resets it to 0, and the legend
     * listener unchecks this row before moving it.
     */
    private Integer lastSelectedDept=null;
    /**
     * Legend entry for the summed rows. One object per fragment, so its "checked" value set in
     * onActivityResult survives reloads.
     */
    private JSONObject cumulative = new JSONObject();

    private JSONArray revenueList = new JSONArray(), averageList = new JSONArray();
    /**
     * Department list from the response with the cumulative entry appended; each item carries a
     * "checked" flag, and the first item found with true picks the department to draw.
     */
    private JSONArray tHoteldpt= new JSONArray();
    boolean isVisibleToUser = false;
    boolean isLoaded = false, isCreated = false;

    /**
     * Twelve colours, indexed by a line's position in chartOptions.chartLines, which holds five
     * lines.
     */
    private int[] mColors = new int[]{
            ColorTemplate.MATERIAL_COLORS[0], ColorTemplate.MATERIAL_COLORS[1], ColorTemplate.MATERIAL_COLORS[2], ColorTemplate.MATERIAL_COLORS[3],
            ColorTemplate.COLORFUL_COLORS[0], ColorTemplate.COLORFUL_COLORS[1], ColorTemplate.COLORFUL_COLORS[2], ColorTemplate.COLORFUL_COLORS[3], ColorTemplate.COLORFUL_COLORS[4],
            ColorTemplate.VORDIPLOM_COLORS[0], ColorTemplate.VORDIPLOM_COLORS[1], ColorTemplate.VORDIPLOM_COLORS[2]
    };

    /**
     * Returns null when the fragment is not attached and no queue exists yet; callers dereference
     * the result directly.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null && getActivity() != null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        return requestQueue;
    }

    public RevenueFragment() {
    }

    public static RevenueFragment newInstance() {
        return new RevenueFragment();
    }

    /**
     * Sets up the preferences and the cumulative legend entry once per instance; readData later
     * appends this same object to every parsed department list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
            sharedPreferencesEditor = sharedPreferences.edit();
            programProperties = new ProgramProperties(sharedPreferences);
        }
        try {
            cumulative.put("num",CUMULATIVE_ID);
            cumulative.put("depart","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout and configures the range buttons, legend list, chart axes and marker; no
     * data is requested here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_revenue, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        SegmentedGroup segmentedGroup = mView.findViewById(R.id.segmentedGroup);
        RadioButton button7d = mView.findViewById(R.id.button7d);
        // Each range button stores its range in the shared options and refetches, since the window
        // and the server rows both depend on it.
        button7d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chartOptions.dateRange = ChartOptions.DateRange.D7;
                getCheckInDate();
            }
        });
        RadioButton button30d = mView.findViewById(R.id.button30d);
        button30d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chartOptions.dateRange = ChartOptions.DateRange.D30;
                getCheckInDate();
            }
        });
        RadioButton button90d = mView.findViewById(R.id.button90d);
        button90d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chartOptions.dateRange = ChartOptions.DateRange.D90;
                getCheckInDate();
            }
        });
        RadioButton button180d = mView.findViewById(R.id.button180d);
        button180d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chartOptions.dateRange = ChartOptions.DateRange.D180;
                getCheckInDate();
            }
        });
        // setChecked does not fire the click listeners, so this only marks the button and starts
        // no load.
        button7d.setChecked(true);
        segmentedGroup.setTintColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
        legendView = mView.findViewById(R.id.legendView);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        legendView.setLayoutManager(llm);
        // The adapter holds the current tHoteldpt array; readData later hands it the newly parsed
        // array through setDataList.
        legendAdapter = new LegendAdapter(tHoteldpt);
        legendView.setAdapter(legendAdapter);
        legendView.setItemAnimator(new DefaultItemAnimator());
        mChart = mView.findViewById(R.id.chart1);
        mChart.setDrawGridBackground(false);

        // no description text
        mChart.getDescription().setEnabled(false);

        mChart.setDrawBorders(false);

        // get the legend
        Legend l = mChart.getLegend();
        l.setEnabled(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);

        xAxisLabels = new ArrayList<>();

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setLabelRotationAngle(-15);
        xAxis.setLabelCount(3);
        // Turns an x value into a label by position. Because it reads the field through the outer
        // instance, a list rebuilt in generateChartData is picked up here as well.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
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

        // Marker shows the touched point's dataset, date and value; setChartView lets it stay
        // inside the chart bounds.
        RevenueFragmentMarkerView mv = new RevenueFragmentMarkerView(getActivity(), R.layout.custom_marker_view);
        mv.setChartView(mChart); // For bounds control
        mChart.setMarker(mv); // Set the marker to the chart

        return mView;
    }

    /**
     * Adds reload and options items; reload repeats the key check before fetching again.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_revenue, menu);

        MenuItem miReload = menu.findItem(R.id.miReload);

        miReload.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Builds the expected key from stored licence number, user name and password, then
                // hashes it; if hashing throws, newUserkey keeps the unhashed '#'-separated form.
                newUserkey = createUserKey(programProperties.getLicenseNr(), programProperties.getUsername(), programProperties.getPassword());
                try {
                    newUserkey = sha1(newUserkey);
                } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // -1 marks the server check as pending, both in preferences and in the in-memory
                // properties the poll loop reads.
                sharedPreferencesEditor.putInt("userkeyChanged", -1);
                programProperties.setUserkeyChanged(-1);
                sharedPreferencesEditor.apply();
                final Handler handler = new Handler();
                // Poll loop, first run immediately: while the flag is still -1 it sends
                // checkUserValid again and reschedules itself a second later; once a response sets
                // 0 or 1 it stops rescheduling.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (programProperties.isUserkeyChanged() == -1) {
                            checkUserValid();
                            //keep checking
                            handler.postDelayed(this, 1000);
                        } else {

                            // The server answer is in: the stored user key (possibly just replaced
                            // by checkUserValid) is passed with the freshly built hash to
                            // ProgramMethods.checkUserValid.
                            System.out.println("FLAGCa " + programProperties.isUserkeyChanged());
                            // the last request was completed
                            // so we can stop checking
                            if (!ProgramMethods.checkUserValid(programProperties.getUserkey(), newUserkey)) {
                                // Failure path logs out. It clears every preference, writes back
                                // only the demo flag, licence number and ip address, and commits
                                // synchronously before LoginActivity starts.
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
                            }else {
                                // Success path marks data as loaded and refetches with the
                                // progress dialog showing.
                                isLoaded = true;
                                progressDialog.show();
                                getCheckInDate();
                            }

                        }
                    }
                }, 0);

                return true;
            }
        });

        // Opens the options screen; its result comes back through onActivityResult.
        MenuItem miOptions = menu.findItem(R.id.miOptions);

        miOptions.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                Intent intent = new Intent(getActivity(), RevenueOptionsActivity.class);
                startActivityForResult(intent, ProgramProperties.REVENUE_FRAGMENT_REQUEST_CODE);
                return true;
            }
        });
    }

    /**
     * Runs for any request code with RESULT_OK. It redraws from the loaded data without a network
     * call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode==Activity.RESULT_OK){
            try {
                // Area fill follows the accumulative-view option, and the cumulative legend
                // entry's "checked" follows it too.
                chartOptions.setFillChart(chartOptions.isAccumulativeView());
                cumulative.put("checked",chartOptions.isAccumulativeView());
                generateChartData();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Re-reads preferences on every resume so credentials or options changed elsewhere are used by
     * the next request.
     */
    @Override
    public void onResume() {
        super.onResume();
        programProperties = new ProgramProperties(requireActivity().getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));
    }

    /**
     * Cancels both tagged requests and stops the fragment queue. checkUserValid's own queue is
     * stopped only by its listeners.
     */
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
     * Called by the pager and may arrive before the view exists, so loading also needs isCreated.
     * onViewCreated covers the opposite order.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // First visible time: key check, then fetch. Later visible times: redraw from existing
        // data. Becoming hidden only dismisses the dialog.
        if (this.isVisibleToUser && isCreated) {
            if (!isLoaded) {
                if (programProperties != null) {
                    newUserkey = createUserKey(programProperties.getLicenseNr(), programProperties.getUsername(), programProperties.getPassword());
                    try {
                        newUserkey = sha1(newUserkey);
                    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    sharedPreferencesEditor.putInt("userkeyChanged", -1);
                    programProperties.setUserkeyChanged(-1);
                    sharedPreferencesEditor.apply();
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (programProperties.isUserkeyChanged() == -1) {
                                checkUserValid();
                                //keep checking
                                handler.postDelayed(this, 1000);
                            } else {

                                System.out.println("FLAGCa " + programProperties.isUserkeyChanged());
                                // the last request was completed
                                // so we can stop checking
                                if (!ProgramMethods.checkUserValid(programProperties.getUserkey(), newUserkey)) {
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
                                }else {
                                    isLoaded = true;
                                    progressDialog.show();
                                    getCheckInDate();
                                }
                            }
                        }
                    }, 0);
                }
            } else {
                // Redraw only; uses revenueList, tHoteldpt and fromDate as the last load left
                // them.
                generateChartData();
            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * If the fragment is already visible, this loads or redraws. The first load on this path calls
     * getCheckInDate directly, without the key check used in setUserVisibleHint.
     */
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
     * Resets the lists, then fills them through readData, from the bundled asset when offline or
     * from the web service otherwise. fromDate and toDate must already be set by getCheckInDate.
     */
    private void loadData() {
        revenueList = new JSONArray();
        tHoteldpt = new JSONArray();
        if (programProperties.isOffline()) {
            try {
                // Offline mode reads the whole asset into a buffer sized by available(), in one
                // read call, and parses it with the default charset.
                InputStream is = getResources().getAssets().open("fbDailyRevenuePerDepartment.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                int read = is.read(buffer);
                is.close();
                if (read != -1) {
                    String responseString = new String(buffer);
                    JSONObject response = new JSONObject(responseString);
                    readData(response);
                }
            } catch (IOException | JSONException e) {
                progressDialog.dismiss();
                Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Online path: any earlier data request is cancelled first, so only the latest range's
            // response reaches readData.
            String URL = programProperties.getWebService() + "Report/FoodAndBeverages/FBDailyRevenuePerDepartment";
            getRequestQueue().cancelAll(REQUEST_QUEUE_TAG);
            getRequestQueue().start();
            StringRequest getRequest = new StringRequest(Request.Method.GET, URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            // Volley delivers responses on the main thread, so readData and the
                            // chart update run there.
                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                readData(mJsonObject);
                            } catch (JSONException e) {
                                progressDialog.dismiss();
                                Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            if (error.getLocalizedMessage() == null) {
                                Toast.makeText(getContext(), "Failed to load data", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }

                        }
                    }) {

                /** Passing some request headers*/
                @Override
                public Map< String, String > getHeaders() throws AuthFailureError {
                    Map< String, String > headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    // Dates go out as headers in the server's URL date format with Locale.US;
                    // getHeaders runs when the request is sent, so it uses the fromDate and toDate
                    // current at that moment.
                    SimpleDateFormat sdf = new SimpleDateFormat(programProperties.getUrlDateFormat(),
                            Locale.US);
                    headers.put("fromDate", sdf.format(fromDate));
                    headers.put("toDate", sdf.format(toDate));

                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            getRequest.setTag(REQUEST_QUEUE_TAG);
            // One retry with the project timeout and Volley's default backoff multiplier.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequestQueue().add(getRequest);
        }
    }

    /**
     * Parses response.revenueList["revenue-list"] and response.tHoteldpt["t-hoteldpt"]. It checks
     * the first department and appends the cumulative entry. Then it adds, for that department,
     * one row per date summing the selected revenue types, and finally draws and refreshes the
     * legend.
     */
    private void readData(JSONObject mJsonObject){
        try {
            revenueList = mJsonObject.getJSONObject("response").getJSONObject("revenueList").getJSONArray("revenue-list");
            tHoteldpt = mJsonObject.getJSONObject("response").getJSONObject("tHoteldpt").getJSONArray("t-hoteldpt");
            try {
                // Integer division; an empty department list throws ArithmeticException. It is
                // caught here, and the getJSONObject(0) below then throws a JSONException that
                // ends parsing.
                partialListLength = revenueList.length()/tHoteldpt.length();
            }catch (ArithmeticException e){
                e.printStackTrace();
                Toast.makeText(getActivity(),"Error when parsing data, please try again",Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
            // Every department starts unchecked, then the first is checked and recorded as the
            // last selection, so each load opens on the first department.
            for (int i = 0; i < tHoteldpt.length(); i++) {

                tHoteldpt.getJSONObject(i).put("checked", false);
            }
            tHoteldpt.getJSONObject(0).put("checked", true);

            lastSelectedDept=0;

            // Appended after the departments and after the reset loop, so the entry's own
            // "checked" value is not cleared here.
            tHoteldpt.put(tHoteldpt.length(), cumulative);

            // Sums per date across the selected chart lines. Example: with ARGT, FOOD, BEV and
            // OTHER selected and a row for one date holding 100, 50, 20 and 5, the date gets a
            // single row with revenue 175.
            JSONArray calCumulative = new JSONArray();
            for (int i = 0; i < chartOptions.chartLines.size(); i++) {

                ChartOptions.ChartLine currentLine = chartOptions.chartLines.get(i);

                if(currentLine.selected){
                    JSONObject checkedItem = new JSONObject();
                    for (int c = 0; c < tHoteldpt.length(); c++) {
                        if (tHoteldpt.getJSONObject(c).getBoolean("checked")) {
                            checkedItem = tHoteldpt.getJSONObject(c);
                            break;
                        }
                    }
                    // The search above finds index 0, just checked, so the sums always cover the
                    // first department.
                    int depId = checkedItem.getInt("num");
                    JSONArray dailyRevenueListForSelectedDepartment = ProgramMethods.filterJSONArrayWithAField(revenueList, "hotel-dept", depId);
                    for (int k = 0; k < dailyRevenueListForSelectedDepartment.length(); k++) {
                        JSONObject curObj = dailyRevenueListForSelectedDepartment.getJSONObject(k);
                        String selectedDate = curObj.getString("datum");
                        Double revenue=0.0;
                        // A selected CUMULATIVE line has no case here, so it contributes 0.0 for
                        // each row.
                        switch (currentLine.chartLineType){
                            case ARGT: revenue = curObj.getDouble("argt-rev");break;
                            case FOOD: revenue = curObj.getDouble("food-rev");break;
                            case BEV: revenue = curObj.getDouble("bev-rev");break;
                            case OTHER: revenue =  curObj.getDouble("other-rev");break;
                            default: break;
                        }

                        // Add to an existing entry of the same date, or append a new one
                        boolean cumulativeFound= false;
                        // Linear search for a row with the same "datum"; a match adds to it,
                        // otherwise a new row is appended below.
                        for (int j = 0; j < calCumulative.length(); j++) {
                            if (selectedDate.equals(calCumulative.getJSONObject(j).getString("datum"))) {
                                Double tempRevenue = calCumulative.getJSONObject(j).getDouble("revenue") + revenue;
                                calCumulative.getJSONObject(j).put("revenue", tempRevenue);
                                cumulativeFound=true;
                                break;
                            }
                        }

                        if (!cumulativeFound||calCumulative.length()==0) {
                            JSONObject cumulativeJson = new JSONObject();
                            cumulativeJson.put("hotel-dept", CUMULATIVE_ID);
                            cumulativeJson.put("datum", selectedDate);
                            cumulativeJson.put("revenue", revenue);
                            calCumulative.put(cumulativeJson);
                        }

                    }
                }
            }
            // Summed rows carry hotel-dept CUMULATIVE_ID, so filtering revenueList by the
            // cumulative entry's num returns exactly these rows.
            for (int j = 0; j < calCumulative.length(); j++) {
                revenueList.put(calCumulative.getJSONObject(j));
            }

            progressDialog.dismiss();
        } catch (JSONException e) {
            progressDialog.dismiss();
            Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
        // Reached even after a parse failure, so the chart is redrawn from whatever state the
        // lists were left in.
        isLoaded = true;
        generateChartData();
        // Points the legend at the new array, which now includes the cumulative entry.
        if (getActivity()!=null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    legendAdapter.setDataList(tHoteldpt);
                    legendAdapter.notifyDataSetChanged();
                    legendView.refreshDrawableState();

                }
            });
        }

    }

    /**
     * Sets the date window, then calls loadData. The end is today when offline, or the server's
     * check-in date otherwise. The start is range minus one days earlier, so the window holds
     * range days inclusive.
     */
    private void getCheckInDate() {
        if (programProperties.isOffline()) {
            Calendar c = Calendar.getInstance();
            toDate = c.getTime();
            // For D7 the start moves back six days: today and the six days before make seven.
            c.add(Calendar.DATE, -1*(chartOptions.dateRange.getValue()-1));
            fromDate = c.getTime();
            loadData();
        } else {
            // Cancels both a pending check-in request and a pending data request, so a quick
            // second button press replaces the first.
            String URL = programProperties.getWebService() + "Common/getCheckInDate";
            getRequestQueue().cancelAll(CHECKIN_DATE_REQUEST_QUEUE_TAG);
            getRequestQueue().cancelAll(REQUEST_QUEUE_TAG);
            getRequestQueue().start();
            StringRequest getRequest = new StringRequest(Request.Method.GET, URL,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                // The same check-in date is parsed for both ends, with the read
                                // date format and the default locale.
                                fromDateString = mJsonObject.getJSONObject("response").getString("checkInDate");
                                toDateString = mJsonObject.getJSONObject("response").getString("checkInDate");
                                fromDate = new SimpleDateFormat(programProperties.getReadDateFormat()).parse(fromDateString);
                                toDate = new SimpleDateFormat(programProperties.getReadDateFormat()).parse(toDateString);

                                // Example: check-in date on the 10th with D30 puts fromDate 29
                                // days back, on the 12th of the previous month.
                                Calendar c = Calendar.getInstance();
                                c.setTime(fromDate);
                                c.add(Calendar.DATE, -1*(chartOptions.dateRange.getValue()-1));
                                fromDate = c.getTime();
                                loadData();

                            } catch (JSONException | ParseException e) {
                                progressDialog.dismiss();
                                Toast.makeText(getContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    },

                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            if (error.getLocalizedMessage() == null) {
                                Toast.makeText(getContext(), error.getClass().getSimpleName(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {

                /** Passing some request headers*/
                @Override
                public Map< String, String > getHeaders() throws AuthFailureError {
                    Map< String, String > headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            getRequest.setTag(CHECKIN_DATE_REQUEST_QUEUE_TAG);
            getRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            getRequestQueue().add(getRequest);
        }
    }

    /**
     * Asks the server whether the stored key changed, on a separate queue without a cache. Every
     * outcome moves the flag off -1: 0 when the server reports a change (and the new key is
     * stored), 1 when it reports none, when the response lacks the fields, or on a network error.
     */
    public void checkUserValid() {
        progressDialog.show();
        BasicNetwork network = new BasicNetwork(new HurlStack());
        final RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
        requestQueue.getCache().clear();
        requestQueue.start();
        String URL = programProperties.getWebService() + "Validation/checkUserKey";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The private queue is stopped after its single response, since it is made
                        // anew for every call.
                        requestQueue.getCache().clear();
                        requestQueue.stop();
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        try {
                            // Flag inversion: a changed key stores 0, an unchanged key stores 1.
                            boolean userkeyChanged = (response.getJSONObject("response").getBoolean("userkeyChanged"));
                            editor.putInt("userkeyChanged", userkeyChanged ? 0 : 1);
                            programProperties.setUserkeyChanged(userkeyChanged ? 0 : 1);
                            editor.apply();
                            // When the key changed, the server's newUserKey replaces the stored
                            // one before the poll loop compares keys.
                            if (userkeyChanged) {
                                String new_userkey = response.getJSONObject("response").getString("newUserKey");
                                programProperties.setUserkey(new_userkey);
                                editor.putString("userkey", new_userkey);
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
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // Network errors also set 1, which ends the poll loop and goes on to the
                        // key comparison.
                        sharedPreferencesEditor.putInt("userkeyChanged", 1);
                        programProperties.setUserkeyChanged(1);
                        sharedPreferencesEditor.apply();
                        requestQueue.getCache().clear();
                        requestQueue.stop();
                    }
                }) {

            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("userInit", programProperties.getUserinit());
                headers.put("licenseNumber", programProperties.getLicenseNr());
                // The server identifies the user by initials and licence number and receives the
                // key currently stored.
                headers.put("oldUserKey", programProperties.getUserkey());
                return headers;
            }
        };
        // Caching is disabled as well as using NoCache, so every poll reaches the server.
        jsObjRequest.setShouldCache(false);
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);

    }

    /**
     * Popup for a touched point: background in the dataset's colour, the dataset label, the x
     * label and the value rounded to whole units.
     */
    private class RevenueFragmentMarkerView extends MarkerView {

        private TextView textViewXValue;
        private TextView textViewDataSet;
        private TextView textViewValue;
        private LinearLayout linearLayoutMarkerView;

        public RevenueFragmentMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            linearLayoutMarkerView = findViewById(R.id.linear_layout_marker_view);
            textViewValue = findViewById(R.id.textview_marker_view);
            textViewXValue = findViewById(R.id.textview_index_x);
            textViewDataSet = findViewById(R.id.textview_data_set);
        }
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            int entryX = (int) e.getX();

            // LineData.getColors yields one colour per dataset, so the highlight's dataset index
            // selects the touched line's colour and label.
            int color = mChart.getLineData().getColors()[highlight.getDataSetIndex()];
            String dataSetLabels[]=mChart.getLineData().getDataSetLabels();
            // Line entries are plain Entry objects and take the else branch; the candle branch
            // would show the high value.
            if (e instanceof CandleEntry) {

                CandleEntry ce = (CandleEntry) e;

                linearLayoutMarkerView.setBackgroundColor(color);
                textViewDataSet.setText(dataSetLabels[highlight.getDataSetIndex()]);
                // Looks up the label by the entry's x index, the same list the axis formatter
                // uses.
                textViewXValue.setText(xAxisLabels.get(entryX));
                textViewValue.setText(Utils.formatNumber(ce.getHigh(), 0, true));

            } else {

                linearLayoutMarkerView.setBackgroundColor(color);
                textViewDataSet.setText(dataSetLabels[highlight.getDataSetIndex()]);
                textViewXValue.setText(xAxisLabels.get(entryX));
                textViewValue.setText(Utils.formatNumber(e.getY(), 0, true));

            }
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centres the popup horizontally and places it fully above the touched point.
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }

    }

    /**
     * Rebuilds the whole chart. Labels for the range come first, then one dataset per selected
     * chart line for the first checked legend entry. Each row of that department becomes an entry
     * at x 0, 1, 2 and so on.
     */
    private void generateChartData() {
        mChart.clear();
        mChart.resetTracking();

        ArrayList<ILineDataSet> sets = new ArrayList<>();
        // The first range-length labels are calendar days from fromDate; labels appended per row
        // inside the loop follow them. Entry x values start at 0, so they read the calendar labels
        // first.
        xAxisLabels = new ArrayList<>();

        Calendar c = Calendar.getInstance();
        c.setTime(fromDate);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);

        for (int v =0;v<chartOptions.dateRange.value ;v++){
            xAxisLabels.add(sdf.format(c.getTime()));
            c.add(Calendar.DATE, 1);
        }

        for (int i = 0; i < chartOptions.chartLines.size(); i++) {
            ChartOptions.ChartLine line = chartOptions.chartLines.get(i);
            if (line.selected) {
                // The line's colour is stored on the options object too, keyed by its position in
                // chartLines.
                chartOptions.chartLines.get(i).setColor(mColors[i]);
                JSONObject checkedItem = new JSONObject();
                int depId;
                try {
                    for (int j = 0; j < tHoteldpt.length(); j++) {
                        if (tHoteldpt.getJSONObject(j).getBoolean("checked")) {
                            checkedItem = tHoteldpt.getJSONObject(j);
                            break;
                        }
                    }
                    depId = checkedItem.getInt("num");
                    // A checked entry with TREND_ID draws nothing for any line.
                    if (depId!=TREND_ID){
                        // Rows for the department sorted on "datum" by
                        // ProgramMethods.sortJsonArray. The backward loop writes each row to its
                        // same index in a new array, so order is unchanged.
                        JSONArray rawList = ProgramMethods.sortJsonArray(ProgramMethods.filterJSONArrayWithAField(revenueList, "hotel-dept", depId), "datum", false);
                        JSONArray dailyRevenueListForSelectedDepartment = new JSONArray();
                        for (int j = rawList.length()-1; j > -1; j--) {
                            dailyRevenueListForSelectedDepartment.put(j,rawList.getJSONObject(j));
                        }
                        ArrayList<Entry> chartData = new ArrayList<>();
                        for (int h = 0; h < dailyRevenueListForSelectedDepartment.length(); h++) {
                            Double income=0.0;
                            JSONObject obj = dailyRevenueListForSelectedDepartment.getJSONObject(h);
                            // Each type reads its own field: the summed rows only hold "revenue"
                            // and department rows lack it. getDouble throws on a missing field,
                            // and the catch below drops the whole line, so the cumulative entry
                            // draws only the CUMULATIVE line.
                            switch (line.chartLineType){
                                case ARGT:income=obj.getDouble("argt-rev");break;
                                case FOOD:income=obj.getDouble("food-rev");break;
                                case BEV:income=obj.getDouble("bev-rev");break;
                                case OTHER:income= obj.getDouble("other-rev");break;
                                case CUMULATIVE:income= obj.getDouble("revenue");break;
                                default:break;
                            }
                            chartData.add(new Entry(h, income.floatValue()));
                            // Row dates are parsed with the read format and re-formatted with the
                            // show format, using the default locale.
                            Date date = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(obj.getString("datum"));
                            xAxisLabels.add(new SimpleDateFormat(programProperties.getShowDateFormat(), Locale.getDefault()).format(date));
                        }
                        // The label comes from getChartLineName; CUMULATIVE gets a null label.
                        LineDataSet tmpLine = new LineDataSet(chartData,line.getChartLineName(line.getChartLineType()));
                        tmpLine.setLineWidth(1f);
                        tmpLine.setCircleRadius(1f);
                        tmpLine.setColor(mColors[i]);
                        tmpLine.setMode(LineDataSet.Mode.LINEAR);
                        tmpLine.setFillColor(mColors[i]);
                        // Fill follows the options flag that onActivityResult sets from the
                        // accumulative view.
                        tmpLine.setDrawFilled(chartOptions.isFillChart());
                        tmpLine.setDrawValues(false);
                        sets.add(tmpLine);
                    }
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }
        progressDialog.dismiss();
        LineData data = new LineData(sets);
        mChart.setData(data);

        // Redraw and a 2.5-second animation on both axes run on the UI thread, because readData
        // may call this from a background path.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChart.invalidate();
                mChart.animateXY(2500, 2500);
            }
        });
    }

    /**
     * Only logs a warning; no memory is released.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w("Low memory", "--");
    }

    /**
     * Radio-style legend: one row per department plus the hidden cumulative entry. Checking a row
     * moves the "checked" flag in the shared JSON objects and redraws the chart.
     */
    class LegendAdapter extends RecyclerView.Adapter<LegendAdapter.LegendViewHolder> {
        private JSONArray dataList;

        /**
         * Replaces the reference only; the caller must call notifyDataSetChanged, as readData
         * does.
         */
        void setDataList(JSONArray dataList) {
            this.dataList = dataList;
        }

        LegendAdapter(JSONArray dataList) {
            this.dataList = dataList;
        }

        @NonNull
        @Override
        public LegendViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_revenue_row_legend, viewGroup, false);
            return new LegendViewHolder(mView);
        }

        /**
         * Binds one legend row and its checked-change handler.
         */
        @Override
        public void onBindViewHolder(@NonNull final LegendViewHolder legendViewHolder, final int position) {
            try {
                final JSONObject data = dataList.getJSONObject(position);
                // The cumulative entry has no department name, so its radio and colour views are
                // hidden.
                if (data.getInt("num")==CUMULATIVE_ID){
                    legendViewHolder.colorViewLegend.setVisibility(View.GONE);
                    legendViewHolder.legendLabel.setVisibility(View.GONE);
                    legendViewHolder.colorFrame.setVisibility(View.GONE);
                }else {
                    legendViewHolder.colorViewLegend.setVisibility(View.VISIBLE);
                    legendViewHolder.legendLabel.setVisibility(View.VISIBLE);
                    legendViewHolder.colorFrame.setVisibility(View.VISIBLE);
                }
                // The colour frame is hidden on every row, whatever the branch above chose.
                legendViewHolder.colorFrame.setVisibility(View.GONE);
                legendViewHolder.legendLabel.setText(data.getString("depart"));
                // The listener is removed before setChecked so a recycled row does not fire the
                // old or new handler while binding.
                legendViewHolder.legendLabel.setOnCheckedChangeListener(null);
                legendViewHolder.legendLabel.setChecked(data.getBoolean("checked"));
                
                legendViewHolder.legendLabel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checkedValue) {
                        try {
                            // Only a TREND_ID entry changes the trend option.
                            if (data.getInt("num")==TREND_ID){
                                chartOptions.setShowTrend(checkedValue);
                            }
                            data.put("checked", checkedValue);
                            // Unchecks the previous row before recording the new one. Example:
                            // last 0, tap row 2, so row 2 becomes true and row 0 false, and both
                            // rows rebind. Tapping the same row sets it back to true after the
                            // reset.
                            dataList.getJSONObject(lastSelectedDept).put("checked", false);
                            legendAdapter.notifyItemChanged(lastSelectedDept);
                            if (lastSelectedDept != position) {
                                legendAdapter.notifyItemChanged(position);
                            } else {
                                dataList.getJSONObject(lastSelectedDept).put("checked", true);
                            }
                            lastSelectedDept = position;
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

        /**
         * Counts the cumulative entry too, since readData appended it to the array.
         */
        @Override
        public int getItemCount() {
            return dataList.length();
        }

        class LegendViewHolder extends RecyclerView.ViewHolder {
            RadioButton legendLabel;
            FrameLayout colorFrame;
            LinearLayout colorViewLegend;
            /**
             * The label font is applied only while the fragment is attached.
             */
            LegendViewHolder(View view) {
                super(view);
                legendLabel = view.findViewById(R.id.chkLegend);
                if (getActivity() != null) {
                    legendLabel.setTypeface(EasyFonts.robotoMedium(getActivity()));
                }
                colorFrame = view.findViewById(R.id.colorFrame);
                colorViewLegend = view.findViewById(R.id.colorViewLegend);
            }
        }
    }

    // Builds "#c#c#...#" from license number, upper-cased user name and upper-cased password
    public static String createUserKey(String licenseNr, String userName, String password) {
        // Example: licence "12", user "ab", password "x" give "12ABX" and then "#1#2#A#B#X#".
        // Upper-casing uses the default locale. A null user name or password throws.
        String userKey = licenseNr + userName.toUpperCase() + password.toUpperCase();
        String upUserKey = "";
        for (int c = 0; c < userKey.length(); c++) {
            upUserKey = upUserKey + '#';
            upUserKey = upUserKey + userKey.charAt(c);
        }
        upUserKey = upUserKey + '#';
        return upUserKey;
    }

    /**
     * SHA-1 of the input's default-charset bytes as upper-case hex, zero-padded to twice the
     * digest length (40 characters), so leading zero bytes keep their digits.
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

    /**
     * Chart settings shared through the static field. The fragment changes dateRange, fillChart,
     * showTrend and each line's color at run time; the accumulative flag comes from options set
     * elsewhere.
     */
    public static class ChartOptions {

        static ChartOptions shared;
        boolean fillChart, showTrend, accumulativeView;

        public boolean isAccumulativeView() {
            return accumulativeView;
        }

        public void setAccumulativeView(boolean accumulativeView) {
            this.accumulativeView = accumulativeView;
        }

        public List<ChartLine> getChartLines() {
            return chartLines;
        }

        public void setChartLines(List<ChartLine> chartLines) {
            this.chartLines = chartLines;
        }
        

        /**
         * Window length in days; getCheckInDate uses getValue and generateChartData reads value
         * directly for the label count.
         */
        DateRange dateRange;
        /**
         * Position in this list chooses a line's colour in mColors; the order is fixed by the
         * constructor.
         */
        List<ChartLine> chartLines;

        boolean isFillChart() {
            return fillChart;
        }

        void setFillChart(boolean fillChart) {
            this.fillChart = fillChart;
        }

        public boolean isShowTrend() {
            return showTrend;
        }

        void setShowTrend(boolean showTrend) {
            this.showTrend = showTrend;
        }

        /**
         * Created on first call and then reused for the life of the process.
         */
        public static ChartOptions sharedSingleton() {

            if (shared == null) {
                shared = new ChartOptions();
            }
            return shared;
        }

        // Initialize default properties
        ChartOptions() {
            // Defaults: no fill, trend on, seven days, and all four revenue types selected; the
            // CUMULATIVE line starts unselected.
            setFillChart(false);
            setShowTrend(true);
            dateRange = DateRange.D7;
            chartLines = new ArrayList<>();
            chartLines.add(new ChartLine(ChartLineType.ARGT));
            chartLines.add(new ChartLine(ChartLineType.FOOD));
            chartLines.add(new ChartLine(ChartLineType.BEV));
            chartLines.add(new ChartLine(ChartLineType.OTHER));
            ChartLine cumulative = new ChartLine(ChartLineType.CUMULATIVE);
            cumulative.setSelected(false);
            chartLines.add(cumulative);

        }

        /**
         * Day counts; a range of n makes the window start n - 1 days before its end.
         */
        enum DateRange {
            D7(7), D30(30), D90(90),D180(180);
            private final int value;

            DateRange(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        /**
         * Inner class, so each line belongs to the ChartOptions object that created it.
         */
        public class ChartLine {

            public int getColor() {
                return color;
            }

            public void setColor(int color) {
                this.color = color;
            }

            /**
             * Dataset label for each type; CUMULATIVE falls through to null.
             */
            String getChartLineName(ChartLineType chartLineType){
                switch (chartLineType){
                    case ARGT:return "Arrangement";
                    case FOOD:return "Food";
                    case BEV:return "Beverage";
                    case OTHER:return "Other";
                    case CUMULATIVE:
                    default:return null;
                }
            }
            int color;
            ChartLineType chartLineType;

            public ChartLineType getChartLineType() {
                return chartLineType;
            }

            public void setChartLineType(ChartLineType chartLineType) {
                this.chartLineType = chartLineType;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }

            boolean selected;

            /**
             * New lines start selected; the constructor unselects CUMULATIVE afterwards.
             */
            ChartLine(ChartLineType chartLineType) {
                this.chartLineType = chartLineType;
                this.selected = true;
            }

        }

        /**
         * Field read for each type: ARGT "argt-rev", FOOD "food-rev", BEV "bev-rev", OTHER
         * "other-rev", and CUMULATIVE "revenue" on summed rows only.
         */
        public enum ChartLineType {
            ARGT,
            FOOD,
            BEV,
            OTHER,
            CUMULATIVE
        }

    }
}
