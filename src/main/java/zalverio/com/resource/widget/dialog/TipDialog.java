/*
 * Shows a small tooltip popup with a movable arrow, scaling it in and out around a pivot that sits
 * under the arrow. setArrowImgLeftMargin moves the arrow and, after layout, stores the pivot in
 * posX and posY as fractions of the root view's size. showAsDropDown shows the window with its
 * content hidden and, 800 ms later, reveals it and runs scaleIn. dismiss first plays scaleOut and
 * only closes the window when that animation ends.
 */
package zalverio.com.resource.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.widget.popup.BasePopWindow;

import zalverio.com.hbase.listener.SimpleAnimationListener;
import zalverio.com.resource.R;

public class TipDialog extends BasePopWindow {
    private View arrowImg;
    private TextView newclassTip;
    private Activity mActivity;
    /**
     * Pivot as a fraction of the root view's width and height; the defaults put it at the center.
     */
    private float posX = 0.5f;
    private float posY = 0.5f;
    private View mRootView;

    public TipDialog(Context context) {
        super(context, R.layout.dialog_class_tip);
        // The context must be an Activity, or this cast throws.
        mActivity = (Activity) context;
        setOutsideTouchable(true);
        setFocusable(true);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.pop_no_anim_style);
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void bindViews(final View view) {
        arrowImg = view.findViewById(R.id.arrow_img);
        newclassTip = (TextView) view.findViewById(R.id.newclass_tip);
        mRootView = view.findViewById(R.id.root_view);
    }

    public void setArrowImgLeftMargin(final int left) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) arrowImg.getLayoutParams();
        params.leftMargin = left;
        arrowImg.setLayoutParams(params);
        // Deferred with post so the widths are measured; with left 40, an arrow 20 wide and a root
        // 200 wide, posX = (40 + 10) / 200 = 0.25.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                posX = (left + arrowImg.getWidth() / 2f) / (mRootView.getWidth() * 1f);
                posY = 0.0f;
            }
        });
    }

    public void setTipText(String tipText) {
        if (TextUtils.isEmpty(tipText))
            return;
        newclassTip.setText(tipText);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // The content stays invisible right after showing so the 800 ms delayed runnable can
        // reveal it together with the scale-in.
        mContentView.setVisibility(View.INVISIBLE);
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContentView == null)
                    return;
                mContentView.setVisibility(View.VISIBLE);
                scaleIn();
            }
        }, 800);
    }

    @Override
    public void dismiss() {
        // The real dismissal waits for the scale-out to finish; myDimisss calls super.dismiss so
        // it does not re-enter this override.
        scaleOut(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                myDimisss();
            }
        });
    }

    private void myDimisss() {
        super.dismiss();

    }

    public void scaleIn() {
        mRootView.clearAnimation();
        AnimationSet set = new AnimationSet(true);
        // Grows from zero to full size over 250 ms around the stored pivot, relative to the root
        // view itself.
        Animation scaleInAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, posX
                , Animation.RELATIVE_TO_SELF, posY);
        scaleInAnim.setDuration(250);
        set.addAnimation(scaleInAnim);
        mRootView.startAnimation(set);
    }

    public void scaleOut(SimpleAnimationListener listener) {
        mRootView.clearAnimation();
        AnimationSet set = new AnimationSet(true);
        Animation scaleOutAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, posX
                , Animation.RELATIVE_TO_SELF, posY);
        scaleOutAnim.setAnimationListener(listener);
        scaleOutAnim.setDuration(250);
        set.addAnimation(scaleOutAnim);
        mRootView.startAnimation(set);
    }
}
