package seldefen.com.vhpdashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import hotelserver.HotelServer;

/**
 * Shared test setup: the hotel web service stand-in (stubs/hotel-server) and the settings a login
 * leaves behind, a wait that runs the app's looper, the main tabs, menus and screens started for a
 * result. The licence check refuses against the stand-in, so online tests start behind it with the
 * settings a licensed login would have stored.
 */
public final class TestSupport {

    public static final Path DATA = Paths.get("stubs/hotel-server/data");

    private static final Map<HotelServer, Path> DATA_DIRS = new WeakHashMap<>();

    private TestSupport() {
    }

    public static HotelServer startServer() {
        return startServer(DATA);
    }

    /** The stand-in on a free port answering from dataDir (users.json and hotel.json serve the login, user key and hotel name paths). */
    public static HotelServer startServer(Path dataDir) {
        HotelServer server = HotelServer.start(0, dataDir);
        DATA_DIRS.put(server, dataDir);
        return server;
    }

    public static void storeLicensedLogin(HotelServer server) {
        storeLicensedLogin(server, "ADMIN");
    }

    /** What LoginActivity.userLogin stores after a licensed live login of the data's user, plus the hotel name and a seen showcase. */
    public static void storeLicensedLogin(HotelServer server, String username) {
        try {
            Path dir = DATA_DIRS.getOrDefault(server, DATA);
            JSONObject user = findUser(read(dir, "users.json").getJSONArray("users"), username);
            JSONObject hotel = read(dir, "hotel.json");
            String licenseNr = user.getString("licenseNr");
            String password = user.getString("password");
            prefs().edit()
                    .putString("ipaddress", "127.0.0.1")
                    .putString("licenseNr", licenseNr)
                    .putString("webService", "http://127.0.0.1:" + server.port() + "/VHPMobile0/rest/")
                    .putBoolean("loggedIn", true)
                    .putBoolean("isOffline", false)
                    .putString("username", username)
                    .putString("userinit", user.getString("userinit"))
                    .putString("userkey", LoginActivity.sha1(LoginActivity.createUserKey(licenseNr, username, password)))
                    .putString("userPermissions", user.getString("permissions"))
                    .putString("licenseList", hotel.getJSONArray("htparam").toString())
                    .putString("vipNrList", hotel.getJSONArray("vipnr").toString())
                    .putBoolean("demoFlagActivated", true)
                    .putString("password", password)
                    .putInt("userkeyChanged", -1)
                    .putBoolean("firstTimeLoaded", true)
                    .putString("hotelname", hotel.getString("hotelname"))
                    .putBoolean("isSVFirstChartRProduction", false)
                    .commit();
            storeLoginHistory("127.0.0.1", licenseNr, username, password);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user key of ADMIN / admin under licence 12345, as the login makes it. */
    public static String adminKey() throws Exception {
        return LoginActivity.sha1(LoginActivity.createUserKey("12345", "ADMIN", "admin"));
    }

    /** What the demo (offline) login stores for ADMIN / admin / licence 12345, initials and permissions from the bundled asset. */
    public static void storeDemoLogin() {
        try {
            JSONObject bediener = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/userListParameter.json")), StandardCharsets.UTF_8))
                    .getJSONObject("response").getJSONObject("tBediener").getJSONArray("t-bediener").getJSONObject(0);
            prefs().edit()
                    .putBoolean("loggedIn", true)
                    .putBoolean("isOffline", true)
                    .putBoolean("demoFlagActivated", true)
                    .putString("username", "ADMIN")
                    .putString("password", "admin")
                    .putString("licenseNr", "12345")
                    .putString("userkey", adminKey())
                    .putString("userinit", bediener.getString("userinit"))
                    .putString("userPermissions", bediener.getString("permissions"))
                    .putBoolean("isSVFirstChartRProduction", false)
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, its clock moving on with real time (so that Handler.postDelayed work such as
     * the screens' one-second user-key polls comes due), until cond holds; fails after 15 s.
     */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long start = System.currentTimeMillis(), clock = start;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            if (cond.getAsBoolean()) {
                return;
            }
            if (now - start > 15_000) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Ends a test that opened screens: runs the main looper until every request they sent has had its
     * answer or error handed to them, then stops the stand-in (if any), so that no late answer lands in
     * the next test's setup.
     */
    public static void stop(HotelServer server) {
        try {
            waitUntil("the screens' requests to end", ShadowRequestQueue.OUT::isEmpty);
        } finally {
            ShadowRequestQueue.OUT.clear();
            ShadowRequestQueue.STARTED.clear();
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Runs the main looper until every request queue the test's screens started is stopped again, its dispatcher threads ended. */
    public static void waitForQueuesToStop() {
        waitUntil("the screens' request queues to stop", ShadowRequestQueue.STARTED::isEmpty);
    }

    /** A copy of the stand-in's data folder, for a test that changes it. */
    public static Path copyOfData() throws IOException {
        Path copy = Files.createTempDirectory("hotel-data");
        try (Stream<Path> files = Files.walk(DATA)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, copy.resolve(DATA.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return copy;
    }

    public static void replaceIn(Path file, String from, String to) throws IOException {
        Files.write(file, new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    /** MainTabActivity started as LoginActivity starts it, then the tab selected. */
    public static ActivityController<MainTabActivity> openTab(int tab) {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        selectTab(controller.get(), tab);
        return controller;
    }

    public static void selectTab(MainTabActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Fragment> T fragment(MainTabActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** The chart's date label for the day `days` from the server's business date or from today. */
    public static String day(String yyyyMMdd, int days) throws Exception {
        Calendar c = Calendar.getInstance();
        if (yyyyMMdd != null) {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(yyyyMMdd));
        }
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(c.getTime());
    }

    /** Taps an item of the screen's action bar menu (its own Toolbar or the window's), as the user does. */
    public static void clickMenu(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = toolbar(activity.getWindow().getDecorView()).getMenu();
        assertNotNull(menu.findItem(id));
        menu.performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Toolbar toolbar(View v) {
        if (v instanceof Toolbar) {
            return (Toolbar) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Toolbar t = toolbar(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Opens the screen last started for a result (Robolectric keeps one list, newest first), checking that it is `screen`. */
    public static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Leaves the screen last opened with started() by its Up button (Back where it shows none) and hands its result back to `from`. */
    public static void leave(Activity from, Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        ActionBar bar = ((AppCompatActivity) screen).getSupportActionBar();
        if (bar != null && (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            shadowOf(screen).clickMenuItem(android.R.id.home);
        } else {
            screen.onBackPressed();
        }
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void storeLoginHistory(String ipaddress, String license, String username, String password) throws Exception {
        JSONObject entry = new JSONObject().put("ipaddress", ipaddress).put("license", license)
                .put("username", username).put("password", password).put("current", true);
        ApplicationProvider.<Context>getApplicationContext().getSharedPreferences("dashboardLoginPref", Context.MODE_PRIVATE)
                .edit().putString("tesdatalogin", new JSONArray().put(entry).toString()).commit();
    }

    private static JSONObject findUser(JSONArray users, String username) throws Exception {
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("username").equalsIgnoreCase(username)) {
                return users.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no user " + username + " in the stand-in's users.json");
    }

    private static JSONObject read(Path dir, String name) throws Exception {
        Path file = Files.exists(dir.resolve(name)) ? dir.resolve(name) : DATA.resolve(name);
        return new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    public static SharedPreferences prefs() {
        return ApplicationProvider.<Context>getApplicationContext().getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
    }
}
