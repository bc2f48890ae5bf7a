/*
 * Drives the in-house guest list report under Robolectric, either against the Recorder's local
 * server or with the demo login. It checks which rows and totals the table shows, which headers a
 * reload sends, and how an empty or missing answer ends. Online tests first build a Recorder,
 * which stores a licensed login aimed at its pass-through, then open the activity and poll the
 * table text until an expected row appears. Option changes go through confirmOptions, which opens
 * the options screen from the menu, checks its defaults, lets a lambda edit rows found by row(),
 * and leaves back into the report.
 */
package seldefen.com.vhpdashboard.reportList;

import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldefen.com.vhpdashboard.TestSupport.waitUntil;
import static seldefen.com.vhpdashboard.reportList.ReportJobs.pickDate;
import static seldefen.com.vhpdashboard.reportList.ReportJobs.shown;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;
import java.util.function.Consumer;

import seldefen.com.vhpdashboard.ProgramProperties;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;
import seldefen.com.vhpdashboard.options.InHouseGuestListOptionsActivity;

@RunWith(RobolectricTestRunner.class)
public class InHouseGuestListActivityTest {
    /**
     * The Recorder keys its counts and headers by the URI path with the /VHPMobileN/rest/ prefix
     * stripped, so this must equal that remainder exactly.
     */
    private static final String PATH = "Report/FrontOffice/InhouseGuestList";
    /**
     * Set only by tests that go online; it stays null in the demo test, hence the null check in
     * stop().
     */
    private ReportJobs.Recorder recorder;

    @Before
    public void freshOptions() {
        // Clearing the shared options makes each test start from the defaults; otherwise a choice
        // such as Summary View would carry into the next test and break the default checks in
        // confirmOptions.
        ProgramProperties.InHouseGuestListOptions.shared = null;
    }

    @After
    public void stop() {
        if (recorder != null) recorder.stop();
        TestSupport.stop(null);
    }

    private static InHouseGuestListActivity open() {
        return ReportJobs.open(InHouseGuestListActivity.class);
    }

    private static String table(Activity a) {
        // Joins the visible TextView texts under the container with '|', so a check such as
        // "|101|" matches a whole cell rather than part of a longer one.
        return shown(a.findViewById(R.id.container));
    }

    @Test
    public void detailViewShowsTheStandInGuests() throws Exception {
        recorder = new ReportJobs.Recorder();
        InHouseGuestListActivity report = open();
        waitUntil("guest rows", () -> table(report).contains("Hartono, Budi"));
        assertTrue(table(report).contains("|101|"));
        assertTrue(table(report).contains("850,000.00"));
        assertTrue(table(report).contains("13/06/2024"));
        assertEquals(View.GONE, report.findViewById(R.id.frameNoData).getVisibility());
        // unsent returns one entry per name=value the last request did not send, so an empty list
        // proves the first load went out with sort type 1 and this room upper bound.
        assertEquals(emptyList(), recorder.unsent(PATH, "sorttype=1", "troom=Z 9999"));
    }

    @Test
    public void demoShowsTheBundledGuests() {
        TestSupport.storeDemoLogin();
        InHouseGuestListActivity report = open();
        waitUntil("demo rows", () -> table(report).contains("Demo, Guest One"));
    }

    @Test
    public void summaryViewShowsTheTotals() throws Exception {
        recorder = new ReportJobs.Recorder();
        InHouseGuestListActivity report = open();
        waitUntil("guest rows", () -> table(report).contains("Hartono, Budi"));
        confirmOptions(report, options -> check(options, "Summary View"));
        waitUntil("summary", () -> table(report).contains("Total Occupied"));
        assertTrue(table(report).contains("|Room Available|"));
        assertTrue(table(report).contains("|INA|"));
        // Summary View replaces the guest rows instead of adding the totals below them.
        assertFalse(table(report).contains("Hartono, Budi"));
    }

    @Test
    public void chosenOptionsGoOutAsHeaders() throws Exception {
        recorder = new ReportJobs.Recorder();
        InHouseGuestListActivity report = open();
        waitUntil("guest rows", () -> table(report).contains("Hartono, Budi"));
        confirmOptions(report, options -> {
            check(options, "Sort by Company");
            ((EditText) row(options, "From Room").findViewById(R.id.editText)).setText("101");
            ((EditText) row(options, "To Room").findViewById(R.id.editText)).setText("203");
            // Each switch is clicked and the looper settled before the next lookup, so the list
            // has rebound before row() searches it again.
            for (String name : new String[] {"Exclude Departing Guests", "Include Guest Comments", "Include Reservation Comments"}) {
                row(options, name).findViewById(R.id.switchMenu).performClick();
                settle();
            }
            // The date row is found by its current text: the shared options' selected date
            // formatted dd/MM/yyyy, the same form the options screen shows.
            pickDate(row(options, new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
                    .format(ProgramProperties.InHouseGuestListOptions.sharedSingleton().getDateSelection())), 2024, 6, 15);
        });
        // Sort type 2 only appears on the reload after Sort by Company, so waiting for it keeps
        // the next assertion from reading the headers of the first load.
        waitUntil("reload", () -> "2".equals(recorder.header(PATH, "sorttype")));
        // The picked day goes out month-first in the datum header, while the subtitle checked next
        // shows it day-first.
        assertEquals(emptyList(), recorder.unsent(PATH, "froom=101", "troom=203", "excDepart=true", "inclGcomment=true", "inclRsvcomment=true", "datum=06/15/2024"));
        assertEquals("15/06/2024", report.getSupportActionBar().getSubtitle());
        waitUntil("rows", () -> table(report).contains("Hartono, Budi"));
    }

    @Test
    public void anEmptyListShowsNoData() throws Exception {
        // Empty guest and summary lists with zero totals give the report a parsable answer that
        // has no rows.
        recorder = new ReportJobs.Recorder(ReportJobs.dataWith(PATH, "{\"response\":{\"clList\":{\"cl-list\":[]},\"sList\":{\"s-list\":[]},"
                + "\"totAvail\":20,\"totRm\":0,\"totA\":0,\"totC\":0,\"totCo\":0,\"totPayrm\":0}}"));
        InHouseGuestListActivity report = open();
        // The table is the container's first child, captured before the answer so the wait can
        // watch it turn GONE.
        View table = ((ViewGroup) report.findViewById(R.id.container)).getChildAt(0);
        waitUntil("answer", () -> table.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, report.findViewById(R.id.frameNoData).getVisibility());
    }

    @Test
    public void aFailedRequestSaysSo() throws Exception {
        // With a null body, dataWith deletes this path's JSON file from the copied data, so the
        // server has no answer and the request fails.
        recorder = new ReportJobs.Recorder(ReportJobs.dataWith(PATH, null));
        InHouseGuestListActivity report = open();
        waitUntil("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Fail to load data", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, report.findViewById(R.id.frameNoData).getVisibility());
    }

    /** Options menu, the options screen (showing the current values), edit, Up, back in the report. */
    private static void confirmOptions(InHouseGuestListActivity report, Consumer<Activity> edit) {
        TestSupport.clickMenu(report, R.id.miOptions);
        InHouseGuestListOptionsActivity options = TestSupport.started(report, InHouseGuestListOptionsActivity.class);
        settle();
        // These default checks hold only because freshOptions cleared the shared options before
        // the test.
        assertTrue(((CheckBox) row(options, "Detail View").findViewById(R.id.checkBox)).isChecked());
        assertTrue(((CheckBox) row(options, "Sort by Room Number").findViewById(R.id.checkBox)).isChecked());
        edit.accept(options);
        settle();
        TestSupport.leave(report, options);
    }

    private static void check(Activity options, String name) {
        row(options, name).findViewById(R.id.checkBox).performClick();
        settle();
    }

    private static void settle() {
        // Runs the paused main looper for 100 ms, so that clicks, rebinds and dialogs finish
        // before the next view lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The options row showing text. */
    private static View row(Activity options, String text) {
        // Only rows attached to the RecyclerView are searched; an option scrolled out of view is
        // never found.
        RecyclerView list = options.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Requiring '|' after the text means the label must end a TextView's text, not merely
            // begin it.
            if (shown(list.getChildAt(i)).contains(text + "|")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no option row " + text + " in " + shown(list));
    }
}
