/*
 * Each method fetches the shared ArticleService, calls the endpoint of the same name and composes
 * BaseApi.defaultSchedulers; the instance and the service are static, and the instance registers
 * with BaseApi when it is created.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.article.ArticleTypes;
import zalverio.com.api.data.response.article.GetArticleResponse;

import rx.Observable;

/**
 * Singleton wrapper over {@link ArticleService} (文章、专栏). The service is built on first use against
 * CommonUrl.ArticleService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class ArticleApiWrapper implements BaseApi.ClearWrapper {

    /**
     * The field hides the interface name, hence the full package in getArticleService.
     */
    private static ArticleService ArticleService;

    private static ArticleApiWrapper INSTANCE = null;

    public static ArticleApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ArticleApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public ArticleService getArticleService() {
        if (ArticleService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.ArticleService_BaseUrl);
            ArticleService = BaseApi.getRetrofit(CommonUrl.ArticleService_BaseUrl).create(zalverio.com.api.service.ArticleService.class);
        }
        return ArticleService;
    }

    @Override
    public void clearService() {
        // Observables returned earlier keep the old service.
        ArticleService = null;
    }

    /**
     * Parameter order is type, offset, limit here but offset, limit, type in GetColumnArticle; all
     * are ints, so a mix-up compiles and sends the wrong values.
     */
    public Observable<GetArticleResponse> GetArticleByType(int type, int offset, int limit) {
        return getArticleService().GetArticleByType(type, offset, limit)
                .compose(BaseApi.<GetArticleResponse>defaultSchedulers());
    }

    /**
     * Both article lists answer with GetArticleResponse.
     */
    public Observable<GetArticleResponse> GetColumnArticle(int offset, int limit, int type) {
        return getArticleService().GetColumnArticle(offset, limit, type)
                .compose(BaseApi.<GetArticleResponse>defaultSchedulers());
    }

    public Observable<ArticleTypes> GetColumnsTypes() {
        return getArticleService().GetColumnsTypes()
                .compose(BaseApi.<ArticleTypes>defaultSchedulers());
    }
}
