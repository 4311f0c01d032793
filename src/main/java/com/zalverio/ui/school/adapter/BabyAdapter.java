/*
 * Supplies a RecyclerView with baby avatars, leaving out the entry at the current position and
 * ending the list with a placeholder whose avatar is a local drawable. The constructor and
 * updataData both remove, then append, so after either call the placeholder is last.
 */
package com.zalverio.ui.school.adapter;

import android.content.Context;

import com.base.basesdk.data.response.Baby;
import com.base.basesdk.module.adapter.recyclerview.CommonAdapter;
import com.base.basesdk.module.adapter.recyclerview.base.ViewHolder;
import com.zalverio.R;
import com.zalverio.common.ImageLoadUtils;
import com.zalverio.utils.OptionsUtil;
import com.zalverio.widget.CircleImageView;

import java.util.List;

public class BabyAdapter extends CommonAdapter<Baby> {

    public BabyAdapter(Context context, List<Baby> datas, int currentPos) {
        super(context, R.layout.item_view_baby_adapter, datas);
        // A negative currentPos keeps every baby; otherwise it must be a valid index into the
        // list.
        if (currentPos >= 0)
            mDatas.remove(currentPos);

        addLastBaby();
    }

    @Override
    protected void convert(ViewHolder holder, Baby item, int position) {
        CircleImageView img = holder.getView(R.id.baby_img);
        // Any other sex value, including null, gets the girl default.
        if ("男".equals(item.getSex())) {
            ImageLoadUtils.loadImage(item.getAvatar(), img, OptionsUtil.default_baby_avatar_boy);
        } else {
            ImageLoadUtils.loadImage(item.getAvatar(), img, OptionsUtil.default_baby_avatar_girl);
        }
    }

    /**
     * 更新宝宝列表
     *
     * @param lists         最新的宝宝列表
     * @param currentPos    当前宝宝的位置,该项不显示
     */
    public void updataData(List<Baby> lists, int currentPos) {
        mDatas.clear();
        mDatas.addAll(lists);

        if (currentPos >= 0)
            mDatas.remove(currentPos);

        addLastBaby();

        notifyDataSetChanged();
    }

    /**
     * 在列表最后添加一个使用本地图片的占位项
     */
    private void addLastBaby() {
        Baby lastBaby = new Baby();
        // The avatar string names a drawable resource, so loadImage shows the add icon.
        lastBaby.setAvatar("drawable://" + R.drawable.ic_change_baby_add);
        mDatas.add(lastBaby);
    }
}
