/*
 * Shows one guide image, and optionally a button whose taps go to a listener supplied from
 * outside. newInstance stores the image resource ID and the button flag in the fragment arguments,
 * and onCreateView reads them back to fill the inflated layout. The listener must be set before
 * onCreateView runs, because the click handler is attached only at view creation.
 */
package com.zalverio.ui.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalverio.R;

/**
 * 引导图
 */
public class TipsFragment extends Fragment {

    /**
     * Argument keys shared by newInstance, which writes the Bundle, and onCreateView, which reads
     * it.
     */
    private static final String KEY_SHOW_BUTTON = "is_show_button";
    private static final String KEY_IMAGE_RES_ID = "image_res_id";
    private TipsFragmentListener tipsFragmentListener;

    public static TipsFragment newInstance(int imageResId, boolean isShowButton) {

        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOW_BUTTON, isShowButton);
        args.putInt(KEY_IMAGE_RES_ID, imageResId);
        TipsFragment fragment = new TipsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments exist only when the fragment was built through newInstance; the bare
        // constructor leaves getArguments without this Bundle.
        boolean isShowButton = getArguments().getBoolean(KEY_SHOW_BUTTON);
        int resId = getArguments().getInt(KEY_IMAGE_RES_ID);

        View tipsView = inflater.inflate(R.layout.frag_tips, container, false);
        ImageView imageViewBackGround = (ImageView) tipsView.findViewById(R.id.img_tip_tips);
        ImageView btn = (ImageView) tipsView.findViewById(R.id.btn_tips);
        imageViewBackGround.setImageResource(resId);

        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        btn.setVisibility(isShowButton ? View.VISIBLE : View.GONE);

        // The listener is read only once, here. One set after the view exists is not attached
        // until the view is created again.
        if (tipsFragmentListener != null) {
            btn.setOnClickListener(v -> tipsFragmentListener.onBtnClickListener(v));
        }
        return tipsView;
    }

    public void setTipsFragmentListener(TipsFragmentListener tipsFragmentListener) {
        this.tipsFragmentListener = tipsFragmentListener;
    }

    public interface TipsFragmentListener {
        void onBtnClickListener(View v);
    }
}
