/*
 * Configures the shared table report for a per-day forecast and supplies its start date and four
 * flags. The constructor fills the base class's settings: service path, list names, demo asset and
 * columns. The overrides then supply each row's label, the subtitle and the request headers. The
 * options screen receives the current values as intent extras, and readOptions stores whatever it
 * sends back, so the next headers carry the new choices.
 */
package seldefen.com.vhpdashboard.reportList.frontOffice;

import android.content.Intent;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.options.DailyForecastOfRoomOccupancyOptionsActivity;
import seldefen.com.vhpdashboard.reportList.TableReportActivity;
import seldefen.com.vhpdashboard.reportList.holder.RowHeaderViewHolder;

/**
 * Rooms occupied, arriving, departing and free per day from a start date, with the four flags of
 * its options screen sent as headers.
 */
public class DailyForecastOfRoomOccupancyActivity extends TableReportActivity {

    /**
     * Starts as the moment the activity is built, and travels to the options screen and back as
     * epoch milliseconds.
     */
    Date currDate = new Date();
    boolean simulateFlag = false;
    boolean exclInhouseFlag = false;
    boolean showLessRoomFlag = false;
    boolean showOccFlag = false;

    public DailyForecastOfRoomOccupancyActivity() {
        reportTitle = "Daily Forecast of Room Occupancy";
        rowHeaderWidth = R.dimen.rowHeaderDailyForecastOfRoomOccupancy;
        servicePath = "Report/FrontOffice/DailyForecastOfRoomOccupancy";
        listObject = "forecastList";
        listArray = "forecast-list";
        demoAsset = "daily_forecast_of_room_occupancy.json";
        // Column titles and the keys of "forecast-list" they show.
        columnTitles = new String[]{"Occ. Rooms", "Arrival", "Departure", "Avail.", "OOO", "Pax", "Occ. (%)"};
        // Paired with columnTitles by index, so both arrays must keep the same length and order;
        // for example, index 6 pairs "Occ. (%)" with "proz".
        columnKeys = new String[]{"occ", "arr", "dep", "avail", "ooo", "pax", "proz"};
        cornerTitle = "Date";
    }

    @Override
    protected String rowHeader(JSONObject obj, int row) throws JSONException {
        // The "datum" text labels the row, and getString throws JSONException when a row lacks the
        // key.
        return obj.getString("datum");
    }

    @Override
    protected void bindRowHeader(RowHeaderViewHolder holder, String data) {
        bindDateRowHeader(holder, data);
    }

    @Override
    protected String subtitle() {
        return showDate(currDate);
    }

    @Override
    protected void putHeaders(Map<String, String> headers) {
        // The start date goes out as "fromDate" in the form urlDate gives, and each flag goes out
        // as the string "true" or "false".
        headers.put("fromDate", urlDate(currDate));
        headers.put("simulateFlag", String.valueOf(simulateFlag));
        headers.put("exclInhouseFlag", String.valueOf(exclInhouseFlag));
        headers.put("showLessRoomFlag", String.valueOf(showLessRoomFlag));
        headers.put("showOccFlag", String.valueOf(showOccFlag));
    }

    @Override
    protected Intent optionsIntent() {
        Intent intent = new Intent(this, DailyForecastOfRoomOccupancyOptionsActivity.class);
        intent.putExtra("currDate", currDate.getTime());
        intent.putExtra("simulateFlag", simulateFlag);
        intent.putExtra("exclInhouseFlag", exclInhouseFlag);
        intent.putExtra("showLessRoomFlag", showLessRoomFlag);
        intent.putExtra("showOccFlag", showOccFlag);
        return intent;
    }

    @Override
    protected void readOptions(Intent data) {
        // Each extra falls back to the value already held, so an extra the options screen leaves
        // out keeps the current setting.
        currDate = new Date(data.getLongExtra("currDate", currDate.getTime()));
        simulateFlag = data.getBooleanExtra("simulateFlag", simulateFlag);
        exclInhouseFlag = data.getBooleanExtra("exclInhouseFlag", exclInhouseFlag);
        showLessRoomFlag = data.getBooleanExtra("showLessRoomFlag", showLessRoomFlag);
        showOccFlag = data.getBooleanExtra("showOccFlag", showOccFlag);
    }
}
