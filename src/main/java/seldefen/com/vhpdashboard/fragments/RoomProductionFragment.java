/*
 * Loads per-day revenue and occupancy rows and draws them as past and forecast lines over a 60-day
 * window around a current date. The rows come from a web service, or from a bundled JSON asset
 * when offline. Loading is gated by a user-key check that runs from onViewCreated, the refresh
 * menu item or setUserVisibleHint; on success prepareLoadData fetches the current date,
 * getDataMonthlyForeCastOfRoomOccupancy fetches the rows, and setDataResponse turns them into
 * LineDataSet fields that setDataSet puts on the LineChart. The JSON arrays, LineDataSet fields
 * and two descriptor arrays are shared state whose index order must match the data-set order in
 * setDataSet, because the chip list and the marker popup map a data-set index back to a
 * descriptor. A radio pair switches between an eight-line production view and a two-line occupancy
 * view, and the menu offers logout, refresh and a property switch.
 */
package seldefen.com.vhpdashboard.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.anastr.speedviewlib.SpeedView;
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
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.LoginActivity;
import seldefen.com.vhpdashboard.ProgramMethods;
import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.fragments.AdapterRecyclerView.SingleTextRecyclerViewAdapter;

/**
 * Every view field is assigned in onCreateView, so any method that touches views or the chart may
 * run only after it has returned. The isViewCreated flag records this for the visibility and
 * refresh paths.
 */
public class RoomProductionFragment extends Fragment {

    private ProgressDialog progressDialog;
    /**
     * Holds the settings read from the shared preferences. It is rebuilt whenever a preference it
     * depends on is rewritten, so its getters reflect the newest commit.
     */
    private ProgramProperties programProperties;
    /**
     * Adapter for the chip list under the chart. It gets its item count, binding and clicks from
     * onRecyclerViewListener, so it holds no data of its own.
     */
    private SingleTextRecyclerViewAdapter adapterDisplayListRecyclerView;
    private SingleTextRecyclerViewAdapter.OnRecyclerViewListener onRecyclerViewListener;
    private SpeedView speedViewTodayOccupancy;
    private RecyclerView recyclerView;
    private RadioButton radioButtonRoomProduction;
    private RadioButton radioButtonRoomOccupancy;
    private LineChart lineChart;
    /**
     * Popup drawn over a highlighted chart point. It reads the mode flag, the descriptor arrays,
     * labelsX and arrayARR from the fragment.
     */
    private RoomProductionMarkerView mv;
    /**
     * Preferences file "dashboardPref", shared with ProgramProperties. Login, user-key and
     * first-run flags are all stored here.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Single editor reused for every write. Changes made through it become visible only after
     * commit() or apply().
     */
    private SharedPreferences.Editor sharedPreferencesEditor;
    /**
     * Shared empty list used to build placeholder data sets. setDataChart and
     * setDataChartCummulative build their own local lists instead, so this list stays empty.
     */
    private ArrayList<Entry> entries = new ArrayList<>();
    /**
     * Chart series, one field per line. They start as empty placeholders and are replaced in
     * onCreateView and again on every setDataResponse call. lineDataSetCummulativeForecast has no
     * initializer and is null until onCreateView assigns it.
     */
    private LineDataSet
            lineDataSetRoomPast = new LineDataSet(entries, ""),
            lineDataSetRoomForeCast = new LineDataSet(entries, ""),
            lineDataSetFbPast = new LineDataSet(entries, ""),
            lineDataSetFbForecast = new LineDataSet(entries, ""),
            lineDataSetOtherPast = new LineDataSet(entries, ""),
            lineDataSetOtherForeCast = new LineDataSet(entries, ""),
            lineDataSetPastOccupancy = new LineDataSet(entries, ""),
            lineDataSetForecastOccupancy = new LineDataSet(entries, ""),
            lineDataSetCummulativePast = new LineDataSet(entries, ""),
            lineDataSetCummulativeForecast
            ;
    /**
     * X-axis date labels. The index equals the entry x value, so label 30 is the day the window is
     * centred on. createLineForChart appends 60 labels per call.
     */
    private ArrayList<String> labelsX = new ArrayList<>();
    private LinearLayout linearLayoutGaugeInfo, linearLayoutRoomFbOtherInfo;
    private TextView textViewRoom, textViewFB, textViewOther, textViewChartTitle;

    /**
     * dataResponse holds the raw room-list rows. The two dataArrayChart arrays hold one descriptor
     * per line (legend, color id, isSelected flag and LineDataSet): eight for production and two
     * for occupancy. The remaining arrays hold one number per day, indexed like dataResponse.
     * arrayARR is never replaced: put(i, …) overwrites each index in place.
     */
    private JSONArray dataResponse = new JSONArray(),
            dataArrayChartProduction = new JSONArray(),
            dataArrayChartOccupancy = new JSONArray(),
            arrayRoomList = new JSONArray(),
            arrayFB = new JSONArray(),
            arrayOthers = new JSONArray(),
            arrayRoomOccupancyPast = new JSONArray(),
            arrayRoomOccupancyForecast = new JSONArray(),
            arrayRoomListForeCast = new JSONArray(),
            arrayFBForecast = new JSONArray(),
            arrayOtherForecast = new JSONArray(),
            arrayARR = new JSONArray()
            ;
    /**
     * Data sets currently on the chart. Their order must match the descriptor arrays, because the
     * marker uses highlight.getDataSetIndex() to look up a descriptor.
     */
    private ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
    /**
     * Dates used to build the request window and labels. Each createLineForChart call moves
     * fromDate 30 days earlier and toDate 30 days later from their current values.
     */
    private Date fromDate = new Date(), toDate = new Date();
    /**
     * Working calendars. After createLineForChart, fromCalendar ends 60 days past the shifted
     * fromDate, because the label loop advances it day by day.
     */
    private Calendar fromCalendar, toCalendar;
    /**
     * isRoomProduction selects the production or occupancy descriptors and data sets.
     * isViewVisible and isViewCreated together decide whether a load may start. isDataLoaded makes
     * later visits redraw from dataResponse instead of reloading.
     */
    private boolean
            isOffline = false,
            isRoomProduction = true,
            isViewVisible = false,
            isViewCreated = false,
            isDataLoaded = false;
    /**
     * SHA-1 of createUserKey computed locally. After the server check finishes, it is compared
     * with the stored user key to decide between loading and forced logout.
     */
    private String newUserkey = "";
    private ShowcaseView showcaseViewOptionMenu;

    public static RoomProductionFragment newInstance() {
        return new RoomProductionFragment();
    }

    /**
     * Prefs and programProperties are created only when an activity is attached. If they stay null
     * here, setUserVisibleHint creates them lazily.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null) {
            sharedPreferences = getActivity().getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
            sharedPreferencesEditor = sharedPreferences.edit();
            programProperties = new ProgramProperties(sharedPreferences);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_room_production, container, false);
        // The window and menu setup depend on the host activity, so both are skipped when none is
        // attached.
        if(getActivity() != null) {
            // Keeps the soft keyboard hidden while this screen is shown.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            // Without this call, onCreateOptionsMenu would never be called for this fragment.
            setHasOptionsMenu(true);
        }
        // Logs a dimension converted from pixels to dp by dividing by the screen density.
        Log.i("Device Info", "Resource Flag : "+getResources().getDimension(R.dimen.FLAG_DIMEN)/getResources().getDisplayMetrics().density);

        // The offline flag is read once per view creation. prepareLoadData and
        // getDataMonthlyForeCastOfRoomOccupancy branch on this cached value.
        isOffline = programProperties.isOffline();

        recyclerView = view.findViewById(R.id.recyclerview_room_production);
        recyclerView.setHasFixedSize(true);
        // Two-column grid, so the legend chips sit in pairs.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapterDisplayListRecyclerView = new SingleTextRecyclerViewAdapter(recyclerView);
        recyclerView.setAdapter(adapterDisplayListRecyclerView);

        radioButtonRoomProduction = view.findViewById(R.id.sbutton_room_production);
        radioButtonRoomOccupancy = view.findViewById(R.id.sbutton_room_occupancy);
        // Check states are set before the listener is attached. Otherwise these calls would fire
        // onCheckedChangeListener and try to redraw a chart that is not yet set up.
        radioButtonRoomProduction.setChecked(isRoomProduction);
        radioButtonRoomOccupancy.setChecked(!isRoomProduction);
        radioButtonRoomProduction.setOnCheckedChangeListener(onCheckedChangeListener);
        radioButtonRoomOccupancy.setOnCheckedChangeListener(onCheckedChangeListener);

        linearLayoutRoomFbOtherInfo = view.findViewById(R.id.linear_layout_room_fb_other_info);
        linearLayoutGaugeInfo = view.findViewById(R.id.linear_layout_gauge_info);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait..");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user may cancel the wait dialog. This only hides it; any request in flight still
        // completes and updates the chart.
        progressDialog.setCancelable(true);

        textViewChartTitle = view.findViewById(R.id.textview_chart_title);

        textViewRoom = view.findViewById(R.id.textview_room);
        textViewFB = view.findViewById(R.id.textview_fb);
        textViewOther = view.findViewById(R.id.textview_other);

        // All three callbacks choose dataArrayChartProduction or dataArrayChartOccupancy by
        // isRoomProduction. The chip index is therefore the descriptor index, which is also the
        // data-set index in setDataSet.
        onRecyclerViewListener = new SingleTextRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void OnRecyclerViewItemClicked(RecyclerView recyclerView, int index) {
                try {
                    JSONObject jsonObject;
                    if(isRoomProduction) {
                        jsonObject = dataArrayChartProduction.getJSONObject(index);
                    } else {
                        jsonObject = dataArrayChartOccupancy.getJSONObject(index);
                    }
                    // org.json keeps the stored LineDataSet as a plain object, so it can be cast
                    // back. This is the data set captured when createDataArrayLineChart ran.
                    LineDataSet lineDataSet = (LineDataSet) jsonObject.get("lineDataSet");
                    boolean isSelected = jsonObject.getBoolean("isSelected");
                    if(isSelected) {
                        jsonObject.put("isSelected", false);
                        lineDataSet.setHighlightEnabled(false);
                    } else {
                        jsonObject.put("isSelected", true);
                        lineDataSet.setHighlightEnabled(true);
                    }
                    // The chart is cleared before setDataResponse, which redraws through
                    // setDataSet.
                    lineChart.clear();
                    // false tells setDataResponse to honour each descriptor's isSelected flag
                    // instead of drawing every line in full.
                    setDataResponse(false);
                    // Only the tapped chip is rebound, so only its check mark changes.
                    adapterDisplayListRecyclerView.notifyItemChanged(index);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int OnRecyclerViewItemCount(RecyclerView recyclerView) {
                int itemCount;
                if(isRoomProduction) {
                    // The production list shows two fewer chips than it has descriptors. With
                    // eight descriptors that gives 8 - 2 = 6 chips, indices 0 to 5, so the two
                    // accumulative lines have no chip.
                    itemCount = dataArrayChartProduction.length() - 2;
                } else {
                    // Occupancy shows a chip for each of its two descriptors.
                    itemCount = dataArrayChartOccupancy.length();
                }
                return itemCount;
            }

            @Override
            public void OnRecyclerViewItemBind(RecyclerView recyclerView, SingleTextRecyclerViewAdapter.Holder holder, int index) {
                try {
                    JSONObject jsonObject;
                    if(isRoomProduction) {
                        jsonObject = dataArrayChartProduction.getJSONObject(index);
                    } else {
                        jsonObject = dataArrayChartOccupancy.getJSONObject(index);
                    }
                    String strLegend = jsonObject.getString("strLegend");
                    // colorLegend is a color resource id, not a color value, so it is applied with
                    // setBackgroundResource.
                    int colorLegend = jsonObject.getInt("colorLegend");
                    holder.textView.setText(strLegend);
                    holder.textView.setBackgroundResource(colorLegend);
                    if(index != 6) {
                        // has() guards descriptors that lack the flag. A checked chip shows a
                        // white tick; an unchecked one shows none.
                        if (jsonObject.has("isSelected") && jsonObject.getBoolean("isSelected")) {
                            holder.textView.setChecked(true);
                            holder.textView.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_white));
                        } else {
                            holder.textView.setCheckMarkDrawable(null);
                            holder.textView.setChecked(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        adapterDisplayListRecyclerView.setOnRecyclerViewListener(onRecyclerViewListener);

        speedViewTodayOccupancy = view.findViewById(R.id.speedview_today_occupancy);
        // Starts the gauge at zero with zero move duration, so no value is shown before data
        // arrives.
        speedViewTodayOccupancy.speedTo(0, 0);

        lineChart = view.findViewById(R.id.line_chart_room__production_occupancy);
        lineChart.getDescription().setEnabled(false);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        // Dragging across the chart moves the highlight, which reopens the marker popup for each
        // point passed.
        lineChart.setHighlightPerDragEnabled(true);

        // The per-day arrays are still empty here, so each series gets only the entries added
        // before the first failed read. A past series catches the exception at index 0 and holds
        // one default Entry. A forecast series holds (29,0) followed by a default Entry. Both
        // accumulative series fail on their first read and hold one default Entry.
        lineDataSetRoomPast = setDataChart(arrayRoomList, "Room (Past)", R.color.colorRoomPast, false);
        lineDataSetRoomForeCast = setDataChart(arrayRoomListForeCast, "Room (Forecast)", R.color.colorRoomForecast, true);
        lineDataSetFbPast = setDataChart(arrayFB, "F&B (Past)", R.color.colorFBPast, false);
        lineDataSetFbForecast = setDataChart(arrayFBForecast, "F&B (Forecast)", R.color.colorFBForecast, true);
        lineDataSetOtherPast = setDataChart(arrayOthers, "Other (Past)", R.color.colorOtherPast, false);
        lineDataSetOtherForeCast = setDataChart(arrayOtherForecast, "Other (Forecast)", R.color.colorOtherForecast, true);
        lineDataSetPastOccupancy = setDataChart(arrayRoomOccupancyPast, "Past Occupancy", R.color.colorRoomPast, false);
        lineDataSetForecastOccupancy = setDataChart(arrayRoomOccupancyForecast, "Forecast Occupancy", R.color.colorFBPast, true);
        lineDataSetCummulativePast = setDataChartCummulative(arrayRoomList, arrayFB, arrayOthers, "Accumulative (Past)", R.color.colorHeaderBlue, false);
        lineDataSetCummulativeForecast = setDataChartCummulative(arrayRoomList, arrayFB, arrayOthers, "Accumulative (Forecast)", R.color.colorHeaderBlue, true);
        // Must run after the data sets above are assigned, because each descriptor stores a
        // reference to the data-set object that exists at this moment.
        createDataArrayLineChart();

        mv = new RoomProductionMarkerView(getActivity(), R.layout.custom_marker_view);
        // Set the marker to the chart
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);

        // Three x labels are shown at a time, so long date strings do not overlap.
        lineChart.getXAxis().setLabelCount(3);
        lineChart.getXAxis().setLabelRotationAngle(0);

        // Calendars start 30 days either side of now. prepareLoadData later resets them to the
        // server's current date before the window is built.
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.DATE, -30);
        toCalendar = Calendar.getInstance();
        toCalendar.add(Calendar.DATE, 30);

        // The built-in legend is switched off because the chip list takes its place.
        Legend legend = lineChart.getLegend();
        legend.setForm(Legend.LegendForm.NONE);
        legend.setDrawInside(false);
        legend.setTextSize(0);
        legend.setXEntrySpace(0);
        legend.setWordWrapEnabled(true);
        legend.setFormSize(0);
        legend.setEnabled(false);

        lineChart.invalidate();

        return view;
    }

    /**
     * Configures the axes and builds the date window and its labels. Callers must clear labelsX
     * first if they want exactly 60 labels. Only the left y axis is shown, and grid lines are off
     * on both axes.
     */
    private void createLineForChart() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularityEnabled(true);

        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(false);
        yAxis.setEnabled(true);

        YAxis yAxisRight = lineChart.getAxisRight();
        yAxisRight.setDrawAxisLine(true);
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setEnabled(false);

        // fromDate moves 30 days back, and fromCalendar stays on that date so the label loop below
        // starts there. For example, a current date D gives labels from D-30 to D+29, so label
        // index 30 is D.
        fromCalendar.setTime(fromDate);
        fromCalendar.add(Calendar.DATE, -30);
        fromDate = fromCalendar.getTime();

        // toDate moves 30 days ahead. The online request sends it as the window end.
        toCalendar.setTime(toDate);
        toCalendar.add(Calendar.DATE, 30);
        toDate = toCalendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
        // Exactly 60 labels, one per x index 0 to 59, matching the range of the chart entries.
        for (int i = 0; i < 60; i++) {
            labelsX.add(sdf.format(fromCalendar.getTime()));
            fromCalendar.add(Calendar.DATE, 1);
        }

        // Maps an x value to a label by rounding it to the nearest index. An out-of-range index
        // returns null and turns granularity off on the axis.
        IAxisValueFormatter axisValueFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, final AxisBase axis) {
                String date = null;
                try {
                    int iValue = ProgramMethods.round(value);

                    date = labelsX.get(iValue);
                } catch (IndexOutOfBoundsException e) {
                    axis.setGranularityEnabled(false);
                }
                return date;
            }
        };

        // Granularity 0 and no decimals on the axis, so labels are looked up only by the rounded
        // index.
        xAxis.setGranularity(0);
        xAxis.mDecimals = 0;
        xAxis.setValueFormatter(axisValueFormatter);
    }

    /**
     * Chooses which series go on the chart and which info panel is shown. It is called after the
     * data sets have been rebuilt, never before.
     */
    private void setDataSet(boolean isRoom) {
        iLineDataSets = new ArrayList<>();
        if(isRoom) {
            // The production order 0 to 7 must match createDataArrayLineChart, because the marker
            // looks up descriptors by data-set index.
            iLineDataSets.add(lineDataSetRoomPast);
            iLineDataSets.add(lineDataSetRoomForeCast);
            iLineDataSets.add(lineDataSetFbPast);
            iLineDataSets.add(lineDataSetFbForecast);
            iLineDataSets.add(lineDataSetOtherPast);
            iLineDataSets.add(lineDataSetOtherForeCast);
            iLineDataSets.add(lineDataSetCummulativePast);
            iLineDataSets.add(lineDataSetCummulativeForecast);
            textViewChartTitle.setText("+/- Days Room Production");
            linearLayoutGaugeInfo.setVisibility(View.GONE);
            linearLayoutRoomFbOtherInfo.setVisibility(View.VISIBLE);
            recyclerView.setAlpha(1.0f);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            iLineDataSets.add(lineDataSetPastOccupancy);
            iLineDataSets.add(lineDataSetForecastOccupancy);
            textViewChartTitle.setText("+/- Days Room Occupancy (%)");
            linearLayoutGaugeInfo.setVisibility(View.VISIBLE);
            linearLayoutRoomFbOtherInfo.setVisibility(View.GONE);
        }

        // A new LineData is built on every call, so the previous lines are replaced rather than
        // added to.
        LineData data = new LineData(iLineDataSets);
        lineChart.setData(data);
        lineChart.invalidate();
        // Both axes animate over 1500 ms each time the data changes.
        lineChart.animateXY(1500, 1500);

        // One-time hint over the chart. The preference flag is cleared and committed, and
        // programProperties is rebuilt from the preferences so that later calls see the new false
        // value.
        if(programProperties.isSVFirstChartRProduction()) {
            if(getActivity() != null) {
                ViewTarget viewTarget = new ViewTarget(R.id.line_chart_room__production_occupancy, getActivity());
                new ShowcaseView.Builder(getActivity())
                        .withMaterialShowcase()
                        .setTarget(viewTarget)
                        .setContentTitle("Tap on chart to show detail")
                        .setContentText("")
                        .setStyle(R.style.CustomShowcaseTheme)
                        .setShowcaseEventListener(new OnShowcaseEventListener() {
                            @Override
                            public void onShowcaseViewHide(ShowcaseView showcaseView) {

                            }

                            @Override
                            public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

                            }

                            @Override
                            public void onShowcaseViewShow(ShowcaseView showcaseView) {

                            }

                            @Override
                            public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

                            }
                        })
                        .build();
                // commit() writes synchronously, so the rebuilt ProgramProperties below reads the
                // already-cleared flag.
                sharedPreferencesEditor.putBoolean("isSVFirstChartRProduction", false);
                sharedPreferencesEditor.commit();
                programProperties = new ProgramProperties(sharedPreferences);
            }
        }
    }

    /**
     * Builds one line from a per-day array. A past series plots indexes 0 to 29 and then a closing
     * (30,0) point, giving 31 entries. A forecast series starts with (29,0) and then plots 30 to
     * 59, also 31 entries. getInt truncates decimals, so 1234.56 plots as 1234. If the array ends
     * early, for example after 45 days, the failed read adds a default Entry and the loop stops.
     */
    private LineDataSet setDataChart(JSONArray dataArray, String strLegend, @ColorRes int colorLegend, boolean isForeCastData) {
        ArrayList<Entry> entries = new ArrayList<>();
        int iStart = 0;
        if(isForeCastData) {
            iStart = 29;
        }
        for (int i = iStart; i<60; i++) {
            try {
                // The forecast series starts at zero on day 29 instead of reading that day's
                // value.
                if(isForeCastData && i == 29) {
                    entries.add(new Entry(i, 0));
                } else {
                    entries.add(new Entry(i, dataArray.getInt(i)));
                }
                // Past data ends at index 29, closed with a zero point at 30
                if(!isForeCastData && i == 29) {
                    entries.add(new Entry(30, 0));
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                entries.add(new Entry());
                break;
            }
        }

        LineDataSet lineDataSet = new LineDataSet(entries, strLegend);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);
        // Colour id 0 gives a transparent line and skips the resource lookup. Resources.getColor
        // throws for id 0.
        if(colorLegend == 0) {
            lineDataSet.setColor(0);
        } else {
            lineDataSet.setColor(getResources().getColor(colorLegend));
        }
        // Circle colour 0 makes the point markers transparent.
        lineDataSet.setCircleColor(0);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircleHole(false);
        // Text size 0 hides the value labels on the points.
        lineDataSet.setValueTextSize(0f);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(0f);
        lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        lineDataSet.setValueTextSize(0f);
        if(colorLegend == 0) {
            lineDataSet.setFillColor(0);
        } else {
            lineDataSet.setFillColor(getResources().getColor(colorLegend));
        }
        // setValues and notifyDataSetChanged make the data set recompute its min and max from the
        // final entry list.
        lineDataSet.setValues(entries);
        lineDataSet.notifyDataSetChanged();

        return lineDataSet;
    }

    /**
     * Same window and closing rules as setDataChart, but each y value is the sum of the three
     * arrays at that day. For example, room 100, F&B 50 and other 25 give 175. All three arrays
     * are read even on forecast day 29, which is then plotted as 0, so a short array ends the loop
     * there.
     */
    private LineDataSet setDataChartCummulative(JSONArray dataArrayRoom, JSONArray dataArrayFb, JSONArray dataArrayOther, String strLegend, @ColorRes int colorLegend, boolean isForeCastData) {
        ArrayList<Entry> entries = new ArrayList<>();
        int iStart = 0;
        if(isForeCastData) {
            iStart = 29;
        }
        for (int i = iStart; i<60; i++) {
            try {
                int iValue = dataArrayRoom.getInt(i) + dataArrayFb.getInt(i) + dataArrayOther.getInt(i);
                if(isForeCastData && i == 29) {
                    entries.add(new Entry(i, 0));
                } else {
                    entries.add(new Entry(i, iValue));
                }
                // Past data ends at index 29, closed with a zero point at 30
                if(!isForeCastData && i == 29) {
                    entries.add(new Entry(30, 0));
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                entries.add(new Entry());
                break;
            }
        }

        LineDataSet lineDataSet = new LineDataSet(entries, strLegend);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);
        lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);
        // There is no zero-id guard here, so colorLegend must name a real colour resource.
        lineDataSet.setColor(getResources().getColor(colorLegend));
        lineDataSet.setCircleColor(0);
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(0f);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setFormLineWidth(0f);
        lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        lineDataSet.setValueTextSize(0f);
        lineDataSet.setFillColor(getResources().getColor(colorLegend));
        lineDataSet.setValues(entries);
        lineDataSet.notifyDataSetChanged();

        return lineDataSet;
    }

    /**
     * Handles both radio buttons. Calling setChecked on the other button runs this listener again
     * whenever that button's state actually changes. The outermost call finishes last, so its
     * setDataSet decides what stays on the chart, and isRoomProduction ends up matching that call.
     */
    private RadioButton.OnCheckedChangeListener onCheckedChangeListener = new RadioButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            lineChart.clear();
            if(buttonView == radioButtonRoomProduction) {
                radioButtonRoomProduction.setChecked(isChecked);
                radioButtonRoomOccupancy.setChecked(!isChecked);
                isRoomProduction = isChecked;
                setDataSet(true);
            } else if(buttonView == radioButtonRoomOccupancy) {
                radioButtonRoomProduction.setChecked(!isChecked);
                radioButtonRoomOccupancy.setChecked(isChecked);
                isRoomProduction = !isChecked;
                setDataSet(false);
            }
            // The chip count depends on the mode (6 or 2), so the whole list is rebound.
            adapterDisplayListRecyclerView.notifyDataSetChanged();
        }
    };

    /**
     * Builds the descriptor arrays that the chips and marker read. Index order matches setDataSet.
     * Each descriptor starts selected and keeps a reference to the LineDataSet field as it is at
     * call time.
     */
    private void createDataArrayLineChart() {
        JSONObject jsonObject = new JSONObject();
        for (int i=0; i<8; i++) {
            LineDataSet lineDataSet = new LineDataSet(entries, "");
            String strLegend = "";
            int colorLegend = 0;
            if(i == 0) {
                lineDataSet = lineDataSetRoomPast;
                strLegend = "Room (Past)";
                colorLegend = R.color.colorRoomPast;
            } else if(i == 1) {
                lineDataSet = lineDataSetRoomForeCast;
                strLegend = "Room (Forecast)";
                colorLegend = R.color.colorRoomForecast;
            } else if(i == 2) {
                lineDataSet = lineDataSetFbPast;
                strLegend = "F&B (Past)";
                colorLegend = R.color.colorFBPast;
            } else if(i == 3) {
                lineDataSet = lineDataSetFbForecast;
                strLegend = "F&B (Forecast)";
                colorLegend = R.color.colorFBForecast;
            } else if(i == 4) {
                lineDataSet = lineDataSetOtherPast;
                strLegend = "Other (Past)";
                colorLegend = R.color.colorOtherPast;
            } else if(i == 5) {
                lineDataSet = lineDataSetOtherForeCast;
                strLegend = "Other (Forecast)";
                colorLegend = R.color.colorOtherForecast;
            } else if(i == 6) {
                lineDataSet = lineDataSetCummulativePast;
                strLegend = "Accummulative (Past)";
                // Both accumulative descriptors use colorAccumulative. The initial accumulative
                // data sets from onCreateView use colorHeaderBlue instead.
                colorLegend = R.color.colorAccumulative;
            } else if(i == 7) {
                lineDataSet = lineDataSetCummulativeForecast;
                strLegend = "Accummulative (Forecast)";
                colorLegend = R.color.colorAccumulative;
            }

            try {
                jsonObject.put("strLegend", strLegend);
                jsonObject.put("colorLegend", colorLegend);
                // Every line starts selected, so the first draw shows all series.
                jsonObject.put("isSelected", true);
                jsonObject.put("lineDataSet", lineDataSet);
                // put(i, …) writes index i and overwrites any earlier descriptor at that index, so
                // calling this again does not grow the array.
                dataArrayChartProduction.put(i, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new object per iteration, so each index keeps its own descriptor instead of eight
            // references to one object.
            jsonObject = new JSONObject();
        }
        jsonObject = new JSONObject();
        for (int i=0; i<2; i++) {
            LineDataSet lineDataSet = new LineDataSet(null, "");
            String strLegend = "";
            int colorLegend = 0;
            if(i == 0) {
                lineDataSet = lineDataSetPastOccupancy;
                strLegend = "Past Occupancy";
                colorLegend = R.color.colorRoomPast;
            } else if(i == 1) {
                lineDataSet = lineDataSetForecastOccupancy;
                strLegend = "Forecast Occupancy";
                colorLegend = R.color.colorFBPast;
            }

            try {
                jsonObject.put("strLegend", strLegend);
                jsonObject.put("colorLegend", colorLegend);
                jsonObject.put("isSelected", true);
                jsonObject.put("lineDataSet", lineDataSet);
                dataArrayChartOccupancy.put(i, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonObject = new JSONObject();
        }
    }

    /**
     * Popup for a highlighted point. It shows the series label, the date label, the value, and in
     * production mode the ARR figure for that day. The background takes the series colour.
     */
    private class RoomProductionMarkerView extends MarkerView {
        private LinearLayout linearLayoutMarkerView;
        private TextView textViewValue, textViewXValue, textViewDataSet, textViewARR;

        public RoomProductionMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            linearLayoutMarkerView = findViewById(R.id.linear_layout_marker_view);
            textViewValue = findViewById(R.id.textview_marker_view);
            textViewXValue = findViewById(R.id.textview_index_x);
            textViewDataSet = findViewById(R.id.textview_data_set);
            textViewARR = findViewById(R.id.textview_arr);
            textViewARR.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            // The x value is a day index 0 to 59. It indexes both labelsX and arrayARR.
            int xIndex = (int) e.getX();
            // getColors returns one colour per data set, in data-set order, so the highlight's
            // data-set index picks the colour of the line that was touched.
            int colorHighlight = lineChart.getLineData().getColors()[highlight.getDataSetIndex()];
            String dataSetLabel[] = lineChart.getLineData().getDataSetLabels();
            try {
                JSONObject jsonObject;
                if(isRoomProduction) {
                    jsonObject = dataArrayChartProduction.getJSONObject(highlight.getDataSetIndex());
                } else {
                    jsonObject = dataArrayChartOccupancy.getJSONObject(highlight.getDataSetIndex());
                }
                // A deselected line is still on the chart as a flat series. Instead of filling the
                // popup, its highlight draw position is set to 0,0.
                boolean isSelected = jsonObject.getBoolean("isSelected");
                if(isSelected) {
                    // CandleEntry values are read from getHigh. Plain entries use getY. Both are
                    // formatted with no decimals and with digit grouping.
                    if (e instanceof CandleEntry) {
                        CandleEntry ce = (CandleEntry) e;
                        linearLayoutMarkerView.setBackgroundColor(colorHighlight);
                        textViewDataSet.setText(dataSetLabel[highlight.getDataSetIndex()]);
                        textViewXValue.setText(labelsX.get(xIndex));
                        if(isRoomProduction) {
                            textViewValue.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
                            // ARR is looked up by day, so the closing (30,0) point of a past
                            // series shows the ARR stored for day 30.
                            Double arr = arrayARR.getDouble(xIndex);
                            textViewARR.setText("ARR: " + Utils.formatNumber(arr.floatValue(), 0, true));
                        } else {
                            // Occupancy values get a percent sign and no ARR line.
                            textViewValue.setText(Utils.formatNumber(ce.getHigh(), 0, true) + "%");
                        }
                    } else {
                        linearLayoutMarkerView.setBackgroundColor(colorHighlight);
                        textViewDataSet.setText(dataSetLabel[highlight.getDataSetIndex()]);
                        textViewXValue.setText(labelsX.get(xIndex));
                        if(isRoomProduction) {
                            textViewValue.setText(""+Utils.formatNumber(e.getY(), 0, true));
                            Double arr = arrayARR.getDouble(xIndex);
                            textViewARR.setText("ARR: " + Utils.formatNumber(arr.floatValue(), 0, true));
                        } else {
                            textViewValue.setText(Utils.formatNumber(e.getY(), 0, true) + "%");
                        }
                    }
                } else {
                    highlight.setDraw(0, 0);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Moves the popup left by half its width and up by its full height, so it sits centred
            // above the point.
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }

    /**
     * First step of a load. Offline mode uses today's date directly. Online mode asks the service
     * for the current date and then continues to getDataMonthlyForeCastOfRoomOccupancy. Each call
     * makes its own cache-less queue, and both callbacks stop it.
     */
    private void prepareLoadData() {
        if(isOffline) {
            fromDate = new Date();
            getDataMonthlyForeCastOfRoomOccupancy();
        } else {
            Network network = new BasicNetwork(new HurlStack());
            final RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
            requestQueue.getCache().clear();
            requestQueue.start();
            String URL = programProperties.getWebService() + "Report/FrontOffice/PrepareMonthlyForecastOfRoomOccupancy";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    URL,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.getCache().clear();
                            requestQueue.stop();
                            try {
                                // from and to are parsed from the same currDate string.
                                // createLineForChart later spreads them 30 days apart in each
                                // direction.
                                fromDate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(response.getJSONObject("response").getString("currDate"));
                                toDate = new SimpleDateFormat(programProperties.getReadDateFormat(), Locale.getDefault()).parse(response.getJSONObject("response").getString("currDate"));
                                // The calendars must follow the parsed dates because
                                // createLineForChart writes through them.
                                fromCalendar.setTime(fromDate);
                                toCalendar.setTime(toDate);
                                getDataMonthlyForeCastOfRoomOccupancy();
                            } catch (JSONException | ParseException e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.getCache().clear();
                            requestQueue.stop();
                            if(getActivity() != null) {
                                Toast.makeText(getActivity(), "An error occur, check your connection", Toast.LENGTH_SHORT).show();
                            }
                            // Errors only show a toast. The chart keeps whatever it drew before.
                            progressDialog.dismiss();
                        }
                    }
            ) {
                // Credentials and flags travel as HTTP headers. The GET has no body.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    headers.put("pvILanguage", "0");
                    headers.put("vhpLimited", String.valueOf(false));
                    return headers;
                }
            };
            jsonObjectRequest.setShouldCache(false);
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            ProgramProperties.REQUEST_TIME_OUT,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Second step of a load. Clearing labelsX before createLineForChart keeps exactly 60 labels,
     * and createLineForChart also shifts fromDate and toDate into the request window. The online
     * branch posts to the service; the offline branch reads a bundled asset. Both end in
     * readDataMonthlyForeCastOfRoomOccupancy.
     */
    private void getDataMonthlyForeCastOfRoomOccupancy() {
        labelsX.clear();
        createLineForChart();
        if(isOffline) {
            try {
                JSONObject jsonObject;
                if(getActivity() != null) {
                    InputStream is = getActivity().getAssets().open("monthly_forecast_of_room_occupancy.json");
                    // available() is taken as the whole asset size, and a single read() fills the
                    // buffer.
                    int size = is.available();
                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();
                    // The asset bytes are decoded as UTF-8 before parsing.
                    String json = new String(buffer, "UTF-8");
                    jsonObject = new JSONObject(json);
                    readDataMonthlyForeCastOfRoomOccupancy(jsonObject);
                }
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        } else {
            Network network = new BasicNetwork(new HurlStack());
            // Starts empty, so the JSON built from it at construction is empty. getBody supplies
            // the real body, and getHeaders fills this map and returns it as the header set.
            final Map<String, String> params = new HashMap<>();
            final RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
            requestQueue.start();
            String URL = programProperties.getWebService() + "Report/FrontOffice/MonthlyForecastOfRoomOccupancy";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    URL,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            if(getActivity() != null) {
                                readDataMonthlyForeCastOfRoomOccupancy(response);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            if(getActivity() != null) {
                                Toast.makeText(getActivity(), "An error occur, check your connection", Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    params.put("inputUsername", programProperties.getUsername());
                    params.put("inputUserkey", programProperties.getUserkey());
                    params.put("pvILanguage", "0");
                    params.put("opType", "0");
                    params.put("flagI", "0");
                    // fromDate and toDate already hold the shifted window ends here, each
                    // formatted with the URL date format.
                    params.put("currDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(fromDate));
                    params.put("toDate", new SimpleDateFormat(programProperties.getUrlDateFormat(), Locale.US).format(toDate));
                    params.put("allSegm", String.valueOf(true));
                    params.put("allArgt", String.valueOf(true));
                    params.put("allZikat", String.valueOf(true));
                    params.put("exclOOO", String.valueOf(true));
                    params.put("inclTent", String.valueOf(true));
                    params.put("showRev", String.valueOf(true));
                    params.put("vhpLimited", String.valueOf(false));
                    params.put("Accept", "application/json");
                    return params;
                }

                @Override
                public byte[] getBody() {
                    JSONObject jsonObjectRequestBody = new JSONObject();
                    try {
                        JSONArray jsonArray = new JSONArray();
                        JSONObject jsonObjectSegm = new JSONObject();
                        JSONObject jsonObjectArgt = new JSONObject();
                        JSONObject jsonObjectZikat = new JSONObject();
                        jsonObjectSegm.put("segm-list", jsonArray);
                        jsonObjectArgt.put("argt-list", jsonArray);
                        jsonObjectZikat.put("zikat-list", jsonArray);

                        JSONObject jsonObjectRequestParams = new JSONObject();
                        jsonObjectRequestParams.put("segmList", jsonObjectSegm);
                        jsonObjectRequestParams.put("argtList", jsonObjectArgt);
                        jsonObjectRequestParams.put("zikatList", jsonObjectZikat);

                        jsonObjectRequestBody.put("request", jsonObjectRequestParams);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Encoded with the platform default charset. The body holds only ASCII keys.
                    return jsonObjectRequestBody.toString().getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            jsonObjectRequest.setRetryPolicy(
                    new DefaultRetryPolicy(
                            ProgramProperties.REQUEST_TIME_OUT,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        }
    }

    /**
     * Takes the rows from response.roomList.room-list and draws them as new data. The wait dialog
     * is dismissed whether parsing succeeds or fails.
     */
    private void readDataMonthlyForeCastOfRoomOccupancy(JSONObject jsonObject) {
        try {
            dataResponse = jsonObject.getJSONObject("response").getJSONObject("roomList").getJSONArray("room-list");
            setDataResponse(true);
            progressDialog.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Rebuilds every per-day array and series from dataResponse. With isNewData true every line is
     * drawn in full. With false, each line whose descriptor is deselected is drawn from an
     * all-zero array. It then fills the three text fields and the gauge from row 30 and redraws
     * the chart through setDataSet.
     */
    private void setDataResponse(boolean isNewData) {
        try {
            arrayRoomList = new JSONArray();
            arrayFB = new JSONArray();
            arrayOthers = new JSONArray();
            arrayRoomListForeCast = new JSONArray();
            arrayFBForecast = new JSONArray();
            arrayOtherForecast = new JSONArray();
            arrayRoomOccupancyPast = new JSONArray();
            arrayRoomOccupancyForecast = new JSONArray();

            // Resets the series to placeholders. Each one is assigned again below.
            lineDataSetRoomPast = new LineDataSet(entries, "");
            lineDataSetRoomForeCast = new LineDataSet(entries, "");
            lineDataSetFbPast = new LineDataSet(entries, "");
            lineDataSetFbForecast = new LineDataSet(entries, "");
            lineDataSetOtherPast = new LineDataSet(entries, "");
            lineDataSetOtherForeCast = new LineDataSet(entries, "");
            lineDataSetCummulativePast = new LineDataSet(entries, "");

            // A zero for every row. A deselected series gets its own copy of this list, made by a
            // toString round trip, so no two series share one array.
            JSONArray dataListItemArray = new JSONArray();
            for (int i = 0; i<dataResponse.length(); i++) {
                JSONObject dataObject = dataResponse.getJSONObject(i);

                // Room value is element 3 of "lodg". BigDecimal.valueOf keeps the decimal text of
                // the double, for example 1234.5 rather than a binary expansion.
                Double lodg = dataObject.getJSONArray("lodg").getDouble(3);
                BigDecimal lodgValue = BigDecimal.valueOf(lodg);
                arrayRoomList.put(i, lodgValue);
                // Past and forecast arrays receive identical values. setDataChart splits them by
                // index range (0 to 29 versus 29 to 59).
                arrayRoomListForeCast.put(i, lodgValue);

                // F&B is the sum of "others" elements 0 to 2. For example, 10 + 20 + 30 gives 60.
                Double fb = dataObject.getJSONArray("others").getDouble(0) + dataObject.getJSONArray("others").getDouble(1) + dataObject.getJSONArray("others").getDouble(2);
                BigDecimal fbValue = BigDecimal.valueOf(fb);
                arrayFB.put(i, fbValue);
                arrayFBForecast.put(i, fbValue);

                // Other is element 3 of "others".
                Double other = dataObject.getJSONArray("others").getDouble(3);
                BigDecimal otherValue = BigDecimal.valueOf(other);
                arrayOthers.put(i, otherValue);
                arrayOtherForecast.put(i, otherValue);

                // Occupancy is element 8 of "room".
                Double totalToDay = dataObject.getJSONArray("room").getDouble(8);
                BigDecimal occForeValue = BigDecimal.valueOf(totalToDay);
                arrayRoomOccupancyPast.put(i, occForeValue);
                arrayRoomOccupancyForecast.put(i, occForeValue);

                // Average value per day, shown as ARR in the marker popup.
                Double arr = dataObject.getDouble("avrglodg");
                BigDecimal arrValue = BigDecimal.valueOf(arr);
                arrayARR.put(i, arrValue);

                dataListItemArray.put(i, 0);
            }

            if(!isNewData) {
                // The loop index is the descriptor index, so each branch pairs a descriptor with
                // the series at the same chart position.
                for (int i=0; i<dataArrayChartProduction.length(); i++) {
                    boolean isSelected = dataArrayChartProduction.getJSONObject(i).getBoolean("isSelected");
                    if(i == 0) {
                        if(!isSelected) {
                            // Replaces the series with zeros when its chip is off. The line stays
                            // on the chart but runs flat.
                            arrayRoomList = new JSONArray(dataListItemArray.toString());
                        }
                        lineDataSetRoomPast = setDataChart(arrayRoomList, "Room (Past)", R.color.colorRoomPast, false);
                    } else if(i == 1) {
                        if(!isSelected) {
                            arrayRoomListForeCast = new JSONArray(dataListItemArray.toString());
                        }
                        lineDataSetRoomForeCast = setDataChart(arrayRoomListForeCast, "Room (Forecast)", R.color.colorRoomForecast, true);
                    } else if(i == 2) {
                        if(!isSelected) {
                            arrayFB = new JSONArray(dataListItemArray.toString());
                        }
                        lineDataSetFbPast = setDataChart(arrayFB, "F&B (Past)", R.color.colorFBPast, false);
                    } else if(i == 3) {
                        if(!isSelected) {
                            arrayFBForecast = new JSONArray(dataListItemArray.toString());
                        }
                        lineDataSetFbForecast = setDataChart(arrayFBForecast, "F&B (Forecast)", R.color.colorFBForecast, true);
                    } else if(i == 4) {
                        if(!isSelected) {
                            arrayOthers = new JSONArray(dataListItemArray.toString());
                        }
                        lineDataSetOtherPast = setDataChart(arrayOthers, "Other (Past)", R.color.colorOtherPast, false);
                    } else if(i == 5) {
                        if(!isSelected) {
                            arrayOtherForecast = new JSONArray(dataListItemArray.toString());
                        }
                        lineDataSetOtherForeCast = setDataChart(arrayOtherForecast, "Other (Forecast)", R.color.colorOtherForecast, true);
                    }
                }
                // The accumulative lines are built from the possibly zeroed component arrays. For
                // example, with Room (Past) deselected, the past accumulative line becomes F&B
                // plus Other.
                lineDataSetCummulativePast = setDataChartCummulative(arrayRoomList, arrayFB, arrayOthers, "Accumulative (Past)", R.color.colorAccumulative, false);
                lineDataSetCummulativeForecast = setDataChartCummulative(arrayRoomListForeCast, arrayFBForecast, arrayOtherForecast, "Accumulative (Forecast)", R.color.colorAccumulative, true);

                for (int i=0; i<dataArrayChartOccupancy.length(); i++) {
                    boolean isSelected = dataArrayChartOccupancy.getJSONObject(i).getBoolean("isSelected");
                    if(i == 0) {
                        if(!isSelected) {
                            arrayRoomOccupancyPast = new JSONArray(dataListItemArray.toString());
                        }
                        lineDataSetPastOccupancy = setDataChart(arrayRoomOccupancyPast, "Past Occupancy", R.color.colorRoomPast, false);
                    } else if(i == 1) {
                        if(!isSelected) {
                            arrayRoomOccupancyForecast = new JSONArray(dataListItemArray.toString());
                        }
                        lineDataSetForecastOccupancy = setDataChart(arrayRoomOccupancyForecast, "Forecast Occupancy", R.color.colorFBPast, true);
                    }
                }
                // Rebinds the chips so their check marks reflect the flags.
                adapterDisplayListRecyclerView.notifyDataSetChanged();
            } else {
                lineDataSetRoomPast = setDataChart(arrayRoomList, "Room (Past)", R.color.colorRoomPast, false);
                lineDataSetRoomForeCast = setDataChart(arrayRoomListForeCast, "Room (Forecast)", R.color.colorRoomForecast, true);
                lineDataSetFbPast = setDataChart(arrayFB, "F&B (Past)", R.color.colorFBPast, false);
                lineDataSetFbForecast = setDataChart(arrayFBForecast, "F&B (Forecast)", R.color.colorFBForecast, true);
                lineDataSetOtherPast = setDataChart(arrayOthers, "Other (Past)", R.color.colorOtherPast, false);
                lineDataSetOtherForeCast = setDataChart(arrayOtherForecast, "Other (Forecast)", R.color.colorOtherForecast, true);
                lineDataSetCummulativePast = setDataChartCummulative(arrayRoomList, arrayFB, arrayOthers, "Accumulative (Past)", R.color.colorAccumulative, false);
                // Both accumulative series are built from the past arrays. The forecast arrays
                // were filled with identical values in the loop above.
                lineDataSetCummulativeForecast = setDataChartCummulative(arrayRoomList, arrayFB, arrayOthers, "Accumulative (Forecast)", R.color.colorAccumulative, true);
                lineDataSetPastOccupancy = setDataChart(arrayRoomOccupancyPast, "Past Occupancy", R.color.colorRoomPast, false);
                lineDataSetForecastOccupancy = setDataChart(arrayRoomOccupancyForecast, "Forecast Occupancy", R.color.colorFBPast, true);
            }

            // Row 30 is read as the current day, matching labelsX index 30. If there are fewer
            // than 31 rows, the read throws and setDataSet is skipped, so the chart is not
            // redrawn.
            JSONObject dataObject = dataResponse.getJSONObject(30);

            Double lodg = dataObject.getJSONArray("lodg").getDouble(3);
            BigDecimal lodgValue = BigDecimal.valueOf(lodg);
            // Two decimals with grouping. For example, 1234.5 shows as "1,234.50".
            textViewRoom.setText(new DecimalFormat("#,##0.00").format(lodgValue));

            Double fb = dataObject.getJSONArray("others").getDouble(0) + dataObject.getJSONArray("others").getDouble(1) + dataObject.getJSONArray("others").getDouble(2);
            BigDecimal fbValue = BigDecimal.valueOf(fb);
            textViewFB.setText(new DecimalFormat("#,##0.00").format(fbValue));

            Double other = dataObject.getJSONArray("others").getDouble(3);
            BigDecimal otherValue = BigDecimal.valueOf(other);
            textViewOther.setText(new DecimalFormat("#,##0.00").format(otherValue));

            Double dataToDayDouble = dataObject.getJSONArray("room").getDouble(8);
            // The occupancy value is truncated to a whole number, formatted and parsed back as a
            // float for the gauge. For example, 85.7 becomes 85, then "85", then 85.0.
            Long dataToDayLong = dataToDayDouble.longValue();
            Float dataToDayFloat = Float.parseFloat(NumberFormat.getNumberInstance(Locale.US).format(dataToDayLong));
            speedViewTodayOccupancy.speedTo(dataToDayFloat);

            // Redraws using the current mode, so a reload keeps the production or occupancy
            // choice.
            setDataSet(isRoomProduction);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_fragment_room_production, menu);

        MenuItem menuItem = menu.findItem(R.id.miLogout);
        // Asks for confirmation, then logs out. The editor's clear() is applied before its puts at
        // commit time, so the re-put demo flag, licence number and IP address survive. commit()
        // writes synchronously before the login screen starts and this activity finishes.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Confirmation");
                    builder.setMessage("Are you sure want log out?")
                            .setCancelable(true)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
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
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.create().show();
                }
                return true;
            }
        });

        // Refresh re-validates the user before reloading. It computes the expected hashed key,
        // marks the check as pending with -1, and polls every second, sending a checkUserValid
        // request on each tick until a callback sets the flag to 0 or 1.
        menu.findItem(R.id.menu_item_refresh).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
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
                        // -1 means no answer yet. checkUserValid sets 0 or 1 from its response or
                        // its error handler, which ends the polling.
                        if(programProperties.isUserkeyChanged() == -1) {
                            checkUserValid();
                            handler.postDelayed(this, 1000);
                        } else {
                            System.out.println("FLAGCa "+programProperties.isUserkeyChanged());
                            // The stored key, possibly just replaced by the server, is compared
                            // with the locally computed one. The result decides between reloading
                            // and a forced logout.
                            boolean isPasswordValid = ProgramMethods.checkUserValid(programProperties.getUserkey(), newUserkey);
                            if(isPasswordValid) {
                                // Set before loading, so later visibility changes redraw from
                                // dataResponse instead of reloading.
                                isDataLoaded = true;
                                progressDialog.show();
                                prepareLoadData();
                            } else {
                                if(getActivity() != null) {
                                    Toast.makeText(getActivity(), "Password incorrect, Please re login", Toast.LENGTH_SHORT).show();
                                    programProperties.setLoggedIn(false);
                                    programProperties.setOffline(false);
                                    // Same preference reset as logout. clear() runs first at
                                    // commit, so the values put after it are kept.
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
                    }
                }, 0);
                return true;
            }
        });

        menu.findItem(R.id.menu_item_switch_properties).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if(getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ActivitySwitchProperty.class);
                    // Request code 0 is matched in onActivityResult.
                    startActivityForResult(intent, 0);
                }
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a property switch the preferences may hold new values, so programProperties is
        // rebuilt before reloading.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK) {
            progressDialog.show();
            sharedPreferences = requireActivity().getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
            programProperties = new ProgramProperties(sharedPreferences);

            prepareLoadData();
        }
    }

    /**
     * Runs whenever the fragment becomes shown or hidden. On showing, it checks the hashed key
     * locally, with no server request. It then loads once, or redraws from the cached rows if data
     * was already loaded. Nothing chart-related runs until isViewCreated is true; onViewCreated
     * covers a fragment that is visible before its view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isViewVisible = isVisibleToUser;
        if(isViewVisible) {
            // Covers a visibility call that arrives before onCreate has attached preferences.
            if(programProperties == null ) {
                if(getActivity() != null) {
                    sharedPreferences = getActivity().getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
                    sharedPreferencesEditor = sharedPreferences.edit();
                    programProperties = new ProgramProperties(sharedPreferences);

                    String userKey = createUserKey(programProperties.getLicenseNr(), programProperties.getUsername(), programProperties.getPassword());
                    try {
                        userKey = sha1(userKey);
                    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    boolean isPasswordValid = ProgramMethods.checkUserValid(programProperties.getUserkey(), userKey);
                    if(isPasswordValid) {
                        if(isViewCreated) {
                            if(isDataLoaded) {
                                // Redraws from dataResponse with no network call.
                                // createLineForChart shifts fromDate and toDate again.
                                createLineForChart();
                                setDataResponse(true);
                            } else {
                                isDataLoaded = true;
                                progressDialog.show();
                                prepareLoadData();
                            }
                        }
                    } else {
                        if(getActivity() != null) {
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
                String userKey = createUserKey(programProperties.getLicenseNr(), programProperties.getUsername(), programProperties.getPassword());
                try {
                    userKey = sha1(userKey);
                } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                boolean isPasswordValid = ProgramMethods.checkUserValid(programProperties.getUserkey(), userKey);
                if(isPasswordValid) {
                    if(isViewCreated) {
                        if(isDataLoaded) {
                            createLineForChart();
                            setDataResponse(true);
                        } else {
                            isDataLoaded = true;
                            progressDialog.show();
                            prepareLoadData();
                        }
                    }
                } else {
                    if(getActivity() != null) {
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
            // Closes the wait dialog when the fragment is hidden. It may be null if onCreateView
            // has not run yet.
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Handles a fragment that was already marked visible before its view existed. It runs the same
     * server-key polling as the refresh item, and then loads or redraws.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        if(isViewVisible) {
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
                    if(programProperties.isUserkeyChanged() == -1) {
                        checkUserValid();
                        handler.postDelayed(this, 1000);
                    } else {
                        System.out.println("FLAGCa "+programProperties.isUserkeyChanged());
                        boolean isPasswordValid = ProgramMethods.checkUserValid(programProperties.getUserkey(), newUserkey);
                        if(isPasswordValid) {
                            if(isDataLoaded) {
                                createLineForChart();
                                setDataResponse(true);
                            } else {
                                isDataLoaded = true;
                                progressDialog.show();
                                prepareLoadData();
                            }
                        } else {
                            if(getActivity() != null) {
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
                }
            }, 0);
        }
    }

    /**
     * Asks the service whether the stored user key is still current. A changed key writes 0 to
     * userkeyChanged and stores the new key; an unchanged key writes 1. A JSON or network failure
     * also writes 1, so polling callers always end. A new queue is made per call and stopped in
     * both callbacks.
     */
    public void checkUserValid() {
        progressDialog.show();
        Network network = new BasicNetwork(new HurlStack());
        final RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
        requestQueue.getCache().clear();
        requestQueue.start();
        String URL = programProperties.getWebService() + "Validation/checkUserKey";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                URL,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.getCache().clear();
                        requestQueue.stop();
                        // A local editor created from the same preferences takes the place of the
                        // field inside this callback.
                        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                        boolean userkeyChanged;
                        try {
                            userkeyChanged = response.getJSONObject("response").getBoolean("userkeyChanged");
                            // 0 means the key changed and 1 means it did not. -1 stays reserved
                            // for "pending".
                            sharedPreferencesEditor.putInt("userkeyChanged", userkeyChanged ? 0 : 1);
                            programProperties.setUserkeyChanged(userkeyChanged ? 0 : 1);
                            sharedPreferencesEditor.apply();
                            if(userkeyChanged) {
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        sharedPreferencesEditor.putInt("userkeyChanged", 1);
                        programProperties.setUserkeyChanged(1);
                        sharedPreferencesEditor.apply();
                        requestQueue.getCache().clear();
                        requestQueue.stop();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("userInit", programProperties.getUserinit());
                headers.put("licenseNumber", programProperties.getLicenseNr());
                headers.put("oldUserKey", programProperties.getUserkey());
                return headers;
            }
        };
        jsonObjectRequest.setShouldCache(false);
        jsonObjectRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        ProgramProperties.REQUEST_TIME_OUT,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Concatenates the licence number with the upper-cased username and password, puts '#' before
     * each character, and adds a closing '#'. For example, "12", "ab" and "cd" give "12ABCD",
     * which becomes "#1#2#A#B#C#D#".
     */
    public static String createUserKey(String licenseNr, String username, String password) {
        String str = licenseNr+username.toUpperCase()+password.toUpperCase();
        String strTemp = "";
        for(int i=0; i<str.length(); i++) {
            strTemp += "#"+str.charAt(i);
        }
        strTemp += "#";
        return strTemp;
    }

    /**
     * Hashes the string's default-charset bytes with SHA-1 and returns uppercase hex. The width is
     * data.length * 2, which is 40 for SHA-1's 20 bytes, so leading zero bytes are kept as "00".
     */
    public static String sha1(String s) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.reset();
        byte[] data = digest.digest(s.getBytes());
        // BigInteger(1, data) treats the digest as a positive number, so a first byte of 0x80 or
        // above does not produce a minus sign.
        return String.format("%0" + (data.length * 2) + "X", new BigInteger(1, data));
    }

    /**
     * Finds a Toolbar's navigation button through reflection on its private mNavButtonView field
     * and wraps it as a showcase target. Reflection failures are rethrown as MissingViewException.
     */
    private static class ViewTargets {
        public static ViewTarget navigationButtonViewTarget(Toolbar toolbar) throws MissingViewException {
            try {
                Field navBtnViewField = Toolbar.class.getDeclaredField("mNavButtonView");
                // The field is private, so access checks must be turned off before reading it.
                navBtnViewField.setAccessible(true);
                View navBtnView = (View) navBtnViewField.get(toolbar);
                return new ViewTarget(navBtnView);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                throw new MissingViewException(e);
            }
        }

        /**
         * Checked exception that carries the reflection failure as its cause.
         */
        static class MissingViewException extends Exception {
            MissingViewException(Throwable cause) {
                super(cause);
            }
        }
    }
}
