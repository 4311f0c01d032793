/*
 * Binds rows for an address list, marking the default address and routing set-default, modify and
 * delete taps to an OrderAdapterListener. The default row has its checkbox selected and its delete
 * button hidden; every other row shows delete. Every click handler calls the listener directly, so
 * setListener must be called before any row is tapped.
 */
package zalverio.com.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import zalverio.com.api.data.response.address.GetUserAddressesResponse;
import zalverio.com.baseui.adapter.recyclerview.CommonAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.course.R;

import java.util.List;

/**
 * des:地址列表适配器
 */

public class AddressListAdapter extends CommonAdapter<GetUserAddressesResponse> {

    /**
     * Receives all three button callbacks. It is null until setListener is called.
     */
    private OrderAdapterListener listener;

    public AddressListAdapter(Context context, List<GetUserAddressesResponse> datas) {
        super(context, R.layout.item_frag_address_list, datas);
    }


    @Override
    public void convert(ViewHolder holder, final GetUserAddressesResponse item, int position) {
        // With an empty or null country code, only the number is shown. Otherwise a plus sign is
        // prefixed, so code 44 and number 123 give "+44 123".
        String mobile = TextUtils.isEmpty(item.mobile_country_code) ? "" + item.mobile : "+" + item.mobile_country_code + " " + item.mobile;
        String address = item.province_name + item.city_name + item.district_name + item.address_detail;
        holder.setText(R.id.tv_name, item.consignee)
                .setText(R.id.tv_phone, mobile).setText(R.id.tv_address, address);

        //地址是否默认地址
        if (item.is_default_address.intValue() > 0) {
            holder.setSelected(R.id.checkbox, true);
            holder.getView(R.id.tv_delete_address).setVisibility(View.GONE);
        } else {
            holder.setSelected(R.id.checkbox, false);
            holder.getView(R.id.tv_delete_address).setVisibility(View.VISIBLE);
        }

        /** 默认地址点击事件 */
        holder.getView(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set-default request is sent only when the value is exactly 0, so tapping an
                // address that is already default does nothing.
                if (item.is_default_address.intValue() == 0) {
                    listener.onBtnClickSetDefaultListener(item);
                }
            }
        });
        // The label beside the checkbox applies the same rule, so tapping it behaves like tapping
        // the checkbox.
        holder.getView(R.id.tv_checkbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.is_default_address.intValue() == 0) {
                    listener.onBtnClickSetDefaultListener(item);
                }
            }
        });

        holder.getView(R.id.tv_modify_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBtnClickModifyListener(item);
            }
        });
        holder.getView(R.id.tv_delete_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is reachable only for non-default rows, because the delete button is hidden
                // on the default one.
                listener.onBtnClickDeleteListener(item);
            }
        });

    }

    public void setListener(OrderAdapterListener listener) {
        this.listener = listener;
    }

    /** 地址按钮监听接口 */
    public interface OrderAdapterListener {

        /** 设为默认按钮点击事件 */
        void onBtnClickSetDefaultListener(GetUserAddressesResponse response);

        /** 修改按钮点击事件 */
        void onBtnClickModifyListener(GetUserAddressesResponse response);

        /** 删除按钮点击事件 */
        void onBtnClickDeleteListener(GetUserAddressesResponse response);
    }
}
