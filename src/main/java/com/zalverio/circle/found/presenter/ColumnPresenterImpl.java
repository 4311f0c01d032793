/*
 * Loads column articles for a subject id ten at a time, and separately loads the list of article
 * types, passing each result or failure to the view. Article pages are cached per user so
 * setCacheData can replay the last one; the type list is not cached. Only the article request
 * drives the loading dialog, which is shown before the call and hidden in both outcomes.
 */
package com.zalverio.circle.found.presenter;

import com.zalverio.circle.found.contract.ColumnContract;

import zalverio.com.api.data.response.article.ArticleTypes;
import zalverio.com.api.data.response.article.GetArticleResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.service.ArticleApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.io.CacheUtils;

import rx.Subscription;

public class ColumnPresenterImpl extends BaseCommonPresenter<ColumnContract.View> implements ColumnContract.Presenter {

    private CacheUtils mACache;
    private String key;

    public ColumnPresenterImpl(ColumnContract.View view) {
        super(view);
        // This prefix differs from ActivePresenterImpl's, so the two presenters do not overwrite
        // each other's entries in the shared cache store.
        key = "ColumnPresenterImpl" + BaseApplication.getUserId();
        mACache = CacheUtils.get(BaseApplication.getInstance(), "com.zalverio.zalverio");
    }

    @Override
    public void setCacheData() {
        GetArticleResponse response = (GetArticleResponse) mACache.getAsObject(key);
        // Same guard as the activities presenter: a null, empty or differently typed cached list
        // makes this call do nothing.
        if (response != null && response.items != null && !response.items.isEmpty() && response.items.get(0) != null && response.items.get(0) instanceof Content) {
            view.onGetArticleDataSuccess(response);
        }
    }

    /**
     * 获取专栏列表数据
     *
     * @param offset 页码
     */
    @Override
    public void getColumnArticleList(int offset, int subjectId) {
        // The dialog is shown before subscribing, and each callback hides it first, so it closes
        // whether the request fails or succeeds.
        view.showLoadingDialog();
        Subscription subscription = ArticleApiWrapper.getInstance().GetColumnArticle(offset, 10, subjectId).subscribe(new SimpleCommonCallBack<GetArticleResponse>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                view.hideLoadingDialog();
                view.onGetArticleDataFail();
            }

            @Override
            public void onCallNext(GetArticleResponse response) {
                view.hideLoadingDialog();
                view.onGetArticleDataSuccess(response);
                // Each received page replaces the cached one regardless of subjectId or offset.
                // setCacheData may therefore replay a page from a different subject than the one
                // now requested.
                mACache.put(key, response);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * 获取专栏分类
     */
    @Override
    public void GetColumnsTypes() {
        // This request shows no loading dialog and stores nothing, so only
        // onGetArticleTypesSuccess or onGetArticleTypesFail tells the view the outcome.
        Subscription articles = ArticleApiWrapper.getInstance().GetColumnsTypes().subscribe(new SimpleCommonCallBack<ArticleTypes>(mCompositeSubscription) {

            @Override
            public void onCallError(Exception e) {
                view.onGetArticleTypesFail();
            }

            @Override
            public void onCallNext(ArticleTypes itemBeans) {
                view.onGetArticleTypesSuccess(itemBeans);
            }
        });
        mCompositeSubscription.add(articles);
    }
}
