/*
 * Builds the header of an intensive-course section page from one IntensiveCourseSection: the
 * constructor inflates the layout and caches its views, then each refreshData call rewrites
 * visibility, text and click listeners for that item. Locked sections show a lock icon whose tap
 * posts a ShareWeChatEvent on the default EventBus; unlocked ones show the play button, duration
 * and mask. Tapping play opens ReadCirclePlayVideoActivity with the title, URL, ids and the video
 * card's on-screen centre, and tapping the comment link routes to /course/course_comment. Ids and
 * title are kept in fields, so the click handlers use the values from the latest refresh.
 */
package zalverio.com.school.intensive.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.app_school.R;

import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.ShareWeChatEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.resource.ui.ReadCirclePlayVideoActivity;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 精讲小节详情头部
 */
public class IntensiveSectionDetailHeaderView extends LinearLayout {

    private ImageView mImg_demo_cover, mImg_play_icon, mImg_wechat_lock;
    private CardView mCard_video;
    private LinearLayout mLl_star_point;
    /**
     * Copied from the item on each refresh; the click handlers read these fields when tapped, not
     * when the listener is created.
     */
    private Integer mCourse_id, mSection_id;
    private String mTitle;


    private TextView mTv_score, mTvToComment, mTvDuration, mTvCommentCount;
    private ImageView mRb_star_0, mRb_star_1, mRb_star_2, mRb_star_3, mRb_star_4;


    private View mViewMask;

    /**
     * Only inflates and binds views; nothing shows data until refreshData is called.
     */
    public IntensiveSectionDetailHeaderView(Context context) {
        super(context);
        initLayout(context);
    }

    private void bindViews(View view) {
        mCard_video = (CardView) view.findViewById(R.id.card_video);

        mImg_demo_cover = (ImageView) view.findViewById(R.id.img_demo_cover);
        mImg_play_icon = (ImageView) view.findViewById(R.id.img_play_icon);
        mImg_wechat_lock = (ImageView) view.findViewById(R.id.img_wechat_lock);

        mLl_star_point = (LinearLayout) view.findViewById(R.id.ll_star_point);
        mRb_star_0 = (ImageView) view.findViewById(R.id.rb_star_0);
        mRb_star_1 = (ImageView) view.findViewById(R.id.rb_star_1);
        mRb_star_2 = (ImageView) view.findViewById(R.id.rb_star_2);
        mRb_star_3 = (ImageView) view.findViewById(R.id.rb_star_3);
        mRb_star_4 = (ImageView) view.findViewById(R.id.rb_star_4);
        mTv_score = (TextView) view.findViewById(R.id.tv_score);

        mTvToComment = (TextView) view.findViewById(R.id.tv_to_comment);
        mTvDuration = (TextView) view.findViewById(R.id.tv_duration);
        mTvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
        mViewMask = view.findViewById(R.id.view_mask);
    }

    private void initLayout(Context context) {
        // With attachToRoot true the layout is added to this view and the call returns this, so
        // bindViews looks its ids up inside this header.
        View headView = LayoutInflater.from(context).
                inflate(R.layout.layout_intensive_header, this, true);
        bindViews(headView);
    }

    private IntensiveCourseSection item;

    /**
     * Expects non-null is_unlock and is_comment, since both are compared as unboxed ints. Each
     * branch sets the visibility and listener of every view it touches, so a view refreshed from
     * locked to unlocked or back keeps no stale state.
     */
    public void refreshData(IntensiveCourseSection item) {
        this.item = item;
        mSection_id = item.section_id;
        mCourse_id = item.course_id;

        /* 设置分享 */
        Integer is_unlock = item.is_unlock;//1:解锁 0:未解锁
        // Only 0 counts as locked; any other value takes the unlocked branch.
        if (is_unlock == 0) {
            //不解锁
            mImg_wechat_lock.setVisibility(View.VISIBLE);
            mImg_play_icon.setVisibility(View.GONE);
            mTvDuration.setVisibility(View.GONE);
            mViewMask.setVisibility(View.GONE);
            mImg_play_icon.setOnClickListener(null);
            mImg_wechat_lock.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ShareWeChatEvent());
                }
            });
        } else {
            //解锁
            mImg_wechat_lock.setVisibility(View.GONE);
            mImg_play_icon.setVisibility(View.VISIBLE);
            mTvDuration.setVisibility(View.VISIBLE);
            mViewMask.setVisibility(View.VISIBLE);
            String video_duration_format = item.video_duration_format;
            mTvDuration.setText(video_duration_format);
            mImg_wechat_lock.setOnClickListener(null);
        }
        mTitle = item.title;

        /* 渲染视频 */
        renderVideo(item.cover, item.video_url);

        //评论
        String comments_count = item.comments_count;
        // A missing count is shown as 评价(0) and treated as zero by the star check below.
        if (comments_count == null) {
            comments_count = "0";
        }

        String comment_content = "评价(" + comments_count + ")";
        mTvCommentCount.setText(comment_content);

        /* 评论较少隐藏评分星星 */
        if (!comments_count.toLowerCase().contains("w") && NumberFormatterUtils.parseInt(comments_count) < 10) {
            // Reached for counts with no "w" that parse below 10, e.g. "7"; "12" takes the else
            // branch, and "1.5w" does too because the "w" test short-circuits before parsing.
            mTv_score.setVisibility(GONE);
            mLl_star_point.setVisibility(GONE);
        } else {
            //评分
            mTv_score.setVisibility(VISIBLE);
            mLl_star_point.setVisibility(VISIBLE);
            String score = item.score;
            String text_score = score + "分";
            mTv_score.setText(text_score);
            // The score is truncated, not rounded: "3.7" shows the text 3.7分 and 3 yellow stars.
            setStarScore((int) NumberFormatterUtils.parseDouble(score));
        }

        /* 去评价 */
        Integer is_comment = item.is_comment;  //0:未评价 1:已评价
        //已评价或未解锁时隐藏
        if (is_comment == 1 || is_unlock == 0) {
            // Hidden if the section is already commented or still locked.
            mTvToComment.setVisibility(GONE);
        } else {
            mTvToComment.setVisibility(VISIBLE);
            mTvToComment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    // Ids are sent as strings: mCourse_id + "" turns 42 into "42".
                    bundle.putString("it_course_id",
                            mCourse_id + "");
                    bundle.putString("it_section_id",
                            mSection_id + "");
                    bundle.putInt("it_course_comment_type", Constants.COURSE_COMMENT_TYPE.INTENSIVE_COURSE);
                    ARouter.getInstance().build("/course/course_comment").with(
                            bundle).navigation();

                }
            });
        }

    }


    /**
     * Loads the cover right away and installs the play listener; video_cover and video_url are
     * captured per call, while mTitle and the ids are read from fields at click time.
     */
    private void renderVideo(final String video_cover, final String video_url) {

        /* 封面 */
        ImageLoadUtils.loadImage(video_cover, mImg_demo_cover);

        mImg_play_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                int[] location = new int[2];
                mCard_video.getLocationOnScreen(location);
                // Centre of the card on screen, e.g. a card at (40, 300) sized 640x360 gives x =
                // 40 + 320 = 360 and y = 300 + 180 = 480, passed as it_x and it_y.
                int x = location[0] + mCard_video.getWidth() / 2;
                int y = location[1] + mCard_video.getHeight() / 2;

                Intent intent = new Intent(context, ReadCirclePlayVideoActivity.class);
                intent.putExtra("it_should_auto_play", true);
                intent.putExtra("it_title", mTitle);
                intent.putExtra("it_video_play_url", video_url);
                intent.putExtra("it_x", x);
                intent.putExtra("it_y", y);
                intent.putExtra("it_from_where",
                    Common.FROM_INTENSIVE);

                intent.putExtra("it_course_title",
                    mTitle);
                intent.putExtra("it_video_cover", video_cover);
                intent.putExtra("it_section_id",
                    mSection_id);
                intent.putExtra("it_course_id"
                    , mCourse_id);
                context.startActivity(intent);

            }
        });
    }

    /**
     * Neither switch has breaks, so each case falls through: the first paints stars 0 to n-1
     * yellow, the second paints stars n to 4 gray. For n = 3, case 3 colours stars 2, 1 and 0
     * yellow, then case 3 greys stars 3 and 4. Values outside 0..5 match no case and leave the
     * stars as they were.
     */
    private void setStarScore(int star_num) {

        switch (star_num) {

            case 5:
                mRb_star_4.setImageResource(R.mipmap.hb_star_yellow);
            case 4:
                mRb_star_3.setImageResource(R.mipmap.hb_star_yellow);
            case 3:
                mRb_star_2.setImageResource(R.mipmap.hb_star_yellow);
            case 2:
                mRb_star_1.setImageResource(R.mipmap.hb_star_yellow);
            case 1:
                mRb_star_0.setImageResource(R.mipmap.hb_star_yellow);

        }

        switch (star_num) {

            case 0:
                mRb_star_0.setImageResource(R.mipmap.hb_star_gray);
            case 1:
                mRb_star_1.setImageResource(R.mipmap.hb_star_gray);
            case 2:
                mRb_star_2.setImageResource(R.mipmap.hb_star_gray);
            case 3:
                mRb_star_3.setImageResource(R.mipmap.hb_star_gray);
            case 4:
                mRb_star_4.setImageResource(R.mipmap.hb_star_gray);
        }
    }

    /**
     * Returns the item from the latest refreshData call, or null before the first one.
     */
    public IntensiveCourseSection getItem() {
        return item;
    }
}
