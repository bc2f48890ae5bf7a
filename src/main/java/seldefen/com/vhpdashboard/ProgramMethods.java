/*
 * Static helpers with no shared state. They filter and sort org.json arrays of objects, read
 * licence flags and per-menu access digits, and build onboarding overlays, dialogs and toasts.
 * getOverflowMenuButton runs a chain: findActionBar, then findToolbar when the action bar id
 * yields no view, then a depth-first findOverflowMenuButton over the result. handleSSLHandshake
 * replaces process-wide HttpsURLConnection defaults, so it only affects connections opened after
 * it runs. addCurrentLogin rewrites a serialized login history, and round does float rounding.
 */
package seldefen.com.vhpdashboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.wooplr.spotlight.SpotlightView;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramMethods {



    public static JSONArray filterJSONArray (JSONArray jsonArrayParam, String fields, String searchText, boolean exactMatch) throws JSONException {


        JSONArray jsonArrayHandler = new JSONArray();
        // Only one pass of double-space replacement is made, so three spaces leave an empty token
        // after the split; an empty word is contained in every string, so it matches any object
        // that has one of the fields.
        String searchTextLowerCase = searchText.toLowerCase().trim().replace("  ", " ");

        String[] searchWords = searchTextLowerCase.split(" ");
        String[] fieldsArray = fields.toLowerCase().trim().replace("  ", " ").split(" ");

        // An empty or blank search returns the input array object itself rather than a copy.
        if (!searchTextLowerCase.isEmpty()){

            boolean elementMatch = false;
            boolean exactMatchElement = false;
            for (int x = 0; x < jsonArrayParam.length(); x++) {

                // In word mode every search word must appear, case-insensitively, in at least one
                // listed field. In exact mode the whole normalized text must equal one field's
                // lowercased value.
                if (exactMatch == false){

                    // every search word has to be found in at least one of the fields
                    for (int z = 0; z < searchWords.length; z++) {

                        elementMatch = false;

                        for (int y = 0; y < fieldsArray.length; y++) {
                            try {

                                // A field that is absent from the object throws here; the catch
                                // treats that field as a non-match and moves on to the next field.
                                if (jsonArrayParam.getJSONObject(x).getString(fieldsArray[y]).toLowerCase().contains(searchWords[z])) {
                                    elementMatch = true;
                                    break;
                                }
                            } catch (JSONException e) {
                            }
                        }

                        // Stopping at the first unmatched word leaves elementMatch false, so
                        // elementMatch ends true only when every word matched. For example, "red
                        // car" against {name:"Red Car"} keeps it, while "red bus" drops it.
                        if (!elementMatch){
                            break;
                        }



                    }
                } else {
                    for (int y = 0; y < fieldsArray.length; y++) {
                        try {
                            if (jsonArrayParam.getJSONObject(x).getString(fieldsArray[y]).toLowerCase().equals(searchTextLowerCase.toLowerCase())) {
                                exactMatchElement = true;
                                break;
                            }
                        } catch (JSONException e) {
                        }
                    }
                }

                // Each flag is reset after use because both flags are declared outside the element
                // loop and would otherwise carry over to the next element.
                if (elementMatch){
                    jsonArrayHandler.put(jsonArrayParam.getJSONObject(x));
                    elementMatch = false;
                }

                if (exactMatchElement){
                    jsonArrayHandler.put(jsonArrayParam.getJSONObject(x));
                    exactMatchElement = false;
                }


            }
            return jsonArrayHandler;
        } else {
            return jsonArrayParam;
        }
    } // END Method filterJSONArray






    /**
     * Returns the flogical value of the first entry whose paramnr equals PARAMNR, and false when
     * no entry matches. An entry whose paramnr can't be read is skipped; if the matching entry's
     * flogical can't be read, the result stays false and the scan continues.
     */
    public static Boolean checkLicense (JSONArray jsonArraySystemInfo, int PARAMNR){

        boolean licence = false;
        JSONObject jsonObjectHandler;

        for (int i = 0; i < jsonArraySystemInfo.length(); i++){

            try {
                jsonObjectHandler = jsonArraySystemInfo.getJSONObject(i);
                if (PARAMNR == jsonObjectHandler.getInt("paramnr") ) {
                    licence = jsonObjectHandler.getBoolean("flogical");
                    break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }



        return licence;

    }











    public static JSONArray sortJsonArray (JSONArray jsonArray, final String key, final boolean ReverseFlag){

        List<JSONObject> jsonValues = new ArrayList<JSONObject>();
        // Elements that are not JSON objects are dropped from the result, after their stack trace
        // is printed.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jsonValues.add(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort( jsonValues, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b)
            {
                String valA = null;
                String valB = null;

                try {
                    valA = a.getString(key);
                    valB = b.getString(key);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                if (ReverseFlag == false){
                    // Values compare as strings, lexicographically, so "10" sorts before "9". Use
                    // sortIntegerJsonArray for numeric keys.
                    return valA.compareTo(valB);
                }else{
                    return  valB.compareTo(valA);
                }

            }
        });

        return new JSONArray(jsonValues);

    }







    public static JSONArray sortIntegerJsonArray (JSONArray jsonArray, final String key, final boolean ReverseFlag){

        List<JSONObject> jsonValues = new ArrayList<JSONObject>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                jsonValues.add(jsonArray.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Collections.sort( jsonValues, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b)
            {
                // If reading a's key fails, both values stay 0 and the pair compares as equal. If
                // only b's read fails, b's value counts as 0.
                int valA = 0;
                int valB = 0;

                try {
                    valA = a.getInt(key);
                    valB = b.getInt(key);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                if (ReverseFlag == false){
                    return valA - valB;
                }else{
                    return  valB - valA;
                }

            }
        });

        return new JSONArray(jsonValues);

    }










    /**
     * Keeps the objects whose fieldName value equals fieldValue by equals(), so the value's type
     * must agree; for example, a stored Integer 5 does not equal the String "5". Objects lacking
     * the field are skipped.
     */
    public static JSONArray filterJSONArrayWithAField (JSONArray jsonArrayParam, String fieldName, Object fieldValue) {



        JSONArray jsonArrayHandler = new JSONArray();
        JSONObject jsonObjectHandler;


            for (int x = 0; x < jsonArrayParam.length(); x++) {
                try {
                    jsonObjectHandler = jsonArrayParam.getJSONObject(x);
                    if (jsonObjectHandler.get(fieldName).equals(fieldValue)) {
                        jsonArrayHandler.put(jsonObjectHandler);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonArrayHandler;

    }


    public static ShowcaseView showCaseView(Context context, int viewID, String title, String description) {

        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        ViewTarget target = new ViewTarget(viewID, ((Activity) context));
        ShowcaseView sv = new ShowcaseView.Builder((Activity) context)
                .setTarget(target)
                .withMaterialShowcase()
                .setContentTitle(title)
                .setContentText(description)
                .setStyle(R.style.CustomShowcaseTheme)
                .build();

        return sv;
    }

    public static SpotlightView spotlightView (Activity activity, View view, String title, String description, String id){

        SpotlightView spotlightView;
        // Builds and immediately shows the overlay around view. The caller's id is handed to the
        // library as the usage id for this spotlight.
        spotlightView = new SpotlightView.Builder(activity)
                .introAnimationDuration(400)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.parseColor("#ffffff"))
                .headingTvSize(20)
                .headingTvText(title)
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(description)
                .maskColor(Color.parseColor("#dc000000"))
                .target(view)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId(id) //UNIQUE ID
                .show();


        return spotlightView;
    }



    /**
     * Returns null when neither an action bar nor a toolbar is found, or when the bar holds no
     * overflow button.
     */
    public static ImageView getOverflowMenuButton(Activity activity) {
        return findOverflowMenuButton(activity, findActionBar(activity));
    }

    /**
     * Depth-first search that returns the first ImageView that either has the simple class name
     * OverflowMenuButton or is an ActionMenuChildView. Nested view groups are searched before
     * later siblings.
     */
    static ImageView findOverflowMenuButton(Activity activity, ViewGroup actionbar) {



        if (actionbar == null)
            return null;

        int childCount = actionbar.getChildCount();
        for (int i = 0; i < childCount; i++) {

            View child = actionbar.getChildAt(i);

            if (child instanceof ImageView) {
                if (child.getClass().getSimpleName().equals("OverflowMenuButton")
                        || child instanceof ActionMenuView.ActionMenuChildView) {
                    return (ImageView) child;
                }
            } else if (child instanceof ViewGroup) {
                ImageView v = findOverflowMenuButton(activity, (ViewGroup) child);
                if (v != null)
                    return v;
            }
        }

        return null;
    }

    static ViewGroup findActionBar(Activity activity) {
        final String ACTION_BAR = "action_bar";

        ViewGroup actionbar = null;
        try {
            // getIdentifier returns 0 when the platform has no "action_bar" id, and the ternary
            // then leaves actionbar null.
            int actionbar_id = activity.getResources().getIdentifier(ACTION_BAR, "id", "android");
            actionbar = actionbar_id != 0 ? (ViewGroup) activity.findViewById(actionbar_id) : actionbar;
            // In some cases we could not find the actionbar by the id
            // return the toolbar instead
            if (null == actionbar)
                return findToolbar((ViewGroup) (activity.findViewById(android.R.id.content)).getRootView());
        } catch (Exception e) {
            // Any failure is printed and yields whatever actionbar held at that point, usually
            // null.
            e.printStackTrace();
        }
        return actionbar;
    }

    static ViewGroup findToolbar(ViewGroup view) {
        ViewGroup tool = null;
        int childCount = view.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = view.getChildAt(i);
            // The getClass() test matches only the exact androidx Toolbar class, not its
            // subclasses. The platform toolbar is matched by its fully qualified name.
            if (child.getClass() == Toolbar.class
                    || child.getClass().getName().equals("android.widget.Toolbar")) {
                tool = (ViewGroup) child;
            } else if (child instanceof ViewGroup)
                tool = findToolbar((ViewGroup) child);
            // Ends the scan as soon as a toolbar is found, so a later sibling's failed search
            // can't overwrite it with null.
            if (null != tool)
                break;
        }
        return tool;
    }




    /**
     * accessCode holds one digit per menu position, and position p reads character p-1. For
     * example, with code "302" and menuPosition 2 the digit is 0, so accessRequest 1 is refused. A
     * position of 0 or less is always granted.
     */
    public static boolean userHasAccess (int menuPosition, int accessRequest, String accessCode, boolean withToast, Context context ){

        boolean userHasAccess = true;

        if (menuPosition > 0){


            // A non-digit character throws NumberFormatException, and a position past the end of
            // the code throws StringIndexOutOfBoundsException.
            int access = Integer.valueOf(String.valueOf(accessCode.charAt(menuPosition -1 )));

            if (access < accessRequest && withToast == true){
                // The position and request are joined as text, so position 2 with request 1 shows
                // "21".
                Toast.makeText(context, "No Access Right \nAccess Code = " + menuPosition + accessRequest, Toast.LENGTH_LONG).show();

            }
            if (access < accessRequest){
                userHasAccess = false;
            }

        }
        return userHasAccess;

    }





    public static void showDialog (Context menuActivity, String title, String message, DialogInterface.OnClickListener onClickListener){

            // The OK button runs onClickListener, while Cancel has no listener and only dismisses
            // the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(menuActivity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("OK", onClickListener);
            builder.setNegativeButton("Cancel", null);
            builder.show();
    }



    public static void handleSSLHandshake() {
        try {
            // Initialising with a null KeyStore loads the platform's default trust store, and the
            // wrapper below forwards every check to it.
            TrustManagerFactory platformTrust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            platformTrust.init((KeyStore) null);
            final X509TrustManager platform = (X509TrustManager) platformTrust.getTrustManagers()[0];
            // The current default verifier is captured before it is replaced, so the new verifier
            // delegates to it instead of calling itself.
            final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {
                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return platform.getAcceptedIssuers();
                }

                @Override
                public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    platform.checkClientTrusted(certs, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
                    platform.checkServerTrusted(certs, authType);
                }
            } };

            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new SecureRandom());
            // These defaults apply to every HttpsURLConnection created afterwards in the process.
            // If an exception occurs earlier, the previous defaults stay in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String arg0, SSLSession arg1) {
                    return platformVerifier.verify(arg0, arg1);
                }
            });
        } catch (Exception ignored) {
            ignored.printStackTrace();

        }
    }




    public static boolean checkUserValid(String currentUser, String accessCodeUser) {

        // The comparison ignores case, so "Admin" and "admin" are treated as the same user.
        if (currentUser.toLowerCase().equals(accessCodeUser.toLowerCase())){
            return true;
        }
        return false;
    }



    /**
     * Values 0, 1 and 2 pass through unchanged, and anything else, negative numbers included,
     * becomes 3.
     */
    public static int checkFlagRequest (int value) {
        if (value == 0 ){
            return 0;
        } else if (value == 1){
            return 1;
        } else if (value == 2){
            return 2;
        } else {
            return 3;
        }
    }

    public static int round(float number){

        // Adding 0.5 and then truncating rounds up from the half. For example, 2.4 becomes 2.9 and
        // then 2, and 2.6 becomes 3.1 and then 3.
        float rounded = 0.5f + number;

        int i = (int) rounded;

        // exact half values are truncated instead of rounded up
        if ( ((rounded - i)%2) == 0)
            i = (int) number;

        return i;

    }


    /** The login history with entry as the current login: an older entry of its host and licence goes, the others are no longer current. */
    public static String addCurrentLogin(String history, JSONObject entry) throws JSONException {
        // history must be a serialized JSON array; otherwise the JSONException reaches the caller.
        JSONArray logins = new JSONArray(history);
        // Walking backwards lets remove(i) run without shifting the indices still to be visited.
        for (int i = logins.length() - 1; i >= 0; i--) {
            if (logins.getJSONObject(i).getString("ipaddress").equals(entry.getString("ipaddress")) && logins.getJSONObject(i).getString("license").equals(entry.getString("license")))
                logins.remove(i);
            else
                logins.getJSONObject(i).put("current", false);
        }
        // The entry is appended last, exactly as given, since this method never sets its current
        // flag. For example, [{A,L1},{B,L1}] plus {A,L1} becomes [{B,L1,current:false},{A,L1}].
        return logins.put(entry).toString();
    }
}
