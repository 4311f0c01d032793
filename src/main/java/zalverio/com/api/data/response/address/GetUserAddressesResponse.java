/*
 * Serializable record of one address. The ids and is_default_address are boxed Integers, so a
 * value the data leaves out stays null rather than 0, and callers must check before unboxing.
 */
package zalverio.com.api.data.response.address;

import java.io.Serializable;

/**
 * One delivery address; province, city and district are region ids, the *_name fields their names.
 */
public class GetUserAddressesResponse implements Serializable {
    public Integer address_id;
    public String consignee;
    public String mobile;
    public String mobile_country_code;
    public Integer province;
    public String province_name;
    public Integer city;
    public String city_name;
    public Integer district;
    public String district_name;
    public String address_detail;
    public Integer is_default_address;
}
