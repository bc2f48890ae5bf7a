/*
 * Shows the hotel properties the server knows about, marks the one matching the current login, and
 * switches the session to a property the user taps. The list is fetched from the stored web
 * service and kept as a JSON array that the adapter callbacks read by position. A tap copies that
 * row's server address and license into fields, derives a user key, then probes ten numbered
 * service paths on that host, each after a fixed delay. The first probe that answers with an ok
 * flag saves the new session to shared preferences and ends the screen with the hotel name. When
 * every probe has finished without success, a failure toast is shown.
 */
package seldefen.com.vhpdashboard.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.ProgramMethods;
import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.fragments.AdapterRecyclerView.SwitchPropertyRecyclerViewAdapter;

/**
 * Hosts the property list; state from a tap is kept in fields so the asynchronous probe callbacks
 * can finish the login without parameters.
 */
public class ActivitySwitchProperty extends AppCompatActivity {
    /**
     * Rows from the server's hotel list; each object holds hotelname, appserverip and license,
     * plus "current" once readDataProperty marks the active property.
     */
    private JSONArray dataProperty = new JSONArray();
    private ProgramProperties programProperties;
    private Toolbar toolbar;
    private TextView textViewTitle;
    private ProgressDialog progressDialog;
    /**
     * The list fetch and parse run only while this is false; nothing in this class sets it to
     * true.
     */
    private boolean isRelease = false;
    private RecyclerView recyclerView;
    private SwitchPropertyRecyclerViewAdapter recyclerViewAdapter;
    public SharedPreferences sharedPreferences;
    public SharedPreferences sharedPreferencesLogin;
    public SharedPreferences.Editor sharedPreferencesEditor;
    public SharedPreferences.Editor sharedPreferencesLoginEditor;

    /**
     * Set by the first successful probe; later probes check it and skip their request.
     */
    private boolean isConnected = false;
    /**
     * Highest probe suffix; loginAction sets it to 9, so probes use suffixes 0 through 9, and
     * numConnections + 1 is the total.
     */
    private int numConnections = 0;
    /**
     * Counts probes that answered or failed; compared with numConnections + 1 to detect that all
     * have ended.
     */
    private int numConnectionsDone = 0;
    /**
     * SHA-1 of the separated license-and-credential string built in loginAction; sent as a header
     * and stored after login.
     */
    private String userkey = "";
    private String webService = "";
    private String userinit = "";
    private String userPermissions = "";
    private String host = "", license = "", username = "", password = "", propertyName = "";
    /**
     * licenseList and vipList are filled from the successful probe response; parameters stays null
     * until a probe succeeds.
     */
    private JSONArray licenseList = new JSONArray(), vipList = new JSONArray(), parameters;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_property);

        // Same preference file that ProgramProperties reads on the next line, so values written in
        // userLogin are visible to it.
        sharedPreferences = getSharedPreferences("dashboardPref", MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();

        // Separate file holding the login history under "tesdatalogin", read to find the current
        // login and appended to after a switch.
        sharedPreferencesLogin = getSharedPreferences("dashboardLoginPref", MODE_PRIVATE);

        programProperties = new ProgramProperties(getSharedPreferences("dashboardPref", MODE_PRIVATE));
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(this, R.color.colorWhite), PorterDuff.Mode.SRC_ATOP);
        }

        textViewTitle = findViewById(R.id.textView_title);
        textViewTitle.setText("Property List");

        // Non-cancelable for the list load; loginAction replaces this field with a cancelable
        // dialog for authentication.
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_DayNight_Dialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        recyclerView = findViewById(R.id.recyclerview_switch_property);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerViewAdapter = new SwitchPropertyRecyclerViewAdapter(recyclerView);
        recyclerView.setAdapter(recyclerViewAdapter);
        // The adapter keeps no data of its own; count and binding are both served from
        // dataProperty, so replacing that array and notifying is enough to refresh.
        recyclerViewAdapter.setOnRecyclerviewListener(new SwitchPropertyRecyclerViewAdapter.OnRecyclerviewListener() {
            @Override
            public int onRecyclerViewItemCount(RecyclerView recyclerView) {
                return dataProperty.length();
            }

            @Override
            public void onBindRecyclerviewListener(RecyclerView recyclerView, int position, SwitchPropertyRecyclerViewAdapter.Holder holder) {
                JSONObject jsonObjectCard;
                SpannableString ssHotelName = new SpannableString("");
                SpannableString ssIpAddress = new SpannableString("");
                SpannableString ssLicense = new SpannableString("");
                SpannableStringBuilder builder = new SpannableStringBuilder();
                try {
                    jsonObjectCard = dataProperty.getJSONObject(position);
                    // Rows lacking the "current" key are unchecked; readDataProperty adds that key
                    // only to the matching property.
                    holder.radioButton.setChecked(jsonObjectCard.has("current") && jsonObjectCard.getBoolean("current"));
                    ssHotelName = new SpannableString(jsonObjectCard.getString("hotelname"));
                    ssIpAddress = new SpannableString(jsonObjectCard.getString("appserverip"));
                    ssLicense = new SpannableString(jsonObjectCard.getString("license"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ssHotelName.setSpan(new StyleSpan(Typeface.BOLD ), 0, ssHotelName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append("Hotel Name : ").append(ssHotelName);
                builder.append("\nIP Address : ").append(ssIpAddress);
                builder.append("\nLicense : ").append(ssLicense);

                // Three labelled lines, for example "Hotel Name : X", "IP Address : Y" and
                // "License : Z".
                holder.radioButton.setText(builder.toString());
            }

            @Override
            public void onContentClickListener(RecyclerView recyclerView, int position) {

            }

            @Override
            public void onItemClickListener(RecyclerView recyclerView, int position, int id) {
                try {
                    // Copies the row's host, license and name into fields before loginAction,
                    // which reads them and passes them to the delayed probes.
                    JSONObject jsonObjectCard = dataProperty.getJSONObject(position);
                    host = jsonObjectCard.getString("appserverip");
                    license = jsonObjectCard.getString("license");
                    propertyName = jsonObjectCard.getString("hotelname");
                    loginAction();
                    if (id == R.id.radiobutton_item_switch_property) {
                        // Redraws rows only when the tap came from the radio button itself.
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        getDataPropertyList();
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and no hotel name.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Fetches the property list from the currently stored web service, authenticating with the
     * stored username and user key.
     */
    void getDataPropertyList() {
        progressDialog.show();
        if (!isRelease) {
            BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
            // A private queue with NoCache means each call hits the server; the queue is stopped
            // in both callbacks once the single request ends.
            RequestQueue queue = new RequestQueue(new NoCache(), basicNetwork);
            queue.start();
            String url = programProperties.getWebService() + "Validation/getHotelList";
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            queue.stop();
                            readDataProperty(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    Toast.makeText(ActivitySwitchProperty.this, "An error occur, check your connection", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", programProperties.getUsername());
                    headers.put("inputUserkey", programProperties.getUserkey());
                    return headers;
                }
            };
            // Uses the project timeout with Volley's default retry count and backoff.
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonRequest);
        }
    }

    void readDataProperty(JSONObject response) {
        if (!isRelease) {
            try {
                // Replaces the whole list, so any earlier "current" marks are dropped before
                // re-marking.
                dataProperty = response.getJSONObject("response").getJSONObject("hotelList").getJSONArray("hotel-list");
                JSONArray loginHistory = new JSONArray(Objects.requireNonNull(sharedPreferencesLogin.getString("tesdatalogin","[]")));
                JSONObject jsonObjectLogin = new JSONObject();
                // Keeps the last history entry whose "current" is true; with none, the empty
                // object makes optString return empty strings and no row is marked.
                for (int i = 0; i < loginHistory.length(); i++) {
                    if (loginHistory.getJSONObject(i).optBoolean("current"))
                        jsonObjectLogin = loginHistory.getJSONObject(i);
                }
                // Mark the property of the current login
                for (int i = 0 ; i < dataProperty.length(); i++) {
                    JSONObject jsonObject = dataProperty.getJSONObject(i);
                    // A row counts as current only when both its server address and its license
                    // equal the stored ipaddress and license.
                    if (jsonObject.getString("appserverip").equals(jsonObjectLogin.optString("ipaddress")) && jsonObject.getString("license").equals(jsonObjectLogin.optString("license"))) {
                        jsonObject.put("current", true);
                    }
                }
                // Credentials for loginAction come from the stored session, so switching
                // properties reuses the same user.
                username = programProperties.getUsername();
                password = programProperties.getPassword();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even after a JSON error, refreshing with whatever dataProperty holds and closing
        // the loading dialog.
        recyclerViewAdapter.notifyDataSetChanged();
        progressDialog.dismiss();
    }

    /**
     * Resets the probe counters before a new round so updateNumConnections counts only this
     * round's ten probes.
     */
    void loginAction() {
        isConnected = false;
        numConnectionsDone = 0;
        numConnections = 9;
        // Build the user key from license and credentials
        try {
            // Example: license "12", username "ab", password "cd" give "12ABCD", the loop yields
            // "#1#2#A#B#C#D", and "#1#2#A#B#C#D#" is hashed.
            String userCode = license + username.toUpperCase() + password.toUpperCase();
            String separatedUserCode = "";
            for (int i = 0; i < userCode.length(); i++) {
                separatedUserCode = separatedUserCode + "#" + userCode.charAt(i);
            }
            userkey = sha1(separatedUserCode + "#");

        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Replaces the list dialog with a cancelable one; later dismiss calls act on this
        // instance.
        progressDialog = new ProgressDialog(ActivitySwitchProperty.this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();

        //Send login request to all possible connections
        for (int i = 0; i <= numConnections; i++) {
            final String webServiceUrl = "http://" + host + ":8080/VHPMobile" + Integer.toString(i) + "/rest/";
            Handler handler = new Handler();
            // Every probe gets the same 3000 ms delay, so the ten requests are sent together
            // rather than one after another.
            handler.postDelayed(new Runnable() {
                public void run() {
                    connectionIsValid(webServiceUrl, username);
                }
            }, 3000);
        }
    }

    /**
     * Sends one validation request for a candidate service URL, unless a previous probe already
     * connected, in which case it does nothing and is not counted.
     */
    void connectionIsValid(final String webServiceUrl, final String username) {
        final String validationUrl = webServiceUrl + "Validation/getUserListParameter";
        if (!isConnected) {
            RequestQueue queue = Volley.newRequestQueue(ActivitySwitchProperty.this);
            StringRequest getRequest = new StringRequest(Request.Method.GET, validationUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            queue.stop();
                            try {
                                JSONObject responseJSON = new JSONObject(response);
                                responseJSON = responseJSON.getJSONObject("response");
                                // Boolean.valueOf accepts only "true", ignoring case; any other
                                // flag value leaves isConnected false and only the counter
                                // advances.
                                if (Boolean.valueOf(responseJSON.getString("outputOkFlag"))) {
                                    isConnected = true;
                                    webService = webServiceUrl;
                                    // User init and permissions come from the first t-bediener
                                    // entry.
                                    userinit = responseJSON.getJSONObject("tBediener").getJSONArray("t-bediener").getJSONObject(0).getString("userinit");
                                    userPermissions = responseJSON.getJSONObject("tBediener").getJSONArray("t-bediener").getJSONObject(0).getString("permissions");

                                    licenseList = responseJSON.getJSONObject("tHtparam").getJSONArray("t-htparam");
                                    // Checks the license list for entry 1073; if absent, login
                                    // stops here and the return skips the counter update, while
                                    // isConnected stays true so no failure toast follows.
                                    if (!ProgramMethods.checkLicense(licenseList, 1073)) {
                                        Toast.makeText(getApplicationContext(), "No License for this application. Please contact VHP Support for further information", Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                        return;
                                    }

                                    // Nine VIP numbers are appended in order vipnr1 to vipnr9; the
                                    // array is not cleared first.
                                    vipList.put(responseJSON.getInt("vipnr1"));
                                    vipList.put(responseJSON.getInt("vipnr2"));
                                    vipList.put(responseJSON.getInt("vipnr3"));
                                    vipList.put(responseJSON.getInt("vipnr4"));
                                    vipList.put(responseJSON.getInt("vipnr5"));
                                    vipList.put(responseJSON.getInt("vipnr6"));
                                    vipList.put(responseJSON.getInt("vipnr7"));
                                    vipList.put(responseJSON.getInt("vipnr8"));
                                    vipList.put(responseJSON.getInt("vipnr9"));

                                    parameters = responseJSON.getJSONObject("parameters").getJSONArray("parameters");
                                    // Saves the session and finishes the activity; the counter
                                    // update below still runs afterwards.
                                    userLogin();
                                }
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "Error processing JSON Object on Server Response.", Toast.LENGTH_SHORT).show();
                            }
                            // Counting is posted to the main looper so counter updates from
                            // responses and errors run on one thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    updateNumConnections();
                                }
                            });
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    queue.stop();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            updateNumConnections();
                        }
                    });
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("inputUsername", username);
                    headers.put("inputUserkey", userkey);
                    // Sent alongside the username and user key on every probe.
                    headers.put("caseType", "2");
                    headers.put("uname", username);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };
            queue.add(getRequest);

        }
    }

    /**
     * Called once per answered or failed probe; the failure toast fires only when all
     * numConnections + 1 have reported and none set isConnected.
     */
    void updateNumConnections() {
        numConnectionsDone++;
        if (numConnectionsDone == (numConnections + 1) && !isConnected) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    Toast.makeText(ActivitySwitchProperty.this, "Failed To Login, Check Login Data and Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    void userLogin() {
        // Remove index Selected
        for (int i = 0; i < dataProperty.length(); i++) {
            try {
                if (dataProperty.getJSONObject(i).has("selected"))
                    dataProperty.getJSONObject(i).put("selected", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        programProperties.setIpaddress(host);
        programProperties.setLicenseNr(license);
        programProperties.setWebService(webService);
        programProperties.setLoggedIn(true);
        // The lists are assigned directly onto ProgramProperties and also written as JSON strings
        // below.
        programProperties.licenseList = licenseList;
        programProperties.vipNrList = vipList;
        sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesEditor.putString("ipaddress", programProperties.getIpaddress());
        sharedPreferencesEditor.putString("licenseNr", programProperties.getLicenseNr());
        sharedPreferencesEditor.putString("webService", webService);
        sharedPreferencesEditor.putString("username", username);
        sharedPreferencesEditor.putString("userinit", userinit);
        sharedPreferencesEditor.putString("userkey", userkey);
        sharedPreferencesEditor.putString("licenseList", licenseList.toString());
        sharedPreferencesEditor.putString("vipNrList", vipList.toString());
        sharedPreferencesEditor.putString("hotelname", propertyName);
        // apply writes asynchronously, so the next screen reads the new values from memory without
        // waiting for disk.
        sharedPreferencesEditor.apply();
        // set data login
        try {
            sharedPreferencesLoginEditor = sharedPreferencesLogin.edit();
            JSONObject jsonObjectLogin = new JSONObject();
            jsonObjectLogin.put("ipaddress", host);
            jsonObjectLogin.put("license", license);
            jsonObjectLogin.put("username", username);
            jsonObjectLogin.put("password", password);
            jsonObjectLogin.put("current", true);
            // The new entry is flagged current and passed to ProgramMethods.addCurrentLogin with
            // the existing history string; its result replaces "tesdatalogin", where
            // readDataProperty later finds the current login.
            sharedPreferencesLoginEditor.putString("tesdatalogin", ProgramMethods.addCurrentLogin(sharedPreferencesLogin.getString("tesdatalogin", "[]"), jsonObjectLogin));
            sharedPreferencesLoginEditor.apply();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        int x = 0;
        // Parameter 249: whether a signature is mandatory
        for (x = 0; x <= parameters.length(); x++) {
            try {
                if (parameters.getJSONObject(x).getInt("nr") == 249)
                    break;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only a found entry sets signatureIsMandatory, from its logValue.
        if (x < parameters.length())
            try {
                programProperties.signatureIsMandatory = parameters.getJSONObject(x).getBoolean("logValue");
            } catch (JSONException e) {
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }

        // The caller receives RESULT_OK with the chosen hotel name under "hotelname".
        Intent data = new Intent();
        data.putExtra("hotelname", propertyName);
        setResult(RESULT_OK, data);
        finish();
        progressDialog.dismiss();
    }

    // SHA-1 hash as uppercase hex
    public static String sha1(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest mDigest = null;
        try {
            mDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        mDigest.reset();
        byte[] result = mDigest.digest(input.getBytes());

        // Twenty digest bytes give the format "%040X"; the signum 1 keeps the number positive, and
        // zero padding restores leading zero bytes, so short results still yield 40 characters.
        return String.format("%0" + (result.length * 2) + "X", new BigInteger(1, result));
    }

}
