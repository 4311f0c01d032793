/* Stand-in for the NetEase NIM (Yunxin) IM SDK: FileAttachment. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg.attachment;

public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String thumbPath;
    protected String url;
    protected long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toJson(boolean send) {
        // Only the path is written here; the NIM SDK's JSON also carries the url, size and other
        // fields.
        return "{\"path\":\"" + (path == null ? "" : path) + "\"}";
    }
}
