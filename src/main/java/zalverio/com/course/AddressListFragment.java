/*
 * Shows the user's shipping addresses in a pull-to-refresh list and handles setting a default,
 * editing, deleting and picking an address. Loads go through the presenter from userRefresh and
 * come back in GetUserAddresses_Success, which refills the list the adapter shares. Each
 * successful delete or default change posts an AddressListEvent, which this fragment also
 * subscribes to, so it reloads itself afterwards; the subscription lasts from initView until
 * onDestroy. Tapping a row posts a selection event, whose type depends on selectedMode, and closes
 * the host activity.
 */
package zalverio.com.course;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import zalverio.com.api.data.param.address.UserAddressesRequestParam;
import zalverio.com.api.data.response.address.GetUserAddressesResponse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.course.adapter.AddressListAdapter;
import zalverio.com.course.contract.AddressListContract;
import zalverio.com.course.presenter.AddressListPresenterImpl;
import zalverio.com.hbase.BasePtrStyleFragmentWithOutPage;
import zalverio.com.hbase.eventbusbean.AddressListEvent;
import zalverio.com.hbase.eventbusbean.AddressModifyOrderEvent;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressListFragment extends BasePtrStyleFragmentWithOutPage<AddressListContract.Presenter> implements AddressListContract.View {

    private RelativeLayout createAddress;
    /**
     * Backing list handed to the adapter; it is refilled in place rather than replaced, so the
     * adapter keeps seeing the same instance.
     */
    private List<GetUserAddressesResponse> mAddressList = new ArrayList<>();
    private AddressListAdapter orderCategoryAdapter;

    /**
     * Stores the selection flag under it_select_mode, which initMoreData reads back; true makes a
     * row tap return only the address id, false returns a copy of the address fields.
     */
    public static AddressListFragment newInstance(boolean selectedMode) {
        Bundle args = new Bundle();
        args.putBoolean("it_select_mode", selectedMode);
        AddressListFragment fragment = new AddressListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onSetLayoutId() {

        return R.layout.frag_address_list;

    }

    @Override
    public AddressListContract.Presenter onSetPresent() {
        return new AddressListPresenterImpl(this);
    }

    @Override
    public CommonAdapter<GetUserAddressesResponse> setUpDataAdapter() {
        orderCategoryAdapter = new AddressListAdapter(mContext, mAddressList);
        orderCategoryAdapter.setListener(new AddressListAdapter.OrderAdapterListener() {
            @Override
            public void onBtnClickSetDefaultListener(GetUserAddressesResponse addresse) {
                // Copies the tapped address into a request with is_default_address set to "1" and
                // sends it as an update to that address id; success posts an AddressListEvent that
                // reloads the list.
                UserAddressesRequestParam addressesRequestParam = new UserAddressesRequestParam();
                addressesRequestParam.consignee = addresse.consignee;
                addressesRequestParam.province = addresse.province;
                addressesRequestParam.city = addresse.city;
                addressesRequestParam.district = addresse.district;
                addressesRequestParam.address_detail = addresse.address_detail;
                addressesRequestParam.mobile = addresse.mobile;
                addressesRequestParam.mobile_country_code = addresse.mobile_country_code;
                addressesRequestParam.is_default_address = "1";

                presenter.PutUserAddressesId(addresse.address_id + "", addressesRequestParam);
            }

            @Override
            public void onBtnClickModifyListener(GetUserAddressesResponse addresse) {
                Bundle bundle = new Bundle();
                // The modify type plus these keys carry the selected address into
                // CreateEditAddressActivity. The create button passes an empty bundle instead.
                bundle.putInt("it_edit_type", CreateEditAddressActivity.TYEP_MODIGY);
                bundle.putString("address_id", addresse.address_id + "");
                bundle.putString("it_edit_consignee_name", addresse.consignee + "");
                bundle.putString("it_edit_consignee_mobile", addresse.mobile + "");
                bundle.putString("it_edit_country_code", addresse.mobile_country_code + "");
                bundle.putString("it_edit_user_address", addresse.address_detail + "");
                bundle.putString("it_edit_province", addresse.province + "");
                bundle.putString("it_edit_city", addresse.city + "");
                bundle.putString("it_edit_district", addresse.district + "");
                mContext.turnToAct(CreateEditAddressActivity.class, bundle);
            }

            @Override
            public void onBtnClickDeleteListener(final GetUserAddressesResponse address) {
                // The delete request is only sent after the user confirms in the alert dialog; the
                // cancel button sends nothing.
                DialogManager.getInstance().createAlertDialog(mContext, "确定删除当前收货地址吗？", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.DeleteUserAddressesId(address.address_id + "");

                    }
                });
            }
        });
        return orderCategoryAdapter;
    }

    @Override
    public void initView() {
        super.initView();
        // Paired with the unregister in onDestroy; without it the fragment would keep receiving
        // events after it is destroyed.
        EventBus.getDefault().register(this);
        createAddress = (RelativeLayout) mContentView.findViewById(R.id.create_address);
    }

    @Override
    public void initMoreData() {
        isCache = true;
        // Assumes arguments exist, as newInstance provides them; a bundle without the key falls
        // back to false.
        selectedMode = getArguments().getBoolean("it_select_mode", false);
    }

    @Override
    public void bindMoreEvent() {
        createAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                mContext.turnToAct(CreateEditAddressActivity.class, bundle);
            }
        });
    }

    @Override
    public void userRefresh() {
        presenter.GetUserAddresses();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(View view, int postion) {
        // In selection mode only the id is sent back; otherwise the address fields are copied,
        // without the default flag, into an AddressModifyOrderEvent. Both branches close the host
        // activity.
        if (selectedMode) {
            AddressListEvent addressListEvent = new AddressListEvent();
            addressListEvent.address_id = mAddressList.get(postion).address_id.toString();
            EventBus.getDefault().post(addressListEvent);
            mContext.finish();
        } else {
            UserAddressesRequestParam addressesRequestParam = new UserAddressesRequestParam();
            addressesRequestParam.consignee = mAddressList.get(postion).consignee;
            addressesRequestParam.province = mAddressList.get(postion).province;
            addressesRequestParam.city = mAddressList.get(postion).city;
            addressesRequestParam.district = mAddressList.get(postion).district;
            addressesRequestParam.address_detail = mAddressList.get(postion).address_detail;
            addressesRequestParam.mobile = mAddressList.get(postion).mobile;
            addressesRequestParam.mobile_country_code = mAddressList.get(postion).mobile_country_code;

            EventBus.getDefault().post(new AddressModifyOrderEvent(addressesRequestParam));
            mContext.finish();
        }
    }

    @Override
    public void GetUserAddresses_Success(List<GetUserAddressesResponse> addressList) {
        // Shows content and ends the refresh first, then switches to the empty overlay below if no
        // addresses came back.
        showOverLay("content");
        completeLoad(true);
        //清除列表
        mAddressList.clear();
        //绑定新
        mAddressList.addAll(addressList);

        mAdapter.notifyDataSetChanged();

        if (mAddressList.isEmpty()) {
            showOverLay("empty");
        } else if (mAddressList.size() == 1 && mAddressList.get(0).is_default_address != 1) {
            UserAddressesRequestParam addressesRequestParam = new UserAddressesRequestParam();
            GetUserAddressesResponse addresse = mAddressList.get(0);
            addressesRequestParam.consignee = addresse.consignee;
            addressesRequestParam.province = addresse.province;
            addressesRequestParam.city = addresse.city;
            addressesRequestParam.district = addresse.district;
            addressesRequestParam.address_detail = addresse.address_detail;
            addressesRequestParam.mobile = addresse.mobile;
            addressesRequestParam.mobile_country_code = addresse.mobile_country_code;
            addressesRequestParam.is_default_address = "1";

            presenter.PutUserAddressesId(addresse.address_id + "", addressesRequestParam);
        }

    }

    @Override
    public void GetUserAddresses_Fail() {
        super.onGetDataError();
    }

    //删除地址成功
    @Override
    public void DeleteUserAddressesId_Success(String address_id) {
        // isDelete marks this event as a removal; this fragment's own subscriber refreshes on any
        // AddressListEvent regardless of the flag.
        AddressListEvent addressListEvent = new AddressListEvent();
        addressListEvent.address_id = address_id;
        addressListEvent.isDelete = true;
        EventBus.getDefault().post(addressListEvent);
        ToastUtils.showShort("删除成功");
    }

    @Override
    public void DeleteUserAddressesId_Fail() {

    }

    @Override
    public void PutUserAddressesId_Success(GetUserAddressesResponse getUserAddressesResponses) {
        AddressListEvent addressListEvent = new AddressListEvent();
        // address_id is an object here, turned into a string with toString.
        addressListEvent.address_id = getUserAddressesResponses.address_id.toString();
        EventBus.getDefault().post(addressListEvent);
    }

    @Override
    public void PutUserAddressesId_Fail() {

    }

    /**
     * Runs on the main thread for every AddressListEvent, whether posted by this fragment or
     * elsewhere, and reloads the list through onRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddressListEvent addressListEvent) {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected String setMobClickPagerName() {
        return null;
    }

    @Override
    protected View setRecycleEmptyView() {
        return null;
    }

    private boolean selectedMode;
}
