package zalverio.com.record.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.asdf.app_record.R;
import com.zalverio.widget.RoundRectImageView;

import zalverio.com.hbase.load.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片横向滑动列表 Adapter
 */
public class ImgHorizontalAdapter extends RecyclerView.Adapter<ImgHorizontalAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mDatas = new ArrayList<>();
    /**
     * Row count reported to RecyclerView, kept in step with mDatas only by upDataList; until that
     * runs it stays 0.
     */
    private int count = 0;
    ImgAdapterListener mAdapterListener;

    public ImgHorizontalAdapter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.item_img_horizontal, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Sentinel entry: "add" rows hide the image and delete button and show the add layout
        // instead.
        if (mDatas.get(position).equals("add")) {
            holder.mRl_add.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.mRl_add.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage("file://" + mDatas.get(position), holder.imageView);
        }

        // The position is captured at bind time; it stays current because upDataList rebinds every
        // row through notifyDataSetChanged.
        holder. delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdapterListener.onDeletePic(position);
            }
        });

        holder. content_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tapped view's top-left screen coordinates and its size, e.g. a
                // 200x200 view at (40, 900) gives onItemClick(position, 40, 900, 200, 200).
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int imgLocationX = location[0];
                int imgLocationY = location[1];
                int imgViewWidth = v.getWidth();
                int imgViewHeight = v.getHeight();
                mAdapterListener.onItemClick(position,imgLocationX,imgLocationY,imgViewWidth,imgViewHeight);
            }
        });


    }


    @Override
    public int getItemCount() {
        return count;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public RoundRectImageView imageView;
        public RelativeLayout mRl_add;
        public FrameLayout delete;
        public FrameLayout content_view;

        public ViewHolder(View view) {
            super(view);
            imageView = (RoundRectImageView) view.findViewById(R.id.img_item_mine_act_fed);
            mRl_add = (RelativeLayout) view.findViewById(R.id.rl_add);
            delete = (FrameLayout) view.findViewById(R.id.fl_selector_delete);
            content_view = (FrameLayout) view.findViewById(R.id.content_view);
        }

    }

    /**
     * A null list keeps the current entries but still resets count to their size and redraws;
     * otherwise the list is replaced.
     */
    public void upDataList(List<String> ids) {
        if (ids != null) {
            mDatas.clear();
            mDatas.addAll(ids);
        }
        count = mDatas.size();
        notifyDataSetChanged();
    }

    public ImgAdapterListener getAdapterListener() {
        return mAdapterListener;
    }

    public void setImgAdapterListener(ImgAdapterListener adapterListener) {
        this.mAdapterListener = adapterListener;
    }

    public interface ImgAdapterListener {
         void  onItemClick(int position,int imgLocationX,int imgLocationY, int imgViewWidth,int imgViewHeight);
         void onDeletePic(int position);
    }
}
