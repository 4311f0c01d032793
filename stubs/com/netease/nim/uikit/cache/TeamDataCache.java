/* Stand-in for NIM UIKit's TeamDataCache (com.netease.nim.uikit, not served by Maven Central): as the local NIM stand-in holds no teams, a member fetch fails. */
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamDataCache {

    private static final TeamDataCache INSTANCE = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return INSTANCE;
    }

    public void fetchTeamMemberList(String teamId, SimpleCallback<List<TeamMember>> callback) {
        callback.onResult(false, null);
    }
}
