/*
 * Checks four front-office table reports, each against the Recorder's local server and with the
 * demo login. It uses ReportJobs' static helpers rather than its abstract test suite. Online tests
 * call online(), which starts a Recorder and keeps it for tearDown; openTable then waits until the
 * table replaces the no-data text. Reload tests pass a lambda to options(), which taps Options,
 * lets the lambda pick dates, rooms and switches, and leaves the screen. It then asserts the table
 * went invisible and waits for it to show again. Only after that are the last request's headers
 * and the subtitle compared.
 */
package seldefen.com.vhpdashboard.reportList;

import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static seldefen.com.vhpdashboard.reportList.ReportJobs.assertShows;
import static seldefen.com.vhpdashboard.reportList.ReportJobs.openTable;
import static seldefen.com.vhpdashboard.reportList.ReportJobs.options;
import static seldefen.com.vhpdashboard.reportList.ReportJobs.pickDate;
import static seldefen.com.vhpdashboard.reportList.ReportJobs.subtitle;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.options.DailyForecastOfRoomOccupancyOptionsActivity;
import seldefen.com.vhpdashboard.options.GuarantedReservationOptionActivity;
import seldefen.com.vhpdashboard.options.MonthlyForecastOfRoomOccupancyOption;
import seldefen.com.vhpdashboard.options.RoomRevenueBreakdownOptionsActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.DailyForecastOfRoomOccupancyActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.RoomRevenueBreakdownActivity;

/**
 * Guaranteed reservations, monthly and daily forecast of room occupancy and room revenue breakdown:
 * each shows the stand-in's table online, its bundled table in demo mode, and reloads with what its
 * options screen hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomReportsTest {

    /**
     * Recorder lookup keys: request paths with the /VHPMobileN/rest/ prefix removed.
     */
    private static final String GUARANTED = "Report/FrontOffice/GuarantedReservation";
    private static final String MONTHLY = "Report/FrontOffice/MonthlyForecastOfRoomOccupancy";
    private static final String DAILY = "Report/FrontOffice/DailyForecastOfRoomOccupancy";
    private static final String REVENUE = "Report/FrontOffice/RoomRevenueBreakdown";

    /**
     * Stays null in demo tests, so tearDown checks it before stopping.
     */
    private ReportJobs.Recorder server;

    private ReportJobs.Recorder online() throws Exception {
        // The constructor stores the licensed login and points webService at the pass-through, so
        // it must run before any report opens.
        server = new ReportJobs.Recorder();
        return server;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        TestSupport.stop(null);
    }

    @Test
    public void guarantedReservationShowsTheServersReservations() throws Exception {
        online();
        // assertShows looks for each text followed by '|', so each value must end some cell,
        // header or corner text.
        assertShows(openTable(GuarantedReservationActivity.class), "Res. Nr.", "5012", "101", "WILLIAMS, ANDREW", "15/06/2024", "MUELLER, ANNA");
    }

    @Test
    public void guarantedReservationShowsItsDemoData() {
        TestSupport.storeDemoLogin();
        assertShows(openTable(GuarantedReservationActivity.class), "WILLIAMS, ANDREW", "MUELLER, ANNA");
    }

    @Test
    public void guarantedReservationReloadsWithTheChosenDatesRoomsAndSelection() throws Exception {
        online();
        GuarantedReservationActivity report = openTable(GuarantedReservationActivity.class);
        options(report, GuarantedReservationOptionActivity.class, options -> {
            // pickDate takes months 1-12 and subtracts one for the DatePicker's zero-based month.
            pickDate(options.findViewById(R.id.linear_layout_option_fo_turnover_bydept_fromdate), 2024, 6, 15);
            pickDate(options.findViewById(R.id.linear_layout_option_fo_turnover_bydept_todate), 2024, 6, 20);
            ((EditText) options.findViewById(R.id.edittext_fromroom)).setText("101");
            ((EditText) options.findViewById(R.id.edittext_toroom)).setText("205");
            options.findViewById(R.id.checkbox_option_future_booking).performClick();
        });
        // Only the upper date is checked among the headers; the lower one shows up in the subtitle
        // instead, day-first, while the headers go month-first.
        assertEquals(emptyList(), server.unsent(GUARANTED, "fromRoom=101", "toRoom=205", "futurebooking=true", "toDate=06/20/2024"));
        assertEquals("15/06/2024 - 20/06/2024", subtitle(report));
    }

    @Test
    public void monthlyForecastShowsTheServersDaysFromTheBusinessDateToTheMonthsEnd() throws Exception {
        online();
        MonthlyForecastOfRoomOccupancy report = openTable(MonthlyForecastOfRoomOccupancy.class);
        assertShows(report, "Avg. Rate", "15/06/2024", "880,000");
        // No option was chosen, yet toDate already carries the month's last day, and the subtitle
        // runs from the first shown day to that end day.
        assertEquals("06/30/2024", server.header(MONTHLY, "toDate"));
        assertEquals("15/06/2024 - 30/06/2024", subtitle(report));
        TestSupport.waitForQueuesToStop();
    }

    @Test
    public void monthlyForecastShowsItsDemoData() {
        TestSupport.storeDemoLogin();
        assertShows(openTable(MonthlyForecastOfRoomOccupancy.class), "Avg. Rate", "850,000");
    }

    @Test
    public void monthlyForecastReloadsWithTheChosenRangeAndFlags() throws Exception {
        online();
        MonthlyForecastOfRoomOccupancy report = openTable(MonthlyForecastOfRoomOccupancy.class);
        options(report, MonthlyForecastOfRoomOccupancyOption.class, options -> {
            // The to-date is picked before the from-date; the later check looks at currDate, which
            // carries the chosen first day.
            pickDate(options.findViewById(R.id.linear_layout_option_fo_turnover_bydept_todate), 2024, 7, 31);
            pickDate(options.findViewById(R.id.linear_layout_option_fo_turnover_bydept_fromdate), 2024, 7, 1);
            options.findViewById(R.id.switch_option_show_occ_inc_tentative).performClick();
        });
        assertEquals(emptyList(), server.unsent(MONTHLY, "currDate=07/01/2024", "inclTent=true"));
        assertEquals("01/07/2024 - 31/07/2024", subtitle(report));
    }

    @Test
    public void dailyForecastShowsTheServersDays() throws Exception {
        online();
        assertShows(openTable(DailyForecastOfRoomOccupancyActivity.class), "Date", "15/06/2024", "Sat", "73", "61.86", "21/06/2024");
    }

    @Test
    public void dailyForecastShowsItsDemoData() {
        TestSupport.storeDemoLogin();
        assertShows(openTable(DailyForecastOfRoomOccupancyActivity.class), "15/06/2024", "61.86");
    }

    @Test
    public void dailyForecastReloadsWithTheChosenDateAndFlags() throws Exception {
        online();
        DailyForecastOfRoomOccupancyActivity report = openTable(DailyForecastOfRoomOccupancyActivity.class);
        options(report, DailyForecastOfRoomOccupancyOptionsActivity.class, options -> {
            pickDate(options.findViewById(R.id.linear_layout_option_daily_forecast_of_room_fromdate), 2024, 6, 20);
            options.findViewById(R.id.switch_option_daily_forecast_of_room_simulated_guaranted).performClick();
        });
        assertEquals(emptyList(), server.unsent(DAILY, "fromDate=06/20/2024", "simulateFlag=true"));
        // A single chosen day gives a subtitle without the " - " range separator.
        assertEquals("20/06/2024", subtitle(report));
    }

    @Test
    public void roomRevenueBreakdownShowsTheServersRoomTypes() throws Exception {
        online();
        assertShows(openTable(RoomRevenueBreakdownActivity.class), "Description", "DELUXE", "38,500,000", "TOTAL");
    }

    @Test
    public void roomRevenueBreakdownShowsItsDemoData() {
        TestSupport.storeDemoLogin();
        assertShows(openTable(RoomRevenueBreakdownActivity.class), "DELUXE", "TOTAL");
    }

    @Test
    public void roomRevenueBreakdownReloadsWithTheChosenDate() throws Exception {
        online();
        RoomRevenueBreakdownActivity report = openTable(RoomRevenueBreakdownActivity.class);
        options(report, RoomRevenueBreakdownOptionsActivity.class, options ->
                pickDate(options.findViewById(R.id.linear_layout_option_room_revenue_breakdown_fromdate), 2024, 6, 15));
        // This report sends its picked day as currDate, where the daily forecast sends fromDate.
        assertEquals("06/15/2024", server.header(REVENUE, "currDate"));
        assertEquals("15/06/2024", subtitle(report));
    }
}
