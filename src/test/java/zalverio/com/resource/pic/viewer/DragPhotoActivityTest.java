/*
 * Opens DragPhotoActivity with two picture paths, delete enabled, the first picture selected, and
 * the tapped picture's position and size. It then checks how the activity reports those values,
 * how the close icon toggles the back button, and what a delete hands back. ImageLoader is
 * initialised first, as the app's start does, if no earlier test has done so.
 */
package zalverio.com.resource.pic.viewer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import zalverio.com.hbase.BaseApplication;
import zalverio.com.resource.R;
import zalverio.com.utilscollection.UtilsCollection;

import static org.junit.Assert.assertEquals;

/**
 * Viewing the diary editor's pictures full screen (/pic/PicViewerActivity) with delete: the
 * pictures left are handed back; dragging hides the back button.
 */
@RunWith(RobolectricTestRunner.class)
public class DragPhotoActivityTest {

    @Test
    public void deletingPicturesReturnsTheOnesLeft() {
        // As the app's start sets them.
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        BaseApplication.init(RuntimeEnvironment.getApplication());
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        // left, top, it_img_width and it_img_height describe the tapped thumbnail; it_position 0
        // selects /sdcard/a.jpg.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DragPhotoActivity.class)
                .putStringArrayListExtra("it_bitmap_paths", new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")))
                .putExtra("it_show_delete_layout", true)
                .putExtra("it_position", 0)
                .putExtra("left", 10)
                .putExtra("top", 20)
                .putExtra("it_img_width", 100)
                .putExtra("it_img_height", 80);
        DragPhotoActivity activity = Robolectric.buildActivity(DragPhotoActivity.class, intent).setup().get();
        // The activity stores left 10 as it_x and height 80 as it_height on its own intent, and
        // the test reads them back there.
        assertEquals(10, activity.getIntent().getIntExtra("it_x", 0));
        assertEquals(80, activity.getIntent().getIntExtra("it_height", 0));

        // Showing the close icon hides the back button (INVISIBLE, so it keeps its space); hiding
        // the icon shows the button again.
        activity.setCloseIconVisible(true);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.back_bt).getVisibility());
        activity.setCloseIconVisible(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_bt).getVisibility());

        // Delete opens the confirm layout. Confirming removes the current picture, a.jpg, and back
        // finishes with the rest.
        activity.findViewById(R.id.delete_bt).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.delete_layout).getVisibility());
        activity.findViewById(R.id.delete_ok).performClick();
        activity.findViewById(R.id.back_bt).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // it_delete_img_paths holds the pictures left, so only b.jpg.
        assertEquals(Arrays.asList("/sdcard/b.jpg"), shadow.getResultIntent().getStringArrayListExtra("it_delete_img_paths"));
    }
}
