/* Stand-in for the NetEase NIM (Yunxin) IM SDK: ImageAttachment. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.msg.attachment;

public class ImageAttachment extends FileAttachment {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
