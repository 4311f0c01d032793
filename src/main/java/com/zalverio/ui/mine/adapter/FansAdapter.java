/*
 * Shows a list of fans, one row per AttentionFans item, and reuses the same row layout and ids as
 * the attention list. getView fills in the name, optional age, signature and a relationship icon.
 * Each row's status icon carries its position in the view tag, and the shared MyClickListener
 * reads the tag back and passes it to myOnClick. Data is replaced through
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

import java.util.List;

public class FansAdapter extends BaseAdapter
{

    private Context			 mContext;
    private MyClickListener	mListener;
    /**
     * The list reference is kept as given, so the caller's later changes to it show after a
     * refresh.
     */
    List<AttentionFans>		 mListData;

    public FansAdapter(Context context, List<AttentionFans> ListData, MyClickListener listener)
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
        // Ids are positions, so they are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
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
        holder.tv_username.setText(item.getUser_name());
        // INVISIBLE keeps the row layout the same size whether or not an age is present.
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

        // friend_status 3 shows the "each" icon and 2 shows the "attent" icon. For any other value
        // the icon is left as it is, which in a recycled row is the previous row's icon.
        if (item.getFriend_status() == 3) {
            holder.iv_status.setImageResource(R.drawable.ic_attention_fans_each);
        } else if (item.getFriend_status() == 2) {
            holder.iv_status.setImageResource(R.drawable.ic_attention_fans_attent);
        }
        holder.iv_status.setOnClickListener(mListener);
        // The position is stored on every bind so that MyClickListener reports the row currently
        // shown in the view.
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
        // A null or empty list leaves the current data in place, so this method cannot clear the
        // list.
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
            // The tag must be the Integer position set in getView; the click is reported with that
            // position and the clicked view.
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View view);
    }

}
