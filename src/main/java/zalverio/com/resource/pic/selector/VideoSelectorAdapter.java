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

import zalverio.com.resource.R;
import zalverio.com.resource.pic.entity.impl.VideoMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频选择列表适配器：显示拍摄入口时第 0 格为拍摄，其余为本地视频缩略图
 */
public class VideoSelectorAdapter extends BaseAdapter {
    Context mContext;
    List<VideoMedia> mListData;
    boolean mCanSelectMulti;
    boolean mShowShot;
    private CheckOnclickListener mListener;
    private TakePhotosOnclickListener mTakeListener;
    private ArrayList<String> mSelectedIds = new ArrayList<>();

    public VideoSelectorAdapter(Context context, List<VideoMedia> listData, CheckOnclickListener listener, TakePhotosOnclickListener takeListener) {
        this.mContext = context;
        this.mListData = listData;
        this.mListener = listener;
        this.mTakeListener = takeListener;
    }

    public void setCanSelectMulti(boolean canSelectMulti) {
        this.mCanSelectMulti = canSelectMulti;
    }

    public void setShowShot(boolean showShot) {
        this.mShowShot = showShot;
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
        return position;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_act_pic_selector, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoMedia media = mListData.get(pos);
        if (mShowShot && pos == 0) {
            holder.fl_check.setVisibility(View.GONE);
            holder.ll_camera.setVisibility(View.VISIBLE);
            holder.siv.setVisibility(View.INVISIBLE);
            holder.ll_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTakeListener.onTakePhotos();
                }
            });
        } else {
            holder.ll_camera.setVisibility(View.GONE);
            holder.siv.setVisibility(View.VISIBLE);
            holder.fl_check.setVisibility(mCanSelectMulti ? View.VISIBLE : View.GONE);
            holder.fl_check.setSelected(mSelectedIds.contains(media.getPath()));
            if (media.getThumbNail() != null) {
                holder.siv.setImageBitmap(media.getThumbNail());
            } else {
                holder.siv.setImageResource(R.drawable.vido_listview_item_no_play_bg);
            }
            holder.siv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onCheck(pos);
                }
            });
        }
        return convertView;
    }

    public void setSelectedIds(ArrayList<String> selectedIds) {
        mSelectedIds = selectedIds;
        notifyDataSetChanged();
    }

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
    }

    interface CheckOnclickListener {
        void onCheck(int pos);
    }

    interface TakePhotosOnclickListener {
        void onTakePhotos();
    }
}
