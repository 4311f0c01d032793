/*
 * Defines a Dagger scope annotation, kept at runtime; ActivityComponent and UserComponent are
 * marked with it.
 */
package com.zalverio.ui.bookshelf.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {
}
