/*
 * Runs the login screen. It fills in the saved host and license, checks the form, hashes the
 * credentials into a user key, finds a server path that answers, then saves the session and opens
 * MainTabActivity. A live login first probes the VHPMobile0 to VHPMobile9 paths one at a time in
 * checkConnection. Once one of them replies or redirects, getConnection schedules probes at all
 * ten paths, and connectionIsValid accepts the first response whose outputOkFlag is true and hands
 * off to userLogin. A triple tap on the background opens a demo activation dialog, and the offline
 * flag it leaves makes loginAction read a bundled JSON asset instead of calling a server.
 */
package seldefen.com.vhpdashboard;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    protected EditText licenseText, usernameText, passwordText;
    protected AutoCompleteTextView hostText;
    private Button loginButton;
    /**
     * username holds the trimmed form value, while host does not. userkey is the SHA-1 hex of
     * createUserKey's output and is sent as a header by every probe. webService is the base URL of
     * the path that passed validation.
     */
    private String host, username, userkey, webService;
    /**
     * Both are read from the first t-bediener row of the accepted server response.
     */
    private String userPermissions, userinit;
    /**
     * In this class, sharedPreferencesLogin is used only for the login history JSON stored under
     * tesdatalogin. sharedPreferences holds the session values.
     */
    public SharedPreferences sharedPreferences, sharedPreferencesLogin;
    public SharedPreferences.Editor sharedPreferencesEditor, sharedPreferencesLoginEditor;
    protected ImageView imageV, imageH, imageP;
    private ProgramProperties programProperties;

    /**
     * licenseList and vipList start empty in onCreate and are filled from the accepted response.
     * parameters holds the parameter rows that are searched for the signature setting.
     */
    private JSONArray licenseList, vipList, parameters;

    private ProgressDialog progressDialog = null;
    /**
     * Set when the first probe gets a 301, 302 or 303. getConnection then builds https URLs on
     * port 8443, and the probe's error listener stops retrying.
     */
    private boolean isRedirect = false;
    /**
     * Path index used by checkConnection. It goes up by one after each failed probe and is reset
     * to 0 after index 9 fails.
     */
    private int testNumConnection = 0;
    /**
     * numConnectionsDone counts finished connectionIsValid requests, whether they succeed or fail,
     * and is compared against numConnections + 1.
     */
    private int numConnections, numConnectionsDone;
    /**
     * Set by the first path that validates. Validations that start after that return at once.
     */
    private boolean isConnected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        sharedPreferences = getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
        sharedPreferencesEditor = sharedPreferences.edit();
        sharedPreferencesLogin = getSharedPreferences("dashboardLoginPref", Context.MODE_PRIVATE);

        // isTablet is stored before ProgramProperties is built from the same preferences, and
        // programProperties.isTablet() is read below.
        sharedPreferencesEditor.putBoolean("isTablet", getResources().getBoolean(R.bool.isTablet));
        sharedPreferencesEditor.apply();
        sharedPreferencesEditor.commit();

        programProperties = new ProgramProperties(this.sharedPreferences);

        licenseList = new JSONArray();
        vipList = new JSONArray();

        // finish() does not leave onCreate, so the views below are still set up while
        // MainTabActivity starts.
        if (programProperties.isLoggedIn()) {
            Intent intent = new Intent(this, MainTabActivity.class);
            finish();
            startActivity(intent);
        }

        if (!programProperties.isTablet()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ConstraintLayout main_content = findViewById(R.id.main_content);
        // The background listener counts taps to reach handleDemoMode.
        main_content.setOnTouchListener(handleTripleGesture);

        loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginAction();
            }
        });

        imageV = findViewById(R.id.imageV);
        imageH = findViewById(R.id.imageH);
        imageP = findViewById(R.id.imageP);

        hostText = findViewById(R.id.hostText);
        licenseText = findViewById(R.id.licenseText);
        usernameText = findViewById(R.id.usernameText);
        passwordText = findViewById(R.id.passwordText);

        // A touch-up on the host field's right drawable opens the history picker, but only when
        // saved history exists. Request code 1 is matched in onActivityResult.
        hostText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                final int DRAWABLE_RIGHT = 2;

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    try {
                        // History is a JSON array string. The "[]" default means that with no
                        // saved logins the length is 0 and only a toast appears.
                        JSONArray loginHistory = new JSONArray(sharedPreferencesLogin.getString("tesdatalogin", "[]"));
                        if (loginHistory.length() == 0) {
                            Toast.makeText(LoginActivity.this, "No recent history", Toast.LENGTH_SHORT).show();
                        } else if (motionEvent.getX() >= (hostText.getRight() - (hostText.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width()))) {
                            Intent intent = new Intent(LoginActivity.this, LoginEditTextDetailActivity.class);
                            startActivityForResult(intent, 1);
                            return true;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Returning false for every other touch lets the field handle focus and typing as
                // usual.
                return false;
            }
        });

        // Focus goes to the image so that no input field holds the initial focus.
        imageV.setFocusableInTouchMode(true);
        imageV.requestFocus();

        // The host and license fields are prefilled from the saved properties, so a returning user
        // only types username and password.
        checkConnectionInfo();

        // All three images run the same flipping animator, each for 1500 ms.
        ObjectAnimator animatorV = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.flipping);
        animatorV.setTarget(imageV);
        animatorV.setDuration(1500);
        animatorV.start();

        ObjectAnimator animatorH = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.flipping);
        animatorH.setTarget(imageH);
        animatorH.setDuration(1500);
        animatorH.start();

        ObjectAnimator animatorP = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.flipping);
        animatorP.setTarget(imageP);
        animatorP.setDuration(1500);
        animatorP.start();
    }

    // triple tap on the background is the back door to enter demo mode
    private View.OnTouchListener	handleTripleGesture = new View.OnTouchListener() {
        // The handler and tap counters are fields of this one listener instance, so they keep
        // their values between touch events.
        Handler handler = new Handler();
        int  numberOfTaps = 0;
        long lastTapTimeMs = 0;
        long touchDownMs = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press time is kept so that ACTION_UP can tell a tap from a held press.
                    touchDownMs = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_UP:
                    // Pending posts from the previous tap are dropped before this tap is counted.
                    handler.removeCallbacksAndMessages(null);

                    // A press held longer than the tap timeout resets the count to zero, so a long
                    // press in the middle breaks the sequence.
                    if ((System.currentTimeMillis() - touchDownMs) > ViewConfiguration.getTapTimeout()){
                        //it was not a tap
                        numberOfTaps = 0;
                        lastTapTimeMs = 0;
                        break;
                    }

                    // Example: three short taps, each within the double-tap timeout of the one
                    // before, count 1, 2, 3 and open the demo flow. A longer pause restarts the
                    // count at 1.
                    if (numberOfTaps > 0
                            && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
                        numberOfTaps += 1;
                    } else {
                        numberOfTaps = 1;
                    }

                    lastTapTimeMs = System.currentTimeMillis();

                    if (numberOfTaps == 3) {
                        handleDemoMode();

                    } else if (numberOfTaps == 2) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run(){

                            }
                        }, ViewConfiguration.getDoubleTapTimeout());
                    }
                    break;
            }
            // Every event is consumed so the background keeps getting ACTION_UP after ACTION_DOWN.
            return true;
        }
    };

    /**
     * If demo mode is not yet activated, a dialog shows the device control number and asks for an
     * activation code. A matching code stores the offline and demo flags and goes on to
     * chooseMode. Once activated, later triple taps go straight to chooseMode.
     */
    private void handleDemoMode() {

        final String deviceID = getDeviceID();

        if (!programProperties.demoFlagActivated) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Activation Code");
            // The control number is the upper-cased getDeviceID value. The expected code is
            // derived from this same value in the OK handler.
            builder.setMessage("Enter the activation code to activate demo with control number: \n"+ deviceID.toUpperCase());

            // Set up the input
            final EditText txtActivationCode = new EditText(this);
            txtActivationCode.setInputType(InputType.TYPE_CLASS_TEXT);
            txtActivationCode.setSingleLine(true);

            // add margin
            android.widget.FrameLayout container = new android.widget.FrameLayout(this);
            android.widget.FrameLayout.LayoutParams params = new  android.widget.FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
            txtActivationCode.setLayoutParams(params);
            container.addView(txtActivationCode);
            builder.setView(container);

            // Copy puts the control number on the clipboard. As with the other AlertDialog
            // buttons, pressing it also closes the dialog.
            builder.setNeutralButton("Copy", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("ControlNumber", deviceID.toUpperCase());
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(LoginActivity.this, "Control Number copied successfully", Toast.LENGTH_SHORT).show();
                }
            });

            // Set up the buttons
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The expected code comes from createUserKey with empty user and password,
                    // which wraps each character of the control number in '#'. It is then hashed
                    // with SHA-1 and cut to the first 16 hex characters.
                    String activationCode = createUserKey(deviceID.toUpperCase(), "", "");

                    try {
                        // If hashing throws, activationCode stays the unhashed '#' string and the
                        // comparison below runs against that.
                        activationCode = sha1(activationCode).substring(0, 16);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Both sides are upper-cased, so the entered code is matched without regard to
                    // case.
                    if (txtActivationCode.getText().toString().toUpperCase().equals(activationCode.toUpperCase())) {

                        // Both flags are set in memory and committed to preferences, so they
                        // survive a restart and the next triple tap skips this dialog.
                        programProperties.setOffline(true);
                        programProperties.setDemoFlagActivated(true);
                        sharedPreferencesEditor.putBoolean("isOffline", programProperties.isOffline());
                        sharedPreferencesEditor.putBoolean("demoFlagActivated", programProperties.isDemoFlagActivated());
                        sharedPreferencesEditor.commit();

                        chooseMode();

                    } else {
                        Toast.makeText(LoginActivity.this, "Wrong Activation Code", Toast.LENGTH_SHORT).show();
                    }

                    dialog.dismiss();
                }
            });

            builder.show();

        } else {
            chooseMode();
        }
    }

    /**
     * Only the in-memory offline flag changes here. loginAction reads it the next time Login is
     * pressed and picks either the bundled data or the server.
     */
    private void chooseMode() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Application Mode");

        builder.setNegativeButton("Demo", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                programProperties.setOffline(true);
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("Live", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                programProperties.setOffline(false);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * The first 16 characters of ANDROID_ID serve both as the control number shown to the user and
     * as the input to the activation code.
     */
    private String getDeviceID() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).substring(0,16);
    }

    /**
     * Joins hotelnr, the upper-cased user and the upper-cased password, then puts '#' before every
     * character and adds one at the end. Example: ("12", "ab", "x") gives "12ABX", then
     * "#1#2#A#B#X#". hotelnr is not upper-cased, and three empty strings give "#".
     */
    public static String createUserKey(String hotelnr, String user, String password) {

        String userKey;
        String userCode;

        userCode = hotelnr + user.toUpperCase();
        userCode = userCode + password.toUpperCase();

        userKey = "";
        for(int i = 0; i < userCode.length(); i ++) {
            userKey += "#" + userCode.charAt(i);
        }
        userKey += "#";
        return userKey;
    }

    /**
     * Hashes the text's bytes in the platform default charset and returns the 20-byte digest as
     * uppercase hex.
     */
    public static String sha1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.reset();
        byte[] buffer = text.getBytes();
        md.update(buffer);
        byte[] digest = md.digest();

        // The width is digest.length*2 = 40 with zero padding. BigInteger(1, ...) reads the digest
        // as positive, so a leading 0x0A byte prints as "0A" and the result is always 40
        // characters.
        String hexStr = String.format("%0" + digest.length*2 + "X", new BigInteger(1, digest));
        return hexStr;
    }

    private void checkConnectionInfo() {
        // Reads the last saved host and license from programProperties.
        hostText.setText(programProperties.getIpaddress());
        licenseText.setText(programProperties.getLicenseNr());
    }

    /**
     * Handles the Login button. In offline mode it builds the session from a bundled asset and
     * returns. Otherwise it checks the form, derives the user key and starts the path probing.
     */
    private void loginAction() {

        if (programProperties.isOffline()) {
            // Offline mode sets a fixed web service URL and user number 1 without contacting any
            // server.
            programProperties.webService = "http://192.168.0.49:8080/VHPMobile1/rest";
            programProperties.setUsername(usernameText.getText().toString());
            programProperties.setUserkey("");
            programProperties.setPassword(passwordText.getText().toString());
            programProperties.setUserNr(1);
            programProperties.vipNrList.put(93);
            programProperties.loggedIn = true;
            // The field is cleared, but the password stays in programProperties and is saved
            // below.
            passwordText.setText("");
            try {
                // The whole asset is read into one buffer sized by available().
                InputStream is = getAssets().open("userListParameter.json");
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                String json = new String(buffer, "UTF-8");

                JSONObject jsObj = new JSONObject(json);
                // The asset has the same shape as a live response: response.tHtparam.t-htparam,
                // response.parameters.parameters and response.tBediener.t-bediener[0].
                programProperties.licenseList = jsObj.getJSONObject("response").getJSONObject("tHtparam").getJSONArray("t-htparam");
                parameters = jsObj.getJSONObject("response").getJSONObject("parameters").getJSONArray("parameters");

                JSONObject tBediener = jsObj.getJSONObject("response").getJSONObject("tBediener").getJSONArray("t-bediener").getJSONObject(0);
                programProperties.setUserinit(tBediener.getString("userinit"));
                programProperties.setUserPermissions(tBediener.getString("permissions"));

                // Looks for the parameter row whose nr is 249. If no row matches, curr stays 0.
                int curr = 0;
                for(int i = 0; i < parameters.length(); i++) {
                    try {
                        if (parameters.getJSONObject(i).getInt("nr") == 249) {
                            curr = i;
                            break;
                        }
                    } catch (JSONException e) {
                        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                if (curr < parameters.length()) {
                    try {
                        programProperties.setSignatureIsMandatory(parameters.getJSONObject(curr).getBoolean("logValue"));
                    } catch (JSONException e) {
                        Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Everything is committed synchronously before MainTabActivity starts. Because the
                // commit is inside the try, a parse failure above saves nothing.
                sharedPreferencesEditor.putBoolean("loggedIn", true);
                sharedPreferencesEditor.putBoolean("isOffline", true);
                sharedPreferencesEditor.putString("userPermissions", programProperties.getUserPermissions());
                sharedPreferencesEditor.putString("username", usernameText.getText().toString());
                sharedPreferencesEditor.putString("userinit", programProperties.getUserinit());
                sharedPreferencesEditor.putString("licenseNr", licenseText.getText().toString());
                sharedPreferencesEditor.putString("password", programProperties.getPassword());
                // The stored userkey uses the same derivation as the live path, except that the
                // username here is not trimmed.
                sharedPreferencesEditor.putString("userkey", sha1(createUserKey(licenseText.getText().toString(), usernameText.getText().toString(), programProperties.getPassword())));
                sharedPreferencesEditor.commit();

                Intent intent = new Intent(this, MainTabActivity.class);
                startActivity(intent);

                finish();

            } catch (JSONException | IOException | NoSuchAlgorithmException e) {
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
            // The return keeps the offline path from falling through into live validation.
            return;
        }

        // Only the username is trimmed. Host, license and password are used exactly as typed.
        host = hostText.getText().toString();
        username = usernameText.getText().toString().trim();
        String license = licenseText.getText().toString();
        String password = passwordText.getText().toString();

        // The fields are checked in the order host, license, username, password. The first empty
        // one gets a toast and focus, and no request is sent.
        if (host.equals("")) {
            Toast.makeText(getApplicationContext(), "Insert the Server IP Address.", Toast.LENGTH_SHORT).show();
            hostText.requestFocus();
            return;
        }
        if (license.equals("")) {
            Toast.makeText(getApplicationContext(), "Insert the Hotel License Number.", Toast.LENGTH_SHORT).show();
            licenseText.requestFocus();
            return;
        }
        if (username.equals("")) {
            Toast.makeText(getApplicationContext(), "Username cannot be blank or empty", Toast.LENGTH_SHORT).show();
            usernameText.requestFocus();
            return;
        }
        if (password.equals("")) {
            Toast.makeText(getApplicationContext(), "Please insert your password.", Toast.LENGTH_SHORT).show();
            passwordText.requestFocus();
            return;
        }

        // Shared progress state is reset for each attempt. getConnection treats numConnections as
        // an inclusive bound, so ten paths are probed and updateNumConnections waits for ten
        // replies.
        isConnected = false;
        numConnectionsDone = 0;
        numConnections = 9; // highest VHPMobile endpoint index to probe
        // If SHA-1 fails, a toast appears and userkey keeps the unhashed '#' string, which is then
        // sent as the header.
        userkey = createUserKey(license, username, password);
        try {
            userkey = sha1(userkey);
        } catch (NoSuchAlgorithmException e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        } catch (UnsupportedEncodingException e) {
            Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }

        // The button stays disabled until a success or failure callback enables it again.
        loginButton.setEnabled(false);
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Authenticating...");
        progressDialog.show();

        checkConnection();
    }

    /**
     * Probes a single path index over plain http on port 8080, using a new cache-less queue. Any
     * success hands off to getConnection. Each failure moves to the next index until indices 0 to
     * 9 have all been tried.
     */
    private void checkConnection(){
        // The dialog is shown again here because deliverError's catch may have dismissed it before
        // this retry.
        progressDialog.show();
        BasicNetwork network = new BasicNetwork(new HurlStack());
        RequestQueue checkRequestQueue = new RequestQueue(new NoCache(), network);

        checkRequestQueue.start();

        String baseURL = "http://" + host + ":8080/VHPMobile" + testNumConnection + "/rest/Validation/getUserListParameter";

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, baseURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response body is ignored. Any successful reply only marks the host as
                // reachable before the full validation.
                checkRequestQueue.stop();
                isRedirect = false;
                getConnection();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                checkRequestQueue.stop();
                error.printStackTrace();
                // After a redirect has been handled in deliverError, no further indices are tried.
                if (!isRedirect) {
                    testNumConnection++;
                    // Indices 0 through 9 are tried. After the tenth failure the button is enabled
                    // again and the index is reset.
                    if (testNumConnection < 10) {
                        checkConnection();
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(LoginActivity.this, "An error occur in your connection, please try again", Toast.LENGTH_SHORT).show();
                        loginButton.setEnabled(true);

                        testNumConnection = 0;
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Username headers are empty for this reachability probe, but the user key is
                // still sent.
                headers.put("inputUsername", "");
                headers.put("inputUserkey", userkey);
                headers.put("caseType", "2");
                headers.put("uname", "");
                headers.put("Content-Type", "application/json");
                return headers;
            }

            @Override
            public void deliverError(VolleyError error) {
                try {
                    // When no HTTP response arrived, such as on a timeout or refused connection,
                    // networkResponse is null. The catch then dismisses the dialog, and
                    // checkConnection shows it again if it retries.
                    int statusCode = error.networkResponse.statusCode;
                    if (statusCode == 301 || statusCode == 302 || statusCode == 303) {
                        // redirect
                        isRedirect = true;
                        getConnection();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
                super.deliverError(error);
            }
        };
        // The timeout comes from ProgramProperties, with one retry and a backoff multiplier of 1.
        objectRequest.setRetryPolicy(new DefaultRetryPolicy(ProgramProperties.REQUEST_TIME_OUT,
                1,
                1f));
        checkRequestQueue.add(objectRequest);
    }

    /**
     * Schedules one validation per index from 0 through numConnections, each 3000 ms later on the
     * calling thread's looper. All of them fire at about the same time and race each other, and
     * the isConnected check stops those that start after a success.
     */
    private void getConnection() {

        for (int i = 0; i <= numConnections; i++) {
            final String requestType = isRedirect ? "https://" : "http://";
            final String portNr = isRedirect ? ":8443" : ":8080";
            final String webServiceUrl = requestType + host + portNr +"/VHPMobile" + Integer.toString(i) + "/rest/";

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    connectionIsValid(webServiceUrl, username);
                }
            }, 3000);
        }
    }

    /**
     * Sends the full credential check to one path. A true outputOkFlag makes that path the
     * session's web service and moves on to userLogin. Every reply or error is counted through
     * updateNumConnections.
     */
    private void connectionIsValid(String webServiceUrl, final String username) {

        // An early return here is not counted in numConnectionsDone. That is harmless, because the
        // failure message needs isConnected to be false.
        if (isConnected)
            return;

        String URL = webServiceUrl + "Validation/getUserListParameter";

        // Each probe gets its own started queue, which is stopped in both callbacks.
        RequestQueue requestQueue = Volley.newRequestQueue(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    requestQueue.stop();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject json = jsonObject.getJSONObject("response");
                        // outputOkFlag is read as a string, so only the text "true" in any letter
                        // case counts. A false reply still counts toward numConnectionsDone.
                        if (Boolean.parseBoolean(json.getString("outputOkFlag"))) {

                            // isConnected is set before the license check, so a failed license
                            // check also stops the later probes from sending requests.
                            isConnected = true;
                            webService = webServiceUrl;
                            userinit = json.getJSONObject("tBediener").getJSONArray("t-bediener").getJSONObject(0).getString("userinit");
                            userPermissions = json.getJSONObject("tBediener").getJSONArray("t-bediener").getJSONObject(0).getString("permissions");

                            licenseList = json.getJSONObject("tHtparam").getJSONArray("t-htparam");

                            // The t-htparam list must pass ProgramMethods.checkLicense for the
                            // given number. Otherwise the login stops and the button and dialog
                            // are reset.
                            if (!ProgramMethods.checkLicense(licenseList, 1073)) {
                                Toast.makeText(getApplicationContext(), "No License for this application. Please contact VHP Support for further information", Toast.LENGTH_SHORT).show();
                                loginButton.setEnabled(true);
                                progressDialog.dismiss();
                                return;
                            }

                            // The nine values vipnr1 to vipnr9 are appended in order. A missing
                            // key throws and takes the JSON error path below.
                            vipList.put(json.getInt("vipnr1"));
                            vipList.put(json.getInt("vipnr2"));
                            vipList.put(json.getInt("vipnr3"));
                            vipList.put(json.getInt("vipnr4"));
                            vipList.put(json.getInt("vipnr5"));
                            vipList.put(json.getInt("vipnr6"));
                            vipList.put(json.getInt("vipnr7"));
                            vipList.put(json.getInt("vipnr8"));
                            vipList.put(json.getInt("vipnr9"));

                            parameters = json.getJSONObject("parameters").getJSONArray("parameters");

                            userLogin();

                        }
                    } catch (JSONException e) {
                        // A malformed body shows a toast and closes the dialog. The completion is
                        // still counted below.
                        Toast.makeText(getApplicationContext(), "Error processing JSON Object on Server Response.", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                    // The counter update is posted to the main looper, so all updates to
                    // numConnectionsDone run on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            updateNumConnections();
                        }
                    });
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    requestQueue.stop();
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
                headers.put("caseType", "2");
                headers.put("uname", username);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Counts one finished validation. When the count reaches numConnections + 1 (ten) with no
     * success, the button is enabled again and a failure toast appears. Example: nine errors plus
     * one reply with outputOkFlag false make ten, and isConnected is still false, so the toast
     * shows.
     */
    private void updateNumConnections() {

        numConnectionsDone++;

        if (numConnectionsDone == numConnections + 1 && !isConnected) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loginButton.setEnabled(true);
                    progressDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "Failed To Login, Check Login Data and Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Saves the accepted session to preferences, adds this login to the history list, copies the
     * values into programProperties and opens MainTabActivity.
     */
    private void userLogin() {
        sharedPreferencesEditor.putString("ipaddress", hostText.getText().toString());
        sharedPreferencesEditor.putString("licenseNr", licenseText.getText().toString());
        sharedPreferencesEditor.putString("webService", webService);
        sharedPreferencesEditor.putBoolean("loggedIn", true);
        sharedPreferencesEditor.putBoolean("isOffline", false);
        sharedPreferencesEditor.putString("username", usernameText.getText().toString());
        sharedPreferencesEditor.putString("userinit", userinit);
        sharedPreferencesEditor.putString("userkey", userkey);
        sharedPreferencesEditor.putString("userPermissions", userPermissions);
        sharedPreferencesEditor.putString("licenseList", licenseList.toString());
        sharedPreferencesEditor.putString("vipNrList", vipList.toString());
        sharedPreferencesEditor.putBoolean("demoFlagActivated", programProperties.isDemoFlagActivated());
        sharedPreferencesEditor.putString("password", passwordText.getText().toString());
        sharedPreferencesEditor.putInt("userkeyChanged", -1);

        try {
            // A new entry marked current is passed, along with the stored history string, to
            // ProgramMethods.addCurrentLogin. The returned string replaces tesdatalogin, which the
            // host field's history icon reads.
            sharedPreferencesLoginEditor = sharedPreferencesLogin.edit();

            JSONObject loginEntry = new JSONObject();
            loginEntry.put("ipaddress", hostText.getText().toString());
            loginEntry.put("license", licenseText.getText().toString());
            loginEntry.put("username", usernameText.getText().toString());
            loginEntry.put("password", passwordText.getText().toString());
            loginEntry.put("current", true);

            sharedPreferencesLoginEditor.putString("tesdatalogin", ProgramMethods.addCurrentLogin(sharedPreferencesLogin.getString("tesdatalogin", "[]"), loginEntry));
            sharedPreferencesLoginEditor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sharedPreferencesEditor.putBoolean("firstTimeLoaded", true);
        // The session is committed synchronously before the activity is left.
        sharedPreferencesEditor.commit();

        // finish() only schedules the activity to close. The code below still runs, so
        // programProperties is updated and MainTabActivity is started afterwards.
        this.finish();

        programProperties.setUsername(usernameText.getText().toString());
        programProperties.setUserinit(userinit);
        programProperties.setIpaddress(hostText.getText().toString());
        programProperties.setLicenseNr(licenseText.getText().toString());
        programProperties.setWebService(webService);
        programProperties.setUserkey(userkey);
        programProperties.setUserPermissions(userPermissions);
        programProperties.setLoggedIn(true);
        programProperties.licenseList = licenseList;
        programProperties.vipNrList = vipList;
        programProperties.setUserkeyChanged(-1);
        // The password is cleared from the field after it has been saved to preferences and the
        // history entry.
        passwordText.setText("");

        Intent intent = new Intent(LoginActivity.this, MainTabActivity.class);
        startActivity(intent);

        // This is the same signature-setting lookup as on the offline path. If no row has nr 249,
        // curr stays 0.
        int curr = 0;
        for(int i = 0; i < parameters.length(); i++) {
            try {
                if (parameters.getJSONObject(i).getInt("nr") == 249) {
                    curr = i;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (curr < parameters.length()) {
            try {
                programProperties.signatureIsMandatory = parameters.getJSONObject(curr).getBoolean("logValue");
            } catch (JSONException e) {
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        loginButton.setEnabled(true);
        progressDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject result = new JSONObject(data.getStringExtra("datarow"));
                    hostText.setText(result.getString("ipaddress"));
                    licenseText.setText(result.getString("license"));
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
