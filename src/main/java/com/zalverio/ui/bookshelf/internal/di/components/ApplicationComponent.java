/*
 * Singleton-scoped Dagger component built from ApplicationModule; it exposes the Context that
 * module provides.
 */
package com.zalverio.ui.bookshelf.internal.di.components;

import android.content.Context;

import com.zalverio.ui.bookshelf.internal.di.modules.ApplicationModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
	Context context();
}
