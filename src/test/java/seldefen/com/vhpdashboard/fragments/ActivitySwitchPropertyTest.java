/*
 * Tests the property-switch screen against a HotelServer listening on port 8080. Setup stores a
 * licensed login, which also stores a login history with one entry marked current. It then opens
 * the screen and waits until the server's two hotels are listed. One test checks the row texts and
 * which row is checked. The other picks the second hotel and expects the licence refusal, with the
 * screen left open.
 */
package seldefen.com.vhpdashboard.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import hotelserver.HotelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import seldefen.com.vhpdashboard.R;
import seldefen.com.vhpdashboard.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ActivitySwitchPropertyTest {

    private HotelServer server;
    private ActivitySwitchProperty screen;
    private RecyclerView hotels;

    // The switch validates at http://<appserverip>:8080/VHPMobile<N>/rest/: the stand-in must listen on 8080.
    @Before
    public void openPropertyList() {
        server = HotelServer.start(8080, TestSupport.DATA);
        TestSupport.storeLicensedLogin(server); // also the login history, its entry marked current
        screen = Robolectric.buildActivity(ActivitySwitchProperty.class).setup().get();
        hotels = screen.findViewById(R.id.recyclerview_switch_property);
        // Exactly two rows; the wait fails after 15 s if the list never reaches that count.
        TestSupport.waitUntil("the hotel list", () -> hotels.getChildCount() == 2);
    }

    @After
    public void stopServer() {
        TestSupport.stop(server);
    }

    @Test
    public void listsTheServersHotelsWithTheCurrentOneMarked() {
        RadioButton current = row(0), annex = row(1);
        assertEquals("Hotel Name : Lakeside Demo Hotel\nIP Address : 127.0.0.1\nLicense : 12345", current.getText().toString());
        assertTrue(current.isChecked());
        assertTrue(annex.getText().toString().startsWith("Hotel Name : Lakeside Demo Hotel Annex"));
        assertFalse(annex.isChecked());
    }

    @Test
    public void choosingAnotherPropertyValidatesAgainstItAndEndsAtTheLicenceCheck() {
        row(1).performClick();
        String refusal = "No License for this application. Please contact VHP Support for further information";
        TestSupport.waitUntil("the licence check", () -> refusal.equals(ShadowToast.getTextOfLatestToast())); // after the switch's 3 s wait
        // The refusal leaves the user on the list instead of closing it.
        assertFalse(screen.isFinishing());
        // The queues the switch started must stop before the test ends.
        TestSupport.waitForQueuesToStop();
    }

    /**
     * Looks rows up by laid-out child index, which matches list position here because both rows
     * are on screen.
     */
    private RadioButton row(int i) {
        return hotels.getChildAt(i).findViewById(R.id.radiobutton_item_switch_property);
    }
}
