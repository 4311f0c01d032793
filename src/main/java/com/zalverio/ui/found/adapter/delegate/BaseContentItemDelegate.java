/*
 * Binds one reading-circle post into a list row and lets a subclass choose the layout and content
 * type. convert fills the avatar, name, age, title, summary, counts and praise and follow states.
 * It routes follow, praise and profile taps to the adapter callback, which does the requests.
 * updateWithPayloads then patches the praise, follow icon or comment count in place from the
 * payload's type, without a full rebind. The current user id decides whether the follow button
 * appears.
 */
package com.zalverio.ui.found.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.module.adapter.recyclerview.base.ItemViewDelegate;
import com.base.basesdk.module.adapter.recyclerview.base.ViewHolder;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.found.adapter.ReadCircleAdapter;
import com.zalverio.ui.found.bean.UpdateCommentData;
import com.zalverio.utils.DimenUtils;

import java.util.List;

/**
 * 发现-阅读adapter基类
 */
public abstract class BaseContentItemDelegate implements ItemViewDelegate<Content> {

    protected Context mContext;
    /**
     * convert and its click handlers call this callback without a null check, so it must be set
     * for every bind.
     */
    ReadCircleAdapter.ReadCircleAdapterCallBack mCallBack;
    /**
     * Compared with each post's user id to hide the follow button on the viewer's own posts.
     */
    protected int mCurrentUserId;
    protected int mCurrentContentId;
    protected int viewType;
    protected int mLayoutId;

    public BaseContentItemDelegate(Context ctx, int layoutId, int viewType, int currentContentByUpdate, int currentUserId, ReadCircleAdapter.ReadCircleAdapterCallBack callBack) {
        this.mContext = ctx;
        this.mLayoutId = layoutId;
        this.viewType = viewType;
        this.mCurrentUserId = currentUserId;
        this.mCurrentContentId = currentContentByUpdate;
        this.mCallBack = callBack;
    }

    @Override
    public int getItemViewLayoutId() {
        return mLayoutId;
    }

    @Override
    public boolean isForViewType(Content item, int position) {
        // A row matches when the item's content type equals the type passed in by the subclass.
        return item.getContent_type() == viewType;
    }

    @Override
    public void convert(final ViewHolder holder, final Content article, final int position) {

        //设置头像/姓名/关注/点赞点击事件
        if (article.getUser_id() != mCurrentUserId) {
            // Own posts get no follow button. For other users it shows as followed if the callback
            // holds the user in its selection, which it fills from friend_status 1 at each load.
            holder.setImageResource(R.id.iv_item_act_read_circle_attention,
                    mCallBack.selectedContains(article.getUser_id()) ? R.drawable.ic_circle_attented : R.drawable.ic_circle_attent);
            //关注
            View.OnClickListener onAttentionClickListener = v -> mCallBack.attentionRequest(position, article.getFriend_status(), article.getUser_id());
            holder.setOnClickListener(R.id.iv_item_act_read_circle_attention, onAttentionClickListener);
        }

        View.OnClickListener listener_user = v -> mCallBack.turnToOtherUserInfoActivityForResult(article.getUser_id());

        View.OnClickListener onPraiseClickListener = v -> {
            // With no network the tap only shows a toast. Otherwise the button is disabled to
            // block repeat taps until a Boolean payload in updateWithPayloads sets it enabled
            // again.
            if (!CheckUtil.checkHttp()) {
                ToastUtils.shortToast(R.string.check_http_failure);
            } else {
                v.setEnabled(false);
                mCallBack.praiseRequest(position, article.getUser_id(), article.getPraise_status(), article.getContent_id());
            }
        };

        // Counts up to 10000 show as digits and larger ones as the ten_thousand_above string:
        // 10000 gives "10000", 10001 gives the string.
        holder.setImageUrl(R.id.riv_item_act_read_circle, article.getAvatar())
                .setOnClickListener(R.id.tv_item_act_read_circle_praise, onPraiseClickListener)
                .setOnClickListener(R.id.riv_item_act_read_circle, listener_user)
                .setOnClickListener(R.id.tv_item_act_read_circle_name, listener_user)
                .setVisibility(article.getBaby_id() > 0 ? View.VISIBLE : View.GONE, R.id.tv_item_act_read_circle_age)
                .setVisible(R.id.iv_item_act_read_circle_attention, article.getUser_id() != mCurrentUserId)
                .setVisibility(!TextUtils.isEmpty(article.getTitle()) ? View.VISIBLE : View.GONE, R.id.tv_item_act_read_circle_title)
                .setVisibility(!TextUtils.isEmpty(article.getSummary()) ? View.VISIBLE : View.GONE
                        , R.id.tv_item_act_read_circle_content, R.id.tv_item_act_read_circle_all_content)
                .setText(R.id.tv_item_act_read_circle_name, article.getUser_name())
                .setText(R.id.tv_item_act_read_circle_age, mContext.getString(R.string.baby_age, article.getAge()))
                .setText(R.id.tv_item_act_read_circle_time, article.getPub_time())
                .setText(R.id.tv_item_act_read_circle_content, article.getSummary())//阅读
                .setText(R.id.tv_item_act_read_circle_title, article.getTitle())//标题阅读
                .setText(R.id.tv_item_act_read_circle_comment, article.getComment_count() <= 10000 ? String.valueOf(article.getComment_count()) : mContext.getResources().getString(R.string.ten_thousand_above))//评论数阅读
                .setText(R.id.tv_item_act_read_circle_praise, article.getPraise() <= 10000 ? String.valueOf(article.getPraise()) : mContext.getResources().getString(R.string.ten_thousand_above))
                .setSelected(R.id.tv_item_act_read_circle_praise, article.getPraise_status() == 1);

        //查看全部
        float length = 0;
        String summary = article.getSummary();
        if (!TextUtils.isEmpty(summary)) {
            // Estimates the summary's width by counting 15dp per character: 100 characters give
            // the pixel size of 1500dp.
            length = summary.length() * DimenUtils.dp2px(15.0F);
        }
        TextView textView = (TextView) holder.getView(R.id.tv_item_act_read_circle_content);
        TextView textView_tv = (TextView) holder.getView(R.id.tv_item_act_read_circle_all_content);
        // Dividing by a 301dp line width estimates the line count: 1500 / 301 ≈ 4.98 lines, which
        // is more than 3 lines, so the expand label is needed.
        boolean showAllContent = length / DimenUtils.dp2px(301.0F) > textView.getMaxLines() ? true : false;
        // The label is hidden only when the text fits and the view is collapsed at 3 lines. At any
        // other max line count it stays visible so the text can be folded back.
        holder.setVisibility(!showAllContent && textView.getMaxLines() == 3 ? View.GONE : View.VISIBLE, R.id.tv_item_act_read_circle_all_content);
        // 70 max lines marks the expanded state and 3 marks the collapsed one. Any other value
        // leaves the label's text as it was.
        if (textView.getMaxLines() == 70) {
            textView_tv.setText(R.string.pack_up);
        } else if (textView.getMaxLines() == 3) {
            textView_tv.setText(R.string.read_all_content);
        }


    }

    @Override
    public void updateWithPayloads(ViewHolder holder, Content content, int position, List<Object> payloads) {


        // Only the first payload is read, so the list must not be empty.
        Object currentValue = payloads.get(0);
        if (currentValue instanceof Boolean) {

            // A Boolean payload re-enables the praise button. The content's praise status is
            // expected to be updated already.
            boolean enable = (boolean) currentValue;
            boolean isPraised = content.getPraise_status() == 1;

            TextView view = (TextView) holder.getView(R.id.tv_item_act_read_circle_praise);
            // The new count is derived from the label's current text, so the label must hold plain
            // digits for parseInt to succeed.
            int likeCount = Integer.parseInt(view.getText().toString());
            String result;
            // With a label of "9", a new praise shows "10" and an unpraise shows "8". An increment
            // above 10000 shows the ten_thousand_above string.
            if (isPraised) {
                if ((likeCount + 1) <= 10000)
                    result = String.valueOf(likeCount + 1);
                else result = mContext.getResources().getString(R.string.ten_thousand_above);
            } else {
                result = String.valueOf(likeCount - 1);
            }

            view.setEnabled(enable);
            view.setSelected(isPraised);
            view.setText(result);
        } else if (currentValue instanceof Integer) {

            // An Integer payload is a drawable resource id for the follow icon.
            int drawable = (int) currentValue;
            holder.setImageResource(R.id.iv_item_act_read_circle_attention, drawable);

        } else if (currentValue instanceof UpdateCommentData) {
            // The payload's size is the new comment total, capped in display at 10000 like the
            // bind.
            UpdateCommentData commentData = (UpdateCommentData) currentValue;
            holder.setText(R.id.tv_item_act_read_circle_comment, commentData.size <= 10000 ? String.valueOf(commentData.size) : mContext.getResources().getString(R.string.ten_thousand_above));//评论数阅读

        }

    }


    /**
     * Replaces the id given to the constructor as currentContentByUpdate.
     */
    public void setCurrentContentId(int contentId) {
        this.mCurrentContentId = contentId;
    }

}
