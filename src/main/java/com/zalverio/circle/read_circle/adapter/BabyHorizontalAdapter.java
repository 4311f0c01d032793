/*
 * Binds each Baby to a row in a horizontal list, showing the baby's name and a circular avatar.
 * Taps on the avatar and on the name both go to the listener given to the constructor, together
 * with the row position, so the caller looks up the baby in its own list.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalverio.circle.R;
import com.zalverio.widget.CircleImageView;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.listener.OnBabyItemClickListener;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

public class BabyHorizontalAdapter extends CommonAdapter<Baby> {

    private Context mContext;
    private OnBabyItemClickListener mBabyOnItemClickListener;

    public BabyHorizontalAdapter(Context context, OnBabyItemClickListener onItemClickListener, List<Baby> datas) {
        super(context, R.layout.item_circle_baby_horizontal, datas);
        this.mContext = context;
        this.mBabyOnItemClickListener = onItemClickListener;
    }


    /**
     * The same position is captured in the click listener, so a recycled row always reports the
     * item it was last bound to.
     */
    public void convert(ViewHolder holder, final Baby item, final int position) {
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.tv_name, item.name);
        } else {
            // TextUtils.isEmpty is true for both null and "", so either case shows the default
            // name string.
            holder.setText(R.id.tv_name, mContext.getString(R.string.default_nane));
        }

        // One listener object is shared by both views, so tapping the avatar or the name gives the
        // same callback.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBabyOnItemClickListener.onBabyItemClick(v, position);
            }
        };
        holder.getView(R.id.riv_icon).setOnClickListener(listener);
        holder.getView(R.id.tv_name).setOnClickListener(listener);
        CircleImageView icon = holder.getView(R.id.riv_icon);
        String headImgURL = item.avatar;
        "男".equals(item.getSex());
        // The mipmap default_avatar is passed to the loader as the extra image resource argument.
        ImageLoadUtils.loadImage(headImgURL, icon, R.mipmap.default_avatar);
    }
}
