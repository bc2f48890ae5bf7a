package seldefen.com.vhpdashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import hotelserver.HotelServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The toast the full entry test waits for once the server has answered and the licence check
     * refuses.
     */
    private static final String NO_LICENCE = "No License for this application. Please contact VHP Support for further information";

    @After
    public void endRequests() {
        TestSupport.stop(null);
    }

    @Test
    public void eachEmptyFieldIsRefusedWithItsOwnMessage() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String[] messages = {"Insert the Server IP Address.", "Insert the Hotel License Number.",
                "Username cannot be blank or empty", "Please insert your password."};
        int[] fields = {R.id.hostText, R.id.licenseText, R.id.usernameText};
        String[] values = {"127.0.0.1", "12345", "ADMIN"};
        for (int i = 0; i < messages.length; i++) {
            a.findViewById(R.id.loginButton).performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            if (i < fields.length) {
                ((EditText) a.findViewById(fields[i])).setText(values[i]);
            }
        }
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // The login builds http://<host>:8080/VHPMobile<N>/rest/: the stand-in must listen on 8080.
    @Test
    public void fullEntryProbesTheServerAndEndsAtTheLicenceCheck() {
        HotelServer server = HotelServer.start(8080, TestSupport.DATA);
        try {
            LoginActivity a = typeAndLogin("ADMIN", "admin");
            awaitToast(NO_LICENCE);
            // The licence refusal keeps the user on the login screen.
            assertNull(shadowOf(a).getNextStartedActivity());
            TestSupport.waitForQueuesToStop();
        } finally {
            TestSupport.stop(server);
        }
    }

    // A server that redirects the probe to https: the login sweeps https once and probes no further http endpoint.
    @Test
    public void aRedirectedProbeIsNotAlsoRetriedOnTheNextEndpoint() throws Exception {
        // The handler runs on the server's own thread while the test thread reads the list, so a
        // thread-safe list records the paths.
        List<String> probed = new CopyOnWriteArrayList<>();
        HttpServer redirecting = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        redirecting.createContext("/", exchange -> {
            probed.add(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Location", "https://127.0.0.1:8443" + exchange.getRequestURI().getPath());
            // A 302 with length -1 sends the Location header and no body.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        redirecting.start();
        try {
            typeAndLogin("ADMIN", "admin");
            awaitToast("Failed To Login, Check Login Data and Internet Connection"); // no https server answers the sweep
            // Exactly one http path may be recorded: the first endpoint's parameter probe. A
            // second probe after the redirect would add a second entry and fail this equality.
            assertEquals(Collections.singletonList("/VHPMobile0/rest/Validation/getUserListParameter"), probed);
        } finally {
            TestSupport.stop(null);
            redirecting.stop(0);
        }
    }

    @Test
    public void wrongPasswordEndsInFailedToLogin() {
        HotelServer server = HotelServer.start(8080, TestSupport.DATA);
        try {
            LoginActivity a = typeAndLogin("ADMIN", "wrong");
            awaitToast("Failed To Login, Check Login Data and Internet Connection");
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            TestSupport.stop(server);
        }
    }

    @Test
    public void tripleTapDemoThenLoginOpensTheMainTabsOnBundledData() throws Exception {
        SharedPreferences prefs = TestSupport.prefs();
        // Written with commit, which stores the flag synchronously before the activity is built.
        prefs.edit().putBoolean("demoFlagActivated", true).commit();
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07b6e58"); // as a device has
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View background = a.findViewById(R.id.main_content);
        // Three down/up pairs on the background make the triple tap that opens the mode dialog.
        for (int i = 0; i < 3; i++) {
            background.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            background.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        AlertDialog mode = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Application Mode", ((TextView) mode.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        mode.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Demo"
        // Runs the work that the dialog click posted to the main looper, before the fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.licenseText)).setText("12345");
        ((EditText) a.findViewById(R.id.usernameText)).setText("ADMIN");
        ((EditText) a.findViewById(R.id.passwordText)).setText("admin");
        // No host is typed: this login runs on the bundled data, as the asserts that follow show.
        a.findViewById(R.id.loginButton).performClick();

        assertNull(ShadowToast.getTextOfLatestToast()); // the bundled parameters are read without error
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("01", new ProgramProperties(prefs).getUserinit());
        assertEquals(TestSupport.adminKey(), prefs.getString("userkey", null)); // as TestSupport.storeDemoLogin

        // Built from the intent the login started, with the preferences written above still in
        // place.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
        TextView room = main.findViewById(R.id.textview_room);
        TestSupport.waitUntil("today's room revenue from the bundled data", () -> room.getText().length() > 0); // after the key check
        assertNull(shadowOf(main).getNextStartedActivity()); // no forced logout: the stored key matches
    }

    private static LoginActivity typeAndLogin(String username, String password) {
        // Builds a fresh login screen, fills all four fields with the loopback host and licence
        // 12345, and clicks once without waiting; callers then wait for the toast that ends the
        // attempt.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.hostText)).setText("127.0.0.1");
        ((EditText) a.findViewById(R.id.licenseText)).setText("12345");
        ((EditText) a.findViewById(R.id.usernameText)).setText(username);
        ((EditText) a.findViewById(R.id.passwordText)).setText(password);
        a.findViewById(R.id.loginButton).performClick();
        return a;
    }

    private static void awaitToast(String text) {
        // Polls through TestSupport.waitUntil until the latest toast equals the text; the label
        // names what is awaited.
        TestSupport.waitUntil("toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
