/*
 * Wraps a login request as a use case: the account and password captured at construction are
 * handed to the repository's loginUser each time buildUseCaseObservable is called.
 */
package com.zalverio.ui.account.usecase;

import com.base.basesdk.data.AccountRepository;

import rx.Observable;

public class LoginUser extends UseCase {
	private final String userName;// 账号
	private final String userPwd;// 密码

	private final AccountRepository mAccountRepository;

	public LoginUser(String userName, String userPwd,
			AccountRepository accountRepository) {
		this.userName = userName;
		this.userPwd = userPwd;

		this.mAccountRepository = accountRepository;
	}

	@Override
	protected Observable buildUseCaseObservable() {
		return this.mAccountRepository.loginUser(userName, userPwd);
	}

}
