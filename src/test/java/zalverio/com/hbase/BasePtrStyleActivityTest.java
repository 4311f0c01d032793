/*
 * Builds a minimal BasePtrStyleActivity around an LRecyclerView and feeds it pages through
 * onGetDataSuccess. Each page is built with an item count, a next_page and a total_pages. It
 * drives load-more through the recycler view's listener and refresh through onRefresh, and reads
 * the base class's counters, the data list and the footer state. The subclass only counts how
 * often the base class calls userRefresh, onLoadMore and showEmpty. The tests show when the base
 * class asks for another page and when it ends the list, and how its refresh guard is cleared.
 */
package zalverio.com.hbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.baseui.adapter.recyclerview.base.ItemViewDelegate;
import zalverio.com.baseui.adapter.recyclerview.base.ViewHolder;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.utilscollection.UtilsCollection;

/**
 * Page counting, load-more end and refresh guarding of the page-by-page list screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BasePtrStyleActivityTest {

    /**
     * The subclass fills the hooks with no-ops or counters, so every behaviour checked here comes
     * from BasePtrStyleActivity.
     */
    public static class PagingActivity extends BasePtrStyleActivity<String, BasePresenter, BasePageResponse<String>> {
        int refreshCalls;
        int loadMoreCalls;
        int emptyCalls;

        @Override
        public int onSetLayoutId() {
            // Returns 0; the content view is set up in initView instead.
            return 0;
        }

        @Override
        public BasePresenter onSetPresent() {
            return null;
        }

        @Override
        protected String setReportPagerName() {
            return null;
        }

        @Override
        public void initView() {
            // The list view gets this id and is set as the content before super.initView(), so the
            // base class finds the list that the tests reach through mRecyclerview.
            LRecyclerView recyclerView = new LRecyclerView(this);
            recyclerView.setId(R.id.recyclerview_frag_category);
            setContentView(recyclerView);
            super.initView();
        }

        @Override
        public MultiItemTypeAdapter<String> setUpDataAdapter() {
            // The adapter is built over mDataList, the list the base class appends pages to, so
            // the rows and the asserted sizes stay in step.
            MultiItemTypeAdapter<String> adapter = new MultiItemTypeAdapter<>(this, mDataList);
            adapter.addItemViewDelegate(new ItemViewDelegate<String>() {
                @Override
                public int getItemViewLayoutId() {
                    return R.layout.hbbase_item_act_search_result;
                }

                @Override
                public boolean isForViewType(String item, int position) {
                    // There is one view type and it takes every row.
                    return true;
                }

                @Override
                public void convert(ViewHolder holder, String s, int position) {
                }

                @Override
                public void updateWithPayloads(ViewHolder holder, String s, int position, List<Object> payloads) {
                }
            });
            return adapter;
        }

        @Override
        public void initMoreData() {
        }

        @Override
        public void bindMoreEvent() {
        }

        @Override
        public void userRefresh() {
            refreshCalls++;
        }

        @Override
        public void onLoadMore() {
            loadMoreCalls++;
        }

        @Override
        public void showEmpty() {
            emptyCalls++;
        }

        @Override
        public void onItemClick(View view, int position) {
        }
    }

    private PagingActivity activity;

    @Before
    public void setUp() {
        // UtilsCollection.core has to be set before the activity is built, because setup() runs
        // create, start and resume straight away.
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        ActivityController<PagingActivity> controller = Robolectric.buildActivity(PagingActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Builds a page of count items named item0, item1 and so on, with the paging fields set as
     * given.
     */
    private static BasePageResponse<String> page(int count, int nextPage, int totalPages) {
        BasePageResponse<String> response = new BasePageResponse<>();
        response.items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            response.items.add("item" + i);
        }
        response.next_page = nextPage;
        response.total_pages = totalPages;
        return response;
    }

    private LoadingFooter.State footer() {
        return RecyclerViewStateUtils.getFooterViewState(activity.mRecyclerview);
    }

    @Test
    public void pagesAreCountedUntilTheLastOneEndsLoadMore() {
        // For the first page of three, whose next page is 2, current page becomes 1 and the next
        // index becomes 2.
        activity.onGetDataSuccess(page(20, 2, 3));
        assertEquals(1, activity.mCurrentPage);
        assertEquals(2, activity.mNextPageIndex);
        assertEquals(20, activity.mDataList.size());

        // A load-more asks for the next page once; a second trigger while it loads is ignored.
        activity.mRecyclerview.mLoadMoreListener.onLoadMore();
        assertEquals(1, activity.loadMoreCalls);
        // The footer shows Loading while a page is in flight, and that state is what makes the
        // second trigger a no-op.
        assertEquals(LoadingFooter.State.Loading, footer());
        activity.mRecyclerview.mLoadMoreListener.onLoadMore();
        assertEquals(1, activity.loadMoreCalls);

        // The second page is appended to give 40 rows, and the load-more flag is cleared so the
        // footer goes back to Normal.
        activity.onGetDataSuccess(page(20, 3, 3));
        assertEquals(2, activity.mCurrentPage);
        assertEquals(40, activity.mDataList.size());
        assertFalse(activity.isLoadMore);
        assertEquals(LoadingFooter.State.Normal, footer());

        activity.mRecyclerview.mLoadMoreListener.onLoadMore();
        assertEquals(2, activity.loadMoreCalls);
        // The server repeats the last page number: the list ends.
        activity.onGetDataSuccess(page(20, 3, 3));
        // Current page 3 now equals total_pages 3.
        assertEquals(3, activity.mCurrentPage);
        assertEquals(60, activity.mDataList.size());

        // On the last page a trigger no longer calls onLoadMore and the footer shows TheEnd.
        activity.mRecyclerview.mLoadMoreListener.onLoadMore();
        assertEquals(2, activity.loadMoreCalls);
        assertEquals(LoadingFooter.State.TheEnd, footer());
    }

    @Test
    public void shortListEndsWithAPlainFooterAndEmptyPageShowsEmpty() {
        // Five rows with total_pages 1 make a list of one page.
        activity.onGetDataSuccess(page(5, 2, 1));
        activity.mRecyclerview.mLoadMoreListener.onLoadMore();
        // Load-more never runs, and the footer stays Normal instead of TheEnd because the list
        // never went past one screen.
        assertEquals(0, activity.loadMoreCalls);
        assertEquals(LoadingFooter.State.Normal, footer());

        // A refreshed first page replaces the list; an empty one leaves it empty and says so.
        activity.onRefresh();
        // The empty first page has next_page 1 and total_pages 1, and it triggers showEmpty
        // exactly once.
        activity.onGetDataSuccess(page(0, 1, 1));
        assertTrue(activity.mDataList.isEmpty());
        assertEquals(1, activity.emptyCalls);
    }

    @Test
    public void refreshRestartsAtPageOneAndIgnoresARefreshInProgress() {
        // The count is read first because building the activity may already call userRefresh.
        int before = activity.refreshCalls;
        activity.onGetDataSuccess(page(20, 2, 3));

        activity.onRefresh();
        assertEquals(before + 1, activity.refreshCalls);
        // A refresh starts paging again from page 1.
        assertEquals(1, activity.mNextPageIndex);
        // This second call comes while the first refresh is still unanswered, so it is ignored.
        activity.onRefresh();
        assertEquals(before + 1, activity.refreshCalls);

        // The failed refresh clears the guard, so the next one runs.
        activity.onGetDataError();
        activity.onRefresh();
        assertEquals(before + 2, activity.refreshCalls);
        // The failed refresh left the earlier 20 rows in place.
        assertEquals(20, activity.mDataList.size());

        // So does a refresh answered with no response: the rows stay and a later pull refreshes.
        activity.onGetDataSuccess(null);
        assertEquals(20, activity.mDataList.size());
        activity.onRefresh();
        assertEquals(before + 3, activity.refreshCalls);
    }
}
