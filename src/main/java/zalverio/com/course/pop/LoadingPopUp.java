package zalverio.com.course.pop;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.zalverio.widget.popup.BasePopWindow;

import zalverio.com.course.R;

public class LoadingPopUp extends BasePopWindow {
    private  View  mLoadingCloud;

    public LoadingPopUp(Context context, int layoutResID) {
        super(context, layoutResID);
    }


    @Override
    protected void bindViews(View contentView) {
        mLoadingCloud = contentView.findViewById(R.id.loading_img);
        mLoadingCloud = contentView.findViewById(R.id.loading_img);
        // Fades the loading image in and out, 1000 ms each way. It starts when the views
        // are bound, stops when the image leaves the window and starts again when it returns.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(mLoadingCloud, "alpha", 0, 1);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setDuration(1000);
        anim.start();
        mLoadingCloud.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!anim.isStarted()) {
                    anim.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                anim.cancel();
            }
        });
        // Touches outside the popup do not close it.
        setOutsideTouchable(false);
    }

    @Override
    protected void bindEvents() {

    }
}
