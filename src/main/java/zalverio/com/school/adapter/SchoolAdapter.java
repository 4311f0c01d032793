/*
 * Draws a vertical course map in a ListView, one screen-wide row per course, with an icon placed
 * on a background image at coordinates scaled from a 750×450 design space. The constructor adds a
 * blank placeholder and reverses the list, then finds the current and next course positions that
 * convert uses. convert resets each recycled row, then picks its icon alpha, reminder banner,
 * mission bubble and bounce animation from the course's open flag and section counts. The last
 * position is drawn from the CourseMap as the channel theory entry, and tapping an icon opens that
 * theory page, the course contents or a not-yet-made dialog.
 */
package zalverio.com.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.asdf.app_school.R;
import com.facebook.drawee.view.SimpleDraweeView;

import zalverio.com.api.data.response.school.CourseMap;
import zalverio.com.api.data.response.school.Mission;
import zalverio.com.api.data.response.school.NewCourse;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.hbase.listener.SimpleAnimationListener;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.school.ui.ChannelTheoryActivity;
import zalverio.com.school.ui.CourseContentActivity;
import zalverio.com.school.widget.dialog.UnlockDialog;
import zalverio.com.utilscollection.info.ScreenUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.Collections;
import java.util.List;

public class SchoolAdapter extends CommonAdapter<NewCourse> {
    /**
     * Passed to showMission as its animate flag for finished open courses; missionAnimation sets
     * it back to false when its bounce ends.
     */
    private boolean isYesterdayCourseShakeAnimation = false;
    /**
     * Display index of today's course after the constructor's reversal, or -1 when its id is not
     * found.
     */
    private int currentCoursePosition = -1;
    private int nextCoursePosition;

    /**
     * Design-space size that icon coordinates are given in; getX and getY divide by these.
     */
    private int pic_width = 750;
    private int pic_hight = 450;

    /**
     * Row size in pixels: the full screen width, and that width times pic_scale.
     */
    private float root_hight;
    private float root_width;

    /**
     * 450 / 750 = 0.6.
     */
    private float pic_scale = pic_hight * 1.0f / (pic_width * 1.0f);//高宽比

    private Typeface typeFace;

    /**
     * Supplies the current and next course ids plus the channel theory title, icons and background
     * used for the last position.
     */
    private CourseMap mCourseMap;

    private String current_course_id;
    private String next_course_id;
    private ListView mListView;

    public SchoolAdapter(Context context, ListView listView, List<NewCourse> datas, CourseMap courseMap) {
        super(context, datas, R.layout.item_frag_school);
        mListView = listView;
        isYesterdayCourseShakeAnimation = false;
        root_width = ScreenUtils.getScreenWidth(mContext);
        // On a 1080px-wide screen the row is 1080 × 0.6 = 648px tall.
        root_hight = ScreenUtils.getScreenWidth(mContext) * pic_scale;//保持图片比例
        mCourseMap = courseMap;
        current_course_id = courseMap.getCurrent_course_id();
        next_course_id = courseMap.getNext_course_id();
        // With incoming [A, B, C] this gives [blank, A, B, C], and the reversal below gives [C, B,
        // A, blank], so the placeholder ends at the last index, the one convert draws from
        // mCourseMap.
        datas.add(0, new NewCourse());//头插一个成员保持从1开始显示
        Collections.reverse(datas);
        // Looked up after the reversal so the stored indices match display positions; the
        // placeholder has a null id and never matches.
        nextCoursePosition = getCoursePostion(next_course_id);
        currentCoursePosition = getCoursePostion(current_course_id);//获取今天课程的position
        // Loaded once here and reused by every row's number label.
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/mi.TTF");
    }

    /**
     * Scales a design x to pixels; on a 1080px screen, x = 375 gives 375 / 750 × 1080 = 540.
     */
    private float getX(int x) {
        return x * 1.0f / (pic_width * 1.0f) * root_width;
    }

    /**
     * Scales a design y to pixels; with a 648px row, y = 225 gives 225 / 450 × 648 = 324.
     */
    private float getY(int y) {
        return y * 1.0f / (pic_hight * 1.0f) * root_hight;
    }

    @Override
    public void convert(ViewHolder holder, final NewCourse mNewCourse, final int position) {
        int x = 0;
        int y = 0;

        View rootview = holder.getView(R.id.rootview);
        View origin_view = holder.getView(R.id.origin);
        View item_view = holder.getView(R.id.item_view);
        View item_icon = holder.getView(R.id.item_icon);
        TextView left_air_bubbles = (TextView) holder.getView(R.id.left_air_bubbles);
        TextView trailer_tv = (TextView) holder.getView(R.id.trailer_tv);
        final TextView number = (TextView) holder.getView(R.id.number);
        TextView right_air_bubbles = (TextView) holder.getView(R.id.right_air_bubbles);
        LinearLayout remind_layout = (LinearLayout) holder.getView(R.id.remind_layout);
        LinearLayout itemview_title_layout = (LinearLayout) holder.getView(R.id.itemview_title_layout);
        final TextView remind_tv = (TextView) holder.getView(R.id.remind_tv);
        SimpleDraweeView imageview = (SimpleDraweeView) holder.getView(R.id.imageview);//课程上的icon
        ImageView theory_img = (ImageView) holder.getView(R.id.theory_img);
        ImageView remind_foot = (ImageView) holder.getView(R.id.remind_foot);

        // Rows are recycled, so every visibility, alpha, animation and listener a previous course
        // may have set is returned to its default before this course is drawn.
        left_air_bubbles.setVisibility(View.GONE);
        right_air_bubbles.setVisibility(View.GONE);
        remind_layout.setVisibility(View.GONE);
        remind_foot.setVisibility(View.GONE);
        trailer_tv.setVisibility(View.GONE);
        theory_img.setVisibility(View.GONE);
        imageview.setVisibility(View.VISIBLE);
        number.setVisibility(View.VISIBLE);
        number.setTypeface(typeFace);
        isCourseIconAlpha(false, item_icon, itemview_title_layout);

        // Clearing stops the endless bounce from shakeAnimation, which would otherwise keep
        // playing on the reused row.
        item_view.clearAnimation();
        right_air_bubbles.clearAnimation();
        left_air_bubbles.clearAnimation();
        remind_layout.clearAnimation();
        remind_layout.setOnClickListener(null);
        left_air_bubbles.setOnClickListener(null);
        right_air_bubbles.setOnClickListener(null);
        //sdv 成员赋值（图片处理）
        SimpleDraweeView backgroup_imageview = (SimpleDraweeView) holder.getView(R.id.backgroup_img);
        SimpleDraweeView theory_imageview = (SimpleDraweeView) holder.getView(R.id.theory_img);
        // Last position: title, background and icon come from the CourseMap instead of the list
        // element, and the theory icon replaces the course icon and number.
        if (position == mDatas.size() - 1) {
            x = mCourseMap.getIcon_coordinate().get(0);
            y = mCourseMap.getIcon_coordinate().get(1);
            holder.setText(R.id.title, mCourseMap.getChannel_theory_name());
            backgroup_imageview.setImageURI(mCourseMap.getBackground_img());
            number.setVisibility(View.GONE);
            theory_img.setVisibility(View.VISIBLE);
            imageview.setVisibility(View.GONE);
            number.setVisibility(View.GONE);
            theory_imageview.setImageURI(mCourseMap.getChannel_theory_icon());
        } else {
            // A missing or too-short coordinate list lands in the catch and puts the icon at the
            // top-left corner.
            try {
                x = mNewCourse.getIcon_coordinate().get(0);
                y = mNewCourse.getIcon_coordinate().get(1);
            } catch (Exception e) {
                e.printStackTrace();
                x = 0;
                y = 0;
            }
            holder.setText(R.id.title, mNewCourse.getCourse_name());
            backgroup_imageview.setImageURI(mNewCourse.getBackground_img());
            number.setVisibility(View.VISIBLE);
            // A course number of 0 leaves the label blank.
            if (mNewCourse.getCourse_number() == 0)
                holder.setText(R.id.number, "");
            else
                holder.setText(R.id.number, "" + mNewCourse.getCourse_number());
            imageview.setImageURI(mNewCourse.getCourse_icon());

            // Open courses are drawn at full alpha; only a finished one with a pending required
            // mission gets the "还有任务哦" bubble here.
            if (mNewCourse.getIs_open() == 1) {
                isCourseIconAlpha(false, item_icon, itemview_title_layout);
                // Section count, when present, must parse as an int here. Completed equal to total
                // means the course is finished.
                if (mNewCourse.getSection_count() != null && mNewCourse.getCompleted_section_count() == Integer.parseInt(mNewCourse.getSection_count())) {//代表课程学完了
                    if (isHasMission(mNewCourse)) {//是否有作业
                        showMission(x, left_air_bubbles, right_air_bubbles, "还有任务哦", isYesterdayCourseShakeAnimation, true, mNewCourse);
                    }
                }
            } else if (mNewCourse.getIs_open() == 0) {
                // Unopened courses are dimmed to half alpha.
                isCourseIconAlpha(true, item_icon, itemview_title_layout);
            }
            // Today's course is always drawn at full alpha, even when it is not open.
            if (position == currentCoursePosition) {
                isCourseIconAlpha(false, item_icon, itemview_title_layout);
                // A section count of "0" marks a course that has no content yet, so the banner
                // announces it is still being made.
                if (mNewCourse.getSection_count() != null && mNewCourse.getSection_count().equals("0")) {
                    showRemindAnim(remind_layout, remind_tv, remind_foot, "该课程小编正在加班制作中...敬请期待", false, null);
                }
                if (mNewCourse.getCompleted_section_count() == 0) {//刚开课的时候触发
                    // Index position + 1 holds the next course to display; when it is the
                    // placeholder slot there is no mission to check and the icon bounces.
                    if ((position + 1) != mDatas.size() - 1) {//动画判断下节课是否有任务，新开的一门课程，如果下节课有任务节点则不显示动画。
                        if (!isHasMission(mDatas.get(position + 1))) {
                            shakeAnimation(item_view);
                        }
                    } else {
                        shakeAnimation(item_view);
                    }
                } else if (mNewCourse.getCompleted_section_count() == Integer.parseInt(mNewCourse.getSection_count()))//完成度
                {
                    if (isHasMission(mNewCourse)) {
                        showMission(x, left_air_bubbles, right_air_bubbles, "还有任务哦", false, true, mNewCourse);
                    }
                } else {
                    // Today's course started but not finished: a "还未学完哦" bubble with no click
                    // action.
                    showMission(x, left_air_bubbles, right_air_bubbles, "还未学完哦", false, false, mNewCourse);
                }
            }
            if (position == nextCoursePosition) {
                isCourseIconAlpha(false, item_icon, itemview_title_layout);
            }
        }

        // Sizing the row to screen width and the 0.6 ratio keeps the background in its 750×450
        // proportions on every screen.
        ViewGroup.LayoutParams vlp_rootview = rootview.getLayoutParams();
        vlp_rootview.height = (int) root_hight;
        vlp_rootview.width = (int) root_width;
        rootview.setLayoutParams(vlp_rootview);

        RelativeLayout.LayoutParams lp_itemview = (RelativeLayout.LayoutParams) origin_view.getLayoutParams();
        lp_itemview.leftMargin = (int) getX(x);
        lp_itemview.topMargin = (int) getY(y);
        origin_view.setLayoutParams(lp_itemview);

        // The banner sits 91dp left of the icon and its left margin is clamped to [0, screen width
        // − 91dp]; at density 3 (273px) on a 1080px screen, an icon at x 540 gives 540 − 273 =
        // 267, and one at x 200 gives 0.
        int remindoffset_dimen = DimenUtils.dp2px(91);
        RelativeLayout.LayoutParams lp_remindlayout = (RelativeLayout.LayoutParams) remind_layout.getLayoutParams();
        if (getX(x) <= remindoffset_dimen) {
            lp_remindlayout.leftMargin = 0;
        } else if (getX(x) > remindoffset_dimen) {
            int lift = (int) (getX(x) - remindoffset_dimen);
            if (lift <= ScreenUtils.getScreenWidth(mContext) - remindoffset_dimen) {
                lp_remindlayout.leftMargin = lift;
            } else {
                lp_remindlayout.leftMargin = ScreenUtils.getScreenWidth(mContext) - remindoffset_dimen;
            }
        }
        remind_layout.setLayoutParams(lp_remindlayout);

        // Bound on every call so the listener captures this row's position and course rather than
        // a recycled row's.
        item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == mDatas.size() - 1) {
                    Intent intent = new Intent(mContext, ChannelTheoryActivity.class);
                    intent.putExtra("it_channel_id", NumberFormatterUtils.parseInt(mCourseMap.getChannel_id()));
                    mContext.startActivity(intent);
                } else {
                    // A null or "0" section count means no content, so a dialog is shown instead
                    // of opening the course.
                    if (mNewCourse.getSection_count() == null || mNewCourse.getSection_count().equals("0")) {
                        UnlockDialog unlockDialog = new UnlockDialog(mContext, R.style.BaseDialogTheme);
                        unlockDialog.show();
                        unlockDialog.setMyTitle("课程未制作");
                        unlockDialog.setContent("该课程小编正在加班制作中...敬请期待");
                    } else {
                        goCourseContentsActivity(mNewCourse);
                    }
                }
            }
        });
    }

    private void goCourseContentsActivity(NewCourse mNewCourse) {
        Intent intent = new Intent(mContext, CourseContentActivity.class);
        // The course id must parse as an int; a non-numeric id throws NumberFormatException.
        intent.putExtra("it_course_id", Integer.parseInt(mNewCourse.getCourse_id()));
        intent.putExtra("it_from_where", "course");
        mContext.startActivity(intent);
    }

    /**
     * True only when the course's first mission is required (is_enforce "1") and not completed;
     * later missions are not checked.
     */
    private boolean isHasMission(NewCourse mNewCourse) {
        List<Mission> missions = mNewCourse.getMissions();
        return (missions != null && missions.size() > 0) && (missions.get(0).getIs_enforce().equals("1") && missions.get(0).getIs_completed() == 0);
    }

    /**
     * False when there is no current course; otherwise compares completed sections with the parsed
     * section count.
     */
    private boolean isCurrentCourseEnd() {
        if (currentCoursePosition == -1) {
            return false;
        }

        NewCourse newCourse = mDatas.get(currentCoursePosition);
        if (newCourse.getCompleted_section_count() == Integer.parseInt(newCourse.getSection_count())) {
            return true;
        }
        return false;
    }

    /**
     * Linear scan returning the first index whose course id equals the argument, or -1 for no
     * match or an empty list.
     */
    private int getCoursePostion(String course_id) {
        int postion = -1;
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                NewCourse newCourse = mDatas.get(i);
                if (newCourse.getCourse_id() != null && newCourse.getCourse_id().equals(course_id)) {
                    postion = i;
                    break;
                }
            }
        }
        return postion;
    }

    /**
     * Sets both views to 0.5 alpha when dimmed and 1.0 otherwise.
     */
    private void isCourseIconAlpha(boolean isGray, View imgview, View title) {
        if (isGray) {
            imgview.setAlpha(0.5f);
            title.setAlpha(0.5f);
        } else {
            imgview.setAlpha(1.0f);
            title.setAlpha(1.0f);
        }
    }

    /**
     * With isAction true, a tap opens the course's first attachment in WebViewActivity; otherwise
     * any earlier listener is removed.
     */
    private void showRemindAnim(View view, TextView textView, View remind_foot, String string, boolean isAction, final NewCourse mNewCourse) {
        if (isAction) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mNewCourse != null) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("it_title", mNewCourse.getAttachments().get(0).getAttachment_name());
                        intent.putExtra("it_url", mNewCourse.getAttachments().get(0).getAttachment_url());
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            view.setOnClickListener(null);
        }
        textView.setText(string);
        view.setVisibility(View.VISIBLE);
        remind_foot.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the banner and its pointer and drops the listener; the text is left unchanged.
     */
    private void hiddenRemindAnim(View view, TextView textView, View remind_foot) {
        view.setOnClickListener(null);
        view.setVisibility(View.GONE);
        remind_foot.setVisibility(View.GONE);
    }

    /**
     * Shows the text in only one of the two bubbles; with isAction true, a tap opens the course
     * contents.
     */
    private void showMission(int x, TextView left_air_bubbles, TextView right_air_bubbles, String string, boolean isAnimation, boolean isAction, final NewCourse mNewCourse) {
        // On a 1080px screen, an icon at scaled x 600 exceeds the centre 540 and uses the left
        // bubble.
        if (isShowLeft(x)) {//因为气泡会屏幕切头，所以在靠近中间值的时候选择展示左边还是右边的气泡
            left_air_bubbles.setVisibility(View.VISIBLE);
            right_air_bubbles.setVisibility(View.GONE);
            left_air_bubbles.setText(string);
            if (isAnimation) {
                missionAnimation(left_air_bubbles);
            }
            if (isAction) {
                left_air_bubbles.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goCourseContentsActivity(mNewCourse);
                    }
                });
            }
        } else {
            left_air_bubbles.setVisibility(View.GONE);
            right_air_bubbles.setVisibility(View.VISIBLE);
            right_air_bubbles.setText(string);
            if (isAnimation) {
                missionAnimation(right_air_bubbles);
            }
            if (isAction) {
                right_air_bubbles.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goCourseContentsActivity(mNewCourse);
                    }
                });
            }
        }
    }

    private boolean isShowLeft(int x) {
        int center = ScreenUtils.getScreenWidth(mContext) / 2;
        return getX(x) > center;
    }

    /**
     * Moves the view from 15dp above down to rest, reversing with no end, so it bounces every 500
     * ms until cleared.
     */
    private void shakeAnimation(final View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -DimenUtils.dp2px(15), 0);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setDuration(500);
        view.startAnimation(translateAnimation);
    }

    /**
     * Drops the view 15dp and back; five repeats after the first pass give six 500 ms legs, about
     * 3 seconds, before the end callback runs.
     */
    private void missionAnimation(final View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, DimenUtils.dp2px(15));
        translateAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                isYesterdayCourseShakeAnimation = false;
            }
        });
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setRepeatCount(5);
        translateAnimation.setDuration(500);
        view.startAnimation(translateAnimation);
    }

    /**
     * Plays the rotate_map_icon animation with its interpolator replaced by accelerate-decelerate.
     */
    private void roteAnimation(View item_view) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_map_icon);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        item_view.startAnimation(animation);
    }

    /**
     * Index in the reversed list, or -1 when today's course is not in it.
     */
    public int getCurrentCoursePosition() {
        return currentCoursePosition;
    }
}
