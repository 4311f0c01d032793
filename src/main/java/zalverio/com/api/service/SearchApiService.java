/*
 * Declares Retrofit endpoints for searching books and courses and for fetching course hot keys;
 * each call returns a cold RxJava Observable, so no request is sent until it is subscribed.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.search.SearchCourseHotKeyResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 搜索 api. Paths are relative to the base URL the service is built with.
 */
public interface SearchApiService {

    /**
     * All three arguments go into the query string; Retrofit drops a query whose value is null, so
     * a null keyword sends no keyword parameter at all.
     */
    @GET("search/books")
    Observable<BasePageResponse<BindBooks>> GetSearchBooks(@Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit);

    @GET("search/courses/hotkey")
    Observable<SearchCourseHotKeyResponse> getCourseHotkey();

    @GET("search/courses")
    Observable<BasePageResponse<LeadReadResponse>> getSearchLeadReadListData(@Query("keyword") String keyword, @Query("offset") int offset, @Query("limit") int limit);
}
