/*
 * Checks the turnover tab of MainTabActivity: its range buttons, the department legend, the
 * accumulative view, reloading, hotels with many departments, held requests and demo mode.
 * openOnline starts a HotelServer on stock or copied data and stores a login, and openLoaded opens
 * the tab and waits until the chart has line data. The controller is returned rather than the
 * activity, so tests can drive the activity through pause, resume and destroy. The server and any
 * recorder are stopped after each test.
 */
package seldefen.com.vhpdashboard.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static seldefen.com.vhpdashboard.TestSupport.waitUntil;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import hotelserver.HotelServer;
import seldefen.com.vhpdashboard.MainTabActivity;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.reportList.ReportJobs;

@RunWith(RobolectricTestRunner.class)
public class TurnoverFragmentTest {

    private HotelServer server;
    private ReportJobs.Recorder recorder;

    @After
    public void stopServer() {
        if (recorder != null) recorder.stop();
        TestSupport.stop(server);
    }

    /**
     * A null path means the stock data; otherwise the server reads the copy the test has edited.
     */
    private ActivityController<MainTabActivity> openOnline(Path data) {
        server = data == null ? TestSupport.startServer() : TestSupport.startServer(data);
        TestSupport.storeLicensedLogin(server);
        return openLoaded();
    }

    private static ActivityController<MainTabActivity> openLoaded() {
        ActivityController<MainTabActivity> controller = TestSupport.openTab(MainTabActivity.FRAGMENT_TURNOVER);
        waitUntil("the turnover chart", () -> chart(controller.get()).getLineData() != null);
        return controller;
    }

    private static View view(MainTabActivity activity) {
        return TestSupport.fragment(activity, TurnoverFragment.class).getView();
    }

    private static LineChart chart(MainTabActivity activity) {
        return view(activity).findViewById(R.id.chart1);
    }

    private static String firstDay(MainTabActivity activity) {
        return chart(activity).getXAxis().getFormattedLabel(0);
    }

    private static String[] lines(MainTabActivity activity) {
        return chart(activity).getLineData().getDataSetLabels();
    }

    @Test
    public void rangesEndAtTheServersCheckInDate() throws Exception {
        MainTabActivity activity = openOnline(null).get();
        assertEquals(TestSupport.day("2024-06-15", -6), firstDay(activity));
        // Each pair is a button id and its length in days; 7 days comes last, which brings the
        // range back to where it started.
        int[][] ranges = {{R.id.button30d, 30}, {R.id.button90d, 90}, {R.id.button180d, 180}, {R.id.button7d, 7}};
        for (int[] range : ranges) {
            view(activity).findViewById(range[0]).performClick();
            // The first label for n days is day(date, 1 - n); for 30 days that is 2024-06-15 minus
            // 29, which is 2024-05-17.
            String first = TestSupport.day("2024-06-15", 1 - range[1]);
            // Line data is already present from the previous range, so only the changed first
            // label shows that the new range has loaded.
            waitUntil(range[1] + " days", () -> chart(activity).getLineData() != null && first.equals(firstDay(activity)));
        }
    }

    @Test
    public void untickingADepartmentDropsItsLine() {
        MainTabActivity activity = openOnline(null).get();
        assertArrayEquals(new String[]{"Room", "Restaurant", "Bar", "Laundry"}, lines(activity));

        RecyclerView legend = view(activity).findViewById(R.id.legendView);
        CheckBox room = legend.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chkLegend);
        assertEquals("Room", room.getText().toString());
        // The labels are checked straight after the click with no looper idle, so the line list
        // must change during the click itself.
        room.performClick();

        assertArrayEquals(new String[]{"Restaurant", "Bar", "Laundry"}, lines(activity));
    }

    @Test
    public void accumulativeViewAddsTheSumLineAndFillsTheChart() {
        MainTabActivity activity = openOnline(null).get();
        TestSupport.clickMenu(activity, R.id.miAccumulativeView);

        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.miAccumulativeView).isChecked());
        // The accumulative view adds a fifth data set with an empty label, and the check below
        // finds every set filled.
        assertArrayEquals(new String[]{"Room", "Restaurant", "Bar", "Laundry", ""}, lines(activity));
        for (ILineDataSet line : chart(activity).getLineData().getDataSets()) {
            assertTrue(line.isDrawFilledEnabled());
        }
    }

    @Test
    public void reloadStoresTheServersNewUserKeyAndReloads() throws Exception {
        Path data = TestSupport.copyOfData();
        ActivityController<MainTabActivity> controller = openOnline(data);
        MainTabActivity activity = controller.get();
        TestSupport.replaceIn(data.resolve("hotel.json"), "2024-06-15", "2024-06-16");
        TestSupport.prefs().edit().putString("userkey", "0123456789ABCDEF0123456789ABCDEF01234567").commit();
        // The activity is paused and resumed after the key is overwritten, before the reload is
        // requested.
        controller.pause().resume();

        TestSupport.clickMenu(activity, R.id.miReload);

        String first = TestSupport.day("2024-06-16", -6);
        waitUntil("the reloaded chart", () -> chart(activity).getLineData() != null && first.equals(firstDay(activity)));
        assertEquals(TestSupport.adminKey(), TestSupport.prefs().getString("userkey", null));
    }

    @Test
    public void aHotelWithMoreDepartmentsThanColoursShowsThemAll() throws Exception {
        Path data = TestSupport.copyOfData(), file = data.resolve("Report/FrontOffice/DailyTurnover.json");
        JSONObject turnover = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        JSONArray departments = turnover.getJSONObject("response").getJSONObject("tHoteldpt").getJSONArray("t-hoteldpt");
        // Nums 5 to 20 add 16 departments to the stock four, so the chart must show 4 + 16 = 20
        // lines.
        for (int num = 5; num <= 20; num++) {
            departments.put(new JSONObject().put("num", num).put("depart", "Outlet " + num));
        }
        Files.write(file, turnover.toString().getBytes(StandardCharsets.UTF_8));

        MainTabActivity activity = openOnline(data).get();

        assertEquals(20, lines(activity).length);
    }

    @Test
    public void leavingTheScreenWhileTheDataIsOnItsWayDropsTheLateAnswer() throws Exception {
        String path = "Report/FrontOffice/DailyTurnover";
        recorder = new ReportJobs.Recorder();
        // The recorder exists before the tab opens, so the first load counts as request 1 and
        // completes; only later requests are held.
        ActivityController<MainTabActivity> controller = openLoaded();
        recorder.hold(path);
        view(controller.get()).findViewById(R.id.button30d).performClick();
        // The 30-day click sends request 2, which stays held until release.
        waitUntil("the 30-day request", () -> recorder.requests(path) == 2);

        // The screen is destroyed with the answer still held and then released; without
        // assertions, the test passes if the late answer causes no exception.
        controller.pause().stop().destroy();
        recorder.release(path);
        TestSupport.stop(null); // hands the late answer over
    }

    @Test
    public void demoModeRangeEndsToday() throws Exception {
        TestSupport.storeDemoLogin();
        MainTabActivity activity = openLoaded().get();

        // In demo mode the seven-day range counts back from today.
        assertEquals(TestSupport.day(null, -6), firstDay(activity));
        assertArrayEquals(new String[]{"Room", "Restaurant", "Bar", "Laundry"}, lines(activity));
    }
}
