/*
 * Checks the natural order of CourseAware under Collections.sort. An item with no fields set stays
 * first, the item with type -1 stays last, and type 1 items in between are ordered by ascending
 * order_num, whatever order they come in. courseware builds a type 1 item with a given order_num.
 */
package zalverio.com.api.data.response.course;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class CourseAwareTest {

    private static CourseAware courseware(int orderNum) {
        CourseAware aware = new CourseAware();
        aware.type = 1;
        aware.order_num = orderNum;
        return aware;
    }

    @Test
    public void sortKeepsHeadFirstAddTileLastAndOrdersByOrderNum() {
        // The head item has no field set at all.
        CourseAware head = new CourseAware();
        CourseAware add = new CourseAware();
        add.type = -1;
        CourseAware first = courseware(10);
        CourseAware second = courseware(20);
        CourseAware third = courseware(30);

        // The list as CourseSelectActivity holds it after a drag: head, dragged items, add tile.
        List<CourseAware> list = new ArrayList<>();
        list.add(head);
        list.add(third);
        list.add(first);
        list.add(second);
        list.add(add);
        // The middle items go in as 30, 10, 20 and must come out as 10, 20, 30.
        Collections.sort(list);

        assertSame(head, list.get(0));
        assertSame(first, list.get(1));
        assertSame(second, list.get(2));
        assertSame(third, list.get(3));
        assertSame(add, list.get(4));
        // The add tile keeps the "no position" order_num that the presenter leaves unsent.
        assertEquals(-1, list.get(4).order_num);
    }
}
