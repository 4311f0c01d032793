// Stands in for the Lebo (Hpplay) screen-casting SDK (not served by Maven Central). Plain stand-in: the state of the media playing on the TV.
package com.hpplay.bean;

public class MediaStateInfo {

    private int state;
    private int position;
    private int duration;

    public MediaStateInfo(int state, int position, int duration) {
        this.state = state;
        this.position = position;
        this.duration = duration;
    }

    public int getState() {
        return state;
    }

    public int getPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }
}
