package seldefen.com.vhpdashboard;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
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

import hotelserver.HotelServer;
import seldefen.com.vhpdashboard.options.APAgingReportOptionsActivity;
import seldefen.com.vhpdashboard.options.ARAgingReportArticleOptionsActivity;
import seldefen.com.vhpdashboard.options.ARAgingReportOptionsActivity;
import seldefen.com.vhpdashboard.reportList.APAgingReportActivity;
import seldefen.com.vhpdashboard.reportList.ARAgingReportActivity;

/** AR and AP aging reports, as the report list opens them after the permission answer (online only). */
@RunWith(RobolectricTestRunner.class)
public class AgingReportsTest {

    private HotelServer server;

    @Before
    public void setUp() {
        ProgramProperties.ARAgingReportOptions.shared = null;
        ProgramProperties.APAgingReportOptions.shared = null;
        server = TestSupport.startServer();
        TestSupport.storeLicensedLogin(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void arAgingReportShowsTheServersReceivablesByAge() {
        assertThat(ReportScreens.shown(ReportScreens.open(ARAgingReportActivity.class)),
                hasItems("Name", "> 90", "LAKESIDE TRAVEL AGENCY", "City Ledger", "17,300,000", "MR. ANDREW WILLIAMS"));
    }

    @Test
    public void arOptionsHandOnArticleNamesAndDate() {
        ARAgingReportActivity report = ReportScreens.open(ARAgingReportActivity.class);
        ReportScreens.options(report, ARAgingReportOptionsActivity.class, options -> {
            options.findViewById(R.id.textViewFromArticle).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(options).getNextStartedActivityForResult();
            ARAgingReportArticleOptionsActivity picker = Robolectric.buildActivity(ARAgingReportArticleOptionsActivity.class, pick.intent).setup().get();
            RecyclerView articles = picker.findViewById(R.id.recyclerView);
            TestSupport.waitUntil("the article list", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return articles.getChildCount() == 3;
            });
            articles.getChildAt(0).findViewById(R.id.checkBoxArticle).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(options).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            assertEquals("City Ledger", ((TextView) options.findViewById(R.id.textViewFromArticle)).getText().toString());
            ((EditText) options.findViewById(R.id.editTextFromName)).setText("A");
            ((EditText) options.findViewById(R.id.editTextToName)).setText("M");
            ReportScreens.pickDate(options.findViewById(R.id.textViewByDate), 2024, 5, 15);
        });
        ProgramProperties.ARAgingReportOptions chosen = ProgramProperties.ARAgingReportOptions.sharedSingleton();
        assertEquals("1100", chosen.getFromArt());
        assertEquals("A", chosen.getFromName());
        assertEquals("M", chosen.getToName());
        assertEquals("2", chosen.getCaseType());
        assertEquals("06/15/2024", chosen.getToDate());
        assertEquals("15/06/2024", ReportScreens.subtitle(report));
    }

    @Test
    public void apAgingReportShowsTheServersPayablesByAge() {
        assertThat(ReportScreens.shown(ReportScreens.open(APAgingReportActivity.class)),
                hasItems("Balance", "FRESH FARM SUPPLIES", "10,500,000", "CITY BEVERAGE DISTRIBUTOR"));
    }

    @Test
    public void apOptionsHandOnNamesAndDate() {
        APAgingReportActivity report = ReportScreens.open(APAgingReportActivity.class);
        ReportScreens.options(report, APAgingReportOptionsActivity.class, options -> {
            ((EditText) options.findViewById(R.id.editTextFromName)).setText("C");
            ((EditText) options.findViewById(R.id.editTextToName)).setText("F");
            ReportScreens.pickDate(options.findViewById(R.id.textViewByDate), 2024, 5, 15);
        });
        ProgramProperties.APAgingReportOptions chosen = ProgramProperties.APAgingReportOptions.sharedSingleton();
        assertEquals("C", chosen.getFromName());
        assertEquals("F", chosen.getToName());
        assertEquals("06/15/2024", chosen.getToDate());
        assertEquals("15/06/2024", ReportScreens.subtitle(report));
    }
}
