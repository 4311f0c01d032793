/*
 * A popup showing one ChatRoomQueueCmd.User: avatar, nickname, optional baby info and a toggle
 * that turns voice interaction on or off. setUser fills the views and sets the toggle from the
 * user's mic state, so it must come after bindViews has found them. Tapping the toggle first hands
 * the view to the callback, then flips the toggle's look and selected state. Showing and
 * dismissing both animate the window body and the dismiss button, and the real dismiss waits 300
 * ms.
 */
package zalverio.com.course.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverio.widget.popup.BasePopWindow;
import com.zalverio.widget.shadow.ShadowRoundView;
import com.netease.nim.demo.session.extension.ChatRoomQueueCmd;
import com.netease.nim.demo.session.extension.MicStateEnum;

import zalverio.com.course.R;
import zalverio.com.hbase.load.ImageLoadUtils;

public class UserConnectedPopWindow extends BasePopWindow {
    private ImageView mTv_icon;
    private TextView mTv_user_name;
    private RelativeLayout mRl_baby_info;
    private ImageView mImg_baby_gender;
    private TextView mTv_baby_name;
    private TextView mTv_baby_content;
    private ShadowRoundView mBtn_voice_connected;
    private ImageView mImg_audio;
    private TextView mTv_voice_tips;
    private Button mBtn_dismiss;
    private View mFlAudio;
    private ChatRoomQueueCmd.User user;
    /**
     * Optional. When it is null, a toggle tap still flips the toggle's look.
     */
    AudioClickCallBack mAudioClickCallBack;
    private LinearLayout mLl_window_whole;

    public interface AudioClickCallBack {
        public void onClick(View view);

    }


    public UserConnectedPopWindow(Context context) {
        super(context, R.layout.pop_user_connected);
    }

    @Override
    protected void bindViews(View contentView) {
        mLl_window_whole = (LinearLayout) contentView.findViewById(R.id.ll_window_whole);
        mTv_icon = (ImageView) contentView.findViewById(R.id.tv_icon);
        mTv_user_name = (TextView) contentView.findViewById(R.id.tv_user_name);
        mRl_baby_info = (RelativeLayout) contentView.findViewById(R.id.rl_baby_info);
        mImg_baby_gender = (ImageView) contentView.findViewById(R.id.img_baby_gender);
        mTv_baby_name = (TextView) contentView.findViewById(R.id.tv_baby_name);
        mTv_baby_content = (TextView) contentView.findViewById(R.id.tv_baby_content);
        mBtn_voice_connected = (ShadowRoundView) contentView.findViewById(R.id.btn_voice_connected);
        mImg_audio = (ImageView) contentView.findViewById(R.id.img_audio);
        mTv_voice_tips = (TextView) contentView.findViewById(R.id.tv_voice_tips);
        mBtn_dismiss = (Button) contentView.findViewById(R.id.btn_dismiss);
        mFlAudio = contentView.findViewById(R.id.fl_audio);
    }

    @Override
    protected void bindEvents() {

        // The old selected state is read before the callback runs, so the callback sees the
        // pre-tap value through v.isSelected(). The visuals and the selected flag are then
        // inverted. Selected means interaction is on, shown as a green icon with the close label;
        // unselected shows a gray icon with the start label.
        mFlAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect=v.isSelected();
                if (mAudioClickCallBack != null) mAudioClickCallBack.onClick(v);
                mImg_audio.setImageResource(isSelect? R.mipmap.audio_gray:R.mipmap.audio_green);
                mTv_voice_tips.setText(isSelect? "开始互动":"关闭互动");
                mTv_voice_tips.setTextColor(mContext.getResources().getColor(isSelect? R.color.text_gray:R.color.course_up_hand_green));
                v.setSelected(!isSelect);
            }
        });
        // Dims the icon and label to 80% while pressed and restores full opacity on release or
        // cancel. Returning false leaves the event unconsumed so the click listener still fires.
        mFlAudio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mImg_audio.setAlpha(0.8f);
                        mTv_voice_tips.setAlpha(0.8f);
                        break;
                    case MotionEvent.ACTION_UP:
                        mImg_audio.setAlpha(1.0f);
                        mTv_voice_tips.setAlpha(1.0f);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mImg_audio.setAlpha(1.0f);
                        mTv_voice_tips.setAlpha(1.0f);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mBtn_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWithAnim();
            }
        });

    }

    public void dismissWithAnim() {
        // The button is disabled while the exit animation plays, so repeated taps cannot start it
        // again. It is re-enabled after the delayed dismiss.
        mBtn_dismiss.setEnabled(false);
        Animation animation=AnimationUtils.loadAnimation(mContext,R.anim.pop_down_out);
        animation.setInterpolator(new AccelerateInterpolator());
        // One Animation instance drives both the body and the dismiss button.
        mLl_window_whole.startAnimation(animation);
        mBtn_dismiss.startAnimation(animation);
        // Waiting 300 ms lets pop_down_out play while the window is still on screen, then the
        // window is dismissed.
        mBtn_dismiss.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                mBtn_dismiss.setEnabled(true);
            }
        },300);
    }

    public void resetViewWithData() {
        resetUserInfo();
        resetBabyInfo();

    }
    public void setAudioClickCallBack(AudioClickCallBack audioClickCallBack) {
        mAudioClickCallBack = audioClickCallBack;
    }

    private void resetBabyInfo() {

    }

    private void resetUserInfo() {

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown first, then pop_down_in starts on the body and the dismiss button
        // with a decelerating curve.
        super.showAtLocation(parent, gravity, x, y);
        Animation animation=AnimationUtils.loadAnimation(mContext,R.anim.pop_down_in);
        animation.setInterpolator(new DecelerateInterpolator());
        mLl_window_whole.startAnimation(animation);
        mBtn_dismiss.startAnimation(animation);
    }

    public ChatRoomQueueCmd.User getUser() {
        return user;
    }

    public void setUser(ChatRoomQueueCmd.User user) {
        this.user = user;
        ImageLoadUtils.loadImageAsRound(user.avatar,R.mipmap.default_avatar,R.mipmap.default_avatar,mTv_icon);
        mTv_user_name.setText(user.nick);
        String baby_name=user.baby_name;
        // A null or empty baby name hides the whole baby block. The audio toggle is then left
        // untouched and keeps whatever state an earlier call gave it.
        if (TextUtils.isEmpty(baby_name)) {
            mRl_baby_info.setVisibility(View.GONE);
        }else {
            mRl_baby_info.setVisibility(View.VISIBLE);
            mTv_baby_name.setText(baby_name);
            String baby_sex=user.baby_sex;
            String baby_age=user.baby_age;
            String baby_avatar=user.baby_avatar;
            // Only the exact value "男" picks the boy artwork. Any other value, including null,
            // picks the girl artwork.
            if ("男".equals(baby_sex)) {
                ImageLoadUtils.loadImage(baby_avatar,R.mipmap.baby_boy,R.mipmap.baby_boy,mImg_baby_gender);
                mTv_baby_content.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.boy_white), null, null, null);
            }else {
                ImageLoadUtils.loadImage(baby_avatar,R.mipmap.baby_girl,R.mipmap.baby_girl,mImg_baby_gender);
                mTv_baby_content.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.girl_white), null, null, null);
            }
            // baby_age is shown as given, with the white gender icon drawn to its left.
            mTv_baby_content.setText(baby_age);
            // The connected state is shown as interaction on; any other value shows it as off.
            boolean isSelect= user.state==MicStateEnum.CONNECTED;
            mImg_audio.setImageResource(isSelect? R.mipmap.audio_green:R.mipmap.audio_gray);
            mTv_voice_tips.setText(isSelect? "关闭互动":"开始互动");
            mTv_voice_tips.setTextColor(mContext.getResources().getColor(isSelect? R.color.course_up_hand_green:R.color.text_gray));
            mFlAudio.setSelected(isSelect);

        }
    }
}
