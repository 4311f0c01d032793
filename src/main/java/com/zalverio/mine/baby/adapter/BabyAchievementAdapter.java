/*
 * Feeds a list of strings to a recycler list whose rows all inflate the empty item layout, so only
 * the list size affects what is shown.
 */
package com.zalverio.mine.baby.adapter;

import android.content.Context;

import com.zalverio.mine.R;

import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class BabyAchievementAdapter extends CommonAdapter<String> {
    List<String> mListData;
    private Context mContext;

    public BabyAchievementAdapter(Context context, List<String> mListData) {
        super(context, R.layout.item_empty_layout, mListData);
        this.mListData = mListData;
        this.mContext = context;
    }

    /**
     * Empty: nothing is bound, so each row looks exactly as inflated.
     */
    @Override
    protected void convert(ViewHolder holder, String bean, int position) {
    }
}
