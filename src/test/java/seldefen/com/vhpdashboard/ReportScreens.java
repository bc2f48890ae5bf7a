package seldefen.com.vhpdashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Steps the report screens' tests share: open a report, wait for its table, run its options screen. */
final class ReportScreens {

    private ReportScreens() {
    }

    /** Opens a report the way ReportListFragment does (a plain Intent) and waits for its table. */
    static <T extends Activity> T open(Class<T> report) {
        T activity = Robolectric.buildActivity(report, new Intent(ApplicationProvider.getApplicationContext(), report)).setup().get();
        waitForTable(activity);
        return activity;
    }

    /** Lets the user-key check poll (every 1 s) and the answers arrive until the table shows in place of the no-data text. */
    static void waitForTable(Activity report) {
        TestSupport.waitUntil("the table of " + report.getClass().getSimpleName(), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return report.findViewById(R.id.tableview).getVisibility() == View.VISIBLE
                    && report.findViewById(R.id.textView_no_data).getVisibility() == View.GONE;
        });
    }

    /** The texts the table shows: corner, column headers, row headers and cells. */
    static List<String> shown(Activity report) {
        List<String> texts = new ArrayList<>();
        collect(report.findViewById(R.id.tableview), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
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
