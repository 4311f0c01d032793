package com.zalverio.common.constants;

/**
 * @className EventBusKey
 * @description handle the event-bus' key
 */
public class EventBusKey {

    /**
     * the modify user name event
     */
    public static final String MODIFY_USER_NAME = "modify_user_name";
    /**
     * the modify user info event
     */
    public static final String MODIFY_USERINFO = "modify_user_info";
    /**
     * baby's key
     */
    public static final String MODIFY_BABY = "modify_baby";
    /**
     * the modify signature of user
     */
    public static final String MODIFY_SIGNATURE = "modify_signature";
    /**
     * the modify location of user
     */
    public static final String MODIFY_LOCATION = "modify_location";

    /**
     * bitmap paths
     */
    public static final String IT_BITMAP_PATHS = "it_bitmap_paths";
    /**
     * to add or modify baby
     */
    public static final String TO_ADDMODIFYBABY = "to_addmodify_baby";
}
