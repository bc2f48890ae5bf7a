/*
 * Runs every ReportJobs test against the accumulated discount list and the accumulated room
 * turnover report. Each one is given as a Screen holding its request path, the amounts its online
 * and demo tables show, the choices made on its options screen, and the headers its reload must
 * send.
 */
package seldefen.com.vhpdashboard.reportList.frontOffice;

import android.widget.EditText;

import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.options.AccumulatedDiscountListOptionsActivity;
import seldefen.com.vhpdashboard.options.AccumulatedRoomTurnoverReportOptionsActivity;
import seldefen.com.vhpdashboard.reportList.ReportJobs;

/** The accumulated discount list and accumulated room turnover report, each with its options screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AccumulatedReportsTest extends ReportJobs {

    /**
     * Each run is labelled by Screen.toString, which gives the report class's simple name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // pickDate takes a month from 1 to 12, so 2024, 6, 15 picks 15 June. The reload must then
        // carry toDate=06/15/2024 in MM/dd/yyyy form.
        return Arrays.asList(new Object[] {new Screen(AccumulatedDiscountListActivity.class, AccumulatedDiscountListOptionsActivity.class,
                        "Report/FrontOffice/AccumulatedDiscountList", "437,500.00", "350,000.00",
                        o -> pickDate(o.findViewById(R.id.linear_layout_option_room_revenue_breakdown_fromdate), 2024, 6, 15), "toDate=06/15/2024")},
                new Object[] {new Screen(AccumulatedRoomTurnoverReportActivity.class, AccumulatedRoomTurnoverReportOptionsActivity.class,
                        "Report/FrontOffice/AccumulatedRoomTurnoverReport", "12,375,000.00", "9,900,000.00", o -> {
                            // The from/to date mode is chosen first, and the expected headers then
                            // pair mFtd=true and mYtd=false with the two picked dates as fDate and
                            // tDate.
                            click(o, R.id.checked_textview_option_accumulated_room_turnover_fromdate_todate);
                            pickDate(o.findViewById(R.id.linear_layout_option_accumulated_room_turnover_fromdate), 2024, 6, 1);
                            pickDate(o.findViewById(R.id.linear_layout_option_accumulated_room_turnover_todate), 2024, 6, 15);
                            ((EditText) o.findViewById(R.id.editText_accumulated_room_turnover_roomnr)).setText("101");
                            // The by-category choice and the lodging revenue switch go with the
                            // expected sorttype=2 and lod_rev=true.
                            click(o, R.id.checked_textview_option_accumulated_room_turnover_bycategory);
                            click(o, R.id.switch_option_accumulated_room_turnover_lodging_rev);
                        }, "mFtd=true", "mYtd=false", "fDate=06/01/2024", "tDate=06/15/2024", "rmNo=101", "sorttype=2", "lod_rev=true")});
    }

    /**
     * The runner calls this once for each Object[] from screens and hands its Screen to
     * ReportJobs.
     */
    public AccumulatedReportsTest(Screen screen) {
        super(screen);
    }
}
