/*
 * Pages a list of banner ads, inflating one layout per ad that shows its cover image; a tap on the
 * image opens the ad's link in WebViewActivity. instantiateItem adds the page view to the
 * container and returns that same view as the page key, which isViewFromObject compares by
 * identity and destroyItem removes.
 */
package zalverio.com.school.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.asdf.app_school.R;
import com.facebook.drawee.view.SimpleDraweeView;

import zalverio.com.api.data.response.course.AdsBean;
import zalverio.com.hybrid.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class CourseUltraPagerAdapter extends PagerAdapter {
    private Context context;
    private List<AdsBean> banners;

    public CourseUltraPagerAdapter(Context context, boolean hasHeader, List<AdsBean> banners) {

        this.banners = banners;
        this.context = context;
        // A null list becomes an empty one, so instantiateItem can index banners without its own
        // null check.
        if (banners == null) {
            this.banners = new ArrayList<>();
        }
    }

    public List<AdsBean> getBanners() {
        return banners;
    }


    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AdsBean item = banners.get(position);
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied from
        // a parent; the container supplies params when the view is added below.
        LinearLayout pager_linear = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.layout_course_ads_child, null);
        SimpleDraweeView imageView = (SimpleDraweeView) pager_linear.findViewById(R.id.pager_img);
        pager_linear.setId(R.id.item_id);

        // Concatenating with "" turns a null cover into the text "null" rather than passing null.
        imageView.setImageURI("" + item.cover);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("it_url", item.link);
                context.startActivity(intent);
            }
        });
        container.addView(pager_linear);
        return pager_linear;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
