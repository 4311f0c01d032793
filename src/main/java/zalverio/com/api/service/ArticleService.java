/*
 * Declares the Retrofit endpoints for articles filtered by type, column types, and column
 * articles, each returned as an RxJava Observable that runs the request when subscribed.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.article.ArticleTypes;
import zalverio.com.api.data.response.article.GetArticleResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Parameters are primitive int, so every query value is always sent. GetArticleByType takes type
 * first, while GetColumnArticle takes it last.
 */
public interface ArticleService {


    /**
     * get Articles by type
     *
     * @return GetArticleResponse
     */
    @GET("articles")
    Observable<GetArticleResponse> GetArticleByType(@Query("type") int type, @Query("offset") int offset, @Query("limit") int limit);


    /**
     * get Columns Types
     *
     * @return ArticleTypes
     */
    @GET("columns/types")
    Observable<ArticleTypes> GetColumnsTypes();


    /**
     * get Column Articles
     *
     * @return GetArticleResponse
     */
    @GET("columns")
    Observable<GetArticleResponse> GetColumnArticle(@Query("offset") int offset, @Query("limit") int limit, @Query("type") int type);

}
