/*
 * Drives the team info screen: each public method runs one request and reports its outcome to the
 * view through a named callback, most of them wrapped in the view's loading dialog. Team details
 * and members come from the NIM TeamService and TeamDataCache through plain callbacks. Group
 * deletion, member removal, avatar update and image upload go through ChatApiApiWrapper
 * observables, and their subscriptions are collected in the shared mCompositeSubscription.
 * GetNimDataFromTeamId starts the team lookup and the member fetch together under one loading
 * dialog. GetParamsStartLogic picks one of four entry callbacks from the member count and the
 * current user's promoter flag.
 */
package com.netease.nim.demo.mine.presenter;

import com.netease.nim.demo.mine.contract.TeamInfoActivityContract;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.socks.library.KLog;

import zalverio.com.api.data.param.chat.ChatGroupsGroupIdUsersRequestParam;
import zalverio.com.api.data.param.chat.PutChatGroupsGroupIdRequestParam;
import zalverio.com.api.data.response.chat.PutChatGroupsGroupIdResponse;
import zalverio.com.api.helper.MultipartBuilder;
import zalverio.com.api.service.ChatApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.ex.CrashHandlerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class TeamInfoActivityPresenterImpl extends BaseCommonPresenter<TeamInfoActivityContract.View> implements TeamInfoActivityContract.Presenter {

    public TeamInfoActivityPresenterImpl(TeamInfoActivityContract.View view) {
        super(view);
    }

    @Override
    public void GetChatGroupsGroupId(String groupName) {
        view.showLoadingDialog();
    }

    /**
     * Looks the team up by tid through the NIM TeamService. Success passes the Team to
     * RequestTeamInfoNext, while a failure code and a thrown exception both end in
     * onGetChatGroupError; every path hides the loading dialog first.
     */
    private void requestTeamInfo(String tid) {
        view.showLoadingDialog();
        // 请求群基本信息
        NIMClient.getService(TeamService.class).searchTeam(tid)
                .setCallback(new RequestCallback<Team>() {
                    @Override
                    public void onSuccess(Team team) {
                        view.hideLoadingDialog();
                        view.RequestTeamInfoNext(team);
                    }

                    @Override
                    public void onFailed(int code) {
                        view.hideLoadingDialog();
                        view.onGetChatGroupError();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        view.hideLoadingDialog();
                        view.onGetChatGroupError();
                    }
                });
    }

    /**
     * Fetches and caches the member list through TeamDataCache. The dialog is hidden on every
     * result, but updateTeamMember runs only for a successful, non-null, non-empty list, so an
     * empty team leaves the view's member list as it was.
     */
    private void requestMembers(String gid) {
        //拉去成员信息，并缓存成员信息
        TeamDataCache.getInstance().fetchTeamMemberList(gid, new SimpleCallback<List<TeamMember>>() {

            @Override
            public void onResult(boolean success, List<TeamMember> result) {
                view.hideLoadingDialog();
                if (success && result != null && !result.isEmpty()) {
                    view.updateTeamMember(result);
                }
            }
        });
    }


    /**
     * Removes one member: the int id becomes a path string (42 becomes "42") and the body carries
     * an empty user_ids list. Success and failure use the same onDeleteChatGroupNext and
     * onDeleteChatGroupError callbacks as deleting the whole group.
     */
    @Override
    public void DeleteChatGroupsGroupIdUsers(String groupId, final int id) {
        view.showLoadingDialog();
        ChatGroupsGroupIdUsersRequestParam param = new ChatGroupsGroupIdUsersRequestParam();
        param.user_ids = new ArrayList<>();
        // Adding the subscription to the composite lets it be unsubscribed together with the
        // presenter's other requests.
        mCompositeSubscription.add(
                ChatApiApiWrapper.getInstance().DeleteChatGroupsGroupIdUsers(groupId, id + "", param)
                        .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                            @Override
                            public void onCallError(Exception e) {
                                view.hideLoadingDialog();
                                view.onDeleteChatGroupError();
                            }

                            @Override
                            public void onCallNext(Void aVoid) {
                                view.hideLoadingDialog();
                                view.onDeleteChatGroupNext();
                            }
                        }));
    }

    @Override
    public void GetParamsStartLogic(String groupId, int size) {
        // A positive size marks a class group, and the user counts as a promoter only when
        // getIs_promoter() is exactly 1. For example, size 3 with promoter 1 calls
        // onPromoterEnterClass, and size 0 with promoter 0 calls onNormalEnterTeam.
        boolean isClassGroup = size > 0;
        boolean isPromoter = BaseApplication.getUser().getIs_promoter() == 1;
        if (isClassGroup) {
            if (isPromoter) {//班组且超级成员
                view.onPromoterEnterClass();
            } else {//班组且非超级成员
                view.onNormalEnterClass();
            }
        } else {
            if (isPromoter) {//普通群且超级成员
                view.onPromoterEnterTeam();
            } else {//非超级成员也非班组成员
                view.onNormalEnterTeam();
            }
        }
    }

    /**
     * Deletes the whole group on the server and shares the delete callback pair with member
     * removal, so the view's two handlers serve both operations.
     */
    @Override
    public void DeleteChatGroupsGroupId(String groupId) {
        view.showLoadingDialog();
        //删除班组
        mCompositeSubscription.add(
                ChatApiApiWrapper.getInstance().DeleteChatGroupsGroupId(groupId)
                        .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                            @Override
                            public void onCallError(Exception e) {
                                view.hideLoadingDialog();
                                view.onDeleteChatGroupError();
                            }

                            @Override
                            public void onCallNext(Void aVoid) {
                                view.hideLoadingDialog();
                                view.onDeleteChatGroupNext();
                            }
                        }));

    }

    @Override
    public void ChangeNimMuteState(String gid, final boolean isChecked) {
        // Sets the NIM mute flag for gid to isChecked. Every outcome only hides the dialog and no
        // view callback reports the result, so the view has to keep its own switch state.
        view.showLoadingDialog();
        // 修改群消息提醒状态
        NIMClient.getService(TeamService.class).muteTeam(gid, isChecked).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                view.hideLoadingDialog();
            }

            @Override
            public void onFailed(int code) {
                view.hideLoadingDialog();
            }

            @Override
            public void onException(Throwable exception) {
                view.hideLoadingDialog();
            }
        });
    }

    @Override
    public void uploadContentImage(List<File> files) {
        // Packs all files into one multipart body and posts it without a loading dialog; on
        // success the returned string list goes to onUploadContentImageSuccess.
        MultipartBody multipartBody = MultipartBuilder.getInstance().filesToMultipartBody(files);
        mCompositeSubscription.add(ChatApiApiWrapper.getInstance().
                PostChatImages(multipartBody).
                subscribe(new SimpleCommonCallBack<ArrayList<String>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.onUploadContentImageError();
                        // After the view is told, the error is written to the SD-card log with the
                        // user id and the exception text. If that write throws, the second
                        // exception goes to KLog and a shorter line without the exception text is
                        // written instead.
                        try {
                            CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), "上传图片失败------use_id--" + BaseApplication.getUserId() + e.getMessage() + "====" + e.toString());
                        } catch (Exception e1) {
                            KLog.e(e1.toString());
                            CrashHandlerUtils.saveLogToSDCard(BaseApplication.getInstance(), "onCallError()--失败----use_id--" + BaseApplication.getUserId());
                        }

                    }

                    @Override
                    public void onCallNext(ArrayList<String> strings) {
                        view.onUploadContentImageSuccess(strings);
                    }
                }));
    }

    @Override
    public void GetNimDataFromTeamId(String teamId) {
        // Both requests start at once. requestTeamInfo shows the dialog, and whichever callback
        // returns first hides it, so the dialog can close before the other result arrives.
        requestTeamInfo(teamId);
        requestMembers(teamId);
    }

    @Override
    public void PutChatGroupsGroupId(String group_id, ArrayList<String> strings) {
        PutChatGroupsGroupIdRequestParam putChatGroupsGroupIdRequestParam = new PutChatGroupsGroupIdRequestParam();
        // Only the first string is used, as the new avatar, so strings must hold at least one
        // element or get(0) throws IndexOutOfBoundsException. No loading dialog is shown here.
        putChatGroupsGroupIdRequestParam.avatar = strings.get(0);
        mCompositeSubscription.add(
                ChatApiApiWrapper.getInstance().
                        PutChatGroupsGroupId(group_id, putChatGroupsGroupIdRequestParam).
                        subscribe(new SimpleCommonCallBack<PutChatGroupsGroupIdResponse>(mCompositeSubscription) {
                            @Override
                            public void onCallError(Exception e) {
                                view.onPostChatImageError();
                            }

                            @Override
                            public void onCallNext(PutChatGroupsGroupIdResponse putChatGroupsGroupIdResponse) {
                                view.onPostChatImageNext(putChatGroupsGroupIdResponse);
                            }
                        }));
    }

    @Override
    public void GetNimTeamEx(final String groupId) {
    }
}
