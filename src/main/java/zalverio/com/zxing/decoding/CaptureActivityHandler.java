/*
 * Main-thread Handler between the decoder and ScanActivity, tracking its progress in a small state
 * machine. The constructor starts from SUCCESS and at once moves to PREVIEW, drawing the
 * viewfinder; handleMessage switches on the message ids; quitSynchronously sets DONE and drops
 * queued messages, after which every message is ignored.
 */
package zalverio.com.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.asdf.zxing.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import zalverio.com.zxing.mvp.v.ScanActivity;

import java.util.Vector;

/**
 * Carries the decoder's messages to the scan screen on the main thread: a decoded result goes to
 * handleDecode, a failed frame redraws the viewfinder. After quitSynchronously nothing more is
 * delivered.
 */
public final class CaptureActivityHandler extends Handler {
    /**
     * PREVIEW while scanning, SUCCESS after a decoded result, DONE once the handler has quit.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final ScanActivity activity;
    /**
     * Stored with the character set but not read by any code here.
     */
    private final Vector<BarcodeFormat> decodeFormats;
    private final String characterSet;
    private State state;

    public CaptureActivityHandler(ScanActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        this.decodeFormats = decodeFormats;
        this.characterSet = characterSet;
        // Starting in SUCCESS lets the next call pass its guard, so the viewfinder is drawn once
        // at creation.
        state = State.SUCCESS;
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (state == State.DONE) {
            return;
        }
        if (message.what == R.id.decode_succeeded) {
            // SUCCESS first, so a later decode_failed or restart_preview redraws the viewfinder
            // again.
            state = State.SUCCESS;
            activity.handleDecode((Result) message.obj);
        } else if (message.what == R.id.decode_failed || message.what == R.id.restart_preview) {
            // Ids not handled here are ignored.
            restartPreviewAndDecode();
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        // Queued messages are removed as well, in case they were posted before DONE was set.
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.restart_preview);
    }

    private void restartPreviewAndDecode() {
        // The redraw happens only on leaving SUCCESS; while already in PREVIEW, further failed
        // frames change nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            activity.drawViewfinder();
        }
    }
}
