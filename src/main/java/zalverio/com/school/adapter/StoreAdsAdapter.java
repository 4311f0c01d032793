/*
 * Binds ad entries to horizontal cards, each loading its image from the ad's image path. The first
 * spacer shows on every card but the last, which shows the second spacer instead.
 */
package zalverio.com.school.adapter;

import android.content.Context;

import com.asdf.app_school.R;
import com.facebook.drawee.view.SimpleDraweeView;

import zalverio.com.api.data.response.global.AdLinkBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 广告适配器
 */
public class StoreAdsAdapter extends CommonAdapter<AdLinkBean> {
    public StoreAdsAdapter(Context context, List<AdLinkBean> datas) {
        super(context, R.layout.item_store_ads, datas);
    }

    @Override
    protected void convert(ViewHolder holder, AdLinkBean o, int position) {
        SimpleDraweeView sdv = (SimpleDraweeView) holder.getView(R.id.intensive_img);
        sdv.setImageURI(o.getImg_path());
        // With three ads, only position 2 takes the second spacer; positions 0 and 1 keep the
        // first.
        if (position == mDatas.size() - 1) {
            holder.setViewGone(R.id.intensive_sapce_view_1);
            holder.setViewVisible(R.id.intensive_sapce_view_2);
        } else {
            holder.setViewVisible(R.id.intensive_sapce_view_1);
            holder.setViewGone(R.id.intensive_sapce_view_2);
        }
    }
}
