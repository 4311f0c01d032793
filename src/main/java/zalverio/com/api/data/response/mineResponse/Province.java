/*
 * Holds a province's id and name in private fields with getters only; no method here ever writes
 * them.
 */
package zalverio.com.api.data.response.mineResponse;

import java.io.Serializable;

public class Province implements Serializable {

    // read by the older screens (com.zalverio.ui)
    private int province_id;
    private String province_name;

    public int getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }
}
