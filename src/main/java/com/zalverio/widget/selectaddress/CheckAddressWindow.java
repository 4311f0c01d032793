/*
 * Full-screen popup that hosts an AddressSelector in its content area. The popup slides in when
 * shown, and it closes after a selection, after a tap on the empty area, or after a swipe on the
 * PullDoorView. The constructor's data and preset codes are stored first, because initView passes
 * them straight to the selector.
 */
package com.zalverio.widget.selectaddress;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalverio.widget.PullDoorView;
import com.zalverio.widget.selectaddress.bean.Province;

import zalverio.com.widget.R;

import java.util.ArrayList;

public class CheckAddressWindow extends PopupWindow {

    private TextView emptyLayout;
    private View mLlContent;
    private PullDoorView mSildingFinishLayout;
    private LinearLayout Content_Layout;
    private RelativeLayout mCloseBtn;
    private AddressSelector selector;
    private ArrayList<Province> mProvinces;

    private String mProvinceInt;
    private String mCityInt;
    private String mDistrictInt;

    private Context mContext;

    public CheckAddressWindow(Context context, ArrayList<Province> provinces, String mProvinceInt, String mCityInt, String mDistrictInt) {
        // Fills the whole screen, so the empty area outside the content can catch taps that close
        // the popup.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.mContext = context;
        this.mProvinces = provinces;
        this.mProvinceInt = mProvinceInt;
        this.mCityInt = mCityInt;
        this.mDistrictInt = mDistrictInt;
        initView(context);
    }


    protected void initView(Context context) {
        View PopView = LayoutInflater.from(context).inflate(R.layout.view_check_address_pop, null);
        emptyLayout = (TextView) PopView.findViewById(R.id.empty_layout);
        mLlContent = PopView.findViewById(R.id.ll_content);
        Content_Layout = (LinearLayout) PopView.findViewById(R.id.content_layout);
        mCloseBtn = (RelativeLayout) PopView.findViewById(R.id.colse_bt);
        mSildingFinishLayout = (PullDoorView) PopView.findViewById(R.id.sildingFinishLayout);

        // Created once here with the data given to the constructor, and the selection listener is
        // forwarded to it later.
        selector = new AddressSelector(context, mProvinces, mProvinceInt, mCityInt, mDistrictInt);
        selector.setDisMissListener(new AddressSelector.DisMissPopWindow() {
            @Override
            public void setDisMiss() {
                // Runs after the selector has reported a selection, closing the popup with the
                // slide-out animation.
                dismissDelay();// 列表选中之后
            }
        });
        // Adds the selector's view into the popup layout before it becomes the content view.
        addShareView(selector.getView());
        this.setContentView(PopView);
        bindEvents();
    }

    protected void bindEvents() {
        // A completed swipe on the sliding layout dismisses at once, without the slide-out
        // animation.
        mSildingFinishLayout.setOnSildingFinishListener(new PullDoorView.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                dismiss();
            }
        }, false);

        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDelay();
            }
        });
    }

    public void addShareView(View shareView) {
        if (null != shareView)
            Content_Layout.addView(shareView);
    }

    /**
     * Plays the slide-out animation and then dismisses after 150 ms, so the popup stays on screen
     * while the animation runs.
     */
    public void dismissDelay() {
        Animation slide_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_out);
        mSildingFinishLayout.startAnimation(slide_out);
        mSildingFinishLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 150);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The slide-in animation starts before the popup is shown, so the content animates in as
        // soon as it appears.
        Animation slide_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_in);
        mSildingFinishLayout.startAnimation(slide_in);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        selector.setOnAddressSelectedListener(listener);
    }

    /**
     * Only replaces the stored list; the selector built in initView keeps the list it was given at
     * construction.
     */
    public void setProvinces(ArrayList<Province> provinces) {
        this.mProvinces = provinces;
    }

}
