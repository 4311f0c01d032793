package com.zalverio.widget.lrc;

import java.util.List;

/**
 * 把LRC歌词内容解析为LrcRow列表
 */

public interface ILrcBuilder {
    /**
     * 传入LRC歌词内容，解析后得到lrcRows list
     *
     * @param rawLrc LRC歌词内容
     * @return lrcRow的list表示
     */
    List<LrcRow> getLrcRows(String rawLrc);
}
