/*
 * Shows a store page in the inherited WebView and fetches the store URL through a presenter when
 * none was supplied. initData either hands off to the base class when mUrl is set, shows the error
 * overlay when offline, or creates BookCheckPresenterImpl. The presenter's getStoreUrlSuccess and
 * getStoreUrlFail callbacks lead to setUrl or to the error overlay. The web clients hide the
 * page's "nav" element, and a title received for a page other than mUrl opens that page in
 * WebViewActivity.
 */
package com.zalverio.shelf;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zalverio.shelf.contract.BookCheckContract;
import com.zalverio.shelf.presenter.BookCheckPresenterImpl;
import com.socks.library.KLog;
import com.tencent.smtt.sdk.WebView;

import zalverio.com.api.data.response.account.StoreUrlResponse;
import zalverio.com.hybrid.HybridChromeClient;
import zalverio.com.hybrid.HybridWebViewClient;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.hybrid.WebViewFragment;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

public class BookCheckFragment extends WebViewFragment implements BookCheckContract.View {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Keys are matched to arguments by position, and the first key also names the URL extra passed
     * to WebViewActivity.
     */
    private static final String[] INTENT_KEYS = new String[]{"it_url", "it_title", "it_from_where"};
    private BookCheckPresenterImpl mBookCheckPresenter;

    public static BookCheckFragment newInstance(String... args) {
        BookCheckFragment fragment = new BookCheckFragment();
        Bundle bundle = new Bundle();
        // For example, newInstance(url, title) fills only it_url and it_title, leaving
        // it_from_where unset.
        for (int i = 0; i < args.length; i++) {
            bundle.putString(INTENT_KEYS[i], args[i]);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * view ops.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        // Retry reruns initData, so the network check and the choice between presenter and base
        // loading are made again.
        mOverLay.setOnRetryCallback(this::initData);
    }

    @Override
    public void initData() {
        // A null or empty mUrl takes the fetch path; a preset URL goes straight to the base
        // loading.
        if (TextUtils.isEmpty(mUrl)) {
            if (!NetWorkUtils.isNetConnected()) {
                initShow(true);
                hideLoadingDialog();
                ToastUtils.shortToast(R.string.check_http_failure);
            } else {
                // The presenter gets this fragment as its view and reports back through
                // getStoreUrlSuccess or getStoreUrlFail.
                mBookCheckPresenter = new BookCheckPresenterImpl(this);
            }
        } else {
            super.initData();
        }
    }

    public void setUrl(String url) {
        // mUrl is assigned before the view is set up, since onResume and both web clients compare
        // against it.
        this.mUrl = url;
        hideLoadingDialog();
        setWebView();
        initShow(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebView webView = getWebView();
        if (webView != null) {
            String currentUrl = webView.getUrl();
            String originalUrl = currentUrl;
            // A trailing slash is trimmed so that "a/b/" compares equal to "a/b".
            if (!TextUtils.isEmpty(originalUrl) && originalUrl.endsWith("/")) {
                originalUrl = originalUrl.substring(0, originalUrl.length() - 1);
            }
            // When the view shows a page other than mUrl, it steps back one entry in history.
            if (!mUrl.equals(originalUrl)) {
                webView.goBack();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setChangeUrlOnPageFinished(String url) {
        super.setChangeUrlOnPageFinished(url);

        //加载完成，隐藏导航条
        if (url.equals(mUrl)) {
            // Once the page equal to mUrl finishes, this script hides the element with id "nav".
            StringBuilder sb = new StringBuilder("javascript:");
            sb.append("var sbtitle=document.getElementById('nav');  \n");
            sb.append("sbtitle.style.display='none';  ");
            getWebView().loadUrl(sb.toString());

        }
    }

    @Override
    public void setChangeUrlOnPageStart(String url) {
        super.setChangeUrlOnPageStart(url);
    }

    @Override
    public void getStoreUrlSuccess(StoreUrlResponse response) {
        setUrl(response.getStore_url());
    }

    @Override
    public void getStoreUrlFail() {
        hideLoadingDialog();
        initShow(true);
    }

    @Override
    public void finish() {

    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void showLoadingDialog(String text) {

    }

    @Override
    public void hideLoadingDialog() {

    }


    /**
     * 创建webView客户端
     */
    @Override
    protected boolean setUpWebViewClient() {

        wv.setWebViewClient(new HybridWebViewClient(this) {

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                // The "nav" hiding statement from the shared helper is injected again after every
                // finished page, whatever its URL.
                webView.loadUrl(WebViewFragment.getDomOperationStatements("nav"));
            }
        });

        wv.setWebChromeClient(new HybridChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // The original URL is trimmed of one trailing slash and compared with mUrl
                // ignoring case; "about:blank" never triggers a launch.
                String currentUrl = view.getOriginalUrl();
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.endsWith("/")) {
                    currentUrl = currentUrl.substring(0, currentUrl.length() - 1);
                }
                if (mUrl.compareToIgnoreCase(currentUrl) != 0
                        && !"about:blank".equals(currentUrl)) {
                    // The differing page is handed to a new WebViewActivity under the it_url key.
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra(INTENT_KEYS[0], currentUrl);
                    startActivity(intent);
                }
            }

            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // Injecting on every progress update keeps the nav hidden while a page is still
                // loading.
                webView.loadUrl(WebViewFragment.getDomOperationStatements("nav"));
            }
        });


        return true;
    }

    /**
     * True hides the web container and sets the overlay to "content" and then "error"; false shows
     * the container with only "content".
     */
    private void initShow(boolean isOverLay) {
        if (mOverLay != null) {
            if (isOverLay) {
                wbContainer.setVisibility(View.GONE);
                mOverLay.setVisibility(View.VISIBLE);
                mOverLay.show("content");
                mOverLay.show("error");
            } else {
                wbContainer.setVisibility(View.VISIBLE);
                mOverLay.show("content");
            }
        } else {
            // Without an overlay nothing changes on screen; the call is only logged.
            KLog.e(TAG, "initBookRackData: overLay is null");
        }
    }

}
