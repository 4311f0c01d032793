/*
 * Handles TLoopView messages on the handler's thread: every message redraws the view and then
 * calls callBackListener. INVALIDATE and ITEM_MOVE set isLooping, ITEM_MOVE also starts the snap
 * to a row, and CALLBACK_LISTENER clears isLooping.
 */
package com.zalverio.widget.tloopview;

import android.os.Handler;
import android.os.Message;

final class TMessageHandler extends Handler {

    final TLoopView loopview;

    public static final int INVALIDATE = 1000;
    public static final int ITEM_MOVE = 2000;
    public static final int CALLBACK_LISTENER = 3000;

    TMessageHandler(TLoopView loopview) {
        this.loopview = loopview;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == INVALIDATE) {
            loopview.isLooping = true;
        }
        loopview.invalidate();
        if (msg.what == ITEM_MOVE) {
            loopview.isLooping = true;
            loopview.startMoveInItem(loopview);
        } else if (msg.what == CALLBACK_LISTENER) {
            loopview.isLooping = false;
        }
        // Called for every message code, so each step queues a listener callback 200 ms later
        // whenever a listener is set.
        loopview.callBackListener();
        super.handleMessage(msg);
    }
}
