/*
 * Binds each comment row. A reply is shown as the reply prefix, the target user's name and the
 * text, with the name colored and clickable to open that user's profile; an ordinary comment shows
 * only its text. The time, avatar and author name are then set on the row.
 */
package com.zalverio.ui.found.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.base.basesdk.data.response.foundResponse.Comment;
import com.base.basesdk.module.adapter.listview.CommonAdapter;
import com.base.basesdk.module.adapter.listview.ViewHolder;
import com.zalverio.R;
import com.zalverio.ui.mine.mvp.view.OtherUserInfoActivity;
import com.zalverio.widget.CustomClickableSpan;
import com.zalverio.widget.FixedTextView;

import java.util.List;

public class DetailCommentAdapter extends CommonAdapter<Comment> {


    public DetailCommentAdapter(Context context, List<Comment> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder viewHolder, final Comment item, int position) {

        FixedTextView ftv_content = viewHolder.getView(R.id.ftv_item_act_detail_comment_content);
        String to_user_id=item.getTo_user_id();
        int to_user_id_int;

        // An empty target id becomes -100, the marker for "not a reply". A non-numeric id makes
        // Integer.parseInt throw, and an id of exactly -100 is also treated as not a reply.
        if(TextUtils.isEmpty(to_user_id)){
            to_user_id_int=-100;
        }else{
            to_user_id_int=Integer.parseInt(to_user_id);
        }
        // to_user_id不为null，申明评论的是“回复“
        if (to_user_id_int != -100) {

            // A missing name becomes a single space, so the span below still covers one character.
            String to_user_name = " ";

            if (!TextUtils.isEmpty(item.getTo_user_name())) {
                to_user_name = item.getTo_user_name();
            }

            String showStr = mContext.getResources().getString(R.string.reply_to_1) + to_user_name +
                    mContext.getResources().getString(R.string.colon) + item.getContent();

            SpannableString spaceHolderStrImageMobI = new SpannableString(showStr);

            ForegroundColorSpan mForegroundColorSpanMobi = new ForegroundColorSpan(mContext.getResources().getColor(R.color.txt_blue));

            // The span starts at offset 2, so it lines up with the name only when the reply_to_1
            // prefix is two characters long; e.g. a 4-character name gets the span on offsets 2 to
            // 6.
            spaceHolderStrImageMobI.setSpan(mForegroundColorSpanMobi, 2, 2 + to_user_name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The clickable span carries an intent for OtherUserInfoActivity with the target id
            // under "it_user_id".
            Intent intent = new Intent(mContext, OtherUserInfoActivity.class);
            intent.putExtra("it_user_id", String.valueOf(to_user_id));
            CustomClickableSpan mCustomClickableSpanMob1 = new CustomClickableSpan(mContext, intent);

            spaceHolderStrImageMobI.setSpan(mCustomClickableSpanMob1, 2, 2 + to_user_name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ftv_content.setText(spaceHolderStrImageMobI);

            // Without this movement method the TextView would not pass touches to the clickable
            // span, so the name would not respond to taps.
            ftv_content.setMovementMethod(FixedTextView.LocalLinkMovementMethod.getInstance());

        } else {
            ftv_content.setText(item.getContent());
        }


        // When the time is empty, the time view keeps whatever text it already has.
        if(!TextUtils.isEmpty(item.getCreated_at())){
            viewHolder.setText(R.id.tv_item_act_detail_comment_time, item.getCreated_at());
        }


        viewHolder
                .setImageUrl(R.id.riv_item_act_detail_comment, item.getUser_avatar())
                .setText(R.id.tv_item_act_detail_comment_user_name, item.getUser_name());
    }
}
