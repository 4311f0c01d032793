// Plain stand-in for the Polyv video SDK's client (com.easefun.polyvsdk, not served by Maven
// Central): keeps the account settings and starts the given service; there is no Polyv service to
// reach, so no video is resolved or downloaded.
package com.easefun.polyvsdk;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class PolyvSDKClient {

    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    private String readtoken;
    private String writetoken;
    private String privatekey;
    private String userId;
    private File downloadDir;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void setReadtoken(String readtoken) {
        this.readtoken = readtoken;
    }

    public void setWritetoken(String writetoken) {
        this.writetoken = writetoken;
    }

    public void setPrivatekey(String privatekey) {
        this.privatekey = privatekey;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDownloadDir(File downloadDir) {
        this.downloadDir = downloadDir;
    }

    public void initDatabaseService(Context context) {
    }

    public void startService(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }
}
