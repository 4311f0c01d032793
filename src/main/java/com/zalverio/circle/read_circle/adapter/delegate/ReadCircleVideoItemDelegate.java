/*
 * Binds a video row to a cover image sized from the video's width and height. While the content is
 * still publishing, the frame comes from the local file at video.getUrl_f30() and no taps are
 * wired. Otherwise the cover comes from video.cover or the first image. A tap on the picture
 * records mCurrentContentId and asks VideoItemDelegateCallBack to open the player from the video
 * icon's screen centre, and a tap on the row asks it for the detail page. Sizing always goes
 * through ViewSizeUtils.offsetLayoutParamsSingle3, from numbers when both dimensions are non-zero,
 * else from the image URL.
 */
package com.zalverio.circle.read_circle.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.circle.R;
import com.zalverio.circle.read_circle.adapter.ReadCircleAdapter;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.school.VideoBean;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.List;

/**
 * description：视频
 */

public class ReadCircleVideoItemDelegate extends BaseContentItemDelegate  {

    /**
     * Stub id for the child lookups in convert; the picture click listener names VSB_SINGLE_IMG
     * directly, which is the same value.
     */
    private int currentVsb = VSB_SINGLE_IMG;

    /**
     * Host that opens the player or the detail page; it is package-private and set once in the
     * constructor.
     */
    VideoItemDelegateCallBack mVideoItemDelegateCallBack;

    public ReadCircleVideoItemDelegate(Context mContext, int itemLayoutId, int viewType, int
            currentContentId, int currentUserId, ReadCircleAdapter.ReadCircleAdapterCallBack mAdapter,VideoItemDelegateCallBack mVideoItemDelegateCallBack) {
        super(mContext, itemLayoutId, viewType, currentContentId, currentUserId, mAdapter);
        this.mVideoItemDelegateCallBack = mVideoItemDelegateCallBack;
    }

    @Override
    public void convert(final ViewHolder holder, final Content content, int position) {
        super.convert(holder, content, position);

        // 处理视频(convert)
        inflateCertainVsbId(holder, VSB_SINGLE_IMG);
        // The single-image stub is inflated just above, so the cover view and the video icon can
        // be read from it here.
        SimpleDraweeView pictureSdv = holder.getViewStubChildView(currentVsb, R.id
                .iv_item_act_read_circle_big_image);
        // The overlay icon is made visible on every bind, in both the publishing and the published
        // case.
        holder.getViewStubChildView(currentVsb, R.id.video_icon).setVisibility(View.VISIBLE);
        // bgLayout comes from the row itself, not from the stub, and is resized together with the
        // cover.
        View bgLayout = holder.getView(R.id.shape_border_inner);
        String imgUrl;
        // 发送中显示
        if (content.is_publishing > 0 && content.video != null) {
            // In the publishing branch width and height are strings; a missing, empty or "0" value
            // in either one skips the numeric sizing.
            String width = null;
            String height = null;
            width = content.video.width;
            height = content.video.height;
            // 计算image的宽和高
            int imageOriginWidth = 0;
            int imageOriginHeigh = 0;
            // Both strings must be non-empty and must not be "0" after trimming before they are
            // parsed; otherwise sizing uses the local file path.
            if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height) && !width.trim().equals("0")
                    && !height.trim().equals("0")) {
                imageOriginWidth = NumberFormatterUtils.parseInt(width);
                imageOriginHeigh = NumberFormatterUtils.parseInt(height);
                // 设置视频的宽高
                ViewSizeUtils.offsetLayoutParamsSingle3(imageOriginWidth, imageOriginHeigh, isShowCommonHeader, pictureSdv, bgLayout);
            } else {
                ViewSizeUtils.offsetLayoutParamsSingle3(content.video.getUrl_f30(), isShowCommonHeader, pictureSdv,
                        bgLayout);
            }
            // 显示视频
            String url = "file://" + content.video.getUrl_f30();
            ImageLoadUtils.loadFrescoImage(url, pictureSdv);
        } else {
            // In the published branch the cover URL is video.cover when a video exists, else null.
            if (content.video != null) {
                imgUrl = content.video.cover;
            } else {
                imgUrl = null;
            }
            // An empty or null cover falls back to the first entry of content.images when that
            // list is non-empty; otherwise imgUrl is passed on unchanged.
            if (TextUtils.isEmpty(imgUrl) && content.images != null && content.images.size() >
                    0) {// 如果视频没有封面就取出图片的第一张
                imgUrl = content.images.get(0).url;
            }
            //刷新Click
            View.OnClickListener globalOnclickListener = getItemViewOnClickListener(content);
            // There are two listeners: the picture opens the player and the whole row opens the
            // detail page.
            View.OnClickListener dedOnclickListener = getVideoOnClickListener(holder, content);
            pictureSdv.setOnClickListener(dedOnclickListener);
            holder.itemView.setOnClickListener(globalOnclickListener); // 注册点击事件
            //根据内容区域的宽高，所以这里的item的宽度是略变化的。
            //这里采取特殊逻辑，宽度设置为适中宽度即可，实际宽度内部根据视频宽高来进行调节
            /// 计算image的宽和高
            int imageOriginWidth = content.video != null ? NumberFormatterUtils.parseInt(content.video.width) : 0;
            // A null video gives 0 for both sizes; numeric sizing runs only when both parsed
            // values are non-zero, for example 1280x720, and a 0 in either one switches to
            // URL-based sizing.
            int imageOriginHeigh = content.video != null ? NumberFormatterUtils.parseInt(content.video.height) : 0;
            if (imageOriginHeigh != 0 && imageOriginWidth != 0) {
                // 设置视频的宽高
                ViewSizeUtils.offsetLayoutParamsSingle3(imageOriginWidth, imageOriginHeigh, isShowCommonHeader, pictureSdv, bgLayout);
            } else {
                ViewSizeUtils.offsetLayoutParamsSingle3(imgUrl, isShowCommonHeader, pictureSdv,
                        bgLayout);
            }
            /// 根据网络地址加载图片
            ImageLoadUtils.loadFrescoImage(imgUrl, pictureSdv);

        }
    }

    @Override
    public void updateWithPayloads(final ViewHolder holder, final Content content, final int position, final List<Object> payloads) {
        super.updateWithPayloads(holder, content, position, payloads);
    }


    @NonNull
    private View.OnClickListener getVideoOnClickListener(final ViewHolder holder, final Content
            content) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped item becomes the current content before the player opens; this field
                // is shared with the base class.
                mCurrentContentId = content.content_id;
                // 跳转到视频播放页，以视频图标中心为起点
                int[] startingLocation = new int[2];
                View view = holder.getViewStubChildView(VSB_SINGLE_IMG, R
                        .id.video_icon);
                view.getLocationOnScreen(startingLocation);
                // This is the centre of the video icon on screen, the point the player opens from:
                // an icon at (100, 400) sized 48x48 gives (124, 424).
                int center_x = startingLocation[0] + view.getWidth() / 2;
                int center_y = startingLocation[1] + view.getHeight() / 2;
                // isFullScreen is passed as true, along with the title and the video.
                mVideoItemDelegateCallBack.turnToReadCirclePlayVideoActivity(true, content.title, content.video, center_x, center_y);
            }
        };
    }


    @NonNull
    private View.OnClickListener getItemViewOnClickListener(final Content content) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener returns early when the clicked view's id is the praise view or the
                // big image, so those ids never reach turnToVideoDetail.
                if (view.getId() == R.id.tv_item_act_read_circle_praise || //点赞
                        view.getId() == R.id.iv_item_act_read_circle_big_image) {
                    return;
                }
                // The value -100 is passed unchanged to the host as viewStatus.
                int viewStatus = -100;
                mVideoItemDelegateCallBack.turnToVideoDetail(viewStatus, content.content_type, content.content_id, content.video);
            }
        };
    }

    /**
     * 设置图片自适应
     *
     * @param imageDraweeView
     */
    private void setImageViewSize(Content content, View imageDraweeView) {
        // The longer side is capped at the screen width minus 128dp; at density 3 on a 1080px
        // screen that is 1080 - 384 = 696px.
        int realMax = ScreenUtils.getScreenWidth(mContext) - DimenUtils.dp2px(128);
        Integer height = null;
        Integer width = null;
        VideoBean video = content.video;
        if (video != null && !TextUtils.isEmpty(content.video.width) &&
                !TextUtils.isEmpty(content.video.height)) {
            // Integer.parseInt throws NumberFormatException on non-numeric text; both sizes stay
            // null when the video is missing or either string is empty.
            height = Integer.parseInt(content.video.height);
            width = Integer.parseInt(content.video.width);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageDraweeView
                .getLayoutParams();
        if (height != null && width != null && !height.equals("") && !width.equals("")) {
            float count = width * 1.0f / (height * 1.0f);
            // A ratio of 1 or more fixes the width: 1920x1080 gives a ratio of 1.777..., width 696
            // and height (int)(696 / 1.777...) = 391. A taller video fixes the height at 696 and
            // scales the width by the ratio.
            if (count >= 1) {
                params.width = realMax;
                params.height = (int) (realMax / count);
            } else {
                params.width = (int) (realMax * count);
                params.height = realMax;
            }
            imageDraweeView.setLayoutParams(params);
        } else {
            // Without sizes the view gets a fixed 247x139dp box.
            params.height = DimenUtils.dp2px(139);// 设置图片的高
            params.width = DimenUtils.dp2px(247);// 设置图片的宽
            imageDraweeView.setLayoutParams(params);
        }
    }

    /**
     * Host callbacks for video rows; within this delegate, turnToReadCirclePlayVideoActivity is
     * called from the picture tap and turnToVideoDetail from the row tap.
     */
    public interface VideoItemDelegateCallBack{
        void getVodVideoInfo(String video_id, boolean needInit, String video_title, int center_x, int center_y);

        void turnToVideoDetail(int viewStatus, int content_type, int content_id, VideoBean video);

        void releaseBinder();
        void turnToReadCirclePlayVideoActivity(boolean isFullScreen, String title, VideoBean video, int center_x, int center_y);
    }
}
