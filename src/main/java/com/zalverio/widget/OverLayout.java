/*
 * Switches a FrameLayout between named layers (load, content, empty, error) that are kept in a map
 * keyed by name. The content layer is taken from the first inflated child if it is a ViewGroup.
 * The other layers are inflated the first time they are needed, then added as children. show makes
 * the chosen layer visible, hides every other mapped layer and records the key in currentView.
 * Clicks on the error layer's retry view go to the registered OnRetryCallback, and the Lottie
 * animations on the error and empty layers are played or paused as layers switch.
 */
package com.zalverio.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import zalverio.com.widget.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 状态布局
 */
public class OverLayout extends FrameLayout {

    /**
     * These are the layer keys; show compares them with equals, so a key not listed here that is
     * not yet mapped gets the error layout inflated under that key.
     */
    public static final String LOAD = "load";
    public static final String CONTENT = "content";
    public static final String EMPTY = "empty";
    public static final String ERROR = "error";
    /**
     * 当前显示的view
     */
    private String currentView = CONTENT;
    /**
     * A later put under the same name replaces the mapped view, but the old view stays a child of
     * this layout.
     */
    private Map<String, View> viewMap = new HashMap<>();//存放view

    /**
     * These ids are read only by getView, so they affect layers that getView creates later; show
     * always inflates the fixed default layouts.
     */
    public void setEmptyResId(int emptyResId) {
        this.emptyResId = emptyResId;
    }

    public void setLoadingResId(int loadingResId) {
        this.loadingResId = loadingResId;
    }

    public void setErrorResId(int errorResId) {
        this.errorResId = errorResId;
    }

    private int emptyResId = R.layout.layout_empty_view;
    private int loadingResId = R.layout.layout_loading_view;
    private int errorResId = R.layout.layout_error_view;
    private ProgressBar loadingImageView;
    private LottieAnimationView noNetAnimationView;
    private LottieAnimationView emptyImg;

    public OverLayout(Context context) {
        super(context);
        init();
    }

    public OverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /*这里可以加载自己定义的总是显示的view*/
    public void init() {

    }

    /**
     * Only records the view; it becomes a child when show or customShowLoad displays it.
     */
    public OverLayout addLayerView(String layerName, View view) {
        viewMap.put(layerName, view);
        return this;
    }

    /**
     * Unlike addLayerView, this adds the view as a child at once, skipping it if it is already a
     * direct child.
     */
    public OverLayout addLayerView2(String layerName, View view) {
            /*设置progressbar*/
        if (LOAD.equals(layerName)) {
            loadingImageView = view.findViewById(R.id.layout_loading_iv);
        }
        if (!isAdded(view)) {
            addView(view);
        }
        viewMap.put(layerName, view);//保存view
        return this;
    }

    /**
     * 点击错误布局之后的重试回调
     */
    private OnRetryCallback mOnRetryCallback;

    public void setOnRetryCallback(OnRetryCallback mOnRetryCallback) {
        this.mOnRetryCallback = mOnRetryCallback;
    }

    /**
     * A first child that is not a ViewGroup leaves CONTENT unmapped, so showContent then inflates
     * the error layout under the content key.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            View firstChild = getChildAt(0);
            if (firstChild instanceof ViewGroup) {
                viewMap.put(CONTENT, firstChild);
            }
        }
    }

    /**
     * 显示正文
     */
    public void showContent() {
        show(CONTENT);
    }

    public void showError() {
        show(ERROR);
    }

    public void showError(String msg) {
        show(ERROR);
    }

    public void showError(View errorView) {
        // The error layer must already be mapped (for example through getView(ERROR)) and its root
        // must be a FrameLayout, or the get or cast fails; the given view replaces all of that
        // root's children.
        FrameLayout p = (FrameLayout) viewMap.get(ERROR);
        p.removeAllViews();
        p.addView(errorView);
        show(ERROR);
    }

    public void showEmpty() {
        show(EMPTY);
    }

    public void showEmpty(String msg) {
        show(EMPTY);
    }

    public void showEmpty(View emptyView) {
        FrameLayout p = (FrameLayout) viewMap.get(EMPTY);
        p.removeAllViews();
        p.addView(emptyView);
        show(EMPTY);
    }

    /**
     * 显示load的view
     */
    public void showLoading() {
        show(LOAD);
    }

    /**
     * 按照mode显示
     */
    public void showViewByMode(String mode) {
        show(mode);
    }

    /**
     * 隐藏某个模式的view
     */
    public void hideView(String mode) {
        // The mode must already be mapped, or get returns null; only this layer's visibility
        // changes and currentView stays as it was.
        viewMap.get(mode).setVisibility(View.GONE);
    }

    public void showView(String mode) {
        viewMap.get(mode).setVisibility(View.VISIBLE);
    }

    public interface OnRetryCallback {
        /**
         * 重试回调
         */
        void OnRetry();
    }

    public void show(String viewKey) {
        View show = viewMap.get(viewKey);
        // Lazy path: the layer is inflated from the fixed default layouts, and only the first show
        // of ERROR wires the retry click and caches its animation view.
        if (show == null) {
            int viewId = R.layout.layout_error_view;
            if (ERROR.equals(viewKey)) {
                viewId = R.layout.layout_error_view;
            } else if (EMPTY.equals(viewKey)) {
                viewId = R.layout.layout_empty_view;
            } else if (LOAD.equals(viewKey)) {
                viewId = R.layout.layout_loading_view;
            }
            show = inflate(getContext(), viewId, null);
            addLayerView(viewKey, show);
            if (ERROR.equals(viewKey)) {
                View retryView = viewMap.get(ERROR).findViewById(R.id.rl_error);
                noNetAnimationView = viewMap.get(ERROR).findViewById(R.id.no_net_animation_view);
                noNetAnimationView.playAnimation();
                retryView.setOnClickListener(defultClick);
            }
        }
        //显示动画
        if (ERROR.equals(viewKey)) {
            // Pausing on other layers keeps the error animation from running while it is hidden;
            // both checks need noNetAnimationView, which only the ERROR branch above sets.
            if (noNetAnimationView != null && !noNetAnimationView.isAnimating()) {
                noNetAnimationView.playAnimation();
            }
        } else {
            if (noNetAnimationView != null && noNetAnimationView.isAnimating()) {
                noNetAnimationView.pauseAnimation();
            }
        }
        if (EMPTY.equals(viewKey)) {
            if (emptyImg != null) {
                // The tag is true only after setEmptyView(String, String, int) loaded an
                // animation; the image-resource overload sets false, so a static image is never
                // played or paused.
                Boolean hasAnimation = (Boolean) emptyImg.getTag();
                if (!emptyImg.isAnimating() && hasAnimation != null && hasAnimation) {
                    emptyImg.playAnimation();
                }
            }
        } else {
            if (emptyImg != null) {
                Boolean hasAnimation = (Boolean) emptyImg.getTag();
                if (emptyImg.isAnimating() && hasAnimation != null && hasAnimation) {
                    emptyImg.pauseAnimation();
                }
            }
        }

        // A view created by addLayerView or getView becomes a child here, on its first show.
        if (!isAdded(show)) {
            addView(show);
        }
        // Every mapped layer is set, so the HashMap's iteration order does not matter; a layer
        // that was never mapped keeps its own visibility.
        for (Map.Entry<String, View> entry : viewMap.entrySet()) {
            entry.getValue().setVisibility(entry.getKey().toString().equals(viewKey) ? View.VISIBLE : View.GONE);
        }
        currentView = viewKey;
    }

    public void customShowLoad() {
        // Unlike show(), this does not hide the other layers, so loading sits over what is shown.
        View show = viewMap.get(LOAD);
        // currentView becomes LOAD even though the other layers keep their current visibility.
        if (show == null) {
            show = inflate(getContext(), R.layout.layout_loading_view, null);
            addLayerView(LOAD, show);
        }
        if (!isAdded(show)) {
            addView(show);
        }
        show.setVisibility(VISIBLE);
        currentView = LOAD;
    }

    /**
     * 获取某个实例
     */
    public View getView(String key) {
        // Resolves layers like show but uses the configurable ids, does not add the view as a
        // child, changes no visibility and does not set noNetAnimationView, so a later show(ERROR)
        // skips the block that plays the error animation.
        View show = viewMap.get(key);
        if (show == null) {
            int viewId = errorResId;
            if (ERROR.equals(key)) {
                viewId = errorResId;
            } else if (EMPTY.equals(key)) {
                viewId = emptyResId;
            } else if (LOAD.equals(key)) {
                viewId = loadingResId;
            }
            show = inflate(getContext(), viewId, null);
            addLayerView(key, show);
            if (ERROR.equals(key)) {
                View retryView = viewMap.get(ERROR).findViewById(R.id.rl_error);
                retryView.setOnClickListener(defultClick);
            }
        }
        return show;
    }

    /**
     * Shared by every retry view; a click with no callback registered does nothing.
     */
    private OnClickListener defultClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mOnRetryCallback != null) {
                mOnRetryCallback.OnRetry();
            }
        }
    };

    /**
     * imgRes must be positive to replace the image; a non-null msg needs the empty_content view to
     * be present in the layout.
     */
    public void setEmptyView(int imgRes, String msg) {
        View emptyView = getView(EMPTY);
        if (emptyView == null) {
            return;
        }
        emptyImg = emptyView.findViewById(R.id.empty_img);
        TextView emptyContent = emptyView.findViewById(R.id.empty_content);
        if (emptyImg != null && imgRes > 0) {
            emptyImg.setImageResource(imgRes);
            emptyImg.setTag(false);
        }
        if (msg != null) {
            emptyContent.setText(msg);
        }
    }

    /**
     * Passes the string to setAnimation and loops it; a positive height overrides the image's
     * layout height, in pixels, and the true tag lets show play and pause this animation.
     */
    public void setEmptyView(String imgUrl, String msg, int height) {
        View emptyView = getView(EMPTY);
        if (emptyView == null) {
            return;
        }
        emptyImg = emptyView.findViewById(R.id.empty_img);
        emptyImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        TextView emptyContent = emptyView.findViewById(R.id.empty_content);
        if (emptyImg != null && !TextUtils.isEmpty(imgUrl)) {
            if (height > 0) {
                ViewGroup.LayoutParams layoutParams = emptyImg.getLayoutParams();
                layoutParams.height = height;
                emptyImg.setLayoutParams(layoutParams);
            }
            emptyImg.setAnimation(imgUrl);
            emptyImg.loop(true);
            emptyImg.setTag(true);
        }
        if (msg != null) {
            emptyContent.setText(msg);
        }
    }

    /**
     * Swaps the loading progress view for a static image with the given resource, inflating the
     * load layer through getView if it is still missing.
     */
    public void setLoadViewImage(int resId) {
        View loadView = getView(LOAD);
        if (loadView == null) {
            return;
        }
        View loadImg = loadView.findViewById(R.id.layout_loading_progress);
        ImageView imageView = loadView.findViewById(R.id.loading_img);
        loadImg.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(resId);
    }

    /**
     * 判断view是否已添加为子view
     *
     * @param view 要检查的view
     */
    public boolean isAdded(View view) {
        // Compares by identity and checks direct children only, so a view nested deeper reports
        // false.
        boolean result = false;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) == view) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 获取当前显示的view
     */
    public String getShownViewMode() {
        // Returns the last key passed to show or customShowLoad; hideView and showView leave it
        // unchanged.
        return currentView;
    }
}
