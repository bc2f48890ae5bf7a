package seldefen.com.vhpdashboard.reportList;

import android.content.Intent;
import android.view.Gravity;

import java.text.ParseException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.options.ARAgingReportOptionsActivity;

/**
 * Open receivables (what guests and companies owe) by age up to a date, with the choices of its
 * options screen, which live in ProgramProperties.ARAgingReportOptions.sharedSingleton(). The
 * report list opens it only after the user's permission check against the server, so there is no
 * demo (offline) data for it.
 */
public class ARAgingReportActivity extends TableReportActivity {

    ProgramProperties.ARAgingReportOptions arAgingReportOptions = ProgramProperties.ARAgingReportOptions.sharedSingleton();

    public ARAgingReportActivity() {
        reportTitle = "AR Aging Report";
        rowHeaderWidth = R.dimen.rowHeaderARAgingReport;
        servicePath = "Report/Accounting/ARAgingReport";
        listObject = "arList";
        listArray = "ar-list";
        // The keys of "ar-list" the columns show; the titles of the age columns follow day1..day3.
        columnKeys = new String[]{"bezeich", "saldo", "debt1", "debt2", "debt3", "debt4"};
        cornerTitle = "Name";
        optionsRequestCode = ProgramProperties.AR_AGING_REPORT_ACTIVITY_REQUEST_CODE;
    }

    @Override
    public void createArrayHeaderColumn() {
        String day1 = arAgingReportOptions.getDay1(), day2 = arAgingReportOptions.getDay2(), day3 = arAgingReportOptions.getDay3();
        columnTitles = new String[]{"Article", "Balance", "1 - " + day1, (Integer.parseInt(day1) + 1) + " - " + day2, (Integer.parseInt(day2) + 1) + " - " + day3, "> " + day3};
        super.createArrayHeaderColumn();
    }

    @Override
    protected String rowHeader(JSONObject obj, int row) throws JSONException {
        return obj.getString("name");
    }

    @Override
    protected String cellText(JSONObject obj, int column) throws JSONException, ParseException {
        return (column == 0) ? obj.getString("bezeich") : super.cellText(obj, column);
    }

    @Override
    protected int cellGravity(int column) {
        return (column == 0) ? Gravity.START : Gravity.END;
    }

    @Override
    protected String subtitle() {
        return showDate(arAgingReportOptions.getDateSelection());
    }

    @Override
    protected void putHeaders(Map<String, String> headers) {
        headers.put("toDate", arAgingReportOptions.getToDate());
        headers.put("fromArt", arAgingReportOptions.getFromArt());
        headers.put("toArt", arAgingReportOptions.getToArt());
        headers.put("fromName", arAgingReportOptions.getFromName());
        headers.put("toName", arAgingReportOptions.getToName());
        headers.put("caseType", arAgingReportOptions.getCaseType());
        headers.put("disptype", arAgingReportOptions.getDisptype());
        headers.put("miBill", String.valueOf(arAgingReportOptions.getMiBill()));
        headers.put("detailed", String.valueOf(arAgingReportOptions.getDetailed()));
        headers.put("day1", arAgingReportOptions.getDay1());
        headers.put("day2", arAgingReportOptions.getDay2());
        headers.put("day3", arAgingReportOptions.getDay3());
    }

    @Override
    protected Intent optionsIntent() {
        return new Intent(this, ARAgingReportOptionsActivity.class);
    }
}
