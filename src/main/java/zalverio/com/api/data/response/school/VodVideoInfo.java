/*
 * Serializable answer of AccountService.getVodVideoInfo, holding the video's PlaySet entries as
 * one ArrayList.
 */
package zalverio.com.api.data.response.school;

import zalverio.com.api.data.response.global.PlaySet;

import java.io.Serializable;
import java.util.ArrayList;

public class VodVideoInfo implements Serializable {
    public ArrayList<PlaySet> playSet;

    public ArrayList<PlaySet> getPlaySet() {
        return playSet;
    }
}
