/* Stand-in for the NetEase NIM (Yunxin) IM SDK: UserInfoProvider. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.uinfo;

import android.graphics.Bitmap;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public interface UserInfoProvider {
    interface UserInfo extends Serializable {
        String getAccount();

        String getName();

        String getAvatar();
    }

    UserInfo getUserInfo(String account);

    Bitmap getTeamIcon(String teamId);
}
