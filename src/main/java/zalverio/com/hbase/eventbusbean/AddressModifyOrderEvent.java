/*
 * Wraps one UserAddressesRequestParam in a public field; the no-arg constructor leaves that field
 * null.
 */
package zalverio.com.hbase.eventbusbean;

import zalverio.com.api.data.param.address.UserAddressesRequestParam;

/**
 * 修改地址传基本参数
 */
public class AddressModifyOrderEvent {


    public AddressModifyOrderEvent() {
    }


    public AddressModifyOrderEvent(UserAddressesRequestParam requestParam) {
        RequestParam = requestParam;
    }

    public UserAddressesRequestParam RequestParam;

}
