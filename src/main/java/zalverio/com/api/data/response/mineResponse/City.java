/*
 * Holds a city's id and name in private fields, readable only through getters; no setter or
 * constructor here writes them.
 */
package zalverio.com.api.data.response.mineResponse;

import java.io.Serializable;

public class City implements Serializable {

    // read by the older screens (com.zalverio.ui)
    private int city_id;
    private String city_name;

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }
}
