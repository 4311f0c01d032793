/*
 * Binds an image-and-text row: the base bind fills the shared parts, then showImgs lays out the
 * content's images in the VSB_ARTICLE stub, and payload refreshes add nothing to the base
 * handling.
 */
package com.zalverio.circle.read_circle.adapter.delegate;

import android.content.Context;

import com.zalverio.circle.read_circle.adapter.ReadCircleAdapter;

import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ReadCircleImageTextItemDelegate extends BaseContentItemDelegate {

    public ReadCircleImageTextItemDelegate(Context mContext, int layoutId, int viewType, int
            currentContentId,
                                          int currentUserId, ReadCircleAdapter.ReadCircleAdapterCallBack mAdapter) {
        super(mContext, layoutId, viewType, currentContentId, currentUserId, mAdapter);


    }

    @Override
    public void convert(final ViewHolder holder, final Content content, int position) {
        super.convert(holder, content, position);
        // Unlike the two-argument showImgs call in ReadCircleImgOrTxtItemDelegate, this call names
        // VSB_ARTICLE as the stub that holds the images.
        showImgs(holder, content, VSB_ARTICLE);
    }

    @Override
    public void updateWithPayloads(ViewHolder holder, Content content, int position, List<Object>
            payloads) {
        // There is no status handling of its own; each partial refresh is handled entirely by the
        // base class.
        super.updateWithPayloads(holder, content, position, payloads);
    }
}
