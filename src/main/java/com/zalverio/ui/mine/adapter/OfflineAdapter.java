/*
 * Binds DownloadInfo records to rows of an offline-downloads list, showing title, author and icon,
 * plus a status area chosen by download state. The canEdit flag, set at construction or through
 * setCanEdit, decides whether each row shows a selection checkbox. Leaving edit mode clears the
 * selection flag on each record as its row is bound. A finished download swaps the status frame
 * for an audio or video marker.
 */
package com.zalverio.ui.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.R;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.download.okodownload.DownloadManager;

import java.util.List;

public class OfflineAdapter extends CommonAdapter<DownloadInfo> {

    /**
     * Read only inside convert, so a change takes effect for a row the next time that row is
     * bound.
     */
    private boolean canEdit;

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public OfflineAdapter(Context context, List<DownloadInfo> datas, boolean canEdit) {
        super(context, R.layout.item_act_offline, datas);
        this.canEdit = canEdit;
    }

    @Override protected void convert(ViewHolder viewHolder, DownloadInfo item, int position) {

        viewHolder.setText(R.id.tv_item_act_offline_title, item.getTitle());
        viewHolder.setText(R.id.tv_item_act_offline_author, item.getAuthor());

        SimpleDraweeView mSimpleDraweeView =
                (SimpleDraweeView) viewHolder.getView(R.id.iv_item_act_offline_icon);
        mSimpleDraweeView.setImageURI(item.getIconUrl());

        TextView tv_status =
                (TextView) viewHolder.getView(R.id.tv_item_act_offline_status);
        ImageView iv_audio_video =
                (ImageView) viewHolder.getView(R.id.iv_item_act_offline_audio_video);
        ImageView iv_checkbox = (ImageView) viewHolder.getView(R.id.iv_item_act_offline_cb);
        FrameLayout fl_status = (FrameLayout) viewHolder.getView(R.id.fl_item_act_offline);

        if (canEdit) {
            iv_checkbox.setVisibility(View.VISIBLE);
        } else {
            iv_checkbox.setVisibility(View.GONE);
            // This writes back into the DownloadInfo itself, so selection state is lost for every
            // item bound while editing is off, not just hidden.
            item.setSelected(false);
        }
        // The checkbox's selected look mirrors the model flag, so it must be set after the flag
        // may have been cleared above.
        iv_checkbox.setSelected(item.isSelected());

        // download state: 0 stopped, 2 in progress, 4 completed
        if (item.getState() == DownloadManager.NONE) {
            // A stopped download hides the media marker and shows the status frame with a stopped
            // icon and text.
            iv_audio_video.setVisibility(View.GONE);
            fl_status.setVisibility(View.VISIBLE);
            tv_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_offline_stopped, 0, 0,
                    0);
            tv_status.setText(R.string.offline_status_stopped);
        } else if (item.getState() == DownloadManager.DOWNLOADING) {
            iv_audio_video.setVisibility(View.GONE);
            fl_status.setVisibility(View.VISIBLE);
            tv_status.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_offline_progress, 0, 0,
                    0);
            // The progress value is shown as a percentage, e.g. progress 37 gives "37%".
            String txt = item.getProgress() + "%";
            tv_status.setText(txt);
        } else if (item.getState() == DownloadManager.FINISH) {
            // A completed download swaps visibility: the status frame is hidden and the media
            // marker is shown instead.
            iv_audio_video.setVisibility(View.VISIBLE);
            fl_status.setVisibility(View.GONE);

            // Content type 3 gets the audio marker and type 2 the video marker; other types set no
            // image here.
            if (item.getContentType() == 3) {
                iv_audio_video.setImageResource(R.drawable.ic_favorite_offline_audio);
            } else if (item.getContentType() == 2) {
                iv_audio_video.setImageResource(R.drawable.ic_favorite_offline_video);
            }
        }
    }
}
