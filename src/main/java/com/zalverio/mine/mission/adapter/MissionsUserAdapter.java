/*
 * Binds mission member rows, each an avatar and a name, into item_act_missions_user. Only the row
 * at position 1 shows create_tv. The divider is hidden only on the row whose position equals the
 * data list size.
 */
package com.zalverio.mine.mission.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.zalverio.mine.R;

import zalverio.com.api.data.response.mission.MissionsUserBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;

import java.util.List;

public class MissionsUserAdapter extends CommonAdapter<MissionsUserBean> {


    public MissionsUserAdapter(Context context, List<MissionsUserBean> datas) {
        super(context, R.layout.item_act_missions_user, datas);
    }

    @Override
    protected void convert(ViewHolder holder, MissionsUserBean item, int position) {

        // Setting visibility both ways matters because a recycled row keeps whatever visibility
        // its last bind gave it.
        if (position == 1) {
            holder.setViewVisible(R.id.create_tv);
        } else {
            holder.setViewGone(R.id.create_tv);
        }

        // With 5 users, only position 5 hides the line, and positions 0 to 4 show it.
        if(position==mDatas.size()){
            holder.setViewGone(R.id.line);
        }else{
            holder.setViewVisible(R.id.line);
        }


        ImageView imageView = holder.getView(R.id.user_img);
        ImageLoadUtils.loadImage(item.avatar,imageView,OptionsUtil.ic_user_info_icon);
        // The "" prefix makes a null name show as "null" rather than reaching setText as null.
        holder.setText(R.id.name_tv,""+item.user_name);
    }
}
