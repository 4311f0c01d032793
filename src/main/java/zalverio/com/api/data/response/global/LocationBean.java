/*
 * Serializable location holder that keeps its coordinates as Strings, along with a two-part
 * address and province, city and district names.
 */
package zalverio.com.api.data.response.global;

import java.io.Serializable;

public class LocationBean implements Serializable {
  public String latitude;
  public String longitude;

  public String address;
  public String address_detail;

  public String province;
  public String city;
  public String district;

  /**
   * Prints the fields alphabetically, not in declaration order; a null field prints as the text
   * null inside the quotes, for example city='null'.
   */
  @Override public String toString() {
    return "LocationBean{" +
        "address='" + address + '\'' +
        ", address_detail='" + address_detail + '\'' +
        ", city='" + city + '\'' +
        ", district='" + district + '\'' +
        ", latitude='" + latitude + '\'' +
        ", longitude='" + longitude + '\'' +
        ", province='" + province + '\'' +
        '}';
  }
}
