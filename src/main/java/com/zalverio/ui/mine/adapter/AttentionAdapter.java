/*
 * Shows a list of followed users, one row per AttentionFans item, in a classic ListView
 * BaseAdapter. getView reuses row views through a ViewHolder kept in the view tag and fills in the
 * avatar, name, optional age, signature and a relationship icon. Every row's status icon shares
 * one MyClickListener. The row position is stored in that icon's tag, and MyClickListener.onClick
 * reads it back and hands it to the caller's myOnClick. The caller replaces the data through
 * notifyDataSetChanged(List).
 */
package com.zalverio.ui.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.basesdk.data.response.mineResponse.AttentionFans;
import com.zalverio.R;
import com.zalverio.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AttentionAdapter extends BaseAdapter
{

    private Context			 mContext;
    /**
     * One listener instance is attached to every row's status icon, so it must get the row from
     * the clicked view's tag, not from its own state.
     */
    private MyClickListener	mListener;
    /**
     * Holds the caller's list reference as given, not a copy, so edits the caller makes to it show
     * up after the next notifyDataSetChanged().
     */
    List<AttentionFans>		 mListData;

    public AttentionAdapter(Context context, List<AttentionFans> ListData, MyClickListener listener)
    {
        mListData = ListData;
        mContext = context;
        mListener = listener;
    }

    @Override
    public int getCount()
    {
        return mListData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;
        // A null convertView means no recycled row is available: inflate a new one and cache its
        // child views in the tag; otherwise reuse the cached holder.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_frag_attention_fans, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        AttentionFans item = mListData.get(position);
        // Empty or null avatar URLs skip Picasso and set the default icon directly. Tagging the
        // request with the context lets requests be paused or cancelled per screen.
        if (!TextUtils.isEmpty(item.getAvatar())) {
            Picasso.with(mContext).load(item.getAvatar())
                    .placeholder(R.drawable.default_user_icon_white).error(R.drawable.default_user_icon_white).tag(mContext)
                    .into(holder.riv_avatar);
        } else {
            holder.riv_avatar.setImageResource(R.drawable.default_user_icon_white);
        }
        holder.tv_username.setText(item.getUser_name());
        // INVISIBLE rather than GONE keeps the row layout the same size whether or not an age is
        // present.
        if(!TextUtils.isEmpty(item.getAge())) {
            holder.tv_age_text.setVisibility(View.VISIBLE);
            holder.tv_age.setVisibility(View.VISIBLE);
            holder.tv_age.setText(item.getAge());
        } else {
            holder.tv_age_text.setVisibility(View.INVISIBLE);
            holder.tv_age.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(item.getSignature())) {
            holder.tv_signature.setText(item.getSignature());
        } else {
            holder.tv_signature.setText(R.string.have_no_signature);
        }
        // A friend_status of 3 gets the "each" icon; every other value, including unknown ones,
        // gets the selected icon.
        if (item.getFriend_status() == 3) {
            holder.iv_status.setImageResource(R.drawable.ic_attention_fans_each);
        } else {
            holder.iv_status.setImageResource(R.drawable.ic_attention_fans_seleted);
        }
        holder.iv_status.setOnClickListener(mListener);
        // The tag is rewritten on every bind because recycled rows move to new positions.
        holder.iv_status.setTag(position);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
    }

    public void notifyDataSetChanged(List<AttentionFans> tempData)
    {
        // A null or empty list is ignored and the old data stays, so this method cannot be used to
        // clear the list.
        if (tempData == null || tempData.size() == 0)
        {
            return;
        }
        mListData = tempData;
        notifyDataSetChanged();
    }

    class ViewHolder
    {

        RoundImageView	riv_avatar;
        TextView		tv_username;
        TextView		tv_age;
        TextView		tv_age_text;
        TextView		tv_signature;
        ImageView		iv_status;

        @SuppressWarnings("ResourceType")
        public ViewHolder(View v)
        {
            riv_avatar = (RoundImageView) v.findViewById(R.id.riv_item_frag_attention_fans);
            tv_username = (TextView) v.findViewById(R.id.tv_item_frag_attention_fans_username);
            tv_age = (TextView) v.findViewById(R.id.tv_item_frag_attention_fans_age);
            tv_age_text = (TextView) v.findViewById(R.id.tv_item_frag_attention_fans_age_text);
            tv_signature = (TextView) v.findViewById(R.id.tv_item_frag_attention_fans_signature);
            iv_status = (ImageView) v.findViewById(R.id.iv_item_frag_attention_fans_status);
        }
    }

    public static abstract class MyClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The cast assumes the tag is the Integer position that getView stored.
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View view);
    }

}
