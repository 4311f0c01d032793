/*
 * Shows a store page in the inherited web view, and fetches its URL from the presenter when no URL
 * is set. initData hands off to the parent when mUrl is known, shows the error overlay when the
 * network check fails, and otherwise asks the presenter. A successful fetch goes through setUrl,
 * which stores the URL, sets up the web view and reveals it, while a failed fetch shows the error
 * overlay. The web clients keep reloading a statement for the "nav" element, and a title received
 * for any other URL opens that URL in WebViewActivity. onResume steps back one history entry when
 * the shown page is not mUrl.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.base.basesdk.data.response.StoreUrlResponse;
import com.base.basesdk.thirdparty.klog.KLog;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.hybrid.HybridChromeClient;
import com.zalverio.hybrid.HybridWebViewClient;
import com.zalverio.hybrid.WebViewActivity;
import com.zalverio.hybrid.WebViewFragment;
import com.zalverio.ui.bookshelf.mvp.p.BookCheckContract;
import com.zalverio.ui.bookshelf.mvp.p.impl.BookCheckPresenterImpl;
import com.zalverio.widget.OverLayout;

public class BookCheckFragment extends WebViewFragment implements BookCheckContract.View {
    private BookCheckPresenterImpl mBookCheckPresenter;
    protected final String TAG = getClass().getSimpleName();
    private static final String[] INTENT_KEYS = {"it_url", "it_title", "it_from_where"};

    /**
     * Parameters are stored by position under it_url, it_title and it_from_where. A fourth
     * parameter would run past INTENT_KEYS and throw ArrayIndexOutOfBoundsException.
     */
    public static BookCheckFragment newInstance(String... params) {
        BookCheckFragment fragment = new BookCheckFragment();
        Bundle args = new Bundle();
        for (int i = 0; i < params.length; i++) {
            args.putString(INTENT_KEYS[i], params[i]);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View inflate) {
        super.initView(inflate);
        // Retry reruns initData, so with no URL yet it repeats the network check and the store-URL
        // request.
        mOverLay.setOnRetryCallback(new OverLayout.OnRetryCallback() {
            @Override
            public void OnRetry() {
                initData();
            }
        });
    }

    @Override
    public void initData() {
        if (TextUtils.isEmpty(mUrl)) {
            if (!CheckUtil.checkHttp()) {
                initShow(true);
                hideLoadingDialog();
                ToastUtils.shortToast(R.string.check_http_failure);
            } else {
                // Each attempt creates a new presenter.
                mBookCheckPresenter = new BookCheckPresenterImpl(this);
                mBookCheckPresenter.getStoreUrl();
            }
        } else {
            super.initData();
        }
    }

    public void setUrl(String url) {
        this.mUrl = url;
        hideLoadingDialog();
        setWebView();
        initShow(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebView wb = getWebView();
        if (wb != null) {
            String url = wb.getUrl();
            // A trailing slash is dropped before the comparison, so "x/" compares equal to a mUrl
            // of "x".
            if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            if (!mUrl.equals(url)) {
                wb.goBack();
            }
        }
    }

    @Override
    public void setChangeUrlOnPageFinished(String url) {
        super.setChangeUrlOnPageFinished(url);
        // The nav element is hidden by injected script only when the finished page is the store
        // URL itself.
        if (url.equals(mUrl)) {
            String js = "var sbtitle=document.getElementById('nav');  \n" +
                    "sbtitle.style.display='none';  ";
            getWebView().loadUrl("javascript:" + js);
        }
    }

    @Override
    public void setChangeUrlOnPageStart(String url) {
        super.setChangeUrlOnPageStart(url);
    }

    @Override
    public void getStroeUrlSuccess(StoreUrlResponse result) {
        // Routing through setUrl clears the loading state and shows the web container in a single
        // step.
        setUrl(result.getStore_url());
    }

    @Override
    public void getStroeUrlFail() {
        hideLoadingDialog();
        initShow(true);
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    protected boolean setUpWebViewClient() {
        wv.setWebViewClient(new HybridWebViewClient(this) {
            @Override
            public boolean shouldOverrideKeyEvent(WebView wv, KeyEvent event) {
                return super.shouldOverrideKeyEvent(wv, event);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The statement for the "nav" element is loaded again here and on every progress
                // change, so it is applied repeatedly while the page loads.
                view.loadUrl(getDomOperationStatements("nav"));
            }
        });
        wv.setWebChromeClient(new HybridChromeClient(this) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                String url = view.getOriginalUrl();
                if (!TextUtils.isEmpty(url) && url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
                // A title for any URL other than mUrl or about:blank opens that URL in a separate
                // WebViewActivity through the it_url extra. When this fragment resumes, onResume
                // then steps its own view back.
                if (!mUrl.equals(url) && !"about:blank".equals(url)) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("it_url", url);
                    startActivity(intent);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                view.loadUrl(getDomOperationStatements("nav"));
            }
        });
        return true;
    }

    private void initShow(boolean isError) {
        // When the overlay is null, the method only logs and no view is shown or hidden.
        if (mOverLay == null) {
            KLog.e(TAG, "initBookRackData: overLay is null");
        } else if (isError) {
            // In the error case the web container is hidden and the overlay moves to content and
            // then to error. In the success case the container is shown with the overlay on
            // content.
            wbContainer.setVisibility(View.GONE);
            mOverLay.setVisibility(View.VISIBLE);
            mOverLay.show("content");
            mOverLay.show("error");
        } else {
            wbContainer.setVisibility(View.VISIBLE);
            mOverLay.show("content");
        }
    }
}
