/* Stand-in for the NetEase NIM (Yunxin) IM SDK: MsgService. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.LocalFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public interface MsgService {
    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    /** Notifications go nowhere; sending needs a logged-in account (else 1000, not logged in). */
    class Local implements MsgService {
        @Override
        public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
            if (NIMClient.getStatus() != StatusCode.LOGINED) {
                return LocalFuture.failed(1000);
            }
            return LocalFuture.success(null);
        }

        @Override
        public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
            // This is always empty; the NIM SDK returns the locally stored messages that carry
            // these uuids.
            return new ArrayList<>();
        }
    }
}
