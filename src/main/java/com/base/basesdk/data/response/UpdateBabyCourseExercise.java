/*
 * Carries five int values in a plain holder with matching get/set pairs and no checks, so each
 * getter returns what its setter last stored. Unlike the other types with ids, every field here
 * starts at Java's default 0 rather than -100, so an unset next id reads as 0.
 */
package com.base.basesdk.data.response;

import java.io.Serializable;

public class UpdateBabyCourseExercise implements Serializable {

    /**
     * The finished fields are ints, so a setter stores any value unchanged rather than limiting it
     * to 0 or 1.
     */
    private int current_channel_finished;
    private int current_course_finished;
    private int next_channel_id;
    private int next_course_id;
    private int next_section_id;

    public int getCurrent_channel_finished() {
        return current_channel_finished;
    }

    public void setCurrent_channel_finished(int current_channel_finished) {
        this.current_channel_finished = current_channel_finished;
    }

    public int getCurrent_course_finished() {
        return current_course_finished;
    }

    public void setCurrent_course_finished(int current_course_finished) {
        this.current_course_finished = current_course_finished;
    }

    public int getNext_channel_id() {
        return next_channel_id;
    }

    public void setNext_channel_id(int next_channel_id) {
        this.next_channel_id = next_channel_id;
    }

    public int getNext_course_id() {
        return next_course_id;
    }

    public void setNext_course_id(int next_course_id) {
        this.next_course_id = next_course_id;
    }

    public int getNext_section_id() {
        return next_section_id;
    }

    public void setNext_section_id(int next_section_id) {
        this.next_section_id = next_section_id;
    }
}
