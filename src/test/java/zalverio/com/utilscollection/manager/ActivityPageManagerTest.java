/*
 * Checks that ActivityPageManager's shared instance treats the newest added activity as current,
 * does not double-count a repeated add, and finishes and forgets everything on finishAllActivity.
 */
package zalverio.com.utilscollection.manager;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityPageManagerTest {

    @Test
    public void tracksTheNewestActivityAndFinishesAll() {
        ActivityPageManager manager = ActivityPageManager.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        manager.addActivity(first);
        manager.addActivity(second);
        // Adding the same activity twice must not leave an extra entry: a single remove below is
        // enough to make first current again.
        manager.addActivity(second);
        assertSame(second, manager.currentActivity());

        manager.removeActivity(second);
        assertSame(first, manager.currentActivity());

        manager.addActivity(second);
        // Finishes every tracked activity and empties the list, so currentActivity returns null.
        manager.finishAllActivity();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertNull(manager.currentActivity());
    }
}
