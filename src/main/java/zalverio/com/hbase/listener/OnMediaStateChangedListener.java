/*
 * Declares a single callback with no arguments, run when playback completes.
 */
package zalverio.com.hbase.listener;

public interface OnMediaStateChangedListener {
    void onCompleted(); // 播放完成
}
