/*
 * Lists the current user's fans with pull-to-refresh paging and lets each row follow or unfollow
 * that fan. initData requests the first page through FansPresenter, and getFansSuccess fills
 * mListData and advances mCurrentIndex, where -100 means first page and a negative next value ends
 * paging. Row buttons go through mListener, which records the row in mCal_position so the follow
 * callbacks can patch that row's status before reloading from the first page. Tapping a row opens
 * OtherUserInfoActivity for that fan.
 */
package com.zalverio.ui.mine.mvp.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.basesdk.data.response.mineResponse.AttentionFans;
import com.base.basesdk.data.response.mineResponse.FANS;
import com.base.basesdk.module.base.BaseFragment;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.ui.mine.adapter.FansAdapter;
import com.zalverio.ui.mine.mvp.present.FansContract;
import com.zalverio.ui.mine.mvp.present.imp.FansPresenter;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/**
 * srl, tv_have_no_data and lv are filled by FansFragment_ViewBinding, so they stay package-visible
 * rather than private.
 */
public class FansFragment extends BaseFragment<FansContract.Presenter> implements FansContract.View {
    private static final String TAG = "FansFragment";
    //粉丝列表
    private FANS mData;

    /**
     * Built anew on each unfollow tap and set back to null when cancelled or after a successful
     * unfollow.
     */
    private Dialog mCancelAttentionDialog;//取消关注dialog

    private int mCurrentUserId;// 当前用户id
    private String mCurrentToken;// 当前用户token

    @BindView(R.id.srl_frag_fans)
    SwipyRefreshLayout srl;
    @BindView(R.id.tv_frag_fans_have_no_data)
    TextView tv_have_no_data;
    @BindView(R.id.lv_frag_fans)
    ListView lv;

    private FansAdapter mAdapter;//适配器
    /**
     * Row index of the last follow or unfollow tap; the success callbacks update that row, so it
     * must still point at the same item when they arrive.
     */
    private int mCal_position;// 操作关注计算的position

    /**
     * Paging cursor: -100 requests the first page and makes the reply replace the list, 0 or more
     * is the next start, and other negative values stop loading more.
     */
    private int mCurrentIndex = -100;// 当前请求位置索引
    private boolean shouldLoadOtherUserData = false;// 是否加载其他用户的数据
    private int mTargetUserId;// 其他用户的userid

    private List<AttentionFans> mListData = new ArrayList<>();//数据

    @Override
    protected FansContract.Presenter bindPresenter() {
        return new FansPresenter(this);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_fans;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {

        setMobClickAgentPager("user.fans");//给友盟添加统计代码

        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken = ZalveRioApplication.getToken();
        initFansData();
    }

    @Override
    public void bindEvent() {

        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                srl.setRefreshing(true);

                // Pulling down from the top reloads page one; pulling up from the bottom loads the
                // next page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    initFansData();
                } else {
                    initMoreFansData();
                }
            }
        });

        lv.setDivider(getResources().getDrawable(R.color.bg_line_gray));
        lv.setDividerHeight(1);
        // The adapter receives the fragment's list and the row-button listener mListener.
        mAdapter = new FansAdapter(getBaseActivity(), mListData, mListener);
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AttentionFans item = mListData.get(position);
                Intent intent = new Intent(getActivity(), OtherUserInfoActivity.class);
                intent.putExtra("it_user_id", item.getFollower_id());
                // A columnist flag of "1" sends origin 2010; any other value sends 2011.
                intent.putExtra("it_from_where", item.getIs_columnist().equals("1") ? 2010 : 2011);
                startActivity(intent);
            }
        });
        // Sets the initial empty state from whatever the list holds now; getFansSuccess updates it
        // after each reply.
        if (mListData.isEmpty()) {
            tv_have_no_data.setVisibility(View.VISIBLE);
            srl.setVisibility(View.GONE);
        } else {
            tv_have_no_data.setVisibility(View.GONE);
            srl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 初始化Fans列表
     */
    private void initFansData() {


        if (shouldLoadOtherUserData) {
            int targetUserId = mTargetUserId;
        } else {
            // 从第一页重新加载，结果替换当前列表
            mCurrentIndex = -100;
            presenter.getFans(-100);
        }
    }

    /**
     * 初始化更多Fans列表
     */
    private void initMoreFansData() {
        // A negative cursor means there is no further page, so only the spinner is stopped.
        if (mCurrentIndex >= 0) {
            presenter.getFans(mCurrentIndex);
        } else {
            srl.setRefreshing(false);
        }
    }


    private FansAdapter.MyClickListener mListener = new FansAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            final AttentionFans item = mListData.get(position);
            mCal_position = position;
            // Status 3 asks for confirmation before unfollowing; every other status follows
            // straight away, with no dialog.
            switch (item.getFriend_status()) {
                default://未关注
                    if (CheckUtil.checkHttp()) {
                        presenter.attention(String.valueOf(item.getFollower_id()));
                    } else {
                        ToastUtils.shortToast(R.string.check_http_failure);
                    }
                    break;
                case 3://已关注
                    // The confirm button starts the unfollow and leaves the dialog open until
                    // cancelAttentionSuccess closes it; cancel closes it and clears the field.
                    mCancelAttentionDialog = getBaseActivity().getConfirmDialog(getActivity(), getString(R.string.confirm_cancel_attention),
                            getString(R.string.cancel), getString(R.string.confirm),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (CheckUtil.checkHttp()) {
                                        presenter.cancelAttention(String.valueOf(item.getFollower_id()));
                                    } else {
                                        ToastUtils.shortToast(R.string.check_http_failure);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mCancelAttentionDialog != null) {
                                        mCancelAttentionDialog.dismiss();
                                        mCancelAttentionDialog = null;
                                    }
                                }
                            });

                    mCancelAttentionDialog.show();
                    break;
            }
        }
    };

    @Override
    public void cancelAttentionSuccess(String result) {
        // Marks the row as status 2 at once, then reloads the first page so the list matches the
        // server.
        mListData.get(mCal_position).setFriend_status(2);
        initFansData();
        mAdapter.notifyDataSetChanged();
        ToastUtils.shortToast(R.string.attention_cancel);
        if (mCancelAttentionDialog != null) {
            mCancelAttentionDialog.dismiss();
            mCancelAttentionDialog = null;
        }

    }

    @Override
    public void cancelAttentionFail(Exception e) {

    }

    @Override
    public void attentionSuccess(Void result) {
        // Marks the row as status 3, the value that makes the next tap offer unfollow, then
        // reloads page one.
        mListData.get(mCal_position).setFriend_status(3);
        initFansData();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        ToastUtils.shortToast(R.string.attention_success);
    }

    @Override
    public void attentionFail(Exception e) {

    }

    @Override
    public void getFansSuccess(FANS result) {
        // A null response leaves the list, cursor and views unchanged.
        mData = result;
        if (mData != null) {
            // On the first page the response's own item list is assigned to mListData, so later
            // pages are appended to that list; the adapter is handed the current list through
            // notifyDataSetChanged(mListData).
            if (mCurrentIndex == -100) {
                if (mData.getItems() != null) {
                    mListData.clear();
                    mListData = mData.getItems();
                }
            } else if (mData.getItems() != null) {
                mListData.addAll(mData.getItems());
            }
            // For example, next 20 makes a bottom pull request getFans(20); a negative next ends
            // paging.
            mCurrentIndex = mData.getNext();

            if (mListData == null || mListData.isEmpty()) {
                tv_have_no_data.setVisibility(View.VISIBLE);
                srl.setVisibility(View.GONE);
            } else {
                tv_have_no_data.setVisibility(View.GONE);
                srl.setVisibility(View.VISIBLE);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged(mListData);
            }
            srl.setRefreshing(false);
        }
    }

    @Override
    public void getFansFail(Exception e) {
        // Stops the spinner for either pull direction; the list and cursor are kept.
        srl.setRefreshing(false);
        ToastUtils.shortToast(R.string.check_http_failure);
    }
}
