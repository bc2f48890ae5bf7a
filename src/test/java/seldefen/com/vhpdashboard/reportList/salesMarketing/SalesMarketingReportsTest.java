package seldefen.com.vhpdashboard.reportList.salesMarketing;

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

/**
 * The three sales and marketing reports, each with its options screen. Agents and companies run by
 * their number in the demo tables: 1, 2, … 10, not 1, 10, 11, 2, ….
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class SalesMarketingReportsTest extends ReportJobs {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[] {new Screen(Top50AgentProductionReportActivity.class, Top50AgentProductionReportOptionsActivity.class,
                        "Report/SalesMarketing/Top50AgentProductionReport", "|3492|", "|2808|", o -> {
                            click(o, R.id.checked_textview_option_top50_by_month);
                            pickDate(o.findViewById(R.id.linear_layout_option_top50_from_month), 2024, 6, 15);
                        }, "sorttype=1", "currDate=062024", "currMonth=6")
                        .inOrder("BALI HOLIDAY", "JAVA VOYAGES")},
                new Object[] {new Screen(CompanyProductionReportActivity.class, CompanyProductionReportOptionsActivity.class,
                        "Report/SalesMarketing/CompanyProductionReport", "|1727|", "|1397|",
                        o -> pickDate(o.findViewById(R.id.linear_layout_option_company_production_todate), 2024, 6, 15), "currDate=062024")
                        .inOrder("BANK NUSANTARA", "PT GARUDA")},
                new Object[] {new Screen(CompanyTurnoverHitListActivity.class, CompanyTurnoverHitListOptionsActivity.class,
                        "Report/SalesMarketing/CompanyTurnoverHitList", "314,640,000", "251,712,000", o -> {
                            click(o, R.id.checked_textview_option_company_hit_company);
                            click(o, R.id.switch_option_company_hit_fdtd);
                            pickDate(o.findViewById(R.id.linear_layout_option_company_hit_fromdate), 2024, 6, 1);
                            pickDate(o.findViewById(R.id.linear_layout_option_company_hit_todate), 2024, 6, 15);
                        }, "cardtype=1", "checkFtd=true", "fdate=06/01/2024", "tdate=06/15/2024")});
    }

    public SalesMarketingReportsTest(Screen screen) {
        super(screen);
    }

    @Override
    @Test
    public void showsTheStandInTableAndRefreshReloadsIt() throws Exception {
        super.showsTheStandInTableAndRefreshReloadsIt();
        TestSupport.waitForQueuesToStop();
    }
}
