/*
 * Loads the baby list and the current baby's course map from the network into a SchoolContract
 * view, and keeps a copy of the last course map in a per-user cache so that setCacheData() can
 * show it without a request. modifyBabyInfo marks another baby as selected on the server, updates
 * the selected flags held in BaseApplication, posts a RefreshBabyEvent and reloads the baby list
 * through initNewBabyData. Each request is a subscription tracked by the inherited
 * mCompositeSubscription. Load failures hide the loading dialog and switch the view to layout code
 * ERROR, while a failed baby switch only shows a toast.
 */
package zalverio.com.school.ui.presenter;

import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.school.CourseMap;
import zalverio.com.api.service.BabyApiApiWrapper;
import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbusbean.RefreshBabyEvent;
import zalverio.com.hbase.helper.BabyHelper;
import zalverio.com.school.ui.contract.SchoolContract;
import zalverio.com.utilscollection.io.CacheUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class SchoolPresenter extends BaseCommonPresenter<SchoolContract.View> implements SchoolContract.Presenter {

    /**
     * Cache key for the course map. The user id is read once, when the presenter is built, so this
     * instance keeps the same key for its whole life.
     */
    private String      key            = "CourseMap" + BaseApplication.getUserId();
    private int         CONTENT        = 1;
    /**
     * Layout code passed to view.showLayout on every load failure.
     */
    private int         ERROR          = 2;
    private CacheUtils  mACache        = CacheUtils.get(BaseApplication.getInstance(), "com.zalverio.zalverio");

    public SchoolPresenter(SchoolContract.View view) {
        super(view);
    }

    @Override
    public void initNewBabyData() {

        // When checkHttp fails, this returns before the loading dialog appears and, unlike
        // initCourseData, shows no error layout.
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();

        // BabyHelper reports the list and an index, both passed straight to the view; its work is
        // tied to mCompositeSubscription.
        new BabyHelper().getBabyDatas(mCompositeSubscription, new BabyHelper.OnGetBabyDataCallback() {
            @Override
            public void onGetBabyDataSuccessful(List<Baby> babies, int index) {
                view.onGetBabyDataSuccessful(babies, index);
            }

            @Override
            public void onGetBabyDataError() {
                view.hideLoadingDialog();
                view.showLayout(ERROR);
            }
        });
    }

    @Override
    public void initCourseData() {
        if (!checkHttp()) {
            view.hideLoadingDialog();
            view.showLayout(ERROR);
            return;
        }

        // Requests the map for the baby id held in BaseApplication at the moment of the call.
        Subscription subscription = SchoolApiWrapper.getInstance().getCurrentCourseMap(BaseApplication.getCurrentBabyId())
                .subscribe(new SimpleCommonCallBack<CourseMap>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.showLayout(ERROR);
                    }

                    @Override
                    public void onCallNext(CourseMap courseMap) {
                        // Caching happens before the view sees the map. The cached object has its
                        // own lists, so adding or removing items in the view's lists leaves it
                        // unchanged.
                        setCacheData(courseMap);
                        view.onGetCourseMapSuccessful(courseMap);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Builds a new CourseMap with the same field values and fresh ArrayLists that hold the same
     * element objects, then stores it under key. icon_coordinate and courses must be non-null,
     * because size() is called on both.
     */
    private void setCacheData(CourseMap courseMap) {
        CourseMap newCourseMap = new CourseMap();
        newCourseMap.channel_id = courseMap.channel_id;
        newCourseMap.channel_name = courseMap.channel_name;
        newCourseMap.channel_icon = courseMap.channel_icon;
        newCourseMap.channel_theory_name = courseMap.channel_theory_name;
        newCourseMap.channel_theory_icon = courseMap.channel_theory_icon;
        newCourseMap.background_img = courseMap.background_img;
        newCourseMap.current_course_id = courseMap.current_course_id;
        newCourseMap.current_course_stage = courseMap.current_course_stage;
        newCourseMap.next_course_id = courseMap.next_course_id;

        List newIconCoordinateList = new ArrayList<>();
        for (int i = 0; i < courseMap.icon_coordinate.size(); i++) {
            newIconCoordinateList.add(courseMap.icon_coordinate.get(i));
        }
        newCourseMap.icon_coordinate = newIconCoordinateList;

        List newCourseList = new ArrayList<>();
        for (int i = 0; i < courseMap.courses.size(); i++) {
            newCourseList.add(courseMap.courses.get(i));
        }
        newCourseMap.courses = newCourseList;

        mACache.put(key, newCourseMap);
    }


    @Override
    public void modifyBabyInfo(int currentBabyId) {
        if (!checkHttp()) {
            return;
        }
        ModifyBabyInfoParams params = new ModifyBabyInfoParams();
        // "1" marks this baby as the selected one; the server answers with the updated Baby.
        params.is_selected = "1";
        Subscription subscription = BabyApiApiWrapper.getInstance().modifyBabyInfo("" + currentBabyId, params)
                .subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        ToastUtils.showShort("切换宝宝失败！");
                    }

                    @Override
                    public void onCallNext(Baby baby) {
                        // The old current id is read here, before setCurrentBabyId below replaces
                        // it, so the previously selected baby is cleared first. Reversing these
                        // steps would clear the newly selected baby instead.
                        getBaby(BaseApplication.getCurrentBabyId()).setIs_selected("0");
                        Baby baby1 = getBaby(baby.getBaby_id());
                        baby1.setIs_selected("1");
                        BaseApplication.setCurrentBabyId(baby.getBaby_id());
                        BaseApplication.setCurrentBaby(baby1);
                        EventBus.getDefault().post(new RefreshBabyEvent());
                        // Reloads the list so the view receives babies that carry the new
                        // selection.
                        initNewBabyData();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Linear search of BaseApplication's baby list. Returns null when the list is null or empty or
     * has no baby with that id, and returns the first match if ids repeat.
     */
    private Baby getBaby(int babyId) {
        List<Baby> myBaby = BaseApplication.getCurrentBabyList();
        if (myBaby == null || myBaby.isEmpty()) {
            return null;
        }

        for (int i = 0; i < myBaby.size(); i++) {

            Baby baby = myBaby.get(i);
            if (babyId == baby.getBaby_id()) {
                return baby;
            }
        }
        return null;
    }

    @Override
    public void setCacheData() {
        try {
            Object object = mACache.getAsObject(key);
            if (object == null) {
                return;
            }
            CourseMap courseMap = (CourseMap) object;
            view.onGetCourseMapSuccessful(courseMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
