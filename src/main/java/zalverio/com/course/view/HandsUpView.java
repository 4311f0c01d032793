/*
 * Raise-hand button for a live course. A round button gives press feedback through its touch
 * listener and forwards clicks to a custom listener, or shows a toast when the view is disabled.
 * expandHandsView and shrinkHandsView animate a side rectangle that shows the user's queue
 * position, and updatePosition rewrites that position without animation. The text the layout
 * declares is kept in textContent and cleared from the label at start. setEnabled swaps the green
 * and gray colours.
 */
package zalverio.com.course.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.rebound.Spring;
import com.zalverio.widget.shadow.ShadowRoundView;

import zalverio.com.course.R;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.Locale;

public class HandsUpView extends FrameLayout implements View.OnClickListener {
    FrameLayout mFlBtnHand;
    ShadowRoundView mImgRoundShadow;
    ImageView      mImgHandUp;
    FrameLayout    mBtnUpHand;
    TextView       mTvBtnHandRect;
    private View   mFLBtnHandRect;
    private Spring mSpring;
    private OnClickListener mOnClickListener;


    /**
     * Only the XML constructor exists. initViews must run before bindEvents, because the listeners
     * attach to the inflated views.
     */
    public HandsUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindEvents();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindEvents() {
        mFlBtnHand.setOnClickListener(this);
        mFlBtnHand.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // isEnabled here is this HandsUpView's state, not the inner button's. Returning
                // false lets the event continue, so the click still fires.
                if (isEnabled()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mImgHandUp.setAlpha(0.8f);
                            mImgRoundShadow.setRoundColor(getContext().getResources().getColor(R.color.course_up_hand_green_dark));
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mImgHandUp.setAlpha(1f);
                            mImgRoundShadow.setRoundColor(getContext().getResources().getColor(R.color.course_up_hand_green));
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup hands = (ViewGroup) inflater.inflate(R.layout.layout_btn_hand, this, true);
        mBtnUpHand = (FrameLayout) hands.findViewById(R.id.btn_up_hand);
        mTvBtnHandRect = (TextView) hands.findViewById(R.id.tv_btn_hand_rect);
        mFlBtnHand = (FrameLayout) hands.findViewById(R.id.fl_btn_hand);
        mImgRoundShadow = (ShadowRoundView) hands.findViewById(R.id.img_round_shadow);
        mImgHandUp = (ImageView) hands.findViewById(R.id.img_hand_up);
        mFLBtnHandRect = hands.findViewById(R.id.fl_btn_hand_rect);

        //记录布局中的默认文字，然后清空显示
        CharSequence text = mTvBtnHandRect.getText();
        if (text != null) {
            textContent = text.toString();
            mTvBtnHandRect.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // Disabling this view does not disable mFlBtnHand, so clicks still arrive here and show a
        // toast instead of reaching the listener.
        if (!isEnabled()) {
            ToastUtils.showShort("讲师关闭了举手提问");
            return;
        }
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    /**
     * 扩张布局动画效果
     *
     * @param str
     */
    public void expandHandsView(final String str) {
        setSelected(true);
        // Over 200 ms the rectangle widens from dp2px(37) to dp2px(80), while translationX =
        // dp2px(37) − value slides the button left from 0 to −(dp2px(80) − dp2px(37)).
        final ValueAnimator animator = ValueAnimator.ofFloat(DimenUtils.dp2px(37), DimenUtils.dp2px(80));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                mFlBtnHand.setTranslationX(-animatedValue + DimenUtils.dp2px(37));
                ViewGroup.LayoutParams layoutParams = mFLBtnHandRect.getLayoutParams();
                layoutParams.width = (int) animatedValue;
                mFLBtnHandRect.setLayoutParams(layoutParams);
                // 75 is compared with the raw animated value, so how early the position text
                // appears depends on what dp2px returns for 37 and 80.
                if (animatedValue > 75)
                    mTvBtnHandRect.setText(String.format(Locale.CHINESE, "第%s位", str));
            }
        });

        animator.setDuration(200);
        animator.start();

    }

    /**
     * 收缩布局动画效果
     */
    public void shrinkHandsView() {
        setSelected(false);
        // Reverse of expandHandsView; the button returns to translation 0 while the rectangle
        // narrows.
        final ValueAnimator animator = ValueAnimator.ofFloat(DimenUtils.dp2px(80), DimenUtils.dp2px(37));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                mFlBtnHand.setTranslationX(-animatedValue + DimenUtils.dp2px(37));
                ViewGroup.LayoutParams layoutParams = mFLBtnHandRect.getLayoutParams();
                layoutParams.width = (int) animatedValue;
                mFLBtnHandRect.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(200);
        animator.start();
        // Cleared as soon as the animation starts, not when it ends.
        mTvBtnHandRect.setText("");

    }

    /**
     * 更新排名
     *
     * @param position
     */
    public void updatePosition(int position) {
        // Replaces the label at once, whether or not the view is expanded.
        mTvBtnHandRect.setText(String.format(Locale.CHINESE, "第%d位", position));
    }


    public OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /**
     * Inside this class, OnClickListener means the nested interface, so this is an overload of
     * View.setOnClickListener, not an override; it sets the listener that onClick forwards to.
     */
    public void setOnClickListener(OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }


    public String getTextContent() {
        return textContent;
    }

    /**
     * Also replaces the default that initViews captured, and shows the text immediately.
     */
    public void setTextContent(String textContent) {
        this.textContent = textContent;
        if (mTvBtnHandRect != null) {
            mTvBtnHandRect.setText(textContent);
        }
    }

    private String textContent; //记录默认的显示内容

    @Override
    public void setEnabled(boolean enabled) {
        // Enabled uses the green circle and green rectangle; disabled uses gray and the plain
        // rectangle.
        super.setEnabled(enabled);
        if (enabled) {
            mImgRoundShadow.setRoundColor(getContext().getResources().getColor(R.color.course_up_hand_green));
            mFLBtnHandRect.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.up_hand_rec_green));
        } else {

            mImgRoundShadow.setRoundColor(getContext().getResources().getColor(R.color.course_up_hand_gray));
            mFLBtnHandRect.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.up_hand_rec));
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Hides the inherited View.OnClickListener name throughout this class.
     */
    public interface OnClickListener {

        void onClick(View view);
    }
}
