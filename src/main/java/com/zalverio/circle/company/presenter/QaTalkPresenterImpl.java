/*
 * Loads the list and the header of a curated screen. getQaTalkArticles pages articles by category
 * code with page size 10, like ArticlesPresenterImpl, and forwards the result or a failure to the
 * view. getHeaderInfo picks the header endpoint by category code: the question-and-answer code
 * calls GetQaTalk and the book code calls GetBookStory. Both deliver a GetQaTalkResponse to the
 * same onGetQaTalkNext and onGetQaTalkError callbacks. Each subscription is registered in
 * mCompositeSubscription, and no checkHttp guard runs before any request here.
 */
package com.zalverio.circle.company.presenter;

import com.zalverio.circle.company.com.Common;
import com.zalverio.circle.company.contract.QaTalkContract;

import zalverio.com.api.data.response.article.GetArticleResponse;
import zalverio.com.api.data.response.company.GetQaTalkResponse;
import zalverio.com.api.service.ArticleApiWrapper;
import zalverio.com.api.service.CompanyApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class QaTalkPresenterImpl extends BaseCommonPresenter<QaTalkContract.View> implements QaTalkContract.Presenter {

    public QaTalkPresenterImpl(QaTalkContract.View view) {
        super(view);
    }

    @Override
    public void getQaTalkArticles(int type, int page) {
        // The page size is fixed at 10, and type and page are forwarded unchanged.
        Subscription subscription = ArticleApiWrapper.getInstance()
                .GetArticleByType(type,page, 10)
                .subscribe(new SimpleCommonCallBack<GetArticleResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallNext(GetArticleResponse response) {
                        view.onGetArticleDataSuccess(response);
                    }

                    @Override
                    public void onCallError(Exception ex) {
                        // The exception is dropped, and the view gets only the failure signal.
                        view.onGetArticleDataFail();
                    }

                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getHeaderInfo(int type) {
        //通过类型 判断不同的请求
         if(type == Common.ARTICLE_TYPE_QATALK){  //问答精选
             // Matches Common.ARTICLE_TYPE_QATALK, value 4. Both branches share callbacks, so the
             // view cannot tell which endpoint answered.
             Subscription subscription = CompanyApiWrapper.getInstance().GetQaTalk()
                     .subscribe(new SimpleCommonCallBack<GetQaTalkResponse>(mCompositeSubscription) {
                         @Override
                         public void onCallNext(GetQaTalkResponse response) {
                              view.onGetQaTalkNext(response);
                         }

                         @Override
                         public void onCallError(Exception ex) {
                             view.onGetQaTalkError();
                         }
                     });
             mCompositeSubscription.add(subscription);
         }else if(type == Common.ARTICLE_TYPE_MASTER_BOOK){ //书籍专栏

             Subscription subscription = CompanyApiWrapper.getInstance().GetBookStory()
                     .subscribe(new SimpleCommonCallBack<GetQaTalkResponse>(mCompositeSubscription) {
                         @Override
                         public void onCallNext(GetQaTalkResponse response) {
                             view.onGetQaTalkNext(response);
                         }

                         @Override
                         public void onCallError(Exception ex) {
                             view.onGetQaTalkError();
                         }
                     });
             mCompositeSubscription.add(subscription);
         }
    }
}
