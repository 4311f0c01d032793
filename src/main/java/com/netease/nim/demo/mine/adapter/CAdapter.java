/*
 * Adapts a list of ChatUser items into rows inflated from the item_c_adapter layout, relying on
 * CommonAdapter to create the views.
 */
package com.netease.nim.demo.mine.adapter;

import android.content.Context;

import com.netease.nim.demo.R;
import com.netease.nim.demo.mine.dojo.ChatUser;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CAdapter extends CommonAdapter<ChatUser> {

    public CAdapter(Context context, int layoutId, List<ChatUser> datas) {
        super(context, R.layout.item_c_adapter, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ChatUser chatUser, int position) {
    }
}
