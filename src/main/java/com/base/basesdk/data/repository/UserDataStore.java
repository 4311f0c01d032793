/*
 * Declares a single user lookup by name and password, returned as an Observable.
 */
package com.base.basesdk.data.repository;

import zalverio.com.api.data.response.account.UserEntity;

import rx.Observable;

/**
 * 用户数据存储的接口.
 */
public interface UserDataStore {
    Observable<UserEntity> userEntity(String userName, String userPwd);
}
