/* Stand-in for the NetEase NIM (Yunxin) IM SDK: TeamService. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.team.model.Team;

public interface TeamService {
    InvocationFuture<Void> updateMyTeamNick(String teamId, String nick);

    InvocationFuture<Team> searchTeam(String teamId);

    InvocationFuture<Void> muteTeam(String teamId, boolean mute);

    /** No teams exist locally: a search finds none (803, team not found); own-team changes are kept by nobody. */
    class Local implements TeamService {
        @Override
        public InvocationFuture<Void> updateMyTeamNick(String teamId, String nick) {
            return LocalFuture.failed(803);
        }

        @Override
        public InvocationFuture<Team> searchTeam(String teamId) {
            return LocalFuture.failed(803);
        }

        @Override
        public InvocationFuture<Void> muteTeam(String teamId, boolean mute) {
            return LocalFuture.failed(803);
        }
    }
}
