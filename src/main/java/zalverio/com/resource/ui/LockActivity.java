/*
 * Lock-screen player page. It shows the time, date and current song title above the keyguard and
 * sends play, pause and next commands to one of two music services. isPlayListService picks the
 * service on each use: MusicService2 when it reports a current song, MusicService otherwise.
 * onCreate broadcasts the lock state as true and onDestroy as false. EventBus registration spans
 * the same lifetime, so MusicPlayEvent keeps the title current while the page lives.
 */
package zalverio.com.resource.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Date;

import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.hbase.eventbusbean.MusicPlayEvent;
import zalverio.com.hbase.service.MusicService;
import zalverio.com.hbase.service.MusicService2;
import zalverio.com.resource.R;

/**
 * 锁屏播放页：播放中锁屏时由播放服务打开，显示在锁屏之上；可暂停/继续、下一首，点关闭回到锁屏。
 * 打开期间告诉服务“已在锁屏页”，关闭后恢复。
 */
@Route(path = "/resource/LockActivity")
public class LockActivity extends Activity implements View.OnClickListener {

    private TextView mTvTime;
    private TextView mTvDate;
    private TextView mTvTitle;
    private ImageView mIvPlay;
    /**
     * Assumed true on open. Only taps change it; the service is never asked for the real state.
     */
    private boolean mPlaying = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the page appear over the keyguard instead of behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.act_lock);
        mTvTime = (TextView) findViewById(R.id.tv_lock_time);
        mTvDate = (TextView) findViewById(R.id.tv_lock_date);
        mTvTitle = (TextView) findViewById(R.id.tv_lock_title);
        mIvPlay = (ImageView) findViewById(R.id.iv_lock_play);
        mIvPlay.setOnClickListener(this);
        findViewById(R.id.iv_lock_next).setOnClickListener(this);
        findViewById(R.id.iv_lock_close).setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so onUserEvent runs only while the page
        // exists.
        EventBus.getDefault().register(this);
        sendLockState(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Date now = new Date();
        // Time and date are read once per resume, so they don't tick while the page stays in
        // front.
        mTvTime.setText(DateFormat.format("HH:mm", now));
        mTvDate.setText(DateFormat.format("MM-dd EEEE", now));
        MusicInfo song = MusicService2.getCurrentPlayingSong();
        // The title is blank when there is no song or the song has no name.
        mTvTitle.setText(song == null || song.resource_name == null ? "" : song.resource_name);
        updatePlayIcon();
    }

    /**
     * 课程音频和绘本音频分属两个播放服务，当前有绘本歌曲时控制 MusicService2
     */
    private boolean isPlayListService() {
        return MusicService2.getCurrentPlayingSong() != null;
    }

    private void sendToService(String action) {
        Intent intent = new Intent(action);
        // setPackage limits the intent to this app, so only its own service receives the action.
        intent.setPackage(getPackageName());
        startService(intent);
    }

    private void sendLockState(boolean locked) {
        // This is a broadcast, not a service start. The islock extra carries true from onCreate
        // and false from onDestroy.
        Intent intent = new Intent(isPlayListService() ? MusicService2.LOCK_SCREEN : MusicService.LOCK_SCREEN);
        intent.putExtra("islock", locked);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Decided on every tap, so a move from one service to the other between taps is followed.
        boolean list = isPlayListService();
        if (id == R.id.iv_lock_play) {
            if (mPlaying) {
                sendToService(list ? MusicService2.ACTION_PAUSE : MusicService.ACTION_PAUSE);
            } else {
                sendToService(list ? MusicService2.ACTION_PLAY : MusicService.ACTION_PLAY);
            }
            // Flipped right after sending, without waiting for the service, and the icon is
            // redrawn to match.
            mPlaying = !mPlaying;
            updatePlayIcon();
        } else if (id == R.id.iv_lock_next) {
            // Next leaves mPlaying unchanged.
            sendToService(list ? MusicService2.ACTION_NEXT : MusicService.ACTION_NEXT);
        } else if (id == R.id.iv_lock_close) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MusicPlayEvent event) {
        // Reads only MusicService2's song. A null song or name keeps the old title rather than
        // blanking it.
        MusicInfo song = MusicService2.getCurrentPlayingSong();
        if (song != null && song.resource_name != null) {
            mTvTitle.setText(song.resource_name);
        }
    }

    private void updatePlayIcon() {
        // Shows the pause icon while playing and the play icon while paused.
        mIvPlay.setImageResource(mPlaying ? R.drawable.ic_lock_pause : R.drawable.ic_lock_play);
    }

    @Override
    public void onBackPressed() {
        // 锁屏页不响应返回键，点关闭退出
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the unlock broadcast and super, so no event reaches the page while
        // it is torn down.
        EventBus.getDefault().unregister(this);
        sendLockState(false);
        super.onDestroy();
    }
}
