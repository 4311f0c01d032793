/*
 * Bridges NIM SDK team data and the app's chat-group API for a team info screen. The presenter
 * reads the NIM team and its extension by id and changes its mute state. It gets, updates and
 * deletes the server-side group, removes one user from it, and uploads image files. The view
 * receives the NIM Team and its member list, success or error callbacks for the server calls and
 * the image upload, and four entry callbacks that separate normal users from promoters and teams
 * from classes.
 */
package com.netease.nim.demo.mine.contract;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import zalverio.com.api.data.response.chat.GetChatGroupsGroupIdResponse;
import zalverio.com.api.data.response.chat.PutChatGroupsGroupIdResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface TeamInfoActivityContract {

    interface View extends BaseView {

        void updateTeamMember(List<TeamMember> members);

        /**
         * 获取聊天群组 成功
         */
        void onGetChatGroupNext(GetChatGroupsGroupIdResponse response);

        void onGetChatGroupError();


        /**
         * delete 聊天群组 成功
         */
        void onDeleteChatGroupNext();

        void onDeleteChatGroupError();


        /**
         * netease post 聊天图片 成功
         */
        void onPostChatImageNext(PutChatGroupsGroupIdResponse response);

        void onPostChatImageError();

        void onNormalEnterTeam();

        void onNormalEnterClass();

        void onPromoterEnterTeam();

        void onPromoterEnterClass();

        void onUploadContentImageSuccess(ArrayList<String> imageUrls);

        void onUploadContentImageError();

        void RequestTeamInfoNext(Team team);

    }

    interface Presenter extends BasePresenter {

        void GetNimDataFromTeamId(String tId);

        void GetParamsStartLogic(String tId, int size);

        void ChangeNimMuteState(String cid, boolean isMute);


        void GetChatGroupsGroupId(String cid);

        void GetNimTeamEx(String cid);

        /**
         * The group update here sends a list of strings, unlike the request param object used by
         * the edit screen's contract.
         */
        void PutChatGroupsGroupId(String cid, ArrayList<String> strings);

        void uploadContentImage(List<File> files);


        void DeleteChatGroupsGroupId(String cid);

        /**
         * The group id is a String, as in the other calls here, and the user id an int.
         */
        void DeleteChatGroupsGroupIdUsers(String groupId, int id);

    }
}
