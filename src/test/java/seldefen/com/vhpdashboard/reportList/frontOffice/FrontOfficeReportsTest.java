/*
 * Runs the ReportJobs tests over seven front-office report screens. Each is a Screen naming its
 * request path, the texts its online and demo tables show, the option choice, and the headers the
 * reload must send. It adds a test for a path that has no answer. Both availability screens share
 * one options screen and one request path. The older screen picks a date two months ahead, so its
 * expected header and reloaded text depend on the day of the run.
 */
package seldefen.com.vhpdashboard.reportList.frontOffice;

import static org.junit.Assert.assertEquals;
import static seldefen.com.vhpdashboard.TestSupport.waitUntil;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.options.AvailabilityWithBedSetupOptionsActivity;
import seldefen.com.vhpdashboard.options.DailyOperationReportOptionsActivity;
import seldefen.com.vhpdashboard.options.GuestSegmentTurnoverListOptionsActivity;
import seldefen.com.vhpdashboard.options.NationalityStatisticOptionsActivity;
import seldefen.com.vhpdashboard.options.RoomStaticByGuestSegmentsOptionsActivity;
import seldefen.com.vhpdashboard.options.VIPListOptionsActivity;
import seldefen.com.vhpdashboard.reportList.ReportJobs;

/**
 * The six front-office report tables opened from the report list, each with its options screen, and
 * the older availability screen that shares the availability options.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FrontOfficeReportsTest extends ReportJobs {

    /**
     * Each run is labelled by Screen.toString, which gives the report's simple name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // later is computed once, so the picked date, the currDate header and the reloaded dd/MM
        // text all agree. Calendar.add clamps the day, so day 31 moved into a 30-day month becomes
        // day 30.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.MONTH, 2);
        // reloads replaces the text that the reloaded table must show; screens without it expect
        // their online text again. The month passed to pickDate is Calendar.MONTH + 1 because
        // Calendar counts months from 0.
        return Arrays.asList(
                new Object[] {new Screen(AvailabilityWithBedSetupActivity.class, AvailabilityWithBedSetupOptionsActivity.class,
                        "Report/FrontOffice/AvailabilityWithBedSetup", "Deluxe King", "Demo King",
                        o -> click(o, R.id.switch_include_tentative), "inclTentative=true").reloads("SUMMARY")},
                new Object[] {new Screen(ObsoleteAvailabilityWithBedSetupActivity.class, AvailabilityWithBedSetupOptionsActivity.class,
                        "Report/FrontOffice/AvailabilityWithBedSetup", "Deluxe King", "Demo King",
                        o -> pickDate(o.findViewById(R.id.linear_layout_option_availability_fromdate), later.get(Calendar.YEAR),
                                later.get(Calendar.MONTH) + 1, later.get(Calendar.DAY_OF_MONTH)),
                        "currDate=" + new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(later.getTime()))
                        .reloads(new SimpleDateFormat("dd/MM", Locale.US).format(later.getTime()))},
                new Object[] {new Screen(DailyOperationReportActivity.class, DailyOperationReportOptionsActivity.class,
                        "Report/FrontOffice/DailyOperationReport", "12,500,000", "Demo Rooms",
                        o -> click(o, R.id.checked_textview_option_dor_end_cumm), "sorttype=2").reloads("Grand Total")},
                new Object[] {new Screen(GuestSegmentTurnoverListActivity.class, GuestSegmentTurnoverListOptionsActivity.class,
                        "Report/FrontOffice/GuestSegmentTurnoverList", "Travel Agent", "Demo Walk In",
                        o -> pickDate(o.findViewById(R.id.linear_layout_option_gsegment_turnover_fromdate), 2024, 6, 1), "fromDate=06/01/2024")},
                new Object[] {new Screen(NationalityStatisticActivity.class, NationalityStatisticOptionsActivity.class,
                        "Report/FrontOffice/NationalityStatistic", "INDONESIA", "DEMO LAND",
                        o -> click(o, R.id.switch_3switch_option_1), "hideZero=true")},
                new Object[] {new Screen(RoomStatisticByGuestSegmentsActivity.class, RoomStaticByGuestSegmentsOptionsActivity.class,
                        "Report/FrontOffice/RoomStatisticByGuestSegment", "Travel Agent", "Demo Corporate",
                        o -> click(o, R.id.switch_3switch_option_2), "showYtd=true").reloads("YTD Room Rev.")},
                new Object[] {new Screen(VIPListActivity.class, VIPListOptionsActivity.class, "Report/FrontOffice/VIPList", "Tanaka, Yuki",
                        "Demo, Guest Two", o -> {
                            // The expected headers pair fdate from this pick and room from the
                            // typed number with a ciDate value that no step here chooses.
                            pickDate(o.findViewById(R.id.linear_layout_option_vip_list_fromdate), 2024, 6, 20);
                            click(o, R.id.checked_textview_vip_list_resident);
                            ((EditText) o.findViewById(R.id.editText_vip_list_room)).setText("105");
                        }, "room=105", "fdate=06/20/2024", "ciDate=06/15/2024")});
    }

    /**
     * The runner calls this once for each Object[] from screens.
     */
    public FrontOfficeReportsTest(Screen screen) {
        super(screen);
    }

    @Test
    public void aFailedRequestSaysSo() throws Exception {
        // A null body deletes the path's JSON from a copy of the data, so the server has no answer
        // for this report. Both availability screens lose the same file.
        recorder = new Recorder(dataWith(s.path, null));
        Activity a = open();
        // The request must have gone out, and the latest dialog must be closed, before any toast
        // is counted.
        waitUntil("the answer", () -> recorder.requests(s.path) > 0 && !ShadowDialog.getLatestDialog().isShowing());
        // Exactly one toast must appear for the failed request, and the no-data text stays visible
        // in place of a table.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView_no_data).getVisibility());
    }
}
