/*
 * Passes the loop view's selected item to its listener, and does nothing when getSelectItem
 * returns null.
 */
package com.zalverio.widget.tloopview;

final class TLoopRunnable implements Runnable {
	final TLoopView loopView;

	TLoopRunnable(TLoopView loopview) {
		this.loopView = loopview;
	}

	@Override
	public final void run() {
		TLoopView.TLoopListener listener = loopView.loopListener;
		if (loopView.getSelectItem(loopView) == null)
			return;
		listener.onItemSelect(loopView.getSelectItem(loopView));
	}
}
