/*
 * Checks that the row header container of twelve report tables, all opened in demo mode, is
 * exactly twice as wide at xhdpi as at mdpi. That ratio holds when the width comes from a dp
 * dimension, because xhdpi has twice the density of mdpi. Each report is opened twice through
 * ReportJobs.openTable, once for each density. It is measured after the main looper idles so that
 * layout has run. TestSupport.stop runs after the test.
 */
package seldefen.com.vhpdashboard.reportList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.reportList.frontOffice.AccumulatedDiscountListActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.AccumulatedRoomTurnoverReportActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.AvailabilityWithBedSetupActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.FOTurnoverByDepartmentActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.GuestSegmentTurnoverListActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.NationalityStatisticActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.ObsoleteAvailabilityWithBedSetupActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.RoomStatisticByGuestSegmentsActivity;
import seldefen.com.vhpdashboard.reportList.salesMarketing.CompanyProductionReportActivity;
import seldefen.com.vhpdashboard.reportList.salesMarketing.CompanyTurnoverHitListActivity;
import seldefen.com.vhpdashboard.reportList.salesMarketing.Top50AgentProductionReportActivity;

/** The report tables whose row headers take their width from a dimension (in dp) keep it on a dense screen. */
@RunWith(RobolectricTestRunner.class)
public class RowHeaderWidthTest {

    @After
    public void stop() {
        TestSupport.stop(null);
    }

    @Test
    public void rowHeadersAreAsWideInDpOnADenseScreen() {
        // GuarantedReservationActivity comes from this package, and the others are imported from
        // the frontOffice and salesMarketing packages.
        List<Class<? extends Activity>> reports = Arrays.asList(CompanyProductionReportActivity.class, CompanyTurnoverHitListActivity.class,
                Top50AgentProductionReportActivity.class, AccumulatedDiscountListActivity.class, AccumulatedRoomTurnoverReportActivity.class,
                AvailabilityWithBedSetupActivity.class, ObsoleteAvailabilityWithBedSetupActivity.class, FOTurnoverByDepartmentActivity.class,
                GuestSegmentTurnoverListActivity.class, NationalityStatisticActivity.class, RoomStatisticByGuestSegmentsActivity.class,
                GuarantedReservationActivity.class);
        // The demo login is stored once before the loop, so every table loads from its bundled
        // data and no server is started.
        TestSupport.storeDemoLogin();
        for (Class<? extends Activity> report : reports) {
            // The qualifiers must be set before the activity is built so that its resources
            // resolve at that density. Setting mdpi inside the loop undoes the previous report's
            // xhdpi.
            RuntimeEnvironment.setQualifiers("mdpi");
            int mdpi = rowHeaderWidth(ReportJobs.openTable(report));
            RuntimeEnvironment.setQualifiers("xhdpi");
            // Example: a 100dp header is 100px wide at mdpi and 200px at xhdpi, so the expected
            // value is 2 * 100 = 200. The report's simple name labels a failure.
            assertEquals(report.getSimpleName(), 2 * mdpi, rowHeaderWidth(ReportJobs.openTable(report)));
        }
    }

    private static int rowHeaderWidth(Activity report) {
        // Idling the main looper lets pending layout passes run, because getWidth stays 0 until
        // the view has been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return report.findViewById(R.id.row_header_container).getWidth();
    }
}
