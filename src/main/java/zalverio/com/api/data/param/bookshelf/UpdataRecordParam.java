/*
 * Carries the resource id whose playback position record is updated.
 */
package zalverio.com.api.data.param.bookshelf;

/**
 * 更新微课播放记录位置
 */

public class UpdataRecordParam {
    public int resource_id;
}
