/*
 * Connects taps on the section play view to the target fragment's onPlayPauseClick through a
 * debouncing click listener, and unbind removes that listener and drops both references. Build it
 * once per bound view tree and call unbind once when the views go away.
 */
package com.zalverio.ui.school.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;

public class SectionFragment_ViewBinding<T extends SectionFragment> implements Unbinder {
	protected T target;

	private View view2131624749;

	@UiThread
	public SectionFragment_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.iv_frag_section_play, "method 'onPlayPauseClick'");
		view2131624749 = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onPlayPauseClick();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		// The first unbind sets target to null, so a second call throws here instead of touching
		// the cleared view.
		if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

		view2131624749.setOnClickListener(null);
		view2131624749 = null;

		this.target = null;
	}
}
