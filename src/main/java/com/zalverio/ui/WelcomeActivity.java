/*
 * Runs the splash screen: it may show a main ad with a skip countdown, starts a user-info fetch
 * for returning logged-in users, and then routes to the tips, registration or main screen.
 * onCreate inspects the launch intent, calls goWhere, and may park a deep-link uri or intent in
 * JumpAppHelper for later. goWhere writes the first-load flags, starts the fetch and either routes
 * at once or waits on the ad timer. doStartFinish and getUserInfoSuccess share isToGetUserInfo,
 * isGetUserInfo and isAfterCountDown, so whichever of timer end and fetch reply comes second moves
 * to the main screen. A connectivity receiver retries the fetch after a network failure.
 */
package com.zalverio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.helper.BaseApiHelper;
import com.zalverio.helper.JumpAppHelper;
import com.zalverio.helper.PopUpAdHelper;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import zalverio.com.account.view.RegisteredActivity;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.basic.GetBasicAppsZalverioInitiationResponse;
import zalverio.com.api.data.response.global.AdLinkBean;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.io.CacheUtils;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

public class WelcomeActivity extends HBaseActivity<WelcomePresenter> implements WelcomeContract.View {

    private TextView mTv_jump_over;
    private int mTemp = 0;
    /**
     * Set when the user-info reply arrives before routing, so doStartFinish can move to the main
     * screen at once.
     */
    private boolean isGetUserInfo = false;
    /**
     * Set when routing happened while the fetch was still pending, so getUserInfoSuccess performs
     * the move instead.
     */
    private boolean isAfterCountDown = false;
    /**
     * True only once a user-info request was actually sent; it makes doStartFinish wait for the
     * reply.
     */
    private boolean isToGetUserInfo = false;
    /**
     * Marks a fetch skipped for lack of network, so the receiver knows to retry.
     */
    private boolean isNetWorkBroken = false;
    /**
     * Holds the stored flag as read before initBeforeCountDown overwrites it with true, so it
     * still tells whether this is the first launch.
     */
    private boolean hasFirstLoadFinished;
    private ImageView mIv_img;
    private PopUpAdHelper mPopUpAdHelper;
    private String Adlink;
    private CountDownTimer countDownTimer;

    private void bindViews() {
        mTv_jump_over = (TextView) findViewById(R.id.tv_jump_over);
        mIv_img = (ImageView) findViewById(R.id.iv_img);
    }


    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_welcome;
    }

    @Override
    public void bindEvent() {
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public WelcomePresenter onSetPresent() {
        return new WelcomePresenter(this);
    }

    @Override
    public void initData() {
        presenter.GetAppsZalverioConfig();
    }

    public void goWhere() {
        // Order matters: hasFirstLoadFinished must be read before initBeforeCountDown stores true,
        // and that call also creates mPopUpAdHelper, which getMainAd below needs.
        startTime = System.currentTimeMillis();
        BaseApiHelper.initBaseApi();

        hasFirstLoadFinished = SharedPreferencesUtils.getBooleanValue("sp_has_first_load_finished", false);
        initBeforeCountDown();

        AdLinkBean mainAd = mPopUpAdHelper.getMainAd();
        if (mainAd == null) {
            mTv_jump_over.setVisibility(View.GONE);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doStartFinish();
                }
            });
        } else {
            mTv_jump_over.setVisibility(View.VISIBLE);
            mTv_jump_over.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling first keeps the timer's onFinish from calling doStartFinish a
                    // second time.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    doStartFinish();
                }
            });
            Adlink = mainAd.getLink();
            ImageLoadUtils.loadImageByPicasso(mainAd.getLocal_image_path(), mIv_img);

            mIv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing when the ad has no link; the route runs in a posted
                    // runnable, after the current click has been handled.
                    if (!TextUtils.isEmpty(Adlink)) {
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                doStartFinishToWeb();
                            }
                        });
                    }
                }
            });

            // The label shows count, which starts at 3 and drops by one on each tick, so it reads
            // 3, then 2, and so on until onFinish routes onward.
            countDownTimer = new CountDownTimer(4000, 1000) {
                int count = 3;
                String jump;

                public void onTick(long millisUntilFinished) {
                    KLog.d("onTick=" + millisUntilFinished);
                    jump = "跳过广告 " + count;
                    mTv_jump_over.setText(jump);
                    count--;
                    KLog.d("onTick count=" + count);
                }

                public void onFinish() {
                    doStartFinish();
                }

            };
            countDownTimer.start();
        }


    }

    /**
     * doStartFinish runs first and already starts the next screen; a logged-out user gets the web
     * intent parked in JumpAppHelper.jumpIntent, while a logged-in user has the web page started
     * on top.
     */
    private void doStartFinishToWeb() {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("it_url", Adlink);
        doStartFinish();
        /** 当前userId 为未登录状态 */
        if (BaseApplication.getUserId() <= 0) {
            JumpAppHelper.jumpIntent = intent;
        } else {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Routing: first launch goes to TipActivity, a user id of 0 or less goes to registration,
     * otherwise the main screen. Example: a fetch was sent (isToGetUserInfo true) but no reply
     * yet, so isAfterCountDown is set and getUserInfoSuccess navigates later; with no fetch sent,
     * BaseApplication.isToGetUserInfo is set before the jump.
     */
    private void doStartFinish() {
        long endTime = System.currentTimeMillis();
        KLog.d("onFinish cost=" + (endTime - startTime));
        KLog.d("onFinish from init cost=" + (endTime - BaseApplication.initTime));

        SharedPreferencesUtils.setBoolean("sp_has_first_load_finished", true);
        // 设置第一次进入书架
        SharedPreferencesUtils.setBoolean("sp_first_enter_frag_book_shelf", true);
        BaseApplication.initTime = System.currentTimeMillis();
        if (!hasFirstLoadFinished) {
            turnToAct(TipActivity.class);
            finish();
        } else {
            /** 当前userId 为未登录状态 */
            if (BaseApplication.getUserId() <= 0) {
                turnToAct(RegisteredActivity.class);
                finish();
            } else {
                if (!isToGetUserInfo) {
                    BaseApplication.isToGetUserInfo = true;
                    turnToAct(JumpAppHelper.MAIN_ACTIVITY_CLASS);
                    finish();
                } else {
                    if (isGetUserInfo) {
                        turnToAct(JumpAppHelper.MAIN_ACTIVITY_CLASS);
                        finish();
                    } else {
                        isAfterCountDown = true;
                    }
                }

            }
        }
    }

    /**
     * Marks first load done right away, so a later launch skips the tips even if this one never
     * reaches doStartFinish. The fetch starts only for a returning logged-in user.
     */
    private void initBeforeCountDown() {
        long endTime = System.currentTimeMillis();
        KLog.d("onFinish cost=" + (endTime - startTime));
        KLog.d("onFinish from init cost=" + (endTime - BaseApplication.initTime));

        SharedPreferencesUtils.setBoolean("sp_has_first_load_finished", true);
        // 设置第一次进入书架
        SharedPreferencesUtils.setBoolean("sp_first_enter_frag_book_shelf", true);
        BaseApplication.initTime = System.currentTimeMillis();
        if (hasFirstLoadFinished) {
            /** 当前userId 为登录状态 */
            if (BaseApplication.getUserId() > 0) {
                initBasicUserInfo();
            }
        }
        mPopUpAdHelper = new PopUpAdHelper();
        mPopUpAdHelper.getPopUpAd();
    }


    private void initBasicUserInfo() {
        // Without network nothing is sent and isToGetUserInfo stays false, so doStartFinish goes
        // to the main screen without waiting; the receiver retries once the network returns.
        if (!checkHttp()) {
            isNetWorkBroken = true;
            return;
        }
        isToGetUserInfo = true;
        // 统计登录用户
        MobclickAgent.onProfileSignIn("ayb-android", String.valueOf(BaseApplication.getUserId()));
        presenter.getUserInfo();
    }

    private long startTime;

    @Override
    public void getUserInfoSuccess(User bean) {
        // The response is cached even when it is null. A null bean skips storing the user but
        // still takes part in routing.
        mTemp = 1;
        CacheUtils.get(this).put("user", bean);
        if (bean != null) {
            BaseApplication.setAccidToken(bean.accid_token);
            BaseApplication.setUser(bean);
        }


        // If routing already happened, this reply is the last event and navigates; otherwise the
        // flag lets doStartFinish navigate when the timer ends.
        if (isAfterCountDown) {
            turnToAct(JumpAppHelper.MAIN_ACTIVITY_CLASS);
            finish();
        } else {
            isGetUserInfo = true;
        }


    }

    @Override
    public void getUserInfoFail(Exception e) {
        // Any fetch error sends the user to registration at once, whatever the countdown state.
        mContext.startActivity(new Intent(this, RegisteredActivity.class));
        finish();
    }

    @Override
    public void GetAppsZalverioConfig_Success(GetBasicAppsZalverioInitiationResponse bean) {
        BaseApplication.setBasicAppsZalverio(bean);
    }

    @Override
    public void GetAppsZalverioConfig_Fail() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Static and checked for null before registering, so at most one receiver is registered;
     * onDestroy unregisters it and clears the field so a new instance can register again.
     */
    private static SerViceBoardCastReceiver mReceiver;


    private void registerNetReciver() {
        if (mReceiver == null) {
            mReceiver = new SerViceBoardCastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mReceiver, intentFilter);
        }
    }

    class SerViceBoardCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Any non-zero network type triggers the retry, and clearing isNetWorkBroken first
                // limits it to one retry per recorded failure.
                if (NetWorkUtils.getNetworkType() != 0) {
                    // 网络恢复且之前网络异常时重新加载用户信息
                    if (isNetWorkBroken) {
                        isNetWorkBroken = false;
                        initBasicUserInfo();
                    }
                }
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();

        registerNetReciver();

        try {
            Intent intent = getIntent();
            if (intent == null) {
                goWhere();
                return;
            }
            // A launcher start with a "url" extra becomes a uri: if the main screen was already
            // reached the link is handled now without the splash, otherwise the splash runs and
            // the uri is stored for later.
            if (Intent.ACTION_MAIN.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    goWhere();
                } else {
                    String bundleUrl = bundle.getString("url");
                    if (bundleUrl != null) {
                        Uri uri = Uri.parse(bundleUrl);
                        if (JumpAppHelper.isArriveMainActivity) {
                            JumpAppHelper.parseUri(this, uri);
                        } else {
                            goWhere();
                            JumpAppHelper.jump_uri = uri;
                        }
                    } else {
                        goWhere();
                    }

                }
            } else {
                // Any other action is handled the same way, but the whole intent is forwarded or
                // stored.
                if (JumpAppHelper.isArriveMainActivity) {
                    JumpAppHelper.parseIntent(this, intent);
                } else {
                    goWhere();
                    JumpAppHelper.jumpIntent = intent;
                }
            }

        } catch (Exception e) {
            // Any error while reading the intent still falls back to the normal splash path.
            e.printStackTrace();
            goWhere();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from routing after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        } catch (Exception e) {
            KLog.e(e);
        }
    }

}
