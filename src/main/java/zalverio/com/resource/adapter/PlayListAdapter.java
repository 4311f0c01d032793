/*
 * Binds PlayListBean rows into the item_play_list layout. A bean flagged isCreateData renders as
 * the "new playlist" entry with an add icon and a fixed label; every other bean renders as a
 * playlist with its cover, name and track count.
 */
package zalverio.com.resource.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.resource.R;

import java.util.List;

public class PlayListAdapter extends CommonAdapter<PlayListBean> {

    public PlayListAdapter(Context context, List<PlayListBean> datas) {
        super(context, R.layout.item_play_list, datas);
    }

    @Override
    public void convert(ViewHolder holder, PlayListBean resourceListDoMain, int position) {
        ImageView addImg = (ImageView) holder.getView(R.id.add_img);
        TextView mTitleTv = (TextView) holder.getView(R.id.title_tv);
        SimpleDraweeView img = (SimpleDraweeView) holder.getView(R.id.cover_img);
        if (resourceListDoMain.isCreateData) {
            // add_img is hidden and then shown again, so only the add icon and the title remain on
            // this row.
            holder.setViewGone(R.id.cover_img, R.id.paly_list_count_tv, R.id.right_icon_img, R.id.add_img);
            holder.setViewVisible(R.id.add_img);
            addImg.setImageResource(R.mipmap.play_list_add);
            mTitleTv.setText("新建播放列表");
            mTitleTv.setTextColor(mContext.getResources().getColor(R.color.app_gray_737373));

        } else {
            // Everything is made visible first because a recycled row may have been the create
            // entry. One of cover_img or add_img is then hidden.
            holder.setViewVisible(R.id.cover_img, R.id.paly_list_count_tv, R.id.right_icon_img, R.id.add_img);
            if (TextUtils.isEmpty(resourceListDoMain.playlist_cover)) {
                holder.setViewGone(R.id.cover_img);
                // Without a cover, add_img is reused to show a generic audio icon in place of the
                // picture.
                addImg.setImageResource(R.mipmap.play_list_audio_icon);
            } else {
                holder.setViewGone(R.id.add_img);
                img.setImageURI(resourceListDoMain.playlist_cover + "");
            }
            mTitleTv.setText(resourceListDoMain.playlist_name + "");
            mTitleTv.setTextColor(mContext.getResources().getColor(R.color.text_black));
            // For example, a resource_count of 12 gives "共12首".
            holder.setText(R.id.paly_list_count_tv, "共" + resourceListDoMain.resource_count + "首");
        }


    }
}
