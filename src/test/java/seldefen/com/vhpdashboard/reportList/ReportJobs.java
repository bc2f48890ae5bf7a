package seldefen.com.vhpdashboard.reportList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldefen.com.vhpdashboard.reportList.ReportTestSupport.await;
import static seldefen.com.vhpdashboard.reportList.ReportTestSupport.clickMenu;
import static seldefen.com.vhpdashboard.reportList.ReportTestSupport.shown;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Consumer;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;

/**
 * The jobs every table report shares, each opened as the report list opens it: its table from the
 * stand-in and from its bundled data, its options screen opened on the current values and confirmed
 * into a reload with the chosen values as request headers, Refresh, and an answer without its list.
 * Subclasses name the screens (ParameterizedRobolectricTestRunner).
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
        }

        @Override
        public String toString() {
            return report.getSimpleName();
        }
    }

    protected final Screen s;
    protected ReportTestSupport.Recorder recorder;

    protected ReportJobs(Screen screen) {
        s = screen;
    }

    @After
    public void stop() {
        if (recorder != null) recorder.stop();
    }

    protected Activity open() {
        return Robolectric.buildActivity(s.report, new Intent(ApplicationProvider.getApplicationContext(), s.report)).setup().get();
    }

    protected static String table(Activity a) {
        return shown(a.findViewById(R.id.tableview));
    }

    @Test
    public void showsTheBundledTableInDemo() {
        TestSupport.storeDemoLogin();
        Activity a = open();
        await("the demo table", () -> table(a).contains(s.demo));
    }

    @Test
    public void optionsReloadWithTheChosenValues() throws Exception {
        recorder = new ReportTestSupport.Recorder();
        Activity a = open();
        await("the table", () -> table(a).contains(s.online));
        clickMenu(a, R.id.menu_item_option);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(s.options.getName(), started.getComponent().getClassName());
        Activity o = Robolectric.buildActivity(s.options, started).setup().get();
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        assertTrue("today on the options screen", texts(o.findViewById(android.R.id.content)).contains(today));
        s.choose.accept(o);
        shadowOf(Looper.getMainLooper()).idle();
        o.onBackPressed();
        assertTrue(o.isFinishing());
        shadowOf(a).receiveResult(started, shadowOf(o).getResultCode(), shadowOf(o).getResultIntent());
        await("the reload with " + String.join(", ", s.headers), () -> sentChosen() && table(a).contains(s.online));
    }

    private boolean sentChosen() {
        for (String h : s.headers) {
            String[] kv = h.split("=", 2);
            if (!kv[1].equals(recorder.header(s.path, kv[0]))) return false;
        }
        return true;
    }

    @Test
    public void showsTheStandInTableAndRefreshReloadsIt() throws Exception {
        recorder = new ReportTestSupport.Recorder();
        Activity a = open();
        await("the table", () -> table(a).contains(s.online));
        assertEquals(View.GONE, a.findViewById(R.id.textView_no_data).getVisibility());
        int before = recorder.requests(s.path);
        clickMenu(a, R.id.menu_item_option_refresh);
        await("the reload", () -> recorder.requests(s.path) > before && table(a).contains(s.online));
    }

    @Test
    public void anAnswerWithoutItsListKeepsTheNoDataText() throws Exception {
        Path data = Files.createTempDirectory("rep");
        for (String f : new String[] {"users.json", "hotel.json", "Common/getDepartmentList.json"}) {
            Files.createDirectories(data.resolve(f).getParent());
            Files.copy(TestSupport.DATA.resolve(f), data.resolve(f));
        }
        Files.createDirectories(data.resolve(s.path).getParent());
        Files.write(data.resolve(s.path + ".json"), "{\"response\":{}}".getBytes(StandardCharsets.UTF_8));
        recorder = new ReportTestSupport.Recorder(data);
        Activity a = open();
        await("the request", () -> recorder.requests(s.path) > 0);
        long end = System.currentTimeMillis() + 500;
        await("its answer", () -> System.currentTimeMillis() > end);
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView_no_data).getVisibility());
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.tableview).getVisibility());
    }

    /** Every text under root, shown or not, joined by "|". */
    protected static String texts(View v) {
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    protected static void click(Activity o, int id) {
        o.findViewById(id).performClick();
    }

    /** Taps the date row and picks the day (month 1-12) on its date picker. */
    protected static void pickDate(Activity o, int row, int year, int month, int day) {
        ReportScreens.pickDate(o.findViewById(row), year, month - 1, day);
    }
}
