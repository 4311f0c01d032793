/*
 * Wraps the address endpoints of a shared API wrapper for a view that lists, deletes and edits
 * user addresses. Each method starts one RxJava request, maps its outcome onto a matching view
 * callback, and adds the resulting Subscription to the inherited mCompositeSubscription, which the
 * callback object also receives. No state is kept between calls, and the view learns results only
 * through its _Success and _Fail methods.
 */
package zalverio.com.course.presenter;

import zalverio.com.api.data.param.address.UserAddressesRequestParam;
import zalverio.com.api.data.response.address.GetUserAddressesResponse;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AddressApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.course.contract.AddressListContract;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.List;

import rx.Subscription;

public class AddressListPresenterImpl extends BaseCommonPresenter<AddressListContract.View>
    implements AddressListContract.Presenter {

  public AddressListPresenterImpl(AddressListContract.View view) {
    super(view);
  }

  /**
   * Fetches the whole address list with no paging; the list goes to the view unchanged, and any
   * error only triggers GetUserAddresses_Fail with no detail attached.
   */
  @Override public void GetUserAddresses() {
    Subscription subscribe = AddressApiApiWrapper.getInstance()
        .GetUserAddresses()
        .subscribe(new SimpleCommonCallBack<List<GetUserAddressesResponse>>(
            mCompositeSubscription) {

          @Override public void onCallError(Exception e) {
            view.GetUserAddresses_Fail();
          }

          @Override public void onCallNext(List<GetUserAddressesResponse> response) {
            view.GetUserAddresses_Success(response);
          }
        });
    mCompositeSubscription.add(subscribe);
  }

  /**
   * The delete call yields Void, so on success the view gets back the same id it passed in rather
   * than anything from the server.
   */
  @Override public void DeleteUserAddressesId(String id) {
    Subscription subscribe = AddressApiApiWrapper.getInstance()
        .DeleteUserAddressesId(id)
        .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

          // HTTP errors show their message as a short toast; the +"" makes the argument a String
          // even when getMessage() returns null.
          @Override public void onCallHttpException(HttpExceptionBean e) {
            ToastUtils.showShort(e.getMessage()+"");
          }

          @Override public void onCallError(Exception e) {
            view.DeleteUserAddressesId_Fail();
          }

          @Override public void onCallNext(Void aVoid) {
            view.DeleteUserAddressesId_Success(id);
          }
        });
    mCompositeSubscription.add(subscribe);
  }

  /**
   * Shows a loading dialog before the request; onCallError and onCallNext both hide it before
   * reporting, and success passes the updated address the server returns.
   */
  @Override public void PutUserAddressesId(String id, UserAddressesRequestParam param) {
    view.showLoadingDialog();
    mCompositeSubscription.add(AddressApiApiWrapper.getInstance()
        .PutUserAddressesId(id, param)
        .subscribe(new SimpleCommonCallBack<GetUserAddressesResponse>(mCompositeSubscription) {

          // Same toast handling as in DeleteUserAddressesId; this override only shows the message.
          @Override public void onCallHttpException(HttpExceptionBean e) {
            ToastUtils.showShort(e.getMessage()+"");
          }

          @Override public void onCallError(Exception e) {
            view.hideLoadingDialog();
            view.PutUserAddressesId_Fail();
          }

          @Override public void onCallNext(GetUserAddressesResponse getUserAddressesResponse) {
            view.hideLoadingDialog();
            view.PutUserAddressesId_Success(getUserAddressesResponse);
          }
        }));
  }
}
