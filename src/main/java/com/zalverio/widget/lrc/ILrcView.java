package com.zalverio.widget.lrc;

import java.util.List;

/**
 * Displays a parsed LrcRow list and moves to the row for a playback time given in milliseconds.
 */
public interface ILrcView {
    /**
     * 把解析后的LRC list设置到view中用于展示
     *
     * @param lrcRows 解析后的LRC list
     */
    void setLrc(List<LrcRow> lrcRows);

    /**
     * 更新时间，展示在当前时间应该展示的歌词
     *
     * @param timeMills 时间，ms
     */
    void seekLrcToTime(long timeMills);

    /**
     * 设置LRC view监听器
     *
     * @param listener lrc view监听器
     */
    void setListener(LrcViewListener listener);

    interface LrcViewListener {
        /**
         * 歌词跳转到某行时回调该方法
         *
         * @param nowSelectedItem 当前选中的行
         * @param lrcRow 当前选中行的歌词
         */
        void onLrcSeeked(int nowSelectedItem, LrcRow lrcRow);
    }
}
