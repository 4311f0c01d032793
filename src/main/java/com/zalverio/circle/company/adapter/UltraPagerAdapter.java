/*
 * Supplies the pages of a banner ViewPager from a list of banners. instantiateItem inflates one
 * page per banner and shows a live badge for course banners. It also attaches a click handler that
 * opens a screen chosen by the banner type, and destroyItem removes the page again. The page view
 * itself is the key object, which is why isViewFromObject compares by identity.
 */
package com.zalverio.circle.company.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.circle.R;
import com.zalverio.circle.active.ActiveDetailActivity;
import com.zalverio.circle.company.QaTalkDetailActivity;
import com.zalverio.circle.read_circle.ReadCircleDetailActivity;
import com.zalverio.widget.FlashingView;

import zalverio.com.api.data.response.company.CompanyInfoResponse;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hybrid.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图
 */

public class UltraPagerAdapter extends PagerAdapter {
    private List<CompanyInfoResponse.BannersBean> banners;
    private Context context;

    /**
     * A null list is replaced by an empty list, so the banner field is never null after
     * construction.
     */
    public UltraPagerAdapter(Context context, boolean enableLoopMode, List<CompanyInfoResponse.BannersBean> banners) {
        if (banners == null) {
            this.banners = new ArrayList<>();
        } else {
            this.banners = banners;
        }
        this.context = context;
    }

    /**
     * Returns the list the adapter reads its pages from, not a copy.
     */
    public List<CompanyInfoResponse.BannersBean> getBanners() {
        return banners;
    }

    @Override
    public int getCount() {
        if (banners == null) {
            return 0;
        } else {
            return banners.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final CompanyInfoResponse.BannersBean item = banners.get(position);
        // Inflated without a parent and added to the container at the end of the method. The
        // returned LinearLayout is the key object that destroyItem later removes.
        final LinearLayout child_ll = (LinearLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_child, null);
        final View liveLayout = child_ll.findViewById(R.id.layout_live);
        final FlashingView flashings = (FlashingView) child_ll.findViewById(R.id.flashview);
        final TextView liveTipTv = (TextView) child_ll.findViewById(R.id.zalverio_tv);
        final View liveingLayout = child_ll.findViewById(R.id.layout_liveing);
        final TextView liveTv = (TextView) child_ll.findViewById(R.id.live_tv);
        SimpleDraweeView child_img = (SimpleDraweeView) child_ll.findViewById(R.id.pager_img);
        child_ll.setId(R.id.item_id); //设置ID
        child_img.setImageURI(item.image + "");
        // Only a type 1 banner with a course gets the live badge. A LIVING course hides the tip
        // text, shows and starts the flashing view, and restyles the backgrounds. Any other status
        // shows the tip and hides the flashing view. All other banners hide the badge, stop the
        // flashing and set the transparent and green backgrounds.
        if (item.type == 1 && item.course != null) {
            liveLayout.setVisibility(View.VISIBLE);
            if (item.course.live_status == Constants.LIVE_STATE.LIVING) { //正在直播
                liveTipTv.setVisibility(View.GONE);
                flashings.setVisibility(View.VISIBLE);
                liveingLayout.setBackgroundResource(R.drawable.shape_circle_gray_react_2);
                liveTv.setBackgroundResource(R.color.transparent);
                flashings.startFlick();
            } else { //等待直播中
                liveTipTv.setVisibility(View.VISIBLE);
                flashings.setVisibility(View.GONE);
            }
        } else { //不是直播
            liveLayout.setVisibility(View.GONE);
            flashings.stopFlick();
            liveingLayout.setBackgroundResource(R.color.transparent);
            liveTv.setBackgroundResource(R.drawable.shape_circle_green_react_2);
            flashings.stopFlick();
        }

        child_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击首页轮播广告，跳转详情页
                switch (item.type) {
                    case 1: {
                        // 直接进入课程详情页
                        Bundle bundle = new Bundle();
                        bundle.putString("it_course_id", item.type_id);
                        ARouter.getInstance().build("/course/info").with(bundle).navigation();
                        break;
                    }
                    case 2: {
                        //活动
                        Intent intent = new Intent(context, ActiveDetailActivity.class);
                        intent.putExtra("activity_id", item.type_id);
                        context.startActivity(intent);
                        break;
                    }
                    case 3:
                    case 5:
                    case 7:
                    case 8: {
                        //帖子
                        Intent intent = new Intent(context, ReadCircleDetailActivity.class);
                        // type_id is a string here, so "12" gives 12. Integer.parseInt throws
                        // NumberFormatException when the value is not a decimal integer.
                        intent.putExtra("Content_id", Integer.parseInt(item.type_id));
                        context.startActivity(intent);
                        break;
                    }
                    case 4:
                    case 6: {
                        //问答
                        Intent intent = new Intent(context, QaTalkDetailActivity.class);
                        intent.putExtra("Content_id", Integer.parseInt(item.type_id));
                        context.startActivity(intent);
                        break;
                    }
                    case 9: {
                        //外链
                        if (!TextUtils.isEmpty(item.link)) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("it_url", item.link);
                            context.startActivity(intent);
                        }
                        break;
                    }
                }

            }
        });
        container.addView(child_ll);
        return child_ll;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casts the key object back to the LinearLayout that instantiateItem returned.
        container.removeView((LinearLayout) object);
    }
}
