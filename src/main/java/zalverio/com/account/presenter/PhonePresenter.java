/*
 * Checks a phone number and an SNS username against the account API and turns each outcome into a
 * call on the phone screen's view or a short toast. Each method starts one AccountApiWrapper
 * request, subscribes a SimpleCommonCallBack built on the shared mCompositeSubscription, and adds
 * the returned Subscription to that composite. checkMobile sends two server error codes to their
 * own view calls. checkSnsUsername picks activation, an SMS request or a toast from the response,
 * the from_where argument and the isAutoCheck field.
 */
package zalverio.com.account.presenter;

import zalverio.com.account.contract.PhoneContract;
import zalverio.com.api.data.response.account.CheckMobile;
import zalverio.com.api.data.response.account.CheckSnsUsername;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.cons.Common;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;

public class PhonePresenter extends BaseCommonPresenter<PhoneContract.View> implements PhoneContract.Presenter {

    /**
     * Set by every checkSnsUsername call and cleared by the first non-SNS result that finds it
     * true. Because it is a field, a callback reads the value left by the latest call, not the one
     * its own call set.
     */
    private boolean isAutoCheck = false;

    public PhonePresenter(PhoneContract.View mview) {
        super(mview);
    }

    @Override
    public void checkMobile(String mobile, int area_code) {
        Subscription subscription = AccountApiWrapper.getInstance().checkMobile(mobile, area_code)
                .subscribe(new SimpleCommonCallBack<CheckMobile>(mCompositeSubscription) {

                    @Override
                    public void onCallHttpException(HttpExceptionBean exceptionBean) {
                        // EmptyPassword sends the user to activation and AccountNotExist to the
                        // account view; any other code only shows the server's message.
                        if (exceptionBean.getCode().equals("EmptyPassword")) {
                            view.loginFailToActive();
                        } else if (exceptionBean.getCode().equals("AccountNotExist")) {
                            view.showAccount();
                        } else {
                            ToastUtils.showShort(exceptionBean.getMessage());
                        }

                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.checkMobileFail(e);
                    }

                    @Override
                    public void onCallNext(CheckMobile checkMobile) {
                        view.checkMobileSuccess(checkMobile);
                    }

                });


        mCompositeSubscription.add(subscription);
    }

    @Override
    public void checkSnsUsername(String sns_username, boolean is_auto, int from_where) {
        // The flag is stored on the presenter, but from_where is captured per call by the callback
        // below.
        isAutoCheck = is_auto;
        Subscription subscription = AccountApiWrapper.getInstance().checkSnsUsername(sns_username)
                .subscribe(new SimpleCommonCallBack<CheckSnsUsername>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(CheckSnsUsername checkSnsUsername) {
                        // The view gets every result, null included, before the branch below picks
                        // a follow-up step.
                        view.checkSnsUsernameSuccess(checkSnsUsername);
                        // An is_sns of 1 means activation; a null response or any other value
                        // falls through to the auto-check and from_where branches.
                        if (checkSnsUsername != null && checkSnsUsername.getIs_sns() == 1) {
                            view.toAcitvieAccount();
                        } else {
                            // On an automatic check nothing more happens, and the flag is reset so
                            // the next non-SNS result acts on from_where. A from_where that
                            // matches none of the three constants does nothing.
                            if (isAutoCheck) {
                                isAutoCheck = false;

                            } else {

                                //获取验证码
                                if (from_where == Common.FROM_MOBILE_LOGIN) {
                                    view.sendVerifySMS();
                                } else if (from_where == Common.FROM_PERFECT_USER_INFO) {//该手机号已绑定其他帐号，请直接登录
                                    ToastUtils.showShort("该手机号已绑定其他帐号，请直接登录");
                                } else if (from_where == Common.FROM_BIND_PHONE_NUMBER) {//该手机已绑定其他帐号
                                    ToastUtils.showShort("该手机号已绑定其他帐号");
                                }
                            }
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

}
