/*
 * Checks that after the availability report loads through a Recorder, the stored user key has been
 * replaced by TestSupport.adminKey.
 */
package seldefen.com.vhpdashboard.reportList.frontOffice;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.reportList.ReportJobs;

@RunWith(RobolectricTestRunner.class)
public class AvailabilityWithBedSetupActivityTest {

    @Test
    public void theServersNewUserKeyIsStored() throws Exception {
        ReportJobs.Recorder recorder = new ReportJobs.Recorder();
        try {
            // A different key is stored first, so the assertion can pass only if loading the table
            // overwrote it.
            TestSupport.prefs().edit().putString("userkey", "0123456789ABCDEF0123456789ABCDEF01234567").commit();
            ReportJobs.openTable(AvailabilityWithBedSetupActivity.class);
            assertEquals(TestSupport.adminKey(), TestSupport.prefs().getString("userkey", null));
        } finally {
            recorder.stop();
        }
    }
}
