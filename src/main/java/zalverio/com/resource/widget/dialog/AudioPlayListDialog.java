/*
 * Shows a bottom sheet that lists the user's PlayListBean playlists. The constructor builds the
 * views and window, sets the title count, and, for a null or empty list, puts in a single
 * placeholder bean flagged isCreateData. The adapter draws that placeholder as a create-playlist
 * entry. The forward area closes the dialog and opens PlayListActivity, and a row click passes the
 * bean and its position to OnItemClickListener. Each real row is compared with MusicPlayManager's
 * current playlist: the match is drawn green with a Lottie indicator that runs only while playback
 * is active.
 */
package zalverio.com.resource.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.hbase.service.helper.MusicPlayManager;
import zalverio.com.resource.R;
import zalverio.com.resource.ui.PlayListActivity;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioPlayListDialog extends Dialog {


    private ListView lv;
    private MyAdaper mAdapter;
    protected Context mContext;
    private TextView titleTv;
    private TextView noListTv;
    private View forwardImg;
    private View layoutForward;
    /**
     * The list the adapter shows: either the caller's list reference or the one-item placeholder
     * list.
     */
    private ArrayList<PlayListBean> playListBeanList;

    public AudioPlayListDialog(Context context, ArrayList<PlayListBean> playListBeanList) {
        super(context, R.style.dialog);
        mContext = context;
        setCanceledOnTouchOutside(true);
        // initViews must run before the title, the empty-state views and mAdapter are used below.
        initViews();
        windowDeploy();
        this.playListBeanList = playListBeanList;
        // A null list counts as 0.
        int count = playListBeanList != null ? playListBeanList.size() : 0;
        titleTv.setText("播放列表(" + count + ")");
        // With no playlists, the title and forward icon are hidden and the forward click is
        // removed so PlayListActivity cannot open from here. The list becomes one placeholder, so
        // a null input ends with one row.
        if (playListBeanList == null || playListBeanList.size() == 0) {
            noListTv.setVisibility(View.VISIBLE);
            titleTv.setVisibility(View.GONE);
            forwardImg.setVisibility(View.GONE);
            layoutForward.setOnClickListener(null);
            this.playListBeanList = new ArrayList<>();
            PlayListBean playListBean = new PlayListBean();
            playListBean.isCreateData = true;
            this.playListBeanList.add(playListBean);
        }
        // Hands the final list, real or placeholder, to the adapter.
        mAdapter.updataAndClear(this.playListBeanList);
    }

    /**
     * Receives row clicks; while it is null, clicks are ignored.
     */
    OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    protected void initViews() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_audio_play_list, null);
        lv = view.findViewById(R.id.lv_dialog_bottom_audio_resource);
        titleTv = view.findViewById(R.id.title_tv);
        noListTv = view.findViewById(R.id.no_list_tv);
        forwardImg = view.findViewById(R.id.forward_img);
        layoutForward = view.findViewById(R.id.layout_forward);
        TextView cancleTv = view.findViewById(R.id.cancle_tv);
        layoutForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before PlayListActivity is started from mContext.
                dismiss();
                Intent intent=new Intent(mContext, PlayListActivity.class);
                mContext.startActivity(intent);
            }
        });
        // The adapter starts with no data; the constructor supplies the rows after initViews
        // returns.
        mAdapter = new MyAdaper(mContext, null);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes the adapter's data, so the placeholder row is delivered
                    // too, with isCreateData true, and the listener must tell the two kinds of row
                    // apart.
                    PlayListBean playListBean = mAdapter.getData().get(position);
                    listener.onItemclick(playListBean, position);
                }
            }
        });
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }


    /**
     * Uses the same bottom-anchored, full-width geometry as the other bottom dialogs, with height
     * equal to the screen height minus 217dp.
     */
    protected void windowDeploy() {
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.anim_popup_dir);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 0.95f;
        wl.gravity = Gravity.BOTTOM;
        wl.width = DimenUtils.getScreenWidth();
        wl.height = DimenUtils.getScreenHeight() - DimenUtils.dp2px(217f);
        window.setAttributes(wl);
    }

    /**
     * Callback for a row click, given the clicked bean and its position.
     */
    public interface OnItemClickListener {
        void onItemclick(PlayListBean playListBean, int position);
    }


    /**
     * convert fills one recycled row of item_dialog_audio_play_list for each bean.
     */
    class MyAdaper extends CommonAdapter<PlayListBean> {

        public MyAdaper(Context context, List<PlayListBean> mDatas) {
            super(context, mDatas, R.layout.item_dialog_audio_play_list);
        }

        @Override
        public void convert(ViewHolder holder, PlayListBean playListBean, int position) {
            TextView tv_name = (TextView) holder.getView(R.id.title_tv);
            ImageView addImg = (ImageView) holder.getView(R.id.add_img);
            LottieAnimationView lottieAnimationView = (LottieAnimationView) holder.getView(R.id.animation_view);
            SimpleDraweeView img = (SimpleDraweeView) holder.getView(R.id.cover_img);
            // The row is reset first because views are reused: the indicator is hidden and paused
            // and add_img is hidden, and the branches below turn on only what they need.
            lottieAnimationView.setVisibility(View.INVISIBLE);
            holder.setViewGone(R.id.add_img);
            if (lottieAnimationView.isAnimating()) {
                lottieAnimationView.pauseAnimation();
            }
            // The placeholder row shows a background image, an add icon and grey text, with no
            // count.
            if (playListBean.isCreateData) {
                img.setImageResource(R.mipmap.play_list_bg);
                holder.setViewGone(R.id.paly_list_count_tv);
                holder.setViewVisible(R.id.add_img);
                tv_name.setText("新建播放列表");
                tv_name.setTextColor(mContext.getResources().getColor(R.color.txt_gray_hint));
            } else {
                // With no cover, add_img shows an audio icon in place of the artwork; otherwise
                // the cover URI is loaded and add_img is hidden.
                if (TextUtils.isEmpty(playListBean.playlist_cover)) {
                    addImg.setImageResource(R.mipmap.play_list_audio_icon);
                    addImg.setVisibility(View.VISIBLE);
                } else {
                    img.setImageURI(playListBean.playlist_cover + "");
                    addImg.setVisibility(View.GONE);
                }
                tv_name.setText(playListBean.playlist_name + "");
                tv_name.setTextColor(mContext.getResources().getColor(R.color.text_black));
                // The count line reads 共 followed by resource_count and 首, for example 共5首 for
                // five tracks.
                holder.setText(R.id.paly_list_count_tv, "共" + playListBean.resource_count + "首");
                // An empty playlist is drawn grey and is never highlighted, even when it is the
                // current playlist.
                if (playListBean.resource_count == 0) {
                    tv_name.setTextColor(mContext.getResources().getColor(R.color.txt_gray_hint));
                } else {
                    PlayListBean bean = MusicPlayManager.getInstance().getCurrentPlayListBean();
                    boolean isPlay = MusicPlayManager.getInstance().isPlaying();
                    // The current playlist is matched by playlist_id. The indicator animates only
                    // while MusicPlayManager reports playback, and a paused player freezes it on
                    // its current frame.
                    if (bean != null && bean.playlist_id == playListBean.playlist_id) {
                        tv_name.setTextColor(mContext.getResources().getColor(R.color.text_color_green_49ac66));
                        lottieAnimationView.setVisibility(View.VISIBLE);
                        if (isPlay) {
                            if (!lottieAnimationView.isAnimating()) {
                                lottieAnimationView.playAnimation();
                            }
                        } else {
                            if (lottieAnimationView.isAnimating()) {
                                lottieAnimationView.pauseAnimation();
                            }
                        }
                    } else {
                        // Other playlists get the dark text colour and a hidden, paused indicator.
                        tv_name.setTextColor(mContext.getResources().getColor(R.color.app_dark_light));
                        lottieAnimationView.setVisibility(View.INVISIBLE);
                        if (lottieAnimationView.isAnimating()) {
                            lottieAnimationView.pauseAnimation();
                        }
                    }
                }

            }
        }
    }

}
