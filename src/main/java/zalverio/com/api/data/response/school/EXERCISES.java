/*
 * Wraps a list of Exercise items, returned by reference from getItems.
 */
package zalverio.com.api.data.response.school;

import java.io.Serializable;
import java.util.List;

public class EXERCISES implements Serializable {
    public List<Exercise> items;

    public List<Exercise> getItems() {
        return items;
    }
}
