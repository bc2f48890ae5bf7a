/*
 * Lets the user pick one article as either the "from" or the "to" article of the AR aging report;
 * the showSelectionForFromArt intent extra decides which. The list is read from a bundled asset
 * when the app is offline, or fetched from the web service otherwise. Both paths go through
 * readData, which installs a new adapter over the parsed array. Each row is a checkbox labelled
 * with the article's bezeich, and a row is checked when its label equals the stored name. A tap
 * writes the name and number into the shared ARAgingReportOptions singleton, then closes the
 * screen with RESULT_OK 100 ms later.
 */
package seldefen.com.vhpdashboard.options;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;

public class ARAgingReportArticleOptionsActivity extends AppCompatActivity {

    private Context mainContext;
    private RecyclerView recyclerView;
    private ARAgingReportArticleOptionsAdapter arAgingReportArticleOptionsAdapter;

    ProgramProperties programProperties;

    /**
     * The picked article is passed back through this shared singleton, not through the result
     * intent.
     */
    ProgramProperties.ARAgingReportOptions arAgingReportOptions = ProgramProperties.ARAgingReportOptions.sharedSingleton();

    /**
     * readData replaces this with the parsed list; until then the RecyclerView has no adapter and
     * shows nothing.
     */
    JSONArray artikelList = new JSONArray();

    /**
     * Position of the row last bound as checked or last tapped; null until one is found. A tap
     * uses it to redraw the previously checked row so that row clears.
     */
    Integer lastSelectedPosition = null;

    /**
     * true edits the "from" article and false the "to" article; false is used when the extra is
     * absent.
     */
    boolean showSelectionForFromArt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_araging_report_article_options);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Articles");

        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", Context.MODE_PRIVATE));
        mainContext = this;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainContext, RecyclerView.VERTICAL, false);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        showSelectionForFromArt = getIntent().getBooleanExtra("showSelectionForFromArt", false);

        loadData();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, getIntent());
        finish();
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    private void loadData() {
        if (programProperties.isOffline()) {
            try {
                // Offline mode reads a bundled file with the same JSON shape as the web response.
                InputStream is = getAssets().open("article-4-0.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");
                JSONObject jsonObject = new JSONObject(json);
                readData(jsonObject);
            } catch (IOException ex) {
                ex.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The endpoint path is appended to the configured web service base URL.
            String url = programProperties.getWebService() + "Common/getArticleList";
            // A new queue is created for each load and stopped in both callbacks once its single
            // request has finished.
            RequestQueue requestQueue = Volley.newRequestQueue(mainContext);
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    requestQueue.stop();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        readData(jsonObject);
                    } catch (JSONException e) {
                        // A response that is not valid JSON is shown as a toast, and the list
                        // stays empty.
                        Toast.makeText(mainContext, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.stop();
                    // Uses a generic message when the Volley error carries none.
                    if (error.getLocalizedMessage() != null) {
                        Toast.makeText(mainContext, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mainContext, "Fail to load data.", Toast.LENGTH_SHORT).show();
                    }
                }
            };
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, responseListener, errorListener) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // The credentials and the query values travel as request headers; caseType and
                    // deptNo are fixed for this list.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    headers.put("caseType", "4");
                    headers.put("deptNo", "0");
                    return headers;
                }
            };
            // Uses the app-wide timeout with Volley's default retry count and backoff.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        }
    }

    private void readData(JSONObject jsonObject) {
        try {
            // Reads response.artikelList["artikel-list"]. A missing key throws JSONException,
            // which is only logged, leaving the previous list and adapter in place.
            artikelList = jsonObject.getJSONObject("response").getJSONObject("artikelList").getJSONArray("artikel-list");
            arAgingReportArticleOptionsAdapter = new ARAgingReportArticleOptionsAdapter(artikelList);
            recyclerView.setAdapter(arAgingReportArticleOptionsAdapter);
            arAgingReportArticleOptionsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class ARAgingReportArticleOptionsAdapter extends RecyclerView.Adapter<ARAgingReportArticleOptionsAdapter.ARAgingReportArticleOptionsViewHolder> {

        JSONArray dataList = new JSONArray();

        public ARAgingReportArticleOptionsAdapter(JSONArray jsonArray){
            this.dataList = jsonArray;
        }

        @Override
        public ARAgingReportArticleOptionsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mainContext).
                    inflate(R.layout.activity_araging_report_article_options_row, viewGroup, false);
            return new ARAgingReportArticleOptionsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ARAgingReportArticleOptionsViewHolder holder, int position) {
            try {
                JSONObject jObj = dataList.getJSONObject(position);
                String text = jObj.getString("bezeich");
                int artnr = jObj.getInt("artnr");

                // The listener is removed before setChecked, so rebinding a recycled holder does
                // not fire the listener left from its previous row.
                holder.checkBoxArticle.setOnCheckedChangeListener(null);
                holder.checkBoxArticle.setText(text);
                // Reset first, because a recycled holder may still be checked from an earlier row.
                holder.checkBoxArticle.setChecked(false);
                if(showSelectionForFromArt){
                    // Rows are matched by display name, so every row whose name equals the stored
                    // one shows as checked, and the last of them bound becomes
                    // lastSelectedPosition.
                    if(text.equals(arAgingReportOptions.getFromArtName())){
                        holder.checkBoxArticle.setChecked(true);
                        lastSelectedPosition = position;
                    }
                } else{
                    if(text.equals(arAgingReportOptions.getToArtName())){
                        holder.checkBoxArticle.setChecked(true);
                        lastSelectedPosition = position;
                    }
                }

                holder.checkBoxArticle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                        if(showSelectionForFromArt){
                            arAgingReportOptions.setFromArtName(text);
                            arAgingReportOptions.setFromArt(String.valueOf(artnr));
                        }else{
                            arAgingReportOptions.setToArtName(text);
                            arAgingReportOptions.setToArt(String.valueOf(artnr));
                        }

                        // The old row is rebound, so it unchecks because its name no longer
                        // matches the stored one, and the tapped row is rebound as well. If both
                        // are the same row, it is simply redrawn twice.
                        if(lastSelectedPosition != null ) {
                            arAgingReportArticleOptionsAdapter.notifyItemChanged(lastSelectedPosition);
                            arAgingReportArticleOptionsAdapter.notifyItemChanged(position);
                        }else
                            arAgingReportArticleOptionsAdapter.notifyItemChanged(position);
                        lastSelectedPosition = position;

                        // Handler() binds to the looper of the current thread, the UI thread here,
                        // and the screen closes 100 ms after the tap.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        }, 100);

                    }
                });

            } catch (JSONException ex) {
                // Uses a generic message when the JSON exception carries none.
                if (ex.getLocalizedMessage() != null) {
                    Toast.makeText(mainContext, ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mainContext, "Failed to bind data for holder", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public int getItemCount() {
            // The count is the number of entries in the parsed array, so an empty list shows no
            // rows.
            return dataList.length();
        }

        class ARAgingReportArticleOptionsViewHolder extends RecyclerView.ViewHolder {

            CheckBox checkBoxArticle;

            public ARAgingReportArticleOptionsViewHolder(View itemView) {
                super(itemView);
                checkBoxArticle = itemView.findViewById(R.id.checkBoxArticle);
            }
        }
    }
}
