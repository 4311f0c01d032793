/*
 * Binds mission ranking rows into item_frag_missions_ranking and sends taps on a row's value to
 * the owning fragment. Each bind shows the rank as text, the avatar, the user name, and either
 * energy or held days. The choice between energy and days comes from isShowEnergy, which the
 * fragment sets through isShowEnergy(boolean).
 */
package com.zalverio.mine.mission.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.mine.mission.MissionsRankingFragment;

import zalverio.com.api.data.response.mission.UserMissionIdRanking;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;

import java.util.List;

public class MissionsRankingAdapter extends CommonAdapter<UserMissionIdRanking> {

    /**
     * Receives the value-tap callback, which carries the tapped row's user_id.
     */
    MissionsRankingFragment frg;

    public MissionsRankingAdapter(Context context, List<UserMissionIdRanking> datas, MissionsRankingFragment frg) {
        super(context, R.layout.item_frag_missions_ranking, datas);
        this.frg = frg;
    }

    /**
     * Read only at bind time. The setter does not refresh the list, so rows already on screen keep
     * their old value text until they are bound again.
     */
    boolean isShowEnergy = false;
    @Override
    protected void convert(ViewHolder holder, UserMissionIdRanking item, int position) {
        ImageView ranking_img = holder.getView(R.id.ranking_img);
        TextView ranking_tv = holder.getView(R.id.ranking_tv);
        // Every bind hides the image view and shows the text view, so the rank only ever appears
        // as text.
        ranking_img.setVisibility(View.GONE);
        ranking_tv.setVisibility(View.VISIBLE);
        // A rank of 0 means no placing. For example, rank 3 shows "3" and rank 0 shows "-".
        if(item.rank!=0) {
            ranking_tv.setText("" + item.rank.toString());
        }else{
            ranking_tv.setVisibility(View.VISIBLE);
            ranking_tv.setText("-");
        }
        // Concatenating with "" turns a null avatar into the text "null" instead of handing null
        // to the loader.
        ImageLoadUtils.loadImage(""+item.avatar,holder.getView(R.id.user_img), OptionsUtil.ic_user_info_icon);
        holder.setText( R.id.name_tv,item.user_name);
        if(isShowEnergy) {
            holder.setText(R.id.value_tv, item.energy_value +"点能量");
        }else{
            holder.setText(R.id.value_tv,item.hold_days+"天");
        }
        holder.getView(R.id.value_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frg.toMissionsDiaryListActivity(item.user_id);
            }
        });
        // Only the row at position 1 shows the divider. Both branches are needed because recycled
        // rows keep the visibility set by their previous bind.
        if(position==1){
            holder.setViewVisible(R.id.line);
        }else{
            holder.setViewGone(R.id.line);
        }
    }


    public void isShowEnergy(boolean isShowEnergy){
        this.isShowEnergy = isShowEnergy;
    }
}
