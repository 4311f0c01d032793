/*
 * Holds shared static click state for playing audio in a list, which any class can read or change.
 */
package com.zalverio.widget.audioplay;

/**
 * 列表音乐播放使用
 */
public class ListPlayHelper {
    public static int CLICK_NONE = 2; // 没有点击
    public static int CLICK_ITEM = 3; // 点击了item
    public static int CLICK_ITEM_ITEM = 4; // 点击了item中的播放按钮
    public static int frontClickState = CLICK_NONE;
    public static int clickPos = -1;// 点击的位置
    public static int itemClickPos = -1;// 点击的播放按钮位置

    /**
     * 清空数据
     */
    public static void clearData() {
        // Goes back to the start values: no row, no button, CLICK_NONE.
        clickPos = -1;
        itemClickPos = -1;
        frontClickState = CLICK_NONE;
    }
}
