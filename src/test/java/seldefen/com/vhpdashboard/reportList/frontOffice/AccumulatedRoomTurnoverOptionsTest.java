/*
 * Checks that choosing from/to dates and then year-to-date again on the accumulated room turnover
 * options screen makes the reload send mYtd=true and mFtd=false. A Recorder relays the requests so
 * that their headers can be read, and the finally block stops it even when the wait fails.
 */
package seldefen.com.vhpdashboard.reportList.frontOffice;

import static seldefen.com.vhpdashboard.TestSupport.waitUntil;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.options.AccumulatedRoomTurnoverReportOptionsActivity;
import seldefen.com.vhpdashboard.reportList.ReportJobs;

@RunWith(RobolectricTestRunner.class)
public class AccumulatedRoomTurnoverOptionsTest {

    @Test
    public void yearToDateChosenAgainIsAccepted() throws Exception {
        ReportJobs.Recorder recorder = new ReportJobs.Recorder();
        try {
            Activity a = ReportJobs.openTable(AccumulatedRoomTurnoverReportActivity.class);
            ReportJobs.options(a, AccumulatedRoomTurnoverReportOptionsActivity.class, o -> {
                ReportJobs.click(o, R.id.checked_textview_option_accumulated_room_turnover_fromdate_todate);
                ReportJobs.click(o, R.id.checked_textview_option_accumulated_room_turnover_yeartodate);
            });
            // unsent is empty only when the last request for this path carried both values, so the
            // wait ends on the reload that follows leaving the options screen.
            waitUntil("the year-to-date reload", () -> recorder.unsent("Report/FrontOffice/AccumulatedRoomTurnoverReport", "mYtd=true", "mFtd=false").isEmpty());
        } finally {
            recorder.stop();
        }
    }
}
