/*
 * Shows a paged, pull-to-refresh list of users who belong to a club, or to one class of it, and
 * lets each row follow or unfollow that user. initData reads the club, the class and the mode from
 * the intent. userRefresh and onLoadMore pass them to the presenter, and the presenter's success
 * or failure callbacks feed the inherited list handling. A finished follow or unfollow triggers a
 * full refresh, while a failed one only shows a toast.
 */
package com.zalverio.circle.read_circle;

import android.view.View;
import android.widget.RelativeLayout;

import com.zalverio.circle.R;
import com.zalverio.circle.read_circle.adapter.ReadFamilyAdapter;
import com.zalverio.circle.read_circle.contract.ReadFamilyContract;
import com.zalverio.circle.read_circle.family_search.FamilySearchActivity;
import com.zalverio.circle.read_circle.presenter.ReadFamilyPresenter;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.club.GetClubsClubIdUsersResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.BasePtrStyleActivity;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.utilscollection.manager.ToastUtils;

public class ReadFamilyActivity extends BasePtrStyleActivity<User, ReadFamilyContract.Presenter, GetClubsClubIdUsersResponse> implements ReadFamilyContract.View {
    private static final String TAG = "ReadFamilyActivity";
    private boolean fmaily;//true--家庭接口，false--拿班级接口
    private Integer classId;//班级ID
    private Integer clubId;//社区ID
    private User userBean;//在点击关注取关获取到当前的usrbean
    private RelativeLayout search;
    //关注取关
    private ReadFamilyAdapter.ToAttention mListener = new ReadFamilyAdapter.ToAttention() {
        @Override
        public void myOnClick(int position, View view) {
            // The callback's position runs one ahead of mDataList, so position 1 reads the first
            // user. The chosen user is kept in userBean for the request below.
            userBean = mDataList.get(position - 1);
            //使用friend_status的值来判断是关注还是取关  2--回关   0--不关注
            if(userBean.friend_status == Constants.FRIEND_STATUS.STRANGER || userBean.friend_status == Constants.FRIEND_STATUS.FOLLOWED_SIDE){
                presenter.PutFollowingUserId(userBean.user_id + "");
            }else{
                presenter.DeleteFollowingUserId(userBean.user_id + "");
            }
        }
    };

    @Override
    public int onSetLayoutId() {
        return R.layout.act_read_family;
    }

    @Override
    public ReadFamilyContract.Presenter onSetPresent() {
        return new ReadFamilyPresenter(this);
    }


    @Override
    public void initView() {
        super.initView();
        search = (RelativeLayout) findViewById(R.id.rl_act_country_search);
    }

    @Override
    public void initData() {
        super.initData();
        // Missing extras default to -1, which is then sent as the club id string "-1" or as the
        // class id.
        clubId = getIntent().getIntExtra("club_id", -1);
        classId = getIntent().getIntExtra("class_id", -1);
        fmaily = getIntent().getBooleanExtra("it_from_where", false);

        // In family mode the class id is cleared to null, so null rather than the intent value
        // reaches the presenter. Otherwise the intent value, possibly -1, is passed.
        if (fmaily) {
            classId = null;
        }
    }

    @Override
    public void initMoreData() {
        setEmptyView(R.mipmap.ic_launcher, "暂无阅读家庭");
    }


    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void bindMoreEvent() {
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnToActWithPopAnimation(FamilySearchActivity.class, null, R.anim.anim_search_to_top, R.anim.anim_search_fade_out);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public MultiItemTypeAdapter setUpDataAdapter() {
        return new ReadFamilyAdapter(this, mDataList, mListener);
    }

    @Override
    public void userRefresh() {
        // Refresh and load-more send the same request with null as the fourth argument. Which page
        // comes back depends only on the inherited mNextPageIndex at the time of the call.
        presenter.GetClubsClubIdUsers(fmaily,clubId + "",null,classId,mNextPageIndex);
    }

    @Override
    public void onLoadMore() {
        presenter.GetClubsClubIdUsers(fmaily,clubId + "",null,classId,mNextPageIndex);
    }

    @Override
    public void GetClubsClubIdUsers_Success(GetClubsClubIdUsersResponse getClubsClubIdUsersResponse) {
            showOverLay("content");
            onGetDataSuccess(getClubsClubIdUsersResponse);
    }

    @Override
    public void GetClubsClubIdUsers_Fail(Exception e) {
        onGetDataError();
        // The error overlay replaces the list only when nothing is loaded yet, so a failed
        // load-more keeps the rows already shown.
        if (mDataList.isEmpty()){
            showOverLay("error");
        }
    }

    @Override//关注成功
    public void PutFollowingUserId_Success() {
        // The list is reloaded from the first page so each user's new friend_status reaches the
        // adapter.
        onRefresh();
    }

    @Override//失败
    public void PutFollowingUserId_Fail(Exception e) {
        // Only a toast is shown and nothing is reloaded, so the row keeps the follow state it had
        // before the tap.
        ToastUtils.showShort("添加关注失败");
    }

    @Override//取关成功
    public void DeleteFollowingUserId_Success() {
        onRefresh();
    }

    @Override//失败
    public void DeleteFollowingUserId_Fail(Exception e) {
        ToastUtils.showShort("取消关注失败");
    }
}
