/*
 * Gives callers one shared entry point for search requests: books by keyword, course hot keys, and
 * lead-read entries by keyword. getInstance creates the wrapper and registers it with BaseApi.
 * getSearchApiService builds the Retrofit interface on the first request and keeps it in a static
 * field. Each method forwards its arguments and adds BaseApi.defaultSchedulers.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.search.SearchCourseHotKeyResponse;

import rx.Observable;

/**
 * Singleton wrapper over {@link SearchApiService} (搜索). The service is built on first use against
 * CommonUrl.SearchApiService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class SearchApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Null until the first request and again after clearService, and shared by every caller.
     */
    private static SearchApiService SearchApiService;

    private static SearchApiApiWrapper INSTANCE = null;

    public static SearchApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SearchApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public SearchApiService getSearchApiService() {
        if (SearchApiService == null) {
            // CommonUrl.SearchApiService_BaseUrl is read only while the field is empty, so
            // changing it needs clearService first.
            BaseApi.checkBaseUrlNotNull(CommonUrl.SearchApiService_BaseUrl);
            SearchApiService = BaseApi.getRetrofit(CommonUrl.SearchApiService_BaseUrl).create(zalverio.com.api.service.SearchApiService.class);
        }
        return SearchApiService;
    }

    @Override
    public void clearService() {
        SearchApiService = null;
    }

    /**
     * Returns one page of BindBooks wrapped in BasePageResponse, chosen by keyword with offset and
     * limit. Offset 0 with limit 20 asks for the first twenty matches.
     */
    public Observable<BasePageResponse<BindBooks>> GetSearchBooks(String keyword, int offset, int limit) {
        return getSearchApiService().GetSearchBooks(keyword, offset, limit)
                .compose(BaseApi.<BasePageResponse<BindBooks>>defaultSchedulers());
    }

    /**
     * Takes no arguments, so every call sends the same request.
     */
    public Observable<SearchCourseHotKeyResponse> getCourseHotkey() {
        return getSearchApiService().getCourseHotkey()
                .compose(BaseApi.<SearchCourseHotKeyResponse>defaultSchedulers());
    }

    /**
     * Pages the same way as GetSearchBooks, with keyword, offset and limit, but each entry is a
     * LeadReadResponse.
     */
    public Observable<BasePageResponse<LeadReadResponse>> getSearchLeadReadListData(String keyword, int offset, int limit) {
        return getSearchApiService().getSearchLeadReadListData(keyword, offset, limit)
                .compose(BaseApi.<BasePageResponse<LeadReadResponse>>defaultSchedulers());
    }
}
