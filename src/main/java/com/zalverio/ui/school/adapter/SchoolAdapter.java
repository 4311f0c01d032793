/*
 * Builds the rows of a course map list. Each row is a full-width background picture, and an icon
 * is placed on it at coordinates given in a 750×450 design frame, scaled to the screen. The
 * constructor reorders the course list so that an added empty entry ends up last, where it is
 * drawn as the channel theory row. It then finds the rows of the current course and the next
 * course. convert resets each recycled row, styles it by state (open, locked, current, next),
 * positions the notice bubble and chooses what a tap does. One flag,
 * isYesterdayCourseShakeAnimation, links the current course's remind dialog, the rebind that
 * follows it and the end of the bubble animation.
 */
package com.zalverio.ui.school.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.base.basesdk.data.response.CourseMap;
import com.base.basesdk.data.response.Mission;
import com.base.basesdk.data.response.NewCourse;
import com.base.basesdk.module.adapter.listview.CommonAdapter;
import com.base.basesdk.module.adapter.listview.ViewHolder;
import com.base.basesdk.utils.DensityUtils;
import com.base.basesdk.utils.ScreenUtils;
import com.base.basesdk.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.hybrid.WebViewActivity;
import com.zalverio.listener.SimpleAnimationListener;
import com.zalverio.ui.school.mvp.view.ChannelTheoryActivity;
import com.zalverio.ui.school.mvp.view.CourseContentActivity;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.RemindDialog;
import com.zalverio.widget.dialog.UnlockDialog;

import java.util.Collections;
import java.util.List;

/**
 * Positions kept in fields index the list after the constructor's reorder. The last index holds
 * the placeholder, which is built from mCourseMap rather than from its own NewCourse.
 */
public class SchoolAdapter extends CommonAdapter<NewCourse> {
    /**
     * Set to true only when the user confirms the remind dialog on the current course. The rebind
     * that follows passes it to showMission, so open rows that are finished and have a pending
     * mission bounce their bubble. missionAnimation's end listener sets it back to false.
     */
    private boolean isYesterdayCourseShakeAnimation = false;
    /**
     * Index of the current course in the reordered list, or -1 when no row has current_course_id.
     * In that case isCurrentCourseEnd returns false.
     */
    private int currentCoursePosition = -1;             //当前的课程位置
    /**
     * Found the same way for next_course_id. At -1 convert never matches it, because row positions
     * start at 0.
     */
    private int nextCoursePosition;                 //下次课程的位置
    private String current_course_id;               //当前进行的课程id
    private String next_course_id;                  //下一个课程id
    private CourseMap mCourseMap;
    /**
     * Icon coordinates are given in this design frame, 750 wide by 450 high, so pic_scale is
     * 450/750 = 0.6.
     */
    private int pic_width = 750;
    private int pic_hight = 450;
    private float pic_scale = pic_hight * 1.0f / (pic_width * 1.0f);  //图片比例  高度除以宽度的比例

    /**
     * Screen width in pixels. root_hight is this width times 0.6, so a 1080-pixel screen gives
     * 648.
     */
    private float root_width;            //展示图片的布局宽度
    private float root_hight;             //展示图片的布局高度

    private ListView mListView;


    public SchoolAdapter(Context context, ListView mListView, List<NewCourse> mDatas, CourseMap mCourseMap) {
        super(context, mDatas, R.layout.item_frag_school);
        this.mListView = mListView;
        isYesterdayCourseShakeAnimation = false;
        root_width = ScreenUtils.getScreenWidth(mContext);
        root_hight = ScreenUtils.getScreenWidth(mContext) * pic_scale;
        this.mCourseMap = mCourseMap;
        current_course_id = mCourseMap.getCurrent_course_id();
        next_course_id = mCourseMap.getNext_course_id();
        // Adding at index 0 and then reversing moves the empty entry to the last index and flips
        // the course order. For courses [A, B] the result is [B, A, placeholder].
        mDatas.add(0, new NewCourse());            //在第一页第一个添加开头
        Collections.reverse(mDatas);
        // The lookups run after the reverse, so the stored positions match the positions convert
        // receives.
        nextCoursePosition = getCoursePostion(next_course_id);
        currentCoursePosition = getCoursePostion(current_course_id);
    }

    /**
     * 获取裁剪后的新的x坐标  原坐标除以宽度的比例乘以手机屏幕的比例即可
     *
     * @return
     */
    private float getX(int x) {
        // Scales a design x by its share of 750. On a 1080-pixel screen, x = 375 gives 0.5 × 1080
        // = 540.
        float scale = x * 1.0f / (pic_width * 1.0f);
        return root_width * scale;
    }

    /**
     * 获取裁剪后的新的y坐标  原坐标除以高度的比例乘以手机屏幕的比例即可
     *
     * @return
     */
    private float getY(int y) {
        // Scales a design y by its share of 450. On the same screen, y = 225 gives 0.5 × 648 =
        // 324.
        float scale = y * 1.0f / (pic_hight * 1.0f);
        return root_hight * scale;
    }

    /**
     * Binds one row in three passes: reset, state styling, then layout and tap routing. Later
     * isCourseIconAlpha calls override earlier ones, so the current course shows at full alpha and
     * the next course shows dimmed, whatever is_open says.
     */
    @Override
    public void convert(final ViewHolder holder, final NewCourse mNewCourse, final int position) {
        //初始化布局
        View rootview = holder.getView(R.id.rootview);
        View origin = holder.getView(R.id.origin);
        final View itemView = holder.getView(R.id.item_view);
        View item_icon = holder.getView(R.id.item_icon);
        TextView left_air_bubbles = holder.getView(R.id.left_air_bubbles);
        TextView trailer_tv = holder.getView(R.id.trailer_tv);
        final TextView number = holder.getView(R.id.number);
        TextView right_air_bubbles = holder.getView(R.id.right_air_bubbles);
        LinearLayout remind_layout = holder.getView(R.id.remind_layout);
        LinearLayout itemview_title_layout = holder.getView(R.id.itemview_title_layout);
        TextView remind_tv = holder.getView(R.id.remind_tv);
        SimpleDraweeView imageview = holder.getView(R.id.imageview);
        ImageView theory_img = holder.getView(R.id.theory_img);
        ImageView remind_foot = holder.getView(R.id.remind_foot);
        //设值默认值
        left_air_bubbles.setVisibility(View.GONE);
        right_air_bubbles.setVisibility(View.GONE);
        remind_layout.setVisibility(View.GONE);
        remind_foot.setVisibility(View.GONE);
        trailer_tv.setVisibility(View.GONE);
        theory_img.setVisibility(View.GONE);
        imageview.setVisibility(View.VISIBLE);
        number.setVisibility(View.VISIBLE);
        number.setTypeface(ZalveRioApplication.typeFace);
        isCourseIconAlpha(false, item_icon, itemview_title_layout);
        itemView.clearAnimation();
        right_air_bubbles.clearAnimation();
        left_air_bubbles.clearAnimation();
        remind_layout.clearAnimation();
        remind_layout.setOnClickListener(null);
        left_air_bubbles.setOnClickListener(null);
        right_air_bubbles.setOnClickListener(null);
        final SimpleDraweeView mbackgroup_img = holder.getView(R.id.backgroup_img);
        final SimpleDraweeView mtheory_img = holder.getView(R.id.theory_img);
        final int x;
        int y;

        // The placeholder row takes its coordinates, title, background and theory icon from
        // mCourseMap and hides the number and the course icon. Each coordinate list must hold at
        // least two entries, x then y.
        if (position == mDatas.size() - 1) {          //原理图
            x = mCourseMap.getIcon_coordinate().get(0);
            y = mCourseMap.getIcon_coordinate().get(1);
            holder.setText(R.id.title, mCourseMap.getChannel_theory_name());
            mbackgroup_img.setImageURI(mCourseMap.getBackground_img());
            number.setVisibility(View.GONE);
            theory_img.setVisibility(View.VISIBLE);
            imageview.setVisibility(View.GONE);
            number.setVisibility(View.GONE);
            mtheory_img.setImageURI(mCourseMap.getChannel_theory_icon());
        } else {             //课程
            x = mNewCourse.getIcon_coordinate().get(0);
            y = mNewCourse.getIcon_coordinate().get(1);
            holder.setText(R.id.title, mNewCourse.getCourse_name());
            mbackgroup_img.setImageURI(mNewCourse.getBackground_img());
            number.setVisibility(View.VISIBLE);
            // A course number of 0 shows an empty label instead of "0".
            if (mNewCourse.getCourse_number() == 0)
                holder.setText(R.id.number, "");
            else
                holder.setText(R.id.number, mNewCourse.getCourse_number() + "");
            imageview.setImageURI(mNewCourse.getCourse_icon());
            // This parses a present section_count as an integer, so on an open course it must hold digits.
            if (mNewCourse.getIs_open() == 1) {
                isCourseIconAlpha(false, item_icon, itemview_title_layout);
                //有任务，显示气泡
                if (mNewCourse.getSection_count() != null && mNewCourse.getCompleted_section_count() == Integer.parseInt(mNewCourse.getSection_count())) {
                    if (isHasMission(mNewCourse))
                        showMission(x, left_air_bubbles, right_air_bubbles, "还有任务哦", isYesterdayCourseShakeAnimation, true, mNewCourse);
                }
            } else if (mNewCourse.getIs_open() == 0) {
                isCourseIconAlpha(true, item_icon, itemview_title_layout);
            }
            // The current course shakes when none of its sections are done. It skips the shake
            // when the row at position+1 (the course before it in the original order) still has a
            // pending enforced mission, which matches the tap handler showing the remind dialog in
            // that case.
            if (position == currentCoursePosition) {              //当前课程显示动画
                isCourseIconAlpha(false, item_icon, itemview_title_layout);
                if (mNewCourse.getSection_count() != null && mNewCourse.getSection_count().equals("0")) {      //课程小编正在制作中
                    showRemindAnim(remind_layout, remind_tv, remind_foot, "该课程小编正在加班制作中...敬请期待", false, null);
                }
                if (mNewCourse.getCompleted_section_count() == 0) {      //当前课程完成的小节数量为0
                    // When position+1 is the last index, the next row is the theory placeholder,
                    // which has no missions to check, so the row always shakes.
                    if (position + 1 != mDatas.size() - 1) {
                        if (!isHasMission(mDatas.get(position + 1))) {    //判断是否有昨天的任务
                            shakeAnimation(itemView);
                        }
                    } else {
                        shakeAnimation(itemView);
                    }
                } else {
                    // section_count is parsed here directly, so a current course with progress
                    // must have digits in it. All sections done plus a pending mission gives a
                    // tappable bubble with no animation. Otherwise a bubble that does not respond
                    // to taps says the course is unfinished.
                    if (mNewCourse.getCompleted_section_count() == Integer.parseInt(mNewCourse.getSection_count())) {
                        if (isHasMission(mNewCourse))
                            showMission(x, left_air_bubbles, right_air_bubbles, "还有任务哦", false, true, mNewCourse);
                    } else {
                        showMission(x, left_air_bubbles, right_air_bubbles, "还未学完哦", false, false, mNewCourse);
                    }
                }
            }
            // The next course shows the production notice when section_count is "0". Otherwise the
            // trailer label appears only once the current course has finished all its sections.
            if (position == nextCoursePosition) {                 //下节课显示样式
                isCourseIconAlpha(true, item_icon, itemview_title_layout);
                if (mNewCourse.getSection_count() != null && mNewCourse.getSection_count().equals("0")) {      //课程小编正在制作中
                    showRemindAnim(remind_layout, remind_tv, remind_foot, "该课程小编正在加班制作中...敬请期待", false, null);
                    trailer_tv.setVisibility(View.GONE);
                } else {
                    if (isCurrentCourseEnd()) {
                        trailer_tv.setVisibility(View.VISIBLE);
                    } else {
                        trailer_tv.setVisibility(View.GONE);
                    }
                }
            }
        }

        //设置布局大小
        ViewGroup.LayoutParams rp = rootview.getLayoutParams();
        // The root is sized to the screen width by width × 0.6, so coordinates scaled by getX and
        // getY land on the same spot of the background picture.
        rp.height = (int) root_hight;
        rp.width = (int) root_width;
        rootview.setLayoutParams(rp);
        //设置位置坐标
        RelativeLayout.LayoutParams rp2 = (RelativeLayout.LayoutParams) origin.getLayoutParams();
        // The icon anchor's margins are its scaled design coordinates.
        rp2.leftMargin = (int) getX(x);
        rp2.topMargin = (int) getY(y);
        origin.setLayoutParams(rp2);
        //配置气泡气泡坐标
        RelativeLayout.LayoutParams rp3 = (RelativeLayout.LayoutParams) remind_layout.getLayoutParams();
        // The notice bubble's left margin is 0 while scaled x is within 91dp. Otherwise it is x
        // minus 91dp, capped at screen width minus 91dp. At density 3 the limit is 273px, so a
        // scaled x of 540 gives 267. On a 1080 screen the cap of 807 is reached only when scaled x
        // is past the screen width, that is, design x above 750.
        int limit = DensityUtils.dp2px(mContext, 91);
        if (getX(x) <= limit) {
            rp3.leftMargin = 0;
        } else if (getX(x) > limit) {
            int newLeft = ((int) (getX(x) - limit));
            int maxLeft = ScreenUtils.getScreenWidth(mContext) - limit;
            if (newLeft <= maxLeft) {
                rp3.leftMargin = newLeft;
            } else {
                rp3.leftMargin = maxLeft;
            }
        }
        remind_layout.setLayoutParams(rp3);
        // Branch order matters: theory row, then current course, then next course, then every
        // other row by is_open. A row matching more than one branch takes the first.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == mDatas.size() - 1) {         //主题
                    Intent intent = new Intent(mContext, ChannelTheoryActivity.class);
                    // channel_id is parsed as an int, so it must hold digits.
                    intent.putExtra("it_channel_id", Integer.parseInt(mCourseMap.getChannel_id()));
                    mContext.startActivity(intent);
                } else if (position == currentCoursePosition) {     //当前课程配置
                    // If the earlier course still has a pending enforced mission, tapping the
                    // current course shows the remind dialog instead of opening it. Confirming
                    // sets the flag, rebinds every row so that course's bubble bounces, and
                    // scrolls to this row.
                    if (position + 1 != mDatas.size() - 1) {
                        if (isHasMission(mDatas.get(position + 1))) {    //判断是否有昨天的任务
                            DialogManager.getInstance().showRemindDialog(mContext, new RemindDialog.OnClickClickOK() {
                                @Override
                                public void onClickOK() {
                                    isYesterdayCourseShakeAnimation = true;
                                    notifyDataSetChanged();
                                    mListView.setSelection(position);
                                }
                            });
                        } else {
                            // Otherwise the course opens only when section_count is present and
                            // not "0"; else a toast is shown.
                            if (mNewCourse.getSection_count() != null && !mNewCourse.getSection_count().equals("0")) {
                                goCourseContentsActivity(mNewCourse);
                            } else {
                                ToastUtils.showShort("亲!该课程没有内容！");
                            }
                        }
                    } else {
                        if (mNewCourse.getSection_count() != null && !mNewCourse.getSection_count().equals("0")) {
                            goCourseContentsActivity(mNewCourse);
                        } else {
                            ToastUtils.showShort("亲!该课程没有内容！");
                        }
                    }
                } else if (position == nextCoursePosition) {      //下一个课程，不可点击，或者点击提示该课程暂时不能点击
                    // Nothing happens when section_count is "0". A null or any other count shows
                    // the unlock dialog, with the come-back-tomorrow text once the current course
                    // is finished.
                    if (mDatas.get(position).getSection_count() == null || !mDatas.get(position).getSection_count().equals("0")) {
                        if (isCurrentCourseEnd()) {
                            DialogManager.getInstance().showUnlockDialog(mContext).setContent("别急，明早再来学哦~");
                        } else {
                            DialogManager.getInstance().showUnlockDialog(mContext);
                        }
                    }
                } else {
                    // Locked rows get the plain unlock dialog, with or without attachments. Open
                    // rows either open their content or show the dialog retitled as not yet
                    // produced. An is_open value other than 0 or 1 does nothing on tap.
                    if (mNewCourse.getIs_open() == 0) {          //未解锁状态
                        if (mNewCourse.getAttachments() != null && mNewCourse.getAttachments().size() > 0) {
                            DialogManager.getInstance().showUnlockDialog(mContext);
                        } else {
                            DialogManager.getInstance().showUnlockDialog(mContext);
                        }
                    } else if (mNewCourse.getIs_open() == 1) {                    //已经解锁的课程，直接进入
                        if (mNewCourse.getSection_count() != null && !mNewCourse.getSection_count().equals("0")) {
                            goCourseContentsActivity(mNewCourse);
                        } else {
                            UnlockDialog dialog = DialogManager.getInstance().showUnlockDialog(mContext);
                            dialog.setMyTitle("课程未制作");
                            dialog.setContent("该课程小编正在加班制作中...敬请期待");
                        }
                    }
                }
            }
        });
    }

    private void goCourseContentsActivity(NewCourse nc) {
        Intent intent = new Intent(mContext, CourseContentActivity.class);
        // course_id goes through Integer.parseInt, so a null or non-digit id throws
        // NumberFormatException before any activity starts.
        intent.putExtra("it_course_id", Integer.parseInt(nc.getCourse_id()));
        intent.putExtra("it_from_where", "course");
        mContext.startActivity(intent);
    }

    /**
     * 该课程是否还有上节课迟到的任务
     *
     * @param nc 本身的课程
     * @return
     */
    private boolean isHasMission(NewCourse nc) {
        // Only the first mission counts. The result is true when its is_enforce is the string "1"
        // and is_completed is 0. is_enforce must be non-null, because equals is called on it. A
        // null or empty list gives false.
        boolean is = false;
        List<Mission> mMissionList = nc.getMissions();
        if (mMissionList != null && mMissionList.size() > 0) {
            if (mMissionList.get(0).getIs_enforce().equals("1") && mMissionList.get(0).getIs_completed() == 0) {
                is = true;
            }
        }
        return is;
    }

    /**
     * 当前课程是否结束了
     *
     * @return
     */
    private boolean isCurrentCourseEnd() {
        // Compares completed sections with the parsed section_count of the current row. For
        // example, 4 of "4" gives true and 3 of "4" gives false.
        boolean isEnd = false;
        if (currentCoursePosition != -1) {
            NewCourse mNewCourse = mDatas.get(currentCoursePosition);
            if (mNewCourse.getCompleted_section_count() == Integer.parseInt(mNewCourse.getSection_count())) {
                isEnd = true;
            }
        }
        return isEnd;
    }

    /**
     * Returns the first matching index, or -1 for an empty list or no match. Rows with a null
     * course_id are skipped, and a null id never matches.
     */
    private int getCoursePostion(String id) {
        int position = -1;
        if (mDatas != null && mDatas.size() > 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                NewCourse mNewCourse = mDatas.get(i);
                if (mNewCourse.getCourse_id() != null && mNewCourse.getCourse_id().equals(id)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * 是否课程icon变成灰色,变成灰色
     *
     * @param isAlpha
     */
    private void isCourseIconAlpha(boolean isAlpha, View item_icon, View itemview_title_layout) {
        // An alpha of 0.5 dims both the icon and the title. convert sets 1.0 at the start of every
        // bind, so dimming lasts only while a later call keeps it.
        if (isAlpha) {
            item_icon.setAlpha(0.5f);
            itemview_title_layout.setAlpha(0.5f);
        } else {
            item_icon.setAlpha(1.0f);
            itemview_title_layout.setAlpha(1.0f);
        }
    }

    /**
     * 显示气泡动画
     */
    private void showRemindAnim(View remind_layout, TextView remind_tv, View remind_foot, String content, boolean isClick, final NewCourse nc) {
        // Shows the notice text and its foot. When isClick is true and nc is non-null, a tap opens
        // WebViewActivity with the first attachment's name and url, so at least one attachment
        // must exist. Otherwise the listener is cleared.
        if (isClick) {
            remind_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nc != null) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        intent.putExtra("it_title", nc.getAttachments().get(0).getAttachment_name());
                        intent.putExtra("it_url", nc.getAttachments().get(0).getAttachment_url());
                        mContext.startActivity(intent);
                    }
                }
            });
        } else {
            remind_layout.setOnClickListener(null);
        }
        remind_tv.setText(content);
        remind_layout.setVisibility(View.VISIBLE);
        remind_foot.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the notice and its foot and removes the listener. remind_tv keeps its old text.
     */
    private void hiddenRemindAnim(View remind_layout, TextView remind_tv, View remind_foot) {
        remind_layout.setOnClickListener(null);

        remind_layout.setVisibility(View.GONE);
        remind_foot.setVisibility(View.GONE);
    }

    /**
     * 显示气泡动画
     */
    private void showMission(int x, TextView left_air_bubbles, TextView right_air_bubbles, String content, boolean isHasAnim, boolean isOnClick, final NewCourse nc) {
        // Afterwards exactly one bubble is visible, on the side isShowLeft picks. The tap listener
        // is set only when isOnClick is true. convert clears both bubbles' listeners beforehand,
        // so a bubble without one ignores taps.
        boolean isShowLeft = isShowLeft(x);
        if (isShowLeft) {
            left_air_bubbles.setVisibility(View.VISIBLE);
            right_air_bubbles.setVisibility(View.GONE);
            left_air_bubbles.setText(content);
            if (isHasAnim)
                missionAnimation(left_air_bubbles);
            if (isOnClick) {
                left_air_bubbles.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goCourseContentsActivity(nc);
                    }
                });
            }
        } else {
            left_air_bubbles.setVisibility(View.GONE);
            right_air_bubbles.setVisibility(View.VISIBLE);
            right_air_bubbles.setText(content);
            if (isHasAnim)
                missionAnimation(right_air_bubbles);
            if (isOnClick) {
                right_air_bubbles.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goCourseContentsActivity(nc);
                    }
                });
            }
        }
    }

    /**
     * 判断x坐标位置显示在左边还是右边
     *
     * @param x
     * @return true:显示在左边  false：显示在右边
     */
    private boolean isShowLeft(int x) {
        // The bubble goes left when the scaled icon x is past half the screen width. On a 1080
        // screen, a scaled x of 600 (> 540) gives left and 540 gives right.
        boolean isShowLeft = true;
        int height = ScreenUtils.getScreenWidth(mContext) / 2;
        if (getX(x) > height) {
            isShowLeft = true;
        } else {
            isShowLeft = false;
        }
        return isShowLeft;
    }

    /**
     * 抖动动画
     *
     * @param item_view
     */
    private void shakeAnimation(View item_view) {
        // Moves the row from 15dp above back into place and reverses, 500 ms each way, with no
        // end. It runs until convert clears it on the next bind.
        TranslateAnimation ta = new TranslateAnimation(0, 0, -DensityUtils.dp2px(mContext, 15), 0);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setRepeatMode(Animation.REVERSE);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setDuration(500);
        item_view.startAnimation(ta);
    }

    /**
     * 抖动动画
     */
    private void missionAnimation(View view) {
        // Moves the bubble 15dp down and back, 500 ms each way. One run plus 5 reversed repeats
        // makes six legs, about 3 seconds, ending where it started. The end listener clears the
        // flag so later rebinds do not replay the bounce.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, DensityUtils.dp2px(mContext, 15));
        ta.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                isYesterdayCourseShakeAnimation = false;
            }
        });
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setRepeatMode(Animation.REVERSE);
        ta.setRepeatCount(5);
        ta.setDuration(500);
        view.startAnimation(ta);
    }

    /**
     * 旋转动画
     *
     * @param item_view
     */
    private void roteAnimation(View item_view) {

        // Loads rotate_map_icon from resources and sets an accelerate-decelerate interpolator on
        // it before starting.
        Animation mAnima = AnimationUtils.loadAnimation(mContext, R.anim.rotate_map_icon);
        mAnima.setInterpolator(new AccelerateDecelerateInterpolator());
        item_view.startAnimation(mAnima);
    }

    /**
     * Index in the reordered list, or -1 when current_course_id matched no row.
     */
    public int getCurrentCoursePosition() {
        return currentCoursePosition;
    }
}
