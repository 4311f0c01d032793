/*
 * Shows a bottom-anchored dialog that lists playlists and lets the user pick several of them, then
 * reports the picks through OnClickButtonListener. The constructor fills playListBeanList,
 * initViews builds the views and an adapter over that same list object, and windowDeploy sizes the
 * window. selectList holds the chosen beans: each row click toggles membership, redraws the rows
 * (convert reads selectList for the check mark) and re-evaluates the OK button. notifyData swaps
 * the list contents in place, so the adapter picks up new data without being rebuilt.
 */
package zalverio.com.resource.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.resource.R;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayListMoveDialog extends Dialog {
    /**
     * A null list leaves the empty list from the field initializer in place; otherwise its entries
     * go into the dialog's own list, so later changes to the caller's list are not seen here.
     */
    public PlayListMoveDialog(Context context,ArrayList<PlayListBean> list){
        super(context,R.style.dialog);
        this.mContext = context;
        if(list==null){
            playListBeanList=new ArrayList<>();
        }else{
            playListBeanList.addAll(list);
        }

        setCanceledOnTouchOutside(true);
        // Runs after playListBeanList is filled because the adapter created in initViews wraps
        // that list object.
        initViews();
        windowDeploy();
    }

    protected Context mContext;
    /**
     * Field initializers run after super() and before the rest of the constructor body, so this
     * list already exists when the constructor calls addAll on it.
     */
    private ArrayList<PlayListBean> playListBeanList=new ArrayList<>();
    private MyAdaper mAdapter;
    private ScrollView scrollView;
    /**
     * Chosen beans in click order; contains and remove match by PlayListBean.equals, and this same
     * list object is what onClickOkButton receives.
     */
    private ArrayList<PlayListBean> selectList=new ArrayList<>();
    private LinearLayout add_play_list;
    private TextView tv_resource_title,ok_tv;

    protected void initViews(){
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_play_list_move, null);
        ListView lvResource = (ListView) contentView.findViewById(R.id.lv_dialog_bottom_audio_resource);
        TextView cancelTv=(TextView)contentView.findViewById(R.id.cancle_tv);
        scrollView=(ScrollView)contentView.findViewById(R.id.scroll_view);
        add_play_list=(LinearLayout)contentView.findViewById(R.id.ll_add_to_play_list);
        tv_resource_title=(TextView)contentView.findViewById(R.id.tv_dialog_audio_resource_title);
        ok_tv=(TextView)contentView.findViewById(R.id.ok_tv);

        // The adapter keeps a reference to playListBeanList, which is why notifyData clears and
        // refills it instead of assigning a new list.
        mAdapter=new MyAdaper(mContext,playListBeanList);
        lvResource.setAdapter(mAdapter);
        lvResource.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the row: the first tap on row 2 adds its bean, a second tap removes it
                // again.
                PlayListBean playListBean=playListBeanList.get(position);
                if(selectList.contains(playListBean)){
                    selectList.remove(playListBean);
                }else{
                    selectList.add(playListBean);
                }
                // Redraws every row so convert can show or hide the check mark for the changed
                // bean.
                mAdapter.notifyDataSetChanged();
                setOkStatus();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playListBeanList!=null){
                    if(listener!=null){
                        listener.onClickOkButton(selectList);
                    }
                }

            }
        });

        // With no playlists the OK button is hidden and the title switches to the empty-state
        // text.
        if(playListBeanList==null||playListBeanList.size()==0){
            tv_resource_title.setText("您还没有播放列表哦");
            ok_tv.setVisibility(View.GONE);
        }else{
            tv_resource_title.setText("将音频添加到播放列表");
            ok_tv.setVisibility(View.VISIBLE);
        }



        // The listener is called without a null check here, so setOnClickButtonListener is
        // expected before this row can be tapped.
        add_play_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickCreate();

            }
        });
        // Nothing is selected yet, so this leaves OK disabled and dimmed until the first row is
        // picked.
        setOkStatus();
        setContentView(contentView);
    }

    /**
     * OK is enabled at full opacity only while at least one playlist is selected; otherwise it is
     * disabled and drawn at half opacity.
     */
    private void setOkStatus(){
        if(selectList!=null&&selectList.size()>0){
            ok_tv.setEnabled(true);
            ok_tv.setAlpha(1f);
        }else{
            ok_tv.setEnabled(false);
            ok_tv.setAlpha(0.5f);
        }
    }



    OnClickButtonListener listener;
    public void setOnClickButtonListener(OnClickButtonListener listener){
        this.listener=listener;
    }

    public interface OnClickButtonListener{
        public void onClickCreate();
        public void onClickOkButton(List<PlayListBean> list);
    }

    /**
     * Pins the dialog to the bottom at full screen width, with a height of the screen height minus
     * dp2px(217).
     */
    protected void windowDeploy() {
        Window window = getWindow(); // 得到对话框

        window.setWindowAnimations(R.style.anim_popup_dir); // 设置窗口弹出动画
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.alpha = 1.0f; // 透明度
        wl.gravity = Gravity.BOTTOM;
        wl.width = DimenUtils.getScreenWidth();
        wl.height= DimenUtils.getScreenHeight()-DimenUtils.dp2px(77+140);

        window.setAttributes(wl);
    }

    class MyAdaper extends CommonAdapter<PlayListBean> {

        public MyAdaper(Context context, List<PlayListBean> data) {
            super(context, data, R.layout.item_dialog_play_list_move);
        }

        @Override
        public void convert(ViewHolder holder, PlayListBean item, int position) {
            // Rows are recycled, so every view's state is set on each call instead of only when it
            // changes.
            ImageView add_img=(ImageView)holder.getView(R.id.add_img);
            TextView title_tv=(TextView)holder.getView(R.id.title_tv);
            ImageView select_img=(ImageView)holder.getView(R.id.select_img);
            SimpleDraweeView cover_img=(SimpleDraweeView)holder.getView(R.id.cover_img);


            // With no cover URL the placeholder icon is shown; with a URL the cover is loaded and
            // the placeholder hidden.
            if(TextUtils.isEmpty(item.playlist_cover)){
                add_img.setImageResource(R.mipmap.play_list_audio_icon);
                add_img.setVisibility(View.VISIBLE);
            }else{
                cover_img.setImageURI(""+item.playlist_cover);
                add_img.setVisibility(View.GONE);

            }


            // String concatenation turns a null name into the text "null".
            title_tv.setText(""+item.playlist_name);
            title_tv.setTextColor(mContext.getResources().getColor(R.color.text_black));
            holder.setText(R.id.paly_list_count_tv,"共"+item.resource_count+"首");

            if(selectList.contains(item)){
                select_img.setVisibility(View.VISIBLE);
            }else{
                select_img.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Replaces the shown playlists and clears any selection; the list must be non-null because
     * addAll is called on it.
     */
    public void notifyData(ArrayList<PlayListBean> list){
        playListBeanList.clear();
        playListBeanList.addAll(list);
        selectList.clear();
        ok_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(playListBeanList!=null){
                    if(listener!=null){
                        listener.onClickOkButton(selectList);
                    }
                }

            }
        });

        if(playListBeanList==null||playListBeanList.size()==0){
            tv_resource_title.setText("您还没有播放列表哦");
            ok_tv.setVisibility(View.GONE);
        }else{
            tv_resource_title.setText("将音频添加到播放列表");
            ok_tv.setVisibility(View.VISIBLE);
        }



        add_play_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClickCreate();

            }
        });

        mAdapter.notifyDataSetChanged();
    }
}
