package com.zalverio.circle.read_circle.family_search;

/**
 * family 搜索帮助类.
 */
public class FamilySearchHelper {
    /**
     * family 搜索关键字
     */
    public static String keyWordString="";

}
