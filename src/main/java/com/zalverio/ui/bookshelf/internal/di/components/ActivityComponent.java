/*
 * Dagger component scoped with PerActivity that draws on ApplicationComponent and ActivityModule
 * to expose an Activity instance.
 */
package com.zalverio.ui.bookshelf.internal.di.components;

import android.app.Activity;

import com.zalverio.ui.bookshelf.internal.PerActivity;
import com.zalverio.ui.bookshelf.internal.di.modules.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
	Activity activity();
}
