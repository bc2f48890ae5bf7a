/*
 * Opens the AR and AP aging report screens through the ReportJobs helpers and checks the table
 * contents, the parameters sent with each request and the round trip through the option screens.
 * Requests go to a ReportJobs.Recorder, which the tests query for request counts, header values
 * and expected parameters that were not sent. The static option singletons are cleared before each
 * test so choices made in one test do not reach another, and the recorder is stopped after each
 * test.
 */
package seldefen.com.vhpdashboard.reportList;

import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static seldefen.com.vhpdashboard.reportList.ReportJobs.assertShows;
import static seldefen.com.vhpdashboard.reportList.ReportJobs.openTable;
import static seldefen.com.vhpdashboard.reportList.ReportJobs.options;
import static seldefen.com.vhpdashboard.reportList.ReportJobs.pickDate;
import static seldefen.com.vhpdashboard.reportList.ReportJobs.subtitle;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.options.APAgingReportOptionsActivity;
import seldefen.com.vhpdashboard.options.ARAgingReportArticleOptionsActivity;
import seldefen.com.vhpdashboard.options.ARAgingReportOptionsActivity;

/** AR and AP aging reports, as the report list opens them after the permission answer (online only). */
@RunWith(RobolectricTestRunner.class)
public class AgingReportsTest {

    /**
     * Records every report request by path; tests read requests, header and unsent from it.
     */
    private ReportJobs.Recorder server;

    @Before
    public void setUp() throws Exception {
        // The sort switch tests read these singletons at the end, so each test has to start with
        // them cleared.
        ProgramProperties.ARAgingReportOptions.shared = null;
        ProgramProperties.APAgingReportOptions.shared = null;
        server = new ReportJobs.Recorder();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void arAgingReportShowsTheServersReceivablesByAge() {
        assertShows(openTable(ARAgingReportActivity.class),
                "Name", "> 90", "LAKESIDE TRAVEL AGENCY", "City Ledger", "17,300,000", "MR. ANDREW WILLIAMS");
    }

    @Test
    public void arAgingReportSendsItsDateInUsDigitsWhateverTheDeviceLanguage() {
        Locale device = Locale.getDefault();
        // Arabic is set as the default locale while the request is sent, because the test requires
        // the date to use US digits whatever the device language.
        Locale.setDefault(new Locale("ar"));
        try {
            ReportJobs.open(ARAgingReportActivity.class);
            TestSupport.waitUntil("the request", () -> server.requests("Report/Accounting/ARAgingReport") > 0);
        } finally {
            // Restoring in finally keeps the device locale for later tests even if the wait fails.
            Locale.setDefault(device);
        }
        // The expected value is today in US month/day/year form, for example 06/15/2024, compared
        // with the toDate header the recorder captured.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date()), server.header("Report/Accounting/ARAgingReport", "toDate"));
    }

    @Test
    public void arOptionsReloadWithTheChosenArticleNamesAndDate() {
        ARAgingReportActivity report = openTable(ARAgingReportActivity.class);
        options(report, ARAgingReportOptionsActivity.class, options -> {
            options.findViewById(R.id.textViewFromArticle).performClick();
            ARAgingReportArticleOptionsActivity picker = TestSupport.started(options, ARAgingReportArticleOptionsActivity.class);
            RecyclerView articles = picker.findViewById(R.id.recyclerView);
            TestSupport.waitUntil("the article list", () -> articles.getChildCount() == 3);
            articles.getChildAt(0).findViewById(R.id.checkBoxArticle).performClick();
            // The article picker's result is not passed back automatically, so it is handed to the
            // options screen through receiveResult.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(options).receiveResult(shadowOf(options).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("City Ledger", ((TextView) options.findViewById(R.id.textViewFromArticle)).getText().toString());
            ((EditText) options.findViewById(R.id.editTextFromName)).setText("A");
            ((EditText) options.findViewById(R.id.editTextToName)).setText("M");
            // Month 6 ends up as June: the request carries 06/15/2024.
            pickDate(options.findViewById(R.id.textViewByDate), 2024, 6, 15);
        });
        String path = "Report/Accounting/ARAgingReport";
        // An empty list from unsent means every listed parameter was found in the request.
        assertEquals(emptyList(), server.unsent(path, "fromArt=1100", "fromName=A", "toName=M", "caseType=2", "toDate=06/15/2024"));
        // The subtitle shows the same date as day/month/year, 15/06/2024, while the request uses
        // month/day/year.
        assertEquals("15/06/2024", subtitle(report));
    }

    @Test
    public void apAgingReportShowsTheServersPayablesByAge() {
        assertShows(openTable(APAgingReportActivity.class), "Balance", "FRESH FARM SUPPLIES", "10,500,000", "CITY BEVERAGE DISTRIBUTOR");
    }

    @Test
    public void apOptionsReloadWithTheTypedNamesAndDate() {
        APAgingReportActivity report = openTable(APAgingReportActivity.class);
        options(report, APAgingReportOptionsActivity.class, options -> {
            ((EditText) options.findViewById(R.id.editTextFromName)).setText("C");
            ((EditText) options.findViewById(R.id.editTextToName)).setText("F");
            pickDate(options.findViewById(R.id.textViewByDate), 2024, 6, 15);
        });
        String path = "Report/Accounting/APAgingReport";
        assertEquals(emptyList(), server.unsent(path, "fromName=C", "toName=F", "toDate=06/15/2024"));
        assertEquals("15/06/2024", subtitle(report));
    }

    @Test
    public void arSortSwitchShowsOffWhenDetailIsTurnedOffAndOnAgain() {
        assertFalse(sortSwitchAfterDetailOffAndOn(Robolectric.buildActivity(ARAgingReportOptionsActivity.class).setup().get()));
        // The AR options expose the flag through getMiBill; the AP options below use isMiBill.
        assertFalse(ProgramProperties.ARAgingReportOptions.sharedSingleton().getMiBill());
    }

    @Test
    public void apSortSwitchShowsOffWhenDetailIsTurnedOffAndOnAgain() {
        assertFalse(sortSwitchAfterDetailOffAndOn(Robolectric.buildActivity(APAgingReportOptionsActivity.class).setup().get()));
        assertFalse(ProgramProperties.APAgingReportOptions.sharedSingleton().isMiBill());
    }

    /** Turns detail and bill-date sorting on, detail off and on again, and tells whether the sort switch shows checked. */
    private static boolean sortSwitchAfterDetailOffAndOn(Activity options) {
        Switch detail = options.findViewById(R.id.switchShowDetail);
        // The clicks go detail on, sort on, detail off, detail on; the shared options cleared in
        // setUp give the starting state that the first click turns on.
        detail.performClick();
        options.findViewById(R.id.switchSortByBillDate).performClick();
        detail.performClick();
        detail.performClick();
        // Both the switch and the stored option must read off for the tests to pass.
        return ((Switch) options.findViewById(R.id.switchSortByBillDate)).isChecked();
    }
}
