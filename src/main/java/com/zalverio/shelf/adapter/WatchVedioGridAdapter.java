/*
 * Binds video resources in a grid: the cover through Fresco, the name, and an optional duration
 * badge. Tapping the cover computes the on-screen center of the play icon and starts the video
 * player activity with a bundle describing the video and that point, marked as opened from the
 * bookshelf. The context passed in must be a BaseActivity, because navigation casts it.
 */
package com.zalverio.shelf.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.shelf.R;

import zalverio.com.api.data.response.global.Resource;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.download.helper.DownloadHelper;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.resource.ui.ReadCirclePlayVideoActivity;

import java.util.ArrayList;

public class WatchVedioGridAdapter extends CommonAdapter<Resource> {
    public WatchVedioGridAdapter(Context mContext, ArrayList<Resource> mList) {
        super(mContext, mList, R.layout.item_frag_book_detail_watch_vedio);
    }

    @Override
    public void convert(ViewHolder holder, Resource item, int position) {
        ImageLoadUtils.loadFrescoImage(item.getResource_cover(), (SimpleDraweeView) holder.getImageView(R.id.cover_img));
        holder.setText(R.id.tv_name, item.getResource_name());
        // A new listener is built on every bind, so it captures this call's holder and item and a
        // recycled cell plays its current video.
        View.OnClickListener onClickListener = getVideoOnClickListener(holder, item);
        holder.getImageView(R.id.cover_img).setOnClickListener(onClickListener);

        //视频的时长,如果存在显示，不存在隐藏
        if (!TextUtils.isEmpty(item.getDuration())) {
            // Because the badge is also explicitly hidden in the other branch, a recycled cell
            // without a duration never shows a previous one.
            holder.getView(R.id.rl_time).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_time, item.getDuration());
        } else {
            holder.getView(R.id.rl_time).setVisibility(View.GONE);
        }
    }


    private View.OnClickListener getVideoOnClickListener(ViewHolder holder, Resource item) {
        return view -> {
            int[] location = new int[2];
            // The location is read at tap time, so it reflects scrolling since binding; the point
            // is the icon's center, so an icon at (100, 400) sized 60x60 gives (130, 430).
            View videoIcon = holder.getView(R.id.video_icon);
            videoIcon.getLocationOnScreen(location);
            int x = location[0] + videoIcon.getWidth() / 2;
            int y = location[1] + videoIcon.getHeight() / 2;
            turnToPlayVideo(true, item, x, y);
        };
    }

    /**
     * Also callable directly with any autoPlay value and origin point; the tap path always passes
     * true.
     */
    public void turnToPlayVideo(boolean autoPlay, Resource item, int x, int y) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("it_should_auto_play", autoPlay);
        bundle.putString("it_title", item.getResource_name());
        // The play URL is whatever DownloadHelper.getLastUrl returns for the video's info object.
        bundle.putString("it_video_play_url", DownloadHelper.getLastUrl(item.getMvs_video_info()));
        bundle.putInt("it_x", x);
        bundle.putInt("it_y", y);
        bundle.putInt("it_from_where", Common.FROM_BOOKSHELF);
        bundle.putString("it_video_cover", item.getResource_cover());
        bundle.putInt("it_section_id", item.getResource_id());
        bundle.putInt("it_isbn_id", item.getIsbn_id());
        ((BaseActivity) mContext).turnToAct(ReadCirclePlayVideoActivity.class, bundle);
    }
}
