/*
 * Presents the course advertisements as a RecyclerView section of at most one row, which holds a
 * horizontally scrolling UltraViewPager of ad pages. Each bind builds a new
 * CourseUltraPagerAdapter over the shared ad list and sets up paging, a scaling page transition
 * and looping. Because the pager is rebuilt on every bind, updataData only needs to refill that
 * list and notify. With no ads, the section shows no row at all.
 */
package zalverio.com.school.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.asdf.app_school.R;
import com.zalverio.widget.viewpager.Transformer.ScalePageTransformer;
import com.tmall.ultraviewpager.UltraViewPager;

import zalverio.com.api.data.response.course.AdsBean;

import java.util.ArrayList;
import java.util.List;

public class CourseAdsAdapter extends RecyclerView.Adapter<CourseAdsAdapter.ViewHolder> {
    private Context mContext;
    private List<AdsBean> mAdsDatas;

    public CourseAdsAdapter(Context context, List<AdsBean> adsDatas) {
        mContext = context;
        mAdsDatas = adsDatas;
        // Guarantees a non-null list, which getItemCount and updataData use without checks; a list
        // that is passed in is kept by reference.
        if (mAdsDatas == null) mAdsDatas = new ArrayList<>();
    }

    @Override
    public CourseAdsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_course_frag_ads, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CourseAdsAdapter.ViewHolder holder, int position) {
        //广告数据
        setAdsUltraViewpager(holder, position, mAdsDatas);
    }

    private void setAdsUltraViewpager(ViewHolder holder, int position, List<AdsBean> adsDatas) {
        holder.ultraViewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // A fresh pager adapter is created on every bind, so rebinding after updataData shows the
        // new ads.
        CourseUltraPagerAdapter adapter = new CourseUltraPagerAdapter(mContext, true, adsDatas);
        holder.ultraViewpager.setAdapter(adapter);
        holder.ultraViewpager.setMultiScreen(1.0f);
        holder.ultraViewpager.setAutoMeasureHeight(true);
        holder.ultraViewpager.setPageTransformer(false, new ScalePageTransformer());

        // Looping is turned on only for two or more ads; zero or one ad gets a plain pager.
        if (adsDatas == null || adsDatas.size() < 2) {
            holder.ultraViewpager.setInfiniteLoop(false);
        } else {
            holder.ultraViewpager.setInfiniteLoop(true);
        }
    }

    @Override
    public int getItemCount() {
        // The whole ad carousel is a single row, shown only when there is at least one ad.
        return mAdsDatas.isEmpty() ? 0 : 1;
    }

    /**
     * 刷新数据
     */
    public void updataData(List<AdsBean> listData) {
        // Clearing and refilling keeps the same list object, so a list handed to the constructor
        // changes too; a null or empty listData leaves the section with no row.
        this.mAdsDatas.clear();
        if (listData != null && listData.size() != 0) {
            this.mAdsDatas.addAll(listData);
        }
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout recommendedView;
        RecyclerView mRecycleview;
        UltraViewPager ultraViewpager;//广告

        public ViewHolder(View itemView) {
            super(itemView);
            recommendedView = (LinearLayout) itemView.findViewById(R.id.layout_text);
            mRecycleview = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            ultraViewpager = (UltraViewPager) itemView.findViewById(R.id.ultra_viewpager);
        }
    }
}
