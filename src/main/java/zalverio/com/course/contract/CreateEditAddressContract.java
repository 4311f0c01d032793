/*
 * Pairs view and presenter for creating or editing an address: posting sends a new param, putting
 * sends an id with the param, and both successes return a GetUserAddressesResponse bean.
 */
package zalverio.com.course.contract;

import zalverio.com.api.data.param.address.UserAddressesRequestParam;
import zalverio.com.api.data.response.address.GetUserAddressesResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface CreateEditAddressContract {

    interface View extends BaseView {

        void PostUserAddresses_Fail();

        void PostUserAddresses_Success(GetUserAddressesResponse bean);

        void PutUserAddressesId_Fail();

        void PutUserAddressesId_Success(GetUserAddressesResponse bean);


    }

    interface Presenter extends BasePresenter {

        void PostUserAddresses(UserAddressesRequestParam param);

        /**
         * Same signature as PutUserAddressesId in AddressListContract.
         */
        void PutUserAddressesId(String id, UserAddressesRequestParam param);

    }
}
