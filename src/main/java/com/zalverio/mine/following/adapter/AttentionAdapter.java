/*
 * Binds each followed user into a list row with avatar, name, signature and a friend-status icon,
 * and records friend statuses into mState as rows are bound. All status icons share the
 * MyClickListener given at construction: convert tags each icon with its row position, and onClick
 * reads the tag back for myOnClick. notifyDataSetChanged(List) refills the constructor's list in
 * place and then redraws.
 */
package com.zalverio.mine.following.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import zalverio.com.api.data.response.following.Attention;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.cons.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表adapter
 */
public class AttentionAdapter extends CommonAdapter<Attention> {
    List<Attention> mListData;
    /**
     * setState replaces this list outright, and getmState returns the same instance, so callers
     * share and change one list. convert keeps each row's first bound friend status at its data index.
     */
    public ArrayList<Integer> mState = new ArrayList<>();
    private Context mContext;
    private MyClickListener mListener;
    RoundImageView riv_avatar;
    TextView tv_username;
    TextView tv_signature;
    ImageView iv_status;

    public AttentionAdapter(Context context, List<Attention> listData, MyClickListener myClickListener) {
        super(context, R.layout.item_frag_attention_fans, listData);
        mListData = listData;
        mContext = context;
        mListener = myClickListener;
    }

    @Override
    protected void convert(ViewHolder holder, Attention attention, final int position) {
        riv_avatar = holder.getView(R.id.riv_item_frag_attention_fans);
        tv_username = holder.getView(R.id.tv_item_frag_attention_fans_username);
        tv_signature = holder.getView(R.id.tv_item_frag_attention_fans_signature);
        iv_status = holder.getView(R.id.iv_item_frag_attention_fans_status);

        // A null or empty avatar URL shows the white default icon; otherwise default_avatar shows
        // while loading and on failure.
        if (!TextUtils.isEmpty(attention.getAvatar())) {
            Picasso.with(mContext).load(attention.getAvatar()).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar).tag(mContext).into(riv_avatar);
        } else {
            riv_avatar.setImageResource(R.drawable.default_user_icon_white);
        }
        tv_username.setText(attention.getUser_name());

        //用户简介
        if (!TextUtils.isEmpty(attention.getSignature())) {
            tv_signature.setText(attention.getSignature());
        } else {
            // Holders are reused, so without this a row that has no signature would show the text
            // last bound to that holder.
            tv_signature.setText("");
        }

        //关注与好友状态
        if (attention.getFriend_status() == Constants.FRIEND_STATUS.FOLLOWING_SIDE) {
            iv_status.setImageResource(R.mipmap.mine_attentioned);//已关注
        } else if (attention.getFriend_status() == Constants.FRIEND_STATUS.FRIEND) {
            iv_status.setImageResource(R.mipmap.mine_mutual_attention);//互相关注
        } else if (attention.getFriend_status() == Constants.FRIEND_STATUS.FOLLOWED_SIDE) {
            // Any other status leaves the icon as the holder last had it.
            iv_status.setImageResource(R.mipmap.mine_to_attention);//未关注
        }

        // position counts the list's refresh header, so this row's data index is position - 1.
        while (mState.size() < position) {
            mState.add(mListData.get(mState.size()).getFriend_status());
        }
        iv_status.setOnClickListener(mListener);
        iv_status.setTag(position);
    }

    public void notifyDataSetChanged(List<Attention> listData) {
        // A null or empty list is ignored, so the old rows stay and no redraw happens.
        if (listData != null && listData.size() != 0) {
            // Skipping the copy for the same instance matters: clear would empty the source too,
            // and addAll would then add nothing back.
            if (listData != mListData) {
                mListData.clear();
                mListData.addAll(listData);
            }
            notifyDataSetChanged();
        }
    }

    public void setState(ArrayList<Integer> Id) {
        mState = Id;
    }

    public ArrayList<Integer> getmState() {
        return mState;
    }

    public static abstract class MyClickListener implements View.OnClickListener {
        public abstract void myOnClick(int position, View v);

        @Override
        public void onClick(View v) {
            // The tag must be the Integer set by convert, or the cast fails.
            myOnClick((Integer) v.getTag(), v);
        }
    }

}
