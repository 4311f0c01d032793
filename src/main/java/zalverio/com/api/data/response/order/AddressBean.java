/*
 * Serializable holder for a delivery address in plain public string fields. Province, city and
 * district each appear twice: once bare and once with a _name suffix.
 */
package zalverio.com.api.data.response.order;

import java.io.Serializable;

public class AddressBean implements Serializable {
	public String mobile_country_code;
	public String address_detail;
	public String city;
	public String city_name;
	public String consignee;
	public String district_name;
	public String mobile;
	public String province_name;
	public String province;
	public String district;
}
