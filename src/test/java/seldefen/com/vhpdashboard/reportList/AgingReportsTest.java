package seldefen.com.vhpdashboard.reportList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.options.APAgingReportOptionsActivity;
import seldefen.com.vhpdashboard.options.ARAgingReportArticleOptionsActivity;
import seldefen.com.vhpdashboard.options.ARAgingReportOptionsActivity;

/** AR and AP aging reports, as the report list opens them after the permission answer (online only). */
@RunWith(RobolectricTestRunner.class)
public class AgingReportsTest {

    private ReportTestSupport.Recorder server;

    @Before
    public void setUp() throws Exception {
        ProgramProperties.ARAgingReportOptions.shared = null;
        ProgramProperties.APAgingReportOptions.shared = null;
        server = new ReportTestSupport.Recorder();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void arAgingReportShowsTheServersReceivablesByAge() {
        ReportScreens.assertShows(ReportScreens.open(ARAgingReportActivity.class),
                "Name", "> 90", "LAKESIDE TRAVEL AGENCY", "City Ledger", "17,300,000", "MR. ANDREW WILLIAMS");
    }

    @Test
    public void arOptionsReloadWithTheChosenArticleNamesAndDate() {
        ARAgingReportActivity report = ReportScreens.open(ARAgingReportActivity.class);
        ReportScreens.options(report, ARAgingReportOptionsActivity.class, options -> {
            options.findViewById(R.id.textViewFromArticle).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(options).getNextStartedActivityForResult();
            ARAgingReportArticleOptionsActivity picker = Robolectric.buildActivity(ARAgingReportArticleOptionsActivity.class, pick.intent).setup().get();
            RecyclerView articles = picker.findViewById(R.id.recyclerView);
            ReportTestSupport.await("the article list", () -> articles.getChildCount() == 3);
            articles.getChildAt(0).findViewById(R.id.checkBoxArticle).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(options).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("City Ledger", ((TextView) options.findViewById(R.id.textViewFromArticle)).getText().toString());
            ((EditText) options.findViewById(R.id.editTextFromName)).setText("A");
            ((EditText) options.findViewById(R.id.editTextToName)).setText("M");
            ReportScreens.pickDate(options.findViewById(R.id.textViewByDate), 2024, 5, 15);
        });
        String path = "Report/Accounting/ARAgingReport";
        assertEquals("1100", server.header(path, "fromArt"));
        assertEquals("A", server.header(path, "fromName"));
        assertEquals("M", server.header(path, "toName"));
        assertEquals("2", server.header(path, "caseType"));
        assertEquals("06/15/2024", server.header(path, "toDate"));
        assertEquals("15/06/2024", ReportScreens.subtitle(report));
    }

    @Test
    public void apAgingReportShowsTheServersPayablesByAge() {
        ReportScreens.assertShows(ReportScreens.open(APAgingReportActivity.class), "Balance", "FRESH FARM SUPPLIES", "10,500,000", "CITY BEVERAGE DISTRIBUTOR");
    }

    @Test
    public void apOptionsReloadWithTheTypedNamesAndDate() {
        APAgingReportActivity report = ReportScreens.open(APAgingReportActivity.class);
        ReportScreens.options(report, APAgingReportOptionsActivity.class, options -> {
            ((EditText) options.findViewById(R.id.editTextFromName)).setText("C");
            ((EditText) options.findViewById(R.id.editTextToName)).setText("F");
            ReportScreens.pickDate(options.findViewById(R.id.textViewByDate), 2024, 5, 15);
        });
        String path = "Report/Accounting/APAgingReport";
        assertEquals("C", server.header(path, "fromName"));
        assertEquals("F", server.header(path, "toName"));
        assertEquals("06/15/2024", server.header(path, "toDate"));
        assertEquals("15/06/2024", ReportScreens.subtitle(report));
    }
}
