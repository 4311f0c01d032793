/*
 * Wraps a list of Section items, returned by reference from getItems.
 */
package zalverio.com.api.data.response.school;

import java.io.Serializable;
import java.util.List;

public class SECTIONS implements Serializable {
    public List<Section> items;

    public List<Section> getItems() {
        return items;
    }
}
