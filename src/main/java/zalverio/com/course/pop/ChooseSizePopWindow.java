/*
 * A popup where the user picks a 16:9 or a 4:3 layout, with the choice reported through a
 * callback. bindEvents wires the two option rows and the confirm button using the views found by
 * bindViews, then preselects 16:9. Two flags hold the choice and are kept mutually exclusive, and
 * resetViewSelectState copies them onto the images and labels. Confirming dismisses the window,
 * then passes true for 4:3 and false for 16:9.
 */
package zalverio.com.course.pop;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.widget.popup.BasePopWindow;

import zalverio.com.course.R;

public class ChooseSizePopWindow extends BasePopWindow {
    private View mRLContent;
    private View mImg_16;
    private View mImg_4;
    private TextView mTv_16;
    private TextView mTv_4;
    /**
     * Both flags start false. After bindEvents has run, exactly one of them is true.
     */
    private boolean isSelected16;
    private boolean isSelected4;
    private LinearLayout mLl_choose_dialog;
    private Button mBtn_confirm_size_pop;
    private View mLl_16;
    private View mLl_4;
    private TextView mTv_tip;

    public ChooseSizePopWindow(Context context) {
        super(context, R.layout.pop_choose_size);
    }

    public ChooseSizePopWindow(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void bindViews(View contentView) {
        mTv_tip = (TextView) contentView.findViewById(R.id.tv_tip);
        contentView.findViewById(R.id.iv_bg);
        mRLContent = contentView.findViewById(R.id.rl_content);
        mLl_choose_dialog = (LinearLayout) contentView.findViewById(R.id.ll_choose_dialog);
        mLl_16 = contentView.findViewById(R.id.ll_16);
        mImg_16 = contentView.findViewById(R.id.img_16);
        mTv_16 = (TextView) contentView.findViewById(R.id.tv_16);
        mLl_4 = contentView.findViewById(R.id.ll_4);
        mImg_4 = contentView.findViewById(R.id.img_4);
        mTv_4 = (TextView) contentView.findViewById(R.id.tv_4);
        mBtn_confirm_size_pop = (Button) contentView.findViewById(R.id.btn_confirm_size_pop);
    }

    @Override
    protected void bindEvents() {
        mLl_16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set16();
            }
        });
        mLl_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                set4();
            }
        });
        // The button starts disabled, but the set16 call at the end of this method enables it
        // again. So it is usable as soon as the popup shows.
        mBtn_confirm_size_pop.setEnabled(false);
        mBtn_confirm_size_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mChooseSizeCallBack!=null) {
                    mChooseSizeCallBack.onBtnClick(isSelected4);
                }
            }
        });
        // Preselecting 16:9 means confirming without touching either option reports false.
        set16();
    }

    /**
     * Every tap enables confirm. The flags and visuals are only reset when the choice actually
     * changes, so tapping the option that is already selected does nothing more.
     */
    private void set4() {
        mBtn_confirm_size_pop.setEnabled(true);
        if (!isSelected4) {
            isSelected4 = true;
            isSelected16 = false;
            resetViewSelectState();
        }
    }

    private void set16() {
        mBtn_confirm_size_pop.setEnabled(true);
        if (!isSelected16) {
            isSelected16 = true;
            isSelected4 = false;
            resetViewSelectState();
        }
    }

    /**
     * Sets the selected state on both images and both labels. It also swaps the image backgrounds
     * so the 16:9 artwork shows as selected exactly when isSelected16 is true.
     */
    private void resetViewSelectState() {
        mImg_16.setSelected(isSelected16);
        mImg_4.setSelected(isSelected4);
        mTv_16.setSelected(isSelected16);
        mTv_4.setSelected(isSelected4);
        if (isSelected16) {
            mImg_16.setBackgroundResource(R.mipmap.phone_16_x_9_selected);
            mImg_4.setBackgroundResource(R.mipmap.phone_4_x_3_unselected);
        } else {
            mImg_16.setBackgroundResource(R.mipmap.phone_16_x_9_unselected);
            mImg_4.setBackgroundResource(R.mipmap.phone_4_x_3_selected);
        }

    }

    /**
     * Optional listener. When it is null, confirming only dismisses the popup.
     */
    ChooseSizeCallBack mChooseSizeCallBack;
    public interface ChooseSizeCallBack{
        public void onBtnClick(boolean is43);
    }

    public ChooseSizeCallBack getChooseSizeCallBack() {
        return mChooseSizeCallBack;
    }

    public void setChooseSizeCallBack(ChooseSizeCallBack chooseSizeCallBack) {
        mChooseSizeCallBack = chooseSizeCallBack;
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The content starts its slide_in animation before the window is shown. If the content
        // view was not found, the popup shows without animation.
        if (mRLContent != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);
            mRLContent.startAnimation(animation);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

}
