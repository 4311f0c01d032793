/*
 * Generic base for page-numbered lists, where subclasses fix T, for example to LiveCourse or
 * LastComment. The ints stay 0 when missing and items stays null, so callers should check items
 * before looping over it.
 */
package zalverio.com.api.data.response.global;

import java.io.Serializable;
import java.util.List;

/**
 * Page-numbered list: items of this page, the next page number, the page count and the item count.
 */
public class BasePageResponse<T> implements Serializable {
    public int next_page;
    public int total_pages;
    public int total_count;
    public List<T> items;

    public int getNext_page() {
        return next_page;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public int getTotal_count() {
        return total_count;
    }

    public List<T> getItems() {
        return items;
    }
}
