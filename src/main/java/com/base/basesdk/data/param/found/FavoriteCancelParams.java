/*
 * Keeps the list it is given without copying it, and offers no way to read or change the list
 * afterwards.
 */
package com.base.basesdk.data.param.found;

import java.util.ArrayList;

/**
 * The favourites to remove, by collection id.
 */
public class FavoriteCancelParams {

    private ArrayList<Integer> collection_ids;

    public FavoriteCancelParams(ArrayList<Integer> collection_ids) {
        this.collection_ids = collection_ids;
    }
}
