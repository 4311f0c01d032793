/*
 * Integer flag values for bookshelf state; several distinct meanings share the value 1.
 */
package com.zalverio.common.constants;

public interface BookShelfConstants {
    /**已经添加成功*/
    int ADDED_ALREADY = 1;
    /**书籍已收藏*/
    int BOOK_IS_COLLECTION = 1;

    /**书籍已读*/
    int BOOK_IS_READ=1;

    /**书架ISBN占位值*/
    int ISBN_BOOKSHELF_PLACEHOLDER = -0x100;

    /**存在资源*/
    int EXIST_RESOURCE = 1;

    /**存在书籍*/
    int EXIST_BOOK = 1;
}
