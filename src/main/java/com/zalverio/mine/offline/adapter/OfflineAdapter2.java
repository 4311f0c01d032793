/*
 * Displays offline download tasks as swipeable RecyclerView rows, each bound to one DownloadInfo
 * from a list the caller shares with the adapter. Binding fills in the cover, title and edit
 * checkbox, sizes the video area for video lists, and attaches a fresh MyDownloadListener that
 * holds the row's holder. Download progress then reaches the row through that listener and
 * MyViewHolder.refresh, which turns the task state into text, icons and progress bars. A finished
 * task that needs encryption is encrypted, saved and re-rendered from onFinish. Delete and row
 * taps are forwarded with the bound position to the onSwipeListener registered through
 * setOnDelListener.
 */
package com.zalverio.mine.offline.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.mine.offline.OfflineFragment2;
import com.zalverio.widget.SwipeMenuView;

import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadListener;
import zalverio.com.download.okodownload.DownloadManager;
import zalverio.com.download.okodownload.DownloadService;
import zalverio.com.download.utils.NewEncryptionUtils;
import zalverio.com.hbase.listener.SimpleSubscriber;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.List;

public class OfflineAdapter2 extends RecyclerView.Adapter<OfflineAdapter2.MyViewHolder> {

    private DownloadManager downloadManager = DownloadService.getDownloadManager();
    /**
     * Held by reference, not copied, so changes made through getAllTask or by the caller show up
     * once the adapter is notified.
     */
    private List<DownloadInfo> allTask;
    private Activity mContext;
    /**
     * When false, binding hides the checkbox and also clears the task's selected flag, so leaving
     * edit mode drops selections as rows rebind.
     */
    private boolean canEdit;
    /**
     * Compared against OfflineFragment2.AUDIO_TYPE and VIDEO_TYPE in both binding and refresh; any
     * other value leaves the type-specific views untouched, and null throws on equals.
     */
    private String type;

    public OfflineAdapter2(Context context, List<DownloadInfo> allTask, String type, boolean canEdit) {
        this.allTask = allTask;
        // The cast throws ClassCastException unless the caller passes an Activity.
        this.mContext = (Activity) context;
        this.canEdit = canEdit;
        this.type = type;
    }

    /**
     * Only stores the flag; visible rows keep their old checkbox state until they are bound again.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public List<DownloadInfo> getAllTask() {
        return allTask;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root's layout_* attributes are not applied
        // against the RecyclerView.
        View view = View.inflate(mContext, R.layout.item_act_offline2, null);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return allTask != null ? allTask.size() : 0;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final DownloadInfo info = allTask.get(position);
        // Holders are recycled, and refresh may have switched these marks to the failed or video
        // icons, so they are reset before the new task is shown.
        holder.downloadMark.setImageResource(R.mipmap.download_2);
        holder.downloadMark2.setImageResource(R.mipmap.download_2);
        ImageLoadUtils.loadImage(info.getIconUrl(), holder.sourceCover, OptionsUtil.ic_unloaded_rect);
        holder.titleTV.setText(info.getSource_name());
        if (canEdit) {
            holder.offlineCb.setVisibility(View.VISIBLE);
        } else {
            holder.offlineCb.setVisibility(View.GONE);
            info.setSelected(false);
        }
        holder.offlineCb.setSelected(info.isSelected());
        if (type.equals(OfflineFragment2.AUDIO_TYPE)) {
            holder.videoLayout.setVisibility(View.GONE);
            holder.shadeImg.setVisibility(View.VISIBLE);
            holder.downloadMark.setVisibility(View.VISIBLE);
        } else if (type.equals(OfflineFragment2.VIDEO_TYPE)) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.shadeImg2.setVisibility(View.VISIBLE);
            holder.shadeImg2.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black_50));
            // A recycled holder may still carry the downloading animation, so it is stopped here
            // for video rows.
            holder.downloadMark.clearAnimation();
            holder.shadeImg.setVisibility(View.GONE);
            holder.downloadMark.setVisibility(View.GONE);
            // Size fallback: if the task has no height, the cover's proportion is used with width
            // 1, e.g. a proportion of 0.5 gives 1 by 0.5; if that is also 0, the area falls back
            // to 144 by 81, a 16:9 shape.
            float width = info.getVideo_width();
            float height = info.getVideo_height();
            if (height == 0) {
                height = ViewSizeUtils.getWidthHeightProportion(info.getResource_cover());
                width = 1;
            }
            if (height == 0) {
                width = 144;
                height = 81;
            }
            ViewSizeUtils.setVideoImageViewSize(width, height, 230, holder.videoLayout);
            ImageLoadUtils.loadImage(info.getResource_cover(), holder.resourceCover, OptionsUtil.ic_unloaded_rect);
        }
        // Stores the task in the holder first, because the no-argument refresh used by the
        // listener reads that stored task.
        holder.refresh(info);
        // Earlier listeners on this task are dropped, so progress for it reaches only the holder
        // bound most recently.
        info.getListener().clear();
        MyDownloadListener listener = new MyDownloadListener();
        // The user tag is how the listener finds the row; its callbacks cast it back to
        // MyViewHolder.
        listener.setUserTag(holder);
        info.setListener(listener);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSwipeListener != null) {
                    ((SwipeMenuView) holder.itemView)
                            .quickClose();
                    // The swipe menu is closed before the callback runs; the position is the one
                    // captured when this row was bound.
                    mOnSwipeListener.onDel(position);
                }
            }
        });
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if (mOnSwipeListener != null) {
                   // Nothing happens on a tap unless a listener has been registered.
                   mOnSwipeListener.onItemClick(position);
                }
            }
        });

    }

    /**
     * Per-row download callback that re-renders its holder from progress and finish events.
     */
    private class MyDownloadListener extends DownloadListener {

        @Override
        public void onProgress(DownloadInfo info) {
            // Without a tag there is no row to update, so the event is ignored.
            if (getUserTag() == null) return;
            MyViewHolder holder = (MyViewHolder) getUserTag();
            // Re-renders from the holder's stored task rather than the info argument.
            holder.refresh();
        }

        @Override
        public void onFinish(final DownloadInfo downloadInfo) {
            // Returns unless the task needs encryption and encryption is neither complete nor
            // running, so a finish without encryption gets no toast or refresh from here, and a
            // repeated finish does not start a second encryption.
            if (!downloadInfo.isEncryption() || downloadInfo.isEncryptionComplete() || downloadInfo.isEncryptioning()) {
                return;
            }
            //加密 提示用户
            NewEncryptionUtils.encryption(downloadInfo, downloadInfo.getTargetPath(), new SimpleSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean isSuccess) {
                    // Success marks encryption complete; failure sets the ERROR state. Either way
                    // the task is saved by id, so the refresh below and later loads show the
                    // result.
                    if (isSuccess) {
                        ToastUtils.showShort(R.string.offline_finished);
                        downloadInfo.setEncryptionComplete(true);
                        downloadInfo.update(downloadInfo.getId());
                    } else {
                        ToastUtils.showShort(R.string.offline_fail);
                        downloadInfo.setState(DownloadManager.ERROR);
                        downloadInfo.update(downloadInfo.getId());
                    }
                    // Refreshes the row only if a holder is still attached.
                    if (getUserTag() == null) {
                        return;
                    }
                    MyViewHolder holder = (MyViewHolder) getUserTag();
                    holder.refresh();
                }
            });
        }

        /**
         * Errors get no handling here; they appear only through the task state on a later refresh.
         */
        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
        }
    }

    /**
     * Caches every row view once at creation so binding and refresh can update them without
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleTV;
        private ImageView offlineCb;
        private ImageView sourceCover;
        private ImageView resourceCover, shadeImg, shadeImg2, downloadMark, downloadMark2;
        private TextView netSpeed;
        private View videoLayout, contentLayout, audioLayout, downloadSuccessImg;
        private TextView downloadSize;
        private ProgressBar pbProgress_green;
        private ProgressBar pbProgress_gray;
        /**
         * Set by refresh(DownloadInfo); it must be non-null before the private refresh runs.
         */
        private DownloadInfo downloadInfo;
        private View deleteView;
        private View contentView;

        public MyViewHolder(View root) {
            super(root);
            titleTV = (TextView) root.findViewById(R.id.title_tv);
            offlineCb = (ImageView) root.findViewById(R.id.offline_cb);
            sourceCover = (ImageView) root.findViewById(R.id.source_cover);
            resourceCover = (ImageView) root.findViewById(R.id.resource_cover);
            shadeImg = (ImageView) root.findViewById(R.id.shade_img);
            shadeImg2 = (ImageView) root.findViewById(R.id.shade_img2);
            downloadMark = (ImageView) root.findViewById(R.id.download_mark);
            downloadMark2 = (ImageView) root.findViewById(R.id.download_mark2);
            pbProgress_green = (ProgressBar) root.findViewById(R.id.download_progressbar_green);
            pbProgress_gray = (ProgressBar) root.findViewById(R.id.download_progressbar_gray);
            downloadSize = (TextView) root.findViewById(R.id.downloadSize);
            netSpeed = (TextView) root.findViewById(R.id.netSpeed);
            videoLayout = root.findViewById(R.id.video_layout);
            contentLayout = root.findViewById(R.id.content_layout);
            audioLayout = root.findViewById(R.id.audio_layout);
            downloadSuccessImg = root.findViewById(R.id.download_success_img);
            deleteView = root.findViewById(R.id.btnDelete);
            contentView = root.findViewById(R.id.swipe_content);
        }

        /**
         * Entry point from binding; storing the task lets later listener callbacks re-render
         * without it.
         */
        public void refresh(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }

        /**
         * Maps the task state to speed text, colour, marks, success icon and which progress bar is
         * visible; a state outside the listed ones changes only the size text and the bar values.
         */
        private void refresh() {
            Formatter.formatFileSize(mContext, downloadInfo.getDownloadLength());
            String totalSize = Formatter.formatFileSize(mContext, downloadInfo.getTotalLength());
            // Only the total size is shown, formatted for the device locale by Formatter.
            downloadSize.setText(totalSize);
            // NONE and PAUSE both read as paused; only NONE also shows the audio shade.
            if (downloadInfo.getState() == DownloadManager.NONE) { //暂停
                netSpeed.setText("已暂停");
                netSpeed.setTextColor(mContext.getResources().getColor(R.color.txt_red_ff6f90));
                downloadSuccessImg.setVisibility(View.GONE);
                shadeImg.setVisibility(View.VISIBLE);
                downloadMark.setImageResource(R.mipmap.download_failed);
                downloadMark2.setImageResource(R.mipmap.download_failed);
                downloadMark.clearAnimation();
                downloadMark2.clearAnimation();
                pbProgress_green.setVisibility(View.INVISIBLE);
                pbProgress_gray.setVisibility(View.VISIBLE);
            } else if (downloadInfo.getState() == DownloadManager.PAUSE) { //暂停
                netSpeed.setText("已暂停");
                netSpeed.setTextColor(mContext.getResources().getColor(R.color.txt_red_ff6f90));
                downloadSuccessImg.setVisibility(View.GONE);
                downloadMark.setImageResource(R.mipmap.download_failed);
                downloadMark2.setImageResource(R.mipmap.download_failed);
                downloadMark.clearAnimation();
                downloadMark2.clearAnimation();
                pbProgress_green.setVisibility(View.INVISIBLE);
                pbProgress_gray.setVisibility(View.VISIBLE);
            } else if (downloadInfo.getState() == DownloadManager.ERROR) { //出错

                // Error hides both bars, so only the red retry text and the failed marks remain.
                netSpeed.setText("下载失败，点击重新下载");
                netSpeed.setTextColor(mContext.getResources().getColor(R.color.txt_red_ff6f90));
                downloadSuccessImg.setVisibility(View.GONE);
                downloadMark.setImageResource(R.mipmap.download_failed);
                downloadMark2.setImageResource(R.mipmap.download_failed);
                downloadMark.clearAnimation();
                downloadMark2.clearAnimation();
                pbProgress_green.setVisibility(View.INVISIBLE);
                pbProgress_gray.setVisibility(View.INVISIBLE);
            } else if (downloadInfo.getState() == DownloadManager.WAITING) {
                // Waiting keeps the green bar visible with gray text and the normal mark.
                netSpeed.setText("待下载");
                netSpeed.setTextColor(mContext.getResources().getColor(R.color.txt_gray));
                downloadSuccessImg.setVisibility(View.GONE);
                downloadMark.setImageResource(R.mipmap.download_2);
                downloadMark2.setImageResource(R.mipmap.download_2);
                downloadMark.clearAnimation();
                downloadMark2.clearAnimation();
                pbProgress_green.setVisibility(View.VISIBLE);
                pbProgress_gray.setVisibility(View.INVISIBLE);
            } else if (downloadInfo.getState() == DownloadManager.FINISH) {
                // On finish, audio rows remove the shade and mark entirely, while video rows
                // darken the shade and show the video icon instead of a download mark.
                netSpeed.setText("");
                downloadSuccessImg.setVisibility(View.VISIBLE);
                downloadMark.clearAnimation();
                downloadMark2.clearAnimation();
                if (type.equals(OfflineFragment2.AUDIO_TYPE)) {
                    shadeImg.setVisibility(View.GONE);
                    downloadMark.setVisibility(View.GONE);
                } else if (type.equals(OfflineFragment2.VIDEO_TYPE)) {
                    shadeImg2.setVisibility(View.VISIBLE);
                    shadeImg2.setBackgroundColor(mContext.getResources().getColor(R.color.bg_black_95));
                    downloadMark2.setVisibility(View.VISIBLE);
                    downloadMark2.setImageResource(R.mipmap.video_icon);
                }
                pbProgress_green.setVisibility(View.INVISIBLE);
                pbProgress_gray.setVisibility(View.INVISIBLE);
            }else if(downloadInfo.getState() == DownloadManager.DOWNLOADING){
                // Speed is formatted like a file size and suffixed with "/s".
                String netSpeedFormat = Formatter.formatFileSize(mContext, downloadInfo.getNetworkSpeed());
                netSpeed.setText(netSpeedFormat + "/s");
                netSpeed.setTextColor(mContext.getResources().getColor(R.color.app_green));
                downloadSuccessImg.setVisibility(View.GONE);
                downloadMark.setImageResource(R.mipmap.download_2);
                downloadMark2.setImageResource(R.mipmap.download_2);
                // The animation is started only when none is running, so frequent progress
                // refreshes do not restart it.
                if (downloadMark.getAnimation() == null) {
                    downloadMark.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_down_mark));
                }
                if (downloadMark2.getAnimation() == null) {
                    downloadMark2.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_down_mark));
                }
                pbProgress_green.setVisibility(View.VISIBLE);
                pbProgress_gray.setVisibility(View.INVISIBLE);
            }

            // Both bars always get the same max and progress, whichever is visible; lengths are
            // cast to int, so values beyond Integer.MAX_VALUE wrap.
            pbProgress_green.setMax((int) downloadInfo.getTotalLength());
            pbProgress_green.setProgress((int) downloadInfo.getDownloadLength());

            pbProgress_gray.setMax((int) downloadInfo.getTotalLength());
            pbProgress_gray.setProgress((int) downloadInfo.getDownloadLength());
        }

        @Override
        public void onClick(View v) {
        }

    }

    /**
     * Callbacks for swipe delete and row tap, each given the adapter position captured at bind
     * time.
     */
    public interface onSwipeListener {
        public void onDel(int pos);

        public void onItemClick(int pos);
    }

    /**
     * Passing null turns off both the delete and row tap callbacks, since the click handlers check
     * for a listener first.
     */
    public void setOnDelListener(onSwipeListener onSwipeListener) {
        this.mOnSwipeListener = onSwipeListener;
    }

    /**
     * Read at click time, so a listener set after binding still receives clicks.
     */
    private onSwipeListener mOnSwipeListener;

}
