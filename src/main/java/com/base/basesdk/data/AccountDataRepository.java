/*
 * Logs a user in by asking the data store factory for a store chosen from the given name and
 * password. It then returns that store's Observable of the user entity. The repository adds no
 * logic of its own.
 */
package com.base.basesdk.data;

import zalverio.com.api.data.response.account.UserEntity;
import com.base.basesdk.data.entity.UserEntityDataMapper;
import com.base.basesdk.data.repository.UserDataStore;
import com.base.basesdk.data.repository.UserDataStoreFactory;

import rx.Observable;

public class AccountDataRepository implements AccountRepository{

    private final UserDataStoreFactory userDataStoreFactory;
    private final UserEntityDataMapper userEntityDataMapper;

    public AccountDataRepository(UserDataStoreFactory dataStoreFactory,
                                 UserEntityDataMapper userEntityDataMapper) {
        this.userDataStoreFactory = dataStoreFactory;
        this.userEntityDataMapper = userEntityDataMapper;
    }


    @Override
    public Observable<UserEntity> loginUser(String userName, String userPwd) {
        /**
         *  we want to create a DataStore from the DataStoreFactory.
         */
        final UserDataStore userDataStore = this.userDataStoreFactory.create(userName, userPwd);
        // The credentials are used twice: once to pick the store and once to fetch the user from
        // it.
        return userDataStore.userEntity(userName, userPwd);
    }
}
