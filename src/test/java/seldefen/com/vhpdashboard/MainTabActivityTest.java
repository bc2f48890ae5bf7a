/*
 * Robolectric tests of MainTabActivity against a local HotelServer. Each test starts the server,
 * stores a licensed login pointing at its port and builds the activity. After each test,
 * TestSupport.stop waits until every request sent has been answered, then stops the server. One
 * test visits every tab and checks its title and subtitle, then destroys the activity and waits
 * for its request queues to stop. The other drags across the pager and checks that only a tab
 * selection changes the page.
 */
package seldefen.com.vhpdashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import hotelserver.HotelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    private HotelServer server;
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity main;

    @Before
    public void openMainTabs() {
        server = TestSupport.startServer();
        TestSupport.storeLicensedLogin(server);
        // no cached name: the subtitle must come from Common/getParamtext
        TestSupport.prefs().edit().remove("hotelname").commit();
        // The settings above are written first because setup() already runs the activity up to
        // resumed.
        controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        main = controller.get();
    }

    @After
    public void stopServer() {
        TestSupport.stop(server);
    }

    @Test
    public void eachTabHasItsTitleAndTheHotelNameFromTheServer() {
        TextView title = main.findViewById(R.id.textView_title_main);
        TextView subtitle = main.findViewById(R.id.textView_subtitle_main);
        // Runs the main looper until the fetched name shows, failing after 15 s.
        TestSupport.waitUntil("hotel name", () -> "Lakeside Demo Hotel".contentEquals(subtitle.getText()));
        // Indexed by tab position, so i = 3 expects "Report List"; the doubled spaces around "F &
        // B" are expected as written.
        String[] titles = {"Rooms Production", "Daily Turnover", "Daily  F & B  Revenue", "Report List"};
        // Starts away from tab 0 so that returning to it last is a real switch; after each
        // selection the subtitle must still hold the name.
        for (int i : new int[] {1, 2, 3, 0}) {
            TestSupport.selectTab(main, i);
            assertEquals(titles[i], title.getText().toString());
            assertEquals("Lakeside Demo Hotel", subtitle.getText().toString());
        }
        // Destroying before every answer has reached its listener could leave a late answer for
        // the next test.
        TestSupport.waitUntil("the tabs' answers", ShadowRequestQueue.OUT::isEmpty);
        controller.destroy(); // the user leaves the tabs: none of their request queues is left running
        // Passes once ShadowRequestQueue.STARTED is empty, that is once every queue the tabs
        // started has been stopped.
        TestSupport.waitForQueuesToStop();
    }

    @Test
    public void swipingDoesNotTurnPagesButTheTabsDo() {
        LockableViewPager pager = main.findViewById(R.id.container);
        // A leftward drag, all at mid-height: down at 0.9 of the width, eight moves each 0.1
        // further left (k = 8 reaches 0.1), and up at 0.1 after 90 ms.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.9f, y, 0));
        for (int k = 1; k <= 8; k++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.9f - 0.1f * k), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, pager.getWidth() * 0.1f, y, 0));
        // Runs whatever the gesture posted, such as a settling scroll, before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());

        // A tab selection must still turn the page.
        TestSupport.selectTab(main, MainTabActivity.FRAGMENT_REVENUE);
        assertEquals(MainTabActivity.FRAGMENT_REVENUE, pager.getCurrentItem());
    }
}
