/*
 * Binds a list of User objects into rows of the item_praise_gridview layout; the base
 * CommonAdapter inflates that layout and calls convert once per row, which loads the user's avatar
 * URI into the drawee view and sets the user name text.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.circle.R;

import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PraiseGridViewAdapter extends CommonAdapter<User> {
	public PraiseGridViewAdapter(Context context, List<User> datas) {
		super(context, R.layout.item_praise_gridview, datas);
	}

	@Override
	public void convert(ViewHolder holder, User user, int position) {
		SimpleDraweeView praiseUseImg = (SimpleDraweeView) holder.getView(R.id.sign_use_img);
		praiseUseImg.setImageURI(user.avatar);
		holder.setText(R.id.sign_use_mame, user.user_name);
	}
}
