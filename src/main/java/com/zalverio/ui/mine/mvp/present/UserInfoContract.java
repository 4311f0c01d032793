/*
 * Links a profile-edit screen to its presenter, which submits edited user fields and uploads an
 * avatar from a local file path. On success the View gets the updated UserInfo or the
 * UploadAvatar, and on failure it gets the Exception.
 */
package com.zalverio.ui.mine.mvp.present;

import com.base.basesdk.data.param.ModifyUserInfoParams;
import com.base.basesdk.data.response.UserInfo;
import com.base.basesdk.data.response.mineResponse.UploadAvatar;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;

public interface UserInfoContract {
	interface Presenter extends BasePresenter {
		//修改用户信息
		void modifyUserInfo(ModifyUserInfoParams params);

		void uploadUserAvatar(String localPath);
	}

	interface View extends BaseView {
		void modifyUserInfoSuccess(UserInfo result);

		void modifyUserInfoFail(Exception result);

		void uploadUserAvatarSuccess(UploadAvatar result);

		void uploadUserAvatarFail(Exception result);
	}
}
