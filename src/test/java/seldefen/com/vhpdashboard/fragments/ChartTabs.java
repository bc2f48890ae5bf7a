package seldefen.com.vhpdashboard.fragments;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import seldefen.com.vhpdashboard.MainTabActivity;
import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;

/** The main tabs opened as the app opens them, and a chart tab's views and toolbar menu. */
final class ChartTabs {

    private ChartTabs() {
    }

    /** MainTabActivity started as LoginActivity starts it, then the tab selected. */
    static ActivityController<MainTabActivity> open(int tab) {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        select(controller.get(), tab);
        return controller;
    }

    static void select(MainTabActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Fragment> T fragment(MainTabActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    static View view(MainTabActivity activity, Class<? extends Fragment> type) {
        return fragment(activity, type).getView();
    }

    /**
     * Runs the main looper, its clock moving with real time, until cond holds; fails after 15 s.
     * The chart tabs poll Validation/checkUserKey with Handler.postDelayed(…, 1000), which runs
     * only once the looper's clock has moved on.
     */
    static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Taps the toolbar menu item, as the user does on the shown tab. */
    static void menu(MainTabActivity activity, int itemId) {
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chart's date label for the day `days` from the server's business date or from today. */
    static String day(String yyyyMMdd, int days) throws Exception {
        Calendar c = Calendar.getInstance();
        if (yyyyMMdd != null) {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(yyyyMMdd));
        }
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(c.getTime());
    }

    /** A copy of the stand-in's data, for a test that changes it. */
    static Path copyOfData() throws IOException {
        Path copy = Files.createTempDirectory("hotel-data");
        try (Stream<Path> files = Files.walk(TestSupport.DATA)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, copy.resolve(TestSupport.DATA.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return copy;
    }

    static void replaceIn(Path file, String from, String to) throws IOException {
        Files.write(file, new String(Files.readAllBytes(file), "UTF-8").replace(from, to).getBytes("UTF-8"));
    }
}
