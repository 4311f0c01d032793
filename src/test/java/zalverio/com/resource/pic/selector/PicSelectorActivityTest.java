/*
 * Drives the picture and video selector screens under Robolectric. MediaStoreProvider is
 * registered under the media store authority, so the screens' media queries list files each test
 * writes into the app's cache directory. Each test first sets UtilsCollection.core and calls
 * BaseApplication.init, then fills the static MediaStoreProvider.paths before registering the
 * provider, because query reads that array. The grid fills asynchronously, so the tests poll the
 * main looper until the adapter reaches the expected count or 30 seconds pass. Results are read
 * from the activity's shadow: the result code, the result intent's extras and whether the activity
 * is finishing.
 */
package zalverio.com.resource.pic.selector;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import zalverio.com.hbase.BaseApplication;
import zalverio.com.resource.R;
import zalverio.com.utilscollection.UtilsCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Picking pictures (/pic/select) in multi-select, as the diary editor asks: the device's pictures
 * are listed after the camera tile, and the picked ones come back. Picking a video
 * (/pic/selectVideo) as the video recorder asks returns it at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PicSelectorActivityTest {

    /** The device's media store, holding the given files. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Paths returned by every query, one row each and in this order. The field is shared by
         * all instances and tests, so each test must assign it before the provider is queried, and
         * it must not be null then.
         */
        static String[] paths;

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Builds every row from paths, whatever the uri, selection or order. The DATA column gets
         * the path and any other requested column gets the row's one-based index as text, so with
         * two paths an id column reads "1" in row 0 and "2" in row 1.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // With no projection, the cursor has only the DATA column.
            String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns.DATA};
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < paths.length; i++) {
                Object[] row = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    row[c] = MediaStore.MediaColumns.DATA.equals(columns[c]) ? paths[i] : String.valueOf(i + 1);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksTwoPicturesAndReturnsThem() throws Exception {
        // As the app's start sets them.
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        BaseApplication.init(RuntimeEnvironment.getApplication());
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        // Mounted storage lets the selector load media; the third test unmounts it to take the
        // other path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
        camera.mkdirs();
        // The files are real, so the paths the provider reports exist on disk.
        MediaStoreProvider.paths = new String[]{picture(camera, "a.jpg"), picture(camera, "b.jpg")};
        // Registered only after paths is set, under MediaStore.AUTHORITY, so the selector's media
        // store queries reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicSelectorActivity.class)
                .putExtra("it_can_select_multi", true);
        PicSelectorActivity activity = Robolectric.buildActivity(PicSelectorActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gv_act_pic_selector);
        // Media loads off the main thread, so the loop idles the main looper in short sleeps until
        // the grid shows the camera tile plus both pictures (3 items) or 30 seconds pass. The
        // assert after it makes a timeout fail with the count seen.
        long deadline = System.currentTimeMillis() + 30000;
        while (grid.getAdapter().getCount() < 3 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(3, grid.getAdapter().getCount());

        // Position 0 is the camera tile, so positions 1 and 2 are a.jpg and b.jpg. Each getView
        // call builds a fresh item view and clicks its picture.
        for (int position = 1; position <= 2; position++) {
            grid.getAdapter().getView(position, null, grid).findViewById(R.id.siv_item_act_pic_selector).performClick();
        }
        // The right navigation button confirms the selection.
        activity.findViewById(R.id.tv_navigation_bar_right).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The picked paths come back under it_bitmap_paths, in the order the provider listed them.
        assertEquals(Arrays.asList(MediaStoreProvider.paths), shadow.getResultIntent().getStringArrayListExtra("it_bitmap_paths"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picksAVideoAsTheVideoRecorderAsks() throws Exception {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        BaseApplication.init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File movies = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Movies");
        movies.mkdirs();
        MediaStoreProvider.paths = new String[]{picture(movies, "walk.mp4")};
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        // Single pick with no camera tile and a maximum of one, so the only grid item is the video
        // and one tap returns it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoSelectorActivity.class)
                .putExtra("it_can_select_multi", false)
                .putExtra("it_show_shot", false)
                .putExtra("it_max_count", 1);
        VideoSelectorActivity activity = Robolectric.buildActivity(VideoSelectorActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.gv_act_pic_selector);
        long deadline = System.currentTimeMillis() + 30000;
        // Waits for the single video item, as the picture test waits for its three.
        while (grid.getAdapter().getCount() < 1 && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.siv_item_act_pic_selector).performClick();
        // The result intent is read right after the tap with no looper idling, so the path is set
        // during the click itself.
        assertEquals(MediaStoreProvider.paths[0], Shadows.shadowOf(activity).getResultIntent().getStringExtra("it_file_path"));
    }

    @Test
    public void albumTapWithoutStorageKeepsTheScreen() {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        BaseApplication.init(RuntimeEnvironment.getApplication());
        // Storage is reported as unmounted, and no provider is registered in this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        PicSelectorActivity activity = Robolectric.buildActivity(PicSelectorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PicSelectorActivity.class)).setup().get();
        // Tapping the album label with no storage must leave the screen open rather than finish
        // it.
        activity.findViewById(R.id.tv_act_pic_selector).performClick();
        assertFalse(activity.isFinishing());
    }

    /**
     * Writes four fixed bytes into folder/name, replacing any earlier file, and returns its
     * absolute path. The tests use it for pictures and the video alike.
     */
    private static String picture(File folder, String name) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        return file.getAbsolutePath();
    }
}
