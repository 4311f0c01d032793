/*
 * Lists the offline downloads kept by a shared download manager. The user can play finished items,
 * restart stopped ones, and switch to an edit mode to select and delete items. OfflineAdapter
 * builds each row with an OfflineDownloadCallback as its view holder and passes both to the
 * manager; the callback redraws the list and shows a toast when a download ends. Row clicks, the
 * select-all button and the delete dialog all read and write the shared selectedItems list and the
 * isEditMode flag, then call notifyDataSetChanged so rows redraw their check state. setupViews
 * runs from onCreate and again after each confirmed deletion.
 */
package com.zalverio.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.school.PlayVideoActivity;
import com.zalverio.download.DownloadCallback;
import com.zalverio.download.DownloadInfo;
import com.zalverio.download.DownloadManager;
import com.zalverio.download.DownloadService;
import com.zalverio.view.AudioPlayer;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_offline)
public class OfflineActivity extends BaseActivity {

    /**
     * Comes from DownloadService, and list positions are its indices: the adapter reads the count
     * and each item by position from it.
     */
    private DownloadManager downloadManager;

    @ViewInject(R.id.nbv_act_offline_res)
    private NavigationBarView navigationBar;

    @ViewInject(R.id.tv_act_offline_title)
    private TextView titleView;

    @ViewInject(R.id.tv_act_offline_duration)
    private TextView durationView;

    @ViewInject(R.id.tv_act_offline_select_all)
    private TextView selectAllView;

    @ViewInject(R.id.tv_act_offline_delete)
    private TextView deleteView;

    @ViewInject(R.id.tv_act_offline_have_no_data)
    private TextView noDataView;

    @ViewInject(R.id.iv_act_offline_play_pause)
    private ImageView playPauseView;

    @ViewInject(R.id.sb_act_offline)
    private SeekBar progressBar;

    @ViewInject(R.id.lv_act_offline)
    private ListView listView;

    @ViewInject(R.id.ll_act_offline_data)
    private LinearLayout dataLayout;

    @ViewInject(R.id.ll_act_offline_bottom)
    private LinearLayout bottomLayout;

    @ViewInject(R.id.fl_act_offline_controller)
    private FrameLayout controllerLayout;

    /**
     * Replaced every time setupViews runs; callers check it for null before notifyDataSetChanged.
     */
    private OfflineAdapter adapter;

    /**
     * When true, rows show check state, the bottom bar is visible, and row taps toggle selection
     * instead of playing or restarting downloads.
     */
    private boolean isEditMode;

    /**
     * Items marked for deletion, matched with contains and remove; every add checks contains
     * first, so an item is never added twice. Comparing its size with the manager's count decides
     * whether the select-all button reads select all or select none.
     */
    private List<DownloadInfo> selectedItems = new ArrayList<>();

    /**
     * Holds at most one player at a time; starting new audio, opening video, deleting or leaving
     * the screen resets and releases it and sets it to null first.
     */
    private AudioPlayer audioPlayer;

    /**
     * Kept so that either dialog button can dismiss it and drop the reference.
     */
    private Dialog deleteDialog;

    /**
     * 下载状态回调，刷新列表并提示结果
     */
    private class OfflineDownloadCallback extends DownloadCallback {

        /**
         * The row view, the check-box listener and the item go to the base class, which also
         * serves as the row's view holder.
         */
        OfflineDownloadCallback(View view, View.OnClickListener checkBoxListener, DownloadInfo info) {
            super(view, checkBoxListener, info);
        }

        @Override
        public void onSuccess(File result) {
            // Base handling runs first so the row's own state is updated before the whole list is
            // redrawn.
            super.onSuccess(result);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            Toast.makeText(OfflineActivity.this, R.string.offline_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            Toast.makeText(OfflineActivity.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            super.onCancelled(cex);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // A cancellation is reported with the same failure message as an error.
            Toast.makeText(OfflineActivity.this, R.string.offline_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下载列表适配器
     */
    private class OfflineAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while the manager is unassigned, so the list shows empty instead of
            // reading from it.
            return downloadManager == null ? 0 : downloadManager.getDownloadListCount();
        }

        @Override
        public Object getItem(int position) {
            return downloadManager.getDownloadInfo(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply positions.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder is also the download callback for the item currently shown in this row.
            final DownloadCallback holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(OfflineActivity.this).inflate(R.layout.item_act_offline, parent, false);
                // The check-box listener toggles the item. Removing it keeps delete enabled only
                // while others remain, and always resets the label to select all. Adding it
                // switches the label to select none once every item is selected, e.g. 3 of 3.
                holder = new OfflineDownloadCallback(convertView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedItems.contains(downloadManager.getDownloadInfo(position))) {
                            selectedItems.remove(downloadManager.getDownloadInfo(position));
                            if (selectedItems.isEmpty()) {
                                deleteView.setEnabled(false);
                            } else {
                                deleteView.setEnabled(true);
                            }
                            selectAllView.setText(R.string.select_all);
                        } else {
                            selectedItems.add(downloadManager.getDownloadInfo(position));
                            if (selectedItems.size() == downloadManager.getDownloadListCount()) {
                                selectAllView.setText(R.string.select_none);
                            } else {
                                selectAllView.setText(R.string.select_all);
                            }
                            deleteView.setEnabled(true);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, downloadManager.getDownloadInfo(position));
                // Called on every bind, for new and recycled rows alike, so the holder handed to
                // the manager always matches the item the row now shows.
                downloadManager.startDownload(downloadManager.getDownloadInfo(position), holder);
                convertView.setTag(holder);
                holder.refresh();
            } else {
                // A recycled row reuses its holder and is pointed at the new item and a fresh
                // listener through update.
                holder = (OfflineDownloadCallback) convertView.getTag();
                downloadManager.startDownload(downloadManager.getDownloadInfo(position), holder);
                holder.update(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedItems.contains(downloadManager.getDownloadInfo(position))) {
                            selectedItems.remove(downloadManager.getDownloadInfo(position));
                            if (selectedItems.isEmpty()) {
                                deleteView.setEnabled(false);
                            } else {
                                deleteView.setEnabled(true);
                            }
                            selectAllView.setText(R.string.select_all);
                        } else {
                            selectedItems.add(downloadManager.getDownloadInfo(position));
                            if (selectedItems.size() == downloadManager.getDownloadListCount()) {
                                selectAllView.setText(R.string.select_none);
                            } else {
                                selectAllView.setText(R.string.select_all);
                            }
                            deleteView.setEnabled(true);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, downloadManager.getDownloadInfo(position));
            }

            // Check state is redrawn from selectedItems on each bind and forced off outside edit
            // mode, so a recycled row never keeps another item's mark.
            holder.setEditMode(isEditMode);
            if (isEditMode) {
                if (selectedItems.contains(downloadManager.getDownloadInfo(position))) {
                    holder.checkBox.setSelected(true);
                } else {
                    holder.checkBox.setSelected(false);
                }
            } else {
                holder.checkBox.setSelected(false);
            }

            // A new row listener is set on each bind so that it captures the current position and
            // holder.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isEditMode) {
                        // Outside edit mode, the action depends on the item's download state.
                        switch (downloadManager.getDownloadInfo(position).getState()) {
                            case FINISHED:
                                // Content type 2 opens PlayVideoActivity; the audio controller is
                                // hidden and any running audio player is released first.
                                if (downloadManager.getDownloadInfo(position).getContentType() == 2) {
                                    controllerLayout.setVisibility(View.GONE);

                                    if (audioPlayer != null) {
                                        audioPlayer.reset();
                                        audioPlayer.release();
                                        audioPlayer = null;
                                    }

                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }

                                    Intent intent = new Intent(OfflineActivity.this, PlayVideoActivity.class);
                                    // The extras carry the saved file path, ask for autoplay and
                                    // give a title, falling back to a placeholder string when the
                                    // item's title is empty.
                                    intent.putExtra("it_current_path", downloadManager.getDownloadInfo(position).getFileSavePath());
                                    intent.putExtra("it_should_auto_play", true);
                                    if (!TextUtils.isEmpty(downloadManager.getDownloadInfo(position).getTitle())) {
                                        intent.putExtra("it_title", downloadManager.getDownloadInfo(position).getTitle());
                                    } else {
                                        intent.putExtra("it_title", getString(R.string.have_no_video_title));
                                    }
                                    // Request code 1024 is checked in onActivityResult to leave
                                    // full-screen mode.
                                    startActivityForResult(intent, 1024);
                                } else if (downloadManager.getDownloadInfo(position).getContentType() == 3) {
                                    controllerLayout.setVisibility(View.VISIBLE);

                                    if (!TextUtils.isEmpty(downloadManager.getDownloadInfo(position).getTitle())) {
                                        titleView.setText(downloadManager.getDownloadInfo(position).getTitle());
                                    } else {
                                        titleView.setText(R.string.have_no_audio_title);
                                    }

                                    if (audioPlayer != null) {
                                        audioPlayer.reset();
                                        audioPlayer.release();
                                        audioPlayer = null;
                                    }

                                    // The new player drives the seek bar, duration text and
                                    // play/pause icon, and its completion listener hides the
                                    // controller when the track ends.
                                    audioPlayer = new AudioPlayer(progressBar, durationView, playPauseView, true, true, null,
                                            new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    controllerLayout.setVisibility(View.GONE);
                                                }
                                            }, downloadManager.getDownloadInfo(position).getFileSavePath());
                                    audioPlayer.prepare(true, true);
                                }
                                break;
                            case STARTED:
                            case WAITING:
                                Toast.makeText(OfflineActivity.this, R.string.is_downloading, Toast.LENGTH_SHORT).show();
                                break;
                            case STOPPED:
                                // A stopped download is started again with this row's holder as
                                // its callback.
                                downloadManager.startDownload(downloadManager.getDownloadInfo(position), holder);
                                Toast.makeText(OfflineActivity.this, R.string.offline_start, Toast.LENGTH_SHORT).show();
                                break;
                            case ERROR:
                                Toast.makeText(OfflineActivity.this, R.string.download_error, Toast.LENGTH_SHORT).show();
                                break;
                            // Any other state ignores the tap.
                            default:
                                break;
                        }
                    } else if (v.getId() != R.id.iv_item_act_offline_cb) {
                        if (selectedItems.contains(downloadManager.getDownloadInfo(position))) {
                            holder.checkBox.setSelected(false);
                            selectedItems.remove(downloadManager.getDownloadInfo(position));
                            if (selectedItems.isEmpty()) {
                                deleteView.setEnabled(false);
                            } else {
                                deleteView.setEnabled(true);
                            }
                            selectAllView.setText(R.string.select_all);
                        } else {
                            holder.checkBox.setSelected(true);
                            selectedItems.add(downloadManager.getDownloadInfo(position));
                            if (selectedItems.size() == downloadManager.getDownloadListCount()) {
                                selectAllView.setText(R.string.select_none);
                            } else {
                                selectAllView.setText(R.string.select_all);
                            }
                            deleteView.setEnabled(true);
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The manager must be assigned before setupViews, which reads its count.
        initDownloadManager();

        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Analytics page tracking, started here and ended in onPause.
        MobclickAgent.onPageStart("user.offline");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("user.offline");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {

        // The player is released before the default back handling closes the screen.
        if (audioPlayer != null) {
            audioPlayer.reset();
            audioPlayer.release();
            audioPlayer = null;
        }

        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the video player, requested with code 1024, restores the
        // normal window.
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            setFullScreen(false);
        }
    }

    private void initDownloadManager() {
        // setupViews reads this value directly, with no null check.
        downloadManager = DownloadService.getDownloadManager();
    }

    private void setupViews() {

        // A new adapter is made on each call, so after a deletion the list is rebuilt from the
        // manager's current count.
        adapter = new OfflineAdapter();
        listView.setAdapter(adapter);

        // The left button releases the player before finishing, as back does.
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioPlayer != null) {
                    audioPlayer.reset();
                    audioPlayer.release();
                    audioPlayer = null;
                }
                finish();
            }
        });

        navigationBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button toggles edit mode. Leaving it clears the selection and hides
                // the bottom bar; entering it resets the player without releasing it. The audio
                // controller is hidden either way.
                isEditMode = !isEditMode;
                if (!isEditMode) {
                    bottomLayout.setVisibility(View.GONE);
                    selectedItems.clear();
                } else {
                    if (audioPlayer != null) {
                        audioPlayer.reset();
                    }
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                controllerLayout.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // The empty-state text replaces the list whenever the manager holds no items, e.g. after
        // the last one is deleted.
        if (downloadManager.getDownloadListCount() > 0) {
            noDataView.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);
        }
        // The bottom bar and controller start hidden, which matches edit mode being off after a
        // deletion.
        bottomLayout.setVisibility(View.GONE);
        controllerLayout.setVisibility(View.GONE);
    }

    /**
     * 全屏设置
     */
    private void setFullScreen(boolean isFullScreen) {
        // true adds the full-screen flag and hides the navigation bar; false clears the flag and
        // makes the system UI visible again.
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Event(R.id.tv_act_offline_delete)
    private void onDeleteClick(View v) {
        // Deletion always goes through a confirmation dialog.
        showDeleteDialog();
    }

    @Event(R.id.tv_act_offline_select_all)
    private void onSelectAllClick(View v) {
        // Works as a toggle. If every item is already selected (e.g. 5 of 5), the selection is
        // cleared and delete is disabled; otherwise the list is refilled with every item in
        // manager order.
        if (selectedItems.size() == downloadManager.getDownloadListCount()) {
            selectedItems.clear();
            selectAllView.setText(R.string.select_all);
            deleteView.setEnabled(false);
        } else {
            // Clearing first keeps the refill from duplicating items that were already selected.
            selectedItems.clear();
            for (int i = 0; i < downloadManager.getDownloadListCount(); i++) {
                selectedItems.add(downloadManager.getDownloadInfo(i));
            }
            selectAllView.setText(R.string.select_none);
            deleteView.setEnabled(true);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除离线下载
     */
    private void showDeleteDialog() {
        // The confirm listener deletes every selected item; the cancel listener only dismisses the
        // dialog.
        deleteDialog = showConfirmDialog(OfflineActivity.this, getString(R.string.dialog_delete),
                getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedItems != null && !selectedItems.isEmpty()) {
                            for (int i = 0; i < selectedItems.size(); i++) {
                                DownloadInfo info = selectedItems.get(i);
                                // The download is removed by its URL through the application
                                // object before its file is deleted.
                                getZalveRioApp().removeDownload(info.getUrl());
                                // The file name is the text after the last slash of the save path,
                                // cut at the first question mark if there is one: a path ending in
                                // clips/a.mp4?v=1 gives a.mp4, and one ending in a.mp3 gives
                                // a.mp3.
                                int firstStrIndex = info.getFileSavePath().indexOf("?");
                                String fileName = info.getFileSavePath().substring(info.getFileSavePath().lastIndexOf("/") + 1,
                                        firstStrIndex < 0 ? info.getFileSavePath().length() : firstStrIndex);

                                // Type 2 files are looked up in the video folder under external
                                // storage and every other type in the audio folder; a file that
                                // does not exist is skipped.
                                if (info.getContentType() == 2) {
                                    File videoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                            "/ayb/video/" + fileName);
                                    if (videoFile.exists()) {
                                        videoFile.delete();
                                    }
                                } else {
                                    File audioFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                                            "/ayb/audio/" + fileName);
                                    if (audioFile.exists()) {
                                        audioFile.delete();
                                    }
                                }
                            }

                            // After any deletion, playback is stopped, the player is released and
                            // the controller is hidden.
                            if (audioPlayer != null) {
                                audioPlayer.reset();
                                audioPlayer.release();
                                audioPlayer = null;
                            }
                            controllerLayout.setVisibility(View.GONE);
                        }

                        if (deleteDialog != null) {
                            deleteDialog.dismiss();
                            deleteDialog = null;
                        }

                        // Even when nothing was selected, confirming returns the screen to
                        // non-edit mode with an empty selection, the select all label and a
                        // disabled delete button.
                        selectedItems.clear();
                        isEditMode = false;
                        selectAllView.setText(R.string.select_all);
                        deleteView.setEnabled(false);

                        // Rebuilds the adapter and shows the empty view if nothing remains.
                        setupViews();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling keeps the selection and edit mode as they were.
                        if (deleteDialog != null) {
                            deleteDialog.dismiss();
                            deleteDialog = null;
                        }
                    }
                });
        // Shown only after both listeners are attached and the field is assigned, so either button
        // can dismiss it.
        deleteDialog.show();
    }
}
