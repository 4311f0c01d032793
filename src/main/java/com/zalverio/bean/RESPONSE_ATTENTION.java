/*
 * Pairs one page of followed users, as AttentionFans items, with friendCount, the total over all
 * pages, so a count can be shown without loading every page.
 */
package com.zalverio.bean;

import com.base.basesdk.data.response.mineResponse.AttentionFans;

import java.util.ArrayList;

/**
 * One page of the users one follows and how many there are in all.
 */
public class RESPONSE_ATTENTION {
    private ArrayList<AttentionFans> items;
    private int friendCount;

    public ArrayList<AttentionFans> getItems() {
        return items;
    }

    public int getFriendCount() {
        return friendCount;
    }
}
