/*
 * Defines the bookshelf screen's presenter calls: paged shelf loading, creating archives, moving
 * goods into an archive, deleting goods, a combined load of all shelf data, and setDBdata. It also
 * declares the view's success and failure callbacks for the network calls.
 */
package com.zalverio.shelf.contract;

import zalverio.com.api.data.param.bookshelf.DeleteGoodsBatchRequestParam;
import zalverio.com.api.data.param.bookshelf.PostArchivesArchiveIdGoodsRequestParam;
import zalverio.com.api.data.param.bookshelf.PostArchivesRequestParam;
import zalverio.com.api.data.response.bookShelfResponse.GetArchivesResponse;
import zalverio.com.api.data.response.bookShelfResponse.GetBookshelfResponse;
import zalverio.com.api.data.response.bookShelfResponse.PostArchivesResponse;
import zalverio.com.api.data.response.bookShelfResponse.RecommendedBook;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.ArrayList;
import java.util.List;

public interface BookShelfContract {



    interface Presenter extends BasePresenter {
        /**
         * page and page_size are boxed Integer, so null is a legal argument at this level.
         */
        void GetBookshelf(Integer page, Integer page_size);

        void PostArchives(PostArchivesRequestParam postArchivesRequestParam);

        void DeleteGoodsBatch(DeleteGoodsBatchRequestParam deleteGoodsBatchRequestParam);

        /**
         * archive_id is a String here, matching ArchivesDetailContract's version of the same call.
         */
        void PostArchivesArchiveIdGoods(String archive_id, PostArchivesArchiveIdGoodsRequestParam postArchivesArchiveIdGoodsRequestParam);

        /**
         * 获取所有书架上数据
         */
        void getBookshelfAllData();

        /**
         * Takes no arguments and has no matching view callback.
         */
        void setDBdata();

    }

    interface View extends BaseView {

        /**
         * The success for GetBookshelf is GetBabyBookshelfSuccess, which carries the
         * GetBookshelfResponse.
         */
        void GetBabyBookshelfSuccess(GetBookshelfResponse getBookshelfResponse);

        void GetBabyBookshelfFail();

        void PostArchives_Success(PostArchivesResponse postArchivesResponse);

        void PostArchives_Fail();


        void PostArchivesArchiveIdGoods_Success();

        void PostArchivesArchiveIdGoods_Fail();


        void DeleteGoodsBatch_Success();

        void DeleteGoodsBatch_Fail();

        /**
         * The isCache flag arrives alongside the three data sets in one call.
         */
        void getBookshelfAllDataSuccess(boolean isCache, List<GetArchivesResponse> list_archives, GetBookshelfResponse getBookshelfResponse, ArrayList<RecommendedBook> books);

        /**
         * A single parameterless failure callback covers the combined load, so the view cannot
         * tell which of the data sets failed.
         */
        void getBookshelfAllDataFail();
    }
}
