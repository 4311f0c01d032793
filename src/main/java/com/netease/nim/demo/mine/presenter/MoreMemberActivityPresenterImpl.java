/*
 * Loads one page of a chat group's members, optionally filtered by keyword, and passes the
 * response or a failure to the view.
 */
package com.netease.nim.demo.mine.presenter;

import com.netease.nim.demo.mine.contract.MoreMemberActivityContract;

import zalverio.com.api.data.response.chat.GetChatGroupsGroupIdUsersResponse;
import zalverio.com.api.service.ChatApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class MoreMemberActivityPresenterImpl extends BaseCommonPresenter<MoreMemberActivityContract.View> implements MoreMemberActivityContract.Presenter {
    public MoreMemberActivityPresenterImpl(MoreMemberActivityContract.View view) {
        super(view);
    }

    @Override
    public void getMembers(String groupId, String keyword, int page) {
        // When checkHttp() returns false the request is skipped and the view gets no callback.
        if (!checkHttp()) return;

        // The page size is fixed at 10, while keyword and page are sent as given.
        Subscription subscription = ChatApiApiWrapper.getInstance()
                .GetChatGroupsGroupIdUsers(groupId, keyword, page, 10)
                .subscribe(new SimpleCommonCallBack<GetChatGroupsGroupIdUsersResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // Both outcomes hide the loading dialog before reporting, so it is
                        // dismissed whether the request succeeds or fails.
                        view.hideLoadingDialog();
                        view.getMembersFail();
                    }

                    @Override
                    public void onCallNext(GetChatGroupsGroupIdUsersResponse chatGroupsGroupIdUsersResponse) {
                        view.hideLoadingDialog();
                        view.getMembersSuccess(chatGroupsGroupIdUsersResponse);
                    }
                });
        mCompositeSubscription.add(subscription);
    }
}
