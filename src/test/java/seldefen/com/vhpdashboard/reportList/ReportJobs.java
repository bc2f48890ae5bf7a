package seldefen.com.vhpdashboard.reportList;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldefen.com.vhpdashboard.TestSupport.waitUntil;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import hotelserver.HotelServer;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;

/**
 * The jobs every table report shares, each opened as the report list opens it: its table from the
 * stand-in and from its bundled data, its options screen opened on the current values and left into
 * a reload with the chosen values as request headers, Refresh, and an answer without its list.
 * Subclasses name the screens (ParameterizedRobolectricTestRunner). Below them, the steps every
 * report test shares.
 */
public abstract class ReportJobs {

    /** One report screen and what its jobs show. */
    public static final class Screen {
        public final Class<? extends Activity> report;
        public final Class<? extends Activity> options;
        public final String path;
        public final String online;
        public final String demo;
        public final Consumer<Activity> choose;
        public final String[] headers;
        private String reloaded;
        private String[] order = {};

        /**
         * online/demo: a text the table shows from the stand-in / the asset; choose: picks values on the
         * options screen; headers: "name=value" the reload then sends.
         */
        public Screen(Class<? extends Activity> report, Class<? extends Activity> options, String path, String online, String demo,
                      Consumer<Activity> choose, String... headers) {
            this.report = report;
            this.options = options;
            this.path = path;
            this.online = online;
            this.demo = demo;
            this.choose = choose;
            this.headers = headers;
            this.reloaded = online;
        }

        /** The reloaded table shows text (instead of the online one). */
        public Screen reloads(String text) {
            reloaded = text;
            return this;
        }

        /** The demo table shows these texts in this order. */
        public Screen inOrder(String... texts) {
            order = texts;
            return this;
        }

        @Override
        public String toString() {
            return report.getSimpleName();
        }
    }

    protected final Screen s;
    protected Recorder recorder;

    protected ReportJobs(Screen screen) {
        s = screen;
    }

    @After
    public void stop() {
        if (recorder != null) recorder.stop();
        TestSupport.stop(null);
    }

    protected Activity open() {
        return open(s.report);
    }

    @Test
    public void showsTheBundledTableInDemo() {
        TestSupport.storeDemoLogin();
        Activity a = open();
        waitUntil("the demo table", () -> table(a).contains(s.demo));
        ViewGroup bar = a.findViewById(R.id.toolbar_tableview);
        for (int i = 0; i < bar.getChildCount(); i++) { // the toolbar's own title (the app's name) is transparent
            if (bar.getChildAt(i) instanceof TextView) {
                assertEquals(0, Color.alpha(((TextView) bar.getChildAt(i)).getCurrentTextColor()));
            }
        }
        String rows = table(a);
        for (int i = 1; i < s.order.length; i++) {
            int before = rows.indexOf(s.order[i - 1]);
            assertTrue(s.order[i - 1] + " before " + s.order[i] + " in " + rows, before >= 0 && before < rows.indexOf(s.order[i]));
        }
    }

    @Test
    public void optionsReloadWithTheChosenValues() throws Exception {
        recorder = new Recorder();
        Activity a = open();
        waitUntil("the table", () -> table(a).contains(s.online));
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        TestSupport.clickMenu(a, R.id.menu_item_option);
        Activity o = TestSupport.started(a, s.options);
        View content = o.findViewById(android.R.id.content);
        for (String date : subtitle(a).split(" - ")) { // a day of the subtitle is shown; for a month or none, today is there, shown or not
            assertTrue(date + " on the options screen", date.length() == today.length() ? shown(content).contains(date) : texts(content, true).contains(today));
        }
        s.choose.accept(o);
        TestSupport.leave(a, o);
        waitUntil("the reload with " + String.join(", ", s.headers), () -> recorder.unsent(s.path, s.headers).isEmpty() && table(a).contains(s.reloaded));
    }

    @Test
    public void showsTheStandInTableAndRefreshReloadsIt() throws Exception {
        recorder = new Recorder();
        Activity a = open();
        waitUntil("the table", () -> table(a).contains(s.online));
        assertEquals(View.GONE, a.findViewById(R.id.textView_no_data).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        int before = recorder.requests(s.path);
        TestSupport.clickMenu(a, R.id.menu_item_option_refresh);
        waitUntil("the reload", () -> recorder.requests(s.path) > before && table(a).contains(s.online));
        TestSupport.waitForQueuesToStop();
    }

    @Test
    public void anAnswerWithoutItsListKeepsTheNoDataText() throws Exception {
        recorder = new Recorder(dataWith(s.path, "{\"response\":{}}"));
        Activity a = open();
        waitUntil("the request", () -> recorder.requests(s.path) > 0);
        waitUntil("its answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView_no_data).getVisibility());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.tableview).getVisibility());
    }

    /** Opens a report the way ReportListFragment does (a plain Intent). */
    public static <T extends Activity> T open(Class<T> report) {
        return Robolectric.buildActivity(report, new Intent(ApplicationProvider.getApplicationContext(), report)).setup().get();
    }

    /** The texts of every shown TextView under v, joined by "|". */
    public static String shown(View v) {
        return texts(v, false);
    }

    /** The texts of the TextViews under v, shown ones or (all) every one, joined by "|". */
    private static String texts(View v, boolean all) {
        if (!all && v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i), all));
        }
        return out.toString();
    }

    public static String table(Activity a) {
        return shown(a.findViewById(R.id.tableview));
    }

    /** Opens a report as the report list does and waits for its table. */
    public static <T extends Activity> T openTable(Class<T> report) {
        T activity = open(report);
        waitForTable(activity);
        return activity;
    }

    /** Lets the user-key poll and the answer come until the table shows in place of the no-data text. */
    public static void waitForTable(Activity report) {
        waitUntil("the table of " + report.getClass().getSimpleName(), () -> report.findViewById(R.id.tableview).getVisibility() == View.VISIBLE
                && report.findViewById(R.id.textView_no_data).getVisibility() == View.GONE);
    }

    /** Checks that the table shows each text (corner, header, row header or cell). */
    public static void assertShows(Activity report, String... texts) {
        for (String text : texts) {
            assertThat(table(report), containsString(text + "|"));
        }
    }

    /** Taps Options, lets choose work on the options screen the report starts, leaves it and waits for the reloaded table. */
    public static <T extends Activity> T options(Activity report, Class<T> screen, Consumer<T> choose) {
        TestSupport.clickMenu(report, R.id.menu_item_option);
        T options = TestSupport.started(report, screen);
        choose.accept(options);
        TestSupport.leave(report, options);
        assertEquals(View.INVISIBLE, report.findViewById(R.id.tableview).getVisibility());
        waitForTable(report);
        return options;
    }

    public static String subtitle(Activity report) {
        return ((TextView) report.findViewById(R.id.textView_subtitle_dialog_tableview)).getText().toString();
    }

    public static void click(Activity o, int id) {
        o.findViewById(id).performClick();
    }

    /** Taps a date row and picks the day (month 1-12) with its date picker's OK button. */
    public static void pickDate(View row, int year, int month, int day) {
        row.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A copy of the stand-in's data in which path answers body (with body null: has no answer). */
    public static Path dataWith(String path, String body) throws IOException {
        Path data = TestSupport.copyOfData(), file = data.resolve(path + ".json");
        if (body == null) {
            Files.delete(file);
        } else {
            Files.write(file, body.getBytes(StandardCharsets.UTF_8));
        }
        return data;
    }

    /**
     * The hotel-server stand-in behind a pass-through that keeps each path's last request headers;
     * the stored licensed login points at the pass-through.
     */
    public static final class Recorder {
        private final HotelServer server;
        private final Map<String, Headers> last = new ConcurrentHashMap<>();
        private final Map<String, Integer> count = new ConcurrentHashMap<>();
        private final Map<String, CountDownLatch> held = new ConcurrentHashMap<>();
        private final HttpServer http;

        public Recorder() throws IOException {
            this(TestSupport.DATA);
        }

        public Recorder(Path data) throws IOException {
            server = TestSupport.startServer(data);
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath().replaceFirst("^/VHPMobile[0-9]/rest/", "");
                last.put(path, exchange.getRequestHeaders());
                count.merge(path, 1, Integer::sum);
                try {
                    held.getOrDefault(path, new CountDownLatch(0)).await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + exchange.getRequestURI()).openConnection();
                exchange.getRequestHeaders().forEach((k, v) -> c.setRequestProperty(k, v.get(0)));
                int code = c.getResponseCode();
                byte[] body;
                try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                    body = in.readAllBytes();
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(code, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            http.start();
            TestSupport.storeLicensedLogin(server);
            TestSupport.prefs().edit().putString("webService", "http://127.0.0.1:" + http.getAddress().getPort() + "/VHPMobile0/rest/").commit();
        }

        /** The header of the last request for path (e.g. "Report/FrontOffice/VIPList"), null if none. */
        public String header(String path, String name) {
            Headers h = last.get(path);
            return h == null ? null : h.getFirst(name);
        }

        /** Those of the "name=value" headers that the last request for path did not send, each with what it sent. */
        public List<String> unsent(String path, String... headers) {
            List<String> out = new ArrayList<>();
            for (String h : headers) {
                String[] kv = h.split("=", 2);
                if (!kv[1].equals(header(path, kv[0]))) out.add(h + " (sent " + header(path, kv[0]) + ")");
            }
            return out;
        }

        public int requests(String path) {
            return count.getOrDefault(path, 0);
        }

        /** Keeps the answers to path back (their requests counted, in flight) until release(path). */
        public void hold(String path) {
            held.put(path, new CountDownLatch(1));
        }

        public void release(String path) {
            held.remove(path).countDown();
        }

        public void stop() {
            TestSupport.stop(server);
            http.stop(0);
        }
    }
}
