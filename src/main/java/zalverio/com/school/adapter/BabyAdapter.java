/*
 * Lists baby avatars in a RecyclerView, choosing a boy or girl placeholder image by sex, and
 * always ends the list with an extra add-baby entry. The constructor and updataData both drop the
 * entry at index current_baby_id when it is zero or more, then append that entry, so the list
 * holds the other babies plus one trailing item.
 */
package zalverio.com.school.adapter;

import android.content.Context;

import com.asdf.app_school.R;
import com.zalverio.widget.CircleImageView;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;

import java.util.List;

public class BabyAdapter extends CommonAdapter<Baby> {

    public BabyAdapter(Context context, List<Baby> datas, int current_baby_id) {
        super(context, R.layout.item_view_baby_adapter, datas);
        // remove with an int removes by position, not by Baby; a negative value keeps every entry.
        if (current_baby_id>=0)mDatas.remove(current_baby_id);
        addLastBaby();
    }

    @Override
    protected void convert(ViewHolder viewHolder, Baby baby, int position) {
        CircleImageView baby_view = viewHolder.getView(R.id.baby_img);
        // Any value other than 男, including null, falls through to the girl placeholder.
        if ("男".equals(baby.getSex())) {
            ImageLoadUtils.loadImage(baby.getAvatar(), baby_view, OptionsUtil.default_baby_avatar_boy);
        }else {
            ImageLoadUtils.loadImage(baby.getAvatar(), baby_view, OptionsUtil.default_baby_avatar_girl);
        }
    }

    /**
     * 刷新数据
     *
     * @param listData
     */
    public void updataData(List<Baby> listData, int current_baby_id) {
        this.mDatas.clear();
        this.mDatas.addAll(listData);
        // The index counts positions in listData, since mDatas was just rebuilt from it.
        if (current_baby_id>=0) mDatas.remove(current_baby_id);
        addLastBaby();
        notifyDataSetChanged();
    }

    /**
     * 添加最后数据项添加宝宝
     */
    private void addLastBaby() {
        Baby baby = new Baby();
        baby.setAvatar("drawable://" + R.drawable.ic_change_baby_add);
        mDatas.add(baby);
    }
}
