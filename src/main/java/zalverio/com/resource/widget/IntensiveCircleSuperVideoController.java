/*
 * Controller variant that keeps the fullscreen button visible and the definition picker hidden in
 * both windowed and fullscreen modes. It reuses that button's image view to show a download icon.
 */
package zalverio.com.resource.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import zalverio.com.resource.R;
import zalverio.com.utilscollection.op.DimenUtils;

@SuppressLint("ViewConstructor")
public class IntensiveCircleSuperVideoController extends SuperVideoController {
    public IntensiveCircleSuperVideoController(Context context, boolean isAutoFullScreen,
                                               boolean enableOrientation, boolean backExitFullscreen) {
        super(context, isAutoFullScreen, enableOrientation, backExitFullscreen);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        // Both branches apply the same visibilities, so switching mode leaves this layout
        // unchanged.
        if (fullScreen) {
            fl_current_definition.setVisibility(GONE);
            iv_fullscreen.setVisibility(VISIBLE);
            textContainer.setVisibility(VISIBLE);
            shouldShowTitleBar = true;
        } else {
            fl_current_definition.setVisibility(GONE);
            iv_fullscreen.setVisibility(VISIBLE);
            textContainer.setVisibility(VISIBLE);
            shouldShowTitleBar = true;
        }
    }

    @Override
    public void initializeView() {
        // The cast needs the button's parent to supply FrameLayout params or none at all. When
        // none are set, params with wrap-content width and match-parent height are created.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv_fullscreen.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Pads 3 dp on the left and 8 dp on the right, which enlarges the view around the icon.
        iv_fullscreen.setPadding(DimenUtils.dp2px(3), 0, DimenUtils.dp2px(8), 0);
        iv_fullscreen.setLayoutParams(params);
    }

    public void setDownloadIcon(boolean isNormal) {
        // isNormal true picks the downloaded image; false picks the alternate download image.
        iv_fullscreen.setImageResource(isNormal ? R.mipmap.downloaded : R.mipmap.download2);
    }
}
