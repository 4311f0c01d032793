/*
 * Base for use cases: each subclass supplies a raw-typed Observable that performs its work.
 */
package com.zalverio.ui.account.usecase;

import rx.Observable;

/**
 * A use case: a subclass builds the Observable that does its work.
 */
public abstract class UseCase {

	protected abstract Observable buildUseCaseObservable();
}
