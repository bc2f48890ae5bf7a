/*
 * Exercises the history picker that the login screen opens on a tap near the host field's right
 * edge. storeHistory writes two saved logins as a JSON array under "tesdatalogin" in the
 * "dashboardLoginPref" preferences. Each test then opens the login screen, taps with
 * tapHistoryIcon and builds LoginEditTextDetailActivity from the intent that was started. Because
 * the two screens are built separately, a picked result is handed back to the login screen by hand
 * with receiveResult.
 */
package seldefen.com.vhpdashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginHistoryTest {

    @Test
    public void withNoHistoryTheIconSaysNoRecentHistory() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapHistoryIcon(a);
        assertEquals("No recent history", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void pickingARecentLoginFillsHostAndLicence() throws Exception {
        storeHistory();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapHistoryIcon(a);
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        LoginEditTextDetailActivity d = Robolectric.buildActivity(LoginEditTextDetailActivity.class, picker.intent).setup().get();
        RecyclerView rows = d.findViewById(R.id.recyclerview_login_detail);
        assertEquals("License    : 12345", ((TextView) rows.getChildAt(1).findViewById(R.id.textview_subtitle)).getText().toString());
        rows.getChildAt(1).performClick();
        assertTrue(d.isFinishing());
        // Returns the picker's result code and intent to the login screen, which then fills host
        // and licence from them.
        shadowOf(a).receiveResult(picker.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals("127.0.0.1", ((EditText) a.findViewById(R.id.hostText)).getText().toString());
        assertEquals("12345", ((EditText) a.findViewById(R.id.licenseText)).getText().toString());
    }

    @Test
    public void deletingARecentLoginAsksFirstAndRemovesIt() throws Exception {
        storeHistory();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapHistoryIcon(a);
        LoginEditTextDetailActivity d = Robolectric.buildActivity(LoginEditTextDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView rows = d.findViewById(R.id.recyclerview_login_detail);
        rows.getChildAt(0).findViewById(R.id.imageview_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete this record history?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Checked before confirming, to show that the question alone removes nothing from the
        // stored array.
        assertEquals(2, history().length());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm click run before the adapter and preferences are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("127.0.0.1", history().getJSONObject(0).getString("ipaddress"));
    }

    @Test
    public void aPickerOpenedTwiceByADoubleTapStillPicksInTheFirst() throws Exception {
        storeHistory();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tapHistoryIcon(a);
        // A second tap opens a second picker; both started intents are queued and taken in order
        // below.
        tapHistoryIcon(a);
        LoginEditTextDetailActivity first = Robolectric.buildActivity(LoginEditTextDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        LoginEditTextDetailActivity second = Robolectric.buildActivity(LoginEditTextDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // Leaving the second picker with back must not stop the first from returning a pick.
        second.onBackPressed();

        ((RecyclerView) first.findViewById(R.id.recyclerview_login_detail)).getChildAt(1).performClick();

        assertTrue(first.isFinishing());
    }

    private static void tapHistoryIcon(LoginActivity a) {
        EditText host = a.findViewById(R.id.hostText);
        // Two pixels inside the right edge, halfway down; a down and an up at one point form one
        // tap.
        float x = host.getWidth() - 2, y = host.getHeight() / 2f;
        host.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        host.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static SharedPreferences loginPrefs() {
        return ApplicationProvider.<Context>getApplicationContext().getSharedPreferences("dashboardLoginPref", Context.MODE_PRIVATE);
    }

    private static void storeHistory() throws Exception {
        JSONArray entries = new JSONArray()
                .put(new JSONObject().put("ipaddress", "10.0.0.9").put("license", "777").put("username", "ADMIN").put("password", "x").put("current", false))
                .put(new JSONObject().put("ipaddress", "127.0.0.1").put("license", "12345").put("username", "ADMIN").put("password", "admin").put("current", true));
        // Written with commit so the history is stored before the login screen is built.
        loginPrefs().edit().putString("tesdatalogin", entries.toString()).commit();
    }

    private static JSONArray history() throws Exception {
        // Reads back what the picker left stored, so the tests can check deletions.
        return new JSONArray(loginPrefs().getString("tesdatalogin", ""));
    }
}
