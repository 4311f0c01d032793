/*
 * A small copy/delete popup whose two actions and divider come from view_copy_pop. Callers chain
 * the visibility and listener setters, then call myShow with an anchor view. The popup is centred
 * horizontally on the anchor and placed relative to the anchor's top edge.
 */
package com.zalverio.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.widget.R;

public class CopyPopupWindow extends PopupWindow {

    private Context mContext;
    private final View copyTv;
    private final View lineView;
    private final View deleteTv;

    public CopyPopupWindow(Context context, int w, int h) {
        super(w, h);
        this.mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_copy_pop, null);
        copyTv = view.findViewById(R.id.copy_tv);
        deleteTv = view.findViewById(R.id.delete_tv);
        lineView = view.findViewById(R.id.line_view);
        // 设置显示的视图
        setContentView(view);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    public void myShow(View view) {

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        // With Gravity.CENTER, showAtLocation treats x and y as offsets from the screen centre, so
        // the anchor's centre is converted to such an offset. Example: an anchor at x 100 with
        // width 200 on a 1080-wide screen gives 200 - 540 = -340. An anchor top of 600 on a
        // 1920-high screen with a 60-pixel status bar gives 600 - 960 - 60 = -420.
        int viewOriginX = x + (view.getWidth() / 2);

        int screenWidth = DimenUtils.getScreenWidth();
        int screenHeight = DimenUtils.getScreenHeight();

        int x1 = viewOriginX - (screenWidth / 2);
        int y1 = y - screenHeight / 2 - ScreenUtils.getStatusHeight(mContext);
        showAtLocation(view, Gravity.CENTER, x1, y1);
    }

    /**
     * Both visibility setters also drive the shared divider, so whichever one is called last
     * decides whether the divider shows.
     */
    public CopyPopupWindow setCopyViewVisibility(int visibility) {
        copyTv.setVisibility(visibility);
        lineView.setVisibility(visibility);
        return this;
    }

    public CopyPopupWindow setDeleteViewVisibility(int visibility) {
        deleteTv.setVisibility(visibility);
        lineView.setVisibility(visibility);
        return this;
    }

    /**
     * A null listener is ignored and leaves any earlier listener in place; the same holds for
     * setDeleteListener.
     */
    public CopyPopupWindow setCopyListener(View.OnClickListener click) {
        if (click != null) {
            copyTv.setOnClickListener(click);
        }
        return this;
    }

    public CopyPopupWindow setDeleteListener(View.OnClickListener click) {
        if (click != null) {
            deleteTv.setOnClickListener(click);
        }
        return this;
    }
}
