/*
 * Read-only view of one saved favourite. Its ids and type are int and read 0 when absent.
 */
package com.base.basesdk.data.response.foundResponse;

public class Favorite {

    /**
     * collection_id is the id FavoriteCancelParams takes to remove this favourite; content_id
     * identifies the item itself, so the two must not be swapped.
     */
    private int collection_id;
    private int content_id;
    private int content_type;
    private String cover_thumb;
    private String title;
    private String user_name;

    public int getCollection_id() {
        return collection_id;
    }

    public int getContent_id() {
        return content_id;
    }

    public int getContent_type() {
        return content_type;
    }

    public String getCover_thumb() {
        return cover_thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getUser_name() {
        return user_name;
    }
}
