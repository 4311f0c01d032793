/*
 * Every call to create ignores both arguments. It returns a new DiskUserDataStore over the one
 * UserCache given to the constructor, so all stores share that cache.
 */
package com.base.basesdk.data.repository;

import com.base.basesdk.data.cache.UserCache;

/**
 * Makes the store a login reads its user from: the disk store over the user cache.
 */
public class UserDataStoreFactory {

    private final UserCache userCache;

    public UserDataStoreFactory(UserCache userCache) {
        this.userCache = userCache;
    }

    public UserDataStore create(String userName, String userPwd) {
        return new DiskUserDataStore(userCache);
    }
}
