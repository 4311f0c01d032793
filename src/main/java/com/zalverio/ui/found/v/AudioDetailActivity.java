/*
 * The audio detail screen. It fills in BaseDetailActivity's steps with its own layout, report page
 * name and view references, and adds an AudioPlayer that is controlled by a single play button.
 * initUniqueViews creates the player once from the content's radio URL and duration. The button
 * then moves the player through its states, and releaseMediaResource frees it. Offline downloads
 * use the same radio URL as their key, both when looking up DownloadInfo and when matching an
 * incoming OfflineEvent.
 */
package com.zalverio.ui.found.v;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadManager;
import com.zalverio.eventbusbean.OfflineEvent;
import com.zalverio.mine.widget.AudioPlayer;
import com.zalverio.widget.ExpandListView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ObservableScrollView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioDetailActivity extends BaseDetailActivity {

    private FrameLayout mFlActDetailAudio;
    private ImageButton mIvActDetailAudio;
    private SeekBar mSbActDetail;
    private TextView mTvActDetailDuration;
    private AudioPlayer mPlayer;

    @Override
    public int setDetailLayoutId() {
        return R.layout.act_audio_detail;
    }

    @Override
    protected String setReportPagerName() {
        return "content.audioDetail";
    }

    @Override
    protected void bindViews() {
        // Most of these assign fields declared in BaseDetailActivity. findViewById returns null
        // for any id that is not in act_audio_detail, so the base class would then hold null
        // views.
        mNbvActDetail = (NavigationBarView) findViewById(R.id.nbv_act_audio_detail);
        mSrlActDetail = (SwipyRefreshLayout) findViewById(R.id.srl_act_audio_detail);
        mOsvActDetail = (ObservableScrollView) findViewById(R.id.osv_act_audio_detail);
        mTvActDetailTitle = (TextView) findViewById(R.id.tv_act_audio_detail_title);
        mTvActDetailAuthor = (TextView) findViewById(R.id.tv_act_audio_detail_author);
        mTvActDetailTime = (TextView) findViewById(R.id.tv_act_audio_detail_time);
        mTvActDetailReadCount = (TextView) findViewById(R.id.tv_act_audio_detail_read_count);
        mFlActDetailAudio = (FrameLayout) findViewById(R.id.fl_act_audio_detail_audio);
        mIvActDetailAudio = (ImageButton) findViewById(R.id.iv_act_audio_detail_audio);
        mSbActDetail = (SeekBar) findViewById(R.id.sb_act_audio_detail);
        mTvActDetailDuration = (TextView) findViewById(R.id.tv_act_audio_detail_duration);
        mFlActDetailContent = (FrameLayout) findViewById(R.id.fl_act_audio_detail_content);
        mWvActDetail = (WebView) findViewById(R.id.wv_act_audio_detail);
        mTvActDetailContent = (TextView) findViewById(R.id.tv_act_audio_detail_content);
        mIvActDetailFavorite = (ImageView) findViewById(R.id.iv_act_audio_detail_favorite);
        mIvActDetailOffline = (ImageView) findViewById(R.id.iv_act_audio_detail_offline);
        mIvActDetailShare = (ImageView) findViewById(R.id.iv_act_audio_detail_share);
        mIvActDetailPraise = (ImageView) findViewById(R.id.iv_act_audio_detail_praise);
        mTvActDetailPraise = (TextView) findViewById(R.id.tv_act_audio_detail_praise);
        mTvActDetailRelatedBooks = (TextView) findViewById(R.id.tv_act_audio_detail_related_books);
        mTvActDetailBookName = (TextView) findViewById(R.id.tv_act_audio_detail_book_name);
        mTvActDetailRelatedArticles = (TextView) findViewById(R.id.tv_act_audio_detail_related_articles);
        mElvActDetailRelatedArticles = (ExpandListView) findViewById(R.id.elv_act_audio_detail_related_articles);
        mTvActDetailReadMore = (TextView) findViewById(R.id.tv_act_audio_detail_read_more);
        mFlActDetailComment = (FrameLayout) findViewById(R.id.fl_act_audio_detail_comment);
        mElvActDetailComments = (ExpandListView) findViewById(R.id.elv_act_audio_detail_comments);
        mTvActDetailHaveNoComment = (TextView) findViewById(R.id.tv_act_audio_detail_have_no_comment);
    }

    @Override
    protected void initUniqueData() {
        isNeedToGetVidInfo = false;
    }

    @Override
    protected void bindUniqueEvent() {
        mIvActDetailOffline.setOnClickListener(v -> offline(v));

        mIvActDetailAudio.setOnClickListener(v -> {
            // Disabling the button for 1500 ms ignores repeated taps while the player changes
            // state. The delayed post turns the button back on.
            mIvActDetailAudio.setEnabled(false);
            mIvActDetailAudio.postDelayed(() -> mIvActDetailAudio.setEnabled(true), 1500);
            // A tap made before initUniqueViews has created the player, or after
            // releaseMediaResource, only disables the button for 1.5 s.
            if (mPlayer != null) {
                switch (mPlayer.getCurrentStatus()) {
                    case IDLE:
                        // IDLE and STOPPED both prepare again.
                        mPlayer.prepare(true, true);
                        break;
                    // A tap while the player is still preparing only shows a loading toast.
                    case PREPARING:
                        ToastUtils.shortToast(R.string.is_loading);
                        break;
                    case PREPARED:
                    // PREPARED, COMPLETED and PAUSED all call play, while STARTED pauses, so
                    // repeated taps toggle playback.
                    case COMPLETED:
                    case PAUSED:
                        mPlayer.play(false);
                        break;
                    case STARTED:
                        mPlayer.pause();
                        break;
                    case STOPPED:
                        mPlayer.prepare(true, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initResourceData() {

    }

    @Override
    protected void initUniqueViews() {
        // This text view is also handed to the player below, together with the seek bar and the
        // button.
        mTvActDetailDuration.setText(mContentData.getRadio_duration());
        // The guard makes a repeat call keep the existing player instead of building a second one
        // for the same URL.
        if (mPlayer == null) {
            mPlayer = new AudioPlayer(mSbActDetail, mTvActDetailDuration, mIvActDetailAudio, true, false, null, null, mContentData.getRadio_url());
        }
        // The offline icon is looked up by the radio URL, the same key getDownLoadInfo uses.
        resetOfflineIcon(mContentData.getRadio_url());
    }

    @Override
    protected void releaseMediaResource() {
        // Nulling the field after release makes later button taps do nothing and lets
        // initUniqueViews build a fresh player.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void offline(View v) {
        // The base handling runs first, then the presenter starts the offline work for this
        // content.
        super.offline(v);
        presenter.doOffline(v, mContentData);
    }

    @Override
    protected void setMobPagerByContentType() {

    }

    @Override
    protected DownloadInfo getDownLoadInfo() {
        // Download records are keyed by the content's radio URL.
        return DownloadManager.getInstance().getDownloadInfo(mContentData.getRadio_url());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void offlineEventObserve(OfflineEvent event) {
        // Only events of type 200 whose URL equals this screen's radio URL reset the offline icon
        // to enabled and unselected. Events for other URLs are ignored.
        if (event.getType() == 200 && event.getUrl().equals(mContentData.getRadio_url())) {
            mIvActDetailOffline.setEnabled(true);
            mIvActDetailOffline.setSelected(false);
            // The share popup is updated only if it has already been created.
            if (mShareMoreWindow != null)
                mShareMoreWindow.resetOfflineIcon(false);
        }
    }
}
