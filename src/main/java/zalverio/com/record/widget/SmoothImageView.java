package zalverio.com.record.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 从原图位置平滑放大进入（transformIn），退出时缩回原位置（transformOut）的图片控件。
 * 原图位置是屏幕坐标，由 setOriginalInfo 传入。
 */
public class SmoothImageView extends ImageView {

    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    private static final long DURATION = 300;

    public interface TransformListener {
        void onTransformComplete(int mode);
    }

    private int mOriginalWidth;
    private int mOriginalHeight;
    private int mOriginalLocationX;
    private int mOriginalLocationY;
    private TransformListener mTransformListener;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        mOriginalWidth = width;
        mOriginalHeight = height;
        mOriginalLocationX = locationX;
        mOriginalLocationY = locationY;
    }

    public void setOnTransformListener(TransformListener listener) {
        mTransformListener = listener;
    }

    public void transformIn() {
        post(new Runnable() {
            @Override
            public void run() {
                animateTransform(STATE_TRANSFORM_IN);
            }
        });
    }

    public void transformOut() {
        animateTransform(STATE_TRANSFORM_OUT);
    }

    private void animateTransform(final int mode) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        final float startScaleX = getWidth() == 0 || mOriginalWidth == 0 ? 1f : (float) mOriginalWidth / getWidth();
        final float startScaleY = getHeight() == 0 || mOriginalHeight == 0 ? 1f : (float) mOriginalHeight / getHeight();
        final float startDx = mOriginalLocationX + mOriginalWidth / 2f - (location[0] - getTranslationX() + getWidth() / 2f);
        final float startDy = mOriginalLocationY + mOriginalHeight / 2f - (location[1] - getTranslationY() + getHeight() / 2f);
        ValueAnimator animator = mode == STATE_TRANSFORM_IN ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                setScaleX(startScaleX + (1f - startScaleX) * f);
                setScaleY(startScaleY + (1f - startScaleY) * f);
                setTranslationX(startDx * (1f - f));
                setTranslationY(startDy * (1f - f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mTransformListener != null) {
                    mTransformListener.onTransformComplete(mode);
                }
            }
        });
        animator.start();
    }
}
