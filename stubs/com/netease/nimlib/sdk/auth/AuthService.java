/* Stand-in for the NetEase NIM (Yunxin) IM SDK: AuthService. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();

    /** Local login: an account and token given means logged in; an empty one is refused (302). */
    class Local implements AuthService {
        /**
         * Any non-empty account and token log in, unlike the NIM SDK, which checks them with its
         * server.
         */
        @Override
        public AbortableFuture<LoginInfo> login(LoginInfo info) {
            if (info == null || info.getAccount() == null || info.getAccount().isEmpty()
                    || info.getToken() == null || info.getToken().isEmpty()) {
                return LocalFuture.failed(302);
            }
            NIMClient.setStatus(StatusCode.LOGINED, info);
            return LocalFuture.success(info);
        }

        @Override
        public void logout() {
            NIMClient.setStatus(StatusCode.UNLOGIN, null);
        }
    }
}
