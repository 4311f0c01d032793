/*
 * Lists members to pick for a class chat group and adds or removes the chosen users. getMembers
 * routes to one of two private loaders that both query the club user list for the current club,
 * once with null filters and once with a class id, each asking for a page of 10.
 * PutChatGroupsGroupIdUsers sends one request whose endpoint depends on isDelete and reports back
 * with that same flag. Every request is added to the inherited composite subscription.
 */
package com.netease.nim.demo.mine.presenter;

import com.netease.nim.demo.mine.contract.SelectClassMembersContract;

import zalverio.com.api.data.param.chat.ChatGroupsGroupIdUsersRequestParam;
import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.club.GetClubsClubIdUsersResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.service.ChatApiApiWrapper;
import zalverio.com.api.service.ClubApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;

import java.util.ArrayList;

import rx.Subscription;

public class SelectClassMembersPresenterImpl extends BaseCommonPresenter<SelectClassMembersContract.View> implements SelectClassMembersContract.Presenter {
    public SelectClassMembersPresenterImpl(SelectClassMembersContract.View view) {
        super(view);
    }

    @Override
    public void getMembers(boolean isClubClick, boolean isClassClick, int classId, String keyword, int page) {
        // isClubClick is checked first, so it wins when both flags are true; when both are false
        // no request is made and the view gets no callback.
        if (isClubClick) {
            getClubsMembers(keyword, page);
        } else if (isClassClick) {
            getClassMembers(classId, keyword, page);
        }
    }

    @Override
    public void PutChatGroupsGroupIdUsers(String groupId, ArrayList<Integer> user_ids, boolean isDelete) {
        // The loading dialog is shown before either request and hidden in all four callbacks.
        view.showLoadingDialog();
        ChatGroupsGroupIdUsersRequestParam request = new ChatGroupsGroupIdUsersRequestParam();
        request.user_ids = user_ids;
        // isDelete picks between PutChatGroupsGroupIdUsers and DeleteChatGroupsGroupIdUsers; both
        // send the same user_ids body, and the delete call also passes the current user's id as a
        // string.
        mCompositeSubscription.add((!isDelete ? ChatApiApiWrapper.getInstance()
                .PutChatGroupsGroupIdUsers(groupId, request)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        // The boolean tells the view which operation this result belongs to: false
                        // for adding, true for removing.
                        view.PutMemberError(false);
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.hideLoadingDialog();
                        view.PutMemberNext(false);
                    }
                })
                : ChatApiApiWrapper.getInstance()
                .DeleteChatGroupsGroupIdUsers(groupId, String.valueOf(BaseApplication.getUserId()), request)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.PutMemberError(true);
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.hideLoadingDialog();
                        view.PutMemberNext(true);
                    }
                })));
    }

    private void getClubsMembers(String keyword, int page) {
        if (!checkHttp()) return;

        // The club id is taken from BaseApplication and turned into a string by concatenation, and
        // the third and fourth arguments are passed as null.
        Subscription subscription = ClubApiApiWrapper.getInstance()
                .GetClubsClubIdUsers("" + BaseApplication.getClub_id(), keyword, null, null, page, 10)
                .subscribe(new SimpleCommonCallBack<GetClubsClubIdUsersResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // Unlike getClassMembers, neither callback here hides the loading dialog.
                        view.getMembersFail();
                    }

                    @Override
                    public void onCallNext(GetClubsClubIdUsersResponse userBasePageResponse) {
                        view.getMembersSuccess(userBasePageResponse);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    private void getClassMembers(int classId, String keyword, int page) {
        if (!checkHttp()) return;

        Subscription subscription = ClubApiApiWrapper.getInstance()
                .GetClubsClubIdUsers("" + BaseApplication.getClub_id(), keyword, null, classId, page, 10)
                .subscribe(new SimpleCommonCallBack<BasePageResponse<User>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.getMembersFail();
                    }

                    @Override
                    public void onCallNext(BasePageResponse<User> userBasePageResponse) {
                        view.hideLoadingDialog();
                        view.getMembersSuccess(userBasePageResponse);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
