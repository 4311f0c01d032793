/*
 * Lists the user's play lists, with an extra first row for creating a new one. initData shows the
 * loading dialog and asks the presenter for the lists; getPlayListSuccess stores them and fills
 * the adapter. Two bus handlers reload the lists or update the playback animation. A tap on the
 * first row opens CreatePlayListActivity, and other rows open PlayListDetailsActivity with the
 * chosen list and all stored lists.
 */
package zalverio.com.resource.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import zalverio.com.api.data.response.bookShelfResponse.PlayListBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.MusicPlayEvent;
import zalverio.com.hbase.eventbusbean.RefreshPlayListEvent;
import zalverio.com.hbase.widget.MyLottieAnimationView;
import zalverio.com.resource.R;
import zalverio.com.resource.adapter.PlayListAdapter;
import zalverio.com.resource.ui.contract.PlayListContract;
import zalverio.com.resource.ui.presenter.PlayListPresenterImpl;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayListActivity extends HBaseActivity<PlayListContract.Presenter> implements PlayListContract.View, MultiItemTypeAdapter.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private PlayListAdapter adapter;
    private MyLottieAnimationView playStatusView;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_playlist;
    }

    @Override
    public PlayListContract.Presenter onSetPresent() {
        return new PlayListPresenterImpl(this);
    }

    /**
     * Copy of the last loaded lists without the create row, passed on to the detail screen.
     */
    private ArrayList<PlayListBean> playListBeanList=new ArrayList<>();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshPlayListEvent event) {
        // Reloads through the same presenter call used at start, and the result arrives in
        // getPlayListSuccess.
        presenter.getPlayList();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MusicPlayEvent event) {
        // Hands the playback event to the header animation so its state follows the player.
        playStatusView.handleMusicPlayEvent(event);
    }

    @Override
    public void initData() {
        showLoadingDialog();
        presenter.getPlayList();
    }

    @Override
    public void initView() {
        super.initView();
        playStatusView = (MyLottieAnimationView) findViewById(R.id.play_status_view);
        playStatusView.initGreen();
        playStatusView.initPlayStatus();
        initRecycleView();
    }

    private void initRecycleView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        // Starts with no data; rows arrive in getPlayListSuccess.
        adapter = new PlayListAdapter(mContext, null);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void bindEvent() {
        findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnItemClickListener(this);
    }

    @Override
    public void getPlayListSuccess(ArrayList<PlayListBean> playListBeans) {
        // A null result is treated as empty, so the screen still shows the create row.
        if(playListBeans==null){
            playListBeans=new ArrayList<>();
        }
        // 列表中会加入"创建一个新列表"的row，这里保存的数据不包含该row
        playListBeanList.clear();
        // Copied before the create row is inserted, so playListBeanList holds only real lists. For
        // example, 3 lists give 3 stored entries and 4 adapter rows.
        for(int i=0;i<playListBeans.size();i++){
            playListBeanList.add(playListBeans.get(i));
        }

        PlayListBean createBean=new PlayListBean();
        createBean.isCreateData=true;
        // Index 0 is the create row, inserted into the received list itself.
        playListBeans.add(0,createBean);

        adapter.updataAndClear(playListBeans);
    }

    @Override
    public void getPlayListFail() {

    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

        // Reads from the adapter's data, where position 0 is the create row. Adapter positions are
        // therefore one ahead of the indexes in playListBeanList.
        PlayListBean playListBean = adapter.getDatas().get(position);
        if(playListBean.isCreateData){
            turnToActHasAnim(CreatePlayListActivity.class);
        }else {
            Bundle bundle=new Bundle();
            bundle.putSerializable("data_key",playListBean);
            bundle.putSerializable("it_playlistbeanlist",playListBeanList);
            turnToActHasAnim(PlayListDetailsActivity.class,bundle);
        }

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
