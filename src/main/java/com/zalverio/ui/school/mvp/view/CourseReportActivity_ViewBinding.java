/*
 * Connects CourseReportActivity's view fields and its share and close click handlers to the views
 * found under a given root, and clears them again on unbind. The constructor fills every field,
 * and unbind nulls them, detaches both listeners and may be called only once.
 */
package com.zalverio.ui.school.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.AnimationRatingBar;
import com.zalverio.widget.RiseNumberTextView;

public class CourseReportActivity_ViewBinding<T extends CourseReportActivity> implements Unbinder {
	/**
	 * Holds the activity being bound. It is null after unbind, which is how a second unbind is
	 * detected.
	 */
	protected T target;

	/**
	 * Kept so unbind can detach the share listener.
	 */
	private View shareView;

	private View closeView;

	@UiThread
	public CourseReportActivity_ViewBinding(final T target, View source) {
		this.target = target;

		target.tv_we_study = Utils.findRequiredViewAsType(source, R.id.tv_act_course_report_harvest,
				"field 'tv_we_study'", TextView.class);
		target.tv_audio = Utils.findRequiredViewAsType(source, R.id.tv_act_course_report_audio, "field 'tv_audio'", TextView.class);
		target.tv_video = Utils.findRequiredViewAsType(source, R.id.tv_act_course_report_video, "field 'tv_video'", TextView.class);
		// One lookup serves both the tv_share field and the onShareClick listener.
		shareView = Utils.findRequiredView(source, R.id.tv_act_course_report_share, "field 'tv_share' and method 'onShareClick'");
		target.tv_share = Utils.castView(shareView, R.id.tv_act_course_report_share, "field 'tv_share'", TextView.class);
		// The debouncing listener ignores clicks that come too close after one already handled, so
		// a double tap does not open two share windows.
		shareView.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View p0) {
				target.onShareClick(p0);
			}
		});
		target.rntv_total = Utils.findRequiredViewAsType(source, R.id.rntv_act_course_report_total, "field 'rntv_total'", RiseNumberTextView.class);
		target.arb = Utils.findRequiredViewAsType(source, R.id.arb_act_course_report, "field 'arb'", AnimationRatingBar.class);
		target.ll_media = Utils.findRequiredViewAsType(source, R.id.ll_act_course_report_media, "field 'll_media'", LinearLayout.class);
		target.ll_sentence = Utils.findRequiredViewAsType(source, R.id.ll_act_course_report_sentence, "field 'll_sentence'", LinearLayout.class);
		target.sv = Utils.findRequiredViewAsType(source, R.id.sv_act_course_report, "field 'sv'", ScrollView.class);
		// The close view has no field in the activity, only the onCloseClick handler.
		closeView = Utils.findRequiredView(source, R.id.iv_act_course_report_close, "method 'onCloseClick'");
		closeView.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View p0) {
				target.onCloseClick(p0);
			}
		});
	}

	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind fails fast instead of touching null views.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tv_we_study = null;
		target.tv_audio = null;
		target.tv_video = null;
		target.tv_share = null;
		target.rntv_total = null;
		target.arb = null;
		target.ll_media = null;
		target.ll_sentence = null;
		target.sv = null;

		// Listeners are detached so the views no longer call into the activity.
		shareView.setOnClickListener(null);
		shareView = null;
		closeView.setOnClickListener(null);
		closeView = null;

		this.target = null;
	}
}
