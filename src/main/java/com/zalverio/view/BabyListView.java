/*
 * Shows a horizontal row of baby avatars with names, plus an add tile, and reports taps to an
 * OnBabyItemClickListener. setData rebuilds the children each time: an empty list yields one
 * centred add tile, otherwise the tiles go into a horizontally scrolling row. Tile width is set
 * later by onMeasure, which divides the measured width by the showSize stored in setData and
 * writes it into the shared itemParams.
 */
package com.zalverio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.bean.BabyBean;
import com.zalverio.widget.RoundImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 我的baby列表view
 */
public class BabyListView extends LinearLayout {

    /**
     * Image loader that shows the gray default icon while an avatar loads and when loading fails.
     */
    private BitmapUtils utils;
    /**
     * Number of tiles that fit across the view's width; set only by the non-empty branch of
     * setData.
     */
    private int showSize;
    /**
     * Layout params shared by all tiles of the current row. They stay null until the first
     * non-empty setData, so onMeasure skips setting the width until then.
     */
    private LinearLayout.LayoutParams itemParams;

	public BabyListView(Context context) {
        this(context, null);
    }

    public BabyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    private void initData() {
        utils = new BitmapUtils(getContext()).configDefaultLoadFailedImage(R.drawable.default_baby_icon_gray).configDefaultLoadingImage(R.drawable.default_baby_icon_gray);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    //设置列表
    @SuppressLint("InflateParams")
	public void setData(ArrayList<BabyBean> childrens, int showSize, final OnBabyItemClickListener listener) {
        // A showSize of 0 or less leaves the current children untouched; a positive value is
        // needed because onMeasure divides by it.
        if (showSize > 0) {
            // Clears any earlier row so repeated calls don't stack tiles.
            removeAllViews();

            if (childrens == null || childrens.size() == 0) {
                //如果列表里一个都没有，那就显示只有'添加宝宝'的视图
                ViewGroup.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                FrameLayout frameLayout = new FrameLayout(getContext());
                addView(frameLayout, params1);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params2.gravity = Gravity.CENTER;

                //'添加宝宝'视图
                View addBabyLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_frag_mine_baby_list, null);
                RoundImageView addBabyImageView = (RoundImageView) addBabyLayout.findViewById(R.id.riv_item_frag_mine_icon);
                addBabyImageView.setImageBackgoundColor(getContext().getResources().getColor(android.R.color.transparent));
                addBabyImageView.setImageResource(R.drawable.ic_add_gray);
                TextView textView = (TextView) addBabyLayout.findViewById(R.id.tv_item_frag_mine_text);
                textView.setText(R.string.add_baby);
                addBabyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAddItemClick();
                        }
                    }
                });
                frameLayout.addView(addBabyLayout, params2);

            } else {

                ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The scroll bar is hidden. The inner LinearLayout is the scroll view's only
                // child, as HorizontalScrollView allows just one.
                HorizontalScrollView hsv = new HorizontalScrollView(getContext());
                hsv.setHorizontalScrollBarEnabled(false);
                addView(hsv, params1);

                // The inner row wraps its content, so it can grow wider than the view and scroll.
                ViewGroup.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                LinearLayout ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.HORIZONTAL);
                hsv.addView(ll, params2);

                //设置每个item
                // One LayoutParams instance is shared by every item and the trailing add tile.
                // onMeasure gives it its width.
                this.showSize = showSize;
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemParams = params3;
                for (int i = 0; i < childrens.size(); i++) {
                    final BabyBean bb = childrens.get(i);
                    // position is the index in childrens, reported back to onBabyItemClick.
                    final int position = i;
                    View babyLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_frag_mine_baby_list, null);
                    RoundImageView avatarImageView = (RoundImageView) babyLayout.findViewById(R.id.riv_item_frag_mine_icon);
                    avatarImageView.setImageBackgoundColor(getContext().getResources().getColor(R.color.bg_white));

                    utils.display(avatarImageView, bb.getAvatar());
                    TextView textView = (TextView) babyLayout.findViewById(R.id.tv_item_frag_mine_text);
                    textView.setText(bb.getName());
                    // With no listener, baby tiles get no click handler at all, while the add tile
                    // checks for a listener on each click.
                    if (listener != null) {
                        babyLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                listener.onBabyItemClick(view, position);
                            }
                        });
                    }
                    ll.addView(babyLayout, params3);
                }
                // The add tile is appended for up to 8 babies, so 8 babies give 9 tiles and 9 or
                // more babies give no add tile.
                if (childrens.size() <= 8) {
                    //列表数量不超过8个时，末尾追加一个'添加宝宝'视图
                    View addBabyLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_frag_mine_baby_list, null);
                    RoundImageView addBabyImageView = (RoundImageView) addBabyLayout.findViewById(R.id.riv_item_frag_mine_icon);
                    addBabyImageView.setImageBackgoundColor(getContext().getResources().getColor(android.R.color.transparent));
                    addBabyImageView.setImageResource(R.drawable.ic_add_gray);
                    TextView textView = (TextView) addBabyLayout.findViewById(R.id.tv_item_frag_mine_text);
                    textView.setText(R.string.add_baby);
                    addBabyLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onAddItemClick();
                            }
                        }
                    });
                    ll.addView(addBabyLayout, params3);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each item takes 1/showSize of the width this measure gives, since setData can run
        // before the view is laid out, while getWidth() is still 0.
        if (itemParams != null) {
            // Integer division: a 1080-pixel width with showSize 4 gives 270-pixel tiles. So 3
            // babies plus the add tile fill the row exactly, while 6 babies plus the add tile
            // (1890 pixels) scroll. Remainders are dropped, e.g. 1080 / 7 = 154.
            itemParams.width = MeasureSpec.getSize(widthMeasureSpec) / showSize;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Callbacks for the add tile and for a baby tile, which gets the tapped view and its index.
     */
    public interface OnBabyItemClickListener {
        public void onAddItemClick();

        void onBabyItemClick(View v, int position);
    }
}
