/*
 * Dagger module that supplies the activity given to its constructor. The PerActivity scope makes
 * every injection within that component get the same instance.
 */
package com.zalverio.ui.bookshelf.internal.di.modules;

import android.app.Activity;

import com.zalverio.ui.bookshelf.internal.PerActivity;

import dagger.Provides;

/**
 * Provides the activity an ActivityComponent or UserComponent lives for.
 */
@dagger.Module
public class ActivityModule {
	private final Activity activity;

	public ActivityModule(Activity activity) {
		this.activity = activity;
	}

	@Provides
	@PerActivity
	Activity activity() {
		return this.activity;
	}
}
