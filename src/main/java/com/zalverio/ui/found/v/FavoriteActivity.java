/*
 * Shows the user's favorites in a list backed by mListData, which the presenter fills through the
 * view callbacks below. The adapter reads that same list, so each callback changes it in place and
 * then redraws. initData binds a presenter, registers with EventBus and starts the first load.
 * bindEvent wires the navigation bar and the two-way swipe: a top pull reloads from the start, and
 * a bottom pull asks for the page at mCurrentIndex. An edit mode, switched from the navigation
 * bar, shows the bottom bar, where select-all and delete act on the adapter's selected ids; a
 * confirmed delete goes to the presenter, and onCancelFavoriteSuccess removes those rows.
 */
package com.zalverio.ui.found.v;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.data.response.foundResponse.Favorite;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.found.adapter.FavoriteAdapter;
import com.zalverio.ui.found.bean.InitDataEvent;
import com.zalverio.ui.found.p.FavoriteContract;
import com.zalverio.ui.found.p.impl.FavoritePresenterImpl;
import com.zalverio.widget.NavigationBarView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteActivity extends BaseActivity<FavoriteContract.FavoritePresenter>
        implements FavoriteContract.FavoriteView, FavoriteAdapter.FavoriteCallBack {
    @BindView(R.id.srl_act_favorite)
    SwipyRefreshLayout srl;
    @BindView(R.id.lv_act_favorite)
    ListView lv;
    @BindView(R.id.tv_act_favorite_have_no_data)
    TextView tv_have_no_data;
    @BindView(R.id.tv_act_favorite_select_all)
    TextView tv_select_all;
    @BindView(R.id.tv_act_favorite_delete)
    TextView tv_delete;

    @BindView(R.id.iv_act_favorite_have_no_data)
    ImageView iv_have_no_data;

    @BindView(R.id.nbv_act_favorite)
    NavigationBarView nbv;

    @BindView(R.id.ll_act_favorite_bottom)
    LinearLayout ll_bottom;

    //关于删除弹窗
    private Dialog mDeleteDialog;

    //判断当前是否可编辑
    private boolean canEdit = false;

    //判断是否可以全选
    private boolean hasSelectedAll = true;

    private FavoriteAdapter mAdapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<Favorite> mListData = new ArrayList<>();
    /**
     * Position sent to the presenter for the next page, copied from the 'next' value of the last
     * successful load; initMoreFavoriteData treats a negative value as the end of the list.
     */
    private int mCurrentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_favorite);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        bindPresenter(new FavoritePresenterImpl(this));
        // initData is also run again from an event, when this is already registered
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //设置默认没有删除按钮
        nbv.setRightVisibility(View.INVISIBLE);
        // This activity is also passed as the adapter's callback.
        mAdapter = new FavoriteAdapter(this, mListData, R.layout.item_act_favorite, this);
        lv.setAdapter(mAdapter);
        initFavoriteData();
    }

    @Override
    protected String setReportPagerName() {
        return "user.favorite";
    }

    @Override
    public void bindEvent() {
        nbv.setLeftListener(view -> finish());
        // Entering edit mode swaps the delete icon for a grey cancel label and shows the bottom
        // bar; leaving restores the icon and hides the bar; either way the adapter gets the new
        // flag and redraws.
        nbv.setRightListener2(view -> {
            if (mAdapter != null) {
                if (!canEdit) {
                    nbv.setRightTxtOrIcon(R.string.cancel, 0);
                    nbv.setRightTxtColor(Color.parseColor("#666666"));
                    ll_bottom.setVisibility(View.VISIBLE);
                    canEdit = true;
                } else {
                    nbv.setRightTxtOrIcon(0, R.drawable.ic_mine_delete);
                    ll_bottom.setVisibility(View.GONE);
                    canEdit = false;
                }
                mAdapter.setCanEdit(canEdit);
                mAdapter.notifyDataSetChanged();
            }
        });

        srl.setOnRefreshListener((direction) -> {
            // The spinner starts here; the offline and end-of-list paths stop it at once, and
            // onFavoritesFailed and onLoadMoreFavoritesSuccess stop it through refreshStop.
            srl.setRefreshing(true);
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                initNewFavoriteData();
            } else {
                initMoreFavoriteData();
            }
        });
    }

    private void initFavoriteData() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
        } else {
            // The blocking loading dialog is shown only when the list is still empty, so a reload
            // over existing rows does not cover them.
            if (mListData.size() == 0) {
                showLoadingDialog();
            }
            presenter.initFavoriteData();
        }
    }

    private void initNewFavoriteData() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            srl.setRefreshing(false);
        } else {
            presenter.initNewFavoriteData();
        }
    }

    private void initMoreFavoriteData() {
        // A negative index from the last 'next' value is taken as the end of the list, so no
        // request is made and the spinner just stops.
        if (mCurrentIndex < 0) {
            srl.setRefreshing(false);
        } else if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            srl.setRefreshing(false);
        } else {
            presenter.initMoreFavoriteData(mCurrentIndex);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setSelectAllOrNone(boolean isToSelectedAll) {
        // With true the button offers select all and hasSelectedAll becomes false; with false it
        // offers select none and the flag becomes true, which is the state onSelectAllClick reads
        // on its next tap.
        tv_select_all.setText(isToSelectedAll ? R.string.select_all : R.string.select_none);
        hasSelectedAll = !isToSelectedAll;
    }

    @Override
    public void setTextDeleteIsEmpty(boolean isEmpty) {
        tv_delete.setEnabled(!isEmpty);
        // The label counts the adapter's selected ids, e.g. three selected shows the delete string
        // followed by (3), and none shows the bare string.
        int collectionCount = mAdapter.getSelectedIds().size();
        String deleteString = getString(R.string.delete);
        tv_delete.setText(collectionCount == 0 ? deleteString : deleteString + "(" + collectionCount + ")");
    }

    @Override
    public void turnToActivities(Favorite item) {
        Bundle bundle = new Bundle();
        // The target screen receives both the type and the content id; type 1, 4 or 5 opens the
        // image-text detail, 2 the video detail and 3 the audio detail, all with request code
        // 1010, and any other type opens nothing.
        int type = item.getContent_type();
        bundle.putInt("it_view_type", type);
        bundle.putInt("it_content_id", item.getContent_id());
        switch (type) {
            case 1:
            case 4:
            case 5:
                turnToAct(ImgTxtDetailActivity.class, bundle, 1010);
                break;
            case 2:
                turnToAct(VideoDetailActivity.class, bundle, 1010);
                break;
            case 3:
                turnToAct(AudioDetailActivity.class, bundle, 1010);
                break;
        }
    }

    @Override
    public void onFavoritesFailed() {
        refreshStop();
    }

    @Override
    public void onLoadMoreFavoritesSuccess(boolean isResetList, List<Favorite> items, int next) {
        // With isResetList true the new items replace the whole list; with false they are appended
        // after the rows already shown.
        if (isResetList) {
            mListData.clear();
        }
        mListData.addAll(items);
        mCurrentIndex = next;
        refreshStop();
    }

    @Override
    public void onInitFavoriteDataSuccess(List<Favorite> items, int next) {
        // Unlike the paged callback, this always replaces the list and also sets the empty state:
        // with no items the no-data text and image appear, and the swipe layout and the navigation
        // bar's right button are hidden.
        mListData.clear();
        mListData.addAll(items);
        mCurrentIndex = next;
        boolean empty = mListData.isEmpty();
        setViewVisible(empty ? View.VISIBLE : View.GONE, tv_have_no_data, iv_have_no_data);
        setViewVisible(empty ? View.INVISIBLE : View.VISIBLE, srl);
        nbv.setRightVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancelFavoriteSuccess() {
        // Walks backwards so that removing index i does not shift rows still to be checked; a row
        // is removed only while edit mode is on and its collection id is among the adapter's
        // selected ids.
        for (int i = mListData.size() - 1; i >= 0; i--) {
            Favorite item = mListData.get(i);
            if (canEdit && mAdapter != null && mAdapter.getSelectedIds().contains(item.getCollection_id())) {
                mListData.remove(i);
            }
        }
        // Leaves edit mode and clears the adapter's selection before redrawing, so the list, the
        // bottom bar and the navigation button all return to the non-edit state together.
        canEdit = false;
        mAdapter.setCanEdit(false);
        mAdapter.isSelectedAllOrNone(false);
        mAdapter.notifyDataSetChanged();
        boolean empty = mListData.isEmpty();

        setViewVisible(empty ? View.VISIBLE : View.GONE, tv_have_no_data, iv_have_no_data);
        setViewVisible(empty ? View.INVISIBLE : View.VISIBLE, srl);
        // 根据文章列表是否为空控制删除按钮的显示
        if(empty){
            nbv.setRightVisibility(View.INVISIBLE);
        }else{
            nbv.setRightTxtOrIcon(0, R.drawable.ic_mine_delete);
        }
        ll_bottom.setVisibility(View.GONE);
        ToastUtils.shortToast(R.string.delete_success);
        if (mDeleteDialog != null) {
            mDeleteDialog.dismiss();
        }
    }

    @OnClick(R.id.tv_act_favorite_select_all)
    public void onSelectAllClick(View v) {
        // With hasSelectedAll true, the label becomes select all, the adapter is told to select
        // none, delete is disabled, and the flag flips to false; the next tap does the reverse,
        // setting the label to select none, selecting everything and enabling delete.
        tv_select_all.setText(hasSelectedAll
                ? R.string.select_all : R.string.select_none);
        if (mAdapter != null) {
            mAdapter.isSelectedAllOrNone(!hasSelectedAll);
            mAdapter.notifyDataSetChanged();
        }
        // Runs after the adapter update so the count in the delete label reflects the new
        // selection.
        setTextDeleteIsEmpty(hasSelectedAll);
        hasSelectedAll = !hasSelectedAll;
    }

    @OnClick(R.id.tv_act_favorite_delete)
    public void onDeleteClick(View v) {
        // The dialog is built once and reused; its confirm action reads the selected ids at the
        // moment of the tap, stays open when offline, and otherwise sends the ids to the presenter
        // and closes.
        if (mAdapter != null && !mAdapter.isSelectedEmpty()) {
            if (mDeleteDialog != null) {
                mDeleteDialog.show();
            } else {
                mDeleteDialog = getConfirmDialog(mContext,
                        getString(R.string.dialog_delete),
                        getString(R.string.cancel), getString(R.string.confirm), (view) -> {
                            if (!NetWorkUtils.isNetConnected()) {
                                ToastUtils.showShort(R.string.check_http_failure);
                            } else {
                                ArrayList<Integer> selectedIds = mAdapter.getSelectedIds();
                                presenter.cancelFavoriteByCollectionId(selectedIds);
                                if (mDeleteDialog != null) {
                                    mDeleteDialog.dismiss();
                                }
                            }
                        }, (view) -> {
                            if (mDeleteDialog != null) {
                                mDeleteDialog.dismiss();
                            }
                        });
                mDeleteDialog.show();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initDataBackGround(InitDataEvent event) {
        initData();
    }

    private void refreshStop() {
        // Shared stop path for paged results and failures: it ends the spinner and redraws the
        // list from mListData.
        srl.setRefreshing(false);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
