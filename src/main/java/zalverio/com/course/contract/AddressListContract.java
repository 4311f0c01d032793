/*
 * Pairs a view and presenter for the address list: the presenter loads, deletes and updates user
 * addresses, and the view gets one success or fail callback for each call.
 */
package zalverio.com.course.contract;

import zalverio.com.api.data.param.address.UserAddressesRequestParam;
import zalverio.com.api.data.response.address.GetUserAddressesResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface AddressListContract {

    interface View extends BaseView {
        void GetUserAddresses_Fail();

        void GetUserAddresses_Success(List<GetUserAddressesResponse> list);

        void DeleteUserAddressesId_Fail();

        /**
         * Gets only an id String, not the whole address bean as the update success does.
         */
        void DeleteUserAddressesId_Success(String id);

        void PutUserAddressesId_Fail();

        void PutUserAddressesId_Success(GetUserAddressesResponse bean);

    }

    interface Presenter extends BasePresenter {
        void GetUserAddresses();

        void DeleteUserAddressesId(String id);

        /**
         * Takes the address id apart from the body param; the update success hands back a full
         * GetUserAddressesResponse.
         */
        void PutUserAddressesId(String id, UserAddressesRequestParam param);

    }
}
