/*
 * Answers user lookups from a UserCache, passing the name and password straight to its get method
 * and returning that Observable unchanged.
 */
package com.base.basesdk.data.repository;

import com.base.basesdk.data.cache.UserCache;
import zalverio.com.api.data.response.account.UserEntity;

import rx.Observable;

/**
 * {@link UserDataStore} 的磁盘存储实现
 */
class DiskUserDataStore implements UserDataStore {

    private final UserCache userCache;

    DiskUserDataStore(UserCache userCache){
        this.userCache = userCache;
    }

    @Override public Observable<UserEntity> userEntity(String userName, String userPwd) {
        return this.userCache.get(userName,userPwd);
    }
}
