/*
 * notEmpty is true only for a non-null list with at least one element.
 */
package com.zalverio.widget.selectaddress;

import java.util.List;

/**
 * List checks for the address selector.
 */
class Lists {

    static boolean notEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
