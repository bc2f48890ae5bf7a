/*
 * Runs the shared ReportJobs tests for FO turnover by department, whose option choice goes through
 * a separate department picker screen. It adds two tests: an empty department-list answer, and the
 * picker in demo mode. pickDepartment drives the picker. It opens the picker from a row, waits for
 * the list, taps the matching entry, returns, and reads the chosen name back from the row.
 */
package seldefen.com.vhpdashboard.reportList.frontOffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static seldefen.com.vhpdashboard.TestSupport.waitUntil;

import android.app.Activity;
import android.view.View;
import android.widget.CheckedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        // Picking FOOD & BEVERAGE as the to-department is expected to send toDept=2, together with
        // fromDept=1.
        return Collections.singletonList(new Object[] {new Screen(FOTurnoverByDepartmentActivity.class, FOTurnoverByDepartmentOptionsActivity.class,
                "Report/FrontOffice/FOTurnoverByDepartment", "53,125,000.00", "42,500,000.00",
                o -> pickDepartment(o, R.id.linear_layout_option_fo_turnover_bydept_todept, "FOOD & BEVERAGE"), "fromDept=1", "toDept=2")});
    }

    public FOTurnoverByDepartmentActivityTest(Screen screen) {
        super(screen);
    }

    /** Taps a department row of the options screen, picks name in the department picker and goes back. */
    private static void pickDepartment(Activity options, int row, String name) {
        // The options screen must already show MINOR OPERATED DEPT before any pick is made.
        assertTrue(shown(options.findViewById(android.R.id.content)).contains("MINOR OPERATED DEPT"));
        click(options, row);
        Activity picker = TestSupport.started(options, DepartmentListOptionsActivity.class);
        View list = picker.findViewById(R.id.recyclerview);
        // The touchables are read only after the name appears, because the list fills in later
        // than the picker starts.
        waitUntil("the departments", () -> shown(list).contains(name));
        for (View v : list.getTouchables()) {
            // Every CheckedTextView whose text contains name is clicked, not only the first match.
            if (v instanceof CheckedTextView && shown(v).contains(name)) v.performClick();
        }
        TestSupport.leave(options, picker);
        // shown joins texts with "|", so element 1 is the row's second shown TextView, and it must
        // hold the picked name.
        assertEquals(name, shown(options.findViewById(row)).split("\\|")[1]);
    }

    /** A department list answer without its list closes the non-cancelable dialog; the no-data text stays. */
    @Test
    public void aDepartmentAnswerWithoutItsListKeepsTheNoDataText() throws Exception {
        // Only the department list answer is emptied, and the report's own path still answers from
        // the copied data.
        recorder = new Recorder(dataWith("Common/getDepartmentList", "{\"response\":{}}"));
        Activity a = open();
        // The wait needs both the request for the department list and a closed latest dialog. That
        // shows an answer with no list still dismisses the dialog.
        waitUntil("the departments' answer", () -> recorder.requests("Common/getDepartmentList") > 0 && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView_no_data).getVisibility());
    }

    /** In demo mode the picker lists the bundled departments. */
    @Test
    public void demoPickerListsTheBundledDepartments() {
        // The demo login makes both the table and the picker use bundled data, and no Recorder is
        // started.
        TestSupport.storeDemoLogin();
        Activity a = open();
        waitUntil("the demo table", () -> table(a).contains(s.demo));
        TestSupport.clickMenu(a, R.id.menu_item_option);
        pickDepartment(TestSupport.started(a, FOTurnoverByDepartmentOptionsActivity.class), R.id.linear_layout_option_fo_turnover_bydept_fromdept, "FOOD & BEVERAGE");
    }
}
