/*
 * Wraps a list of Resource items, held in a public field and returned as is by getItems.
 */
package zalverio.com.api.data.response.school;

import zalverio.com.api.data.response.global.Resource;

import java.io.Serializable;
import java.util.List;

public class RESOURCES implements Serializable {
    public List<Resource> items;

    public List<Resource> getItems() {
        return items;
    }
}
