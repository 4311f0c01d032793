/*
 * Shows a list of content items such as video, audio and image-text posts in a multi-type ListView
 * adapter. Each row shows a cover thumbnail, summary, publish time, click and praise counts, and a
 * "not open" label for items whose is_open is 0. getItemViewType and getView must agree on which
 * layout each content type uses, so recycled rows always have the right layout. A row click opens
 * a detail activity picked by content type, with the content id and type as intent extras.
 */
package com.zalverio.ui.mine.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.global.Content;
import com.zalverio.R;
import com.zalverio.ui.found.v.AudioDetailActivity;
import com.zalverio.ui.found.v.ImgTxtDetailActivity;
import com.zalverio.ui.found.v.VideoDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BabyInfoAdapter extends BaseAdapter
{

    private Context		  mContext;
    /**
     * The caller's list is held by reference and never replaced, so the caller changes the data
     * and then calls notifyDataSetChanged().
     */
    private List<Content> mListData;

    public BabyInfoAdapter(Context context, List<Content> ListData)
    {
        mListData = ListData;
        mContext = context;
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
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Type 0 is reported as 4, so 0 and 4 share one recycle pool; both inflate the image-text
        // layout, so sharing is consistent. Any returned value must be below getViewTypeCount(),
        // which is 6, so content types above 5 are not allowed here.
        return mListData.get(position).getContent_type() == 0 ? 4 : mListData.get(position).getContent_type();
    }

    @Override
    public int getViewTypeCount()
    {
        return 4 + 2;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final Content item = mListData.get(position);
        final int type = item.getContent_type();
        ViewHolder holder;
        if (convertView == null)
        {
            // The layout is picked from the raw content type: 2 gets the video layout, 3 gets the
            // audio layout, and anything else gets the image-text layout. All three layouts must
            // contain every id that ViewHolder looks up.
            switch (type)
            {
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_act_baby_info_video, parent, false);
                    break;
                case 3:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_act_baby_info_audio, parent, false);
                    break;
                default:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_act_baby_info_img_txt, parent, false);
                    break;
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(item.getCover_thumb()))
        {
            Picasso.with(mContext).load(item.getCover_thumb()).placeholder(R.drawable.default_user_icon).error(R.drawable.default_user_icon).into(holder.iv_icon);
        } else
        {
            holder.iv_icon.setImageResource(R.drawable.default_user_icon);
        }

        if (!TextUtils.isEmpty(item.getSummary()))
        {
            holder.tv_content.setText(item.getSummary());
        } else
        {
            holder.tv_content.setText(R.string.have_no_content);
        }

        // The publish time is shown as its raw value, with no date formatting.
        holder.tv_time.setText(String.valueOf(String.valueOf(item.getPub_time())));
        holder.tv_click_count.setText(String.valueOf(item.getClick()));
        holder.tv_praise_count.setText(String.valueOf(item.getPraise()));
        // INVISIBLE, not GONE, keeps the row's height the same whether or not the label shows.
        if (item.getIs_open() == 0)
        {
            holder.tv_addition.setVisibility(View.VISIBLE);
            holder.tv_addition.setText(R.string.status_not_open);
        } else
        {
            holder.tv_addition.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // The item is read from the list again when the click happens, so the intent uses
                // whatever is at that position at that time.
                intent.putExtra("it_content_id", mListData.get(position).getContent_id());
                intent.putExtra("it_view_type", mListData.get(position).getContent_type());
                switch (mListData.get(position).getContent_type())
                {
                    case 2:
                        intent.setClass(mContext, VideoDetailActivity.class);
                        break;
                    case 3:
                        intent.setClass(mContext, AudioDetailActivity.class);
                        break;
                    case 4:
                    case 5:
                    case 1:
                    default:
                        // other types are shown with the image-text layout
                        intent.setClass(mContext, ImgTxtDetailActivity.class);
                        break;
                }
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder
    {

        TextView  tv_addition;
        TextView  tv_time;
        TextView  tv_click_count;
        TextView  tv_praise_count;
        TextView  tv_content;
        ImageView iv_icon;

        @SuppressWarnings("ResourceType")
        public ViewHolder(View v)
        {
            tv_addition = (TextView) v.findViewById(R.id.tv_item_act_baby_info_addition);
            tv_time = (TextView) v.findViewById(R.id.tv_item_act_baby_info_time);
            tv_click_count = (TextView) v.findViewById(R.id.tv_item_act_baby_info_click_count);
            tv_praise_count = (TextView) v.findViewById(R.id.tv_item_act_baby_info_praise_count);
            tv_content = (TextView) v.findViewById(R.id.tv_item_act_baby_info_content);
            iv_icon = (ImageView) v.findViewById(R.id.iv_item_act_baby_info_icon);
        }
    }
}
