/*
 * Shows one page of a tip pager: a background image, a foreground image, an optional button and a
 * Lottie animation, all configured from the arguments bundle written by newInstance. onCreateView
 * reads the image resource ids and the button flag, while the animation file name is read only
 * when playback starts. Playback starts from setUserVisibleHint when the page becomes visible, or
 * from onStart for the page at position 0, and onStop pauses it. The button forwards clicks to a
 * TipsFragmentListener, which must be set before the view is created.
 */
package com.zalverio.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zalverio.R;

public class TipsFragment extends Fragment {

    /**
     * Public so callers can read the position back with the same key; the other keys are used only
     * inside this class.
     */
    public static final String FRAG_TIPS_POSITION = "frag_tips_position";
    private static final String KEY_SHOW_BUTTON = "is_show_button";
    private static final String KEY_SHADOW_RES_ID = "shadow_res_id";
    private static final String KEY_IMAGE_RES_ID = "image_res_id";
    private static final String KEY_JSON_FILE_NAME = "json_file_name";

    private boolean isShowFinish = false;
    private boolean isShowFinish1 = false;
    private boolean isShowFinish2 = false;
    private boolean isShowFinish3 = false;
    private TipsFragmentListener tipsFragmentListener;
    private int mPositon;
    private LottieAnimationView lottieAnim;

    /**
     * Every later getArguments() call expects this bundle, so the fragment should be built only
     * through this factory.
     */
    public static TipsFragment newInstance(int position, int shadowResId, int imageResId, String jsonFileName, boolean isShowButton) {
        Bundle b = new Bundle();
        b.putInt(FRAG_TIPS_POSITION, position);
        b.putBoolean(KEY_SHOW_BUTTON, isShowButton);
        b.putInt(KEY_SHADOW_RES_ID, shadowResId);
        b.putInt(KEY_IMAGE_RES_ID, imageResId);
        b.putString(KEY_JSON_FILE_NAME, jsonFileName);
        TipsFragment f = new TipsFragment();
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        boolean isShowButton = getArguments().getBoolean(KEY_SHOW_BUTTON);
        int shadowResId = getArguments().getInt(KEY_SHADOW_RES_ID);
        int imageResId = getArguments().getInt(KEY_IMAGE_RES_ID);
        View view = inflater.inflate(R.layout.frag_tips, container, false);
        ImageView ivBg = (ImageView) view.findViewById(R.id.img_animation_bg);
        ImageView ivTip = (ImageView) view.findViewById(R.id.img_tip_tips);
        lottieAnim = (LottieAnimationView) view.findViewById(R.id.lottieAnim);
        RelativeLayout btnTips = (RelativeLayout) view.findViewById(R.id.btn_tips);
        ivBg.setImageResource(shadowResId);
        ivTip.setImageResource(imageResId);
        btnTips.setVisibility(isShowButton ? View.VISIBLE : View.GONE);
        // The listener is captured only here; setting it after the view exists leaves the button
        // without a click handler.
        if (null != tipsFragmentListener)
            btnTips.setOnClickListener(v -> tipsFragmentListener.onBtnClickListener(v));
        return view;
    }

    public void setTipsFragmentListener(TipsFragmentListener tipsFragmentListener) {
        this.tipsFragmentListener = tipsFragmentListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onCreateView, while lottieAnim is still null, so the null
        // check below keeps that early call harmless; isVisible() also requires the fragment to be
        // added and shown.
        mPositon = getArguments().getInt(FRAG_TIPS_POSITION);
        if (isVisibleToUser && isVisible()) {
            if (null != lottieAnim &&
                    !lottieAnim.isAnimating()) {
                String jsonFileName = getArguments().getString(KEY_JSON_FILE_NAME);
                lottieAnim.setAnimation(jsonFileName);
                lottieAnim.loop(false);
                lottieAnim.playAnimation();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
        mPositon = getArguments().getInt(FRAG_TIPS_POSITION);
        // Only position 0 plays on start; other positions wait for a visibility hint, and the
        // isAnimating check avoids restarting an animation that is already running.
        if (null != lottieAnim &&
                !lottieAnim.isAnimating() &&
                mPositon == 0) {
            String jsonFileName = getArguments().getString(KEY_JSON_FILE_NAME);
            lottieAnim.setAnimation(jsonFileName);
            lottieAnim.loop(false);
            lottieAnim.playAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != lottieAnim &&
                lottieAnim.isAnimating())
            lottieAnim.pauseAnimation();
    }

    public interface TipsFragmentListener {
        void onBtnClickListener(View view);
    }
}
