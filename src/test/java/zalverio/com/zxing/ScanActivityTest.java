/*
 * Drives ScanActivity under Robolectric by handing its handleDecode a ZXing Result directly, then
 * checks the server store's shelf rows, the latest toast or the dialog shown. Each test builds its
 * own activity through setup(), so nothing is read from a camera and only what follows a decoded
 * text runs. The @Before step sets the ringer to silent before every test.
 */
package zalverio.com.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.asdf.zxing.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalverio.shelf.ShelfServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import zalverio.com.zxing.mvp.v.ScanActivity;

/**
 * Scanning a book's ISBN: a book not yet on my shelf is added to it and the scanner closes; an
 * ISBN the server does not know adds nothing; a web link is only opened after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest extends ShelfServerTestBase {

    @Before
    public void silentRinger() {
        // In silent mode the scanner prepares no beep sound.
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // @Before runs ahead of each test's buildActivity, so the mode is already set when the
        // activity is set up.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @Test
    public void isbnAddsBookToShelfUnknownIsbnAddsNothing() throws Exception {
        ARouter.init(RuntimeEnvironment.getApplication());
        // Goods 102 must start off user 1's shelf, or the later assertNotNull would pass without
        // the scan doing anything.
        assertNull(onShelf(102));

        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The EAN_13 text is handed over as if decoded; the check after the wait shows it led to
        // goods 102 being shelved.
        activity.handleDecode(new Result("1002", null, null, BarcodeFormat.EAN_13));
        // The store is read only once the activity is finishing, which the test takes as the end
        // of the add.
        awaitUntil(activity::isFinishing);
        assertNotNull(onShelf(102));

        // A fresh activity, since the first one is finishing.
        ScanActivity second = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // User 1's shelf size is taken before the unknown scan, so the comparison below shows that
        // no row was added, whatever earlier scans left.
        int shelfSize = server.store().where("shelf", "user_id", 1).size();
        second.handleDecode(new Result("9999", null, null, BarcodeFormat.EAN_13));
        awaitUntil(second::isFinishing);
        assertEquals("没有相关书籍", ShadowToast.getTextOfLatestToast());
        assertEquals(shelfSize, server.store().where("shelf", "user_id", 1).size());
    }

    @Test
    public void channelCodeWithoutNumberedTailFindsNoBook() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        activity.handleDecode(new Result("https://zl.sample-host.example.com/qrcode?channel_id=7&from=poster", null, null, BarcodeFormat.QR_CODE));
        // No wait here: the toast and the finish are expected right after handleDecode returns,
        // unlike the ISBN path.
        assertEquals("没有相关书籍", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webLinkWaitsForConfirmation() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        activity.handleDecode(new Result("https://example.org/page", null, null, BarcodeFormat.QR_CODE));
        // The dialog is read only after the main looper has run the work queued by handleDecode.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message is searched among all the dialog's text views: the should_turn_to_url string
        // followed by the link itself.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(
                activity.getString(R.string.should_turn_to_url) + "https://example.org/page"));
        // Not finishing shows the scanner stays open while the dialog waits for the user's choice.
        assertFalse(activity.isFinishing());
    }

    /**
     * Collects depth first, in child order, the text of every TextView under the view, shown or
     * not; any other leaf adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private Object onShelf(int goodsId) {
        // User 1's shelf row for that goods id, or null when there is none.
        return server.store().findWhere("shelf", "user_id", 1, "goods_id", goodsId);
    }
}
