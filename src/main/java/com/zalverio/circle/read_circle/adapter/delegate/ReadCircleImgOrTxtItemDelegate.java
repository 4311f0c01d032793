/*
 * Binds a picture-or-text row by running the base bind and then the two-argument showImgs, with no
 * stub id given, while payload refreshes go entirely to BaseContentItemDelegate.
 */
package com.zalverio.circle.read_circle.adapter.delegate;

import android.content.Context;

import com.zalverio.circle.read_circle.adapter.ReadCircleAdapter;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * description：图文
 */

public class ReadCircleImgOrTxtItemDelegate extends BaseContentItemDelegate {

    public ReadCircleImgOrTxtItemDelegate(Context mContext, int layoutId, int viewType, int
            currentContentId, int currentUserId, ReadCircleAdapter.ReadCircleAdapterCallBack mAdapter) {
        super(mContext, layoutId, viewType, currentContentId, currentUserId, mAdapter);

    }

    @Override
    public void convert(final ViewHolder holder, final Content content, int position) {
        super.convert(holder, content, position);
        // Unlike ReadCircleImageTextItemDelegate, which passes VSB_ARTICLE, this call passes no
        // stub id.
        showImgs(holder, content);
    }
    @Override
    public void updateWithPayloads(ViewHolder holder, Content content, int position, List<Object>
            payloads) {
        // The payload is not read here; the base class does all partial-refresh work for this row.
        super.updateWithPayloads(holder, content, position, payloads);
    }
}
