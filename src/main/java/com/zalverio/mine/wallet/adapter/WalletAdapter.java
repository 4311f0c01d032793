/*
 * Backs the wallet list with item_empty_layout rows, and convert binds nothing to them.
 * TeacherWalletActivity passes an empty list, so the screen shows only the adapter's header.
 */
package com.zalverio.mine.wallet.adapter;

import android.content.Context;

import com.zalverio.mine.R;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/*
* 个人钱包页面的适配器
* */
public class WalletAdapter extends CommonAdapter<String> {

    List<String> mListData;
    private Context mContext;


    public WalletAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_empty_layout, datas);
        this.mListData = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {

    }
}
