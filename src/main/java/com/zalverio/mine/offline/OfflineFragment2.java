/*
 * Lists downloaded audio or video items for one media type, chosen by the "down_type" argument,
 * and lets the user start, pause, play or delete them. initView builds the adapter over
 * mDownloadInfoList, asks the presenter for stored data and then, after 300 ms, shows the refresh
 * header; pull-to-refresh asks the presenter for the offline list. Results come back through
 * getOfflinelistSuccess/Fail, which fill the shared list in place and update the host
 * OfflineActivity. Item taps either act on the download or, in edit mode toggled by
 * showHideDelete, collect items into mDeleteInfoList. Deletions remove the download task and list
 * entry first, then send the offline ids to the presenter, whose success callback updates the
 * empty overlay.
 */
package com.zalverio.mine.offline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zalverio.mine.R;
import com.zalverio.mine.offline.adapter.OfflineAdapter2;
import com.zalverio.mine.offline.contract.OfflineContract;
import com.zalverio.mine.offline.presenter.OfflinePresenterImpl;
import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.baseui.base.OverLayoutFragment;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.download.helper.DownLoadNetWorkListener;
import zalverio.com.download.helper.OfflineHelper;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadManager;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.download.utils.NewEncryptionUtils;
import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.listener.SimpleSubscriber;
import zalverio.com.resource.ui.AudioResourceActivity;
import zalverio.com.resource.ui.PlayVideoActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineFragment2 extends OverLayoutFragment<OfflineContract.Presenter> implements OfflineContract.View {

    /**
     * type is compared against these with equals; a value matching neither gets the video empty
     * view and dialog wording, but a finished item then opens no player.
     */
    public static String AUDIO_TYPE = "audio_type";
    public static String VIDEO_TYPE = "video_type";

    LRecyclerView mLRecyclerView;
    LinearLayout ll_bottom;
    TextView tv_select_all;
    TextView tv_delete;

    private DownloadManager downloadManager;
    private OfflineAdapter2 mAdapter;

    /**
     * Items marked for batch deletion, filled only in edit mode and cleared when edit mode ends;
     * contains and remove here rely on DownloadInfo equality with entries of mDownloadInfoList.
     */
    private ArrayList<DownloadInfo> mDeleteInfoList = new ArrayList<>();
    private boolean canEdit = false;
    /**
     * Exposed through isEnabledRightButton(); cleared when the list loads empty, loading fails or
     * a deletion empties the list, and never set back to true in this class.
     */
    private boolean isEnabledRightButton = true;
    AlertDialog mDeleteDialog;
    private String type;
    /**
     * Cleared and refilled in place rather than reassigned, so the list object handed to
     * OfflineAdapter2 in initView stays the same one this class edits.
     */
    private List<DownloadInfo> mDownloadInfoList = new ArrayList<>();

    /**
     * The type is stored under "down_type" because initView reads it back from the arguments under
     * that key.
     */
    public static OfflineFragment2 newInstance(String downType) {
        Bundle args = new Bundle();
        args.putString("down_type", downType);
        OfflineFragment2 fragment = new OfflineFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frg_offline;
    }

    @Override
    public OfflineContract.Presenter onSetPresent() {
        return new OfflinePresenterImpl(this);
    }

    @Override
    public void initView() {
        super.initView();
        mLRecyclerView = (LRecyclerView) mContentView.findViewById(R.id.lv_act_offline);
        ll_bottom = (LinearLayout) mContentView.findViewById(R.id.ll_act_offline_bottom);
        tv_select_all = (TextView) mContentView.findViewById(R.id.tv_act_offline_select_all);
        tv_delete = (TextView) mContentView.findViewById(R.id.tv_act_offline_delete);
        downloadManager = DownloadService.getDownloadManager();
        // This value decides the empty-view text, the delete dialog wording and which player a
        // finished item opens.
        type = getArguments().getString("down_type");

        if (type.equals(AUDIO_TYPE)) {
            setEmptyView(R.mipmap.empty_offline_audio, "还没有缓存的音频");
        } else {
            setEmptyView(R.mipmap.empty_offline_video, "还没有缓存的视频");
        }
        // canEdit is still false here, so the adapter starts in normal (non-edit) mode.
        mAdapter = new OfflineAdapter2(getActivity(), mDownloadInfoList, type, canEdit);
        // onDel opens the single-item delete dialog; onItemClick is routed by the current edit
        // mode, so the same tap either toggles selection or acts on the download.
        mAdapter.setOnDelListener(new OfflineAdapter2.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                onMenuItemClick(pos);
            }

            @Override
            public void onItemClick(int pos) {
                if (!canEdit) {
                    notCanEditOnItemClick(pos);
                } else {
                    canEditOnItemClick(pos);
                }
            }
        });

        LRecyclerViewAdapter adapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(adapter);
        mLRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mLRecyclerView.setRefreshProgressStyle(23);
        mLRecyclerView.setArrowImageView(R.drawable.recycler_arrow);
        mLRecyclerView.setArrowTextVisible(false);
        // Stored records are requested first; the delayed runnable then shows the refresh header
        // after 300 ms and re-checks the view field when it runs.
        presenter.setDBData(type);
        mLRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLRecyclerView!=null){
                    mLRecyclerView.setRefreshing(true);
                }
            }
        }, 300);
    }

    @Override
    public void bindEvent() {
        // The refresh result arrives in getOfflinelistSuccess or getOfflinelistFail, both of which
        // call refreshComplete to end the header.
        mLRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getOfflinelist(type);
            }
        });
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
        tv_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectAllClick();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Stops the refresh header animation whenever the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mLRecyclerView!=null){
            mLRecyclerView.stopRefreshHeadAnim();
        }
    }

    /**
     * Toggles edit mode; leaving it clears the pending deletion list, entering it resets the
     * delete label to plain "删除" without a count, and the adapter is told the new mode before
     * redrawing.
     */
    public void showHideDelete() {
        canEdit = !canEdit;

        if (!canEdit) {
            ll_bottom.setVisibility(View.GONE);
            mDeleteInfoList.clear();
        } else {
            if (ll_bottom!=null){
                ll_bottom.setVisibility(View.VISIBLE);
            }
            if (tv_delete!=null){
                tv_delete.setText("删除");
            }
        }
        mAdapter.setCanEdit(canEdit);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles one item's selection and keeps both buttons in step. Example with 3 items: selecting
     * two gives "删除(2)" with the label still select_all; selecting the third makes 3 == 3, so the
     * label becomes select_none; deselecting one reverts it, and deselecting the last disables
     * delete.
     */
    private void canEditOnItemClick(int position) {
        DownloadInfo downloadInfo = mAdapter.getAllTask().get(position);
        if (mDeleteInfoList.contains(downloadInfo)) {//要删除的任务里已经有这个任务则删除
            downloadInfo.setSelected(false);
            mDeleteInfoList.remove(downloadInfo);
            if (mDeleteInfoList.isEmpty()) {
                tv_delete.setEnabled(false);
                tv_delete.setText("删除");
            } else {
                tv_delete.setEnabled(true);
                tv_delete.setText("删除(" + mDeleteInfoList.size() + ")");
            }
            tv_select_all.setText(R.string.select_all);
        } else {
            downloadInfo.setSelected(true);
            mDeleteInfoList.add(downloadInfo);
            if (mDeleteInfoList.size() == mDownloadInfoList.size()) {
                tv_select_all.setText(R.string.select_none);
            } else {
                tv_select_all.setText(R.string.select_all);
            }
            tv_delete.setEnabled(true);
            tv_delete.setText("删除(" + mDeleteInfoList.size() + ")");
        }
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Acts by download state: NONE and PAUSE re-add the task with the first addTask2 flag false,
     * ERROR re-adds it with that flag true, both inside a listener handed to
     * OfflineHelper.checkNetToDownload; FINISH opens the player for the type and DOWNLOADING
     * pauses the task. Any other state does nothing.
     */
    private void notCanEditOnItemClick(int position) {
        final DownloadInfo downloadInfo = mAdapter.getAllTask().get(position);
        int status = downloadInfo.getState();
        switch (status) {
            case DownloadManager.NONE:
            case DownloadManager.PAUSE:
                new OfflineHelper().checkNetToDownload(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadManager.addTask2(downloadInfo, downloadInfo.getListener(), false, false, false);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case DownloadManager.FINISH:
                if (type.equals(AUDIO_TYPE)) {
                    turnToAudio(downloadInfo);
                } else if (type.equals(VIDEO_TYPE)) {
                    turnToVideo(downloadInfo);
                }
                break;
            case DownloadManager.ERROR:
                new OfflineHelper().checkNetToDownload(mContext, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        downloadManager.addTask2(downloadInfo, downloadInfo.getListener(), true, false, false);
                        mAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case DownloadManager.DOWNLOADING:
                downloadManager.pauseTask(downloadInfo.getTaskKey());
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Confirmation for deleting a single item; the return value is always false.
     */
    public boolean onMenuItemClick(final int position) {
        String quite = "";
        if (type.equals(AUDIO_TYPE)) {
            quite = "1个音频?";
        } else {
            quite = "1个视频?";
        }
        mDeleteDialog = DialogManager.getInstance().createAlertDialog(mContext, getString(R.string.dialog_delete) + quite, getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by position when the user confirms, not when the dialog
                // opens.
                final DownloadInfo info = mAdapter.getAllTask().get(position);
                // A record without a task key skips removeTask but is still dropped from the list
                // and reported to the presenter.
                if (info.getTaskKey() != null) {
                    downloadManager.removeTask(info.getTaskKey(), true);
                }
                mDownloadInfoList.remove(info);
                mAdapter.notifyDataSetChanged();
                List<Integer> list = new ArrayList<>();
                list.add(info.getOffline_id());
                presenter.delelteOffline(list);
            }
        });
        mDeleteDialog.show();

        return false;
    }

    /**
     * A missing file marks the record ERROR, clears its encryption-complete flag and saves it, so
     * the next tap takes the ERROR branch and downloads again. Unencrypted files play directly;
     * encrypted files play only once encryption has completed, after asynchronous decryption whose
     * onNext gives a null path on failure.
     */
    private void turnToAudio(final DownloadInfo mDownloadInfo) {
        final String path = mDownloadInfo.getTargetPath();
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showShort("文件已被删除请重新下载");
            mDownloadInfo.setState(DownloadManager.ERROR);
            mDownloadInfo.setEncryptionComplete(false);
            mDownloadInfo.update(mDownloadInfo.getId());
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (!mDownloadInfo.isEncryption()) {
            goPlayAudio(mDownloadInfo, mDownloadInfo.getTargetPath());
        } else {
            if (!mDownloadInfo.isEncryptionComplete()) {
                ToastUtils.showShort("正在加密中,请稍后");
                return;
            }
            showLoadingDialog("解密中...");
            NewEncryptionUtils.decryption(mDownloadInfo.getTargetPath(), new SimpleSubscriber<String>() {
                @Override
                public void onNext(String obj) {
                    if (obj == null) {
                        hideLoadingDialog();
                        ToastUtils.showShort("解密失败，请稍后再试!");
                    } else {
                        hideLoadingDialog();
                        goPlayAudio(mDownloadInfo, obj);
                    }
                }
            });
        }
    }

    /**
     * Builds a one-item playlist from the record and the given path, which is the decrypted output
     * for encrypted files; "it_from_where" tells the player the launch came from the offline page.
     */
    private void goPlayAudio(DownloadInfo info, String filePath) {
        ArrayList<MusicInfo> list = new ArrayList<>();
        list.add(new MusicInfo(info.getId(), info.getSource_name(), info.getSource_cover(), info.getAudio_lrc_url(),
                filePath, 1));
        Intent intent = new Intent(mContext, AudioResourceActivity.class);
        intent.putExtra("it_musicinfo_list", list);
        intent.putExtra("it_from_where", "is_offine_pager");
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(mContext, R.anim.anim_pop_to_top, R.anim.anim_fade_out);
        ActivityCompat.startActivity(mContext, intent, options.toBundle());
    }

    /**
     * Follows the same missing-file, encryption and decryption rules as turnToAudio, but hands the
     * playable path to the video player.
     */
    private void turnToVideo(final DownloadInfo mDownloadInfo) {
        final String path = mDownloadInfo.getTargetPath();
        File file = new File(path);
        if (!file.exists()) {
            ToastUtils.showShort("文件已被删除请重新下载");
            mDownloadInfo.setState(DownloadManager.ERROR);
            mDownloadInfo.setEncryptionComplete(false);
            mDownloadInfo.update(mDownloadInfo.getId());
            mAdapter.notifyDataSetChanged();
            return;
        }

        if (!mDownloadInfo.isEncryption()) {
            goPlayVideo(mDownloadInfo, mDownloadInfo.getTargetPath());
        } else {
            if (!mDownloadInfo.isEncryptionComplete()) {
                ToastUtils.showShort("正在加密中,请稍后");
                return;
            }
            showLoadingDialog("解密中...");
            NewEncryptionUtils.decryption(mDownloadInfo.getTargetPath(), new SimpleSubscriber<String>() {
                @Override
                public void onNext(String obj) {
                    if (obj == null) {
                        hideLoadingDialog();
                        ToastUtils.showShort("解密失败，请稍后再试!");
                    } else {
                        hideLoadingDialog();
                        goPlayVideo(mDownloadInfo, obj);
                    }
                }
            });
        }
    }

    /**
     * The title falls back to a string resource when the record's title is null or empty; playback
     * starts automatically and is launched for a result with Common.REQ_CODE_PLAY_VIDEO.
     */
    private void goPlayVideo(DownloadInfo info, String filePath) {
        Intent intent = new Intent(mContext, PlayVideoActivity.class);
        intent.putExtra("it_current_path", filePath);
        intent.putExtra("it_should_auto_play", true);
        if (!TextUtils.isEmpty(info.getTitle())) {
            intent.putExtra("it_title", info.getTitle());
        } else {
            intent.putExtra("it_title", getString(R.string.have_no_video_title));
        }
        startActivityForResult(intent, Common.REQ_CODE_PLAY_VIDEO);
    }

    /**
     * Batch delete for the current selection; with nothing selected no dialog is shown.
     */
    private void showDeleteDialog() {
        if (mDeleteInfoList == null || mDeleteInfoList.size() <= 0) {
            return;
        }
        String quite = "";
        if (type.equals(AUDIO_TYPE)) {
            quite = mDeleteInfoList.size() + "个音频?";
        } else {
            quite = mDeleteInfoList.size() + "个视频?";
        }
        mDeleteDialog = DialogManager.getInstance().createAlertDialog(mContext, getString(R.string.dialog_delete) + quite, getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each selected item's offline id is collected while its task is removed and it is
                // dropped from the list; the adapter redraws once and the presenter gets one call
                // with all ids.
                if (mDeleteInfoList != null && !mDeleteInfoList.isEmpty()) {
                    List<Integer> list = new ArrayList<>();
                    for (int i = 0; i < mDeleteInfoList.size(); i++) {
                        DownloadInfo downloadInfo = mDeleteInfoList.get(i);
                        list.add(downloadInfo.getOffline_id());
                        downloadManager.removeTask(downloadInfo.getTaskKey(), true);
                        mDownloadInfoList.remove(downloadInfo);
                    }
                    mAdapter.notifyDataSetChanged();
                    presenter.delelteOffline(list);
                }
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                    mDeleteDialog = null;
                }
                // Must run after the loop, because leaving edit mode clears mDeleteInfoList.
                showHideDelete();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeleteDialog != null) {
                    mDeleteDialog.dismiss();
                    mDeleteDialog = null;
                }
            }
        });
        mDeleteDialog.show();
    }

    /**
     * When every item is already selected (the sizes match) this clears the selection; otherwise
     * it selects all. Example: 5 items with 2 selected gives 2 != 5, so all 5 are selected and the
     * label reads "删除(5)". With an empty list both sizes are 0, so the clear branch runs.
     */
    void onSelectAllClick() {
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
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the selected flag on every item in the list, keeping the item flags consistent with
     * mDeleteInfoList after a select-all or clear.
     */
    private void setIsSelectAll(boolean isSelectAll) {
        for (int i = 0; i < mDownloadInfoList.size(); i++) {
            DownloadInfo downloadInfo = mDownloadInfoList.get(i);
            downloadInfo.setSelected(isSelectAll);
        }
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public boolean isEnabledRightButton() {
        return isEnabledRightButton;
    }

    /**
     * The host context must be an OfflineActivity because of these casts. On an empty or null
     * result the empty overlay is shown and the right button disabled, while the existing list
     * contents are left in place.
     */
    @Override
    public void getOfflinelistSuccess(List<DownloadInfo> data) {
        mLRecyclerView.refreshComplete();
        if (data == null || data.isEmpty() || data.size() == 0) {
            showOverLay("empty");
            isEnabledRightButton = false;
            ((OfflineActivity) mContext).setRightTextView();
            return;
        }

        // When connected but not on wifi, DownLoadNetWorkListener.notWifiPauseTask is called with
        // the host's OfflineHelper before the list is shown.
        if (NetWorkUtils.isNetConnected()) {
            if (!NetWorkUtils.isWifiConnected()) {
                DownLoadNetWorkListener.notWifiPauseTask(((OfflineActivity) mContext).getOfflineHelper(), getActivity());
            }
        }
        showOverLay("content");
        mDownloadInfoList.clear();
        mDownloadInfoList.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * On failure the refresh ends, the right button is disabled and the current list is kept.
     */
    @Override
    public void getOfflinelistFail() {
        mLRecyclerView.refreshComplete();
        isEnabledRightButton = false;
        ((OfflineActivity) mContext).setRightTextView();
    }

    /**
     * Checks the adapter's list after the local removals already made by the delete dialogs; if it
     * is empty the empty overlay is shown. The host is told to update its right text view either
     * way.
     */
    @Override
    public void delelteOfflineSuccess() {
        List<DownloadInfo> allTask = mAdapter.getAllTask();
        if (allTask.isEmpty() || allTask.size() == 0) {
            showOverLay("empty");
            isEnabledRightButton = false;
        }
        ((OfflineActivity) mContext).setRightTextView();
    }

    @Override
    public void delelteOfflineFail() {

    }

}
