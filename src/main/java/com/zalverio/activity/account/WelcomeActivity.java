/*
 * Shows a splash screen for three seconds, then opens TipActivity on the first launch and
 * SelectionActivity afterwards. The first-launch flag is read at start and set when the timer
 * fires, so the saved value is true from then on. Push permission is requested while the screen is
 * shown.
 */
package com.zalverio.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.util.MessageHandler;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.act_welcome)
public class WelcomeActivity extends BaseActivity {

    private static final String PAGE_NAME = "WelcomeActivity";

    private final MessageHandler handler = new MessageHandler(this);
    private boolean hasFirstLoadFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startWelcomeTimer();
    }

    /**
     * Reads the first-launch flag, schedules the jump to the next screen and asks for push permission.
     */
    private void startWelcomeTimer() {
        // Read before the timer is scheduled, so the choice uses the value saved on the previous
        // run.
        hasFirstLoadFinished = getZalveRioApp().getBooleanData("sp_has_first_load_finished");
        handler.sendEmptyMessageDelayed(0, 3000L);
        JPushInterface.requestPermission(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Saved before navigating, so every later launch goes straight to
                // SelectionActivity.
                getZalveRioApp().setBooleanData("sp_has_first_load_finished", true);
                Intent intent = new Intent();
                if (!hasFirstLoadFinished) {
                    intent.setClass(this, TipActivity.class);
                } else {
                    intent.setClass(this, SelectionActivity.class);
                }
                startActivity(intent);
                // Finishing removes the splash screen from the back stack.
                finish();
                break;
        }
        return true;
    }
}
