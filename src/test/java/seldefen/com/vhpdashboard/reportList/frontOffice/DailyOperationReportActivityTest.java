/*
 * Checks that the daily operation report shows a large amount with its fraction and thousands
 * grouping. A copy of the server data is edited and then served through a Recorder.
 */
package seldefen.com.vhpdashboard.reportList.frontOffice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.reportList.ReportJobs;

@RunWith(RobolectricTestRunner.class)
public class DailyOperationReportActivityTest {

    /** A year's revenue beyond the int range, with a fraction, in its 14-character field. */
    @Test
    public void showsAmountsWhole() throws Exception {
        Path data = TestSupport.copyOfData();
        // Both strings are 12 characters long, so the field keeps its width. 3350000000.5 is
        // larger than Integer.MAX_VALUE (2147483647).
        TestSupport.replaceIn(data.resolve("Report/FrontOffice/DailyOperationReport.json"), "  1350000000", "3350000000.5");
        ReportJobs.Recorder recorder = new ReportJobs.Recorder(data);
        try {
            ReportJobs.assertShows(ReportJobs.openTable(DailyOperationReportActivity.class), "3,350,000,000.5");
        } finally {
            recorder.stop();
        }
    }
}
