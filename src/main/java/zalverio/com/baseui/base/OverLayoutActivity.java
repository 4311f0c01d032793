/*
 * Activity base that finds an OverLayout with id overLay during initView and passes mode switches,
 * retry callbacks and empty, loading and error resources on to it. The four string constants are
 * the mode keys given to show, hideView and getView. While overLay is null, which holds before
 * initView or when the layout has no such view, each method does nothing or returns a default.
 */
package zalverio.com.baseui.base;

import android.support.annotation.CallSuper;
import android.view.View;

import com.zalverio.widget.OverLayout;

import zalverio.com.baseui.R;

/**
 * 带OverLayout的Activity的封装.
 */

public abstract class OverLayoutActivity<T extends BasePresenter> extends BaseActivity<T> {
    public static final String EMPTY = "empty";
    public static final String CONTENT = "content";
    public static final String ERROR = "error";
    public static final String LOAD = "load";
    protected OverLayout overLay;


    /**
     * Subclasses that override initView must call super, or overLay stays null and every overlay
     * call below does nothing.
     */
    @CallSuper
    @Override
    public void initView() {
        initOverLay();
    }


    /**
     * 查找布局中的OverLayout,在initView()中调用
     */
    protected void initOverLay() {
        // Looks the view up only once; later calls keep the first view found.
        if (overLay == null) {
            overLay = (OverLayout) findViewById(R.id.overLay);
        }
    }


    /**
     * 切换OverLayout显示
     *
     * @param mode
     */
    public void showOverLay(String mode) {
        // A mode string other than the four constants goes to the overlay unchecked.
        if (overLay != null) {
            overLay.show(mode);
        }
    }

    /**
     * 设置重试点击回调
     *
     * @param onRetryCallback
     */
    protected void setOnRetryCallback(OverLayout.OnRetryCallback onRetryCallback) {
        if (overLay != null) {
            overLay.setOnRetryCallback(onRetryCallback);
        }
    }

    protected void hideOverLay(String mode) {
        if (overLay != null) {
            overLay.hideView(mode);
        }
    }

    public void setEmptyResId(int emptyResId) {
        if (overLay != null) {
            overLay.setEmptyResId(emptyResId);
        }
    }

    /**
     * 设置加载页面图片
     *
     * @param loadingResId
     */
    public void setLoadingResId(int loadingResId) {
        if (overLay != null) {
            overLay.setLoadingResId(loadingResId);
        }
    }

    /**
     * 设置错误图片
     *
     * @param errorResId
     */
    public void setErrorResId(int errorResId) {
        if (overLay != null) {
            overLay.setErrorResId(errorResId);
        }
    }

    protected void addLayerView(String key, View view) {
        if (overLay != null) {
            overLay.addLayerView(key, view);
        }
    }

    /**
     * 获取key所在view
     *
     * @param key 为mode类型的四个常量,在initView()之前调用时overLay 为null!!!
     * @see #ERROR
     * @see #LOAD
     * @see #CONTENT
     * @see #EMPTY
     */
    protected View getKeyView(String key) {
        if (overLay != null) {
            return overLay.getView(key);
        }
        // Returns null before initView, or when the layout has no overlay.
        return null;
    }

    /**
     * 获得当前显示的OverLayout模式类型,在initView()之前调用时overLay 为null!!!
     *
     * @return 为mode类型的四个常量
     * @see #ERROR
     * @see #LOAD
     * @see #CONTENT
     * @see #EMPTY
     */
    protected String getCurrentOverLay() {
        if (overLay != null) {
            return overLay.getShownViewMode();
        }
        // Without an overlay the page counts as showing its content, so callers never receive
        // null.
        return CONTENT;
    }

    /**
     * 设置空布局中的图片和文字
     *
     * @param imgRes 图片
     * @param hint   文字
     */
    protected void setEmptyView(int imgRes, String hint) {
        if (overLay != null) {
            overLay.setEmptyView(imgRes, hint);
        }
    }

    protected void setEmptyView(String retryHint, String emptyHit, int emptyImgRes) {
        if (overLay != null) {
            overLay.setEmptyView(retryHint, emptyHit, emptyImgRes);
        }
    }

    /**
     * 设置加载时界面显示图片
     */
    protected void setLoadViewImage(int loadingResId) {
        if (overLay != null) {
            overLay.setLoadViewImage(loadingResId);
        }
    }
}
