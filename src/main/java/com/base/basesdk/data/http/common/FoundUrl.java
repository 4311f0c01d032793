/*
 * Gathers paths for content, goods, collections, bookshelf, circle, column, following and message
 * endpoints, plus default paging values. Most paths are prefixed with AYB_BASE from the imported
 * CommonUrl. The single-type import takes precedence over the same-package CommonUrl, so these
 * prefixes follow the imported interface's values.
 */
package com.base.basesdk.data.http.common;

import zalverio.com.api.common.CommonUrl;

public interface FoundUrl {



    /**
     * ayb
     */
    String AYB_CONTENTS = CommonUrl.AYB_BASE + "contents";

    String P_CONTENTS = "contents";
    String P_CONTENTS_RECOMMENDED = "contents/recommended";
    String P_PRAISES = "praises";
    String P_COMMENTS = "comments";
    String AYB_GOODS = CommonUrl.AYB_BASE + "goods";
    String AYB_USER_COLLECTIONS = CommonUrl.AYB_BASE + "user/collections";
    String AYB_USER_COLLECTIONS_BATCH = CommonUrl.AYB_BASE + "user/collections/batch";
    String AYB_BOOKSHELF_BOOKS = CommonUrl.AYB_BASE + "bookshelf/books";
    String AYB_CIRCLE_CONTENTS = CommonUrl.AYB_BASE + "circle/contents";
    String AYB_COLUMN_CONTENTS = CommonUrl.AYB_BASE + "column/contents";
    String AYB_CIRCLE_CONTENTS_UNREAD_NUMBER = CommonUrl.AYB_BASE + "circle/contents/unread/number";
    String AYB_COLUMN_CONTENTS_UNREAD_NUMBER = CommonUrl.AYB_BASE + "column/contents/unread/number";

    String AYB_USERS_COLUMNISTS = CommonUrl.AYB_BASE + "users/columnists";
    String AYB_USER_FOLLOWING = CommonUrl.AYB_BASE + "user/following";

    String AYB_USER_MESSAGES = CommonUrl.AYB_BASE + "user/messages";
    String AYB_USER_MESSAGES_UNREAD_NUMBER = CommonUrl.AYB_BASE + "user/messages/unread/number";

    /**
     * Takes only the version from the imported interface and writes the account prefix inline.
     */
    String ACT_QCAPI_WRAPPER_VOD_DESCRIBEVODPLAYURLS = "account/" + CommonUrl.ACT_VERSION + "/qcapi/wrapper/vod/DescribeVodPlayUrls";

    /**
     * default params
     */
    interface DefaultParams {
        /**
         * Equal to the page size 15 passed as a literal in BookShelfDataRepository; changing one
         * does not change the other.
         */
        int DEFAULT_LIMIT = 15;
        int RELATED_ARTICLES_DEFAULT_LIMIT = 5;
        int DEFAULT_OFFSET = 0;
        /**
         * Kept as the text "true", like the "false" strings the book shelf request sends.
         */
        String DEFAULT_FOLLOWING = "true";
    }
}
