/*
 * Exposes one static definition value; nothing in this class assigns it, so it reads 0.
 */
package com.zalverio.helper;

/**
 * 全局播放设置: 视频清晰度 (0 标清, 1 高清)
 */
public class Global {

    private static int definition;

    public static int getDefinition() {
        return definition;
    }
}
