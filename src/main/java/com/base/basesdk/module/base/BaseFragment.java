/*
 * Base fragment that inflates its layout once and caches it, so later onCreateView calls return
 * the same view without running setup again. The first inflation binds ButterKnife, then runs
 * initView, gets the presenter from bindPresenter(), and then runs initData and bindEvent. Its
 * hidden state is saved and re-applied on recreation, Umeng page events are sent only when a
 * non-empty page name is set, and toasts, loading dialogs and navigation are passed on to the host
 * BaseActivity.
 */
package com.base.basesdk.module.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    /**
     * When non-null, onCreateView skips inflation and all setup, so this caches the view across
     * view recreations.
     */
    public View mContentView = null;
    public BaseActivity mContext;
    private Unbinder mButterKnifeBinder;
    public T presenter;

    /**
     **********************************umeng统计相关**********************************
     */
    private boolean is_mobclickAgent = false;
    private String pagerName = "";

    /**加载是否加载完成**/
    protected boolean isLoadingComplete = false;

    /**
     * 绑定布局文件ID
     */
    public abstract int onSetLayoutId();

    protected abstract T bindPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Re-applies the hidden or shown flag written by onSaveInstanceState, so a fragment
        // restored after recreation keeps the visibility it had.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
        // The host must be a BaseActivity, or the cast throws ClassCastException. Every delegating
        // helper below depends on this field.
        mContext = getBaseActivity();
        setMobClickAgentPager(setMobClickPagerName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContentView == null) {
            mContentView = inflater.inflate(onSetLayoutId(), container, false);
            mButterKnifeBinder = ButterKnife.bind(this, mContentView);
            initView();
            // The presenter is assigned after initView, so only initData and bindEvent can use it.
            // This also replaces any presenter set earlier through bindPresenter(T), even with
            // null.
            presenter = bindPresenter();
            initData();
            bindEvent();
        }
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (is_mobclickAgent) {
            MobclickAgent.onPageStart(pagerName);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (is_mobclickAgent) {
            MobclickAgent.onPageEnd(pagerName);
        }
    }

    public void setMobClickAgentPager(String pagerName) {
        // A null or empty name turns page tracking off. BaseActivity instead turns it on for any
        // name.
        this.is_mobclickAgent = !TextUtils.isEmpty(pagerName);
        this.pagerName = pagerName;
    }

    /**
     * 在子类重写该方法设置
     */
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Views are unbound in onDestroy, not when the view is destroyed, so the bindings stay
        // valid as long as the cached view does.
        if (mButterKnifeBinder != null) {
            mButterKnifeBinder.unbind();
        }
        if (presenter != null) {
            presenter.unSubscribe();//注销当前presenter
        }
    }

    public void bindPresenter(T presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public abstract void bindEvent();

    public void initView() {
    }

    public void initData() {
    }

    public void showToast(String msg) {
        // The helpers below pass through mContext, so calling them before onCreate throws
        // NullPointerException.
        mContext.showToast(msg);
    }

    public void showLoadingDialog() {
        mContext.showLoadingDialog();
    }

    public void hideLoadingDialog() {
        mContext.hideLoadingDialog();
    }

    public void turnToAct(Class clazz) {
        mContext.turnToAct(clazz);
    }

    public void turnToAct(Class clazz, Bundle bundle) {
        mContext.turnToAct(clazz, bundle);
    }

    public void turnToAct(Class clazz, Bundle bundle, int flags) {
        mContext.turnToAct(clazz, bundle, flags);
    }

    public BaseFragment setViewVisibility(int viewVisibility, View... views) {
        for (View view : views) {
            view.setVisibility(viewVisibility);
        }
        // Returns this so calls can be chained.
        return this;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs on each show through a hide/show transaction until a subclass sets
        // isLoadingComplete to true. Loading on first creation is not handled here.
        if (!hidden && !isLoadingComplete) {
            lazyload();//懒加载
        }
    }

    /**
     * 在子类重写懒加载
     */
    public void lazyload() {
    }
}
