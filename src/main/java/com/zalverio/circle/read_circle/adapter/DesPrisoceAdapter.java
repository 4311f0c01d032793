/*
 * Fills each row of a praise list with the user's avatar, loaded by URI into a SimpleDraweeView,
 * and the user's name.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.circle.R;

import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DesPrisoceAdapter extends CommonAdapter<User> {

    public DesPrisoceAdapter(Context context, List<User> users) {
        super(context, R.layout.item_des_praise, users);
    }

    public void convert(ViewHolder holder, final User item, final int position) {
        SimpleDraweeView simpleDraweeView = holder.getView(R.id.prise_use_img);
        simpleDraweeView.setImageURI(item.avatar);
        // Adding "" makes the argument a String even when user_name is null.
        holder.setText(R.id.prise_use_name, item.user_name + "");
    }
}
