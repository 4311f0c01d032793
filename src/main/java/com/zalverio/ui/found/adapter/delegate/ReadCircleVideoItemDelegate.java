/*
 * Binds a video-type read-circle list item on top of the shared content binding: it sizes and
 * loads a cover image, then wires click handlers. Tapping the cover or play icon records the
 * content id, calls releaseBinder and reads the on-screen position of the origin view. For mvs
 * content it then hands a four-entry quality list to the callback; otherwise it asks the callback
 * to fetch VOD info by vid. Other taps open the detail page or toggle the text between 3 and 70
 * lines. All navigation goes through the callback given to the constructor, which the listeners
 * call without a null check.
 */
package com.zalverio.ui.found.adapter.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.basesdk.data.response.PlaySet;
import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.module.adapter.recyclerview.base.ViewHolder;
import com.base.basesdk.utils.ScreenUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.R;
import com.zalverio.ui.found.adapter.ReadCircleAdapter;
import com.zalverio.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadCircleVideoItemDelegate extends BaseContentItemDelegate {
    /**
     * Set once in the constructor and used by every listener created in convert.
     */
    VideoItemDelegateCallBack mVideoItemDelegateCallBack;
    public ReadCircleVideoItemDelegate(Context context, int layoutResId, int itemViewType,int currentContentId,int currentUserId,ReadCircleAdapter.ReadCircleAdapterCallBack readCircleAdapterCallBack,VideoItemDelegateCallBack videoItemDelegateCallBack) {
        super(context, layoutResId, itemViewType,currentContentId,currentUserId,readCircleAdapterCallBack);
        mVideoItemDelegateCallBack = videoItemDelegateCallBack;
    }

    @Override
    public void convert(ViewHolder holder, Content content, int position) {
        // The base binding runs first. The listeners set below are installed after it, so they are
        // the ones left on the views they touch.
        super.convert(holder, content, position);
        SimpleDraweeView draweeView = holder.getSimpleDraweeView(R.id.iv_item_act_read_circle_big_image);
        // Layout params are set on every bind, so a recycled holder does not keep the previous
        // item's image size.
        setImageViewSize(content, draweeView);
        draweeView.setImageURI(content.getCover_middle());

        View.OnClickListener listener_video = getItemViewOnClickListener(content);
        View.OnClickListener videoListener = getVideoOnClickListener(holder,content);
        View.OnClickListener onContentTextClick = getContentOnClickListener(holder,content);

        holder.itemView.setOnClickListener(listener_video);
        // The comment label passes type 102 to turnToVideoDetail, while the blank-area and
        // html-text taps pass -100.
        holder.setOnClickListener(R.id.tv_item_act_read_circle_all_content,onContentTextClick)
                .setOnClickListener(R.id.tv_item_act_read_circle_comment,v -> mVideoItemDelegateCallBack.turnToVideoDetail(102,content.getContent_type(),content.getContent_id(),content.getVid()))
                .setOnClickListener(R.id.iv_item_act_read_circle_big_image,videoListener)
                .setOnClickListener(R.id.iv_item_act_read_circle_video,videoListener);
    }

    @Override
    public void updateWithPayloads(ViewHolder holder, Content content, int position, List<Object> payloads) {
        // Adds nothing to the base payload update.
        super.updateWithPayloads(holder, content, position, payloads);
    }

    @NonNull
    private View.OnClickListener getVideoOnClickListener(ViewHolder holder,Content content) {
        return v -> {
            // Records this item as the delegate's current content before any navigation happens.
            mCurrentContentId = content.getContent_id();
            mVideoItemDelegateCallBack.releaseBinder();
            int[] location = new int[2];//获取缩略图坐标
            // The position comes from the view with id origin, not from the tapped view, and is
            // passed on as x and y.
            holder.getView(R.id.origin).getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // For mvs content, nothing is launched unless both the mvs info and its play url
            // exist. In that case the tap only updates the id and releases the binder.
            if (content.getIs_mvs() == 1) {
                if (content.getMvs_video_info() != null && content.getMvs_video_info().getVideo_play_url() != null) {
                    ArrayList<PlaySet> playSets = new ArrayList<>();
                    resetPlaySets(content, playSets);
                    mVideoItemDelegateCallBack.turnToReadCirclePlayVideoActivity(true, content.getTitle(), playSets, x, y);
                }
            } else {
                // Non-mvs content is resolved by vid, with the isCollect flag always true here.
                mVideoItemDelegateCallBack.getVodVideoInfo(content.getVid(), true, content.getTitle(), x, y);
            }

        };
    }

    @NonNull
    private View.OnClickListener getItemViewOnClickListener(Content content) {
        return v -> {
            //整个空白的区域点击事件
            if (v.getId() != R.id.tv_item_act_read_circle_praise
                    && v.getId() != R.id.iv_item_act_read_circle_video
                    && v.getId() != R.id.iv_item_act_read_circle_big_image ){
                // Runs only when the clicked view's id is none of the praise, video or big-image
                // ids.
                mVideoItemDelegateCallBack.turnToVideoDetail(-100,content.getContent_type(),content.getContent_id(),content.getVid());
            }
        };
    }

    @NonNull
    private View.OnClickListener getContentOnClickListener(ViewHolder holder,Content content) {
        //显示全部文字按钮点击事件
        return v -> {
            // HTML content opens the detail page instead of expanding inline.
            if (content.getIs_html() == 1) {
                mVideoItemDelegateCallBack.turnToVideoDetail(-100,content.getContent_type(),content.getContent_id(),content.getVid());
            } else {
                //设置显示全部或收起 按钮
                TextView tv_content = (TextView) holder.getView(R.id.tv_item_act_read_circle_content);
                // The chained label test runs after setTextMaxLines, so it reads the new value:
                // going from 3 to 70 lines picks pack_up, and going back to 3 picks
                // read_all_content.
                holder.setTextMaxLines(R.id.tv_item_act_read_circle_content, tv_content.getMaxLines() == 3 ? 70 : 3)
                        .setTextResourceId(R.id.tv_item_act_read_circle_all_content, tv_content.getMaxLines() == 3 ? R.string.read_all_content : R.string.pack_up);
            }
        };
    }

    /**
     * 根据不同的清晰度创建list
     *
     * @param content   data
     * @param playSets 创建的list用于传递
     */
    private void resetPlaySets(Content content, ArrayList<PlaySet> playSets) {
        // Builds four entries in a fixed order, with definitions 0, 10, 20 and 30 mapped to the
        // f0, f10, f20 and f30 urls. Only video_play_url itself is null-checked by the caller, so
        // each url is passed on as it is.
        PlaySet item = new PlaySet();
        item.setDefinition(0);
        item.setUrl(content.getMvs_video_info().getVideo_play_url().getF0());
        playSets.add(item);

        PlaySet item1 = new PlaySet();
        item1.setDefinition(10);
        item1.setUrl(content.getMvs_video_info().getVideo_play_url().getF10());
        playSets.add(item1);

        PlaySet item2 = new PlaySet();
        item2.setDefinition(20);
        item2.setUrl(content.getMvs_video_info().getVideo_play_url().getF20());
        playSets.add(item2);

        PlaySet item3 = new PlaySet();
        item3.setDefinition(30);
        item3.setUrl(content.getMvs_video_info().getVideo_play_url().getF30());
        playSets.add(item3);
    }

    /**
     * 设置图片的尺寸
     * @param content data
     * @param draweeView view
     */
    private void setImageViewSize(Content content, View draweeView) {
        String w = null;
        String h = null;
        // The longest side of the image is capped at the screen width minus 128dp.
        int scope = ScreenUtils.getScreenWidth(mContext) - DimenUtils.dp2px(128);
        if (content.getMvs_video_info() != null) {
            h = content.getMvs_video_info().getVideo_height();
            w = content.getMvs_video_info().getVideo_width();
        }
        RelativeLayout.LayoutParams image_params = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
        // Example with scope 900: for 1920x1080, scale is about 1.78, giving width 900 and height
        // 506. For 720x1280, scale is 0.5625, giving width 506 and height 900.
        if (h != null && w != null && !h.equals("") && !w.equals("")) {
            int width = Integer.parseInt(w);
            int height = Integer.parseInt(h);
            float scale = (width * 1.0f) / (height * 1.0f);
            if (scale >= 1) {
                image_params.width = scope;
                image_params.height = (int) (scope / scale);
            } else {
                image_params.width = (int) (scope * scale);
                image_params.height = scope;
            }
            draweeView.setLayoutParams(image_params);
        } else {
            // When the mvs size is missing or empty, a fixed 247x139 dp box is used.
            image_params.height = DimenUtils.dp2px(139);
            image_params.width = DimenUtils.dp2px(247);
            draweeView.setLayoutParams(image_params);
        }
    }


    /**
     * Implemented by the host screen, which performs all navigation and player handling for this
     * delegate.
     */
    public interface VideoItemDelegateCallBack{
        void turnToVideoDetail(int type, int contentType, int content_id, String vid);

        /**
         * x and y are the screen coordinates of the thumbnail's origin view.
         */
        void turnToReadCirclePlayVideoActivity(boolean isMvs, String titleStr, ArrayList<PlaySet> playSets, int x, int y);

        void releaseBinder();

        void getVodVideoInfo(String vid, boolean isCollect, String title, int x, int y);

    }
}
