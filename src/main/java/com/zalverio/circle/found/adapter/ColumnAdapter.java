/*
 * Binds content items into adapter_column rows and wires two click targets on each row. The cover
 * opens a detail activity picked by the item's type. The bottom area navigates through ARouter
 * either to a type listing or to the author's home page. Text fields come straight from the item,
 * and a missing click count is shown as "0". Each bind sets new listeners that capture that row's
 * item, so a recycled row acts on the item it currently shows.
 */
package com.zalverio.circle.found.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.circle.R;
import com.zalverio.circle.company.QaTalkDetailActivity;
import com.zalverio.circle.company.com.Common;
import com.zalverio.circle.read_circle.ReadCircleDetailActivity;
import com.zalverio.widget.CircleImageView;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.utilscollection.io.CacheUtils;

import java.util.List;

public class ColumnAdapter extends CommonAdapter<Content> {

    private CacheUtils mACache;
    private String key;

    public ColumnAdapter(Context context, List<Content> datas) {
        super(context, R.layout.adapter_column, datas);
        // The key is built from a fixed prefix plus the current user id, so each signed-in user
        // gets a distinct value.
        key = "CompanyInfoResponse" + BaseApplication.getUserId();
    }

    @Override
    protected void convert(ViewHolder holder, final Content content, int position) {
        ImageView mImageViewCover = holder.getView(R.id.img_item_cover);
        TextView mTextViewPlayCount = holder.getView(R.id.tv_play_count);
        TextView mTextViewTime = holder.getView(R.id.tv_time);
        TextView mTextViewRecordTime = holder.getView(R.id.tv_duration);
        CircleImageView mImageViewRecord = holder.getView(R.id.img_item_icon);
        TextView mTextViewRecordName = holder.getView(R.id.img_item_title);
        // The creation-time view is hidden for every row, even though its text is still set below.
        mTextViewTime.setVisibility(View.GONE);
        String articleCover = content.cover;
        String clickCount = content.click_count;
        String articleName = content.user_name;
        String recordTime2 = content.create_at_format;
        String recordTime = content.duration_format;
        String recordFace = content.user_avatar;
        // Captured as final so both anonymous click listeners can read it.
        final Integer type = content.type;
        // A null count would otherwise leave the label blank; "0" is shown instead.
        if (clickCount == null) {
            clickCount = "0";
        }

        mTextViewPlayCount.setText(clickCount);
        mTextViewTime.setText(recordTime2);
        mTextViewRecordTime.setText(recordTime);
        mTextViewRecordName.setText(articleName);

        ImageLoadUtils
                .loadImage(articleCover, mImageViewCover, OptionsUtil.ic_unloaded);

        ImageLoadUtils.loadImage(recordFace, mImageViewRecord, OptionsUtil.ic_unloaded);


        mImageViewCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Content itemBean = content;
                // ARTICLE_TYPE_QATALK and ARTICLE_TYPE_MASTER_BOOK items open
                // QaTalkDetailActivity, and every other type opens ReadCircleDetailActivity. Both
                // intents carry the item's content_id under the "Content_id" extra.
                if (type == Common.ARTICLE_TYPE_QATALK || type == Common.ARTICLE_TYPE_MASTER_BOOK) {
                    Intent intent = new Intent(mContext, QaTalkDetailActivity.class);
                    intent.putExtra("Content_id", itemBean.content_id);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ReadCircleDetailActivity.class);
                    intent.putExtra("Content_id", itemBean.content_id);
                    mContext.startActivity(intent);
                }
            }
        });

        holder.getView(R.id.ll_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // QATALK and MASTER_BOOK both route to "/company/qatalk" and differ only in the
                // it_article_type value put in the bundle. METHODS routes to "/company/article".
                if (type == Common.ARTICLE_TYPE_QATALK) {
                    bundle.putInt("it_article_type", Common.ARTICLE_TYPE_QATALK);
                    ARouter.getInstance()
                            .build("/company/qatalk")
                            .with(bundle)
                            .navigation();

                } else if (type == Common.ARTICLE_TYPE_MASTER_BOOK) {
                    bundle.putInt("it_article_type", Common.ARTICLE_TYPE_MASTER_BOOK);
                    ARouter.getInstance()
                            .build("/company/qatalk")
                            .with(bundle)
                            .navigation();

                } else if (type == Common.ARTICLE_TYPE_METHODS) {
                    bundle.putInt("it_article_type", Common.ARTICLE_TYPE_METHODS);
                    ARouter.getInstance()
                            .build("/company/article")
                            .with(bundle)
                            .navigation();

                } else {
                    // For any other type, the author's page opens. user_id is a string: "42"
                    // parses to 42, while null, empty or non-numeric text throws and falls back to
                    // the current user's id, which opens the current user's own page.
                    int userId;
                    try {
                        userId = Integer.parseInt(content.user_id);
                    } catch (Exception e) {
                        userId = BaseApplication.getUserId();
                    }
                    bundle.putInt("userId_key", userId);
                    ARouter.getInstance()
                            .build("/circle/PersonHomeActivity")
                            .with(bundle)
                            .navigation();
                }

            }
        });

    }
}
