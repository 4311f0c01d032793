/*
 * Binds a list of Content posts into list rows, each with a date header, a summary with topic
 * links and a collapse toggle, like and comment counts, an optional bound book, and one media
 * block picked by content type: single image, image grid, video cover or audio player. The full
 * convert fills a row and routes taps to the UserArticleAdapterCallBack. The payload convert only
 * updates a row's audio player from a MediPlayerBean state. Playback goes through a
 * caller-supplied MediaManager, and ListPlayHelper's static fields, cleared by the constructor,
 * track which row last played. The last player view touched by a payload update is kept in a field
 * so delete and image taps can stop it.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.circle.R;
import com.zalverio.widget.AudioPlayerView;
import com.zalverio.widget.audioplay.ListOnMediaManagerPlayListenerImp;
import com.zalverio.widget.audioplay.ListPlayHelper;
import com.zalverio.widget.audioplay.MediPlayerBean;
import com.zalverio.widget.audioplay.MediaManager;

import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.api.data.response.school.VideoBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.ViewSizeUtils;
import zalverio.com.hbase.utils.textview.SimpleOnTopicClickListener;
import zalverio.com.hbase.utils.textview.TextViewLinkSpanUtil;
import zalverio.com.hbase.widget.RoundedCornersTransformation;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Row layout is item_achievement. Positions are offset by one from data indexes: position 1 is
 * treated as the first data row, position - 2 indexes the entry above, and ListPlayHelper stores
 * position - 1.
 */
public class AchievementAdapter extends CommonAdapter<Content> {
    /**
     * Scratch values for the entry above the current row. Every full bind overwrites all five,
     * either from that entry or with empty strings, so nothing carries over between binds.
     */
    String previousTime = "";
    String previousYear = "";
    String previousMonth = "";
    String previousDay = "";
    String previousHour = "";

    /**
     * Summaries with more laid-out lines than this are cut with an end ellipsis and get the expand
     * toggle.
     */
    private static final int MAX_LINE_COUNT = 5;
    /**
     * One flag for the whole adapter, not one per row. Once any row expands, the next toggle tap
     * on any row takes the collapse branch.
     */
    private boolean isContentExpand = false;

    /**
     * Callbacks the host implements. The adapter only gathers arguments, such as the tapped view's
     * screen position and size, and the host does the work.
     */
    public interface UserArticleAdapterCallBack {
        /**
         * Receives the like status from before the tap, so the host decides whether this is a like
         * or an unlike.
         */
        void praiseRequest(int position, int islike,int  postId);

        /**
         * The post id arrives as a decimal string built from content_id.
         */
        void deleteArticle(String postId, int position);

        void turnToPicViewerActivity(ArrayList<ImagesBean> mGetImages, int position, int location_x, int location_y, int width, int height);

        /**
         * Receives the image list, the tapped index, and the tapped view's on-screen left, top,
         * width and height.
         */
        void turnToMuiltPicViewerActivity(ArrayList<ImagesBean> mGetImages, int position, int location_x, int location_y, int width, int height);

        /**
         * x and y passed here are the centre of the cover image on screen, not its corner.
         */
        void getVodVideoInfo(VideoBean vodVideo, boolean newTitle, String oldTitle, int x, int y);
    }

    /**
     * Construction time in whole seconds. The date fields are derived from it once, so "today"
     * means the day the adapter was created.
     */
    private long currentTime;
    /**
     * Today's date in DATE_FORMAT_DATE, compared as a whole with each row's date to detect today's
     * posts.
     */
    private String nowTimeYear;
    private final String nowTimeHour;
    private Context mContext;
    List<Content> mListData;
    /**
     * Today's date split on '-'; only the first part, the year, is read.
     */
    private String[] strArrayNowTime;
    public UserArticleAdapterCallBack mCallBack;

    //音频播放
    private AudioPlayerView mAudioPlayerView1;
    /**
     * Player shared with the caller. It may be null, which the stop paths check.
     */
    private MediaManager audioMediaManager;

    /**
     * The list is kept by reference, so the date logic's lookups at position - 2 see the caller's
     * current contents.
     */
    public AchievementAdapter(Context context, List<Content> commentData, UserArticleAdapterCallBack callBack, MediaManager audioMediaManager) {
        super(context, R.layout.item_achievement, commentData);
        this.mListData = commentData;
        this.mContext = context;
        this.mCallBack = callBack;
        this.audioMediaManager = audioMediaManager;

        // Dividing by 1000 and multiplying back drops the sub-second part of the current time.
        currentTime = System.currentTimeMillis()/1000;
        nowTimeYear = TimeUtil.getTime(currentTime * 1000, TimeUtil.DATE_FORMAT_DATE);
        nowTimeHour = TimeUtil.getTime(currentTime * 1000 * 10, TimeUtil.DAY_AND_MM);
        strArrayNowTime = nowTimeYear.split("-");

        //清除保存的播放数据
        ListPlayHelper.clearData();
    }

    @Override
    protected void convert(ViewHolder holder, Content content, int pos, List<Object> payloads) {
        // A null list returns here. An empty list would make get(0) throw, so callers must pass at
        // least one payload.
        if (payloads == null) {
            return;
        }
        MediPlayerBean mediPlayerBean = (MediPlayerBean) payloads.get(0);
        if (mediPlayerBean.itemClickPos == -1) { //只处理点击item中的AudioPlayView回调
            // Storing this view in the field lets setAudioPause and the delete tap stop the row
            // that last received an update.
            mAudioPlayerView1 = holder.getView(R.id.audio_content_bt);   //item中的AudioPlayView
            switch (mediPlayerBean.state) {
                case MediaManager.MUSIC_PREPARD_START: {
                    mAudioPlayerView1.onPrepardStart();
                    break;
                }
                case MediaManager.MUSIC_PREPARD_END: {
                    mAudioPlayerView1.onPreparedEnd();
                    break;
                }
                case MediaManager.MUSIC_START: {
                    mAudioPlayerView1.onMusicStart();
                    break;
                }
                case MediaManager.MUSIC_PLAYING: {
                    mAudioPlayerView1.onPlayProgressUpdate(mediPlayerBean.currentMillis, mediPlayerBean.duration);
                    break;
                }
                case MediaManager.MUSIC_PAUSED: {
                    mAudioPlayerView1.onMusicPaused();
                    break;
                }
                // Any other state, including the MUSIC_STOP payloads sent from setAudio, resets
                // the player view to its finished look.
                default: {
                    mAudioPlayerView1.onCompletion();
                    break;
                }
            }
        }
    }

    @Override
    protected void convert(ViewHolder holder, final Content content, final int position) {

        LinearLayout ll_item_time = holder.getView(R.id.ll_layout_time);//日期视图
        TextView tv_item_time_year = holder.getView(R.id.tv_item_time_year);//年
        TextView tv_item_time1 = holder.getView(R.id.tv_item_time1);//日
        TextView tv_item_time2 = holder.getView(R.id.tv_item_time2);//月
        final TextView tv_diary_content = holder.getView(R.id.tv_item_act_read_circle_content);//内容文本
        final TextView tv_item_act_read_circle_all_content = holder.getView(R.id.tv_item_act_read_circle_all_content);//全文
        RelativeLayout audio_content_layout = holder.getView(R.id.rl_audio_layout);

        GridView egv = holder.getView(R.id.egv);

        CardView vido_img_layout = holder.getView(R.id.vido_img_layout);
        SimpleDraweeView iv_item_act_read_big_image = holder.getView(R.id.iv_item_act_big_image);
        ImageView video_icon = holder.getView(R.id.video_icon);

        ImageView tv_item_act_read_circle_private = holder.getView(R.id.tv_item_act_read_circle_private);//私密标志
        TextView tv_item_act_read_circle_delete = holder.getView(R.id.tv_item_act_read_circle_delete);//删除
        TextView tv_item_act_read_circle_praise = holder.getView(R.id.tv_item_act_read_circle_praise);//点赞
        TextView tv_item_act_read_circle_comment = holder.getView(R.id.tv_item_act_read_circle_comment);//评论

        // Only LIKED picks the filled icon; every other value shows like_cancel.
        holder.setImageResource(R.id.img_item_act_read_circle_praise, content.like_status == Constants.LIKE_STATUS.LIKED ? R.mipmap.like_active : R.mipmap.like_cancel);

        //is_open为0时显示私密标志
        holder.setVisibility(content.is_open == Constants.IS_OPEN.PRIVATE ? View.VISIBLE : View.GONE, R.id.tv_item_act_read_circle_private);
        // Runs after the holder call above and decides the final visibility: a positive is_open
        // hides the private mark, and zero or negative shows it.
        if (content.is_open > 0) {
            tv_item_act_read_circle_private.setVisibility(View.GONE);
        } else {
            tv_item_act_read_circle_private.setVisibility(View.VISIBLE);
        }

        //点赞
        tv_item_act_read_circle_praise.setText(content.like_count == 0 ? "" : NumberFormatterUtils.formatNum(content.like_count));
        //评论
        tv_item_act_read_circle_comment.setText(content.comments_count == 0 ? "" : NumberFormatterUtils.formatNum(content.comments_count));

        // Stops any playback and resets the last updated player view before the host removes the
        // row, so audio does not outlive it.
        tv_item_act_read_circle_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioMediaManager != null && mAudioPlayerView1 != null) {
                    audioMediaManager.stop();
                    mAudioPlayerView1.onMusicStop();
                }
                mCallBack.deleteArticle(content.getContent_id() + "", position);

            }
        });
        // Starts the scale animation at once and sends the current like status. This listener does
        // not change the icon or count itself.
        holder.getView(R.id.ll_item_act_read_circle_praise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation loadAnimation = AnimationUtils.loadAnimation(mContext, R.anim.praise_scale_big);

                holder.getView(R.id.img_item_act_read_circle_praise).startAnimation(loadAnimation);
                mCallBack.praiseRequest(position, content.like_status, content.content_id);
            }
        });


        /**绑定商品**/
        bindGoods(holder,content);

        //TopicBean 话题处理
        List<TopicBean> topics = content.getTopics();
        // Collects non-empty topic texts. Null entries and blank texts are skipped, so listString
        // can be shorter than topics.
        ArrayList<String> listString = new ArrayList<>();
        if (topics != null) {
            for (TopicBean topicBean1 : topics) {
                if (topicBean1 != null) {
                    if (!TextUtils.isEmpty(topicBean1.content)) {
                        String content1 = topicBean1.content;
                        listString.add("" + content1);
                    }
                }
            }
        }

        // Summary text, or an empty string when it is missing.
        String content1 = "";
        if (!TextUtils.isEmpty(content.getSummary())) {
            content1 = content.getSummary();
        }

        // Nothing to show: the text and the toggle are both hidden, and no line check is posted.
        if (listString.isEmpty() && TextUtils.isEmpty(content1)) {
            tv_diary_content.setVisibility(View.GONE);
            tv_item_act_read_circle_all_content.setVisibility(View.GONE);
        } else {
            tv_diary_content.setVisibility(View.VISIBLE);
            // Without topics the summary is set as plain text; otherwise topic links are built
            // over it.
            if (listString.size() == 0) {
                tv_diary_content.setText(content1);
            } else {
                setLinkTextViews(tv_diary_content,listString,content1,topics);
            }

                final ViewHolder finalHolder = holder;
                // Despite its name, this refers to the summary view itself, not the toggle button.
                final TextView finalTv_item_act_read_circle_all_content = tv_diary_content;
                // Deferred so the line count is read after the new text has been laid out at the
                // view's width. Counting right after setText could give a stale count.
                tv_diary_content.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalTv_item_act_read_circle_all_content == null){
                            return;
                        }
                        int totalLine = zalverio.com.utilscollection.op.TextUtils.getLineCount(finalTv_item_act_read_circle_all_content);
                        // For example, 7 laid-out lines exceed 5, so the text is capped and the
                        // toggle shown. Five lines or fewer hide the toggle and clear its
                        // listener.
                        boolean isNeedShowtopicTv = totalLine > MAX_LINE_COUNT;
                        if (isNeedShowtopicTv) {
                            tv_diary_content.setMaxLines(5);
                            tv_diary_content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        }
                        final boolean finalIsNeedShowtopicTv = isNeedShowtopicTv;
                        // Visibility and listener are set together, so a recycled row that no
                        // longer needs the toggle loses both.
                        finalHolder.setVisibility(finalIsNeedShowtopicTv ? View.VISIBLE : View.GONE, R.id.tv_item_act_read_circle_all_content).setOnClickListener(R.id.tv_item_act_read_circle_all_content, finalIsNeedShowtopicTv ? view -> {
                            //没有上传完成之前，不处理监听
                            if (content.is_publishing > 0) return;
                            TextView textSaringFuncBtn = (TextView) view;
                            // Expanding lifts the line cap and ellipsis and relabels the button.
                            // Collapsing restores five lines with an end ellipsis.
                            if (!isContentExpand) {
                                finalTv_item_act_read_circle_all_content.setMaxLines(Integer.MAX_VALUE);
                                finalTv_item_act_read_circle_all_content.setEllipsize(null);
                                textSaringFuncBtn.setText(R.string.pack_up);
                                isContentExpand = true;
                            } else {
                                finalTv_item_act_read_circle_all_content.setMaxLines(MAX_LINE_COUNT);
                                finalTv_item_act_read_circle_all_content.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                                textSaringFuncBtn.setText(R.string.view_hole_text);
                                isContentExpand = false;
                            }
                        } : null);
                    }
                });
        }
        //日记日期
        String time = getTime(content.pub_time + "");
        // This DAY_AND_MM text replaces the month for today's posts and groups them in place of
        // the date.
        String time_hour = getTimeHour(content.pub_time + "");

        // The date text must split into at least three '-' parts, read below as year, month and
        // day.
        String[] strTime = time.split("-");
        // Rows past position 1 compare with the list entry at position - 2, the one shown above.
        // Positions 0 and 1 reset the previous values, so their header always shows.
        if (position > 1) {
            previousTime = getTime(mListData.get(position - 2).pub_time + "");
            String[] strTimes = previousTime.split("-");
            previousYear = strTimes[0];
            previousMonth = strTimes[1];
            previousDay = strTimes[2];
            previousHour = getTimeHour(mListData.get(position - 2).pub_time + "");
        } else {
            previousTime ="";
            previousYear = "";
            previousMonth = "";
            previousDay = "";
            previousHour = "";
        }

        // A date equal to the entry above hides the header, so posts of one day share the first
        // one's header.
        if (time.equals(previousTime)) {
            ll_item_time.setVisibility(View.GONE);
        } else if (strTime[0].equals(previousYear)) {
            ll_item_time.setVisibility(View.VISIBLE);
            tv_item_time_year.setVisibility(View.GONE);
            tv_item_time1.setText(strTime[2]);
            if (Integer.parseInt(strTime[1]) < 10){
                tv_item_time2.setText(strTime[1].substring(1,2) + "月");
            } else {
                tv_item_time2.setText(strTime[1] + "月");
            }
        } else if (!strTime[0].equals(previousYear)) {
            ll_item_time.setVisibility(View.VISIBLE);
            tv_item_time_year.setVisibility(View.VISIBLE);
            tv_item_time_year.setText(strTime[0]);
            tv_item_time1.setText(strTime[2]);
            if (Integer.parseInt(strTime[1]) < 10){
                tv_item_time2.setText(strTime[1].substring(1,2) + "月");
            } else {
                tv_item_time2.setText(strTime[1] + "月");
            }
        }

        //当前是第一条数据，总是显示日期；如果是今年则不显示年份
        if (position == 1) {
            // Only the year may be hidden here; the day and month set above are kept.
            ll_item_time.setVisibility(View.VISIBLE);
            if (strTime[0].equals(strArrayNowTime[0])) {
                tv_item_time_year.setVisibility(View.GONE);
            }
        }
        //如果日记是今天
        if (nowTimeYear.equals(time)) {
            // Today's posts show 今天 as the day and the time-of-day text as the month, and group by
            // that text instead of by date.
            tv_item_time1.setText("今天");
            tv_item_time2.setText(time_hour);
            if (!time_hour.equals(previousHour)) {//如果时间是不同时间段
                ll_item_time.setVisibility(View.VISIBLE);
                tv_item_time_year.setVisibility(View.GONE);
            } else {//如果时间是同一时间段
                ll_item_time.setVisibility(View.GONE);
                tv_item_time_year.setVisibility(View.GONE);
            }
        }


        //点击ll_item_time不做处理
        ll_item_time.setOnClickListener(new View.OnClickListener() {
            // An empty listener still makes the header clickable, so taps on it are consumed and
            // not passed on to the row.
            @Override
            public void onClick(View v) {

            }
        });

        // Inner border view, resized together with the big image by ViewSizeUtils.
        View mFrameBorderInner = holder.getView(R.id.shape_border_inner);
        // Each case sets the visibility of every media view, since a recycled row may still show
        // another type's views.
        switch (content.getContent_type()) {
            case Common.VIEW_TYPE_IMG://图片

                audio_content_layout.setVisibility(View.GONE);
                vido_img_layout.setVisibility(View.VISIBLE);
                iv_item_act_read_big_image.setVisibility(View.VISIBLE);
                video_icon.setVisibility(View.GONE);
                egv.setVisibility(View.GONE);

                // More than one image uses the grid, and a tap reports the tapped cell's index.
                if (content.getImages().size() > 1) {
                    vido_img_layout.setVisibility(View.GONE);
                    egv.setVisibility(View.VISIBLE);
                    egv.setAdapter(new ReadCircleGridAdapter(mContext, content.getImages(), R.layout.item_act_read_circle_gv));
                    egv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            setAudioPause();
                            int[] location = new int[2];
                            view.getLocationOnScreen(location);
                            int location_x = location[0];
                            int location_y = location[1];
                            int width = view.getWidth();
                            int height = view.getHeight();
                            mCallBack.turnToMuiltPicViewerActivity(content.getImages(), position, location_x, location_y, width, height);
                        }
                    });
                    // Returning skips the big-image listener below, since the card is hidden in
                    // this case.
                    return;
                } else if (content.getImages().size() == 1) {
                    // Exactly one image: the card is sized from its URL and the image is loaded
                    // with Fresco, without the rounded corners the other types use.
                    ViewSizeUtils.offsetLayoutParamsSingle4(content.getImages().get(0).getUrl(), false, 0, 27, iv_item_act_read_big_image, mFrameBorderInner);
                    ImageLoadUtils.loadFrescoImage(content.getImages().get(0).getUrl(), iv_item_act_read_big_image);
                }
                break;

            case Common.VIEW_TYPE_VIDEO:
                audio_content_layout.setVisibility(View.GONE);
                vido_img_layout.setVisibility(View.VISIBLE);
                iv_item_act_read_big_image.setVisibility(View.VISIBLE);
                video_icon.setVisibility(View.VISIBLE);
                egv.setVisibility(View.GONE);
                // Layout size comes from the first entry of getImages(), so a video post needs at
                // least one image or get(0) throws. The picture drawn is the video cover, with
                // 3.5dp rounded corners.
                ViewSizeUtils.offsetLayoutParamsSingle4(content.getImages().get(0).getUrl(), false, 0, 27, iv_item_act_read_big_image, mFrameBorderInner);
                ImageLoadUtils.loadImage(content.getVideo().getCover(), iv_item_act_read_big_image, new RoundedCornersTransformation
                    (DimenUtils.dp2px(3.5f), 0, RoundedCornersTransformation.CornerType.ALL));
                break;

            case Common.VIEW_TYPE_AUDIO:   //音频
                audio_content_layout.setVisibility(View.VISIBLE);
                vido_img_layout.setVisibility(View.GONE);
                egv.setVisibility(View.GONE);
                // setAudio returns early when audio_url is null, leaving the player view as it was
                // last bound.
                setAudio(holder,content,position);
                break;
            case Common.VIEW_TYPE_IMG_TXT:
                audio_content_layout.setVisibility(View.GONE);
                vido_img_layout.setVisibility(View.GONE);
                iv_item_act_read_big_image.setVisibility(View.GONE);
                video_icon.setVisibility(View.GONE);
                egv.setVisibility(View.GONE);

                // Images show only when the list is non-empty and the first URL is non-null;
                // otherwise every media view stays hidden.
                if (content.getImages().size() > 0 && content.getImages().get(0).getUrl() != null) {
                    if (content.getImages().size() > 1) {
                        vido_img_layout.setVisibility(View.GONE);
                        egv.setVisibility(View.VISIBLE);
                        egv.setAdapter(new ReadCircleGridAdapter(mContext, content.getImages(), R.layout.item_act_read_circle_gv));
                        egv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                setAudioPause();
                                int[] location = new int[2];
                                view.getLocationOnScreen(location);
                                int location_x = location[0];
                                int location_y = location[1];
                                int width = view.getWidth();
                                int height = view.getHeight();
                                mCallBack.turnToMuiltPicViewerActivity(content.getImages(), position, location_x, location_y, width, height);
                            }
                        });
                        return;
                    } else {
                        vido_img_layout.setVisibility(View.VISIBLE);

                        ViewSizeUtils.offsetLayoutParamsSingle4(content.getImages().get(0).getUrl(), false, 0, 27, iv_item_act_read_big_image, mFrameBorderInner);
                        ImageLoadUtils.loadImage(content.getImages().get(0).getUrl(), iv_item_act_read_big_image, new RoundedCornersTransformation
                            (DimenUtils.dp2px(3.5f), 0, RoundedCornersTransformation.CornerType.ALL));
                    }
                }
                break;
            // Same handling as VIEW_TYPE_IMG_TXT.
            case Common.VIEW_TYPE_IMG_OR_TXT:
                audio_content_layout.setVisibility(View.GONE);
                vido_img_layout.setVisibility(View.GONE);
                iv_item_act_read_big_image.setVisibility(View.GONE);
                video_icon.setVisibility(View.GONE);
                egv.setVisibility(View.GONE);

                if (content.getImages().size() > 0 && content.getImages().get(0).getUrl() != null) {
                    if (content.getImages().size() > 1) {
                        vido_img_layout.setVisibility(View.GONE);
                        egv.setVisibility(View.VISIBLE);
                        egv.setAdapter(new ReadCircleGridAdapter(mContext, content.getImages(), R.layout.item_act_read_circle_gv));
                        egv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                setAudioPause();
                                int[] location = new int[2];
                                view.getLocationOnScreen(location);
                                int location_x = location[0];
                                int location_y = location[1];
                                int width = view.getWidth();
                                int height = view.getHeight();
                                mCallBack.turnToMuiltPicViewerActivity(content.getImages(), position, location_x, location_y, width, height);
                            }
                        });
                        return;
                    } else {
                        vido_img_layout.setVisibility(View.VISIBLE);

                        ViewSizeUtils.offsetLayoutParamsSingle4(content.getImages().get(0).getUrl(), false, 0, 27, iv_item_act_read_big_image, mFrameBorderInner);
                        ImageLoadUtils.loadImage(content.getImages().get(0).getUrl(), iv_item_act_read_big_image, new RoundedCornersTransformation
                            (DimenUtils.dp2px(3.5f), 0, RoundedCornersTransformation.CornerType.ALL));
                    }
                }
                break;
        }


        // Reached only by rows that did not return from a grid branch. The listener is set even
        // when the image is hidden.
        iv_item_act_read_big_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops audio first so it does not keep playing behind the opened screen.
                setAudioPause();
                if (content.getContent_type() == Common.VIEW_TYPE_VIDEO) {
                    int[] location = new int[2];
                    iv_item_act_read_big_image.getLocationOnScreen(location);
                    int location_x = location[0];
                    int location_y = location[1];
                    // Passes the cover's centre: an image at 100,400 sized 300 by 200 gives
                    // 250,500.
                    mCallBack.getVodVideoInfo(content.getVideo(), true, content.getTitle(), location_x + iv_item_act_read_big_image.getWidth() / 2, location_y + iv_item_act_read_big_image.getHeight() / 2);
                } else {
                    int[] location = new int[2];
                    iv_item_act_read_big_image.getLocationOnScreen(location);
                    int location_x = location[0];
                    int location_y = location[1];
                    int width = iv_item_act_read_big_image.getWidth();
                    int height = iv_item_act_read_big_image.getHeight();
                    // All types other than video open the viewer at index 0 with the image's own
                    // bounds.
                    mCallBack.turnToMuiltPicViewerActivity(content.getImages(), 0, location_x, location_y, width, height);
                }
            }
        });
    }

    /**
     * 获取默认时间即多少年多少月多少日
     */
    public String getTime(String time) {
        // pub_time arrives as seconds, so it is scaled to milliseconds. A non-numeric string makes
        // parseLong throw NumberFormatException.
        long longTime = Long.parseLong(time) * 1000;
        return TimeUtil.getTime(longTime, TimeUtil.DATE_FORMAT_DATE);
    }

    /**
     * 获取默认时间即时间段
     */
    public String getTimeHour(String time) {
        // Same seconds-to-milliseconds step as getTime, but formatted with DAY_AND_MM.
        long longTime = Long.parseLong(time) * 1000;
        return TimeUtil.getTime(longTime, TimeUtil.DAY_AND_MM);
    }

    /**
     * Shows the bound-book strip only when a book with both a thumbnail and a name is present;
     * otherwise the strip is hidden.
     */
    private void bindGoods(ViewHolder holder, Content item){
        //有无商品绑定内容
        boolean isHaveBindGoodsContent = item.binded_book != null && !TextUtils.isEmpty(item.binded_book.book_img_thumb) && !TextUtils.isEmpty(item.binded_book.book_name);

        View  ll_item_act_read_circle_relative = holder.getView(R.id.ll_item_act_read_circle_relative);
        if (!isHaveBindGoodsContent) {
            ll_item_act_read_circle_relative.setVisibility(View.GONE);
        }else {
            ll_item_act_read_circle_relative.setVisibility(View.VISIBLE);

            ImageView img_item_act_read_circle_relative = (ImageView) holder.getView(R.id.img_item_act_read_circle_relative);
            TextView tv_item_act_read_circle_relative = (TextView) holder.getView(R.id.tv_item_act_read_circle_relative);

            BindBooks bind_book = item.binded_book;
            ImageLoadUtils.loadImageTarget(mContext, bind_book.book_img_thumb,img_item_act_read_circle_relative);
            tv_item_act_read_circle_relative.setText(bind_book.book_name);

            // The tap reads item.binded_book at click time and opens the book detail route through
            // ARouter, with the isbn, name and thumbnail in the bundle.
            ll_item_act_read_circle_relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    int isbn_id = item.binded_book.isbn_id;
                    String book_name = item.binded_book.book_name;
                    String book_img_thumb = item.binded_book.book_img_thumb;
                    bundle.putInt("it_isbn_id", isbn_id);
                    bundle.putString("it_book_name", book_name);
                    bundle.putString("it_bookshelf_book_img", book_img_thumb);
                    ARouter.getInstance().build("/bookshelf/BookDetailActivity").with(bundle).navigation();
                }
            });

        }

    }


    /**
     * Sets up the row's audio player: sizes it from the duration, resets it to the finished look,
     * and wires a tap that coordinates with other rows through ListPlayHelper.
     */
    private void setAudio(ViewHolder holder,Content item, int position) {

        final AudioPlayerView mAudioPlayerView = (AudioPlayerView) holder.getView(R.id.audio_content_bt);
        // Without a URL nothing is set, so the view keeps the size, time and listener from its
        // previous bind.
        if (item.audio_url == null) {
            return;
        }
        long seconds = 0;
        if (!TextUtils.isEmpty(item.duration_format)) {
            // 1000L makes the multiplication long arithmetic. An empty duration_format leaves the
            // value at 0.
            seconds = TimeUtil.formatTurnSecond_audio2(item.duration_format) * 1000L;
        }

        // The width is set from the duration before the time and state are applied.
        ViewSizeUtils.setAudioPlayerViewWidth(mAudioPlayerView, 200, 50, (int) seconds);
        mAudioPlayerView.setTime(seconds);
        // Resetting here clears progress that a recycled view may still show from another row.
        mAudioPlayerView.onCompletion();
        mAudioPlayerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.audio_url == null) {
                    return;
                }
                if (audioMediaManager != null) {
                    // Pauses whatever is playing before deciding what this tap does.
                    audioMediaManager.pause();
                }

                // If another row last played, it gets a MUSIC_STOP payload, with itemClickPos -1
                // for a whole-row player or the stored sub-item index otherwise.
                if (ListPlayHelper.clickPos != position - 1) {  //如果之前上一次播放的不是当前位置的播放Item
                    if (ListPlayHelper.frontClickState != ListPlayHelper.CLICK_NONE) {  //如果之前上一次播放不是空
                        if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM) {
                            notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(-1, MediaManager.MUSIC_STOP));
                        } else if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM_ITEM) {
                            notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(ListPlayHelper.itemClickPos, MediaManager.MUSIC_STOP));
                        }
                    }
                } else {  //如果之前上一次播放的是当前位置的播放Item
                    // Same row, but last played from a sub-item: that sub-item is stopped.
                    if (ListPlayHelper.frontClickState == ListPlayHelper.CLICK_ITEM_ITEM) { //之前点击的上一次是内部子Item的播放
                        notifyItemChanged(ListPlayHelper.clickPos, new MediPlayerBean(ListPlayHelper.itemClickPos, MediaManager.MUSIC_STOP));
                    }
                }

                // Records this row's whole-row player as the current one; the next tap compares
                // against it.
                ListPlayHelper.clickPos = position - 1;
                ListPlayHelper.frontClickState = ListPlayHelper.CLICK_ITEM;
                ListPlayHelper.itemClickPos = -1;

                // A new listener per tap carries the recorded index and this adapter. The payload
                // convert is where MediPlayerBean updates with itemClickPos -1 become player view
                // calls.
                audioMediaManager.setmOnMediaManagerPlayListener(new ListOnMediaManagerPlayListenerImp(ListPlayHelper.clickPos, ListPlayHelper.itemClickPos, AchievementAdapter.this));

                // The state is read from the view, so it is right only while payload updates keep
                // the view in step with the player.
                int state = mAudioPlayerView.getState();
                switch (state) {
                    case 4:
                        //正在播放
                        audioMediaManager.pause();
                        break;
                    case 5:
                        //暂停
                        audioMediaManager.resume();
                        break;
                    default: {
                        //播放
                        audioMediaManager.playSound(item.audio_url);
                    }
                    break;
                }
            }
        });
    }


    /**
     * Builds clickable topic spans over the summary using two colour strings and a default
     * SimpleOnTopicClickListener.
     */
    private void setLinkTextViews(TextView textView, List<String> listString, String content, List<TopicBean> topics) {
        TextViewLinkSpanUtil.topicLinkSpanTextViews(mContext, textView, listString, content,
                "#576b95", "#000000", topics, new SimpleOnTopicClickListener());
    }


    /**
     * Stops rather than pauses: calls stop on the manager and shows the stop look on the last view
     * that received a payload. It does nothing until such an update has set that view.
     */
    public void setAudioPause() {
        if (audioMediaManager != null && mAudioPlayerView1 != null) {
            audioMediaManager.stop();
            mAudioPlayerView1.onMusicStop();
        }
    }


}
