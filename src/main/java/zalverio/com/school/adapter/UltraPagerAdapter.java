/*
 * Serves a pager with one page per banner URL. Each page inflates a layout holding an image, loads
 * the URL into it with a placeholder, adds it to the container and returns that layout as the page
 * key, so destroyItem and isViewFromObject work on the view itself.
 */
package zalverio.com.school.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.asdf.app_school.R;

import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;

import java.util.ArrayList;
import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> banners;//数据

    public UltraPagerAdapter(Context context, List<String> banners) {//传入数据
        // A null list is replaced with an empty one, so getCount returns 0 and no page is created.
        this.banners = banners == null ? new ArrayList<String>() : banners;
        this.context = context;
    }

    public List<String> getBanners() {
        return banners;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = banners.get(position);
        LinearLayout mLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.frg_simple_img, container, false);
        ImageView mImageView = (ImageView) mLayout.findViewById(R.id.img_item);

        ImageLoadUtils.loadImage(url, mImageView, OptionsUtil.ic_unloaded_rect);

        container.addView(mLayout);
        return mLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view, so identity matches it.
        return view == object;
    }
}
