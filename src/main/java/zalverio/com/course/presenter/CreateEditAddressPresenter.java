/*
 * Presenter for an address create or edit screen: it sends a UserAddressesRequestParam through
 * AddressApiApiWrapper either to create a user address or to update the one with a given id. Both
 * methods show the loading dialog and add the subscription to mCompositeSubscription. They hide
 * the dialog in onCallNext and onCallError before calling the matching success or fail view
 * method, and show HTTP errors as a toast of the server message.
 */
package zalverio.com.course.presenter;

import zalverio.com.api.data.param.address.UserAddressesRequestParam;
import zalverio.com.api.data.response.address.GetUserAddressesResponse;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AddressApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.course.contract.CreateEditAddressContract;
import zalverio.com.utilscollection.manager.ToastUtils;

public class CreateEditAddressPresenter extends BaseCommonPresenter<CreateEditAddressContract.View> implements CreateEditAddressContract.Presenter {

    public CreateEditAddressPresenter(CreateEditAddressContract.View presenter) {
        super(presenter);
    }

    @Override
    public void PostUserAddresses(UserAddressesRequestParam param) {
        view.showLoadingDialog();
        mCompositeSubscription.add(AddressApiApiWrapper.getInstance().PostUserAddresses(param)
                .subscribe(new SimpleCommonCallBack<GetUserAddressesResponse>(mCompositeSubscription) {


                    // Only shows a toast; the dialog and the fail callback are dealt with in
                    // onCallError. Prefixing "" turns a null message into the text "null" instead
                    // of throwing.
                    @Override
                    public void onCallHttpException(HttpExceptionBean exceptionBean) {
                        ToastUtils.showShort("" + exceptionBean.getMessage());
                    }

                    @Override
                    public void onCallError(Exception error) {
                        view.hideLoadingDialog();
                        view.PostUserAddresses_Fail();
                    }

                    @Override
                    public void onCallNext(GetUserAddressesResponse data) {
                        view.hideLoadingDialog();
                        view.PostUserAddresses_Success(data);
                    }
                }));
    }

    @Override
    public void PutUserAddressesId(String id, UserAddressesRequestParam param) {
        view.showLoadingDialog();
        mCompositeSubscription.add(AddressApiApiWrapper.getInstance().PutUserAddressesId(id, param)
                .subscribe(new SimpleCommonCallBack<GetUserAddressesResponse>(mCompositeSubscription) {

                    @Override
                    public void onCallHttpException(HttpExceptionBean exceptionBean) {
                        ToastUtils.showShort("" + exceptionBean.getMessage());
                    }

                    @Override
                    public void onCallError(Exception error) {
                        view.hideLoadingDialog();
                        view.PutUserAddressesId_Fail();
                    }

                    @Override
                    public void onCallNext(GetUserAddressesResponse data) {
                        view.hideLoadingDialog();
                        view.PutUserAddressesId_Success(data);
                    }
                }));
    }
}
