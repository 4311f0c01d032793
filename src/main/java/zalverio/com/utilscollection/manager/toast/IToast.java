/*
 * Fluent interface shared by the window-based CustomToast and the SystemToast wrapper, so callers
 * configure and show either one the same way.
 */
package zalverio.com.utilscollection.manager.toast;

import android.view.View;

public interface IToast {

    IToast setGravity(int gravity, int xOffset, int yOffset);

    IToast setDuration(long durationMillis);

    IToast setView(View view);

    IToast setMargin(float horizontalMargin, float verticalMargin);

    IToast setText(String s);

    void show();

    void cancel();
}
