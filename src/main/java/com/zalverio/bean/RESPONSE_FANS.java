/*
 * Same shape as the follow list answer, but its total is followCount: one page of AttentionFans
 * items plus the count over all pages.
 */
package com.zalverio.bean;

import com.base.basesdk.data.response.mineResponse.AttentionFans;

import java.util.ArrayList;

/**
 * One page of one's followers and how many there are in all.
 */
public class RESPONSE_FANS {
    private ArrayList<AttentionFans> items;
    private int followCount;

    public ArrayList<AttentionFans> getItems() {
        return items;
    }

    public int getFollowCount() {
        return followCount;
    }
}
