/*
 * Groups constant defaults for bookshelf requests; the only one here is an absent domain.
 */
package com.base.basesdk.data.http.common;

public interface BookShelfUrl {

    /**
     * default params
     */
    interface DefaultParams {
        /**
         * No domain: the bookshelf and search requests leave the parameter out.
         */
        String DEFAULT_DOMAIN = null;
    }
}
