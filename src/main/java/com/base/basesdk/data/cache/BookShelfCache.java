/*
 * Narrows the generic cache to integer keys for book shelf data.
 */
package com.base.basesdk.data.cache;

public interface BookShelfCache extends Cache<Integer> {
}
