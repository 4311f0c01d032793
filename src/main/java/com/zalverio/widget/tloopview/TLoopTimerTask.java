/*
 * Simulates a fling on TLoopView, starting from the release velocity and slowing by 20 each run.
 * Each run moves totalScrollY and asks for a redraw. When the view is not looping, the edges stop
 * the fling. When the speed falls to 20 or less, it cancels its timer and sends ITEM_MOVE so the
 * row-snapping step can run.
 */
package com.zalverio.widget.tloopview;

import com.socks.library.KLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Smooth rolling task.
 */
final class TLoopTimerTask extends TimerTask {
	/**
	 * A sentinel meaning the starting velocity has not been set yet.
	 */
	public static final float DEFAULT_VELOCITY_Y = 2.147484E09F;

	float realVelocityY = DEFAULT_VELOCITY_Y;

	final float velocityY;

	final TLoopView loopView;
	final Timer timer;

	TLoopTimerTask(TLoopView loopView, float velocityY, Timer timer) {
		this.loopView = loopView;
		this.velocityY = velocityY;
		this.timer = timer;
	}

	@Override
	public final void run() {

		if (realVelocityY == DEFAULT_VELOCITY_Y) {
			// first time
			if (Math.abs(velocityY) > 2000F) {
				// Determines the initial value of the rolling simulation
				if (velocityY > 0.0F) {
					realVelocityY = 2000F;
				} else {
					realVelocityY = -2000F;
				}
			} else {
				realVelocityY = velocityY;
			}
		}

		// Once the speed is 20 or less, the fling stops.
		if (Math.abs(realVelocityY) >= 0F && Math.abs(realVelocityY) <= 20F) {
			timer.cancel();
			loopView.handler.sendEmptyMessage(TMessageHandler.ITEM_MOVE);
		} else {
			KLog.d("realVelocityY=====" + realVelocityY);
			// A velocity of 2000 moves 20 px in this run; a positive velocity lowers totalScrollY.
			int i = (int) ((realVelocityY * 10F / 1000F));
			KLog.d("i=====" + i);
			loopView.totalScrollY = loopView.totalScrollY - i;
			KLog.d("totalScrollY=====" + loopView.totalScrollY);

			if (!loopView.isLoop) {
				// 到达第一个要停下来
				if (loopView.totalScrollY <= (int) (-loopView.position
						* (loopView.mLineSpaceExtra*loopView.mItemMaxHeight))) {
					// Sets the speed to 40, which drops to 20 below, so the next run ends the
					// fling right at the edge.
					realVelocityY = 40f;
					loopView.totalScrollY = (int) (-loopView.position * (loopView.mLineSpaceExtra*loopView.mItemMaxHeight));
				}
				// 到达最后一个要停下来
				else if (loopView.totalScrollY >= (int) ((loopView.arrayList
						.size() - 1 - loopView.position) * (loopView.mLineSpaceExtra*loopView.mItemMaxHeight))) {
					loopView.totalScrollY = (int) ((loopView.arrayList.size()
							- 1 - loopView.position) * (loopView.mLineSpaceExtra*loopView.mItemMaxHeight));
					realVelocityY = -40f;
				}
			}

			// This slows the speed by 20 on each run; starting from 2000, it takes 99 runs to fall
			// to 20.
			if (realVelocityY < 0.0F) {
				realVelocityY += 20F;
			} else {
				realVelocityY -= 20F;
			}
			loopView.handler.sendEmptyMessage(TMessageHandler.INVALIDATE);
		}
	}
}
