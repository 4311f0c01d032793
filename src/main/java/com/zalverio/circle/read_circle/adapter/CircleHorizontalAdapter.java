/*
 * Fills each row of a horizontal list of recommended clubs with the club name, avatar and
 * province/city. When the club's coordinates are present, the row also shows the distance from the
 * position given to the constructor. The join button of every row shares one ToJoin listener. The
 * row position is stored as the view tag during binding, and ToJoin reads it back on click, so
 * binding must set the tag before any tap can arrive.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.circle.R;
import com.zalverio.circle.widget.Utils;

import zalverio.com.api.data.response.club.GetClubsRecommendedResponse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

public class CircleHorizontalAdapter extends CommonAdapter<GetClubsRecommendedResponse> {

    public static final int isMale = 1;

    private Context mContext;
    private double mLongitude; // 经度
    private double mLatitude;  // 纬度
    private ToJoin mListener;

    /**
     * ToJoin turns a plain click into myOnClick(position, view) by reading the Integer tag. A view
     * without an Integer tag would fail the cast or unboxing.
     */
    public abstract static class ToJoin implements View.OnClickListener {
        public abstract void myOnClick(int position, View view);

        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }
    }

    /**
     * The constructor takes latitude before longitude, which is the reverse of the field
     * declaration order.
     */
    public CircleHorizontalAdapter(Context context, List<GetClubsRecommendedResponse> recommendeds,
                                   ToJoin listener, double latitude, double longitude) {
        super(context, R.layout.item_circle_horizontal, recommendeds);
        this.mContext = context;
        this.mListener = listener;
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }


    public void convert(ViewHolder holder, GetClubsRecommendedResponse item, final int position) {
        if (!TextUtils.isEmpty(item.club_name)) {
            holder.setText(R.id.tv_name, item.club_name);
        } else {
            holder.setText(R.id.tv_name, mContext.getString(R.string.default_nane));
        }
        ImageView icon = (ImageView) holder.getView(R.id.iv_icon);
        TextView address = (TextView) holder.getView(R.id.tv_address);
        Integer distance = null;
        // The distance is computed only when both coordinate strings are non-empty.
        // Double.parseDouble throws on text that is not a number, and item.location must not be
        // null.
        if (!TextUtils.isEmpty(item.location.latitude) && !TextUtils.isEmpty(item.location.longitude)) {
            // The (int) cast truncates, so 1234.9 becomes 1234.
            distance = (int) Utils.getDistance(mLatitude, mLongitude,
                    Double.parseDouble(item.location.latitude), Double.parseDouble(item.location.longitude));
        }
        if (distance != null) {
            // For example, this gives "province , city/距离1234米". Without coordinates only
            // "province , city" is shown.
            address.setText(item.location.province + " , " + item.location.city + "/距离" + distance + "米");
        } else {
            address.setText(item.location.province + " , " + item.location.city);
        }
        ImageLoadUtils.loadImage(item.club_avatar, icon);
        // The listener is shared, so the tag set on the next line is the only thing that tells
        // rows apart. It is reset on each bind, so recycled views report their current position.
        holder.getView(R.id.rl_join_circle).setOnClickListener(mListener);
        holder.getView(R.id.rl_join_circle).setTag(position);
    }
}
