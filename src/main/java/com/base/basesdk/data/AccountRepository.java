package com.base.basesdk.data;

import zalverio.com.api.data.response.account.UserEntity;

import rx.Observable;

/**
 * Login contract: implementations return the user wrapped in an Observable.
 */
public interface AccountRepository {


    /**
     * login user model return
     * @param userName
     * @param userPwd
     * @return
     */
    Observable<UserEntity> loginUser(String userName, String userPwd);
}
