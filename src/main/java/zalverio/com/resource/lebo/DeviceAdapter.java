/*
 * Adapts a list of cast devices to list rows, showing each device's name, an extra label for one
 * remembered device, and a status image only on the selected row. setListNotify replaces the items
 * and the selection, setNotifyConnectState sets the state that picks the image, and setSelectItem
 * moves the selection while clearing that state; each of them triggers a redraw.
 */
package zalverio.com.resource.lebo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hpplay.bean.CastDeviceInfo;

import zalverio.com.resource.R;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {

    private List<CastDeviceInfo> mListDevice = new ArrayList<CastDeviceInfo>();
    private Activity mActivity;
    /**
     * Position of the row whose status image may show; -1 selects no row.
     */
    private int mSelect = -1;
    /**
     * Connection state: 0 shows the image unselected, 1 shows it selected, and any other value
     * hides it.
     */
    private int mState = -1;

    public DeviceAdapter(Activity activity) {
        mActivity = activity;
        mSelect = -1;
    }


    public void setListNotify(List<CastDeviceInfo> list, int select) {
        try {
            mSelect = select;
            // The items are copied into the adapter's own list, so later changes to the caller's
            // list do not show until the next call.
            mListDevice.clear();
            mListDevice.addAll(list);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setNotifyConnectState(int state) {
        try {
            mState = state;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setSelectItem(int select) {
        try {
            // Reset to -1 so a newly selected row starts with its image hidden until a state is
            // reported.
            mState = -1;
            mSelect = select;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getCount() {
        return mListDevice.size();
    }

    @Override
    public Object getItem(int position) {
        return mListDevice.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHodler holder = null;
            // Recycled rows reuse the holder stored in their tag instead of looking up their views
            // again.
            if (convertView == null) {
                convertView = View.inflate(mActivity, R.layout.happlayitem_device_layout, null);
                holder = new ViewHodler();
                holder.tv = (TextView) convertView.findViewById(com.happly.link.R.id.item_textview);
                holder.selectImg = (ProgressBar) convertView.findViewById(com.happly.link.R.id.item_progresbar);
                holder.img = (ImageView) convertView.findViewById(com.happly.link.R.id.item_imageview);
                holder.tv_device = (TextView) convertView.findViewById(R.id.item_device);
                convertView.setTag(holder);
            } else {
                holder = (ViewHodler) convertView.getTag();
            }
            holder.tv.setText(mListDevice.get(position).getHpplayLinkName());

            // Compares each row's TV MAC with the value stored under "from_vote_screen_device";
            // only a match shows the extra label.
            if (SharedPreferencesUtils.getStringValue("from_vote_screen_device").equals(mListDevice.get(position).getTvMac())) {
                holder.tv_device.setVisibility(View.VISIBLE);
            } else {
                holder.tv_device.setVisibility(View.GONE);
            }
            if (mSelect == position) {

                if (mState == 0) {
                    holder.img.setSelected(false);
                    holder.img.setVisibility(View.VISIBLE);
                } else if (mState == 1) {
                    holder.img.setSelected(true);
                    holder.img.setVisibility(View.VISIBLE);
                } else if (mState == -1) {
                    holder.img.setVisibility(View.GONE);
                } else {
                    holder.img.setVisibility(View.GONE);
                }

            } else {
                // Non-selected rows always hide the image, because a recycled view may still show
                // it.
                holder.img.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // Any binding failure is printed, and the possibly half-bound view is still returned.
            e.printStackTrace();
        }

        return convertView;
    }

    private static class ViewHodler {
        TextView tv;
        ImageView img;
        ProgressBar selectImg;
        TextView tv_device;
    }
}
