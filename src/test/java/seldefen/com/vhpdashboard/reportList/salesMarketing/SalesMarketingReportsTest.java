package seldefen.com.vhpdashboard.reportList.salesMarketing;

import static org.junit.Assert.assertTrue;
import static seldefen.com.vhpdashboard.reportList.ReportTestSupport.await;

import android.app.Activity;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.options.CompanyProductionReportOptionsActivity;
import seldefen.com.vhpdashboard.options.CompanyTurnoverHitListOptionsActivity;
import seldefen.com.vhpdashboard.options.Top50AgentProductionReportOptionsActivity;
import seldefen.com.vhpdashboard.reportList.ReportJobs;

/** The three sales and marketing reports, each with its options screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SalesMarketingReportsTest extends ReportJobs {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[] {new Screen(Top50AgentProductionReportActivity.class, Top50AgentProductionReportOptionsActivity.class,
                        "Report/SalesMarketing/Top50AgentProductionReport", "|3492|", "|2808|", o -> {
                            click(o, R.id.checked_textview_option_top50_by_month);
                            pickDate(o, R.id.linear_layout_option_top50_from_month, 2024, 6, 15);
                        }, "sorttype=1", "currDate=062024", "currMonth=6")},
                new Object[] {new Screen(CompanyProductionReportActivity.class, CompanyProductionReportOptionsActivity.class,
                        "Report/SalesMarketing/CompanyProductionReport", "|1727|", "|1397|",
                        o -> pickDate(o, R.id.linear_layout_option_company_production_todate, 2024, 6, 15), "currDate=062024")},
                new Object[] {new Screen(CompanyTurnoverHitListActivity.class, CompanyTurnoverHitListOptionsActivity.class,
                        "Report/SalesMarketing/CompanyTurnoverHitList", "314,640,000", "251,712,000", o -> {
                            click(o, R.id.checked_textview_option_company_hit_company);
                            click(o, R.id.switch_option_company_hit_fdtd);
                            pickDate(o, R.id.linear_layout_option_company_hit_fromdate, 2024, 6, 1);
                            pickDate(o, R.id.linear_layout_option_company_hit_todate, 2024, 6, 15);
                        }, "cardtype=1", "checkFtd=true", "fdate=06/01/2024", "tdate=06/15/2024")});
    }

    public SalesMarketingReportsTest(Screen screen) {
        super(screen);
    }

    /** Agents and companies run by their number: 1, 2, … 10, not 1, 10, 11, 2, … (issue 8 item 10). */
    @Test
    public void rowsRunByNumber() {
        Assume.assumeTrue(s.report != CompanyTurnoverHitListActivity.class);
        TestSupport.storeDemoLogin();
        Activity a = open();
        await("the demo table", () -> table(a).contains(s.demo));
        String rows = table(a);
        String second = s.report == Top50AgentProductionReportActivity.class ? "BALI HOLIDAY" : "BANK NUSANTARA";
        String tenth = s.report == Top50AgentProductionReportActivity.class ? "JAVA VOYAGES" : "PT GARUDA";
        assertTrue(rows, rows.indexOf(second) < rows.indexOf(tenth));
    }
}
