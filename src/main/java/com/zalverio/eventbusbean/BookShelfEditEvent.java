/*
 * Carries a public isCanEdit flag; the no-argument constructor leaves it false.
 */
package com.zalverio.eventbusbean;

/**
 * 是否能编辑书架
 */
public class BookShelfEditEvent {
    public BookShelfEditEvent(boolean isCanEdit){
        this.isCanEdit = isCanEdit;
    }
    public BookShelfEditEvent(){

    }
    public boolean isCanEdit;
}
