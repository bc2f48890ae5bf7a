package seldefen.com.vhpdashboard;

import static org.hamcrest.CoreMatchers.hasItems;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hotelserver.HotelServer;
import seldefen.com.vhpdashboard.options.DailyForecastOfRoomOccupancyOptionsActivity;
import seldefen.com.vhpdashboard.options.GuarantedReservationOptionActivity;
import seldefen.com.vhpdashboard.options.MonthlyForecastOfRoomOccupancyOption;
import seldefen.com.vhpdashboard.options.RoomRevenueBreakdownOptionsActivity;
import seldefen.com.vhpdashboard.reportList.GuarantedReservationActivity;
import seldefen.com.vhpdashboard.reportList.MonthlyForecastOfRoomOccupancy;
import seldefen.com.vhpdashboard.reportList.frontOffice.DailyForecastOfRoomOccupancyActivity;
import seldefen.com.vhpdashboard.reportList.frontOffice.RoomRevenueBreakdownActivity;

/** Guaranteed reservation, monthly and daily forecast of room occupancy and room revenue breakdown: online, in demo mode and through their options. */
@RunWith(RobolectricTestRunner.class)
public class FrontOfficeReportsTest {

    private HotelServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void guarantedReservationShowsTheServersReservations() {
        TestSupport.storeLicensedLogin(server);
        assertThat(ReportScreens.shown(ReportScreens.open(GuarantedReservationActivity.class)), hasItems("5012", "101", "WILLIAMS, ANDREW", "15/06/2024", "MUELLER, ANNA"));
    }

    @Test
    public void guarantedReservationShowsItsDemoData() {
        TestSupport.storeDemoLogin();
        assertThat(ReportScreens.shown(ReportScreens.open(GuarantedReservationActivity.class)), hasItems("5012", "101", "WILLIAMS, ANDREW", "15/06/2024", "MUELLER, ANNA"));
    }

    @Test
    public void guarantedReservationOptionsHandOnDatesRoomsAndSelection() {
        TestSupport.storeLicensedLogin(server);
        GuarantedReservationActivity report = ReportScreens.open(GuarantedReservationActivity.class);
        Intent result = shadowOf(ReportScreens.options(report, GuarantedReservationOptionActivity.class, options -> {
            ReportScreens.pickDate(options.findViewById(R.id.linear_layout_option_fo_turnover_bydept_fromdate), 2024, 5, 15);
            ReportScreens.pickDate(options.findViewById(R.id.linear_layout_option_fo_turnover_bydept_todate), 2024, 5, 20);
            ((EditText) options.findViewById(R.id.edittext_fromroom)).setText("101");
            ((EditText) options.findViewById(R.id.edittext_toroom)).setText("205");
            options.findViewById(R.id.checkbox_option_future_booking).performClick();
        })).getResultIntent();
        assertEquals("101", result.getStringExtra("fromroom"));
        assertEquals("205", result.getStringExtra("toroom"));
        assertTrue(result.getBooleanExtra("futurebooking", false));
        assertEquals("15/06/2024 - 20/06/2024", ReportScreens.subtitle(report));
    }

    @Test
    public void monthlyForecastShowsTheServersMonthFromTheBusinessDate() {
        TestSupport.storeLicensedLogin(server);
        MonthlyForecastOfRoomOccupancy report = ReportScreens.open(MonthlyForecastOfRoomOccupancy.class);
        assertThat(ReportScreens.shown(report), hasItems("Avg. Rate", "15/06/2024", "880,000"));
        assertEquals("15/06/2024 - 30/06/2024", ReportScreens.subtitle(report));
    }

    @Test
    public void monthlyForecastShowsItsDemoData() {
        TestSupport.storeDemoLogin();
        assertThat(ReportScreens.shown(ReportScreens.open(MonthlyForecastOfRoomOccupancy.class)), hasItems("Avg. Rate", "850,000"));
    }

    @Test
    public void monthlyForecastOptionsHandOnRangeAndFlags() {
        TestSupport.storeLicensedLogin(server);
        MonthlyForecastOfRoomOccupancy report = ReportScreens.open(MonthlyForecastOfRoomOccupancy.class);
        Intent result = shadowOf(ReportScreens.options(report, MonthlyForecastOfRoomOccupancyOption.class, options -> {
            ReportScreens.pickDate(options.findViewById(R.id.linear_layout_option_fo_turnover_bydept_todate), 2024, 6, 31);
            ReportScreens.pickDate(options.findViewById(R.id.linear_layout_option_fo_turnover_bydept_fromdate), 2024, 6, 1);
            options.findViewById(R.id.switch_option_show_occ_inc_tentative).performClick();
        })).getResultIntent();
        assertTrue(result.getBooleanExtra("showinctentative", false));
        assertEquals("01/07/2024 - 31/07/2024", ReportScreens.subtitle(report));
    }

    @Test
    public void dailyForecastShowsTheServersDays() {
        TestSupport.storeLicensedLogin(server);
        assertThat(ReportScreens.shown(ReportScreens.open(DailyForecastOfRoomOccupancyActivity.class)), hasItems("15/06/2024", "Sat", "73", "61.86", "21/06/2024"));
    }

    @Test
    public void dailyForecastShowsItsDemoData() {
        TestSupport.storeDemoLogin();
        assertThat(ReportScreens.shown(ReportScreens.open(DailyForecastOfRoomOccupancyActivity.class)), hasItems("15/06/2024", "Sat", "73", "61.86", "21/06/2024"));
    }

    @Test
    public void dailyForecastOptionsHandOnDateAndFlags() {
        TestSupport.storeLicensedLogin(server);
        DailyForecastOfRoomOccupancyActivity report = ReportScreens.open(DailyForecastOfRoomOccupancyActivity.class);
        Intent result = shadowOf(ReportScreens.options(report, DailyForecastOfRoomOccupancyOptionsActivity.class, options -> {
            ReportScreens.pickDate(options.findViewById(R.id.linear_layout_option_daily_forecast_of_room_fromdate), 2024, 5, 20);
            options.findViewById(R.id.switch_option_daily_forecast_of_room_simulated_guaranted).performClick();
        })).getResultIntent();
        assertTrue(result.getBooleanExtra("simulateFlag", false));
        assertEquals("20/06/2024", ReportScreens.subtitle(report));
    }

    @Test
    public void roomRevenueBreakdownShowsTheServersRoomTypes() {
        TestSupport.storeLicensedLogin(server);
        assertThat(ReportScreens.shown(ReportScreens.open(RoomRevenueBreakdownActivity.class)), hasItems("DELUXE", "38,500,000", "TOTAL"));
    }

    @Test
    public void roomRevenueBreakdownShowsItsDemoData() {
        TestSupport.storeDemoLogin();
        assertThat(ReportScreens.shown(ReportScreens.open(RoomRevenueBreakdownActivity.class)), hasItems("DELUXE", "38,500,000", "TOTAL"));
    }

    @Test
    public void roomRevenueBreakdownOptionsHandOnTheDate() {
        TestSupport.storeLicensedLogin(server);
        RoomRevenueBreakdownActivity report = ReportScreens.open(RoomRevenueBreakdownActivity.class);
        ReportScreens.options(report, RoomRevenueBreakdownOptionsActivity.class, options ->
                ReportScreens.pickDate(options.findViewById(R.id.linear_layout_option_room_revenue_breakdown_fromdate), 2024, 5, 15));
        assertEquals("15/06/2024", ReportScreens.subtitle(report));
    }
}
