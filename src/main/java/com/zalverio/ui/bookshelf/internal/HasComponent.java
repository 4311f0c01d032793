/*
 * Declares a single getter returning a component of the generic type C.
 */
package com.zalverio.ui.bookshelf.internal;

public interface HasComponent<C> {
	C getComponent();
}
