/*
 * Controller variant with no definition picker and no fullscreen button. Both modes show the text
 * container and the title bar.
 */
package zalverio.com.resource.widget;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("ViewConstructor")
public class ReadCircleSuperVideoController extends SuperVideoController {
    public ReadCircleSuperVideoController(Context context, boolean isAutoFullScreen,
                                          boolean enableOrientation, boolean backExitFullscreen) {
        super(context, isAutoFullScreen, enableOrientation, backExitFullscreen);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        // Both branches apply the same visibilities, so the fullScreen value does not change the
        // layout.
        if (fullScreen) {
            fl_current_definition.setVisibility(GONE);
            iv_fullscreen.setVisibility(GONE);
            textContainer.setVisibility(VISIBLE);
            shouldShowTitleBar = true;

        } else {
            fl_current_definition.setVisibility(GONE);
            iv_fullscreen.setVisibility(GONE);
            textContainer.setVisibility(VISIBLE);
            shouldShowTitleBar = true;

        }
    }
}
