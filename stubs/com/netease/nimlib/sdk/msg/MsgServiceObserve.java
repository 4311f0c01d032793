/* Stand-in for the NetEase NIM (Yunxin) IM SDK: MsgServiceObserve. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public interface MsgServiceObserve {
    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);

    class Local implements MsgServiceObserve {
        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        }
    }
}
