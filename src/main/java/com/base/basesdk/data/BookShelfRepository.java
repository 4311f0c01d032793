package com.base.basesdk.data;

import com.base.basesdk.data.param.bookshelf.DeleteShelfParam;
import com.base.basesdk.data.response.bookShelfResponse.BookShelfResponse;

import rx.Observable;

/**
 * 书架接口
 */
public interface BookShelfRepository {
    /**
     * 获取书架信息
     * @param page
     * @return
     */
    Observable<BookShelfResponse> getBookShelfData(int page);

    /**
     * 删除绘本信息
     * @param deleteShelfParam
     * @return
     */
    Observable<Void> delBooksFromBookRack(DeleteShelfParam deleteShelfParam);
}
