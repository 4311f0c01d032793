/*
 * Connects CoursesActivity's navigation bar and list fields to views under a given root, and
 * clears them on unbind. unbind may run only once and throws IllegalStateException on a second
 * call.
 */
package com.zalverio.ui.school.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;

public class CoursesActivity_ViewBinding<T extends CoursesActivity> implements Unbinder {
	protected T target;

	@UiThread
	public CoursesActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_courses, "field 'nbv'", NavigationBarView.class);
		target.lv = Utils.findRequiredViewAsType(source, R.id.lv_act_courses, "field 'lv'", ListView.class);
	}

	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.nbv = null;
		target.lv = null;

		this.target = null;
	}
}
