/*
 * Edits a chat group in two ways: PutChatGroupsGroupId updates group settings through the app
 * server, and setNimNickName changes the user's own nickname in a team through the NIM SDK's
 * TeamService. Both show the loading dialog before starting and report through view callbacks, and
 * failures on either path end in onPutError.
 */
package com.netease.nim.demo.mine.presenter;

import android.text.TextUtils;

import com.netease.nim.demo.mine.contract.EditTeamActivityContract;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;

import zalverio.com.api.data.param.chat.PutChatGroupsGroupIdRequestParam;
import zalverio.com.api.data.response.chat.PutChatGroupsGroupIdResponse;
import zalverio.com.api.service.ChatApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

public class EditTeamActivityPresenterImpl extends BaseCommonPresenter<EditTeamActivityContract.View> implements EditTeamActivityContract.Presenter {
    public EditTeamActivityPresenterImpl(EditTeamActivityContract.View view) {
        super(view);
    }

    @Override
    public void PutChatGroupsGroupId(String groupId, PutChatGroupsGroupIdRequestParam request) {
        // A null or empty group id returns before the loading dialog is shown, so no callback
        // fires.
        if (TextUtils.isEmpty(groupId)) return;
        view.showLoadingDialog();
        mCompositeSubscription.add(ChatApiApiWrapper.getInstance()
                .PutChatGroupsGroupId(groupId, request)
                .subscribe(new SimpleCommonCallBack<PutChatGroupsGroupIdResponse>(mCompositeSubscription) {

                    @Override
                    public void onCallError(Exception e) {
                        view.onPutError();
                    }

                    @Override
                    public void onCallNext(PutChatGroupsGroupIdResponse response) {
                        view.onPutSuccess(response);
                    }
                }));
    }

    @Override
    public void setNimNickName(String teamId, String nickName) {
        view.showLoadingDialog();
        // The SDK result arrives through RequestCallback rather than an Rx subscription, so this
        // call is not added to mCompositeSubscription.
        NIMClient.getService(TeamService.class).updateMyTeamNick(teamId, nickName).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                view.onNimNickSuccess();
            }

            // Failure codes and exceptions are both reported as onPutError, so the view cannot
            // tell them apart from a failed server update.
            @Override
            public void onFailed(int code) {
                view.onPutError();
            }

            @Override
            public void onException(Throwable exception) {
                view.onPutError();
                exception.printStackTrace();
            }
        });
    }


}
