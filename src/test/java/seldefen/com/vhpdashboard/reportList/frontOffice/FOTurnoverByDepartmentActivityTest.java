package seldefen.com.vhpdashboard.reportList.frontOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldefen.com.vhpdashboard.reportList.ReportTestSupport.await;
import static seldefen.com.vhpdashboard.reportList.ReportTestSupport.clickMenu;
import static seldefen.com.vhpdashboard.reportList.ReportTestSupport.shown;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.List;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.options.DepartmentListOptionsActivity;
import seldefen.com.vhpdashboard.options.FOTurnoverByDepartmentOptionsActivity;
import seldefen.com.vhpdashboard.reportList.ReportJobs;

/** FO turnover by department, its options screen and the department picker the options screen opens. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FOTurnoverByDepartmentActivityTest extends ReportJobs {

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Collections.singletonList(new Object[] {new Screen(FOTurnoverByDepartmentActivity.class, FOTurnoverByDepartmentOptionsActivity.class,
                "Report/FrontOffice/FOTurnoverByDepartment", "53,125,000.00", "42,500,000.00",
                o -> pickDepartment(o, R.id.linear_layout_option_fo_turnover_bydept_todept, "FOOD & BEVERAGE"), "fromDept=1", "toDept=2")});
    }

    public FOTurnoverByDepartmentActivityTest(Screen screen) {
        super(screen);
    }

    /** Taps a department row of the options screen, picks name in the department picker and goes back. */
    private static void pickDepartment(Activity options, int row, String name) {
        assertTrue(shown(options.findViewById(android.R.id.content)).contains("MINOR OPERATED DEPT"));
        click(options, row);
        Intent started = shadowOf(options).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(DepartmentListOptionsActivity.class, started).setup().get();
        View list = picker.findViewById(R.id.recyclerview);
        await("the departments", () -> shown(list).contains(name));
        for (View v : list.getTouchables()) {
            if (v instanceof CheckedTextView && shown(v).contains(name)) v.performClick();
        }
        picker.onBackPressed();
        shadowOf(options).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(name, shown(options.findViewById(row)).split("\\|")[1]);
    }

    /** In demo mode the picker lists the bundled departments (issue 8 item 7). */
    @Test
    public void demoPickerListsTheBundledDepartments() {
        TestSupport.storeDemoLogin();
        Activity a = open();
        await("the demo table", () -> table(a).contains(s.demo));
        clickMenu(a, R.id.menu_item_option);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity o = Robolectric.buildActivity(FOTurnoverByDepartmentOptionsActivity.class, started).setup().get();
        pickDepartment(o, R.id.linear_layout_option_fo_turnover_bydept_fromdept, "FOOD & BEVERAGE");
    }
}
