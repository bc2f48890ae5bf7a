/*
 * Shows a scrollable list of reports read from the bundled asset reportingList.json, grouped under
 * section subheaders, and opens the matching report screen when an entry is tapped. The nested
 * sectioned adapter reads either the full list or the search result, depending on the shared
 * isSearchView flag, which the SearchView listeners set. Each keystroke in the search box rebuilds
 * the adapter from a filter on "reportname". Most entries open their activity directly. The AR and
 * AP aging entries first fetch the user's permission string from the web service, save it to
 * shared preferences and ProgramProperties, and open the screen only if the access check passes.
 */
package seldefen.com.vhpdashboard.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.zhukic.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.ProgramMethods;
import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.reportList.APAgingReportActivity;
import seldefen.com.vhpdashboard.reportList.ARAgingReportActivity;
import seldefen.com.vhpdashboard.reportList.GuarantedReservationActivity;
import seldefen.com.vhpdashboard.reportList.InHouseGuestListActivity;
import seldefen.com.vhpdashboard.reportList.MonthlyForecastOfRoomOccupancy;
import seldefen.com.vhpdashboard.reportList.frontOffice.AccumulatedDiscountListActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.AccumulatedRoomTurnoverReportActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.AvailabilityWithBedSetupActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.DailyForecastOfRoomOccupancyActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.DailyOperationReportActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.FOTurnoverByDepartmentActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.GuestSegmentTurnoverListActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.NationalityStatisticActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.RoomRevenueBreakdownActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.RoomStatisticByGuestSegmentsActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.VIPListActivity;
import seldefen.com.vhpdashboard.reportList.salesMarketing.CompanyProductionReportActivity;
import seldefen.com.vhpdashboard.reportList.salesMarketing.CompanyTurnoverHitListActivity;
import seldefen.com.vhpdashboard.reportList.salesMarketing.Top50AgentProductionReportActivity;

/**
 * Fragment hosting the report list, its search box and the permission lookup that guards the aging
 * reports.
 */
public class ReportListFragment extends Fragment {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Argument keys used by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    // shared preferences and reference
    private ProgramProperties programProperties;
    /**
     * Modal loading indicator shown while the permission request runs; it is created in
     * onViewCreated, so getUserPermission must not run before the view exists.
     */
    private ProgressDialog progressDialog;
    /**
     * Preferences file "dashboardPref"; the editor is used to save the fetched permission string.
     */
    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor sharedPreferencesEditor;
    private static final String TAG = "FragmentReportList";
    private RecyclerView recyclerView;
    private ReportListAdapter reportListAdapter;
    /**
     * Full report list parsed from the asset; it starts empty, so the list simply shows nothing if
     * the asset cannot be read or parsed.
     */
    private JSONArray reports = new JSONArray();
    /**
     * Result of the latest search filter. Every ReportListAdapter constructor also points this
     * field at the array passed to it, so after each rebuild it is the same array the adapter
     * shows.
     */
    private JSONArray filteredReportDataList = new JSONArray();
    /**
     * True once the user submits or types in the search box, false after the box closes; the
     * adapter reads it to choose between reportDataList and filteredReportDataList.
     */
    boolean isSearchView = false;


    public ReportListFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with two string arguments packed into its argument bundle, so they
     * survive the framework re-creating the fragment.
     */
    public static ReportListFragment newInstance(String param1, String param2) {
        ReportListFragment fragment = new ReportListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Prepares preferences and ProgramProperties before any view or network work, because both the
     * permission request headers and the permission check depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getActivity().getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        programProperties = new ProgramProperties(sharedPreferences);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_list, container, false);
        return view;
    }

    /**
     * Wires up the list, loading dialog and search box, then loads the report definitions from
     * assets and attaches the first adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Non-cancelable so the user cannot tap further entries while a permission request is in
        // flight; it is closed only by the error callback or readDataGetUserPermission.
        progressDialog = new ProgressDialog(getActivity(), R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        SearchView searchView = view.findViewById(R.id.searchview_report_list);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                isSearchView = true;
                return false;
            }

            // Runs on every keystroke. It filters reports by the "reportname" field and replaces
            // the adapter, so sections and subheader positions are worked out again for the
            // result. Returning true marks the change as handled.
            @Override
            public boolean onQueryTextChange(String newText) {
                isSearchView = true;
                try {
                    filteredReportDataList = ProgramMethods.filterJSONArray(reports, "reportname", newText, false);
                    reportListAdapter = new ReportListAdapter(filteredReportDataList);
                    recyclerView.setAdapter(reportListAdapter);
                    reportListAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return true;
            }
        });

        // Clears the search flag so the adapter reads reportDataList again; returning false lets
        // the SearchView perform its default close behaviour.
        searchView.setOnCloseListener( new SearchView.OnCloseListener(){
            @Override
            public boolean onClose() {
                isSearchView = false;
                return false;
            }
        });

        // add data to array
        try {
            InputStream is;
            is = getResources().getAssets().open("reportingList.json");
            // available() is taken as the full asset length, so the whole file is read into one
            // buffer with a single read call and decoded as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String paramString = new String(buffer, "UTF-8");
            JSONObject object = new JSONObject(paramString);
            // The asset must be an object with a "reports" array whose entries carry "reportname",
            // "section" and "storyboard"; a missing key throws and leaves reports empty.
            reports = object.getJSONArray("reports");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

        reportListAdapter = new ReportListAdapter(reports);
        recyclerView.setAdapter(reportListAdapter);
        reportListAdapter.notifyDataSetChanged();
    }

    /**
     * Requests the current user's permission list, passing the requested report case through to
     * the response handler. A fresh queue with no cache is built and started for each call, then
     * stopped in whichever callback fires, so every tap always hits the server.
     */
    void getUserPermission(String caseID) {
        // show progress dialog
        progressDialog.show();

        BasicNetwork network = new BasicNetwork(new HurlStack());
        RequestQueue requestQueue = new RequestQueue(new NoCache(), network);
        requestQueue.start();

        // The endpoint is built by appending its path to the base web service address held in
        // ProgramProperties.
        String url = programProperties.getWebService() + "Validation/getUserListParameter";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                // The response can arrive after the fragment has been detached; skipping the
                // handler then avoids using a null activity for toasts, preferences or starting
                // activities.
                if (getActivity() != null) {
                    readDataGetUserPermission(response, caseID);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "An error occur while get data permissions, check your connnection", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }
        }){
            // Credentials and parameters travel as request headers, not in the URL or body; the
            // username is sent under two header names and caseType is fixed at "2".
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("inputUsername", programProperties.getUsername());
                headers.put("inputUserkey", programProperties.getUserkey());
                headers.put("caseType", "2");
                headers.put("uname", programProperties.getUsername());
                return headers;
            }
        };

        // Timeout comes from ProgramProperties, while retry count and backoff stay at Volley's
        // defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                ProgramProperties.REQUEST_TIME_OUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Parses the permission string, saves it, then decides whether the requested aging report may
     * open. The dialog is dismissed first so it closes even when parsing fails.
     */
    void readDataGetUserPermission(JSONObject response, String caseID){
        progressDialog.dismiss();
        try {
            // Expected shape: response.tBediener["t-bediener"][0].permissions; an empty
            // "t-bediener" array or a missing key throws JSONException and only a toast is shown.
            JSONObject responseResponse = response.getJSONObject("response");
            JSONObject responseResponseTBediener = responseResponse.getJSONObject("tBediener");
            JSONArray responseResponseTBedienerTBediener = responseResponseTBediener.getJSONArray("t-bediener");
            JSONObject responseResponseTBedienerTBedienerObject = responseResponseTBedienerTBediener.getJSONObject(0);
            String userPermissions = responseResponseTBedienerTBedienerObject.getString("permissions");

            // store data in shared preferences
            sharedPreferencesEditor.putString("userPermissions", userPermissions);
            // commit writes synchronously, so the value is on disk before the access check below
            // reads the permissions back.
            sharedPreferencesEditor.commit();
            programProperties.setUserPermissions(userPermissions);

            // open activity
            Intent openActivity = new Intent();
            int permissionNumber = 0;
            int category = 0;
            userPermissions = programProperties.getUserPermissions();
            // Maps the case to the permission number and category passed to the access check:
            // "arreport" gives 15 and 1, "apreport" gives 25 and 1. Any other case keeps 0 and 0
            // and opens nothing, because neither branch below matches.
            if(caseID.equals("arreport")){
                permissionNumber = 15;
                category = 1;
            } else if(caseID.equals("apreport")){
                permissionNumber = 25;
                category = 1;
            }
            // The access check receives the activity and a true flag along with the number,
            // category and permission string; the screen opens only when it returns true.
            if(ProgramMethods.userHasAccess(permissionNumber, category, userPermissions, true, getActivity())){
                if(caseID.equals("arreport")){
                    openActivity = new Intent(getContext(), ARAgingReportActivity.class);
                    getActivity().startActivity(openActivity);
                } else if(caseID.equals("apreport")){
                    openActivity = new Intent(getContext(), APAgingReportActivity.class);
                    getActivity().startActivity(openActivity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "An error occur while read data permissions, please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.w("Low Memory", "--");
    }

    /**
     * Sectioned adapter that renders items plus a subheader before each run of entries sharing the
     * same "section" value. Every callback picks its data source from isSearchView, so the flag
     * must match the list the adapter was built with.
     */
    class ReportListAdapter extends SectionedRecyclerViewAdapter<ReportListAdapter.SubheaderHolder, ReportListAdapter.ReportListViewHolder> {

        private JSONArray reportDataList = new JSONArray();

        ReportListAdapter(JSONArray reportDataList) {
            this.reportDataList = reportDataList;
            filteredReportDataList = reportDataList;
        }

        /**
         * Decides whether a subheader goes between the item at position and the next one by
         * comparing their "section" strings. Example: sections "Front Office", "Front Office",
         * "Sales" give false at position 0 and true at position 1, so a header appears before the
         * third item.
         */
        @Override
        public boolean onPlaceSubheaderBetweenItems(int position) {
            String sectionCurrent = null;
            String sectionNext = null;
            try {
                if (!isSearchView) {
                    sectionCurrent = reportDataList.getJSONObject(position).getString("section");
                    sectionNext = reportDataList.getJSONObject(position + 1).getString("section");
                } else {
                    sectionCurrent = filteredReportDataList.getJSONObject(position).getString("section");
                    sectionNext = filteredReportDataList.getJSONObject(position + 1).getString("section");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return !sectionCurrent.equals(sectionNext);
        }

        @Override
        public ReportListViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fragment_report_list, parent, false);
            return new ReportListViewHolder(v);
        }

        @Override
        public SubheaderHolder onCreateSubheaderViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_fragment_report_list, parent, false);
            return new SubheaderHolder(v);
        }

        /**
         * Binds the report name and a click listener to the text view. The listener captures this
         * entry's JSON object, so a tap reads the "storyboard" of the report that was bound, not
         * one looked up later by position.
         */
        @Override
        public void onBindItemViewHolder(ReportListViewHolder holder, int position) {
            try {
                JSONObject jsonObject = null;
                if (!isSearchView) {
                    jsonObject = reportDataList.getJSONObject(position);
                } else {
                    jsonObject = filteredReportDataList.getJSONObject(position);
                }

                if (jsonObject != null) {
                    String reportName = jsonObject.getString("reportname");
                    holder.reportName.setText(reportName);

                    JSONObject reportEntry = jsonObject;
                    holder.reportName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                showList(view, reportEntry.getString("storyboard"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Sets the subheader text from the section of the item at position. A blank or
         * whitespace-only section shrinks the header to 8 pixels, acting as a thin spacer.
         */
        @Override
        public void onBindSubheaderViewHolder(SubheaderHolder holder, int position) {
            try {
                String section = null;
                if (!isSearchView) {
                    section = reportDataList.getJSONObject(position).getString("section");
                } else {
                    section = filteredReportDataList.getJSONObject(position).getString("section");
                }

                holder.mSubheaderText.setText(section);
                if (section.trim().equals("")) {
                    holder.mSubheaderText.setHeight(8);
                } else {
                    // Holders are recycled, and setHeight fixes both minimum and maximum height,
                    // so a holder used earlier for a blank section must have both limits reset for
                    // its text to show again.
                    holder.mSubheaderText.setMinHeight(0);
                    holder.mSubheaderText.setMaxHeight(Integer.MAX_VALUE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Item count follows the same isSearchView choice as the bind methods, so counts and bound
         * rows come from the same array.
         */
        @Override
        public int getItemSize() {
            JSONArray data;
            if (!isSearchView) {
                data = reportDataList;
            } else {
                data = filteredReportDataList;
            }
            return data.length();
        }

        class SubheaderHolder extends RecyclerView.ViewHolder {

            TextView mSubheaderText;

            SubheaderHolder(final View itemView) {
                super(itemView);
                mSubheaderText = itemView.findViewById(R.id.subheaderText);
            }
        }

        class ReportListViewHolder extends RecyclerView.ViewHolder {
            TextView reportName;

            ReportListViewHolder(View itemView) {
                super(itemView);
                reportName = itemView.findViewById(R.id.reportName);
            }
        }

        /**
         * Maps a "storyboard" name from the asset to the screen it opens. Names must match the
         * asset exactly, including case; an unknown name falls through every case and does
         * nothing. The two aging reports go through getUserPermission instead of opening directly,
         * so they appear only after the server reply and the access check.
         */
        private void showList(View view, String storyBoardName) {
            Intent openActivity = new Intent();
            switch (storyBoardName) {
                case "AvailabilityWithBedSetup":
                    openActivity = new Intent(getContext(), AvailabilityWithBedSetupActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "InHouseGuestList":
                    openActivity = new Intent(getContext(), InHouseGuestListActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "RoomStatisticByGuestSegments":
                    openActivity = new Intent(getContext(), RoomStatisticByGuestSegmentsActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "GuestSegmentTurnoverList":
                    openActivity = new Intent(getContext(), GuestSegmentTurnoverListActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "NationalityStatistic":
                    openActivity = new Intent(getContext(), NationalityStatisticActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "VIPList":
                    openActivity = new Intent(getContext(), VIPListActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "DailyOperationReport":
                    openActivity = new Intent(getContext(), DailyOperationReportActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "FOTurnoverByDepartment":
                    openActivity = new Intent(getContext(), FOTurnoverByDepartmentActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "RoomRevenueBreakdown":
                    openActivity = new Intent(getContext(), RoomRevenueBreakdownActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "MonthlyForecastofRoomOccupancy":
                    openActivity = new Intent(getContext(), MonthlyForecastOfRoomOccupancy.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "GuarantedReservation":
                    openActivity = new Intent(getContext(), GuarantedReservationActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "AccumulatedDiscountList":
                    openActivity = new Intent(getContext(), AccumulatedDiscountListActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "AccumulatedRoomTurnoverReport":
                    openActivity = new Intent(getContext(), AccumulatedRoomTurnoverReportActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "DailyForecastOfRoomOccupancy":
                    openActivity = new Intent(getContext(), DailyForecastOfRoomOccupancyActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "Top50AgentProductionReport":
                    openActivity = new Intent(getContext(), Top50AgentProductionReportActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "CompanyProductionReport":
                    openActivity = new Intent(getContext(), CompanyProductionReportActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "CompanyTurnoverHitList":
                    openActivity = new Intent(getContext(), CompanyTurnoverHitListActivity.class);
                    getActivity().startActivity(openActivity);
                    break;
                case "ARAgingReport":
                    getUserPermission("arreport");
                    break;
                case "APAgingReport":
                    getUserPermission("apreport");
                    break;
            }
        }
    }
}
