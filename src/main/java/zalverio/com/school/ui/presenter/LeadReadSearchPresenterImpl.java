/*
 * Backs the lead-read search screen: it loads hot keywords, runs paged keyword searches and keeps
 * a local search history. The history is stored as one SearchCourseHotKeyResponse object under a
 * single preferences key, and its keywords list serves as the history, newest first. A field holds
 * the latest search request so that a new search can drop the previous one from the shared
 * subscription set.
 */
package zalverio.com.school.ui.presenter;

import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.search.SearchCourseHotKeyResponse;
import zalverio.com.api.service.SearchApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.school.ui.contract.LeadReadSearchContract;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;

import java.util.ArrayList;

import rx.Subscription;

public class LeadReadSearchPresenterImpl extends BaseCommonPresenter<LeadReadSearchContract.View> implements LeadReadSearchContract.Presenter {


    public LeadReadSearchPresenterImpl(LeadReadSearchContract.View view) {
        super(view);
    }

    /**
     * Holds the latest search subscription so the next search can remove it; getCourseHotKey uses
     * a local variable of the same name and never touches this field.
     */
    private Subscription subscribe;

    @Override
    public void getCourseHotKey() {
        if (!checkHttp())
            return;
        Subscription subscribe = SearchApiApiWrapper.getInstance().getCourseHotkey()
                .subscribe(new SimpleCommonCallBack<SearchCourseHotKeyResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.getCourseHotFail();
                    }

                    @Override
                    public void onCallNext(SearchCourseHotKeyResponse searchCourseHotKeyResponse) {
                        view.getCourseHotSuccess(searchCourseHotKeyResponse);
                    }
                });
        mCompositeSubscription.add(subscribe);
    }


    @Override
    public SearchCourseHotKeyResponse getSearchHistoryListBean() {
        // Reads the stored history object, which reuses the hot-key response type as its
        // container.
        return SharedPreferencesUtils.getObject("lead_course_search_history", SearchCourseHotKeyResponse.class);
    }

    @Override
    public void clearHistory() {
        // Clearing writes null under the history key.
        SharedPreferencesUtils.setObject("lead_course_search_history",null);
    }

    @Override
    public void saveHistory(String keyword) {
        // Null or empty keywords are not stored.
        if(keyword!=null&&!keyword.equals("")){
            SearchCourseHotKeyResponse data = getSearchHistoryListBean();
            if(data==null){
                data=new SearchCourseHotKeyResponse();
            }
            if(data.keywords==null){
                data.keywords=new ArrayList<>();
            }
            // A keyword already in the history stays where it is, so repeated searches neither
            // duplicate nor reorder entries.
            if(data.keywords.contains(keyword)){
             return;
            }
            // New keywords go to the front, so with history [math, art], saving music gives
            // [music, math, art]; no size limit is applied here.
            data.keywords.add(0,keyword);
            SharedPreferencesUtils.setObject("lead_course_search_history",data);
        }
    }


    @Override
    public void getSearchLeadReadListData(String keyword, int page) {
        if (!checkHttp())
            return;
        // A null or empty keyword starts no request and makes no view callback.
        if (keyword!=null&&!keyword.equals("")){
            if (subscribe!=null){
                // CompositeSubscription.remove also unsubscribes the previous search, so an older
                // keyword stops delivering results once a newer search starts.
                mCompositeSubscription.remove(subscribe);
                subscribe = null;
            }

            subscribe = SearchApiApiWrapper.getInstance().getSearchLeadReadListData(keyword, page, 10)
                    .subscribe(new SimpleCommonCallBack<BasePageResponse<LeadReadResponse>>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            view.getSearchLeadReadListDataFail();
                        }

                        @Override
                        public void onCallNext(BasePageResponse<LeadReadResponse> leadReadResponseBasePageResponse) {
                            view.getSearchLeadReadListDataSuccess(leadReadResponseBasePageResponse);
                        }
                    });
            mCompositeSubscription.add(subscribe);
        }

    }
}
