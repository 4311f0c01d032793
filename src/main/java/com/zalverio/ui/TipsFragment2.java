/*
 * Builds one of three fixed intro pages chosen by the position argument: an image, a headline, a
 * subline and, on the last page only, a button that leaves for registration. newInstance stores
 * the position, onCreateView binds the views and fills them per case, and toRegister hands
 * navigation to the host activity.
 */
package com.zalverio.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.R;

import zalverio.com.account.view.RegisteredActivity;
import zalverio.com.baseui.base.BaseActivity;

public class TipsFragment2 extends Fragment {
    public static final String FRAG_TIPS_POSITION = "frag_tips_position";

    private ImageView mImg_1;
    private TextView mTv_big;
    private TextView mTv_small;
    private TextView mBtn;
    private int mPositon;
    private View mSpace;

    private void bindViews(View view) {
        mImg_1 = (ImageView) view.findViewById(R.id.img_1);
        mBtn = (TextView) view.findViewById(R.id.btn);
        mTv_big = (TextView) view.findViewById(R.id.tv_big);
        mTv_small = (TextView) view.findViewById(R.id.tv_small);
        mSpace = view.findViewById(R.id.space);
    }

    public static TipsFragment2 newInstance(int position) {
        Bundle b = new Bundle();
        b.putInt(FRAG_TIPS_POSITION, position);
        TipsFragment2 f = new TipsFragment2();
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Positions other than 0, 1 or 2 match no case, so the layout's own image and button state
        // stay as inflated and both texts are set empty.
        int position = getArguments().getInt(FRAG_TIPS_POSITION);
        View view = inflater.inflate(R.layout.frag_tips2, container, false);
        bindViews(view);

        String big = "";
        String small = "";
        switch (position) {
            case 0:
                mImg_1.setImageResource(R.mipmap.kecheng);
                mBtn.setVisibility(View.GONE);
                big = "全新绘本课程";
                small = "助力家长轻松英语启蒙";
                break;
            case 1:
                mImg_1.setImageResource(R.mipmap.daka);
                mBtn.setVisibility(View.GONE);

                big = "亲子共读打卡";
                small = "用每一小步成就一大步";
                break;
            case 2:
                mImg_1.setImageResource(R.mipmap.yinpin);
                // Height 0 with weight 0.75 lets the LinearLayout parent size the spacer from its
                // weight share; these params only fit if the spacer's parent is a LinearLayout.
                LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0);
                spaceParams.weight = 0.75f;
                mSpace.setLayoutParams(spaceParams);

                // Only position 2 makes the button visible and clickable; cases 0 and 1 hide it.
                mBtn.setVisibility(View.VISIBLE);
                mBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toRegister();
                    }
                });

                big = "英文原版音频";
                small = "给书架装上绘本播放器";
                break;
        }

        mTv_big.setText(big);
        mTv_small.setText(small);

        return view;
    }

    /**
     * The host must be a BaseActivity or the cast throws; finishing after the jump removes the
     * intro screen from the back stack.
     */
    private void toRegister() {
        BaseActivity act = (BaseActivity) getActivity();
        act.turnToAct(RegisteredActivity.class);
        act.finish();
    }

}
