/*
 * Carries an eventType int that is not checked against the five TYPE codes, 1 to 5. Those codes
 * are static but not final.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * @描述: MusicPlayEvent
 */
public class MusicPlayEvent {
    public static int TYPE_PLAYED = 1;
    public static int TYPE_PAUSED = 2;
    public static int TYPE_STOPPED = 3;
    public static int TYPE_PLAY_NEW_SONG = 4;
    public static int TYPE_CLEAR_CURRENT_PLAY_LIST = 5;

    public int eventType;

    public MusicPlayEvent(int eventType) {
        this.eventType = eventType;
    }
}
