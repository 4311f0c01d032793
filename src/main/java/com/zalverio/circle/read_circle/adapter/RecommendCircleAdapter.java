/*
 * Binds recommended circles into RecyclerView rows with avatar, name and region. When a circle has
 * coordinates, the row also shows its distance from a reference point given at construction. A
 * shared ToJoinCircle listener handles the join button and reads the row position back from the
 * view's tag.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalverio.circle.R;
import com.zalverio.circle.widget.Utils;
import com.zalverio.widget.RoundRectImageView;

import zalverio.com.api.data.response.club.GetClubsRecommendedResponse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

public class RecommendCircleAdapter extends CommonAdapter<GetClubsRecommendedResponse> {
    private ToJoinCircle mListener;
    /**
     * Reference point for the distance text, fixed when the adapter is built; no setter changes
     * it.
     */
    private double mLatitude;
    private double mLongitude;

    public RecommendCircleAdapter(Context context, List<GetClubsRecommendedResponse> circles, ToJoinCircle listener, double latitude, double longitude) {
        super(context, R.layout.item_act_recommend_circle, circles);
        mListener = listener;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @Override
    public void convert(ViewHolder viewHolder, GetClubsRecommendedResponse item, int position) {
        RoundRectImageView roundRectImageView = viewHolder.getView(R.id.rriv_user_icon);
        ImageLoadUtils.loadImage(item.club_avatar, roundRectImageView);
        if (!TextUtils.isEmpty(item.user_name)) {
            viewHolder.setText(R.id.tv_name, item.user_name);
        } else {
            viewHolder.setText(R.id.tv_name, mContext.getString(R.string.default_nane));
        }
        TextView tAddress = viewHolder.getView(R.id.tv_address);
        Integer distance = null;
        // item.location is dereferenced without a check, so it must be non-null. Both coordinates
        // must be numeric strings, since Double.parseDouble throws NumberFormatException
        // otherwise. The distance is truncated to an int and shown in meters, so 1523.8 becomes
        // 1523.
        if (!TextUtils.isEmpty(item.location.latitude) && !TextUtils.isEmpty(item.location.longitude)) {
            distance = (int) Utils.getDistance(mLatitude, mLongitude, Double.parseDouble(item.location.latitude), Double.parseDouble(item.location.longitude));
        }
        if (distance != null) {
            tAddress.setText(item.location.province + " , " + item.location.city + "/距离" + distance + "米");

        } else {
            tAddress.setText(item.location.province + " , " + item.location.city);
        }
        // The position is re-tagged on every bind so that a recycled row reports its current index
        // to ToJoinCircle.
        viewHolder.getView(R.id.rl_join_circle).setOnClickListener(mListener);
        viewHolder.getView(R.id.rl_join_circle).setTag((Integer) position);
    }

    public abstract static class ToJoinCircle implements View.OnClickListener {

        public abstract void myOnClick(int position, View view);

        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }
    }
}
