/*
 * Binds lead-reading items, each a cover image and a title, into list rows and can mark locked
 * items with a padlock. The last two items get a different spacer from the others. The padlock
 * shows only when the adapter was built with isShowLock and the item's is_unlock is 0.
 */
package zalverio.com.school.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.asdf.app_school.R;
import com.facebook.drawee.view.SimpleDraweeView;

import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class CoureseLeadReadAdapter extends CommonAdapter<LeadReadResponse> {
    private boolean isShowLock = false;

    /**
     * @param context
     * @param list
     * @param isShowLock 是否显示锁
     */
    public CoureseLeadReadAdapter(Context context, List<LeadReadResponse> list, boolean isShowLock) {
        super(context, R.layout.item_courese_lead_read, list);
        this.isShowLock = isShowLock;
    }

    @Override
    protected void convert(ViewHolder viewholder, LeadReadResponse response, int p) {
        SimpleDraweeView imgView = (SimpleDraweeView) viewholder.getView(R.id.lead_read_img);
        TextView nameTextView = (TextView) viewholder.getView(R.id.lead_read_name);

        imgView.setImageURI(response.cover);
        // Concatenating with an empty string turns a null title into the text null.
        nameTextView.setText("" + response.title);

        // With 5 items, positions 3 and 4 take the second spacer, and positions 0 to 2 take the
        // first.
        if (p == mDatas.size() - 1 || p == mDatas.size() - 2) {
            viewholder.setViewGone(R.id.sapce_view_1);
            viewholder.setViewVisible(R.id.sapce_view_2);
        } else {
            viewholder.setViewVisible(R.id.sapce_view_1);
            viewholder.setViewGone(R.id.sapce_view_2);
        }
		 /*0不可导读，1是可导读*/
        if (isShowLock) {
            // Only is_unlock 0 shows the lock; any other value hides it.
            viewholder.getView(R.id.img_lock).setVisibility(response.is_unlock == 0 ? View.VISIBLE : View.GONE);
        } else {
            viewholder.getView(R.id.img_lock).setVisibility(View.GONE);
        }
    }
}
