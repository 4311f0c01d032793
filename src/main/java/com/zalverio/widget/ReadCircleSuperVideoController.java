/*
 * A video controller whose setFullScreen hides the definition box and fullscreen button, shows the
 * text container, enables the title bar and redraws.
 */
package com.zalverio.widget;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("ViewConstructor")
public class ReadCircleSuperVideoController extends SuperVideoController {

	public ReadCircleSuperVideoController(Context context, boolean fullScreen, boolean shouldShowDefBox, boolean shouldShowList) {
		super(context, fullScreen, shouldShowDefBox, shouldShowList);
	}

	@Override
	public void setFullScreen(boolean isFullScreen) {
		// Both branches do the same thing, so the fullscreen flag does not change the result.
		if (isFullScreen) {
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
		invalidate();
	}
}
