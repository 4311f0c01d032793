package com.base.basesdk.data.cache;

import zalverio.com.api.data.response.account.UserEntity;

import rx.Observable;

/**
 * Entries are keyed by an Integer user id. It also offers a second lookup by user name and
 * password, both for checking presence and for fetching the entity.
 */
public interface UserCache extends Cache<Integer> {

    /**
     * Gets an {@link Observable} which will emit a {@link UserEntity}.
     *
     * @param userId The user id to retrieve data.
     */
    Observable<UserEntity> get(final int userId);

    /**
     * Puts and element into the cache.
     *
     * @param userEntity Element to insert in the cache.
     */
    void put(UserEntity userEntity);

    /**
     * Check if an element (USER EXPIRED info) is cached.
     *
     * @param userName The user name used to retrieve data.
     * @param userPwd The user pwd used to retrieve data
     */
    boolean isCached(String userName, String userPwd);

    /**
     * Get an {@link Observable} which will emit a UserEntity by its name.
     *
     * @param userName The user name used to retrieve data.
     * @param userPwd The user pwd used to retrieve data.
     */
    Observable<UserEntity> get(String userName, String userPwd);
}
