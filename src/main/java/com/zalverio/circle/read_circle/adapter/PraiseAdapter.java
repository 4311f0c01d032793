/*
 * Shows each praising user's avatar in a list row through a SimpleDraweeView.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.circle.R;

import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;

import java.util.List;

public class PraiseAdapter extends CommonAdapter<User> {


    public PraiseAdapter(Context context, List<User> listItems) {
        super(context, listItems, R.layout.item_prisoce_adapter);
    }

    @Override
    public void convert(ViewHolder holder, User item, int position) {


        SimpleDraweeView talkAvatarImg = holder.getView(R.id.prise_use_img);

        // The avatar string is passed straight to setImageURI, which loads the image.
        talkAvatarImg.setImageURI(item.avatar);

    }
}
