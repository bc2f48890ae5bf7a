/*
 * Checks the room production tab of MainTabActivity: today's room, F&B and other figures, the
 * switch between production and occupancy, the legend, the chart marker, refresh, logout, property
 * switching, user-key handling and demo mode. openOnline starts a HotelServer on the stock data or
 * on a copy a test will edit, stores a login and hands over to openLoaded, which opens the tab and
 * waits until the room figure has text. That figure is the signal that the first load finished, so
 * assertions on the chart and legend follow it. Every test that starts a server or a recorder has
 * it stopped in stopServer. Two tests edit server files after the first load to force a reload
 * with new data or a rejected login.
 */
package seldefen.com.vhpdashboard.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldefen.com.vhpdashboard.TestSupport.waitUntil;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.github.anastr.speedviewlib.SpeedView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.Duration;

import hotelserver.HotelServer;
import seldefen.com.vhpdashboard.LoginActivity;
import seldefen.com.vhpdashboard.MainTabActivity;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.options.DepartmentListOptionsActivity;
import seldefen.com.vhpdashboard.reportList.ReportJobs;

@RunWith(RobolectricTestRunner.class)
public class RoomProductionFragmentTest {

    private HotelServer server;
    private ReportJobs.Recorder recorder;

    @After
    public void stopServer() {
        if (recorder != null) recorder.stop();
        TestSupport.stop(server);
    }

    private MainTabActivity openOnline(Path data) {
        // A null path means the stock data; a path means a copy that the calling test goes on to
        // edit.
        server = data == null ? TestSupport.startServer() : TestSupport.startServer(data);
        TestSupport.storeLicensedLogin(server);
        return openLoaded();
    }

    private MainTabActivity openLoaded() {
        MainTabActivity activity = TestSupport.openTab(MainTabActivity.FRAGMENT_ROOM_PRODUCTION).get();
        TextView room = view(activity).findViewById(R.id.textview_room);
        // The chart and legend are filled by the same load, so once this text appears the other
        // views can be read.
        waitUntil("today's room figure", () -> room.getText().length() > 0);
        return activity;
    }

    private static View view(MainTabActivity activity) {
        return TestSupport.fragment(activity, RoomProductionFragment.class).getView();
    }

    private static String text(View view, int id) {
        // Every id passed here is a TextView or a subclass of it, which the cast relies on.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String xLabel(View view, int index) {
        // X labels run one per day: index 0 is 30 days before index 30, and the refresh test shows
        // index 30 is the business date.
        LineChart chart = view.findViewById(R.id.line_chart_room__production_occupancy);
        return chart.getXAxis().getFormattedLabel(index);
    }

    @Test
    public void showsTodaysFiguresAndTogglesToTheOccupancyGauge() {
        View view = view(openOnline(null));
        assertEquals("+/- Days Room Production", text(view, R.id.textview_chart_title));
        // Figures are shown with thousands separators and two decimals, for example 64,240,000.00.
        assertEquals("64,240,000.00", text(view, R.id.textview_room));
        assertEquals("22,708,840.00", text(view, R.id.textview_fb));
        assertEquals("3,212,000.00", text(view, R.id.textview_other));

        view.findViewById(R.id.sbutton_room_occupancy).performClick();
        // The button click posts UI work, so the looper is idled before the title and visibilities
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("+/- Days Room Occupancy (%)", text(view, R.id.textview_chart_title));
        assertEquals(View.VISIBLE, view.findViewById(R.id.linear_layout_gauge_info).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.linear_layout_room_fb_other_info).getVisibility());
        // The gauge shows today's occupancy as 60 in the stock data.
        assertEquals(60f, ((SpeedView) view.findViewById(R.id.speedview_today_occupancy)).getSpeed(), 0f);
        // The legend has 2 entries in occupancy mode, against the 6 that
        // legendStillShowsTheSeriesAfterTheDepartmentPicker finds in production mode.
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.recyclerview_room_production)).getAdapter().getItemCount());
    }

    @Test
    public void legendCellTogglesItsSeries() {
        View view = view(openOnline(null));
        RecyclerView legend = view.findViewById(R.id.recyclerview_room_production);
        CheckedTextView roomPast = (CheckedTextView) legend.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checked_textview_rv_legend);
        assertEquals("Room (Past)", roomPast.getText().toString());
        assertTrue(roomPast.isChecked());

        // Unticking does not remove the data set: set 0 stays in place with every Y value at 0, as
        // the loop below checks.
        roomPast.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        LineChart chart = view.findViewById(R.id.line_chart_room__production_occupancy);
        for (Entry e : chart.getLineData().getDataSets().get(0).getValues()) {
            assertEquals(0f, e.getY(), 0f);
        }
        // The row is looked up again after idling rather than reusing the earlier reference, so
        // the check reads the row as it is bound now.
        roomPast = (CheckedTextView) legend.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checked_textview_rv_legend);
        assertFalse(roomPast.isChecked());
    }

    @Test
    public void tapOnChartShowsTheMarker() throws Exception {
        View view = view(openOnline(null));
        LineChart chart = view.findViewById(R.id.line_chart_room__production_occupancy);
        // A down at 0 ms and an up at 10 ms on the same centre point form a tap rather than a
        // drag.
        float x = chart.getWidth() / 2f, y = chart.getHeight() / 2f;
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));

        // The marker is held in the fragment's field mv, which the test reaches only through
        // reflection.
        Field mv = RoomProductionFragment.class.getDeclaredField("mv");
        mv.setAccessible(true);
        View marker = (View) mv.get(TestSupport.fragment((MainTabActivity) view.getContext(), RoomProductionFragment.class));
        // The date label has the form of "Sat, 15 Jun 2024": three letters, two digits, three
        // letters and the year 2024.
        assertTrue(text(marker, R.id.textview_index_x).matches("\\w{3}, \\d{2} \\w{3} 2024"));
        assertTrue(text(marker, R.id.textview_arr).startsWith("ARR: "));
        assertFalse(text(marker, R.id.textview_data_set).isEmpty());
    }

    @Test
    public void refreshReloadsOnTheServersNewDate() throws Exception {
        Path data = TestSupport.copyOfData();
        MainTabActivity activity = openOnline(data);
        // Index 30 is the server's business date, 2024-06-15, before the file is changed.
        assertEquals(TestSupport.day("2024-06-15", 0), xLabel(view(activity), 30));

        TestSupport.replaceIn(data.resolve("hotel.json"), "2024-06-15", "2024-06-16");
        TestSupport.clickMenu(activity, R.id.menu_item_refresh);

        String tomorrow = TestSupport.day("2024-06-15", 1);
        // Index 30 only becomes 2024-06-16 once the refresh has loaded the changed file, so
        // polling for it waits out the asynchronous reload.
        waitUntil("the new business date on the x axis", () -> tomorrow.equals(xLabel(view(activity), 30)));
        // The whole axis shifts: index 0 is now day("2024-06-15", -29), which is 2024-06-16 minus
        // 30 days.
        assertEquals(TestSupport.day("2024-06-15", -29), xLabel(view(activity), 0));
    }

    @Test
    public void logoutAsksThenReturnsToTheLoginScreen() {
        MainTabActivity activity = openOnline(null);
        TestSupport.clickMenu(activity, R.id.miLogout);

        // The logout menu item asks first, and only the positive button logs out.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want log out?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The default is true, so the assertion passes only if loggedIn was stored as false.
        assertFalse(TestSupport.prefs().getBoolean("loggedIn", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void switchPropertyOpensThePropertyList() {
        MainTabActivity activity = openOnline(null);
        TestSupport.clickMenu(activity, R.id.menu_item_switch_properties);

        // The property list is started for a result rather than with a plain start.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivitySwitchProperty.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aChangedUserKeyOnTheServerForcesRelogin() throws Exception {
        Path data = TestSupport.copyOfData();
        server = TestSupport.startServer(data);
        TestSupport.storeLicensedLogin(server);
        // The password in the server's users file changes after the login is stored, so the stored
        // credentials no longer match the server.
        TestSupport.replaceIn(data.resolve("users.json"), "\"password\": \"admin\"", "\"password\": \"changed\"");

        MainTabActivity activity = TestSupport.openTab(MainTabActivity.FRAGMENT_ROOM_PRODUCTION).get();
        // The room figure never matters here; the test waits for the activity to finish instead.
        waitUntil("the forced logout", activity::isFinishing);

        assertEquals("Password incorrect, Please re login", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(TestSupport.prefs().getBoolean("loggedIn", true));
    }

    @Test
    public void theServersNewUserKeyIsStored() throws Exception {
        server = TestSupport.startServer();
        TestSupport.storeLicensedLogin(server);
        TestSupport.prefs().edit().putString("userkey", "0123456789ABCDEF0123456789ABCDEF01234567").commit();

        // After the load, the wrongly stored key is replaced by the server's admin key.
        openLoaded();

        assertEquals(TestSupport.adminKey(), TestSupport.prefs().getString("userkey", null));
    }

    @Test
    public void legendStillShowsTheSeriesAfterTheDepartmentPicker() {
        MainTabActivity activity = openOnline(null);
        // The picker is built directly with department 0 and an empty name, then left with back,
        // so no department is chosen.
        Intent pick = new Intent(activity, DepartmentListOptionsActivity.class).putExtra("currDept", 0).putExtra("currDeptName", "");
        DepartmentListOptionsActivity picker = Robolectric.buildActivity(DepartmentListOptionsActivity.class, pick).setup().get();
        RecyclerView departments = picker.findViewById(R.id.recyclerview);
        waitUntil("the department list", () -> departments.getAdapter().getItemCount() > 0);
        picker.onBackPressed();

        View view = view(activity);
        view.findViewById(R.id.sbutton_room_occupancy).performClick();
        // Switching to occupancy and back to production rebuilds the legend, which must again hold
        // all 6 production series.
        view.findViewById(R.id.sbutton_room_production).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView legend = view.findViewById(R.id.recyclerview_room_production);
        assertEquals(6, legend.getAdapter().getItemCount());
        assertEquals("Room (Past)", ((TextView) legend.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checked_textview_rv_legend)).getText().toString());
    }

    @Test
    public void leavingTheScreenWhileTheDataIsOnItsWayDropsTheLateAnswer() throws Exception {
        String path = "Report/FrontOffice/MonthlyForecastOfRoomOccupancy";
        recorder = new ReportJobs.Recorder();
        recorder.hold(path);
        ActivityController<MainTabActivity> controller = TestSupport.openTab(MainTabActivity.FRAGMENT_ROOM_PRODUCTION);
        // No HotelServer is started; the recorder counts and holds the request.
        waitUntil("the room production request", () -> recorder.requests(path) == 1);

        // The screen is destroyed while the answer is held and only then released; with no
        // assertions, the test passes if the late answer throws nothing.
        controller.pause().stop().destroy();
        recorder.release(path);
        TestSupport.stop(null); // hands the late answer over
    }

    @Test
    public void demoModeShowsTheBundledFiguresForToday() throws Exception {
        TestSupport.storeDemoLogin();
        MainTabActivity activity = openLoaded();
        View view = view(activity);
        assertEquals("64,240,000.00", text(view, R.id.textview_room));
        // In demo mode the axis ends today, counted from null, rather than on a server date.
        assertEquals(TestSupport.day(null, 0), xLabel(view, 30));

        TestSupport.clickMenu(activity, R.id.menu_item_refresh);
        // The default -1 keeps the wait going until the key check has stored 1.
        waitUntil("the key check's answer", () -> TestSupport.prefs().getInt("userkeyChanged", -1) == 1);
        // Two seconds of main-looper time are run so that delayed work after the key check
        // finishes before the axis is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(TestSupport.day(null, 0), xLabel(view(activity), 30));
    }
}
