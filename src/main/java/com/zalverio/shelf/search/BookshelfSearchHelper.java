package com.zalverio.shelf.search;

/**
 * Static holder for the latest keyword, written by toSearch.
 */
public class BookshelfSearchHelper {
    public static String keyWordString;
}
