/*
 * Gives screens one place to drive the playback service MusicService2. It sends PLAYLIST2, PLAY2
 * or PAUSE2 intents addressed to the app's own package, and it forwards state queries and setters
 * to MusicService2's static members. Starting a list converts Resource items into MusicInfo and
 * passes the list, start index and PlayListBean as extras. The list is then saved as JSON and the
 * playlist object in SharedPreferences, under keys ending in the user id. Updating or clearing a
 * list acts only when the given playlist_id matches the one the service holds. It also reports
 * play records to the bookshelf API.
 */
package zalverio.com.hbase.service.helper;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;

import zalverio.com.api.data.param.bookshelf.UpdataRecordParam;
import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.hbase.eventbusbean.ClearCurrentSongEvent;
import zalverio.com.hbase.eventbusbean.MusicPlayEvent;
import zalverio.com.hbase.service.MusicService2;
import zalverio.com.hbase.service.constants.MusicConstant;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MusicPlayManager {

    private static MusicPlayManager instance;

    /**
     * Created on the first call and reused afterwards, so the last intent and the API
     * subscriptions live in one shared object.
     */
    public static MusicPlayManager getInstance() {
        if (instance == null) {
            instance = new MusicPlayManager();
        }
        return instance;
    }

    /**
     * Overwritten by every action sent, and stopService reuses whatever was sent last.
     */
    private Intent servceIntent;

    /**
     * Starts the service with the whole list, start index and playlist. It then saves the same
     * list and playlist in SharedPreferences and sets the bookshelf-audio flag to true.
     */
    private void playAllMusic(Context context, ArrayList<MusicInfo> resourcesList, int resource_index, PlayListBean playlist) {
        servceIntent = new Intent("com.zalverio.action.PLAYLIST2");
        servceIntent.setPackage(context.getPackageName());
        servceIntent.putExtra(MusicConstant.PALY_LIST_SONG, resourcesList);
        servceIntent.putExtra(MusicConstant.PALY_LIST_PLAYLISTBEAN, playlist);
        servceIntent.putExtra(MusicConstant.PALY_LIST_SONG_POSITION, resource_index);
        context.startService(servceIntent);
        savePlayListAndStatus(resourcesList, playlist);
    }

    /**
     * Always starts at index 0, and a null or empty list does nothing. Unlike resourceToMusicInfo,
     * it does not copy duration.
     */
    public void playListPagerPlayAllMusic(Context context, List<Resource> resourcesList, PlayListBean playlist) {
        if (resourcesList == null || resourcesList.size() == 0)
            return;

        ArrayList<MusicInfo> resources = new ArrayList<>();
        for (int i = 0; i < resourcesList.size(); i++) {
            Resource r = resourcesList.get(i);
            MusicInfo resource = new MusicInfo();
            resource.resource_id = r.getResource_id();
            resource.resource_name = r.getResource_name();
            resource.resource_cover = r.getResource_cover();
            resource.audio_lyric = r.getAudio_lyric();
            resource.audio_url = r.getAudio_url();
            resource.is_visible = r.getIs_visible();
            resource.isbn_id = r.getIsbn_id();
            resources.add(resource);
        }
        playAllMusic(context, resources, 0, playlist);

    }

    /**
     * If the tapped item is the one the service reports as current, this toggles it: pause when
     * playing, play otherwise. Otherwise it resends the whole list, or only a PLAY2 with the
     * item's id when the service's list is judged equal. resource_index must be below the list
     * size, or get throws.
     */
    public void playAndStopPositionMusic(Context context, List<Resource> playList, int resource_index, PlayListBean playlist) {

        if (playList == null || playList.size() == 0 || resource_index < 0)
            return;

        Resource playingResourse = playList.get(resource_index);

        if (isCurrentPlay(playingResourse.getResource_id())) {
            if (isPlaying()) {
                servceIntent = new Intent("com.zalverio.action.PAUSE2");
                servceIntent.setPackage(context.getPackageName());
                context.startService(servceIntent);
            } else {
                servceIntent = new Intent("com.zalverio.action.PLAY2");
                servceIntent.setPackage(context.getPackageName());
                context.startService(servceIntent);
            }
        }else{
            // Converted before the checks so both full-list branches send the same MusicInfo list.
            ArrayList<MusicInfo> resourcesList = resourceToMusicInfo(playList);
            //判断当前MusicService的播放列表是不是空的
            List<MusicInfo> currentPlayList = getCurrentPlayList();
            //或者MusicService当前的播放列表和传入
            //不想等全部播放并更新列表
            if (currentPlayList == null) {
                playAllMusic(context, resourcesList, resource_index, playlist);
            } else if (!playList.equals(currentPlayList)) {
                playAllMusic(context, resourcesList, resource_index, playlist);
            } else {
                servceIntent = new Intent("com.zalverio.action.PLAY2");
                servceIntent.setPackage(context.getPackageName());
                // The tapped item's id goes under REQUEST_PLAY_ID in place of a full list.
                servceIntent.putExtra(MusicConstant.REQUEST_PLAY_ID, playList.get(resource_index).getResource_id());
                context.startService(servceIntent);
            }
        }
    }

    public boolean isCurrentPlay(int resource_id) {
        // Every state query here reads MusicService2's static state directly, with no binding or
        // callback.
        return resource_id == MusicService2.getResourceId();
    }

    public int getCurrentResourceId() {
        return MusicService2.getResourceId();
    }

    public boolean isPlaying() {
        return MusicService2.isPlaying();
    }

    public MusicInfo getCurrentPlayingSong() {
        return MusicService2.getCurrentPlayingSong();
    }

    public MusicInfo getCurrentSong() {
        return MusicService2.getCurrentSong();
    }

    public static void setCurrentPlayingSong(MusicInfo musicInfo) {
        MusicService2.setCurrentPlayingSong(musicInfo);
    }

    /**
     * Returns null for null input and an empty list for an empty one. It copies the same fields as
     * playListPagerPlayAllMusic, plus duration.
     */
    private ArrayList<MusicInfo> resourceToMusicInfo(List<Resource> resourcesList) {
        if (resourcesList == null)
            return null;

        ArrayList<MusicInfo> resources = new ArrayList<>();
        for (int i = 0; i < resourcesList.size(); i++) {
            Resource r = resourcesList.get(i);
            MusicInfo resource = new MusicInfo();
            resource.resource_id = r.getResource_id();
            resource.resource_name = r.getResource_name();
            resource.resource_cover = r.getResource_cover();
            resource.audio_lyric = r.getAudio_lyric();
            resource.audio_url = r.getAudio_url();
            resource.is_visible = r.getIs_visible();
            resource.isbn_id = r.getIsbn_id();
            resource.duration = r.getDuration();
            resources.add(resource);
        }
        return resources;
    }

    /**
     * 刷新播放列表;当前播放的资源不在新列表中时,控制暂停,清空当前播放的并发送通知
     */
    public void updatCurrentPlayList(Context context, PlayListBean updatePlayList, List<Resource> resourcesList) {
        PlayListBean currentPlayList = getCurrentPlayListBean();
        // Playlists are matched only by playlist_id, and anything else, including a null on either
        // side, changes nothing.
        if (updatePlayList == null || currentPlayList == null || updatePlayList.playlist_id != currentPlayList.playlist_id)
            return;
        ArrayList<MusicInfo> resources = resourceToMusicInfo(resourcesList);
        if (resources != null) {
            MusicInfo currentPlayingSong = getInstance().getCurrentPlayingSong();
            // Finds the playing song through MusicInfo equality, and its new index becomes the
            // play position. For example, a song that moved from index 3 to 1 after deletions gets
            // position 1.
            if (resources.contains(currentPlayingSong)) {
                setPlayPos(resources.indexOf(currentPlayingSong));
            } else {
                // The playing song is gone from the list: position -1 and a null song mark nothing
                // as current, playback is paused, and listeners are told to clear their display.
                setPlayPos(-1);
                setCurrentPlayingSong(null);

                servceIntent = new Intent("com.zalverio.action.PAUSE2");
                servceIntent.setPackage(context.getPackageName());
                context.startService(servceIntent);
                //发消息通知更新播放控件
                EventBus.getDefault().post(new ClearCurrentSongEvent());
            }
            // The service's list, its playlist object and both saved copies are replaced whether
            // or not the song was still in the list.
            MusicService2.updatCurrentPlayList(resources);
            setCurrentPlayListBean(updatePlayList);
            saveMusiceInfoData(resources);
            SharedPreferencesUtils.setObject("PLAY_PlayListBean" + BaseApplication.getUserId(), updatePlayList);
        }
    }

    public void clearCurrentPlayList(Context context, PlayListBean clearPlayList) {
        PlayListBean currentPlayList = getCurrentPlayListBean();
        if (clearPlayList == null || currentPlayList == null || clearPlayList.playlist_id != currentPlayList.playlist_id)
            return;
        // Pauses playback, then wipes this user's saved song list and playlist and sets the
        // bookshelf-audio flag to false.
        servceIntent = new Intent("com.zalverio.action.PAUSE2");
        servceIntent.setPackage(context.getPackageName());
        context.startService(servceIntent);
        SharedPreferencesUtils.setString("play_MusicInfo" + BaseApplication.getUserId(), null);
        SharedPreferencesUtils.setObject("PLAY_PlayListBean" + BaseApplication.getUserId(), null);
        SharedPreferencesUtils.setBoolean("is_paly_bookshelf_audio" + BaseApplication.getUserId(), false);

        // Listeners receive TYPE_CLEAR_CURRENT_PLAY_LIST on the main thread 1000 ms later, after
        // the pause intent has already been sent.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new MusicPlayEvent(MusicPlayEvent.TYPE_CLEAR_CURRENT_PLAY_LIST));
                    }
                }, 1 * 1000);
    }

    public void setPlayPos(int postion) {
        MusicService2.setPlayPos(postion);
    }

    public List<MusicInfo> getCurrentPlayList() {
        return MusicService2.getCurrentPlayList();
    }

    public MediaPlayer getMediaPlayer() {
       return MusicService2.getMediaPlayer();
    }

    public PlayListBean getCurrentPlayListBean() {
        return MusicService2.getCurrentPlayListBean();
    }

    public void setCurrentPlayListBean(PlayListBean playListBean) {
        MusicService2.setCurrentPlayListBean(playListBean);
    }

    /**
     * Created on the first updataRead and then collects every record-update subscription.
     */
    private CompositeSubscription mCompositeSubscription;

    public void stopService(Context context) {
        // If no action was ever sent, it sends PAUSE2 through startService instead of stopping
        // anything.
        if (servceIntent != null) {
            context.stopService(servceIntent);
        } else {
            servceIntent = new Intent("com.zalverio.action.PAUSE2");
            servceIntent.setPackage(context.getPackageName());
            context.startService(servceIntent);
        }
    }

    private void savePlayListAndStatus(List<MusicInfo> playList, PlayListBean playListBean) {
        SharedPreferencesUtils.setBoolean("is_paly_bookshelf_audio" + BaseApplication.getUserId(), true);
        // A null or empty list leaves the earlier saved song list in place. The playlist entry is
        // always overwritten, with null when none is given.
        if (playList != null && playList.size() > 0)
            saveMusiceInfoData(playList);
        if (playListBean != null) {
            SharedPreferencesUtils.setObject("PLAY_PlayListBean" + BaseApplication.getUserId(), playListBean);
        } else {
            SharedPreferencesUtils.setObject("PLAY_PlayListBean" + BaseApplication.getUserId(), null);
        }
    }

    /**
     * 是否是书架音频
     */
    public boolean getIsPalyBookshelfAudio() {
        // Defaults to false. It becomes true after a full-list play and false after
        // clearCurrentPlayList.
        return SharedPreferencesUtils.getBooleanValue("is_paly_bookshelf_audio" + BaseApplication.getUserId(), false);
    }

    /**
     * 获取保存的播放列表
     */
    public PlayListBean getSavePlayListBean() {
        // Reads what savePlayListAndStatus or updatCurrentPlayList stored, and
        // clearCurrentPlayList stores null under the same key.
        return SharedPreferencesUtils.getObject("PLAY_PlayListBean" + BaseApplication.getUserId(), PlayListBean.class);
    }

    /**
     * 获取播放的歌曲集合
     */
    public List<MusicInfo> getSaveMusiceInfoData() {
        String musiceInfo = SharedPreferencesUtils.getStringValue("play_MusicInfo" + BaseApplication.getUserId());
        Gson gson = new Gson();
        List<MusicInfo> playList = new ArrayList<>();
        // Gson gives null for a null or empty string, so callers must handle a null list when
        // nothing was saved or after a clear.
        playList = gson.fromJson(musiceInfo, new TypeToken<List<MusicInfo>>() {
        }.getType());
        return playList;
    }

    /**
     * 保存加载的歌曲列表
     */
    private void saveMusiceInfoData(List<MusicInfo> musicInfos) {
        Gson gson = new Gson();
        // Stored as a JSON array, and getSaveMusiceInfoData turns it back using a TypeToken for
        // List<MusicInfo>.
        String playList = gson.toJson(musicInfos);
        SharedPreferencesUtils.setString("play_MusicInfo" + BaseApplication.getUserId(), playList);
    }

    /**
     * Sends a single record update for one resource id, and success or failure is only logged
     * through KLog.
     */
    public void updataRead(int resource_id) {
        if (mCompositeSubscription == null)
            mCompositeSubscription = new CompositeSubscription();

        UpdataRecordParam param = new UpdataRecordParam();
        param.resource_id = resource_id;
        Subscription subscription = BookshelfApiWrapper.getInstance()
                .updataRecord(param)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        KLog.e("updataRecord_no");
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        KLog.e("updataRecord_ok");
                    }
                });
        // The same CompositeSubscription is also handed to the callback, so it is shared by every
        // record update.
        mCompositeSubscription.add(subscription);
    }


    public void startMusic(Context context){
        // Sends PLAY2 with no list or id extras, unlike the play-all path.
        servceIntent = new Intent("com.zalverio.action.PLAY2");
        servceIntent.setPackage(context.getPackageName());
        context.startService(servceIntent);
    }

    public void stopMusic(Context context){
        // Only sends PAUSE2 through startService, unlike stopService, which may call stopService.
        servceIntent = new Intent("com.zalverio.action.PAUSE2");
        servceIntent.setPackage(context.getPackageName());
        context.startService(servceIntent);
    }
}
