/*
 * Shared static slot that any code can read or overwrite.
 */
package com.zalverio.circle.helper;

public class SearchHelper {
    public static String keyWordString;// 搜索关键字的数据传递
}
