/*
 * Base fragment that inflates its layout once, binds ButterKnife views and an optional presenter,
 * then runs the subclass hooks initView, initData and bindEvent in that order. Visibility hints
 * from a pager work with the prepared flag that is set after view creation to decide when lazyLoad
 * runs, so loading waits until the view exists and the page is shown. Page reporting starts in
 * onResume and ends in onPause when a page name is set. onDestroy releases the presenter's
 * subscriptions and the view bindings. Toast, loading dialog and navigation calls are passed on to
 * the host BaseActivity.
 */
package zalverio.com.baseui.base;

import android.app.Activity;
import android.content.Context;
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

import com.socks.library.KLog;

import zalverio.com.baseui.R;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

/**
 * <p>
 * Fragment基类
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements View.OnClickListener {
    /**
     * 根视图
     */
    public View mContentView = null;
    /**
     * 当前Activity,已经强转
     */
    public BaseActivity mContext;
    public T presenter;
    protected final String TAG = getClass().getSimpleName();
    protected boolean isLoadingComplete = false;
    /**
     * 用来处理Fragment懒加载
     */
    protected boolean isVisible;
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    protected boolean isPrepared = false;
    protected boolean mHasLoadedOnce = false;
    /**
     * butterKnife
     */
    private Unbinder mButterKnifeBinder;
    private boolean isFirst;
    /**
     * 页面是否统计
     */
    private boolean isReport = false;
    /**
     * 统计的页面名
     */
    private String pagerName = "";

    /**
     * 关联Activity时获取Activity的数据并强转
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or the cast in getBaseActivity throws. mContext stays
        // null until attach, so the forwarding helpers below work only on an attached fragment.
        mContext = getBaseActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Makes the same assignment as the Context overload, so mContext is set whichever attach
        // callback is delivered.
        mContext = getBaseActivity();
    }

    /**
     * 当Activity的onCreate被调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 创建此Fragment时调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        KLog.d("onCreate");
        super.onCreate(savedInstanceState);
        //Fragment重新绘制之后记录显示或隐藏状态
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
        // Reads the subclass page name. A null or empty name turns reporting off in onResume and
        // onPause.
        setMobClickAgentPager(setMobClickPagerName());
    }


    /**
     * fragment异常结束前调用,保存一些数据
     *
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the flag under the key that onCreate reads back to restore visibility.
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
    }

    /**
     * 创建View
     *
     * @return 渲染的View
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated, initialised and cached only once. Later onCreateView calls return
        // the same view without running the hooks again.
        if (mContentView == null) {
            mContentView = inflater.inflate(onSetLayoutId(), container, false);
            //butterknife初始化
            mButterKnifeBinder = ButterKnife.bind(this, mContentView);
            //绑定Presenter到基类
            bindPresenter(onSetPresent());
            //初始化View
            initView();
            //初始化数据
            initData();
            //设置点击监听
            bindEvent();
            // Marks the view as ready and catches up a visibility hint that arrived before the
            // view existed. For example, a hint of true comes first and leaves onVisible idle
            // because isPrepared is false; this branch then calls onVisible and lazyLoad fires.
            if (!mHasLoadedOnce) {
                isPrepared = true;
                if (isVisible) {
                    onVisible();
                }
            }
        }
        return mContentView;
    }

    /**
     * Fragment的布局id
     */
    public abstract int onSetLayoutId();

    /**
     * presenter控制器的绑定,mvc架构可返回null
     */
    public abstract T onSetPresent();

    /**
     * 设置Fragment页面名称; none by default, so the page is not reported
     */
    protected String setMobClickPagerName() {
        return null;
    }

    /**
     * View相关属性的初始化
     */
    public void initView() {
    }

    /**
     * 初始化数据
     */
    public void initData() {
    }

    /**
     * 设置点击事件
     */
    public abstract void bindEvent();


    @Override
    public void onResume() {
        KLog.d("onResume");
        super.onResume();
        //统计,开始记录页面
        if (isReport && UtilsCollection.sReporter != null) {
            UtilsCollection.sReporter.onPageStart(pagerName);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        //统计,结束记录页面
        if (isReport && UtilsCollection.sReporter != null) {
            UtilsCollection.sReporter.onPageEnd(pagerName);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 统计页面名称的绑定，不需要统计传入null
     */
    public void setMobClickAgentPager(String pagerName) {
        // TextUtils.isEmpty treats null and "" alike, so either one turns reporting off.
        this.isReport = !TextUtils.isEmpty(pagerName);
        this.pagerName = pagerName;
    }

    /**
     * 当结束Fragment时调用
     */
    @Override
    public void onDestroy() {
        // Releases the presenter subscriptions and unbinds the ButterKnife views before the
        // platform's own teardown.
        if (presenter != null) {
            presenter.unSubscribe();
        }
        if (mButterKnifeBinder != null) {
            mButterKnifeBinder.unbind();
        }
        super.onDestroy();
    }

    public void bindPresenter(T present) {
        // A null presenter, as an MVC subclass may return, leaves the field unchanged.
        if (present != null) {
            this.presenter = present;
        }
    }

    public BaseActivity getBaseActivity() {
        // Returns null while the fragment is detached.
        return (BaseActivity) getActivity();
    }


    //Activity封装前导

    /**
     * 显示短Toast
     */
    public void showToast(String msg) {
        mContext.showToast(msg);
    }

    /**
     * 显示loading
     */
    public void showLoadingDialog() {
        mContext.showLoadingDialog();
    }

    /**
     * 显示带文字的loading
     *
     * @param msg
     */
    public void showLoadingDialog(String msg) {
        mContext.showLoadingDialog(msg);
    }

    /**
     * 隐藏loading
     */
    public void hideLoadingDialog() {
        mContext.hideLoadingDialog();
    }

    /**
     * 批量设置view的显示
     */
    public BaseFragment setViewVisibility(int visibility, View... views) {
        // Returns this so calls can be chained. Each view passed in must be non-null.
        for (View view : views) {
            view.setVisibility(visibility);
        }
        return this;
    }

    //网络检测
    public boolean checkHttp() {
        KLog.d("check");
        // When no network is active, shows a short toast and returns false.
        if (!NetWorkUtils.isNetworkActive()) {
            ToastUtils.showShort(R.string.check_http_failure);
            return false;
        }
        return true;
    }


    /**
     * setUserVisibleHint是在onCreateView方法之前执行的
     * viewPager，使其可以有效切换
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // After super, the getter returns the value just passed, so isVisible mirrors whether the
        // pager is showing this page.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }

    }

    protected void onVisible() {
        // Loads only after the view is prepared and only while mHasLoadedOnce is false. A subclass
        // that sets mHasLoadedOnce after loading stops repeat loads on later visibility.
        if (!mHasLoadedOnce && isPrepared) {
            lazyLoad();
        }

    }

    protected Boolean isLazyLoad() {
        // Uses the same three conditions as onVisible, so subclasses can test whether a lazy load
        // is due.
        return isPrepared && isVisible && !mHasLoadedOnce;

    }

    protected void lazyLoad() {

    }

    protected void onInvisible() {
    }

    public void turnToAct(Class clazz, Bundle bundle) {
        getBaseActivity().turnToAct(clazz, bundle);
    }
}
