/*
 * Shows the saved login history as a list of IP address and license rows, read from the
 * "tesdatalogin" preference as a JSON array held in dataLoginDetail. That one array backs the
 * adapter's item count and row binding, so a deletion changes both the list and the stored text.
 * Tapping a row's delete icon asks for confirmation, removes the entry, writes the array back and
 * closes the screen once it is empty. Tapping elsewhere on a row returns that entry's JSON to the
 * caller with RESULT_OK and finishes.
 */
package seldefen.com.vhpdashboard;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.fragments.AdapterRecyclerView.SingleTextRecyclerViewGenericAdapter;

public class LoginEditTextDetailActivity extends AppCompatActivity {

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private SingleTextRecyclerViewGenericAdapter adapterRecyclerview;

    private JSONArray dataLoginDetail = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_info_detail);

        sharedPreferences = getSharedPreferences("dashboardLoginPref", MODE_PRIVATE);

        try {
            // If the stored text cannot be parsed as a JSON array, the catch below falls back to
            // an empty list, so the screen opens with no rows instead of failing.
            dataLoginDetail = new JSONArray(sharedPreferences.getString("tesdatalogin", ""));

        } catch (JSONException e) {
            e.printStackTrace();
            dataLoginDetail = new JSONArray();
        }

        setTitle("Recent IP Address");
        // The window is sized to 77% of the screen width, truncated to whole pixels; on a 1080 px
        // wide screen that is 831.6, cast to 831.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.77);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView recyclerView = findViewById(R.id.recyclerview_login_detail);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapterRecyclerview = new SingleTextRecyclerViewGenericAdapter(recyclerView);
        recyclerView.setAdapter(adapterRecyclerview);

        adapterRecyclerview.setOnRecyclerViewListener(new SingleTextRecyclerViewGenericAdapter.OnRecyclerViewListener() {
            @Override
            public void OnRecyclerViewItemClicked(RecyclerView _recyclerView, final int position, int viewType) {

                // The adapter reports which view was tapped through viewType; only the delete
                // icon's id takes this branch, and any other tap counts as choosing the row.
                if (viewType == R.id.imageview_delete) {
                    try {
                        ProgramMethods.showDialog(LoginEditTextDetailActivity.this, "Confirmation", "Delete this record history?",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        editor = sharedPreferences.edit();

                                        // Removing shifts every later entry down by one, so the
                                        // whole list is refreshed below and the saved text is
                                        // rewritten from the updated array.
                                        dataLoginDetail.remove(position);
                                        editor.putString("tesdatalogin", dataLoginDetail.toString());
                                        editor.apply();

                                        adapterRecyclerview.notifyDataSetChanged();

                                        // Finishing here sets no result, so the caller receives
                                        // the default canceled result rather than a chosen row.
                                        if (dataLoginDetail.length() == 0) {
                                            finish();
                                        }
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        JSONObject jsonObject = dataLoginDetail.getJSONObject(position);

                        Intent intent = new Intent();
                        // The caller receives the whole entry as JSON text under "datarow", not
                        // separate fields.
                        intent.putExtra("datarow", jsonObject.toString());
                        setResult(RESULT_OK, intent);

                        finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public int OnRecyclerViewItemCount(RecyclerView _recyclerView) {
                return dataLoginDetail.length();
            }

            @Override
            public void OnRecyclerViewItemBind(RecyclerView _recyclerView, SingleTextRecyclerViewGenericAdapter.Holder holder, int position) {
                try {
                    JSONObject jsonObject = dataLoginDetail.getJSONObject(position);
                    // Each entry must hold "ipaddress" and "license" strings; if either key is
                    // missing, getString throws and the exception is only logged.
                    holder.textView.setText("IP Address : " + jsonObject.getString("ipaddress"));
                    holder.subtitle.setText("License    : " + jsonObject.getString("license"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
