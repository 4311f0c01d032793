/*
 * Defines the calls a presenter accepts for one archive and the callbacks the view receives for
 * each. Every presenter method has a matching _Success and _Fail pair on the view.
 * ArchivesDetailPresenter reports each request's outcome through at most one of the two.
 */
package com.zalverio.shelf.contract;

import zalverio.com.api.data.param.bookshelf.DeleteArchivesArchiveIdGoodsBatchRequestParam;
import zalverio.com.api.data.param.bookshelf.DeleteGoodsBatchRequestParam;
import zalverio.com.api.data.param.bookshelf.PostArchivesArchiveIdGoodsRequestParam;
import zalverio.com.api.data.param.bookshelf.PutArchivesArchiveIdRequestParam;
import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.bookShelfResponse.PutArchivesArchiveIdResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

import java.util.List;

public interface ArchivesDetailContract {


    interface Presenter extends BasePresenter {

        /**
         * archive_id is passed as a String path value, and the success callback delivers the
         * archive's goods as a List of Book.
         */
        void GetArchivesArchiveIdGoods(String archive_id);

        void PutArchivesArchiveId(String archive_id, PutArchivesArchiveIdRequestParam putArchivesArchiveIdRequestParam);


        void DeleteArchivesArchiveId(String archive_id);


        void DeleteArchivesArchiveIdGoodsBatch(String archive_id, DeleteArchivesArchiveIdGoodsBatchRequestParam deleteArchivesArchiveIdGoodsBatchRequestParam);


        void PostArchivesArchiveIdGoods(String archive_id, PostArchivesArchiveIdGoodsRequestParam postArchivesArchiveIdGoodsRequestParam);


        /**
         * Takes no archive id, unlike the other goods calls in this contract.
         */
        void DeleteGoodsBatch(DeleteGoodsBatchRequestParam deleteGoodsBatchRequestParam);


    }

    interface View extends BaseView {


        void GetArchivesArchiveIdGoods_Success(List<Book> goodsList);

        void GetArchivesArchiveIdGoods_Fail();


        /**
         * Unlike the delete and post callbacks, this success carries the server's response object.
         */
        void PutArchivesArchiveId_Success(PutArchivesArchiveIdResponse putArchivesArchiveIdResponse);

        void PutArchivesArchiveId_Fail();


        void DeleteArchivesArchiveId_Success();

        void DeleteArchivesArchiveId_Fail();


        void DeleteArchivesArchiveIdGoodsBatch_Success();

        void DeleteArchivesArchiveIdGoodsBatch_Fail();


        /**
         * The post and delete successes carry no data, so the view learns only that the request
         * succeeded.
         */
        void PostArchivesArchiveIdGoods_Success();

        void PostArchivesArchiveIdGoods_Fail();


        void DeleteGoodsBatch_Success();

        void DeleteGoodsBatch_Fail();

    }
}
