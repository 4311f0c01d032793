/*
 * Binds each Message to a row of item_act_messages for the message list. convert picks an icon
 * from the message's type string and a background and text colors from its state, shows a cover
 * image only for activity messages, and hides the title view when the title is empty. The type
 * codes and state values come from MessageCommon.
 */
package com.zalverio.mine.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zalverio.mine.R;
import com.zalverio.mine.message.common.MessageCommon;
import com.zalverio.mine.utils.MyTextUtils;

import zalverio.com.api.data.response.message.Message;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

/**
 * 消息列表页适配器
 */
public class MessageAdapter extends CommonAdapter<Message> {

    /**
     * Every row uses the item_act_messages layout, and the given list is handed to CommonAdapter
     * as the backing data.
     */
    public MessageAdapter(Context context, List<Message> items) {
        super(context, R.layout.item_act_messages, items);
    }

    @Override
    public void convert(ViewHolder holder, Message item, int position) {
        // read is true when getState() equals READ_STATE.UNREAD, i.e. 0; that case gets a per-type
        // colored background and dark text, while any other state gets the gray background and
        // gray text.
        boolean read = item.getState() == MessageCommon.READ_STATE.UNREAD;
        //0未读，1已读

        ImageView iv_active = holder.getImageView(R.id.imageView_active);
        // Hidden on every bind so a recycled row that last showed an activity cover does not keep
        // it for another type; only the ACTIVITY branch can make it visible again.
        iv_active.setVisibility(View.GONE);

        // Both stay 0 when item.type matches none of the six MSG_TYPE codes, e.g. type "3", and 0
        // is then what reaches setBackgroundRes and setImageResource.
        int iconRes = 0;
        int backgroundRes = 0;
        //(1.系统消息；2.订单通知；5.评价；7.活动； 8.课程通知 9.任务通知)
        switch (item.type) {
            case MessageCommon.MSG_TYPE.SYSTEM:
                iconRes = R.mipmap.system_informs;//系统消息
                backgroundRes = read ? R.drawable.shape_message_purple : R.drawable.shape_message_gray;
                break;
            case MessageCommon.MSG_TYPE.ORDER:
                iconRes = R.mipmap.order_message;//订单通知
                backgroundRes = read ? R.drawable.shape_message_green : R.drawable.shape_message_gray;
                break;
            case MessageCommon.MSG_TYPE.COMMENT:
                iconRes = R.mipmap.comment_on_news;//评论通知
                backgroundRes = read ? R.drawable.shape_message_blue : R.drawable.shape_message_gray;
                break;
            case MessageCommon.MSG_TYPE.ACTIVITY:
                //互动消息
                iconRes = R.mipmap.active_message;
                backgroundRes = read ? R.drawable.shape_message_yellow : R.drawable.shape_message_gray;

                // cover is trimmed before the check, so it must be non-null, and a blank cover
                // such as "  " hides the image like an empty one; the untrimmed value is what gets
                // loaded.
                if (!TextUtils.isEmpty(item.cover.trim())) {
                    iv_active.setVisibility(View.VISIBLE);
                    ImageLoadUtils.loadImage(item.cover, iv_active);
                } else {
                    iv_active.setVisibility(View.GONE);
                }

                break;
            case MessageCommon.MSG_TYPE.COURSE:
                //课程通知
                iconRes = R.mipmap.course_notice;
                backgroundRes = read ? R.drawable.shape_message_green_deep : R.drawable.shape_message_gray;
                break;
            case MessageCommon.MSG_TYPE.MISSION:
                //任务通知
                iconRes = R.mipmap.mission_news;
                backgroundRes = read ? R.drawable.shape_message_blue : R.drawable.shape_message_gray;
                break;
        }

        String title = item.title;
        // TextUtils.isEmpty treats both null and "" as empty, so the title view collapses instead
        // of showing blank; the VISIBLE branch restores it on recycled rows.
        if (TextUtils.isEmpty(title)) {
            holder.getView(R.id.tv_type_title_item_msg).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_type_title_item_msg).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_type_title_item_msg, title);
        }
        String time = item.create_at_format;
        String content = item.content;
        // Content goes through MyTextUtils.ToDBC before display, while the time string is shown as
        // received.
        content = MyTextUtils.ToDBC(content);

        holder.setBackgroundRes(R.id.iv_pic_item_background, backgroundRes);

        // Both text colors are set in either branch so a recycled row never keeps the other
        // state's colors.
        if (read) {
            holder.setTextColor(R.id.tv_type_title_item_msg, mContext.getResources().getColor(R.color.app_dark));
            holder.setTextColor(R.id.tv_notice_content_item_msg, mContext.getResources().getColor(R.color.app_dark_light));
        } else {
            holder.setTextColor(R.id.tv_type_title_item_msg, mContext.getResources().getColor(R.color.app_gray));
            holder.setTextColor(R.id.tv_notice_content_item_msg, mContext.getResources().getColor(R.color.app_gray));
        }

        holder.setImageResource(R.id.iv_pic_item_msg, iconRes)
                .setText(R.id.tv_time_item_msg, time)
                .setText(R.id.tv_notice_content_item_msg, content);
    }
}
