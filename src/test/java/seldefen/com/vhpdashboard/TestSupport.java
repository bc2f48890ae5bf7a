package seldefen.com.vhpdashboard;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import hotelserver.HotelServer;

/**
 * Shared test setup: the hotel web service stand-in (stubs/hotel-server) and the settings a login
 * leaves behind. The licence check refuses against the stand-in, so online tests start behind it
 * with the settings a licensed login would have stored.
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
                    .putString("userkey", LoginActivity.sha1(LoginActivity.createUserKey("12345", "ADMIN", "admin")))
                    .putString("userinit", bediener.getString("userinit"))
                    .putString("userPermissions", bediener.getString("permissions"))
                    .putBoolean("isSVFirstChartRProduction", false)
                    .commit();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Idles the main looper (10 ms sleeps between rounds) until cond holds; fails after 15 s. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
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

    private static SharedPreferences prefs() {
        return ApplicationProvider.<Context>getApplicationContext().getSharedPreferences("dashboardPref", Context.MODE_PRIVATE);
    }
}
