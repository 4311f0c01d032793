/*
 * Holds nothing; posting an instance is the whole message.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * @描述: 清除播放列表的时由于不能打开新的MusicPlayFragment,所以刷新页面
 */
public class ClearCurrentSongEvent {

    public ClearCurrentSongEvent() {
    }
}
