/*
 * Base activity that wires an optional presenter, ButterKnife bindings, page reporting and one
 * loading dialog into the Android lifecycle, and offers navigation helpers. onCreate registers the
 * page with ActivityPageManager and runs the subclass hooks; onResume and onPause report page
 * start and end only when a report name was set; onDestroy releases what onCreate set up before
 * calling super. Subclasses must implement bindEvent and may override the layout, presenter and
 * report-name hooks.
 */
package zalverio.com.baseui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.basesdk.module.dialog.ConfirmDialog;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.widget.dialog.WaitDialog;

import zalverio.com.baseui.R;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ActivityPageManager;
import zalverio.com.utilscollection.manager.ToastUtils;

/**
 * <p>
 * Activity基类: onCreate sets the layout from onSetLayoutId(), binds ButterKnife and the presenter
 * from onSetPresent(), then runs initView(), initData() and bindEvent() in that order. onDestroy
 * unsubscribes the presenter.
 */
public abstract class BaseActivity<T extends BasePresenter> extends FragmentActivity implements View.OnClickListener, BaseView {
    /**
     * Simple name of the runtime subclass, not of BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * 当前Activity
     */
    protected BaseActivity mContext;
    /**
     * Null for pages whose onSetPresent returns null, so callers check before use.
     */
    public T presenter;
    /**
     * Kept so onDestroy can release the bindings made in onCreate.
     */
    private Unbinder mButterKnifeBinder;
    /**
     * The loading dialog, made on the first showLoadingDialog
     */
    protected WaitDialog loading;
    /**
     * 页面是否统计
     */
    private boolean isReport = false;
    /**
     * 统计的页面名
     */
    private String pagerName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so every hook can use mContext.
        mContext = this;
        // Paired with removeActivity in onDestroy.
        ActivityPageManager.getInstance().addActivity(this);
        int layoutId = onSetLayoutId();
        // With 0 no layout is set here, so ButterKnife.bind below can only find views of a content
        // view set before it.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        //butterknife初始化
        mButterKnifeBinder = ButterKnife.bind(this);
        //绑定Presenter到基类, before initView so that initData can use it
        bindPresenter(onSetPresent());
        // Runs after ButterKnife.bind, so @BindView fields are already filled.
        initView();
        initData();
        bindEvent();
        // A null or empty name turns off the onResume and onPause reporting.
        setReportPager(setReportPagerName());
    }

    /**
     * Activity的布局id; 0 when the subclass sets its content itself
     */
    public int onSetLayoutId() {
        return 0;
    }

    /**
     * presenter控制器的绑定,mvc架构可返回null
     */
    public T onSetPresent() {
        return null;
    }

    /**
     * 设置统计的页面名称,不需要统计返回null
     */
    protected String setReportPagerName() {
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
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计,开始记录页面
        if (isReport && UtilsCollection.sReporter != null) {
            // The same pagerName goes to start and end, so each pair of reports names the same
            // page.
            UtilsCollection.sReporter.onPageStart(pagerName);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //统计,结束记录页面
        if (isReport && UtilsCollection.sReporter != null) {
            UtilsCollection.sReporter.onPageEnd(pagerName);
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribe before unbinding views, so callbacks stop before their bound views are
        // released.
        if (presenter != null) {
            presenter.unSubscribe();
        }
        // Dismissed before super.onDestroy, because a dialog still showing when the activity's
        // window goes away is leaked.
        hideLoadingDialog();
        if (mButterKnifeBinder != null) {
            mButterKnifeBinder.unbind();
        }
        ActivityPageManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void setReportPager(String pagerName) {
        // TextUtils.isEmpty treats null and empty alike, so both turn reporting off; pagerName is
        // then stored but only read when reporting is on.
        this.isReport = !TextUtils.isEmpty(pagerName);
        this.pagerName = pagerName;
    }

    public void bindPresenter(T present) {
        // A null argument is ignored and keeps any presenter already bound.
        if (present != null) {
            this.presenter = present;
        }
    }

    public T getPresenter() {
        return presenter;
    }

    /**
     * 显示短Toast; a null message shows nothing
     */
    public void showToast(String msg) {
        if (msg == null) {
            return;
        }
        ToastUtils.showShort(msg);
    }

    /**
     * 显示loading: one dialog per activity, shown once however often this is called
     */
    @Override
    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    /**
     * 显示带文字的loading; a null message keeps the dialog's own text
     */
    @Override
    public void showLoadingDialog(String msg) {
        // Showing a window on a finishing activity can fail, so nothing is created or shown then.
        if (isFinishing()) {
            return;
        }
        if (loading == null) {
            // The first call only creates the dialog through DialogManager and returns; show below
            // is only called on a dialog that already exists.
            loading = msg == null ? DialogManager.getInstance().showWaitDialog(this)
                    : DialogManager.getInstance().showWaitDialog(this, msg);
            return;
        }
        // A null message keeps the old text, e.g. after showLoadingDialog("A") and a later
        // showLoadingDialog() the dialog still reads A.
        if (msg != null) {
            loading.setWaitText(msg);
        }
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    /**
     * 隐藏loading; safe to call when none is showing
     */
    @Override
    public void hideLoadingDialog() {
        // The dialog is dismissed but kept, so the next showLoadingDialog reuses it.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * 网络检测: with no active network, shows a short toast and reports false
     */
    public boolean checkHttp() {
        if (!NetWorkUtils.isNetworkActive()) {
            ToastUtils.showShort(R.string.check_http_failure);
            return false;
        }
        return true;
    }

    /**
     * 批量设置view的显示
     */
    public void setViewVisible(int visibility, View... views) {
        // Every view must be non-null; a null throws and leaves the later views unchanged.
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * 简单跳转
     */
    public void turnToAct(Class clazz) {
        // The target must be declared in the manifest, or startActivity throws
        // ActivityNotFoundException; the same holds for the other helpers that take a class.
        startActivity(new Intent(this, clazz));
    }

    /**
     * 携带参数跳转; a null bundle adds no extras
     */
    public void turnToAct(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 隐式跳转, e.g. Intent.ACTION_CALL with a tel: uri
     */
    public void turnToAct(String action, Uri uri) {
        Intent intent = new Intent(action);
        // Throws ActivityNotFoundException when no app handles this action and uri; ACTION_CALL
        // also needs the CALL_PHONE permission.
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 带进入动画的跳转: the new page slides in from the right
     */
    public void turnToActHasAnim(Class clazz) {
        turnToActHasAnim(clazz, null);
    }

    public void turnToActHasAnim(Class clazz, Bundle bundle) {
        turnToAct(clazz, bundle);
        // overridePendingTransition has to come right after startActivity to apply to that
        // transition.
        overridePendingTransition(R.anim.baseui_slide_in_right, R.anim.baseui_slide_out_left);
    }

    /**
     * 带退出动画的关闭: this page slides out to the right
     */
    public void myAnimFinish() {
        finish();
        // Must follow finish; these are the reverse of turnToActHasAnim's animations, so the page
        // slides back the way it came.
        overridePendingTransition(R.anim.baseui_slide_in_left, R.anim.baseui_slide_out_right);
    }

    /**
     * 配置动画跳转: startAnimId plays on the page opened, endAniId on this one
     */
    public void turnToActWithPopAnimation(Class clazz, Bundle bundle, int startAnimId, int endAniId) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(this, startAnimId, endAniId);
        // ActivityCompat passes the options bundle only on API levels that support activity
        // options; older ones start without the animation.
        ActivityCompat.startActivity(this, intent, compat.toBundle());
    }

    public void turnToActForResult(Class clazz, int requestCode) {
        // The result arrives in onActivityResult with this requestCode.
        startActivityForResult(new Intent(this, clazz), requestCode);
    }

    public void turnToActForResult(Class clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void turnToAct(Class clazz, Bundle bundle, int flags) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        // setFlags replaces all flags on the intent rather than adding to them, so pass every flag
        // needed in one value, e.g. FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK.
        intent.setFlags(flags);
        startActivity(intent);
    }

    /**
     * A confirm dialog: the first button text and the first click callback belong to the cancel
     * side; both callbacks receive a null View.
     */
    public Dialog getConfirmDialog(Context context, String content, String cancelBtnStr,
                                   String okBtnStr,
                                   final View.OnClickListener okListener,
                                   final View.OnClickListener cancelListener) {
        // Only builds the dialog; this method never calls show.
        ConfirmDialog dialog = new ConfirmDialog(context).content(content).btnText(cancelBtnStr, okBtnStr);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (cancelListener != null) {
                    cancelListener.onClick(null);
                }
            }
        }, new OnBtnClickL() {

            @Override
            public void onBtnClick() {
                if (okListener != null) {
                    okListener.onClick(null);
                }
            }
        });
        return dialog;
    }
}
