/*
 * Binds cover images into a list view, where row 0 always shows an add button and every other row
 * loads its string as an image address through Fresco.
 */
package com.zalverio.mine.my.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.mine.R;

import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.List;

public class CoverReplaceAdapter extends CommonAdapter<String> {

    public CoverReplaceAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.item_act_cover_replace);
    }

    @Override
    public void convert(ViewHolder holder, String item, int position) {
        SimpleDraweeView itemImag=holder.getView(R.id.iv_item_image);
        RelativeLayout add=holder.getView(R.id.add);
        // Row 0 ignores its item, so the first list element only reserves the add button's place.
        if(position==0){
            //第一项显示添加按钮
            add.setVisibility(View.VISIBLE);
            itemImag.setVisibility(View.GONE);
        }else{
            // A null item leaves both views as they were set before.
            if(item!=null){
                //加载封面
                ImageLoadUtils.loadFrescoImage(item,itemImag);
                add.setVisibility(View.GONE);
                itemImag.setVisibility(View.VISIBLE);
            }
        }

    }



}
