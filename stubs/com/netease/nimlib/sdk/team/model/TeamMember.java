/* Stand-in for the NetEase NIM (Yunxin) IM SDK: TeamMember. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public interface TeamMember extends Serializable {
    String getTid();

    String getAccount();

    String getTeamNick();
}
