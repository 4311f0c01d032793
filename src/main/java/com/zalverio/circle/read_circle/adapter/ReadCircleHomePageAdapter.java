/*
 * Binds circle members into list rows with avatar and name. The row of the signed-in user is
 * marked as the circle owner with an icon and a label after the name.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalverio.circle.R;
import com.zalverio.widget.RoundImageView;

import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.List;

public class ReadCircleHomePageAdapter extends CommonAdapter<User> {
    public ReadCircleHomePageAdapter(Context context, List<User> dataList) {
        super(context, dataList, R.layout.item_act_read_circle_home);
    }

    @Override
    public void convert(ViewHolder viewHolder, User item, int position) {
        RoundImageView roundRectImageView = viewHolder.getView(R.id.riv_icon);
        ImageView img_lord = viewHolder.getView(R.id.img_lord);
        // A null or empty name shows the default name string instead.
        if (!TextUtils.isEmpty(item.user_name)) {
            viewHolder.setText(R.id.tv_name, item.user_name);
        } else {
            viewHolder.setText(R.id.tv_name, mContext.getString(R.string.default_nane));
        }

        int user_id = BaseApplication.getUserId();
        // The member id arrives as a string and is parsed before it is compared with the signed-in
        // user's numeric id. The owner icon is shown or hidden explicitly on every bind so that
        // recycled rows do not keep it.
        if (NumberFormatterUtils.parseInt(item.user_id) == user_id) {
            img_lord.setVisibility(View.VISIBLE);
            // This appends the owner label to the name set above.
            viewHolder.setText(R.id.tv_name, (TextUtils.isEmpty(item.user_name)
                    ? mContext.getString(R.string.default_nane) : item.user_name) + "(圈主)");
        } else {
            img_lord.setVisibility(View.GONE);
        }
        ImageLoadUtils.loadImage(item.avatar, roundRectImageView);
    }
}
