/*
 * Adapts a list of audio resources for a swipe-menu list that has two modes. In edit mode each row
 * shows a selection marker and a drag handle. In normal mode each row shows a lock or the playback
 * animation, driven by MusicPlayManager. onBindViewHolder reads isEditStatus, selectList and the
 * player state, and records the playing row in cuttentPos. updataPlayStausStop and
 * updataPlayStausStart later use cuttentPos to refresh only the affected rows. Drag reordering on
 * the list is switched on only while a drag handle is held, and a one-time tip is anchored to the
 * first row's handle in edit mode.
 */
package zalverio.com.resource.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.socks.library.KLog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import zalverio.com.api.data.response.global.Resource;
import zalverio.com.hbase.listener.OnItemClickListener;
import zalverio.com.hbase.service.helper.MusicPlayManager;
import zalverio.com.resource.R;
import zalverio.com.resource.widget.dialog.TipDialog;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class CreateAndDetailsPlayListAdapter extends SwipeMenuAdapter<CreateAndDetailsPlayListAdapter.DefaultViewHolder> {
    /**
     * Null after the list-only constructor until onAttachedToRecyclerView fills it; binding reads
     * colours through it.
     */
    private Context mContext;
    private List<Resource> mDatas;
    private boolean isEditStatus = false;
    /**
     * The adapter only reads this list, through contains, which relies on Resource.equals.
     * getSelectList hands out this same instance, so changes made to it show on the next bind.
     */
    private ArrayList<Resource> selectList = new ArrayList<>();
    private SwipeMenuRecyclerView menuRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Position of the row last bound as the current track, or -1 when none is recorded.
     */
    private int cuttentPos = -1;


    /**
     * The given list is kept by reference, not copied, so getDatas and the add or clear methods
     * act on the caller's list; null becomes an empty list.
     */
    public CreateAndDetailsPlayListAdapter(Context context, SwipeMenuRecyclerView menuRecyclerView, List<Resource> datas) {
        mContext = context;
        this.menuRecyclerView = menuRecyclerView;
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas = datas;
        }
    }

    public CreateAndDetailsPlayListAdapter(List<Resource> datas) {
        if (datas == null) {
            mDatas = new ArrayList<>();
        } else {
            mDatas = datas;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (mContext == null) {
            mContext = recyclerView.getContext();
        }
        // The drag target is only set when the list really is a SwipeMenuRecyclerView; otherwise
        // it stays null.
        if (menuRecyclerView == null && recyclerView instanceof SwipeMenuRecyclerView) {
            menuRecyclerView = (SwipeMenuRecyclerView) recyclerView;
        }
    }

    public List<Resource> getDatas() {
        return mDatas;
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }




    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_create_play_list, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        DefaultViewHolder viewHolder = new DefaultViewHolder(realContentView);
        // The listener is copied into each holder when it is created, so holders made before
        // setOnItemClickListener keep the old value.
        viewHolder.mOnItemClickListener = mOnItemClickListener;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {
        final Resource resource = mDatas.get(position);
        // Holders are recycled, so the tip check and the handle's touch listener are redone on
        // every bind.
        setNewGuidanceTip(holder, resource, position);
        setMoveViewTouchListener(holder.dragView);

        holder.img.setImageURI("" + resource.getResource_cover());
        holder.titleTv.setText("" + resource.getResource_name());

        // Reset first, because a recycled holder may still carry the green or hint colour from
        // another row.
        holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.text_black_14171a));
        if (isEditStatus) {
            holder.selectImg.setVisibility(View.VISIBLE);
            holder.dragView.setVisibility(View.VISIBLE);
            holder.resourcePlay.setVisibility(View.GONE);
            holder.resourceLock.setVisibility(View.GONE);

            // For example, a resource in selectList binds with selectImg selected, and is
            // unselected on the next bind after it is removed.
            if (selectList.contains(resource)) {
                holder.selectImg.setSelected(true);
            } else {
                holder.selectImg.setSelected(false);
            }
        } else {
            holder.selectImg.setVisibility(View.GONE);
            holder.dragView.setVisibility(View.GONE);

            // An is_visible of 0 marks the resource as locked: greyed title, lock icon, no play
            // animation.
            if (resource.getIs_visible() == 0) {
                holder.resourcePlay.setVisibility(View.GONE);
                holder.resourceLock.setVisibility(View.VISIBLE);
                holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.text_hint));
            } else {
                holder.resourceLock.setVisibility(View.GONE);
                //是否当前播放音频资源。
                boolean isCurrentPlay = MusicPlayManager.getInstance().isCurrentPlay(resource.getResource_id());
                boolean isPlaying = MusicPlayManager.getInstance().isPlaying();

                if (isCurrentPlay) {
                    // Remembers this row so that later play-state updates can refresh it without
                    // rebinding the whole list.
                    cuttentPos = position;
                    holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.text_color_green_49ac66));
                    holder.resourcePlay.setVisibility(View.VISIBLE);
                    if (isPlaying) {
                        // Starts the animation only if it is not already running, so rebinding the
                        // playing row does not restart it.
                        if (!holder.resourcePlay.isAnimating()) {
                            holder.resourcePlay.playAnimation();
                        }

                    } else {
                        if (holder.resourcePlay.isAnimating()) {
                            holder.resourcePlay.pauseAnimation();

                        }
                    }
                } else {
                    holder.resourcePlay.setVisibility(View.GONE);
                    // A recycled holder may come from the row that was playing, so its animation
                    // is paused here.
                    if (holder.resourcePlay.isAnimating()) {
                        holder.resourcePlay.pauseAnimation();
                    }
                }
            }

        }

    }


    // Drag is enabled only while the drag handle is touched.
    private void setMoveViewTouchListener(View dragView) {
        // Returning true consumes every touch on the handle. Press or move enables long-press drag
        // on the list, and release or cancel disables it again, so rows cannot be dragged from
        // anywhere else.
        dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        menuRecyclerView.setLongPressDragEnabled(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        menuRecyclerView.setLongPressDragEnabled(false);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }


    /**
     * Shows the guidance tip only for position 0, only in edit mode, and only while the preference
     * flag is true, which is the default when it was never stored. post defers showing until the
     * handle is attached and laid out, so showAsDropDown can anchor to it. The flag is cleared
     * after showing, so later binds skip the tip.
     */
    public void setNewGuidanceTip(
            DefaultViewHolder holder,
            Resource homepageModel,
            final int position) {

        final View moreBt = holder.dragView;

        boolean isShowPost = SharedPreferencesUtils.getBooleanValue("play_list_move_post_first", true);
        if (position == 0 && isShowPost) {
            if (!isEditStatus) {
                return;
            }
            moreBt.post(new Runnable() {
                @Override
                public void run() {
                    TipDialog  mErrorDialog = new TipDialog(mContext);
                    // Shifts the tip's arrow 80dp from the left, converted to pixels.
                    mErrorDialog.setArrowImgLeftMargin(DimenUtils.dp2px(80));
                    mErrorDialog.showAsDropDown(moreBt, 0, 0);

                    SharedPreferencesUtils.setBoolean("play_list_move_post_first", false);

                }
            });


        }
    }

    /**
     * clearItems does not notify, so the whole replace ends with the single notifyDataSetChanged
     * from addAllItem.
     */
    public void addAllAndClear(List<Resource> mDatas) {
        clearItems();
        addAllItem(mDatas);
    }

    public void addAllItem(List<Resource> mDatas) {
        addAllItem(mDatas, true);
    }

    public void clearItems() {
        this.mDatas.clear();
    }

    /**
     * Passing false lets a caller make several changes before refreshing once itself.
     */
    public void addAllItem(List<Resource> mDatas, boolean isNotify) {
        this.mDatas.addAll(mDatas);
        if (isNotify) {
            notifyDataSetChanged();
        }

    }

    /**
     * Caches the row's views once per holder; the whole row is the click target.
     */
    static class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView img;
        View selectImg;
        TextView titleTv;
        OnItemClickListener mOnItemClickListener;
        LottieAnimationView resourcePlay;
        ImageView dragView;
        ImageView resourceLock;


        public DefaultViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            selectImg = itemView.findViewById(R.id.select_img);
            titleTv = (TextView) itemView.findViewById(R.id.title_tv);
            img = (SimpleDraweeView) itemView.findViewById(R.id.cover_img);
            dragView = (ImageView) itemView.findViewById(R.id.drag_view);
            resourceLock = (ImageView) itemView.findViewById(R.id.resource_lock);
            resourcePlay = (LottieAnimationView) itemView.findViewById(R.id.resource_play);

        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // Reports the holder's current adapter position, which can be
                // RecyclerView.NO_POSITION (-1) while the row is being removed.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }


    /**
     * Rebinds every row, so markers, handles, locks and animations switch over together.
     */
    public void setEditStatus(boolean isEditStatus) {
        this.isEditStatus = isEditStatus;
        notifyDataSetChanged();
    }

    public ArrayList<Resource> getSelectList() {
        return selectList;
    }


    /**
     * Rebinds only the recorded row so that onBindViewHolder pauses its animation. cuttentPos is
     * kept because that resource is still the current one.
     */
    public void updataPlayStausStop() {

        if (cuttentPos == -1) {
            return;
        }
        notifyItemChanged(cuttentPos);
    }

    /**
     * Refreshes the previously playing row, clears cuttentPos, then scans for the row whose id
     * matches the player's current resource and refreshes it; binding that row records cuttentPos
     * again. For example, with the old track at 2 and the new one at 5: row 2 is notified,
     * cuttentPos becomes -1, row 5 is found and notified, and its bind sets cuttentPos to 5.
     */
    public void updataPlayStausStart() {
        try {

            if (cuttentPos != -1) {
                notifyItemChanged(cuttentPos);
                cuttentPos = -1;
            }
            int currentResourceId = MusicPlayManager.getInstance().getCurrentResourceId();
            if (mDatas != null) {
                int index = -1;
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).getResource_id() == currentResourceId) {
                        index = i;
                        break;
                    }
                }
                notifyItemChanged(index);
            }
        } catch (Exception e) {
            // Any exception is printed, logged and swallowed, so a failed refresh leaves the list
            // as it was.
            e.printStackTrace();
            KLog.e(e);
        }

    }

}
