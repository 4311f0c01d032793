// Stands in for the Lebo (Hpplay) screen-casting SDK (not served by Maven Central). Plain stand-in: a callback of the SDK.
package com.hpplay.callback;

public interface ScreenCodeCallBack {
    void onAuthorizationCode(AuthorizationCodeCallBack callBack);

    void onConnectRefuse(int code);
}
