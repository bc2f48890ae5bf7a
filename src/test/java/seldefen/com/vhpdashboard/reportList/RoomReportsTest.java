package seldefen.com.vhpdashboard.reportList;

import static org.junit.Assert.assertEquals;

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

    private static final String GUARANTED = "Report/FrontOffice/GuarantedReservation";
    private static final String MONTHLY = "Report/FrontOffice/MonthlyForecastOfRoomOccupancy";
    private static final String DAILY = "Report/FrontOffice/DailyForecastOfRoomOccupancy";
    private static final String REVENUE = "Report/FrontOffice/RoomRevenueBreakdown";

    private ReportTestSupport.Recorder server;

    private ReportTestSupport.Recorder online() throws Exception {
        server = new ReportTestSupport.Recorder();
        return server;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void guarantedReservationShowsTheServersReservations() throws Exception {
        online();
        ReportScreens.assertShows(ReportScreens.open(GuarantedReservationActivity.class), "Res. Nr.", "5012", "101", "WILLIAMS, ANDREW", "15/06/2024", "MUELLER, ANNA");
    }

    @Test
    public void guarantedReservationShowsItsDemoData() {
        TestSupport.storeDemoLogin();
        ReportScreens.assertShows(ReportScreens.open(GuarantedReservationActivity.class), "WILLIAMS, ANDREW", "MUELLER, ANNA");
    }

    @Test
    public void guarantedReservationReloadsWithTheChosenDatesRoomsAndSelection() throws Exception {
        online();
        GuarantedReservationActivity report = ReportScreens.open(GuarantedReservationActivity.class);
        ReportScreens.options(report, GuarantedReservationOptionActivity.class, options -> {
            ReportScreens.pickDate(options.findViewById(R.id.linear_layout_option_fo_turnover_bydept_fromdate), 2024, 5, 15);
            ReportScreens.pickDate(options.findViewById(R.id.linear_layout_option_fo_turnover_bydept_todate), 2024, 5, 20);
            ((EditText) options.findViewById(R.id.edittext_fromroom)).setText("101");
            ((EditText) options.findViewById(R.id.edittext_toroom)).setText("205");
            options.findViewById(R.id.checkbox_option_future_booking).performClick();
        });
        assertEquals("101", server.header(GUARANTED, "fromRoom"));
        assertEquals("205", server.header(GUARANTED, "toRoom"));
        assertEquals("true", server.header(GUARANTED, "futurebooking"));
        assertEquals("06/20/2024", server.header(GUARANTED, "toDate"));
        assertEquals("15/06/2024 - 20/06/2024", ReportScreens.subtitle(report));
    }

    @Test
    public void monthlyForecastShowsTheServersDaysFromTheBusinessDateToTheMonthsEnd() throws Exception {
        online();
        MonthlyForecastOfRoomOccupancy report = ReportScreens.open(MonthlyForecastOfRoomOccupancy.class);
        ReportScreens.assertShows(report, "Avg. Rate", "15/06/2024", "880,000");
        assertEquals("06/30/2024", server.header(MONTHLY, "toDate"));
        assertEquals("15/06/2024 - 30/06/2024", ReportScreens.subtitle(report));
    }

    @Test
    public void monthlyForecastShowsItsDemoData() {
        TestSupport.storeDemoLogin();
        ReportScreens.assertShows(ReportScreens.open(MonthlyForecastOfRoomOccupancy.class), "Avg. Rate", "850,000");
    }

    @Test
    public void monthlyForecastReloadsWithTheChosenRangeAndFlags() throws Exception {
        online();
        MonthlyForecastOfRoomOccupancy report = ReportScreens.open(MonthlyForecastOfRoomOccupancy.class);
        ReportScreens.options(report, MonthlyForecastOfRoomOccupancyOption.class, options -> {
            ReportScreens.pickDate(options.findViewById(R.id.linear_layout_option_fo_turnover_bydept_todate), 2024, 6, 31);
            ReportScreens.pickDate(options.findViewById(R.id.linear_layout_option_fo_turnover_bydept_fromdate), 2024, 6, 1);
            options.findViewById(R.id.switch_option_show_occ_inc_tentative).performClick();
        });
        assertEquals("07/01/2024", server.header(MONTHLY, "currDate"));
        assertEquals("true", server.header(MONTHLY, "inclTent"));
        assertEquals("01/07/2024 - 31/07/2024", ReportScreens.subtitle(report));
    }

    @Test
    public void dailyForecastShowsTheServersDays() throws Exception {
        online();
        ReportScreens.assertShows(ReportScreens.open(DailyForecastOfRoomOccupancyActivity.class), "Date", "15/06/2024", "Sat", "73", "61.86", "21/06/2024");
    }

    @Test
    public void dailyForecastShowsItsDemoData() {
        TestSupport.storeDemoLogin();
        ReportScreens.assertShows(ReportScreens.open(DailyForecastOfRoomOccupancyActivity.class), "15/06/2024", "61.86");
    }

    @Test
    public void dailyForecastReloadsWithTheChosenDateAndFlags() throws Exception {
        online();
        DailyForecastOfRoomOccupancyActivity report = ReportScreens.open(DailyForecastOfRoomOccupancyActivity.class);
        ReportScreens.options(report, DailyForecastOfRoomOccupancyOptionsActivity.class, options -> {
            ReportScreens.pickDate(options.findViewById(R.id.linear_layout_option_daily_forecast_of_room_fromdate), 2024, 5, 20);
            options.findViewById(R.id.switch_option_daily_forecast_of_room_simulated_guaranted).performClick();
        });
        assertEquals("06/20/2024", server.header(DAILY, "fromDate"));
        assertEquals("true", server.header(DAILY, "simulateFlag"));
        assertEquals("20/06/2024", ReportScreens.subtitle(report));
    }

    @Test
    public void roomRevenueBreakdownShowsTheServersRoomTypes() throws Exception {
        online();
        ReportScreens.assertShows(ReportScreens.open(RoomRevenueBreakdownActivity.class), "Description", "DELUXE", "38,500,000", "TOTAL");
    }

    @Test
    public void roomRevenueBreakdownShowsItsDemoData() {
        TestSupport.storeDemoLogin();
        ReportScreens.assertShows(ReportScreens.open(RoomRevenueBreakdownActivity.class), "DELUXE", "TOTAL");
    }

    @Test
    public void roomRevenueBreakdownReloadsWithTheChosenDate() throws Exception {
        online();
        RoomRevenueBreakdownActivity report = ReportScreens.open(RoomRevenueBreakdownActivity.class);
        ReportScreens.options(report, RoomRevenueBreakdownOptionsActivity.class, options ->
                ReportScreens.pickDate(options.findViewById(R.id.linear_layout_option_room_revenue_breakdown_fromdate), 2024, 5, 15));
        assertEquals("06/15/2024", server.header(REVENUE, "currDate"));
        assertEquals("15/06/2024", ReportScreens.subtitle(report));
    }
}
