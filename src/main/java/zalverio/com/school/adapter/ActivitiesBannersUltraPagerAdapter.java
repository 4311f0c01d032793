/*
 * Supplies one page per banner to a ViewPager. Each page inflates the banner layout and loads the
 * entry's image into a Fresco view. Tapping the image opens the entry's link in WebViewActivity.
 * The inflated page view is itself the key returned from instantiateItem, and isViewFromObject and
 * destroyItem rely on that key to match and remove pages. The list is kept as given and exposed
 * through getBanners, so changes to it reach the pager.
 */
package zalverio.com.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.asdf.app_school.R;
import com.facebook.drawee.view.SimpleDraweeView;

import zalverio.com.api.data.response.global.AdLinkBean;
import zalverio.com.hybrid.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesBannersUltraPagerAdapter extends PagerAdapter {
    private List<AdLinkBean> banners;
    private Context mContext; // 上下文

    public ActivitiesBannersUltraPagerAdapter(Context mContext, List<AdLinkBean> banners) {
        // A null list is replaced by an empty one so getCount and instantiateItem never read null;
        // a non-null list is kept by reference, not copied.
        this.banners = banners == null ? new ArrayList<AdLinkBean>() : banners;
        this.mContext = mContext;
    }

    public List<AdLinkBean> getBanners() {
        return banners;
    }

    @Override
    public int getCount() {
        return (banners == null) ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches only because instantiateItem returns the inflated layout itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdLinkBean item = banners.get(position);
        // Inflated without a parent; the page is attached to the container by the addView call
        // below.
        LinearLayout item_layout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_activities_banners, null);
        SimpleDraweeView iv_detail = (SimpleDraweeView) item_layout.findViewById(R.id.iv_detail);
        item_layout.setId(R.id.item_id);
        iv_detail.setImageURI(item.getImg_path());
        iv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner with no link is display-only: the tap is ignored instead of starting a
                // page with nothing to load.
                if (TextUtils.isEmpty(item.getLink())) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The link is passed under the it_url key.
                bundle.putString("it_url", item.getLink());
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        container.addView(item_layout);
        return item_layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast matches the LinearLayout that instantiateItem returned as the key.
        container.removeView((LinearLayout) object);
    }
}
