/*
 * Carries a single public int score supplied at construction.
 */
package com.zalverio.eventbusbean;

/**
 * 作业完成 通知
 */

public class FinishExerciseEvent {
    public int score;

    public FinishExerciseEvent(int score) {
        this.score = score;
    }
}
