/*
 * Sends the entered phone string to the server username check for the forgot-password screen and
 * passes the outcome to the view.
 */
package zalverio.com.account.presenter;

import zalverio.com.account.contract.ForgetPwdContract;
import zalverio.com.api.data.response.account.CheckSnsUsername;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class ForgetPwdPresenter extends BaseCommonPresenter<ForgetPwdContract.View> implements ForgetPwdContract.Presenter {
    private boolean isAutoCheck = false;

    public ForgetPwdPresenter(ForgetPwdContract.View view) {

        super(view);
    }

    @Override
    public void checkSnsUsername(String inputPhone, boolean isAutoCheck) {
        this.isAutoCheck = isAutoCheck;
        Subscription subscription = AccountApiWrapper.getInstance()

                .checkSnsUsername(inputPhone)

                .subscribe(new SimpleCommonCallBack<CheckSnsUsername>(mCompositeSubscription) {

                    // Failures go to checkSnsUsernameFail; unlike the login and bind presenters'
                    // username checks, errors here are not dropped.
                    @Override
                    public void onCallError(Exception e) {

                        view.checkSnsUsernameFail(e);
                    }

                    @Override
                    public void onCallNext(CheckSnsUsername checkResult) {

                        // is_sns == 1 goes to activation. Any other result, null included, goes to
                        // checkSnsUsernameSuccess, so the view must accept a null response.
                        if (checkResult != null && checkResult.getIs_sns() == 1) {

                            view.toAcitvieAccount();
                        } else {

                            view.checkSnsUsernameSuccess(checkResult);
                        }
                    }
                });

        mCompositeSubscription.add(subscription);
    }
}
