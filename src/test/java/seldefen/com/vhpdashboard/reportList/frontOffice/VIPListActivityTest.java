package seldefen.com.vhpdashboard.reportList.frontOffice;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hotelserver.HotelServer;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.reportList.ReportJobs;

@RunWith(RobolectricTestRunner.class)
public class VIPListActivityTest {

    private HotelServer server;

    @After
    public void stop() {
        TestSupport.stop(server);
    }

    @Test
    public void storesTheServersNewUserKey() throws Exception {
        server = TestSupport.startServer();
        TestSupport.storeLicensedLogin(server);
        TestSupport.prefs().edit().putString("userkey", "0123456789ABCDEF0123456789ABCDEF01234567").commit();
        ReportJobs.openTable(VIPListActivity.class);
        assertEquals(TestSupport.adminKey(), TestSupport.prefs().getString("userkey", null));
    }
}
