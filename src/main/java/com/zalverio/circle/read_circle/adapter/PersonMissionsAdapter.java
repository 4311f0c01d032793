/*
 * Binds a user's missions into rows showing cover, title and an optional days-kept label, with the
 * separator hidden on the last row. Tapping a row opens the mission diary list through ARouter,
 * passing the mission and the user id.
 */
package com.zalverio.circle.read_circle.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.circle.R;
import com.zalverio.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class PersonMissionsAdapter extends CommonAdapter<UserMissions> {
    /**
     * The user whose missions are listed, passed to the diary screen.
     */
    private int mUserId;
    private Context mContext;
    /**
     * The same list reference that is given to the base class. It is used for the last-row check,
     * so it must stay the adapter's live list.
     */
    List<UserMissions> mListData;

    public PersonMissionsAdapter(Context context, List<UserMissions> listItems, int mUserId) {
        super(context, R.layout.item_act_person_missions, listItems);
        this.mListData = listItems;
        this.mContext = context;
        this.mUserId = mUserId;
    }

    @Override
    protected void convert(ViewHolder holder, final UserMissions item, int position) {
        RoundImageView riv_icon = holder.getView(R.id.riv_icon);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_days = holder.getView(R.id.tv_item_frag_days);
        RelativeLayout rl_status_bg = holder.getView(R.id.rl_status_bg);
        View view = holder.getView(R.id.view_line);
        // An empty cover sets the default avatar directly. Otherwise Picasso loads it with the
        // default as both placeholder and error image, tagged with the context.
        if (!TextUtils.isEmpty(item.cover)) {
            Picasso.with(mContext)
                    .load(item.cover)
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .tag(mContext)
                    .into(riv_icon);
        } else {
            riv_icon.setImageResource(R.mipmap.default_avatar);
        }
        tv_name.setText(item.title);
        // hold_days is a string, and the label is shown only when it is non-empty.
        if (!TextUtils.isEmpty(item.hold_days)) {
            tv_days.setVisibility(View.VISIBLE);
            tv_days.setText("已坚持" + item.hold_days + "天");
        } else {
            tv_days.setVisibility(View.GONE);
        }
        // Only the final row hides its separator: with 4 items, positions 0 to 2 show it and
        // position 3 hides it.
        if (mListData.size() > 0 && position == mListData.size() - 1) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        // The mission is passed as a Serializable under "usermissions_data", together with the
        // user id under "userId_key".
        rl_status_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("usermissions_data",item);
                bundle.putInt("userId_key",mUserId);
                ARouter.getInstance().build("/mine/MissionsDiaryListActivity").with(bundle).navigation();

            }
        });
    }

}
