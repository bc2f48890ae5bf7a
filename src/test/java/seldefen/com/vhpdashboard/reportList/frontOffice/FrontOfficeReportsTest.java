package seldefen.com.vhpdashboard.reportList.frontOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldefen.com.vhpdashboard.reportList.ReportTestSupport.await;
import static seldefen.com.vhpdashboard.reportList.ReportTestSupport.clickMenu;
import static seldefen.com.vhpdashboard.reportList.ReportTestSupport.shown;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.options.AvailabilityWithBedSetupOptionsActivity;
import seldefen.com.vhpdashboard.options.DailyOperationReportOptionsActivity;
import seldefen.com.vhpdashboard.options.GuestSegmentTurnoverListOptionsActivity;
import seldefen.com.vhpdashboard.options.NationalityStatisticOptionsActivity;
import seldefen.com.vhpdashboard.options.RoomStaticByGuestSegmentsOptionsActivity;
import seldefen.com.vhpdashboard.options.VIPListOptionsActivity;
import seldefen.com.vhpdashboard.reportList.ReportTestSupport;

/** The six front-office report tables opened from the report list, each with its options screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FrontOfficeReportsTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(
                screen(AvailabilityWithBedSetupActivity.class, AvailabilityWithBedSetupOptionsActivity.class, "AvailabilityWithBedSetup",
                        "Deluxe King", "Demo King", o -> click(o, R.id.switch_include_tentative), "inclTentative", "true", "SUMMARY"),
                screen(DailyOperationReportActivity.class, DailyOperationReportOptionsActivity.class, "DailyOperationReport",
                        "12,500,000", "Demo Rooms", o -> click(o, R.id.checked_textview_option_dor_end_cumm), "sorttype", "2", "Grand Total"),
                screen(GuestSegmentTurnoverListActivity.class, GuestSegmentTurnoverListOptionsActivity.class, "GuestSegmentTurnoverList",
                        "Travel Agent", "Demo Walk In", o -> pickDate(o, R.id.linear_layout_option_gsegment_turnover_fromdate),
                        "fromDate", "06/01/2024", "Travel Agent"),
                screen(NationalityStatisticActivity.class, NationalityStatisticOptionsActivity.class, "NationalityStatistic",
                        "INDONESIA", "DEMO LAND", o -> click(o, R.id.switch_3switch_option_1), "hideZero", "true", "INDONESIA"),
                screen(RoomStatisticByGuestSegmentsActivity.class, RoomStaticByGuestSegmentsOptionsActivity.class, "RoomStatisticByGuestSegment",
                        "Travel Agent", "Demo Corporate", o -> click(o, R.id.switch_3switch_option_2), "showYtd", "true", "YTD Room Rev."),
                screen(VIPListActivity.class, VIPListOptionsActivity.class, "VIPList", "Tanaka, Yuki", "Demo, Guest Two", o -> {
                    click(o, R.id.checked_textview_vip_list_resident);
                    ((EditText) o.findViewById(R.id.editText_vip_list_room)).setText("105");
                }, "room", "105", "Tanaka, Yuki"));
    }

    private static Object[] screen(Class<? extends Activity> report, Class<? extends Activity> options, String path, String online,
                                   String demo, Consumer<Activity> choose, String header, String value, String reloaded) {
        return new Object[] {report.getSimpleName(), report, options, "Report/FrontOffice/" + path, online, demo, choose, header, value, reloaded};
    }

    private final Class<? extends Activity> report;
    private final Class<? extends Activity> options;
    private final String path;
    private final String online;
    private final String demo;
    private final Consumer<Activity> choose;
    private final String header;
    private final String value;
    private final String reloaded;
    private ReportTestSupport.Recorder recorder;

    public FrontOfficeReportsTest(String name, Class<? extends Activity> report, Class<? extends Activity> options, String path, String online,
                                  String demo, Consumer<Activity> choose, String header, String value, String reloaded) {
        this.report = report;
        this.options = options;
        this.path = path;
        this.online = online;
        this.demo = demo;
        this.choose = choose;
        this.header = header;
        this.value = value;
        this.reloaded = reloaded;
    }

    @After
    public void stop() {
        if (recorder != null) recorder.stop();
    }

    private Activity open() {
        return Robolectric.buildActivity(report, new Intent(ApplicationProvider.getApplicationContext(), report)).setup().get();
    }

    private static String table(Activity a) {
        return shown(a.findViewById(R.id.tableview));
    }

    private static String subtitle(Activity a) {
        return ((TextView) a.findViewById(R.id.textView_subtitle_dialog_tableview)).getText().toString();
    }

    @Test
    public void showsTheStandInTable() throws Exception {
        recorder = new ReportTestSupport.Recorder();
        Activity a = open();
        await("the table", () -> table(a).contains(online));
        assertEquals(View.GONE, a.findViewById(R.id.textView_no_data).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void showsTheBundledTableInDemo() {
        TestSupport.storeDemoLogin();
        // The demo login (LoginActivity.loginAction) stores no user key.
        ApplicationProvider.getApplicationContext().getSharedPreferences("dashboardPref", 0).edit().remove("userkey").commit();
        Activity a = open();
        await("the demo table", () -> table(a).contains(demo));
    }

    @Test
    public void optionsReloadWithTheChosenValues() throws Exception {
        recorder = new ReportTestSupport.Recorder();
        Activity a = open();
        await("the table", () -> table(a).contains(online));
        clickMenu(a, R.id.menu_item_option);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(options.getName(), started.getComponent().getClassName());
        Activity o = Robolectric.buildActivity(options, started).setup().get();
        for (String date : subtitle(a).split(" - ")) {
            assertTrue(date + " on the options screen", shown(o.findViewById(android.R.id.content)).contains(date));
        }
        choose.accept(o);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(o).clickMenuItem(android.R.id.home);
        assertTrue(o.isFinishing());
        shadowOf(a).receiveResult(started, shadowOf(o).getResultCode(), shadowOf(o).getResultIntent());
        await("the reload with " + header + " " + value, () -> value.equals(recorder.header(path, header)) && table(a).contains(reloaded));
    }

    @Test
    public void refreshReloads() throws Exception {
        recorder = new ReportTestSupport.Recorder();
        Activity a = open();
        await("the table", () -> table(a).contains(online));
        int before = recorder.requests(path);
        clickMenu(a, R.id.menu_item_option_refresh);
        await("the reload", () -> recorder.requests(path) > before && table(a).contains(online));
    }

    @Test
    public void anAnswerWithoutItsListKeepsTheNoDataText() throws Exception {
        recorder = new ReportTestSupport.Recorder(dataWith(path, "{\"response\":{}}"));
        Activity a = open();
        await("the answer", () -> recorder.requests(path) > 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView_no_data).getVisibility());
        assertTrue(a.findViewById(R.id.tableview).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aFailedRequestSaysSo() throws Exception {
        recorder = new ReportTestSupport.Recorder(dataWith("Report/FrontOffice/Nothing", "{}"));
        Activity a = open();
        await("the answer", () -> recorder.requests(path) > 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView_no_data).getVisibility());
    }

    /** A data folder with the stand-in's users and hotel, PrepareVIPList, and path answering body. */
    private static Path dataWith(String path, String body) throws Exception {
        Path data = Files.createTempDirectory("fo");
        Files.createDirectories(data.resolve("Report/FrontOffice"));
        for (String f : new String[] {"users.json", "hotel.json", "Report/FrontOffice/PrepareVIPList.json"}) {
            Files.copy(TestSupport.DATA.resolve(f), data.resolve(f));
        }
        Files.write(data.resolve(path + ".json"), body.getBytes(StandardCharsets.UTF_8));
        return data;
    }

    private static void click(Activity o, int id) {
        o.findViewById(id).performClick();
    }

    private static void pickDate(Activity o, int row) {
        click(o, row);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 5, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
