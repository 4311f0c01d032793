/*
 * Shows a paged list of followed users, either the signed-in user's or another user's when
 * shouldLoadOtherUserData is set, with a swipe down to reload and a swipe up to load more.
 * Requests go through the presenter, and results come back in the success and fail callbacks.
 * Those callbacks merge the items into mListData, switch between the list and the empty hint, and
 * push the data to the adapter. mCurrentIndex carries the paging cursor from request to callback.
 * Tapping a row opens that user's profile, and the row's own control unfollows after a confirm
 * dialog.
 */
package com.zalverio.ui.mine.mvp.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.basesdk.data.response.mineResponse.ATTENTIONS;
import com.base.basesdk.data.response.mineResponse.AttentionFans;
import com.base.basesdk.module.base.BaseFragment;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.ui.mine.adapter.AttentionAdapter;
import com.zalverio.ui.mine.mvp.present.AttentionContract;
import com.zalverio.ui.mine.mvp.present.imp.AttentionPresenter;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class AttentionFragment extends BaseFragment<AttentionContract.Presenter> implements AttentionContract.View {
    private static final String TAG = "AttentionFragment";
    @BindView(R.id.lv_frag_attention)
    ListView lv;
    @BindView(R.id.srl_frag_attention)
    SwipyRefreshLayout srl;
    @BindView(R.id.tv_frag_attention_have_no_data)
    TextView tv_have_no_data;
    private Dialog mCancelAttentionDialog;
    private int mTargetUserId;
    private int mCurrentUserId;
    private String mCurrentToken;
    /**
     * Paging cursor shared by requests and callbacks: -100 means the next result replaces the
     * list, any value from 0 up is the start index for the next page, and other negative values
     * end load-more.
     */
    private int mCurrentIndex = -100;
    /**
     * Picks getOtherAttentions for mTargetUserId over getAttentions; nothing in this class sets it
     * to true.
     */
    private boolean shouldLoadOtherUserData = false;
    private List<AttentionFans> mListData = new ArrayList<>();
    private AttentionAdapter mAdapter;
    /**
     * The adapter calls this for a row's unfollow control; each call builds a new confirm dialog
     * and keeps it so that cancelAttentionSuccess can close it.
     */
    private AttentionAdapter.MyClickListener mListener = new AttentionAdapter.MyClickListener() {
        @Override
        public void myOnClick(final int position, View v) {
            mCancelAttentionDialog = getBaseActivity().getConfirmDialog(getActivity(), getString(R.string
                            .confirm_cancel_attention), getString(R.string.cancel),
                    getString(R.string.confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CheckUtil.checkHttp()) {
                                // Stored before the request so that cancelAttentionSuccess knows
                                // which row to drop; only one pending unfollow is tracked, and a
                                // later confirm overwrites it.
                                mCal_position = position;
                                presenter.cancelAttention(mListData.get(position).getFollowing_id());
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
        }
    };
    private int mCal_position;
    private ATTENTIONS mData;

    @Override
    protected AttentionContract.Presenter bindPresenter() {
        return new AttentionPresenter(this);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_attention;
    }

    @Override
    public void initView() {
        setMobClickAgentPager("user.follow");
    }

    @Override
    public void initData() {
        // User id and token are cached when data first loads, and the first page is requested
        // straight away.
        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken = ZalveRioApplication.getToken();
        initAttentionData();
    }

    @Override
    public void bindEvent() {
        srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                srl.setRefreshing(true);
                // A TOP swipe reloads from the first page; a swipe from the bottom asks for the
                // next page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    initNewAttentionData();
                } else {
                    initMoreAttentionData();
                }
            }
        });

        lv.setDivider(getResources().getDrawable(R.color.bg_line_gray));
        lv.setDividerHeight(1);
        // The adapter starts with the current list instance; because the success callbacks may
        // swap mListData for the response's list, they pass the new one through
        // notifyDataSetChanged(list).
        mAdapter = new AttentionAdapter(mContext, mListData, mListener);
        // The same empty/non-empty switch runs again in the success callbacks: an empty list shows
        // the tappable hint and hides the refresh layout.
        if (mListData != null && !mListData.isEmpty()) {
            tv_have_no_data.setVisibility(View.GONE);
            srl.setVisibility(View.VISIBLE);
        } else {
            tv_have_no_data.setVisibility(View.VISIBLE);
            srl.setVisibility(View.GONE);
        }

        tv_have_no_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the empty hint retries the first-page load.
                initAttentionData();
            }
        });

        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 跳转到用户信息界面
                AttentionFans item = mListData.get(i);
                Intent intent = new Intent(getActivity(), OtherUserInfoActivity.class);
                intent.putExtra("it_user_id", item.getFollowing_id());
                // Columnist rows (value "1") send 2010, and all other rows send 2011.
                intent.putExtra("it_from_where", (item.getIs_columnist().equals("1") ? 2010 : 2011));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    private void initAttentionData() {
        if (shouldLoadOtherUserData) {
            // -100 asks for the first page, but mCurrentIndex is not reset here, so the callback
            // replaces or appends depending on its current value, which starts at -100.
            presenter.getOtherAttentions(mTargetUserId, -100);
        } else {
            presenter.getAttentions(-100);
        }
    }

    private void initNewAttentionData() {
        if (CheckUtil.checkHttp()) {
            // -100 marks a first-page load, so the result replaces the list
            mCurrentIndex = -100;
            presenter.getAttentions(-100);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
            // No request was sent, so no callback will stop the spinner; it has to be stopped
            // here.
            srl.setRefreshing(false);
        }
    }

    private void initMoreAttentionData() {
        // A negative cursor means there are no more pages; for example, after getNext() returns 20
        // a bottom swipe requests index 20, while after a negative next the swipe only stops the
        // spinner.
        if (mCurrentIndex >= 0) {
            if (CheckUtil.checkHttp()) {
                if (shouldLoadOtherUserData) {
                    presenter.getOtherAttentions(mTargetUserId, mCurrentIndex);
                } else {
                    presenter.getAttentions(mCurrentIndex);
                }
            } else {
                ToastUtils.shortToast(R.string.check_http_failure);
                srl.setRefreshing(false);
            }
        } else {
            srl.setRefreshing(false);
        }
    }

    @Override
    public void getAttentionsSuccess(ATTENTIONS result) {
        mData = result;
        if (mData != null) {
            // A cursor still at -100 marks a first-page load, so the returned items replace the
            // list; otherwise they are appended. A null items list leaves the current data as it
            // is.
            if (mCurrentIndex == -100) {
                if (mData.getItems() != null) {
                    mListData.clear();//clear
                    // The reference is replaced rather than copied, so mListData now is the
                    // response's own list.
                    mListData = mData.getItems();
                }
            } else if (mData.getItems() != null) {
                mListData.addAll(mData.getItems());
            }
            // The next cursor comes from the response, so a later load-more continues from it.
            mCurrentIndex = mData.getNext();
            if (mListData != null && !mListData.isEmpty()) {
                tv_have_no_data.setVisibility(View.GONE);
                srl.setVisibility(View.VISIBLE);
            } else {
                tv_have_no_data.setVisibility(View.VISIBLE);
                srl.setVisibility(View.GONE);
            }
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged(mListData);
            }
            // The spinner stops only when result is non-null.
            srl.setRefreshing(false);
        }
    }

    @Override
    public void getAttentionsFail(Exception e) {
        ToastUtils.shortToast(R.string.check_http_failure);
        srl.setRefreshing(false);
    }

    @Override
    public void getOtherAttentionsSuccess(ATTENTIONS result) {
        // Same replace-or-append logic as getAttentionsSuccess, but here the empty-state switch
        // and the adapter update run even when result is null.
        mData = result;
        if (mData != null) {
            if (mCurrentIndex == -100) {
                if (mData.getItems() != null) {
                    mListData.clear();//clear
                    mListData = mData.getItems();
                }
            } else if (mData.getItems() != null) {
                mListData.addAll(mData.getItems());
            }
            mCurrentIndex = mData.getNext();
        }
        if (mListData != null && !mListData.isEmpty()) {
            tv_have_no_data.setVisibility(View.GONE);
            srl.setVisibility(View.VISIBLE);
        } else {
            tv_have_no_data.setVisibility(View.VISIBLE);
            srl.setVisibility(View.GONE);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged(mListData);
        }
    }

    @Override
    public void getOtherAttentionsFail(Exception e) {
        ToastUtils.shortToast(R.string.check_http_failure);
        srl.setRefreshing(false);
    }

    @Override
    public void cancelAttentionSuccess(String result) {
        // Removes the row at the position saved when the user confirmed; for this to hit the same
        // user, the list must not be reloaded in between.
        mListData.remove(mCal_position);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        ToastUtils.shortToast(R.string.attention_cancel);
        if (mCancelAttentionDialog != null) {
            mCancelAttentionDialog.dismiss();
            mCancelAttentionDialog = null;
        }

    }

    /**
     * On failure the confirm dialog stays open and the list is unchanged.
     */
    @Override
    public void cancelAttentionFail(Exception e) {
    }
}
