/*
 * Shows a looping Lottie music indicator that mirrors the music player's state and opens the audio
 * resource screen when tapped. Callers update it in one of two ways: initPlayStatus asks
 * MusicPlayManager whether bookshelf audio is active and hides the view if not, and
 * handleMusicPlayEvent reacts to MusicPlayEvent objects. Both paths end in setPalyStatus, which
 * makes the view visible and then starts or pauses the animation. changeToGreenAnimation swaps the
 * animation asset and then reads the player state again.
 */
package zalverio.com.hbase.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.launcher.ARouter;

import zalverio.com.hbase.eventbusbean.MusicPlayEvent;
import zalverio.com.hbase.service.helper.MusicPlayManager;

public class MyLottieAnimationView extends LottieAnimationView {
    /**
     * Kept so the click listener has a context to navigate from.
     */
    private Context mContext;
    public MyLottieAnimationView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public MyLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public MyLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Every constructor calls this, so each instance starts with the white asset looping and the
     * click handler attached.
     */
    private void initView() {
        setAnimation("music_white.json");
        loop(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            //进入音频更多页面
                ARouter.getInstance()
                        .build("/resource/AudioResourceActivity2")
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)//清楚同一个页面已经打开的AudioResourceActivity2
                        .navigation(mContext);
            }
        });
    }

    /**
     * 切换到绿色动画
     */
    public void changeToGreenAnimation(boolean isInbook) {
        // A true flag selects wave.json and false selects the white asset; loop is set again after
        // the swap.
        if (isInbook){
            setAnimation("wave.json");
        }else{
            setAnimation("music_white.json");
        }
        loop(true);
        initPlayStatus();
    }

    /**
     * Unlike changeToGreenAnimation, this leaves visibility and play state as they are.
     */
    public void initGreen(){
        setAnimation("wave.json");
        loop(true);
    }

    /**
     * 首次进入时，读取播放状态，根据播放状态设置动画
     */
    public void initPlayStatus(){
        if (MusicPlayManager.getInstance().getIsPalyBookshelfAudio()){
            if (MusicPlayManager.getInstance().isPlaying()){
                setPalyStatus(true);
            }else{
                setPalyStatus(false);
            }
        }else{
            setVisibility(GONE);
        }
    }

    /**
     * 设置播放状态，根据播放状态判断是否开启动画
     */
    public void setPalyStatus(Boolean isPalying) {
        setVisibility(VISIBLE);
        if (isPalying){
            // The isAnimating checks make repeated play or pause calls do nothing, so a second
            // played event does not restart the animation.
            if (!isAnimating()){
                playAnimation();
            }
        }else{
            if (isAnimating()){
                pauseAnimation();
            }
        }
    }

    /**
     * Event types not matched here leave the view unchanged; clearing the play list runs
     * initPlayStatus again, which can hide the view.
     */
    public void handleMusicPlayEvent(MusicPlayEvent event) {
        //播放状态
        if(event.eventType == MusicPlayEvent.TYPE_PLAYED||event.eventType == MusicPlayEvent.TYPE_PLAY_NEW_SONG){
            setPalyStatus(true);
        }else if(event.eventType == MusicPlayEvent.TYPE_PAUSED){
            setPalyStatus(false);
        }else if(event.eventType == MusicPlayEvent.TYPE_STOPPED){
            setPalyStatus(false);
        }else if (event.eventType == MusicPlayEvent.TYPE_CLEAR_CURRENT_PLAY_LIST){
            initPlayStatus();
        }
    }
}
