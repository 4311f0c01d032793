/*
 * Bundles a page of LearningRecordBean entries with three summary values: readCount books, over a
 * number of days, and readRank, which is kept as a String rather than a number.
 */
package com.zalverio.bean;

import java.util.ArrayList;

/**
 * The answer to a baby's learning record: its diaries, how many books it read on how many days, and its rank.
 */
public class RESPONSE_LEARNING_RECORD {
    private ArrayList<LearningRecordBean> items;
    private int readCount;
    private int days;
    private String readRank;

    public ArrayList<LearningRecordBean> getItems() {
        return items;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getDays() {
        return days;
    }

    public String getReadRank() {
        return readRank;
    }
}
