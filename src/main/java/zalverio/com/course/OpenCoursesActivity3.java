/*
 * Shows open courses in a pull-to-refresh list with an optional ad image header and a share
 * button, at route /course/open_course. A refresh asks the presenter for a course page and for
 * lecture data. Results come back through the View callbacks, which fill the list through the base
 * class, show or drop the header, and set the title and share content. Item taps open a web page
 * for banners or route to course info. A RefreshOpenCourseEvent starts a refresh after 300 ms.
 */
package zalverio.com.course;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.widget.NavigationBarView;
import com.jaeger.library.StatusBarUtil;

import zalverio.com.api.data.response.company.GetLectureResponse;
import zalverio.com.api.data.response.course.AdsBean;
import zalverio.com.api.data.response.course.GetClubsClubIdCoursesResponse;
import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.api.data.response.global.ShareBean;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.course.adapter.OpenCourse3Adapter;
import zalverio.com.course.contract.OpenCoursesContract;
import zalverio.com.course.presenter.OpenCoursesPresenterImpl;
import zalverio.com.hbase.BasePtrStyleActivity;
import zalverio.com.hbase.eventbusbean.RefreshOpenCourseEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hybrid.WebViewActivity;
import zalverio.com.utilscollection.UtilsCollection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


@Route(path = "/course/open_course")
public class OpenCoursesActivity3 extends BasePtrStyleActivity<LiveCourse, OpenCoursesContract.Presenter, GetClubsClubIdCoursesResponse> implements OpenCoursesContract.View{

    /**
     * Header holding the ad cover; it is built hidden in addHeadView and shown only when the first
     * ad has a cover.
     */
    private View headView;
    private ImageView mImg_item_cover;
    /**
     * Share content from the lecture response; it stays null until onGetLectureNext runs, and the
     * share button does nothing while it is null.
     */
    private ShareBean mShare;
    private NavigationBarView nbv;

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_open_course_3;
    }

    @Override
    public void initMoreData() {

    }

    @Override
    public void initView() {
        super.initView();
        // bindMoreEvent dereferences nbv, so it must have been found before that runs.
        nbv = (NavigationBarView) findViewById(R.id.nbv_act_course3);
    }

    @Override
    public OpenCoursesContract.Presenter onSetPresent() {
        return new OpenCoursesPresenterImpl(this);
    }

    @Override
    public void initData() {
        super.initData();
        // addHeadView calls mRecyclerViewAdapter.addHeaderView, so that adapter must already be
        // set when this runs.
        addHeadView();
    }

    @Override
    public void bindMoreEvent() {
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mShare == null) return;

                UtilsCollection.sThirdShareService.createActivityShareWindow(mContext, mShare.getUrl(), mShare.getTitle(), mShare.getContent(), mShare.getImage());
            }
        });
    }

    @Override
    public void setUpRecycleView() {
        super.setUpRecycleView();
        // Set after super so these app_bg colors replace whatever the base applied to the list and
        // footer.
        mRecyclerview.setBackgroundColor(getResources().getColor(R.color.app_bg));
        mCustomLoadingFooter.setDefaultEndBackGroundColor(getResources().getColor(R.color.app_bg));
        mCustomLoadingFooter.setBackgroundColor(getResources().getColor(R.color.app_bg));
        mRecyclerview.setArrowImageView(R.drawable.recycler_arrow);
    }

    @Override
    public MultiItemTypeAdapter<LiveCourse> setUpDataAdapter() {
        // The adapter works on mDataList itself, the same list onItemClick and
        // onGetOpenCoursesDataFail read.
        mAdapter = new OpenCourse3Adapter(mContext, mDataList);
        return mAdapter;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void userRefresh() {
        // A refresh loads the course page at mNextPageIndex and also the lecture data; these are
        // separate requests, and each answers through its own callback.
        presenter.getOpenCoursesData(mNextPageIndex);

        presenter.getGetLecture();
    }

    @Override
    public void onLoadMore() {
        // Paging only loads courses; lecture data is fetched on refresh alone.
        presenter.getOpenCoursesData(mNextPageIndex);
    }

    @Override
    public void onGetLastLectureNext(ArrayList<LiveCourse> liveCourseArray) {

    }

    @Override
    public void onGetLastLectureError() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share service's init() instance.
        UtilsCollection.sThirdShareService.init().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes mDataList directly. Banners open link in WebViewActivity under it_url;
        // other items go to /course/info with it_course_id as a string.
        LiveCourse liveCourse = mDataList.get(position);
        if (liveCourse.isBanner) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("it_url", liveCourse.link);
            mContext.startActivity(intent);
        } else {
            ARouter.getInstance()
                    .build("/course/info")
                    .withString("it_course_id", liveCourse.course_id.toString())
                    .navigation();
        }
    }

    private AdsBean adsBean;

    private void addHeadView() {
        // Inflated against the decor view only for layout params; attachToRoot false keeps it out
        // of the window until the adapter adds it.
        headView = LayoutInflater.from(mContext).inflate(R.layout.layout_head_open_course, ((ViewGroup) mContext.getWindow().getDecorView()), false);
        mImg_item_cover = (ImageView) headView.findViewById(R.id.img_item_cover);
        mRecyclerViewAdapter.addHeaderView(headView);
        mImg_item_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adsBean is read at click time, so the tap follows the latest ad; with no ad or
                // an empty link it does nothing.
                if (adsBean != null && !TextUtils.isEmpty(adsBean.link)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("it_url", adsBean.link);
                    mContext.startActivity(intent);
                }
            }
        });
        // Hidden until a response brings an ad with a cover.
        headView.setVisibility(View.GONE);
    }

    @Override
    public void onGetOpenCoursesDataSuccess(List<AdsBean> adsBeen, GetClubsClubIdCoursesResponse data) {
        // Only the first ad is used. For example, a list whose first ad has a cover shows the
        // header and loads that cover, while null or an empty list sets adsBean to null and hides
        // the header.
        if (adsBeen != null && adsBeen.size() > 0) {
            adsBean = adsBeen.get(0);
        } else {
            adsBean = null;
        }
        if (adsBean != null && !TextUtils.isEmpty(adsBean.cover)) {
            headView.setVisibility(View.VISIBLE);
            ImageLoadUtils.loadImage(adsBean.cover, mImg_item_cover, OptionsUtil.ic_unloaded);
        } else {
            headView.setVisibility(View.GONE);
            // Besides being hidden, the header is detached whenever the adapter holds any header.
            if (mRecyclerViewAdapter.getHeaderViewsCount() > 0)
                mRecyclerViewAdapter.removeHeaderView(headView);
        }
        // The content overlay and base list update happen on every success, with or without an ad.
        showOverLay("content");
        onGetDataSuccess(data);
    }

    @Override
    public void onGetOpenCoursesDataFail() {
        onGetDataError();
        // The error overlay appears only on an empty list, so pages already shown stay visible
        // when a later load fails.
        if (mDataList.isEmpty()) {
            showOverLay("error");
        }
    }

    @Override
    public void onGetLectureError() {
        // On lecture failure the list turns white and the status bar is colored app_purple.
        mRecyclerview.setBackgroundColor(getResources().getColor(R.color.white));
        StatusBarUtil.setColor(mContext, getResources().getColor(R.color.app_purple), 0);
    }

    @Override
    public void onGetLectureNext(GetLectureResponse data) {
        showOverLay("content");

        // Lecture data supplies the bar title and the share content used by the share button.
        nbv.setmCenterText(data.title);
        mShare = data.share;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RefreshOpenCourseEvent event) {
        // Runs 300 ms later on the main thread, so mRecyclerview is checked again inside run.
        mRecyclerview.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecyclerview != null) {
                    mRecyclerview.setRefreshing(true);
                }
            }
        }, 300);
    }
}
