/*
 * Lists the users who liked one content item in a five-column grid, with pull-to-refresh and
 * load-more supplied by an offset-paged base activity. The content id and like count come from the
 * launching intent, and the count is shown in the title bar. Refresh and load-more both ask the
 * presenter for a page of likers. The presenter answers through onGetPraiseSuccess or
 * onGetPraiseFail, which pass the result to the base class and switch the overlay between content
 * and error. Tapping a user opens that user's home page.
 */
package com.zalverio.circle.read_circle;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.github.jdsjlzx.recyclerview.HeaderSpanSizeLookup;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zalverio.circle.R;
import com.zalverio.circle.read_circle.adapter.DesPrisoceAdapter;
import com.zalverio.circle.read_circle.contract.PraiseContract;
import com.zalverio.circle.read_circle.presenter.PraisePresenterImpl;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.content.GetContentsContentIdLikeUsersResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleOffsetLoadActivity;
import zalverio.com.utilscollection.ex.ExceptionUtil;

public class PraiseActivity extends BasePtrStyleOffsetLoadActivity<User, PraiseContract.Presenter, GetContentsContentIdLikeUsersResponse> implements PraiseContract.View {

    private NavigationBarView         mNavigationBarView;
    private int                       content_id;
    private int                       like_count;
    /**
     * The offset passed to getPraise on refresh; load-more passes the number of loaded entries.
     */
    protected int mNextOffset = 0;



    @Override
    public int onSetLayoutId() {
        return R.layout.act_praise;
    }

    @Override
    public PraiseContract.Presenter onSetPresent() {
        return new PraisePresenterImpl(this);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void initView() {
        super.initView();
        mNavigationBarView = (NavigationBarView) findViewById(R.id.nbv);
        // A missing extra gives -1, which is passed to the presenter unchanged.
        content_id=getIntent().getIntExtra("Content_id", -1);
        like_count=getIntent().getIntExtra("like_count",0);
        // The title uses the count passed in by the caller, e.g. 12 gives "点赞列表(12)"; loaded pages
        // do not update it.
        mNavigationBarView.setmCenterText("点赞列表" + "(" + like_count + ")");
    }

    @Override
    public void setUpRecycleView() {
        super.setUpRecycleView();
        // Runs after super.setUpRecycleView() because the span lookup casts the list's current
        // adapter to LRecyclerViewAdapter, so that adapter must already be set on the list.
        getMyLayoutManager(mRecyclerview);
    }

    private void getMyLayoutManager(LRecyclerView mRecyclerView) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
    //头部和底部占满 5 列
        gridLayoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup((LRecyclerViewAdapter) mRecyclerView.getAdapter(), gridLayoutManager.getSpanCount()));
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mCustomLoadingFooter.setBackgroundColor(getResources().getColor(R.color.app_bg));
    }


    @Override
    public MultiItemTypeAdapter<User> setUpDataAdapter() {
        return new DesPrisoceAdapter(this, mDataList);
    }



    @Override
    public void bindMoreEvent() {

    }

    @Override
    public void userRefresh() {
            // Refresh requests from mNextOffset, which starts at 0 and is not reassigned in this
            // class.
            presenter.getPraise(content_id,mNextOffset);
    }

    @Override
    public void onLoadMore() {
            // Load-more uses the number of users already loaded as the offset, so with 20 users
            // shown the next request starts at 20.
            presenter.getPraise(content_id,mDataList.size());
    }

    @Override
    public void onGetPraiseSuccess(GetContentsContentIdLikeUsersResponse response) {
        showOverLay("content");
        onGetDataSuccess(response);
    }

    @Override
    public void onGetPraiseFail() {
        onGetDataError();
        showOverLay("error");
    }

    @Override
    public void onItemClick(View view, int position) {
        try{
            Intent intent = new Intent(this, PersonHomeActivity.class);
            // Any exception while building or starting the intent, such as a failed conversion of
            // user_id or a position outside mDataList, goes to ExceptionUtil instead of ending the
            // activity.
            intent.putExtra("userId_key", Integer.valueOf(mDataList.get(position).user_id));
            startActivity(intent);
        }catch (Exception e){
            ExceptionUtil.handleException(e);
        }
    }
}
