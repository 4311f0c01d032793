/*
 * Base activity that registers itself with ActivityPageManager on create and removes itself on
 * destroy, and reports Umeng session and page events from onResume and onPause. Calling
 * setContentView(int) binds ButterKnife views and then runs initView, initData and bindEvent in
 * that order. An optional presenter is unsubscribed on destroy. It also offers shared helpers for
 * toasts, a single reusable loading dialog, starting activities with extras, flags or custom
 * animations, and building confirm dialogs.
 */
package com.base.basesdk.module.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.basesdk.R;
import com.base.basesdk.module.dialog.ConfirmDialog;
import com.base.basesdk.module.dialog.DialogLoading;
import com.base.basesdk.utils.ActivityPageManager;
import com.base.basesdk.utils.ToastUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.google.gson.internal.$Gson$Preconditions;
import com.umeng.analytics.MobclickAgent;

/**
 * T is the presenter type; subclasses must implement bindEvent and the onClick of
 * View.OnClickListener, so they can pass themselves as a click listener.
 */
public abstract class BaseActivity<T extends BasePresenter> extends FragmentActivity implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Set to this in onCreate and null before it.
     */
    protected BaseActivity mContext;
    /**
     * Created on the first showLoadingDialog call and reused afterwards, so one dialog instance
     * serves every later show and hide.
     */
    protected DialogLoading loading;
    private Unbinder mButterKnifeBinder;//ButterKnife注册
    public T presenter;

    /**
     * onCreate always calls setMobClickAgentPager, so this is true after onCreate even when the
     * subclass returns no page name.
     */
    private boolean is_mobClickAgent = false;
    protected String pagerName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Paired with removeActivity in onDestroy, so the manager holds this activity only while
        // it is alive.
        ActivityPageManager.getInstance().addActivity(this);
        // Runs right after super.onCreate, before any subclass code that follows its super call,
        // so an override of setMobClickPagerName must not depend on fields the subclass sets
        // later.
        setMobClickAgentPager(setMobClickPagerName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause use the current pagerName;
        // MobclickAgent.onResume and onPause run on every pass, whether page tracking is on or
        // not.
        if (is_mobClickAgent) {
            MobclickAgent.onPageStart(pagerName);
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (is_mobClickAgent) {
            MobclickAgent.onPageEnd(pagerName);
        }
        MobclickAgent.onPause(this);
    }

    /**
     * Changing the name while resumed makes the next onPageEnd report a different name than the
     * matching onPageStart did, so set it before onResume.
     */
    public void setMobClickAgentPager(String pagerName) {
        this.is_mobClickAgent = true;
        this.pagerName = pagerName;
    }

    /**
     * 设置友盟统计ID
     */
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // mButterKnifeBinder is only assigned here, so it stays null unless the subclass calls
        // this int overload. Views are bound before init(), so initView can already use them.
        mButterKnifeBinder = ButterKnife.bind(this);
        init();
    }

    /**
     * A null argument is ignored, so an existing presenter is never cleared through this method.
     */
    public void bindPresenter(T presenter) {
        if (presenter != null) {
            this.presenter = presenter;
        }
    }

    public T getPresent() {
        return presenter;
    }

    /**
     * Views are set up before data is loaded, and listeners are attached last, so bindEvent can
     * rely on both.
     */
    public void init() {
        initView();
        initData();
        bindEvent();
    }

    public abstract void bindEvent();

    public void initView() {
    }

    public void initData() {
    }

    /**
     * 添加FragMENT界面
     */
    protected void addFragment(@NonNull Fragment fragment, int frameId) {
        // Throws NullPointerException on a null fragment before any transaction is begun.
        $Gson$Preconditions.checkNotNull(fragment);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(frameId, fragment);
        // commit is asynchronous, so the fragment is attached later. Committing after the activity
        // has saved its state throws IllegalStateException.
        transaction.commit();
    }

    /**
     * 一句话封装Toast 消息
     *
     * @param content
     */
    public void showToast(String content) {
        // A null message is dropped silently, but an empty string is still passed to ToastUtils.
        if (content == null) {
            return;
        }
        ToastUtils.showShort(content);
    }

    /**
     * 一句话封装 加载中...Dialog
     */
    public void showLoadingDialog() {
        if (loading == null) {
            loading = new DialogLoading(this);
        }
        // The label is reset to the default text even when the dialog is already showing, so a
        // custom label from the other overload is replaced.
        loading.setDialogLabel(getString(R.string.is_loading));
        // The isShowing check keeps repeated calls from showing the same dialog twice.
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    /**
     * 一句话封装 加载中...Dialog
     */
    public void showLoadingDialog(String label) {
        // Unlike the no-argument overload, any exception from creating, labelling or showing the
        // dialog is printed instead of thrown.
        try {
            if (loading == null) {
                loading = new DialogLoading(this);
            }
            if (label == null) {
                loading.setDialogLabel(getString(R.string.is_loading));
            } else {
                loading.setDialogLabel(label);
            }
            if (!loading.isShowing()) {
                loading.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 一句話封装隐藏加载中...Dialog
     */
    public void hideLoadingDialog() {
        try {
            // Safe to call before any show, because a dialog that was never created or is already
            // hidden is skipped.
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 简单Activity En..
     */
    protected void turnToAct(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * 携带参数Activity En..
     */
    protected void turnToAct(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Implicit intent resolved by action and data; startActivity throws ActivityNotFoundException
     * when nothing handles it.
     */
    protected void turnToAct(String action, Uri uri) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setData(uri);
        startActivity(intent);
    }

    protected void turnToAct(Class clazz, Bundle bundle, int flags) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        // setFlags replaces every flag on the intent rather than adding to them.
        intent.setFlags(flags);
        startActivity(intent);
    }

    /**
     * 配置动画淡入淡出 跳转
     */
    protected void turnToActWithAnimation(Class clazz, Bundle bundle, final int flags, int startAnimId, int endAniId) {
        final Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        intent.setFlags(flags);
        // startAnimId animates the incoming activity and endAniId animates this one leaving.
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(this, startAnimId, endAniId);
        ActivityCompat.startActivity(this, intent, compat.toBundle());
    }

    /**
     * 配置动画淡入淡出 跳转
     */
    public void turnToActWithPopAnimation(Class clazz, Bundle bundle, int startAnimId, int endAniId) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(this, startAnimId, endAniId);
        ActivityCompat.startActivity(this, intent, compat.toBundle());
    }

    /**
     * 配置动画淡入淡出 跳转
     */
    protected void turnToActWithPopAnimation(Class clazz, int startAnimId, int endAniId) {
        Intent intent = new Intent(this, clazz);
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(this, startAnimId, endAniId);
        ActivityCompat.startActivity(this, intent, compat.toBundle());
    }

    /**
     * 简单Activity En..
     */
    protected void turnToActForResult(Class clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        // The result is delivered to onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 携带参数Activity En..
     */
    protected void turnToActForResult(Class clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the manager and the presenter is unsubscribed before
        // super.onDestroy runs.
        ActivityPageManager.getInstance().removeActivity(this);
        if (presenter != null) {
            presenter.unSubscribe();//注销当前presenter
        }
        super.onDestroy();
        // mButterKnifeBinder is only set once setContentView(int) has run, so it may still be
        // null here.
        if (mButterKnifeBinder != null) {
            mButterKnifeBinder.unbind();
        }
    }

    /**
     * Only builds the dialog; the caller must call show(). The cancel text and handler come first
     * and the ok ones second, in the same order for btnText and setOnBtnClickL.
     */
    public Dialog getConfirmDialog(Context context, String content, String cancelBtnStr,
                                   String okBtnStr,
                                   final View.OnClickListener okListener,
                                   final View.OnClickListener cancelListener) {
        ConfirmDialog dialog = new ConfirmDialog(context).content(content).btnText(cancelBtnStr, okBtnStr);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (cancelListener != null) {
                    // No view is available here, so both listeners receive null and must not use
                    // their View argument.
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

    /**
     * With no views this does nothing; a null element throws NullPointerException.
     */
    protected void setViewVisible(int viewVisible, View... views) {
        for (View view : views) {
            view.setVisibility(viewVisible);
        }
    }
}
