/*
 * Passes a list of Resource items. isCreate is static, so it is shared by every instance rather
 * than carried by each event.
 */
package zalverio.com.hbase.eventbusbean;

import zalverio.com.api.data.response.global.Resource;

import java.util.ArrayList;

public class AudioAddEvent {

    public static boolean isCreate;
    public ArrayList<Resource> mAudioData;

    public AudioAddEvent(ArrayList<Resource> audioData) {
        mAudioData = audioData;
    }

    public AudioAddEvent() {
    }
}
