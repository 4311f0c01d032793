/*
 * Binds course sections (LiveCourse) into rows that show a cover, title, live time, live-status
 * badge, playing marker, lock icon and comment entry. Three pieces of adapter state drive every
 * row: whether the course is bought, which row is playing and whether the viewer is the lecturer.
 * The host sets them through setBuy, setCurrentPlayIndex and setIsLecture. Tapping a row while not
 * bought opens a confirm dialog whose confirm button calls back into CourseInfoActivity2, so the
 * Context must be that activity. Partial refreshes use a Boolean payload for the comment entry and
 * an Integer payload for play state.
 */
package zalverio.com.course.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.course.CourseCommentActivity;
import zalverio.com.course.CourseInfoActivity2;
import zalverio.com.course.R;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.time.DateFormatUtils;

import java.util.List;

public class CourseInfoListAdapter extends CommonAdapter<LiveCourse> {

    /**
     * Read at bind time for the lock and comment entry, and at click time for the purchase prompt.
     * Changing it does not refresh rows by itself.
     */
    private boolean isBuy;
    /**
     * When true, every section counts as already commented, so the comment entry stays hidden.
     */
    private boolean isLecture;
    /**
     * Sent to CourseCommentActivity as "it_course_id". It stays null until setCourse_id is called.
     */
    private String course_id;
    /**
     * Adapter position of the section being played, or -1 for none. It is compared with the bind
     * position in convert.
     */
    private int currentSec;

    public CourseInfoListAdapter(Context context,
                                 List<LiveCourse> datas) {
        super(context, R.layout.item_course_course_info, datas);
        isBuy = false;
        isLecture = false;
        currentSec = -1;
        // Only clicks made while not bought react here. Clicks on a bought course do nothing in
        // this listener.
        setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            public AlertDialog confirmDialog;

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (!isBuy) {
                    confirmDialog = DialogManager.getInstance().createConfirmDialog(mContext,
                            "请先购买课程再学习哦", "取消", "购买", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((CourseInfoActivity2) mContext).BtnPerformedClick();
                                }
                            });
                    confirmDialog.show();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, final LiveCourse item, int position) {
        final ImageView classCover = holder.getView(R.id.class_cover);
        classCover.setScaleType(ImageView.ScaleType.CENTER);
        ImageLoadUtils.loadImage(item.cover, classCover);

        View viewid1 = holder.getView(R.id.under_whole);
        View viewid2 = holder.getView(R.id.under_whole_20);
        // Only the last row gets the full-width divider view, and every other row gets the
        // under_whole_20 view. For example, with 5 items only position 4 shows under_whole.
        if (position >= mDatas.size() - 1) {
            viewid1.setVisibility(View.VISIBLE);
            viewid2.setVisibility(View.GONE);
        } else {
            viewid1.setVisibility(View.GONE);
            viewid2.setVisibility(View.VISIBLE);
        }

        TextView title = holder.getView(R.id.tv_title);
        title.setText(item.title);

        String live_time_format = item.live_time_format;

        TextView statusText = holder.getView(R.id.tv_end_duration);
        TextView classTime = holder.getView(R.id.tv_course_time);
        if (TextUtils.isEmpty(live_time_format)) {
            // INVISIBLE keeps the time's space in the layout, whereas GONE would collapse it.
            classTime.setVisibility(View.INVISIBLE);
        } else {
            classTime.setVisibility(View.VISIBLE);
            classTime.setText(live_time_format);
        }

        ImageView course_live_icon = holder.getView(R.id.img_live_icon);
        View ll_status = holder.getView(R.id.ll_status);
        TextView textDur = holder.getView(R.id.tv_video_duration);

        // Each branch sets the visibility of the badge container, the duration and the status text
        // itself because rows are recycled. A live_status matching no case leaves these views as
        // they were last bound.
        switch (item.live_status) {
            case Constants.LIVE_STATE.LIVING:
                ll_status.setVisibility(View.VISIBLE);
                textDur.setVisibility(View.GONE);
                course_live_icon.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("Live");

                // Clearing first stops a recycled icon from keeping an old animation. The new one
                // fades from 0 to 1 alpha over 1000 ms, then reverses, forever.
                course_live_icon.clearAnimation();
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setInterpolator(new LinearInterpolator());
                animation.setRepeatMode(Animation.REVERSE);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setDuration(1000);
                course_live_icon.startAnimation(animation);

                ll_status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_round_text_black_2));
                break;
            case Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO:
                ll_status.setVisibility(View.VISIBLE);
                textDur.setVisibility(View.GONE);

                course_live_icon.setVisibility(View.GONE);
                course_live_icon.clearAnimation();
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("直播已结束");
                ll_status.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_round_text_black_2));
                break;
            case Constants.LIVE_STATE.BEFORE_LIVE:
                ll_status.setVisibility(View.VISIBLE);
                textDur.setVisibility(View.GONE);

                course_live_icon.setVisibility(View.GONE);
                course_live_icon.clearAnimation();
                // live_time is in seconds. Multiplying by 1000L keeps the product in long, so a
                // value such as 1700000000 does not overflow int.
                boolean isAfterDay = DateFormatUtils.isAfterToday(item.live_time * 1000L);
                statusText.setVisibility(View.VISIBLE);
                // A start later than today gets the preview text and a blue badge. Today or
                // earlier gets the starting-soon text and a green badge.
                statusText.setText(isAfterDay ? "预告" : "即将开课");
                ll_status.setBackgroundDrawable(mContext.getResources().getDrawable(isAfterDay ? R.drawable.shape_round_text_blue_2 : R.drawable.shape_round_text_green_2));
                break;
            case Constants.LIVE_STATE.AFTER_LIVE_VIDEO:
                ll_status.setVisibility(View.GONE);
                textDur.setVisibility(View.VISIBLE);
                textDur.setText(item.video_duration_format);

                statusText.setVisibility(View.GONE);
                break;
        }
        // Runs after the switch so the playing marker wins over the duration shown by the
        // AFTER_LIVE_VIDEO branch.
        if (currentSec != -1 && position == currentSec) {
            holder.getView(R.id.tv_playing_tips).setVisibility(View.VISIBLE);
            textDur.setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_playing_tips).setVisibility(View.GONE);
        }
        // The lock shows on every row until the course is bought.
        holder.getView(R.id.img_lock).setVisibility(isBuy ? View.GONE : View.VISIBLE);

        boolean isComment = false;
        // A student's comment state comes from is_comment == 1. A lecturer is always treated as
        // having commented.
        if (!isLecture) {
            isComment = item.is_comment == 1;
        } else {
            isComment = true;
        }
        // The comment entry shows only for ended sections (with or without video) that are bought
        // and not yet commented. Example: AFTER_LIVE_VIDEO, is_comment 0, bought, not lecturer
        // gives visible; the same row for a lecturer gives hidden.
        boolean showElevate = (item.live_status == Constants.LIVE_STATE.AFTER_LIVE_NO_VIDEO || item.live_status == Constants.LIVE_STATE.AFTER_LIVE_VIDEO) && !isComment && isBuy;
        holder.getView(R.id.tv_elevate).setVisibility(showElevate ? View.VISIBLE : View.GONE);
        // The listener is set even when the entry is hidden. isBuy is read again at click time, so
        // the current state applies.
        holder.setOnClickListener(R.id.tv_elevate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBuy) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CourseCommentActivity.class);
                    intent.putExtra("it_course_id", course_id);
                    intent.putExtra("it_section_id", item.section_id);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, LiveCourse tLiveCourse, int position, List<Object> payloads) {
        // With no payload this override returns without changing the row.
        if (payloads.isEmpty()) //利用payload进行局部刷新
        {
            return;
        }
        // Only the first payload is used; any others in the list are ignored.
        Object payload = payloads.get(0);
        if (payload == null) return;
        // A Boolean payload sets the comment entry's visibility directly, without rechecking
        // status or purchase.
        if (payload instanceof Boolean) {
            boolean aBoolean = (boolean) payload;
            holder.getView(R.id.tv_elevate).setVisibility(aBoolean ? View.VISIBLE : View.GONE);
        }
        if (payload instanceof Integer) {
            int playType = (int) payload;
            TextView textDur = holder.getView(R.id.tv_video_duration);
            // Play type 1 ends playback and shows the duration again, and 2 marks the row as
            // playing. Other integers change nothing. currentSec is not updated here, so a later
            // full bind uses whatever setCurrentPlayIndex last stored.
            if (playType == 1) {//play over
                holder.getView(R.id.tv_playing_tips).setVisibility(View.GONE);
                textDur.setVisibility(View.VISIBLE);
                textDur.setText(tLiveCourse.video_duration_format);
            } else if (playType == 2) {//playing
                holder.getView(R.id.tv_playing_tips).setVisibility(View.VISIBLE);
                textDur.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void updata(List<LiveCourse> datas) {
        super.updata(datas);
    }

    @Override
    public void addAllItem(List<LiveCourse> datas) {
        super.addAllItem(datas);
    }

    /**
     * Does not notify, so the caller must refresh the list for lock icons and comment entries to
     * change.
     */
    public CourseInfoListAdapter setBuy(boolean buy) {
        isBuy = buy;
        return this;
    }

    public CourseInfoListAdapter setCourse_id(String course_id) {
        this.course_id = course_id;
        return this;
    }

    /**
     * Only stores the index. Visible rows change on their next bind or payload update.
     */
    public void setCurrentPlayIndex(int index) {
        this.currentSec = index;
    }

    public void setIsLecture(boolean isLecture) {
        this.isLecture = isLecture;
        // The full refresh makes every row recompute its comment-entry visibility.
        notifyDataSetChanged();
    }
}
