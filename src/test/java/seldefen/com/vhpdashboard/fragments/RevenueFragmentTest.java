/*
 * Drives the revenue tab of MainTabActivity under Robolectric and checks its line chart and its
 * department legend. Most tests start a HotelServer through TestSupport, store a login against it,
 * open the tab and wait until the chart holds line data before asserting. Tests that edit server
 * files work on a copy from TestSupport.copyOfData. The static ChartOptions is cleared before each
 * test, and the recorder and server are stopped after each one, so neither options nor held
 * requests carry over between tests.
 */
package seldefen.com.vhpdashboard.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldefen.com.vhpdashboard.TestSupport.waitUntil;

import android.app.Activity;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import hotelserver.HotelServer;
import seldefen.com.vhpdashboard.MainTabActivity;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.options.RevenueOptionsActivity;
import seldefen.com.vhpdashboard.reportList.ReportJobs;

@RunWith(RobolectricTestRunner.class)
public class RevenueFragmentTest {

    /**
     * Left null by the demo-mode test and the held-request test; stopServer hands it to
     * TestSupport.stop in every case.
     */
    private HotelServer server;
    /**
     * Only the held-request test creates a recorder, hence the null check before stopping it.
     */
    private ReportJobs.Recorder recorder;

    @Before
    public void freshChartOptions() {
        // ChartOptions.shared is static, so lines unticked in
        // optionsChooseTheLinesAndTheAccumulativeView would otherwise still apply in whichever
        // test runs next.
        RevenueFragment.ChartOptions.shared = null;
    }

    @After
    public void stopServer() {
        if (recorder != null) recorder.stop();
        TestSupport.stop(server);
    }

    /**
     * The login has to be stored against the new server before the tab opens, because openLoaded
     * expects the chart to fill without further steps.
     */
    private MainTabActivity openOnline() {
        server = TestSupport.startServer();
        TestSupport.storeLicensedLogin(server);
        return openLoaded();
    }

    /**
     * Data arrives asynchronously, so the activity is returned only once the chart has line data;
     * assertions made any earlier would read an empty chart.
     */
    private static MainTabActivity openLoaded() {
        ActivityController<MainTabActivity> controller = TestSupport.openTab(MainTabActivity.FRAGMENT_REVENUE);
        waitUntil("the F&B revenue chart", () -> chart(controller.get()).getLineData() != null);
        return controller.get();
    }

    private static LineChart chart(MainTabActivity activity) {
        // The lookup goes through the RevenueFragment's own view because TurnoverFragment uses the
        // same chart1 id.
        return TestSupport.fragment(activity, RevenueFragment.class).getView().findViewById(R.id.chart1);
    }

    private static RadioButton legendRow(MainTabActivity activity, int position) {
        RecyclerView legend = TestSupport.fragment(activity, RevenueFragment.class).getView().findViewById(R.id.legendView);
        // findViewHolderForAdapterPosition yields null for a row that is not laid out, so callers
        // only use rows 0 and 1.
        return legend.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.chkLegend);
    }

    private static float firstFood(MainTabActivity activity) {
        // Data set 1 is "Food" in the label order asserted below, and value 0 is the range's first
        // day, so this reads the selected department's food revenue on that day.
        return chart(activity).getLineData().getDataSets().get(1).getValues().get(0).getY();
    }

    @Test
    public void chartShowsTheFourLinesOfTheDepartmentPickedInTheLegend() throws Exception {
        MainTabActivity activity = openOnline();
        assertArrayEquals(new String[]{"Arrangement", "Food", "Beverage", "Other"}, chart(activity).getLineData().getDataSetLabels());
        assertEquals("Restaurant", legendRow(activity, 0).getText().toString());
        assertTrue(legendRow(activity, 0).isChecked());
        for (ILineDataSet line : chart(activity).getLineData().getDataSets()) { // the 7 days of the range, from its first
            assertEquals(7, line.getValues().size());
            assertEquals(0f, line.getValues().get(0).getX(), 0f);
        }
        // The test data's date is 2024-06-15, so a seven-day range ending there starts at
        // day("2024-06-15", -6), which is 2024-06-09, on x index 0.
        assertEquals(TestSupport.day("2024-06-15", -6), chart(activity).getXAxis().getFormattedLabel(0));
        // Kept so the figure can be compared after the legend switches to another department.
        float restaurantFood = firstFood(activity);
        assertEquals(10676642.9f, restaurantFood, 1f); // Restaurant's food on 2024-06-09

        legendRow(activity, 1).performClick();
        // Idling the main looper runs the UI work posted by the click before the checks read the
        // chart.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Bar", legendRow(activity, 1).getText().toString());
        assertTrue(legendRow(activity, 1).isChecked());
        // Only one department is checked at a time, so picking Bar clears Restaurant.
        assertFalse(legendRow(activity, 0).isChecked());
        // Only a comparison is made, so the test does not depend on Bar's exact figure.
        assertTrue(firstFood(activity) < restaurantFood);
    }

    @Test
    public void aDepartmentNumberedAbove127HasItsDays() throws Exception {
        Path data = TestSupport.copyOfData(), revenue = data.resolve("Report/FoodAndBeverages/FBDailyRevenuePerDepartment.json");
        // Department 2 is renumbered to 200 under both keys, so the department and its revenue
        // rows keep the same number, which is above 127 as the test name requires.
        TestSupport.replaceIn(revenue, "\"hotel-dept\":2,", "\"hotel-dept\":200,");
        TestSupport.replaceIn(revenue, "\"num\":2,", "\"num\":200,");
        server = TestSupport.startServer(data);
        TestSupport.storeLicensedLogin(server);
        MainTabActivity activity = openLoaded();
        assertEquals(7, chart(activity).getLineData().getDataSets().get(0).getValues().size());
    }

    @Test
    public void optionsChooseTheLinesAndTheAccumulativeView() {
        MainTabActivity activity = openOnline();
        TestSupport.clickMenu(activity, R.id.miOptions);
        RevenueOptionsActivity options = TestSupport.started(activity, RevenueOptionsActivity.class);
        options.findViewById(R.id.chkBev).performClick();
        options.findViewById(R.id.chkAccumulativeView).performClick();
        TestSupport.leave(activity, options);
        // RESULT_OK shows the options screen reported its choices back before the chart is
        // checked.
        assertEquals(Activity.RESULT_OK, shadowOf(options).getResultCode());
        shadowOf(Looper.getMainLooper()).idle();

        // Unticking beverage removes that line, leaving three labels in the same order.
        assertArrayEquals(new String[]{"Arrangement", "Food", "Other"}, chart(activity).getLineData().getDataSetLabels());
        for (ILineDataSet line : chart(activity).getLineData().getDataSets()) {
            assertTrue(line.isDrawFilledEnabled());
        }
    }

    @Test
    public void reloadStoresTheServersNewUserKeyAndReloads() throws Exception {
        Path data = TestSupport.copyOfData();
        server = TestSupport.startServer(data);
        TestSupport.storeLicensedLogin(server);
        MainTabActivity activity = TestSupport.openTab(MainTabActivity.FRAGMENT_ROOM_PRODUCTION).get();
        // The stored key is overwritten while another tab is showing, and the revenue tab is
        // selected only afterwards.
        TestSupport.prefs().edit().putString("userkey", "0123456789ABCDEF0123456789ABCDEF01234567").commit();
        TestSupport.selectTab(activity, MainTabActivity.FRAGMENT_REVENUE);
        waitUntil("the F&B revenue chart", () -> chart(activity).getLineData() != null);
        // Moving the server's date a day after the first load makes the reload recognisable: the
        // first label becomes 2024-06-10 instead of 2024-06-09.
        TestSupport.replaceIn(data.resolve("hotel.json"), "2024-06-15", "2024-06-16");

        TestSupport.clickMenu(activity, R.id.miReload);

        String first = TestSupport.day("2024-06-16", -6);
        waitUntil("the reloaded chart", () -> chart(activity).getLineData() != null && first.equals(chart(activity).getXAxis().getFormattedLabel(0)));
        assertEquals(TestSupport.adminKey(), TestSupport.prefs().getString("userkey", null));
    }

    @Test
    public void leavingTheScreenWhileTheDataIsOnItsWayDropsTheLateAnswer() throws Exception {
        String path = "Report/FoodAndBeverages/FBDailyRevenuePerDepartment";
        recorder = new ReportJobs.Recorder();
        recorder.hold(path);
        ActivityController<MainTabActivity> controller = TestSupport.openTab(MainTabActivity.FRAGMENT_REVENUE);
        // No HotelServer is started; the request is counted and held by the recorder until
        // released.
        waitUntil("the F&B revenue request", () -> recorder.requests(path) == 1);

        // The activity is destroyed while the answer is held and only then released; the test has
        // no assertions, so it passes as long as the late answer causes no exception.
        controller.pause().stop().destroy();
        recorder.release(path);
        TestSupport.stop(null); // hands the late answer over
    }

    @Test
    public void afterAFailedReloadTheLegendStillPicksADepartment() throws Exception {
        Path data = TestSupport.copyOfData();
        server = TestSupport.startServer(data);
        TestSupport.storeLicensedLogin(server);
        MainTabActivity activity = openLoaded();
        // Removing the report file makes the reload fail, and the toast is awaited so the legend
        // is used only after the failure.
        Files.delete(data.resolve("Report/FoodAndBeverages/FBDailyRevenuePerDepartment.json"));
        TestSupport.clickMenu(activity, R.id.miReload);
        waitUntil("the failed reload", () -> "Failed to load data".equals(ShadowToast.getTextOfLatestToast()));

        legendRow(activity, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(legendRow(activity, 1).isChecked());
        assertFalse(legendRow(activity, 0).isChecked());
    }

    @Test
    public void demoModeRangeEndsToday() throws Exception {
        TestSupport.storeDemoLogin();
        MainTabActivity activity = openLoaded();

        // With null as its base date, day counts from today, so a demo range ends on the current
        // date.
        assertEquals(TestSupport.day(null, -6), chart(activity).getXAxis().getFormattedLabel(0));
        assertArrayEquals(new String[]{"Arrangement", "Food", "Beverage", "Other"}, chart(activity).getLineData().getDataSetLabels());
    }
}
