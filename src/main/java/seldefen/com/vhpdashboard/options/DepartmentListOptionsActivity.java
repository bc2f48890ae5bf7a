/*
 * Lets the user pick one department from a list and hands the choice back to the activity that
 * opened it. The current department's number and name arrive as extras. The list is loaded either
 * from a bundled JSON asset when the stored settings say offline, or by a GET to the web service.
 * Either way the JSON goes through readDepartmentList into depList, which the RecyclerView
 * listener reads for the row count, row text and the check mark. A row click changes the
 * selection. Back and up both return the current selection with RESULT_OK.
 */
package seldefen.com.vhpdashboard.options;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.fragments.AdapterRecyclerView.SingleTextRecyclerViewAdapter;

public class DepartmentListOptionsActivity extends AppCompatActivity {

    /**
     * Built over the "dashboardPref" shared preferences; supplies the offline flag, the web
     * service base address and the username and userkey sent as request headers.
     */
    ProgramProperties programProperties;

    RecyclerView recyclerView;
    SingleTextRecyclerViewAdapter adapterDisplayListRecyclerView;

    SingleTextRecyclerViewAdapter.OnRecyclerViewListener onRecyclerViewListener;
    LinearLayoutManager linearLayoutManager;

    /**
     * Starts empty, so the list shows zero rows until a load succeeds; readDepartmentList replaces
     * it whole. Each element is read as an object with an int "num" and a string "depart".
     */
    JSONArray depList = new JSONArray();

    boolean isOffline;

    /**
     * Department number compared against each row's "num" to place the check mark; currDept and
     * currDeptName are what gets returned on exit.
     */
    int currDept;
    String currDeptName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_list_options);

        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));
        isOffline = programProperties.isOffline();

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapterDisplayListRecyclerView = new SingleTextRecyclerViewAdapter(recyclerView);
        recyclerView.setAdapter(adapterDisplayListRecyclerView);

        // If the caller sent no "currDept", the default is the field's own value, 0, so no row
        // matches unless a department is numbered 0.
        currDept = getIntent().getIntExtra("currDept", currDept);
        currDeptName = getIntent().getStringExtra("currDeptName");

        // The adapter asks this listener for its row count, row binding and clicks, so all three
        // read the same depList and currDept.
        onRecyclerViewListener = new SingleTextRecyclerViewAdapter.OnRecyclerViewListener() {
            @Override
            public void OnRecyclerViewItemClicked(RecyclerView recyclerView, int position) {
                try {
                    JSONObject department = depList.getJSONObject(position);
                    currDept = department.getInt("num");
                    currDeptName = department.getString("depart");
                    // The whole set is redrawn so the previously checked row loses its mark and
                    // the clicked row gains one.
                    adapterDisplayListRecyclerView.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public int OnRecyclerViewItemCount(RecyclerView recyclerView) {
                return depList.length();
            }

            @Override
            public void OnRecyclerViewItemBind(RecyclerView recyclerView, SingleTextRecyclerViewAdapter.Holder singleTextViewHolder, int position) {
                // Holders are reused across positions, so background, colour and check mark are
                // reset before this row's data is applied.
                singleTextViewHolder.textView.setBackgroundResource(R.color.colorWhite);
                singleTextViewHolder.textView.setTextColor(getResources().getColor(R.color.colorBlack));
                singleTextViewHolder.textView.setCheckMarkDrawable(null);
                try {
                    JSONObject department = depList.getJSONObject(position);
                    singleTextViewHolder.textView.setText(department.getString("depart"));
                    if(currDept == department.getInt("num"))
                        singleTextViewHolder.textView.setCheckMarkDrawable(getResources().getDrawable(R.drawable.ic_check_black));
                    else
                        singleTextViewHolder.textView.setCheckMarkDrawable(null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        adapterDisplayListRecyclerView.setOnRecyclerViewListener(onRecyclerViewListener);

        // Loading starts only after the listener is attached, so the notify in readDepartmentList
        // reaches an adapter that can already count and bind rows.
        getDapartmentList();
    }

    /**
     * Offline, reads department.json from the app assets in a single read into a buffer sized by
     * available(), decodes it as UTF-8 and parses it. Online, sends the request on a private
     * Volley queue and parses the reply asynchronously on the callback.
     */
    public void getDapartmentList() {
        if(isOffline) {
            try {
                InputStream is = getAssets().open("department.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");
                JSONObject jsonObject = new JSONObject(json);
                readDepartmentList(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            BasicNetwork network = new BasicNetwork(new HurlStack());
            // A fresh queue with NoCache is made on each call, so every load hits the server. Both
            // the success and the error callback stop it after the single request.
            final RequestQueue queue = new RequestQueue(new NoCache(), network);
            queue.start();
            String url = programProperties.getWebService() + "Common/getDepartmentList";

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            queue.stop();
                            readDepartmentList(response);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                            try{
                                // requireNonNull throws a NullPointerException when the error has
                                // no message; the catch turns that case into the generic
                                // connection text.
                                Toast.makeText(DepartmentListOptionsActivity.this, Objects.requireNonNull(error.getLocalizedMessage()), Toast.LENGTH_SHORT).show();
                            }catch(NullPointerException e){
                                Toast.makeText(DepartmentListOptionsActivity.this, "An error occur, check your connnection", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }){

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String,  String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    return headers;
                }

            };

            queue.add(jsonRequest);
        }
    }

    /**
     * Expects the list at response → tHoteldpt → t-hoteldpt. If any level is missing, the
     * exception is logged and depList keeps its previous contents.
     */
    public void readDepartmentList(JSONObject jsonObject) {
        try {
            depList = jsonObject.getJSONObject("response").getJSONObject("tHoteldpt").getJSONArray("t-hoteldpt");
            adapterDisplayListRecyclerView.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent intent = new Intent();
        intent.putExtra("currDept", currDept);
        intent.putExtra("currDeptName", currDeptName);
        setResult(RESULT_OK, intent);
        finish();
        return true;
    }
}
