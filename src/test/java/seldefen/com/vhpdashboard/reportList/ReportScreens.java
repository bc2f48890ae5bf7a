package seldefen.com.vhpdashboard.reportList;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import seldefen.com.vhpdashboard.R;

/** Steps the tests of the table reports share: open one as the report list does, run its options screen, pick a date. */
final class ReportScreens {

    private ReportScreens() {
    }

    /** Opens a report the way ReportListFragment does (a plain Intent) and waits for its table. */
    static <T extends Activity> T open(Class<T> report) {
        T activity = Robolectric.buildActivity(report, new Intent(ApplicationProvider.getApplicationContext(), report)).setup().get();
        waitForTable(activity);
        return activity;
    }

    /** Lets the user-key check poll and the answers arrive until the table shows in place of the no-data text. */
    static void waitForTable(Activity report) {
        ReportTestSupport.await("the table of " + report.getClass().getSimpleName(), () ->
                report.findViewById(R.id.tableview).getVisibility() == View.VISIBLE
                        && report.findViewById(R.id.textView_no_data).getVisibility() == View.GONE);
    }

    /** Checks that the table shows each text (corner, header, row header or cell). */
    static void assertShows(Activity report, String... texts) {
        String shown = ReportTestSupport.shown(report.findViewById(R.id.tableview));
        for (String text : texts) {
            assertThat(shown, containsString(text + "|"));
        }
    }

    static String subtitle(Activity report) {
        return ((TextView) report.findViewById(R.id.textView_subtitle_dialog_tableview)).getText().toString();
    }

    /** Taps Options, lets choose work on the options screen the report starts, leaves it with Back, hands its result back and waits for the reloaded table. */
    static <T extends Activity> T options(Activity report, Class<T> screen, Consumer<T> choose) {
        shadowOf(report).clickMenuItem(R.id.menu_item_option);
        ShadowActivity.IntentForResult started = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        T options = Robolectric.buildActivity(screen, started.intent).setup().get();
        choose.accept(options);
        options.onBackPressed();
        shadowOf(report).receiveResult(started.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        assertEquals(View.INVISIBLE, report.findViewById(R.id.tableview).getVisibility());
        waitForTable(report);
        return options;
    }

    /** Taps a date row and sets the picked day (month 0-based) with the picker's OK button. */
    static void pickDate(View row, int year, int month, int day) {
        row.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
