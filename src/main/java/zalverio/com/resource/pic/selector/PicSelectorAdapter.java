/*
 * Binds a list of image file paths to grid cells, where cell 0 is always drawn as a camera button
 * and every later cell shows its image from local storage. Taps on the camera cell go to
 * TakePhotosOnclickListener, and taps on an image go to CheckOnclickListener with the cell
 * position. The caller decides what a tap selects and passes the chosen paths back through
 * setSelectedIds, which redraws the grid so each image's check overlay matches that list. Because
 * the entry at index 0 is never displayed, the caller's list needs a filler item there.
 */
package zalverio.com.resource.pic.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalverio.widget.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.resource.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择列表适配器
 */
public class PicSelectorAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Held by reference and read on every getCount/getView call, so the owner's edits show up
     * after notifyDataSetChanged.
     */
    List<String> mListData;
    boolean mCanSelectMulti;
    Integer fromFeedBack;
    private CheckOnclickListener mListener;
    private TakePhotosOnclickListener mTakeListener;
    /**
     * Paths currently marked as selected. Membership is tested with contains, so a cell counts as
     * checked when its path string equals an entry here.
     */
    private ArrayList<String> mSelectedImages = new ArrayList<>();

    public PicSelectorAdapter(Context context, List<String> listData, boolean canSelectMulti,Integer fromFeedBack, CheckOnclickListener listener , TakePhotosOnclickListener takeListener) {
        this.mContext = context;
        this.mListData = listData;
        this.mCanSelectMulti = canSelectMulti;
        this.fromFeedBack = fromFeedBack;
        this.mTakeListener = takeListener;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // before a given cell.
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // Recycled cells keep their ViewHolder in the view tag, so findViewById runs once per
        // inflated cell, not once per bind.
        ViewHolder holder = null;
        final String imagePath = mListData.get(pos);
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_act_pic_selector, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position 0 is the camera cell whatever its data entry holds. The image is set INVISIBLE
        // rather than GONE so the cell keeps its size.
        if (pos == 0) {
            holder.fl_check.setVisibility(View.GONE);
            holder.ll_camera.setVisibility(View.VISIBLE);
            holder.siv.setVisibility(View.INVISIBLE);
            holder.img_photo.setImageResource(R.mipmap.pic_photo);
            // Listeners are set again on every bind because a recycled cell may have held a
            // different role or position before.
            holder.ll_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTakeListener.onTakePhotos();
                }
            });
        } else {
            holder.ll_camera.setVisibility(View.GONE);
            holder.siv.setVisibility(View.VISIBLE);
            // Both branches set the selected state. A recycled cell then never keeps a stale check
            // from a previous path, even when the overlay is hidden.
            if (mCanSelectMulti) {
                holder.fl_check.setVisibility(View.VISIBLE);
                if (mSelectedImages.contains(imagePath)) {
                    holder.fl_check.setSelected(true);
                } else {
                    holder.fl_check.setSelected(false);
                }
                holder.siv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured for this bind, not a path, so the listener
                        // must look the item up in the same list.
                        mListener.onCheck(pos);
                    }
                });
            } else {
                holder.fl_check.setVisibility(View.GONE);
                if (mSelectedImages.contains(imagePath)) {
                    holder.fl_check.setSelected(true);
                } else {
                    holder.fl_check.setSelected(false);
                }
                holder.siv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onCheck(pos);
                    }
                });
            }

            ImageLoader.getInstance().displayImage("file://" + imagePath, holder.siv, OptionsUtil.ic_unloaded_white);
        }

        return convertView;
    }

    /**
     * Stores the caller's list itself. Later changes the caller makes to it appear only after the
     * next notifyDataSetChanged.
     */
    public void setSelectedIds(ArrayList<String> selectedImages) {
        mSelectedImages = selectedImages;
        notifyDataSetChanged();
    }

    /**
     * Caches the four child views of one cell so that binding does no repeated view lookups.
     */
    public class ViewHolder {
        SquareImageView siv;
        FrameLayout fl_check;
        LinearLayout ll_camera;
        ImageView img_photo;

        public ViewHolder(View rootView) {
            this.siv = (SquareImageView) rootView.findViewById(R.id.siv_item_act_pic_selector);
            this.fl_check = (FrameLayout) rootView.findViewById(R.id.fl_item_act_pic_selector_check);
            this.ll_camera = (LinearLayout) rootView.findViewById(R.id.ll_item_pic_selector);
            this.img_photo = (ImageView) rootView.findViewById(R.id.img_pic_selector);
        }

        void convert(boolean checked) {
            this.fl_check.setSelected(checked);
        }
    }

    /**
     * Receives the tapped cell's adapter position. Position 0 never reaches it because the camera
     * cell has its own listener.
     */
    interface CheckOnclickListener {
        void onCheck(int pos);
    }
    interface TakePhotosOnclickListener{
        void onTakePhotos();
    }
}
