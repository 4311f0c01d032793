/*
 * Declares the presenter calls for loading one page of a collection's contents and for
 * batch-deleting collections. It also declares the view callbacks through which each call reports
 * success or failure back to the screen.
 */
package com.zalverio.mine.collection.contract;

import zalverio.com.api.data.param.collection.DeleteCollectionsBatchRequestParam;
import zalverio.com.api.data.response.collection.GetCollectionsContentsResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;

public interface CollectionContentContract {
    interface Presenter extends BasePresenter {
        void GetCollectionsContents(String id, Integer page, Integer pageSize);
        void DeleteCollectionsBatch(DeleteCollectionsBatchRequestParam param);
    }

    interface View extends BaseView {
        void GetCollectionsContents_Success(GetCollectionsContentsResponse response);

        void GetCollectionsContents_Fail();

        void DeleteCollectionsBatch_Success();

        void DeleteCollectionsBatch_Fail();
    }
}
