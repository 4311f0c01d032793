/*
 * Fragment version of the overlay base: it looks up the OverLayout in the fragment's inflated root
 * view and passes mode changes, retry callbacks and empty, loading and error settings on to it.
 * The lookup runs from initView, which BaseFragment calls inside onCreateView after mContentView
 * is assigned, so the root view exists at that point. While overLay is null, each method is
 * skipped or returns a default.
 */
package zalverio.com.baseui.base;

import android.view.View;

import com.zalverio.widget.OverLayout;

import zalverio.com.baseui.R;

/**
 * 带OverLayout的Fragment的封装.
 */

public abstract class OverLayoutFragment<T extends BasePresenter> extends BaseFragment<T> {
    public static final String EMPTY = "empty";
    public static final String CONTENT = "content";
    public static final String ERROR = "error";
    public static final String LOAD = "load";

    protected OverLayout overLay;

    @Override
    public void initView() {
        // An override of initView must call super to keep the overlay lookup.
        initOverLay();
    }


    protected void initOverLay() {
        if (overLay == null) {
            // Searches the cached root view. A layout without R.id.overLay leaves the field null.
            overLay = (OverLayout) mContentView.findViewById(R.id.overLay);
        }
    }

    public void showOverLay(String mode) {
        if (overLay != null) {
            overLay.show(mode);
        }
    }

    protected void setOnRetryCallback(OverLayout.OnRetryCallback onRetryCallback) {
        if (overLay != null) {
            overLay.setOnRetryCallback(onRetryCallback);
        }
    }

    protected void hiddeOverLay(String mode) {
        if (overLay != null) {
            overLay.hideView(mode);
        }
    }

    public void setEmptyResId(int emptyResId) {
        if (overLay != null) {
            overLay.setEmptyResId(emptyResId);
        }
    }

    public void setLoadingResId(int loadingResId) {
        if (overLay != null) {
            overLay.setLoadingResId(loadingResId);
        }
    }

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
     * @param key 为mode类型的四个常量
     * @see #ERROR
     * @see #LOAD
     * @see #CONTENT
     * @see #EMPTY
     */
    public View getKeyView(String key) {
        if (overLay != null) {
            return overLay.getView(key);
        }
        // Returns null before the view is created, or when the layout has no overlay.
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
        // Falls back to CONTENT when no overlay exists.
        return CONTENT;
    }

    /**
     * 设置空布局中的图片和文字
     *
     * @param emptyImg 图片
     * @param hint     文字
     */
    protected void setEmptyView(Integer emptyImg, String hint) {
        if (overLay != null) {
            // The boxed image id is unboxed here, so passing null throws a NullPointerException
            // even when an overlay is present.
            overLay.setEmptyView(emptyImg.intValue(), hint);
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
