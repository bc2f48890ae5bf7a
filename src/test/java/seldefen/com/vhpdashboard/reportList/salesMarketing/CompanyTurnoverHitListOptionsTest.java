package seldefen.com.vhpdashboard.reportList.salesMarketing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.options.CompanyTurnoverHitListOptionsActivity;
import seldefen.com.vhpdashboard.reportList.ReportJobs;

@RunWith(RobolectricTestRunner.class)
public class CompanyTurnoverHitListOptionsTest {

    @Test
    public void reopenedAfterADateRangeShowsItsDates() throws Exception {
        ReportJobs.Recorder recorder = new ReportJobs.Recorder();
        try {
            Activity a = ReportJobs.openTable(CompanyTurnoverHitListActivity.class);
            ReportJobs.options(a, CompanyTurnoverHitListOptionsActivity.class, o -> ReportJobs.click(o, R.id.switch_option_company_hit_fdtd));
            TestSupport.clickMenu(a, R.id.menu_item_option);
            Activity o = TestSupport.started(a, CompanyTurnoverHitListOptionsActivity.class);
            assertEquals(View.VISIBLE, o.findViewById(R.id.linear_layout_option_company_hit_fromdate).getVisibility());
        } finally {
            recorder.stop();
        }
    }
}
