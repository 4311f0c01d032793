/*
 * Shows a block of text in a container that starts collapsed and springs open or shut when a
 * corner icon is tapped. setText stores the text and posts a line count. That count clears
 * calculateFllpAlready, so the next onLayout sizes the container to a partial view of the text and
 * reveals it, either at once or through a 300 ms height animation. A tap on the icon runs
 * expandOrShrink, which drives the container height between originalHeight and targetHeight with a
 * Rebound spring, then flips and moves the icon in doTouchViewAnim. The icon appears only when the
 * text runs past four lines.
 */
package com.zalverio.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.socks.library.KLog;

import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.widget.R;

/**
 * 弹性的ListViewHeader
 */
public class ReboundHeaderView extends FrameLayout {


    String       TAG                   = "ReboundHeaderView";
    private ViewGroup frameLayout;
    private TextView  textView;
    private ImageView touchView;
    /**
     * Tells which way the next icon tap goes; calculateTextLineCount clears it when new long text
     * arrives while expanded.
     */
    private boolean   isExpand;//是否展开
    int x;
    float y;
    /**
     * Collapsed container height: the partial text height from addTextViewHeight plus the other
     * children's heights.
     */
    private int                  originalHeight;//初始Fllp高度
    /**
     * Expanded container height, recomputed on every expand tap from the full line count.
     */
    private int                  targetHeight;
    /**
     * Sum of the heights and paddings of the container's non-TextView children, added to both
     * container heights.
     */
    private int                  otherChildHeight;
    private int                  textBackGroundColor;//展开后文字的背景颜色
    private int                  textBackInitColor;//未展开时文字的背景颜色
    /**
     * Starts true so onLayout does nothing until a line count is ready; calculateTextLineCount
     * sets it false and onLayout sets it back, so the sizing runs once per setText.
     */
    private boolean              calculateFllpAlready = true;//显示Flp后再计算
    /**
     * Vertical translation of the icon in its collapsed place; the runnable in
     * setInitFlameLayoutHeight replaces it when the text has three or more lines, and
     * doTouchViewAnim uses it as the base of the expanded offset.
     */
    private float                commonOffset         = -8;
    /**
     * Line count of the whole text at the TextView's width, whatever maxLines is set.
     */
    private int                  totalLineCount;
    private boolean              isNeedDoLayoutAnim   = true;
    private int closeRes;
    private int openRes;
    private int tintImageViewColor;
    /**
     * True when setText replaced empty text, so doALayoutAnim grows the container from 0 instead
     * of from the text view's current height.
     */
    private boolean              isFromZeroAnim;

    /**
     * The resource fields are assigned before initAddViews so openRes can be set on the icon
     * there; if either resource is 0, the icon image never swaps.
     */
    public ReboundHeaderView(Context context, int closeRes, int openRes) {
        super(context);
        this.closeRes = closeRes;
        this.openRes = openRes;
        initAddViews(context);
    }

    /**
     * Same as the three-argument form, plus a color filter applied to the icon after each image
     * swap; 0 means no tint.
     */
    public ReboundHeaderView(Context context, int closeRes, int openRes, int tintImageViewColor) {
        super(context);
        this.closeRes = closeRes;
        this.openRes = openRes;
        this.tintImageViewColor = tintImageViewColor;
        initAddViews(context);
    }


    /**
     * Leaves closeRes and openRes at 0, so the icon keeps its layout image and doTouchViewAnim
     * only rotates and moves it.
     */
    public ReboundHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAddViews(context);
    }

    public ReboundHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAddViews(context);
    }

    private void initAddViews(final Context context) {
        // Inflated with attachToRoot true, so the returned view is this header and the lookups
        // below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.header_rebound, this, true);
        textView = (TextView) view.findViewById(R.id.tv);
        frameLayout = (ViewGroup) view.findViewById(R.id.fl);
        touchView = (ImageView) view.findViewById(R.id.touch);
        if (openRes != 0){
            touchView.setImageResource(openRes);
        }
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "OnCLick");
                expandOrShrink();
            }
        });
        // The text and container start hidden and the icon takes no space; onLayout or
        // doALayoutAnim reveals the text once it is sized, and calculateTextLineCount shows the
        // icon only for text over four lines.
        textView.setBackgroundColor(Color.WHITE);
        textView.setVisibility(INVISIBLE);
        frameLayout.setVisibility(INVISIBLE);
        touchView.setVisibility(View.GONE);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Log.i(TAG, "onLayout changed=" + changed + " left=" + left + " top=" + top + " right=" + right + " bottom=" + bottom);
        // Sizing reads laid-out child heights, so it waits for a layout pass and then runs once
        // for each line count.
        if (!calculateFllpAlready) {
            calculateFllpAlready = true;
            setInitFlameLayoutHeight();
            // Hidden again so nothing shows at the wrong height before the reveal or the
            // animation.
            textView.setVisibility(INVISIBLE);
            frameLayout.setVisibility(INVISIBLE);
            if (isNeedDoLayoutAnim) {
                doALayoutAnim();
            } else {
                // Without animation the text shows at once with the expanded background color; if
                // setRealBackGroundColor was never called, that color is 0, which is transparent.
                textView.setBackgroundColor(textBackGroundColor);
                textView.setVisibility(VISIBLE);
                frameLayout.setVisibility(VISIBLE);
            }
            Log.i(TAG, "onLayout Init flp ");
        }

    }

    //flp layout 的过渡动画
    private void doALayoutAnim() {
        // Grows the container from 0 for a first text, or from the text view's current height for
        // a replacement, up to originalHeight.
        ValueAnimator animator = ValueAnimator.ofInt(isFromZeroAnim ? 0 : textView.getHeight(), originalHeight);
        animator.setDuration(300).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (frameLayout == null) return;
                int i = (int) animation.getAnimatedValue();
                int _10sp = DimenUtils.sp2px(10);
                KLog.d("10sp=" + _10sp);
                // Content stays invisible until the animated height passes 10sp; e.g. with 10sp at
                // 30 px, frames from 0 to 30 px keep it hidden.
                if (i > _10sp) {
                    textView.setBackgroundColor(textBackGroundColor);
                    textView.setVisibility(VISIBLE);
                    frameLayout.setVisibility(VISIBLE);
                }
                ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                layoutParams.height = i;
                frameLayout.setLayoutParams(layoutParams);
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    //点击事件
    private void expandOrShrink() {
        // Caps the text at three lines on both paths; the expand branch lifts the cap at once,
        // while the collapse branch keeps it from the start of the shrink.
        textView.setMaxLines(3);
        if (isExpand) {
            //2.展开之后
            isExpand = false;
            final int from = targetHeight;
            final int to = originalHeight;
            //压缩动画

            Spring spring = SpringSystem.create().createSpring();
            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    float currentValue = (float) spring.getCurrentValue();
                    // Maps spring value v to a height: v=0 gives from and v=1 gives to; e.g. from
                    // 310, to 170 and v=0.5 give 240.
                    float calculateValue = from - (from - to) * currentValue;
                    ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                    layoutParams.height = (int) calculateValue;
                    frameLayout.setLayoutParams(layoutParams);
                }

                @Override
                public void onSpringEndStateChange(Spring spring) {
                    // Rebound calls this from setEndValue, so it runs as the shrink starts: the
                    // text gets back a bottom margin equal to the icon height, and the icon flips
                    // back at once because isExpand is already false.
                    super.onSpringEndStateChange(spring);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    layoutParams.bottomMargin = touchView.getHeight();
                    textView.setLayoutParams(layoutParams);
                    textView.setMaxLines(3);
                    doTouchViewAnim(isExpand);
                }
            });
            spring.setEndValue(1);

        } else {
            //1.展开文字之前
            isExpand = true;
            textView.setMaxLines(Integer.MAX_VALUE);
            // Full text height plus the other children and the text view's padding; e.g. line
            // height 40, 6 lines, children 50, padding 10 and 10 give 240 + 50 + 20 = 310.
            targetHeight = (textView.getLineHeight() * totalLineCount) + otherChildHeight + textView.getPaddingBottom() + textView.getPaddingTop();
            final int from = originalHeight;
            final int to = targetHeight;
            //展开动画
            Spring spring = SpringSystem.create().createSpring();

            spring.addListener(new SimpleSpringListener() {
                @Override
                public void onSpringUpdate(Spring spring) {
                    float currentValue = (float) spring.getCurrentValue();
                    // Height goes from originalHeight at v=0 to targetHeight at v=1.
                    float calculateValue = from + (to - from) * currentValue;
                    ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                    layoutParams.height = (int) calculateValue;
                    frameLayout.setLayoutParams(layoutParams);
                }

                @Override
                public void onSpringAtRest(Spring spring) {
                    super.onSpringAtRest(spring);
                    // A collapse tapped before this spring came to rest has already flipped the icon back.
                    if (!isExpand) return;
                    // Drops the text's bottom margin once the spring settles, then moves the icon
                    // to its expanded place.
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    textView.setLayoutParams(layoutParams);
                    doTouchViewAnim(true);
                }
            });
            spring.setEndValue(1);
        }
    }


    /**
     * 角标的翻转及位移动画
     */
    private void doTouchViewAnim(final boolean isExpand) {
        int bottomMargin;
        if (isExpand) {
            //展开
            int bottom = textView.getBottom();
            int top = touchView.getBottom();
            // The expanded offset starts as the text's bottom minus the icon's bottom minus
            // commonOffset; e.g. text bottom 250, icon bottom 200 and commonOffset -8 give 58.
            int bottom_offset = (int) (bottom - top - commonOffset);

            // A text bottom from 210 to 310 px trims the offset by 4, and any other value adds 10;
            // the 58 above becomes 54.
            if (bottom <= 310 && bottom >= 210) {
                //符合三行字
                bottom_offset += -4;
            } else {
                //非符合三行字
                bottom_offset += 10;
            }

            bottomMargin = bottom_offset;
        } else {
            //不展开
            bottomMargin = (int) commonOffset;
        }
        // Rotates the icon about its X axis, to 180 degrees on expand and back to 0 on collapse,
        // while sliding it to the computed translation over 200 ms.
        ViewCompat.animate(touchView)
                .rotationX(isExpand ? 180 : 0)
                .translationY(bottomMargin)
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {

                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        // Without both resources, the icon just stays rotated and moved.
                        if (closeRes == 0 || openRes == 0) return;
                        // On expand the image becomes closeRes and the rotation resets to 0, so
                        // the new image is drawn upright rather than flipped; on collapse openRes
                        // returns and the rotation is already 0.
                        touchView.setImageResource(isExpand ? closeRes : openRes);
                        if (isExpand) {
                            touchView.setRotationX(0);
                        }

                        // The tint is applied after each swap; 0 leaves the image untinted.
                        if (tintImageViewColor != 0) {
                            touchView.setColorFilter(tintImageViewColor);
                        }

                    }

                    @Override
                    public void onAnimationCancel(View view) {

                    }
                })
                .setDuration(200)
                .start();
    }

    /**
     * 设置Flp的初始高度
     * 计算文字有几行来确定Flp的显示行数
     */
    private void setInitFlameLayoutHeight() {
        // addTextViewHeight assigns originalHeight outright, so it must run before the sum below,
        // and heights from earlier texts never pile up.
        addTextViewHeight();
        addChildHeight();
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        originalHeight += otherChildHeight;
        layoutParams.height = originalHeight;
        frameLayout.setLayoutParams(layoutParams);
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (textView == null) return;
                // Short text lifts the icon by twice its height; for longer text the icon's
                // translation becomes the text's bottom minus the icon's top, and that value is
                // kept in commonOffset for later collapses.
                if (totalLineCount < 3) {
                    int translation = -touchView.getHeight() * 2;
                    touchView.setTranslationY(translation);
                } else {
                    commonOffset = -touchView.getHeight() * 0.9f;
                    int bottom = textView.getBottom();
                    int top = touchView.getTop();
                    commonOffset = bottom - top;
                    touchView.setTranslationY(commonOffset);
                    KLog.d("bottom=" + bottom);
                    KLog.d("top=" + top );
                }
            }
        };

        // Delayed 350 ms, so the positions it reads are taken after the 300 ms layout animation
        // has had time to end.
        textView.postDelayed(runnable,350);
    }


    /**
     * 计算除TextView以外所有子View的高度之和
     */

    private void addChildHeight() {
        // Reset first so the sum reflects only the current children.
        otherChildHeight = 0;
        int childCount = frameLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = frameLayout.getChildAt(i);
            // Any TextView, subclasses included, is skipped; every other child adds its height
            // plus its vertical padding.
            if (childAt instanceof TextView) continue;
            int height = childAt.getHeight();
            int paddingBottom = childAt.getPaddingBottom();
            int paddingTop = childAt.getPaddingTop();
            otherChildHeight += (height + paddingBottom + paddingTop);
        }
    }

    /**
     * 显示在Flp中TextView的高度
     */
    private void addTextViewHeight() {
        // Exactly four lines show four and a half; three, or five and more, show three and a half;
        // fewer show the count plus a half, so 0 lines gives half a line. E.g. line height 40, 2
        // lines and padding 8 and 8 give 100 + 16 = 116.
        if (totalLineCount == 4) {
            originalHeight = (int) ((textView.getLineHeight() * 4.5f) + textView.getPaddingTop() + textView.getPaddingBottom());
        }else if (totalLineCount >= 3){
            originalHeight = (int) ((textView.getLineHeight() * 3.5f) + textView.getPaddingTop() + textView.getPaddingBottom());
        }else {
            originalHeight = (int) ((textView.getLineHeight() * (totalLineCount + 0.5f)) + textView.getPaddingTop() + textView.getPaddingBottom());
        }
    }


    /**
     * 设置文字
     * 如果文字为空则隐藏显示
     */
    public void setText(final String introduction) {
        if (frameLayout == null) return;

        // Null or empty text hides the whole header and skips the line count.
        if (TextUtils.isEmpty(introduction)) {
            frameLayout.setVisibility(GONE);
            touchView.setVisibility(GONE);
            textView.setVisibility(GONE);
            return;
        }
        // Must be read before setText replaces the old text.
        isFromZeroAnim = TextUtils.isEmpty(textView.getText());
        textView.setText(introduction);
        calculateTextLineCount(introduction);
    }

    /**
     * 计算文字的行数
     */
    private void calculateTextLineCount(final String introduction) {
        // Posted so the count runs after the text view has a layout for the new text.
        textView.post(new Runnable() {
            @Override
            public void run() {
                if (textView == null) return;
                Layout layout = textView.getLayout();
                // Lays out the whole string at the current text width with single spacing and no
                // extra padding, so the count ignores the current maxLines cap.
                if (layout != null) {
                    //根据公式，计算出总行数
                    totalLineCount = new StaticLayout(introduction, textView.getPaint(), layout.getWidth(),
                            Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false).getLineCount();
                } else {
                    //layout为null时使用TextView自身的行数
                    totalLineCount = textView.getLineCount();
                }

                /**
                 * 再次计算 判断变化的点
                 */
                calculateFllpAlready = false;
                Log.d(TAG, "totalLineCount=" + totalLineCount);

                /**
                 * 计算行数 三行缩起
                 */
                textView.setMaxLines(4);
                // setMaxLines requests a new layout, and its onLayout sees the cleared flag and
                // sizes the container. Text over four lines is cut to three and gets the icon;
                // e.g. 5 lines show 3, while 4 lines show all 4 with no icon.
                if (totalLineCount > 4) {
                    textView.setMaxLines(3);
                    touchView.setVisibility(VISIBLE);
                    // New long text resets an expanded header and flips the icon back.
                    if (isExpand) {
                        isExpand = false;
                        doTouchViewAnim(isExpand);
                    }
                } else {
                    touchView.setVisibility(GONE);
                }
            }
        });
    }


    /**
     * Read at the next reveal in onLayout or doALayoutAnim, so it must be set before the text is
     * sized.
     */
    public void setRealBackGroundColor(int textBackGroundColor) {
        this.textBackGroundColor = textBackGroundColor;
    }

    /**
     * When false, onLayout shows the text at once instead of animating the height.
     */
    public void setNeedDoLayoutAnim(boolean needDoLayoutAnim) {
        isNeedDoLayoutAnim = needDoLayoutAnim;
    }
}
