/*
 * Lists the download records kept by the download manager and acts on them. A tap starts a pending
 * download, plays a finished video in PlayVideoActivity, or plays finished audio in the inline
 * controller, decrypting the file first when it is flagged as encrypted. The right navigation
 * button switches to an edit mode, in which taps build a delete selection and the bottom bar
 * offers select-all and delete. Progress events from EventBus update rows while the screen is
 * shown. At most one AudioPlayer exists at a time, and it is released before it is replaced, when
 * leaving, and on destroy.
 */
package com.zalverio.ui.mine.mvp.view;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.module.adapter.recyclerview.MultiItemTypeAdapter;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.common.cacheUtils.CacheAudioAndVideoUtils;
import com.zalverio.common.cacheUtils.ConstantCache;
import com.zalverio.download.DownloadInfo;
import com.zalverio.download.DownloadManager;
import com.zalverio.download.DownloadService;
import com.zalverio.eventbusbean.DownloadProgressEvent;
import com.zalverio.listener.SimpleSubscriber;
import com.zalverio.ui.mine.adapter.OfflineAdapter;
import com.zalverio.ui.video.PlayVideoActivity;
import com.zalverio.widget.AudioPlayer;
import com.zalverio.widget.NavigationBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OfflineActivity extends BaseActivity implements MultiItemTypeAdapter.OnItemClickListener {
    @BindView(R.id.nbv_act_offline_res)
    NavigationBarView nbv;
    @BindView(R.id.tv_act_offline_title)
    TextView tv_title;
    @BindView(R.id.tv_act_offline_duration)
    TextView tv_duration;
    @BindView(R.id.tv_act_offline_select_all)
    TextView tv_select_all;
    @BindView(R.id.tv_act_offline_delete)
    TextView tv_delete;
    @BindView(R.id.tv_act_offline_have_no_data)
    TextView tv_have_no_data;
    @BindView(R.id.iv_act_offline_play_pause)
    ImageView iv_play_pause;
    @BindView(R.id.sb_act_offline)
    SeekBar sb;
    @BindView(R.id.lv_act_offline)
    RecyclerView lv;
    @BindView(R.id.ll_act_offline_data)
    LinearLayout ll_data;
    @BindView(R.id.ll_act_offline_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.fl_act_offline_controller)
    FrameLayout fl_controller;

    /**
     * Built in initView from the list and the edit flag, and rebuilt whenever initView runs again
     * after a deletion.
     */
    private OfflineAdapter mAdapter;
    /**
     * Taken directly from the download manager, so positions here match the positions passed to
     * startDownload and carried by progress events.
     */
    private List<DownloadInfo> mDownloadInfoList;
    /**
     * Null whenever no audio is loaded; every path that replaces or drops it calls reset and
     * release first.
     */
    private AudioPlayer mPlayer;
    /**
     * Edit mode flag; it decides whether a tap plays or downloads an item, or toggles it in the
     * delete selection.
     */
    private boolean canEdit;
    /**
     * Current delete selection, always a subset of mDownloadInfoList, so equal sizes mean
     * everything is selected.
     */
    private List<DownloadInfo> mDeleteInfoList = new ArrayList<>();
    /**
     * Kept as a field so either dialog listener can dismiss it; it is set back to null after
     * dismissal.
     */
    Dialog mDeleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_offline);
        EventBus.getDefault().register(this);
    }

    @Override
    protected String setMobClickPagerName() {
        return "user.offline";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This shared static flag is true only between onResume and onStop of this screen.
        ConstantCache.isSendDownloadProgressEvent = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        ConstantCache.isSendDownloadProgressEvent = false;
    }

    @Override
    protected void onDestroy() {
        // The player is released and events are unregistered before clearDecryptionFile runs, the
        // counterpart of the decryption calls made on item taps.
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        EventBus.getDefault().unregister(this);
        CacheAudioAndVideoUtils.clearDecryptionFile();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(DownloadProgressEvent event) {
        mDownloadInfoList.get(event.pos).setProgress(event.progress);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        // Also called again after a deletion to reload the list from the manager and rebuild the
        // adapter.
        mDownloadInfoList = DownloadService.getDownloadManager().getDownloadData();
        mAdapter = new OfflineAdapter(this, mDownloadInfoList, canEdit);
        lv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // A null or empty list shows the empty message and hides the right navigation button, so
        // edit mode can't be entered with nothing to edit.
        if ((mDownloadInfoList != null) && mDownloadInfoList.size() > 0) {
            tv_have_no_data.setVisibility(View.GONE);
            ll_data.setVisibility(View.VISIBLE);
            nbv.setRightVisibility(View.VISIBLE);
        } else {
            tv_have_no_data.setVisibility(View.VISIBLE);
            ll_data.setVisibility(View.GONE);
            nbv.setRightVisibility(View.GONE);
        }
        // The bottom bar and the audio controller always start hidden, including after a reload.
        ll_bottom.setVisibility(View.GONE);
        fl_controller.setVisibility(View.GONE);
    }

    @Override
    public void bindEvent() {
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Releases any audio before finishing, so playback does not outlive the screen.
                if (mPlayer != null) {
                    mPlayer.reset();
                    mPlayer.release();
                    mPlayer = null;
                }
                OfflineActivity.this.finish();
            }
        });
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideDelete();
            }
        });
    }

    /**
     * Entering edit mode only resets the player, but leaving it clears the selection list; in both
     * cases the controller is hidden and the adapter is redrawn with the new flag.
     */
    private void showHideDelete() {
        canEdit = !canEdit;
        if (!canEdit) {
            ll_bottom.setVisibility(View.GONE);
            mDeleteInfoList.clear();
        } else {
            if (mPlayer != null) {
                mPlayer.reset();
            }
            ll_bottom.setVisibility(View.VISIBLE);
        }
        fl_controller.setVisibility(View.GONE);
        if (mAdapter != null) {
            mAdapter.setCanEdit(canEdit);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void goPlayVideo(DownloadInfo mDownloadInfo, String video_path) {
        // The audio player is released before the video screen opens, so the two never play at
        // once.
        fl_controller.setVisibility(View.GONE);
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        Intent intent = new Intent(this, PlayVideoActivity.class);
        intent.putExtra("it_current_path", video_path);
        intent.putExtra("it_should_auto_play", true);
        // An empty title falls back to a string resource.
        if (!TextUtils.isEmpty(mDownloadInfo.getTitle())) {
            intent.putExtra("it_title", mDownloadInfo.getTitle());
        } else {
            intent.putExtra("it_title", getString(R.string.have_no_video_title));
        }
        startActivityForResult(intent, 1024);
    }

    private void goPlayAudio(DownloadInfo mDownloadInfo, String audio_path) {
        fl_controller.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mDownloadInfo.getTitle())) {
            tv_title.setText(mDownloadInfo.getTitle());
        } else {
            tv_title.setText(R.string.have_no_audio_title);
        }
        // Any earlier audio is released before the new player is built, keeping a single player.
        if (mPlayer != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        mPlayer = new AudioPlayer(sb, tv_duration, iv_play_pause, true, true, null, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                // The null check is needed because the binding's unbind sets fl_controller to
                // null, and completion can fire after that.
                if (fl_controller != null) {
                    fl_controller.setVisibility(View.GONE);
                }
            }
        }, audio_path);
        // The controller is shown, the title is set and the completion callback hides the
        // controller once playback ends.
        mPlayer.prepare(true, true);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
        // Out-of-range positions are ignored.
        if ((position < 0) || (mDownloadInfoList.size() <= position) || (position < 0)) {
            return;
        }
        final DownloadInfo mDownloadInfo = mDownloadInfoList.get(position);
        if (!canEdit) {
            // states: 0 = not started, 2 = downloading, 4 = finished
            switch (mDownloadInfo.getState()) {
                case 0:
                    DownloadManager.getInstance().startDownload(position);
                    ToastUtils.shortToast(R.string.offline_start);
                    break;
                case 2:
                    ToastUtils.shortToast(R.string.is_downloading);
                    break;
                case 4:
                    // content types: 2 = video, 3 = audio
                    if (mDownloadInfo.getContentType() == 2) {
                        if (!mDownloadInfo.isEncryption()) {
                            goPlayVideo(mDownloadInfo, mDownloadInfo.getFileSavePath());
                        } else {
                            // The loading dialog stays up until the decryption subscriber delivers
                            // a path, or null on failure, which is reported with a toast.
                            showLoadingDialog("");
                            CacheAudioAndVideoUtils.decryption(mDownloadInfo.getFileSavePath(), new SimpleSubscriber<String>() {
                                @Override
                                public void onNext(String video_path) {
                                    if (video_path == null) {
                                        OfflineActivity.this.hideLoadingDialog();
                                        ToastUtils.showShort("解密失败！");
                                    } else {
                                        OfflineActivity.this.hideLoadingDialog();
                                        goPlayVideo(mDownloadInfo, video_path);
                                    }
                                }
                            });
                        }
                    } else if (mDownloadInfo.getContentType() == 3) {
                        if (!mDownloadInfo.isEncryption()) {
                            goPlayAudio(mDownloadInfo, mDownloadInfo.getFileSavePath());
                        } else {
                            showLoadingDialog("");
                            CacheAudioAndVideoUtils.decryption(mDownloadInfo.getFileSavePath(), new SimpleSubscriber<String>() {
                                @Override
                                public void onNext(String audio_path) {
                                    if (audio_path == null) {
                                        OfflineActivity.this.hideLoadingDialog();
                                        ToastUtils.showShort("解密失败！");
                                    } else {
                                        OfflineActivity.this.hideLoadingDialog();
                                        goPlayAudio(mDownloadInfo, audio_path);
                                    }
                                }
                            });
                        }
                    }
                    break;
            }
        } else {
            // Membership is tested with contains, so a second tap on a selected item removes it.
            // For example, with 3 items and 2 selected, tapping the third makes the size 3 of 3,
            // so the label switches to select_none and the delete label reads the base text
            // followed by "(3)".
            if (mDeleteInfoList.contains(mDownloadInfo)) {
                mDownloadInfo.setSelected(false);
                mDeleteInfoList.remove(mDownloadInfo);
                // The delete view is disabled and loses its count once nothing is selected.
                if (mDeleteInfoList.isEmpty()) {
                    tv_delete.setEnabled(false);
                    tv_delete.setText("删除");
                } else {
                    tv_delete.setEnabled(true);
                    tv_delete.setText("删除(" + mDeleteInfoList.size() + ")");
                }
                tv_select_all.setText(R.string.select_all);
            } else {
                mDownloadInfo.setSelected(true);
                mDeleteInfoList.add(mDownloadInfo);
                if (mDeleteInfoList.size() == mDownloadInfoList.size()) {
                    tv_select_all.setText(R.string.select_none);
                } else {
                    tv_select_all.setText(R.string.select_all);
                }
                tv_delete.setEnabled(true);
                tv_delete.setText("删除(" + mDeleteInfoList.size() + ")");
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns false, so long presses are not consumed.
     */
    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @OnClick(R.id.tv_act_offline_select_all)
    void onSelectAllClick(View v) {
        // Acts as a toggle: if everything is selected, everything is cleared; otherwise the list
        // is cleared and refilled with all items. Clearing first avoids duplicates; for example,
        // with 1 of 3 selected, the result is 3 entries and not 4.
        if (mDeleteInfoList.size() == mDownloadInfoList.size()) {
            mDeleteInfoList.clear();
            setIsSelectAll(false);
            tv_select_all.setText(R.string.select_all);
            tv_delete.setEnabled(false);
            tv_delete.setText("删除");
        } else {
            mDeleteInfoList.clear();
            for (int i = 0; i < mDownloadInfoList.size(); i++) {
                mDeleteInfoList.add(mDownloadInfoList.get(i));
            }
            setIsSelectAll(true);
            tv_select_all.setText(R.string.select_none);
            tv_delete.setEnabled(true);
            tv_delete.setText("删除(" + mDeleteInfoList.size() + ")");
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the selected flag on every row to match the delete list, so the adapter shows the right
     * state.
     */
    private void setIsSelectAll(boolean isSelectAll) {
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            mDownloadInfoList.get(i).setSelected(isSelectAll);
        }
    }

    @OnClick(R.id.tv_act_offline_delete)
    void onDeleteClick(View v) {
        deleteTask();
    }

    @Override
    public void onClick(View view) {
    }

    private void deleteTask() {
        // The first listener performs the deletion and the second only dismisses the dialog.
        mDeleteDialog = getConfirmDialog(this, getString(R.string.dialog_delete), getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mDeleteInfoList != null) && !mDeleteInfoList.isEmpty()) {
                    DownloadInfo item;
                    for (int i = 0; i < mDeleteInfoList.size(); i++) {
                        item = mDeleteInfoList.get(i);
                        // Each item is removed from the manager, and then its file is deleted from
                        // external storage.
                        DownloadService.getDownloadManager().removeDownload(item);
                        // file name: part after the last '/' and before any '?'
                        int index = item.getFileSavePath().indexOf("?");
                        // For example, the path "/x/y/clip.mp4?t=1" gives the file name
                        // "clip.mp4", and a path without '?' keeps everything after the last '/'.
                        String fileName = item.getFileSavePath().substring(item.getFileSavePath().lastIndexOf("/") + 1, (index < 0) ? item.getFileSavePath().length() : index);
                        // Content type 2 uses the video folder; every other type uses the audio
                        // folder.
                        if (item.getContentType() == 2) {
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_video/" + fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/encryption_audio/" + fileName);
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                    // The player is released in case it was playing a deleted file.
                    if (mPlayer != null) {
                        mPlayer.reset();
                        mPlayer.release();
                        mPlayer = null;
                    }
                    fl_controller.setVisibility(View.GONE);
                }
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                    mDeleteDialog = null;
                }
                // initView reloads the shortened list while canEdit is still true, and
                // showHideDelete then flips canEdit to false, hides the bottom bar and clears the
                // selection.
                initView();
                showHideDelete();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                    mDeleteDialog = null;
                }
            }
        });
        mDeleteDialog.show();
    }
}
