/*
 * Shows a piece of content with an embedded video player above its text, comments and related
 * lists, and handles orientation, definition switching, download state and keeping the screen on.
 * The base detail activity calls the overridden hooks. initPlayerData picks a source either from
 * stored per-definition URLs or by asking the presenter for play sets, and the presenter answers
 * in onGetVodVideoInfoSuccess. mCurrentVideoUrl is the shared state: playback, replay on
 * completion, download lookup and offline events all use it. Landscape makes the player fill the
 * screen, and back returns to portrait before leaving.
 */
package com.zalverio.ui.found.v;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalverio.com.api.data.response.global.MvsVideoInfo;
import zalverio.com.api.data.response.global.PlaySet;
import zalverio.com.api.data.response.account.VideoPlayUrl;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.zalverio.R;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadManager;
import com.zalverio.eventbusbean.OfflineEvent;
import zalverio.com.hbase.service.HBMediaService;
import zalverio.com.utilscollection.op.DimenUtils;
import com.zalverio.widget.ExpandListView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ObservableScrollView;
import zalverio.com.resource.widget.SuperVideoController;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频详情页
 */
public class VideoDetailActivity extends BaseDetailActivity implements ServiceConnection, SuperVideoController.OnControllerEventCallback {
    private LinearLayout mRootview;
    private RelativeLayout mRlActDetailPlayer;
    private EMVideoView mVvlActDetail;
    private LinearLayout mLlActDetailTop;
    private LinearLayout mLlActDetailBook;
    private LinearLayout mLlActDetailBottom;
    /**
     * Holds the result of bindService so onDestroy unbinds only when the bind succeeded.
     */
    private boolean mBindService;
    /**
     * The URL now loaded in the player, null until a source is found. Besides playback it is the
     * key for getDownLoadInfo and for matching OfflineEvent URLs, so every definition switch must
     * update it.
     */
    private String mCurrentVideoUrl;
    /**
     * Per-definition play entries searched by getVodVideoUrl(int). parseDefinitionUrls fills it
     * for stored URLs, and onGetVodVideoInfoSuccess replaces it with the fetched play sets.
     */
    private ArrayList<PlaySet> mVideoData=new ArrayList<>();
    private FullScreenListener fullScreenListener;
    /**
     * Created on first acquire and set back to null on release, so each onResume after an onPause
     * creates a fresh lock.
     */
    private PowerManager.WakeLock wakeLock;// 保持屏幕常亮

    @Override
    public int setDetailLayoutId() {
        return R.layout.act_video_detail;
    }

    @Override
    protected void bindViews() {
        mNbvActDetail = (NavigationBarView) findViewById(R.id.nbv_act_video_detail);
        mRootview = (LinearLayout) findViewById(R.id.rootview);
        mRlActDetailPlayer = (RelativeLayout) findViewById(R.id.rl_act_video_detail_player);
        mVvlActDetail = (EMVideoView) findViewById(R.id.vvl_act_video_detail);
        mSrlActDetail = (SwipyRefreshLayout) findViewById(R.id.srl_act_video_detail);
        mOsvActDetail = (ObservableScrollView) findViewById(R.id.osv_act_video_detail);
        mLlActDetailTop = (LinearLayout) findViewById(R.id.ll_act_video_detail_top);
        mTvActDetailTitle = (TextView) findViewById(R.id.tv_act_video_detail_title);
        mTvActDetailAuthor = (TextView) findViewById(R.id.tv_act_video_detail_author);
        mTvActDetailTime = (TextView) findViewById(R.id.tv_act_video_detail_time);
        mTvActDetailReadCount = (TextView) findViewById(R.id.tv_act_video_detail_read_count);
        mFlActDetailContent = (FrameLayout) findViewById(R.id.fl_act_video_detail_content);
        mWvActDetail = (WebView) findViewById(R.id.wv_act_video_detail);
        mTvActDetailContent = (TextView) findViewById(R.id.tv_act_video_detail_content);
        mIvActDetailFavorite = (ImageView) findViewById(R.id.iv_act_video_detail_favorite);
        mIvActDetailOffline = (ImageView) findViewById(R.id.iv_act_video_detail_offline);
        mIvActDetailShare = (ImageView) findViewById(R.id.iv_act_video_detail_share);
        mIvActDetailPraise = (ImageView) findViewById(R.id.iv_act_video_detail_praise);
        mTvActDetailPraise = (TextView) findViewById(R.id.tv_act_video_detail_praise);
        mLlActDetailBook = (LinearLayout) findViewById(R.id.ll_act_video_detail_book);
        mTvActDetailBookName = (TextView) findViewById(R.id.tv_act_video_detail_book_name);
        mLlActDetailBottom = (LinearLayout) findViewById(R.id.ll_act_video_detail_bottom);
        mTvActDetailRelatedArticles = (TextView) findViewById(R.id.tv_act_video_detail_related_articles);
        mElvActDetailRelatedArticles = (ExpandListView) findViewById(R.id.elv_act_video_detail_related_articles);
        mTvActDetailReadMore = (TextView) findViewById(R.id.tv_act_video_detail_read_more);
        mFlActDetailComment = (FrameLayout) findViewById(R.id.fl_act_video_detail_comment);
        mElvActDetailComments = (ExpandListView) findViewById(R.id.elv_act_video_detail_comments);
        mTvActDetailHaveNoComment = (TextView) findViewById(R.id.tv_act_video_detail_have_no_comment);
        mTvActDetailRelatedBooks = (TextView) findViewById(R.id.tv_act_video_detail_related_books);
    }

    @Override
    protected void initUniqueData() {
        // 绑定服务
        Intent intent = new Intent(this, HBMediaService.class);
        // BIND_AUTO_CREATE starts the service if needed; onServiceConnected then receives its
        // binder.
        mBindService = bindService(intent, this, Context.BIND_AUTO_CREATE);
        fullScreenListener = new FullScreenListener();
        // Cleared here and set to true only in initPlayerData when a play-set request is actually
        // sent.
        isNeedToGetVidInfo = false;
    }

    @Override
    protected String setReportPagerName() {
        return "content.videoDetail";
    }

    @Override
    protected void bindUniqueEvent() {
        mIvActDetailOffline.setOnClickListener(this::offline);

        mVvlActDetail.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                mVvlActDetail.reset();
                if (!TextUtils.isEmpty(mCurrentVideoUrl)) {
                    if (mCurrentVideoUrl.startsWith("content://")) {
                        mVvlActDetail.setVideoURI(Uri.parse(mCurrentVideoUrl));
                    } else {
                        mVvlActDetail.setVideoPath(mCurrentVideoUrl);
                    }
                }
            }
        });
    }

    @Override
    protected void initResourceData() {
        // 初始化获取视频相关信息
        initPlayerData();
        // 滚动到顶部
        mOsvActDetail.post(() -> mOsvActDetail.fullScroll(View.FOCUS_UP));
        // The controller is attached after initPlayerData has run, and its events come back
        // through the OnControllerEventCallback methods below.
        SuperVideoController controller = new SuperVideoController(this, false, true, false);
        controller.setListener(this);
        mVvlActDetail.setControls(controller);
    }

    @Override
    protected void initUniqueViews() {
        // 初始化播放器大小
        resetPlayerLayout(DimenUtils.getScreenWidth() * 9 / 16);
        // 初始化下载按钮
        resetOfflineIcon(mCurrentVideoUrl);
        // 滚动到顶部
        mOsvActDetail.post(() -> mOsvActDetail.fullScroll(View.FOCUS_UP));
    }

    @Override
    protected void releaseMediaResource() {

    }

    @Override
    protected void offline(View v) {
        super.offline(v);
        // Passes the content data, which forDownLoadMvs may have filled with mvs URLs built from
        // fetched play sets.
        presenter.doOffline(v, mContentData);
    }

    @Override
    protected void setMobPagerByContentType() {

    }

    @Override
    protected DownloadInfo getDownLoadInfo() {
        // Download records are looked up by URL, so the result follows whichever definition is
        // currently loaded.
        return DownloadManager.getInstance().getDownloadInfo(mCurrentVideoUrl);
    }

    /**
     * ==================== lifecycle like android ====================
     */

    @Override
    protected void onPause() {
        // The wake lock is released before pausing playback so the screen can turn off while the
        // activity is in the background.
        releaseWakeLock();
        mVvlActDetail.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder is cast to the service's own binder type and its release method is called as
        // soon as the connection is made.
        HBMediaService.HBMediaBinder mBinder = (HBMediaService.HBMediaBinder) iBinder;
        if (mBinder != null) {
            mBinder.release();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    private void releaseWakeLock() {
        // Only a lock that is still held is released and cleared.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void acquireWakeLock() {
        // Acquires only when no lock exists, so repeated onResume calls without an onPause in
        // between do not stack locks. The class's canonical name is the lock tag.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * ==================== Player ====================
     */

    /**
     * 播放器数据初始化
     */
    private void initPlayerData() {
        /**
         * 判断是否是老视频，老视频的数据都存储在 MvsVideoInfo 下
         */
        if (mContentData.getIs_mvs() == 1) {
            // Stored content keeps its URLs in MvsVideoInfo. Preference is F20, then F10, then
            // F30, and F0 last, taking the first non-empty one; with F20 empty and F10 set, F10 is
            // used. If the info is missing, mCurrentVideoUrl keeps its old value and nothing is
            // loaded.
            if (mContentData.getMvs_video_info() != null && mContentData.getMvs_video_info().getVideo_play_url() != null) {
                VideoPlayUrl video_play_url = mContentData.getMvs_video_info().getVideo_play_url();
                if (!TextUtils.isEmpty(video_play_url.getF20())) {
                    mCurrentVideoUrl = video_play_url.getF20();
                } else if (!TextUtils.isEmpty(video_play_url.getF10())) {
                    mCurrentVideoUrl = video_play_url.getF10();
                } else if (!TextUtils.isEmpty(video_play_url.getF30())) {
                    mCurrentVideoUrl = video_play_url.getF30();
                } else {
                    mCurrentVideoUrl = video_play_url.getF0();
                }
                // Also builds mVideoData from the same four URLs so definition switching works for
                // stored content.
                parseDefinitionUrls();
            }
            if (!TextUtils.isEmpty(mCurrentVideoUrl)) {
                // 控制设置
                if (mVvlActDetail.getVideoControls() != null) {//设置标题
                    ((SuperVideoController) mVvlActDetail.getVideoControls()).setTitle(mContentData.getTitle());
                }
                // 数据设置
                if (mCurrentVideoUrl.startsWith("content://")) {
                    mVvlActDetail.setVideoURI(Uri.parse(mCurrentVideoUrl));
                } else {
                    mVvlActDetail.setVideoPath(mCurrentVideoUrl);
                }
                // 下载按钮设置
                resetOfflineIcon(mCurrentVideoUrl);
            }
        } else {
            // Without a connection or a vid no request is made and only a toast is shown.
            // Otherwise the answer arrives asynchronously in onGetVodVideoInfoSuccess.
            if (!NetWorkUtils.isNetConnected() || TextUtils.isEmpty(mContentData.getVid())) {
                ToastUtils.shortToast(R.string.check_http_failure);
            } else {
                isNeedToGetVidInfo = true;
                presenter.getVodVideoInfo(mContentData.getVid());
            }
        }
    }

    /**
     * 获取视频成功，播放视频
     */
    @Override
    public void onGetVodVideoInfoSuccess(ArrayList<PlaySet> playSet) {
        // The previous list is cleared so only the fetched play sets are searched when switching
        // definition.
        mVideoData.clear();
        mVideoData.addAll(playSet);
        // The default pick uses a different order than initPlayerData: 20, then 30, then 10, then
        // 1.
        mCurrentVideoUrl = getVodVideoUrl(playSet);
        // 再次处理数据让其符合下载需要的 mvs 数据 bean
        forDownLoadMvs(playSet);
        if (!TextUtils.isEmpty(mCurrentVideoUrl)) {
            if (mCurrentVideoUrl.startsWith("content://")) {
                mVvlActDetail.setVideoURI(Uri.parse(mCurrentVideoUrl));
            } else {
                mVvlActDetail.setVideoPath(mCurrentVideoUrl);
            }
            // 设置下载按钮
            resetOfflineIcon(mCurrentVideoUrl);
        }
    }

    /**
     * 将最新的视频播放 url 转为 mvs 数据结构，方便下载
     *
     * @param playSet 最新视频地址
     */
    private void forDownLoadMvs(ArrayList<PlaySet> playSet) {
        // Runs only when the content has no MvsVideoInfo yet. Definitions 1, 10, 20 and 30 map to
        // F0, F10, F20 and F30, and other values are ignored. An empty play set leaves the content
        // unchanged.
        if (mContentData.getMvs_video_info() == null) {
            VideoPlayUrl videoPlayUrl = new VideoPlayUrl();
            for (int i = 0; i < playSet.size(); i++) {
                PlaySet item = playSet.get(i);
                switch (item.getDefinition()) {
                    case 1:
                        videoPlayUrl.setF0(item.getUrl());
                        break;
                    case 10:
                        videoPlayUrl.setF10(item.getUrl());
                        break;
                    case 20:
                        videoPlayUrl.setF20(item.getUrl());
                        break;
                    case 30:
                        videoPlayUrl.setF30(item.getUrl());
                        break;
                }
                // Each pass wraps the same VideoPlayUrl, so after the loop the content points to
                // one object holding every mapped URL.
                MvsVideoInfo mvsVideoInfo = new MvsVideoInfo();
                mvsVideoInfo.setVideo_play_url(videoPlayUrl);
                mContentData.setMvs_video_info(mvsVideoInfo);
            }
        }
    }

    /**
     * 为适应当前 mvs_video_info 数据结构而转化视频 url
     */
    private void parseDefinitionUrls() {
        // Adds four entries, with definitions 0, 10, 20 and 30, to whatever mVideoData already
        // holds. Empty URLs are added too; callers skip them with TextUtils.isEmpty.
        PlaySet item = new PlaySet();
        item.setDefinition(0);
        item.setUrl(mContentData.getMvs_video_info().getVideo_play_url().getF0());
        mVideoData.add(item);

        PlaySet item1 = new PlaySet();
        item1.setDefinition(10);
        item1.setUrl(mContentData.getMvs_video_info().getVideo_play_url().getF10());
        mVideoData.add(item1);

        PlaySet item2 = new PlaySet();
        item2.setDefinition(20);
        item2.setUrl(mContentData.getMvs_video_info().getVideo_play_url().getF20());
        mVideoData.add(item2);

        PlaySet item3 = new PlaySet();
        item3.setDefinition(30);
        item3.setUrl(mContentData.getMvs_video_info().getVideo_play_url().getF30());
        mVideoData.add(item3);
    }

    /**
     * 获取默认播放视频 url
     *
     * @return String
     */
    private String getVodVideoUrl(List<PlaySet> data) {
        // Returns null for a null list or when no entry has definition 1, 10, 20 or 30. If two
        // entries share a definition, the later one wins. For example, entries for 10 and 30 give
        // the 30 URL.
        String url = null;
        if (data != null) {
            PlaySet f1 = null;
            PlaySet f10 = null;
            PlaySet f20 = null;
            PlaySet f30 = null;
            for (int i = 0; i < data.size(); i++) {
                PlaySet item = data.get(i);
                switch (item.getDefinition()) {
                    case 1:
                        f1 = item;
                        break;
                    case 10:
                        f10 = item;
                        break;
                    case 20:
                        f20 = item;
                        break;
                    case 30:
                        f30 = item;
                        break;
                }
            }

            if (f20 != null) {
                url = f20.getUrl();
            } else if (f30 != null) {
                url = f30.getUrl();
            } else if (f10 != null) {
                url = f10.getUrl();
            } else if (f1 != null) {
                url = f1.getUrl();
            }
        }
        return url;
    }

    // 播放功能处理
    private String getVodVideoUrl(int definition) {
        String url = null;
        // Returns null when there is nothing to search.
        if (mVideoData == null || mVideoData.isEmpty()) return null;
        // For -100 the definition is chosen from the network type: mobile gives 10 and Wi-Fi gives
        // 30. A network type of -100 shows a toast and returns null. Any other type leaves -100 in
        // place, which then matches only an entry with that definition.
        if (definition == -100) {
            if (NetWorkUtils.getNetworkType() == -100) {
                ToastUtils.shortToast(R.string.check_http_failure);
                return null;
            }
            if (NetWorkUtils.getNetworkType() == ConnectivityManager.TYPE_MOBILE) {
                definition = 10;
            } else if (NetWorkUtils.getNetworkType() == ConnectivityManager.TYPE_WIFI) {
                definition = 30;
            }
        }
        // Returns the first entry whose definition matches, even if its URL is empty.
        for (int i = 0; i < mVideoData.size(); i++) {
            PlaySet item = mVideoData.get(i);
            if (item.getDefinition() == definition) {
                return item.getUrl();
            }
        }
        return url;
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only returns to portrait; the activity finishes on the next back
        // press in portrait.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            onBackClick();
        } else {
            if (mVvlActDetail != null) {
                // Resets the player before finishing so playback stops at once. The null check
                // covers the field cleared in onDestroy.
                mVvlActDetail.reset();
            }
            super.onBackPressed();
        }
    }

    /**
     * ========================================== SuperVideoController 播放器控件与本页面的交互 ==========================================
     */


    @Override
    public void onPaused() {

    }

    /**
     * 返回竖屏状态
     */
    @Override
    public void onBackClick() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void shouldBuyDialogShow() {

    }


    /**
     * 点击一项播放列表
     */
    @Override
    public void onListItemClick(int index) {

    }

    /**
     * 点击全屏
     */
    @Override
    public void onToFullScreen() {
        // Only requests landscape; the layout changes happen when onConfigurationChanged receives
        // the new orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 点击流畅，高清，超清时切换
     */
    @Override
    public void onDefinitionItemClick(int index) {
        // The player is reset before the switch, so an index other than 1 to 3, or a definition
        // with no URL, leaves it empty while mCurrentVideoUrl keeps the old value. Index 1 maps to
        // definition 10, 2 to 20 and 3 to 30.
        mVvlActDetail.reset();
        switch (index) {
            case 1://流畅
                String url = getVodVideoUrl(10);
                if (!TextUtils.isEmpty(url)) {
                    mCurrentVideoUrl = url;
                    mVvlActDetail.setVideoURI(Uri.parse(url));
                }
                break;
            case 2://高清
                String url2 = getVodVideoUrl(20);
                if (!TextUtils.isEmpty(url2)) {
                    mCurrentVideoUrl = url2;
                    mVvlActDetail.setVideoURI(Uri.parse(url2));
                }
                break;
            case 3://超清
                String url3 = getVodVideoUrl(30);
                if (!TextUtils.isEmpty(url3)) {
                    mCurrentVideoUrl = url3;
                    mVvlActDetail.setVideoURI(Uri.parse(url3));
                }
                break;
        }
        // Refreshes the download icon because download records are keyed by the now current URL.
        resetOfflineIcon(mCurrentVideoUrl);

    }

    /**
     * 处理旋转屏幕
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait restores the navigation bar and the 16:9 player height and takes the
                // controller out of full screen; landscape does the reverse and lets the player
                // fill its parent.
                if (mVvlActDetail.getVideoControls() != null && mVvlActDetail.getVideoControls() instanceof SuperVideoController) {
                    ((SuperVideoController) (mVvlActDetail.getVideoControls())).setFullScreen(false);
                }
                mNbvActDetail.setVisibility(View.VISIBLE);
                // 改变播放器大小
                resetPlayerLayout(DimenUtils.getScreenWidth() * 9 / 16);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mVvlActDetail.getVideoControls() != null && mVvlActDetail.getVideoControls() instanceof SuperVideoController) {
                    ((SuperVideoController) (mVvlActDetail.getVideoControls())).setFullScreen(true);
                }
                mNbvActDetail.setVisibility(View.GONE);
                // 改变播放器大小
                resetPlayerLayout(ViewGroup.LayoutParams.MATCH_PARENT);
                break;
        }
    }

    /**
     * 改变播放窗口
     */
    private void resetPlayerLayout(int height) {
        // Changes only the height and keeps the width the layout gave the player container.
        ViewGroup.LayoutParams lp = mRlActDetailPlayer.getLayoutParams();
        lp.height = height;
        mRlActDetailPlayer.setLayoutParams(lp);
    }

    private void setUiFlags(boolean fullscreen) {
        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            // The visibility listener is registered again on every call, replacing any earlier
            // one.
            decorView.setSystemUiVisibility(fullscreen ? getFullscreenUiFlags() : View.SYSTEM_UI_FLAG_VISIBLE);
            decorView.setOnSystemUiVisibilityChangeListener(fullScreenListener);
        }
    }

    private int getFullscreenUiFlags() {
        // Hides the status and navigation bars, lays content out behind them at a stable size, and
        // dims what stays visible.
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    }


    //全屏监听
    private class FullScreenListener implements View.OnSystemUiVisibilityChangeListener {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            // When the system clears the full-screen flag, for example because the bars were shown
            // again, the player controls are shown with them.
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                mVvlActDetail.showControls();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds only if the earlier bindService call succeeded.
        if (mBindService) {
            unbindService(this);
        }
        //activity销毁时释放资源
        if (mVvlActDetail != null) {
            // Detaches the controller before releasing the player, and then clears the field so
            // the null checks elsewhere skip it.
            mVvlActDetail.setControls(null);
            mVvlActDetail.release();
            mVvlActDetail = null;
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void offlineEventObserve(OfflineEvent event) {
        // Acts only on type 200 events whose URL equals the one now loaded. It re-enables the
        // offline icon in the unselected state and does the same for the share window when that
        // window exists.
        if (event.getType() == 200 && event.getUrl().equals(mCurrentVideoUrl)) {
            mIvActDetailOffline.setEnabled(true);
            mIvActDetailOffline.setSelected(false);
            if (mShareMoreWindow != null) {
                mShareMoreWindow.resetOfflineIcon(false);
            }
        }
    }
}
