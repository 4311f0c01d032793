/*
 * Binds users into RecyclerView rows showing avatar, name, signature and a follow-state icon. When
 * a search keyword is set, its matches are highlighted in the signature. Taps on the icon all go
 * to one shared ToAttention listener. That listener recovers the tapped row from the view's tag
 * and passes the position to the caller's myOnClick.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalverio.circle.R;
import com.zalverio.circle.helper.SearchHelper;
import com.zalverio.widget.RoundImageView;

import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.op.KeywordUtil;

import java.util.List;

public class ReadFamilyAdapter extends CommonAdapter<User> {
    private ToAttention mListener;

    public ReadFamilyAdapter(Context context, List<User> users, ReadFamilyAdapter.ToAttention listener) {
        super(context, R.layout.item_act_read_family, users);
        mListener = listener;
    }

    @Override
    public void convert(ViewHolder viewHolder, User item, int position) {
        RoundImageView roundRectImageView = viewHolder.getView(R.id.riv_item_icon);
        ImageLoadUtils.loadImage(item.avatar, roundRectImageView);
        if (!TextUtils.isEmpty(item.user_name)) {
            viewHolder.setText(R.id.tv_name, item.user_name);
        } else {
            viewHolder.setText(R.id.tv_name, mContext.getString(R.string.default_nane));
        }
        TextView tMatcherSearchTitle = viewHolder.getView(R.id.tv_signature);
        if (!TextUtils.isEmpty(item.signature)) {
            // SearchHelper.keyWordString is static shared state. When it is non-null, its matches
            // in the signature are colored green; otherwise the signature is shown as is.
            if (SearchHelper.keyWordString != null) {
                tMatcherSearchTitle.setText(KeywordUtil.matcherSearchTitle(mContext.getResources().getColor(R.color.color_green_49ac66), item.signature,
                        SearchHelper.keyWordString));
            } else {
                tMatcherSearchTitle.setText(item.signature);
            }
        } else {
            tMatcherSearchTitle.setText(mContext.getString(R.string.have_no_signature));
        }
        // Strangers and users who only follow this user both show the follow button.
        // Following-only shows the followed icon, and mutual follow shows the mutual icon.
        if (item.friend_status == Constants.FRIEND_STATUS.STRANGER || item.friend_status == Constants.FRIEND_STATUS.FOLLOWED_SIDE) {
            viewHolder.setImageResource(R.id.iv_status, R.mipmap.to_attention);
        } else if (item.friend_status == Constants.FRIEND_STATUS.FOLLOWING_SIDE) {
            viewHolder.setImageResource(R.id.iv_status, R.mipmap.attentioned);
        } else if (item.friend_status == Constants.FRIEND_STATUS.FRIEND) {
            viewHolder.setImageResource(R.id.iv_status, R.mipmap.mutual_attention);
        }
        // One listener serves every row, so the row position is written into the tag on each bind
        // and a recycled view reports its current index.
        viewHolder.getView(R.id.iv_status).setOnClickListener(mListener);
        viewHolder.getView(R.id.iv_status).setTag((Integer) position);
        viewHolder.getView(R.id.iv_lord).setVisibility(View.GONE);

    }

    /**
     * Subclasses implement only myOnClick. onClick unboxes the Integer tag written in convert, so
     * it expects views bound by this adapter.
     */
    public abstract static class ToAttention implements View.OnClickListener {
        public abstract void myOnClick(int postion, View view);

        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }
    }
}
