/*
 * Binds Content items into list rows that have a like toggle, and opens a detail screen when a row
 * is tapped. convert fills each row and wires its click handlers. A like tap goes to a
 * LikePresenterImpl, which reports back through onDoPraiseSuccess or onCancelPraiseSuccess. Those
 * callbacks update the item in mDatas and call notifyItemChanged with an UpdatePraiseData payload,
 * so the payload overload of convert redraws only the like views. Subclasses supply image loading
 * through setImageView and may replace the view ids with setResIds before rows are bound.
 */
package com.zalverio.circle.company.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.zalverio.circle.R;
import com.zalverio.circle.company.contract.LikePresenterContract;
import com.zalverio.circle.company.presenter.LikePresenterImpl;
import com.zalverio.circle.read_circle.ReadCircleDetailActivity;
import com.zalverio.circle.read_circle.bean.UpdateCommentData;
import com.zalverio.circle.read_circle.bean.UpdatePraiseData;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.MessageRefreshEvent;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseLikeAdapter extends CommonAdapter<Content> implements LikePresenterContract.View {
    /**
     * Created in the constructor with this adapter as its view, so request results and
     * loading-dialog calls come back to this adapter.
     */
    private LikePresenterImpl presenter;
    /**
     * Default view ids from R; setResIds replaces all six at once for layouts that use other ids.
     */
    private int titleResId = R.id.title_tv;
    private int likeCountTvResId = R.id.like_count_tv;
    private int commentsCountTvResId = R.id.comments_count_tv;
    private int likeStateImgResId = R.id.like_state_img;
    private int timeTvResId = R.id.time_tv;
    private int llItemPraiseResId = R.id.ll_item_praise;


    public BaseLikeAdapter(Context context, int layoutId, List<Content> datas) {
        super(context, layoutId, datas);
        presenter = new LikePresenterImpl(this);
    }

    /**
     * 设置 layout 中的 resId
     *
     * @param titleTvResId
     * @param likeCountTvResId
     * @param commentsCountTvResId
     * @param likeStateImgResId
     * @param timeTvResId
     * @param llItemPraiseResId
     */
    protected void setResIds(int titleTvResId, int likeCountTvResId, int commentsCountTvResId, int likeStateImgResId, int timeTvResId, int llItemPraiseResId) {
        this.titleResId = titleTvResId;
        this.likeCountTvResId = likeCountTvResId;
        this.commentsCountTvResId = commentsCountTvResId;
        this.likeStateImgResId = likeStateImgResId;
        this.timeTvResId = timeTvResId;
        this.llItemPraiseResId = llItemPraiseResId;
    }

    @Override
    public void convert(ViewHolder holder, final Content item, final int position) {
        setImageView(holder, item, position);
        holder.setText(titleResId, item.title)
                .setText(likeCountTvResId, NumberFormatterUtils.formatNum(item.like_count))
                .setText(commentsCountTvResId, NumberFormatterUtils.formatNum(item.comments_count))
                .setImageResource(likeStateImgResId, item.like_status == Constants.LIKE_STATUS.LIKED ? R.mipmap.like_active : R.mipmap.like_cancel);
        holder.setText(titleResId, item.title);
        holder.setText(timeTvResId, item.create_at_format);
        holder.getView(llItemPraiseResId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scale animation plays on the first child of the clicked group. Failures in
                // it are printed and do not stop the request below.
                try {
                    View targetView = null;
                    if (v instanceof ViewGroup) {
                        targetView = ((ViewGroup) v).getChildAt(0);
                    }
                    // If the clicked view is not a group or has no children, the handler returns
                    // here and no request is sent.
                    if (targetView == null) {
                        return;
                    }
                    targetView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.praise_scale_big));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops when the hosting activity's network check fails. Otherwise the current
                // like_status chooses between cancel and praise, and both get the row position and
                // the content id.
                if (!checkHttp()) return;
                if (item.like_status == Constants.LIKE_STATUS.LIKED) {
                    presenter.cancelPraise(position, item.content_id);
                } else {
                    presenter.praise(position, item.content_id);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen reads the id under the key "Content_id", the same key
                // UltraPagerAdapter uses for posts.
                Bundle bundle = new Bundle();
                bundle.putInt("Content_id", item.content_id);
                Intent intent = new Intent(mContext, ReadCircleDetailActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 请重写此方法，自定义图片加载样式
     *
     * @param holder
     * @param item
     * @param position
     */
    public abstract void setImageView(ViewHolder holder, Content item, int position);

    @Override
    protected void convert(ViewHolder holder, Content item, int position, List<Object> payloads) {
        Object payload = payloads.get(0);
        int size;
        if (payload instanceof UpdatePraiseData) {
            size = item.like_count;
            // A like count of 0 shows a single space instead of a formatted number, so the label
            // looks blank, while a count of 3 is formatted.
            String sizeStr = size == 0 ? " " : NumberFormatterUtils.formatNum(size);
            holder.setText(timeTvResId, item.create_at_format)
                    .setText(likeCountTvResId, sizeStr)
                    .setImageResource(likeStateImgResId, item.like_status == Constants.LIKE_STATUS.LIKED ? R.mipmap.like_active : R.mipmap.like_cancel);
        } else if (payload instanceof UpdateCommentData) {
            UpdateCommentData updateCommentData = (UpdateCommentData) payload;
            size = updateCommentData.size;
            holder.setText(commentsCountTvResId, NumberFormatterUtils.formatNum(size));
        }
    }


    @Override
    public void onDoPraiseSuccess(int content_id) {
        int index = getIndexByContentId(content_id);
        if (index < 0) {
            EventBus.getDefault().post(new MessageRefreshEvent());
            return;
        }
        Content content = mDatas.get(index);
        content.like_status = Constants.LIKE_STATUS.LIKED;
        content.like_count++;
        notifyItemChanged(index, new UpdatePraiseData(true));
        EventBus.getDefault().post(new MessageRefreshEvent());
    }

    @Override
    public void onCancelPraiseSuccess(int content_id) {
        int index = getIndexByContentId(content_id);
        if (index < 0) return;
        Content content = mDatas.get(index);
        content.like_status = Constants.LIKE_STATUS.NONE;
        content.like_count--;
        notifyItemChanged(index, new UpdatePraiseData(false));
    }

    /**
     * Scans the list in order and returns the first item whose content id matches. For a null or
     * empty list, or when nothing matches, it returns Common.INVALID_INT_VALUE, and callers test
     * the result with index < 0. A null content id on an item throws while unboxing.
     */
    private int getIndexByContentId(int contentId) {
        if (mDatas == null || mDatas.isEmpty())
            return Common.INVALID_INT_VALUE;

        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getContent_id().intValue() == contentId) {
                return i;
            }
        }
        return Common.INVALID_INT_VALUE;
    }

    /**
     * This method and the dialog delegates below cast mContext to BaseActivity. The adapter must
     * be built with such an activity as its context, or a ClassCastException is thrown.
     */
    public boolean checkHttp() {
        BaseActivity baseActivity = (BaseActivity) mContext;
        return baseActivity.checkHttp();
    }

    @Override
    public void hideLoadingDialog() {
        BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.hideLoadingDialog();
    }

    @Override
    public void showLoadingDialog() {
        BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.showLoadingDialog();
    }

    @Override
    public void showLoadingDialog(String str) {
        BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.showLoadingDialog(str);
    }
}
