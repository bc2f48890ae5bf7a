/*
 * Launches the app's start screen and prints what it shows. It asks the package manager which
 * activity answers the launcher intent and builds that activity with the same intent. It then runs
 * the main looper and walks the window's view tree, writing one line for each visible TextView.
 */
package seldefen.com.vhpdashboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches under Robolectric the activity that the manifest's
 * MAIN/LAUNCHER intent resolves to, with no stored setting, and prints what its screen shows.
 * Run it only by name (-Dtest=StartApp); the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Limited to this package, so only the app's own activities can match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationProvider.getApplicationContext().getPackageName());
        List<ResolveInfo> found = ApplicationProvider.getApplicationContext().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // Only the first match is used; get(0) throws if no activity answers.
        String name = found.get(0).activityInfo.name;
        // asSubclass throws if the named class is not an Activity; the intent gets that class as
        // its explicit component.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                launcher.setClassName(ApplicationProvider.getApplicationContext(), name)).setup().get();
        // Runs work the start-up posted, so the printout shows the screen after it settled.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder screen = new StringBuilder("Started " + name + "\n");
        print(activity.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    /**
     * Walks depth-first, children in order; a view that is INVISIBLE or GONE is skipped with its
     * whole subtree.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Views without an id print an empty id column.
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            // Class name is padded to 22 characters and id to 16, so the columns line up; a null
            // hint prints as "".
            out.append(String.format("  %-22s %-16s text=\"%s\" hint=\"%s\"%n", view.getClass().getSimpleName(), id,
                    text.getText(), text.getHint() == null ? "" : text.getHint()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
