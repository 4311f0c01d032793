/*
 * Declares one no-argument callback, onNext, for an implementer to run.
 */
package com.zalverio.listener;

public interface FinishCallback {

  void onNext();
}
