package com.zalverio.widget.audioplay;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/** Convenience class to deal with audio focus. This class deals
* with everything related to audio focus: it can request and
* abandon focus, and will intercept focus change events and
* deliver them to a MusicFocusable interface (which, in our case,
* is implemented by {@link MediaManager}).

* 管理AudioFocus
*/
public class AudioFocusHelper implements
   AudioManager.OnAudioFocusChangeListener {
	
   AudioManager mAM;
   MusicFocusable mFocusable; // 音乐焦点的回调接口
   // 当前音频焦点
   public static final int NoFocusNoDuck = 0;    // 没有焦点并且不能回避
   public static final int NoFocusCanDuck = 1;   // 丢失焦点但可以降低音量
   public static final int Focused = 2;          // 有焦点
   
   private int mAudioFocus = NoFocusNoDuck;  
   
   /** Do we have audio focus? 表示我们是否拥有音频焦点. */
   
   /**
    * 音频焦点監聽
    * @param ctx
    * @param focusable 當失去焦點，給focusable
    */
   public AudioFocusHelper(Context ctx, MusicFocusable focusable){
       
	   // Below API 8 no AudioManager is fetched and focus is treated as always held, so mAM stays
	   // null. The try and give-up methods test the same level before touching mAM.
	   if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.FROYO){//SDK_INT = 8
		   mAM = ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE));
		   mFocusable = focusable;   
	   }else{
		   mAudioFocus = Focused;
	   }      
   }
   
   /**
    * 请求AudioFocus,一个focus只有一个,同一时间仅属于一个应用app,
    * 所以,若当前focus属于别的应用app,那么则会被别的app接管中断
    * @return true 为成功,Flase 为失败
    */
   public boolean requestFocus() {
      return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
         mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
         AudioManager.AUDIOFOCUS_GAIN);
   }

   /**
    *  放棄音頻焦點 当{@code AudioManager.OnAudioFocusChangeListener}得到丟失音頻焦點
    *  返回{@code AudioManager.AUDIOFOCUS_LOSS_TRANSIENT}
    *  返回{@code AudioManager.AUDIOFOCUS_LOSS}
    */
   public boolean abandonFocus() {
      return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
         mAM.abandonAudioFocus(this);
   }
   
   /**
    * 请求失去焦点
    */
   public void giveUpAudioFocus() {   
       
       // Abandons only while Focused. If the system refuses the abandon, the state stays Focused
       // and a later call retries.
       if(mAudioFocus == Focused 
    		   && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO 
    		   && abandonFocus()){//abandon focus 放弃焦点
    	   mAudioFocus = NoFocusNoDuck;
       }
   }
   
   /**
    * 开始获取焦点
    */
   public void tryToGetAudioFocus() {    
       // The level test comes before requestFocus() so mAM is never used below API 8. A refused
       // request leaves the state unchanged and playback is not blocked.
       if(mAudioFocus != Focused 
    		   && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO 
    		   && requestFocus()){
    	   mAudioFocus = Focused;
       }
   }
  // 音乐焦点监听
   public void onAudioFocusChange(int focusChange) {
	   // 接口对象为空则不继续处理
	   if(mFocusable == null) return ;
	   
	   // The state is updated before each callback, so a MusicFocusable that reads getAudioFocus()
	   // sees the new value. Permanent and transient losses both map to NoFocusNoDuck; only a
	   // duckable loss maps to NoFocusCanDuck.
	   switch (focusChange) {
	   
	   case AudioManager.AUDIOFOCUS_GAIN://得到焦点
		   mAudioFocus = Focused;
		   mFocusable.onGainedAudioFocus();
		   break;
	   case AudioManager.AUDIOFOCUS_LOSS:   //丟失焦點（得到通知正在调用）
	   case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT://替代焦點丟失一段時間。 
		   mAudioFocus = NoFocusNoDuck;
		   mFocusable.onLostAudioFocus();
		   break;
	   case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK://能降低焦點的事件造成的短暂焦点丟失
		   mAudioFocus = NoFocusCanDuck;
		   mFocusable.onLostAudioFocus();
		   break;             
	   // Other focus codes change neither the state nor the listener.
	   default:
		   break;
	   } 
   }
   public int getAudioFocus(){
	return mAudioFocus;
	   
   }
   
   /**
    * 音频焦点变化的回调接口
    */
   public interface MusicFocusable {
       /** Signals that audio focus was gained. */
       public void onGainedAudioFocus();
       /** Signals that audio focus was lost. */
     public void onLostAudioFocus();
   }
}
