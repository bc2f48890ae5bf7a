/*
 * Tests the report-list tab of MainTabActivity. Most tests start a HotelServer, store a licensed
 * login for ADMIN or CLERK and open the list tab. They read or tap rows by their text. The tests
 * check the section headers, the report count, search filtering and which screen a tap opens. For
 * AR Aging Report they also check that access follows the server's permissions, not the stored
 * ones. The last test uses a ReportJobs.Recorder to hold the permission request, leaves the
 * screen, then lets the answer through and expects nothing to open.
 */
package seldefen.com.vhpdashboard.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static seldefen.com.vhpdashboard.TestSupport.waitUntil;

import android.os.Looper;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hotelserver.HotelServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import seldefen.com.vhpdashboard.MainTabActivity;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.reportList.ARAgingReportActivity;
import seldefen.com.vhpdashboard.reportList.ReportJobs;
import seldefen.com.vhpdashboard.reportList.frontOffice.VIPListActivity;

// a tall screen, so that every row of the list is laid out
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ReportListFragmentTest {

    /**
     * Stays null in the test that opens the tab without openReportList; TestSupport.stop skips the
     * server when it is null.
     */
    private HotelServer server;
    private ReportJobs.Recorder recorder;

    @After
    public void stopServer() {
        if (recorder != null) recorder.stop();
        TestSupport.stop(server);
    }

    @Test
    public void sectionsListTheReportsAndTheSearchBoxFiltersByName() {
        MainTabActivity main = openReportList("ADMIN");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The header views come in on-screen order; 19 rows carry a report name, counted across
        // all three sections.
        assertEquals(Arrays.asList("Front Office", "Sales & Marketing", "Accounting"), texts(list, R.id.subheaderText));
        assertEquals(19, texts(list, R.id.reportName).size());

        ((SearchView) main.findViewById(R.id.searchview_report_list)).setQuery("aging REPORT", false);
        // Lets the filter's result reach the list before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("AR Aging Report", "AP Aging Report"), texts(list, R.id.reportName));
        assertEquals(Arrays.asList("Accounting"), texts(list, R.id.subheaderText));
    }

    @Test
    public void tappingAReportOpensIt() {
        MainTabActivity main = openReportList("ADMIN");
        tap(main, "VIP List");
        // getNextStartedActivity removes the newest started intent as it returns it.
        assertEquals(VIPListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agingReportChecksThePermissionsOnTheServerAndRefusesAClerk() {
        MainTabActivity main = openReportList("CLERK");
        storedPermissions("22222222222222222222222222222222"); // the server's answer decides, not this
        tap(main, "AR Aging Report");
        // Waits for any toast first, then checks its exact text, access code included.
        TestSupport.waitUntil("refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Access Right \nAccess Code = 151", ShadowToast.getTextOfLatestToast());
        // The refusal must not open any screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void agingReportOpensForAUserWithTheAccessRight() {
        MainTabActivity main = openReportList("ADMIN");
        storedPermissions("00000000000000000000000000000000");
        tap(main, "AR Aging Report");
        // peek leaves the intent in place, so the next line can still take it.
        TestSupport.waitUntil("AR aging report", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ARAgingReportActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheScreenWhileThePermissionsAreOnTheirWayDropsTheLateAnswer() throws Exception {
        String path = "Validation/getUserListParameter";
        recorder = new ReportJobs.Recorder();
        // No HotelServer is started in this test.
        ActivityController<MainTabActivity> controller = TestSupport.openTab(MainTabActivity.FRAGMENT_LIST);
        recorder.hold(path);
        tap(controller.get(), "AR Aging Report");
        // Only once the recorder has counted the request is the answer truly still on its way.
        waitUntil("the permission request", () -> recorder.requests(path) == 1);

        // Brings the activity down in lifecycle order before the held answer is let go.
        controller.pause().stop().destroy();
        // Released only after destroy, so the answer arrives for a screen that is gone.
        recorder.release(path);
        TestSupport.stop(null); // hands the late answer over
        // The late answer must not open the aging report.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * The server starts first because the stored login holds its port.
     */
    private MainTabActivity openReportList(String user) {
        server = TestSupport.startServer();
        TestSupport.storeLicensedLogin(server, user);
        return TestSupport.openTab(MainTabActivity.FRAGMENT_LIST).get();
    }

    /**
     * commit writes synchronously, so the value is in place before the next tap reads it.
     */
    private static void storedPermissions(String permissions) {
        TestSupport.prefs().edit().putString("userPermissions", permissions).commit();
    }

    /**
     * Reads only laid-out children, which is why the class asks for a tall screen; rows without
     * that id, such as headers, are skipped.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Clicks the first laid-out row whose name equals report exactly. It throws an AssertionError
     * when no row matches, for instance when the filter has hidden it.
     */
    private static void tap(MainTabActivity main, String report) {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.reportName);
            if (name != null && report.contentEquals(((TextView) name).getText())) {
                name.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + report);
    }
}
