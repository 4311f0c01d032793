/*
 * Dagger component with the same scope, dependency and module as ActivityComponent, inheriting its
 * Activity getter without adding anything.
 */
package com.zalverio.ui.bookshelf.internal.di.components;

import com.zalverio.ui.bookshelf.internal.PerActivity;
import com.zalverio.ui.bookshelf.internal.di.modules.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = ApplicationComponent.class, modules = ActivityModule.class)
public interface UserComponent extends ActivityComponent {
}
