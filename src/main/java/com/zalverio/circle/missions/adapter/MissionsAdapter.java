/*
 * Binds each UserMissions entry into one list row: the cover image goes into a round avatar, the
 * title into a name field, and there is an optional "days held" label and a status button styled
 * by the status code. CommonAdapter calls convert for each position. Rows are recycled, so each
 * branch sets visibility, images and text outright. The constructor flags decide whether the days
 * label and the status area appear at all, and status 2 hides the days label again. Tapping the
 * status area opens a details route and passes the whole item in a Bundle.
 */
package com.zalverio.circle.missions.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.circle.R;
import com.zalverio.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

@SuppressWarnings("ALL")
public class MissionsAdapter extends CommonAdapter<UserMissions> {

    /**
     * Both constructors overwrite this flag. mShowBtn keeps its default true only when the
     * three-argument constructor is used.
     */
    private boolean mShowDays = true;
    private boolean mShowBtn = true;

    private Context mContext;
    /**
     * This is the same list reference handed to super. convert uses its size to find the last row,
     * so it must stay in step with the list the adapter displays.
     */
    List<UserMissions> mListData;

    public MissionsAdapter(Context context, List<UserMissions> datas, boolean mShowDays) {
        super(context, R.layout.item_frag_missions1, datas);
        mListData = datas;
        mContext = context;
        this.mShowDays = mShowDays;
    }

    public MissionsAdapter(Context context, List<UserMissions> datas, boolean mShowDays, boolean mShowBtn) {
        super(context, R.layout.item_frag_missions1, datas);
        mListData = datas;
        mContext = context;
        this.mShowDays = mShowDays;
        this.mShowBtn = mShowBtn;
    }

    /**
     * This field is overwritten on every bind, so after a bind it holds the divider of the row
     * bound most recently.
     */
    private View view_line;

    @Override
    protected void convert(ViewHolder holder, final UserMissions item, int position) {

        CircleImageView riv_avatar = holder.getView(R.id.riv_icon);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_item_frag_days = holder.getView(R.id.tv_item_frag_days);
        RelativeLayout rl_status_bg = holder.getView(R.id.rl_status_bg);
        TextView tv_status = holder.getView(R.id.tv_status);
        view_line = holder.getView(R.id.view_line);

        // A null or empty cover skips Picasso and sets the default image directly, which replaces
        // any picture left in a recycled view. Tagging the request with mContext groups it with
        // the other requests from the same context.
        if (!TextUtils.isEmpty(item.cover)) {
            Picasso.with(mContext)
                    .load(item.cover)
                    .placeholder(R.mipmap.default_avatar)
                    .error(R.mipmap.default_avatar)
                    .tag(mContext)
                    .into(riv_avatar);
        } else {
            riv_avatar.setImageResource(R.mipmap.default_avatar);
        }
        tv_name.setText(item.title);
        // The label text is built by joining the unicode prefix, hold_days and the unicode suffix.
        if (mShowDays) {
            tv_item_frag_days.setVisibility(View.VISIBLE);
            tv_item_frag_days.setText("\u5df2\u575a\u6301" + item.hold_days + "\u5929");
        } else {
            tv_item_frag_days.setVisibility(View.GONE);
        }

        if (mShowBtn) {
            rl_status_bg.setVisibility(View.VISIBLE);
        } else {
            rl_status_bg.setVisibility(View.GONE);
        }

        // Take a list of 3 items: position 2 gives p = 3, which equals the size, so the divider is
        // hidden; positions 0 and 1 give 1 and 2, so it shows.
        int p = position + 1;

        // hide the divider below the last item
        if (p == mListData.size()) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.VISIBLE);
        }

        // The listener is set again on every bind, and it captures the final item of the current
        // position, so a recycled row never opens the previous item.
        rl_status_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // putSerializable only compiles for a Serializable value, so UserMissions has to
                // stay Serializable for this key to carry it.
                bundle.putSerializable("usermissions_data", item);
                ARouter.getInstance().
                        build("/mine/MissionsDetailsActivity").with(bundle).navigation();
            }
        });

        // A null status clears the status background and text of an earlier bind and returns.
        if (item.status == null) {
            rl_status_bg.setBackgroundResource(0);
            tv_status.setText("");
            return;
        }

        // A null status has already returned above, so these comparisons unbox without a
        // NullPointerException. Status values other than 1, 2 and 3 set nothing here.
        if (item.status == 1) {
            rl_status_bg.setBackgroundResource(R.drawable.shape_growing_missions_green);
            tv_status.setText("\u53bb\u6253\u5361");
            tv_status.setTextColor(mContext.getResources().getColor(R.color.bg_white));

        } else if (item.status == 2) {
            rl_status_bg.setBackgroundResource(R.drawable.shape_growing_missions_gray);
            tv_status.setText("\u672a\u5f00\u59cb");
            tv_status.setTextColor(mContext.getResources().getColor(R.color.txt_gray_aaaaaa));
            // This runs after the mShowDays branch, so status 2 hides the days label even when
            // mShowDays is true.
            tv_item_frag_days.setVisibility(View.GONE);

        } else if (item.status == 3) {//completed
            rl_status_bg.setBackgroundResource(R.drawable.shape_growing_missions_green_ring);
            tv_status.setText("\u5df2\u5b8c\u6210");
            tv_status.setTextColor(mContext.getResources().getColor(R.color.app_green));
        }

    }


}
