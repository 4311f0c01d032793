/*
 * Splash screen that waits two seconds and then routes the user. First-time users go to the tips
 * pager, signed-out users to SelectionActivity, and signed-in users to MainActivity after their
 * profile is requested through WelcomePresenter. The first-load flag is read once in initView,
 * before the timer starts, so the write in onFinish only affects the next launch. onPause cancels
 * the timer and onResume starts it again, which begins the full two seconds anew.
 */
package com.zalverio.ui.splash.welcome;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.base.basesdk.data.response.User;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.SharedPreferencesUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.ui.main.mvp.view.MainActivity;
import com.zalverio.ui.splash.selection.SelectionActivity;
import com.zalverio.ui.splash.tip.TipActivity;
import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity<WelcomePresenter> implements WelcomeContract.View {

    private boolean hasFirstLoadFinished; //APP是否已完成首次打开

    private CountDownTimer mTimer;
    /**
     * Set only when onPause actually cancelled a timer, so onResume restarts only a timer that was
     * interrupted.
     */
    private boolean mTimerPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTimerPaused && mTimer != null) {
            mTimerPaused = false;
            mTimer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTimer != null) {
            mTimer.cancel();
            mTimerPaused = true;
        }
    }

    @Override
    public void initView() {
        bindPresenter(new WelcomePresenter(this));
        hasFirstLoadFinished = SharedPreferencesUtils.getBooleanValue("sp_has_first_load_finished", false);
        // Runs 2000 ms in total with 1000 ms ticks; onTick is empty, so only the finish callback
        // matters.
        mTimer = new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                // Both flags are written before routing, so even a first launch that goes to
                // TipActivity marks the first load as done.
                SharedPreferencesUtils.setBoolean("sp_has_first_load_finished", true);
                SharedPreferencesUtils.setBoolean("sp_first_enter_frag_book_shelf", true);

                if (hasFirstLoadFinished == false) {//首次进入app
                    turnToAct(TipActivity.class);
                    finish();
                } else {
                    // A user id of zero or below counts as signed out.
                    if (ZalveRioApplication.getUserId() <= 0) {//未登录
                        turnToAct(SelectionActivity.class);
                        finish();
                    } else {//已经登录
                        //友盟"登录"
                        MobclickAgent.onProfileSignIn("ayb-android", String.valueOf(ZalveRioApplication.getUserId()));
                        presenter.getUserInfo();
                        turnToAct(MainActivity.class);
                    }
                }
                finish();
            }

        }.start();
    }

    @Override
    public void bindEvent() {

    }

    @Override
    public void onClick(View view) {
    }

    private int mTemp = 0;

    @Override
    public void getUserInfoSuccess(User result) {
        mTemp = 1;
        // A null result leaves the stored user unchanged.
        if (null != result) {
            //登陆之后，全局刷新数据用的
            ZalveRioApplication.setUser(result);
        }
    }

    @Override
    public void getUserInfoFail(Exception e) {

    }

}
