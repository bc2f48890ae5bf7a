/*
 * Sets up the shared table report for a one-day room revenue table with a single date option. The
 * constructor fills the base class's settings. The overrides label each row from "bezeich", show
 * the date as the subtitle and send it as the "currDate" header. The date goes to the options
 * screen as epoch milliseconds, and readOptions keeps the one that comes back, falling back to the
 * held date when the extra is absent.
 */
package seldefen.com.vhpdashboard.reportList.frontOffice;

import android.content.Intent;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.options.RoomRevenueBreakdownOptionsActivity;
import seldefen.com.vhpdashboard.reportList.TableReportActivity;

/**
 * The room revenue of one day split per room type into lodging, meals and other parts.
 */
public class RoomRevenueBreakdownActivity extends TableReportActivity {

    Date currDate = new Date();

    public RoomRevenueBreakdownActivity() {
        reportTitle = "Room Revenue Breakdown";
        rowHeaderWidth = R.dimen.rowHeaderRoomRevenueBreakdown;
        servicePath = "Report/FrontOffice/RoomRevenueBreakdown";
        listObject = "revList";
        listArray = "rev-list";
        demoAsset = "room_revenue_breakdown.json";
        // Column titles and the keys of "rev-list" they show.
        columnTitles = new String[]{"Rooms", "Pax", "Lodging", "Breakfast", "Lunch", "Dinner", "Others", "Total"};
        // Matched to columnTitles by position, eight titles to eight keys, so an added column
        // needs an entry in both arrays.
        columnKeys = new String[]{"rooms", "pax", "lodging", "breakfast", "lunch", "dinner", "others", "total"};
        cornerTitle = "Description";
    }

    @Override
    protected String rowHeader(JSONObject obj, int row) throws JSONException {
        // getString throws JSONException for a row without "bezeich"; bindRowHeader is not
        // overridden here, so the base class's own row binding shows this text.
        return obj.getString("bezeich");
    }

    @Override
    protected String subtitle() {
        return showDate(currDate);
    }

    @Override
    protected void putHeaders(Map<String, String> headers) {
        headers.put("currDate", urlDate(currDate));
    }

    @Override
    protected Intent optionsIntent() {
        Intent intent = new Intent(this, RoomRevenueBreakdownOptionsActivity.class);
        intent.putExtra("currDate", currDate.getTime());
        return intent;
    }

    @Override
    protected void readOptions(Intent data) {
        currDate = new Date(data.getLongExtra("currDate", currDate.getTime()));
    }
}
