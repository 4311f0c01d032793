/*
 * Declares a one-method callback, onNext, with no arguments and no result.
 */
package zalverio.com.hbase.listener;

public interface FinishCallback {
    void onNext();
}
