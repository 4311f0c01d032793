/*
 * Changes a password. The new password is checked locally against the format rule before any
 * request and then sent together with the old one, and the server's error code decides which toast
 * appears.
 */
package zalverio.com.account.presenter;

import zalverio.com.account.contract.ModifyPwdContract;
import zalverio.com.account.utils.CheckRegular;
import zalverio.com.api.data.param.account.ModifyPasswordParams;
import zalverio.com.api.data.response.account.CommonMessage;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;

public class ModifyPwdPresenter extends BaseCommonPresenter<ModifyPwdContract.View> implements ModifyPwdContract.Presenter {

    public ModifyPwdPresenter(ModifyPwdContract.View view) {

        super(view);
    }

    @Override
    public void modifyPassword(String newPassword, String oldPassword) {

        // A new password that fails CheckRegular.checkPwd returns early with the toast for the
        // 6-30 digits, letters or underscores rule, and no request is sent.
        if (!CheckRegular.checkPwd(newPassword)) {

            ToastUtils.showShort("密码为6-30位的数字、字母或下划线");
            return;
        }

        // ModifyPasswordParams takes the old password first, the reverse of this method's
        // parameter order.
        ModifyPasswordParams params = new ModifyPasswordParams(oldPassword,newPassword);

        Subscription subscription = AccountApiWrapper.getInstance()

                .modifyPassword(params)

                .subscribe(new SimpleCommonCallBack<CommonMessage>(mCompositeSubscription) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean bean) {
                        // InvalidPassword here is shown as a wrong old password, ValidationError
                        // repeats the format-rule toast, and other codes show the server message.
                        if (bean.getCode().equals("InvalidPassword")) {

                            ToastUtils.showShort("旧密码错误");
                        }else if(bean.getCode().equals("ValidationError")){

                            ToastUtils.showShort("密码为6-30位的数字、字母或下划线");
                        }else {

                            ToastUtils.showShort(bean.getMessage());
                        }
                    }

                    @Override
                    public void onCallError(Exception e) {

                        view.modifyPasswordFail(e);
                    }

                    @Override
                    public void onCallNext(CommonMessage response) {

                        view.modifyPasswordSuccess(response);
                    }
                });

        mCompositeSubscription.add(subscription);
    }
}
