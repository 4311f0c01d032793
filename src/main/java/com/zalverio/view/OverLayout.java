/*
 * Keeps one view per state string (content, error, empty, load) as children of a frame and shows
 * one at a time. The content view comes from the first inflated child. The other states are
 * registered by the caller or inflated from default layouts the first time show or customShowLoad
 * needs them. show hides every other registered view and records the mode, and the retry listener
 * on the default error layout switches to loading before calling OnRetryCallback.
 */
package com.zalverio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalverio.R;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 覆盖层。可以覆盖在其它views 之上。可设置为 出错状态， 无数据状态。加载状态
 */
public class OverLayout extends FrameLayout {


    /**
     * Starts as CONTENT even when no content view is registered; only show and customShowLoad
     * change it.
     */
    private String currentView = CONTENT;

    /**
     * 内容
     */
    public static final String CONTENT = "content";

    /**
     * 错误
     */
    public static final String ERROR = "error";

    /**
     * 无数据
     */
    public static final String EMPTY = "empty";

    /**
     * 加载中
     */
    public static final String LOAD = "load";

    private OnRetryCallback mOnRetryCallback;

    private ProgressBar loadingImageView;

    private Map<String, View> viewMap = new HashMap<>();

    /**
     * Shows the loading view before calling OnRetry, so the callback can end the wait with
     * showContent or showError. With no callback set, a click does nothing.
     */
    private View.OnClickListener defultClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnRetryCallback != null) {
                showLoading();
                mOnRetryCallback.OnRetry();
            }
        }
    };
    public OverLayout(Context context) {
        super(context);
        init();
    }

    public OverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {

    }


    /**
     * Registers the view without adding it as a child; show adds it the first time that mode is
     * shown. A second view for the same mode replaces the map entry.
     */
    public OverLayout addLayerView(String mode, View view) {
        if (LOAD.equals(mode)) {
            loadingImageView = (ProgressBar) view.findViewById(R.id.layout_loading_iv);
        }
        viewMap.put(mode, view);
        return this;
    }

    /**
     * 添加view
     * @param mode
     * @param view
     * @return
     */
    public OverLayout addLayerView2(String mode, View view) {
        if (LOAD.equals(mode)) {
            loadingImageView = (ProgressBar) view.findViewById(R.id.layout_loading_iv);
        }
        // Adds the view at once but leaves its visibility as it is until the next show call.
        if (!isAdded(view))
            addView(view);
        viewMap.put(mode, view);
        return this;
    }


    public void setOnRetryCallback(OnRetryCallback onRetryCallback) {
        mOnRetryCallback = onRetryCallback;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is considered. If it is not a ViewGroup, no content view is
        // registered, and showContent then inflates the error layout under the content key.
        if (getChildCount() > 0) {
            View view = getChildAt(0);
            if (view instanceof ViewGroup) {// 首个子View为ViewGroup时作为内容视图
                viewMap.put(CONTENT, view);
            }
        }
    }

    /**
     * 显示内容
     */
    public void showContent() {
        show(CONTENT);

    }

    /**
     * 显示错误状态
     */
    public void showError() {
        show(ERROR);
    }

    public void showError(String errorMsg) {
        show(ERROR);
    }
    public void showError(View errorView) {
        // Needs a registered error view that is a FrameLayout; otherwise the cast or the missing
        // entry throws. Its children are replaced by errorView.
        FrameLayout fl_error = (FrameLayout) viewMap.get(ERROR);
        fl_error.removeAllViews();
        fl_error.addView(errorView);
        show(ERROR);
    }
    /**
     * 显示无数据
     */
    public void showEmpty() {
        show(EMPTY);
    }

    /**
     * 显示无数据
     *
     */
    public void showEmpty(String emptyMsg) {
        show(EMPTY);
    }

    public void showEmpty(View emptyView) {
        FrameLayout fl_empty = (FrameLayout) viewMap.get(EMPTY);
        fl_empty.removeAllViews();
        fl_empty.addView(emptyView);
        show(EMPTY);
    }

    /**
     * 加载中
     */
    public void showLoading() {
        show(LOAD);
    }


    /**
     * 通过模式  显示View
     * @param mode
     */
    public void showViewByMode(String mode) {
        show(mode);
    }

    /**
     * 隐藏某个View
     * @param mode
     */
    public void hideView(String mode){
        // Affects only this one view and leaves currentView unchanged; the mode must already be
        // registered.
        View view = viewMap.get(mode);
        view.setVisibility(View.GONE);
    }
    /**
     * 通过模式  显示View
     * @param mode
     */
    public void showView(String mode){
        View view = viewMap.get(mode);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Example: show(EMPTY) with nothing registered inflates layout_empty_view, stores it, adds it
     * as a child, makes it visible and sets every other registered view GONE. Any mode other than
     * empty or load that has no view gets the error layout.
     */
    public void show(String mode) {
        View curView = viewMap.get(mode);
        if (curView == null) {
            int layout = R.layout.layout_error_view;//error
            if (ERROR.equals(mode)) {
                layout = R.layout.layout_error_view;

            } else if (EMPTY.equals(mode)) {
                layout = R.layout.layout_empty_view;

            } else if (LOAD.equals(mode)) {
                layout = R.layout.layout_loading_view;
            }

            // Inflated with no parent, so the root's layout params are dropped and addView gives
            // it FrameLayout's default params, which fill the frame.
            curView = inflate(getContext(), layout, null);

            addLayerView(mode, curView);

            // Only an error view inflated here gets the retry listener; one registered through
            // addLayerView has to set its own. The default layout must contain rl_error.
            if(ERROR.equals(mode)){
                //加载默认错误布局的监听
                View mErrorView = viewMap.get(ERROR).findViewById(R.id.rl_error);
                mErrorView.setOnClickListener(defultClick);
            }

        }

        if (!isAdded(curView)) {
            addView(curView);
        }

        //隐藏其它
        for (Map.Entry item : viewMap.entrySet()) {
            View view = (View) item.getValue();
            view.setVisibility(item.getKey().toString().equals(mode) ? View.VISIBLE : View.GONE);
        }
        currentView = mode;
    }

    /**
     * 显示加载布局
     */
    public void customShowLoad(){
        // Unlike show, this leaves the other views' visibility unchanged, so the loading view
        // appears alongside the current one; currentView still becomes LOAD.
        View curView = viewMap.get(LOAD);
        if (curView == null) {
            int layout = R.layout.layout_loading_view;
            curView = inflate(getContext(), layout, null);
            addLayerView(LOAD, curView);
        }
        if (!isAdded(curView)) {
            addView(curView);
        }
        curView.setVisibility(View.VISIBLE);
        currentView = LOAD;
    }
    /**
     * 自定义设置empty
     * @param icon
     * @param text
     * @param actionText
     * @param action
     * @param listener
     */
    public void setEmptyView(int icon, String text, String actionText,int action,View.OnClickListener listener) {
        // The views are looked up across the whole frame, so a view holding empty_content and
        // go_bt must already be attached, for example after showEmpty. Only the image is
        // null-checked. action is a View visibility constant passed straight to setVisibility, and
        // a null actionText hides the button.
        ImageView iv = (ImageView) findViewById(R.id.empty_img);
        TextView tv = (TextView) findViewById(R.id.empty_content);
        Button bt = (Button) findViewById(R.id.go_bt);

        if (iv != null && icon != 0) iv.setImageResource(icon);

        if (text != null) tv.setText(text);

        if (actionText != null) {
            bt.setText(actionText);
            bt.setVisibility(action);
            if (listener != null) bt.setOnClickListener(listener);
        } else bt.setVisibility(View.GONE);
    }

    /**
     * 是否已经添加过
     * @param view
     * @return
     */
    public boolean isAdded(View view) {
        // Compares by identity against direct children only, so a view nested deeper counts as not
        // added.
        boolean result = false;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            if (getChildAt(i) == view) {
                result = true;
                break;
            }
        }
        return result;
    }


    public String getShownViewMode() {
        return currentView;
    }


    public interface OnRetryCallback{
        void OnRetry();
    }
}
