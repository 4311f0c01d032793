/*
 * Pairs a public int id with an int type, both set by its constructor.
 */
package com.zalverio.eventbusbean;

public class PraiseEvent {
    public PraiseEvent(int id,int type){
        this.id = id;
        this.type = type;
    }

    public int id;
    public int type;
}
