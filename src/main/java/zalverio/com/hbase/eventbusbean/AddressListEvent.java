/*
 * Has no constructor, so address_id starts null and isDelete false until they are assigned.
 */
package zalverio.com.hbase.eventbusbean;

public class AddressListEvent {//地址的列表用的eventbus

    public String address_id;
    public boolean isDelete;//是删除地址的操作，为true，设置默认地址的操作为false
}
