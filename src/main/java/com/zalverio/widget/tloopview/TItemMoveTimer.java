/*
 * Snaps TLoopView to a row boundary after scrolling stops. On its first run it decides, from the
 * leftover offset, whether to move forward to the next row or back to the current one. Each later
 * run moves totalScrollY by about a tenth of the distance left and asks for a redraw. At zero it
 * cancels its timer and sends the listener callback.
 */
package com.zalverio.widget.tloopview;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Recorrection task.
 */
final class TItemMoveTimer extends TimerTask {
	/**
	 * A sentinel meaning the target distance has not been worked out yet.
	 */
	public static final int DEFAULT_REAL_OFFSET = Integer.MAX_VALUE;

	int realOffset = DEFAULT_REAL_OFFSET;
	int perOffset;

	final int offsetRowHeight;

	final TLoopView loopView;
	final Timer timer;

	TItemMoveTimer(TLoopView loopView, int offsetRowHeight, Timer timer) {
		this.loopView = loopView;
		this.offsetRowHeight = offsetRowHeight;
		this.timer = timer;
	}

	@Override
	public final void run() {

		if (realOffset == DEFAULT_REAL_OFFSET) {
			if (offsetRowHeight < 0) {
				// With a row height (mLineSpaceExtra*mItemMaxHeight) of 60, an offset of 40 passes
				// half a row and gives 60-40=20, while an offset of 10 gives -10 back to the row;
				// negative offsets mirror this.
				if (-offsetRowHeight > loopView.mLineSpaceExtra
						* loopView.mItemMaxHeight / 2.0F) {

					realOffset = (int) (-loopView.mLineSpaceExtra
							* loopView.mItemMaxHeight - offsetRowHeight);
				} else {
					realOffset = -offsetRowHeight;
				}

			} else {
				if (offsetRowHeight > loopView.mLineSpaceExtra
						* loopView.mItemMaxHeight / 2.0F) {

					realOffset = (int) (loopView.mLineSpaceExtra
							* loopView.mItemMaxHeight - offsetRowHeight);
				} else {
					realOffset = -offsetRowHeight;
				}

			}
		}

		// The step is truncated but never 0, so its size never exceeds what is left, and
		// realOffset ends at exactly 0.
		perOffset = (int) (realOffset * 0.1f);

		if (perOffset == 0) {
			if (realOffset < 0) {
				perOffset = -1;
			} else {
				perOffset = 1;
			}
		}

		if (Math.abs(realOffset) <= 0) {
			timer.cancel();
			loopView.handler.sendEmptyMessage(TMessageHandler.CALLBACK_LISTENER);
		} else {
			loopView.totalScrollY = loopView.totalScrollY + perOffset;
			loopView.handler.sendEmptyMessage(TMessageHandler.INVALIDATE);
			realOffset = realOffset - perOffset;
		}
	}
}
