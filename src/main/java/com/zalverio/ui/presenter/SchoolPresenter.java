/*
 * Drives the school screen: it loads the baby list and the current baby's course map and reports
 * them to the bound view. Failures on either path, or missing network for the course map, hide the
 * loading dialog and switch the view to the ERROR layout. Successes hand the data to the view,
 * which is left to hide the dialog.
 */
package com.zalverio.ui.presenter;

import com.zalverio.ui.contract.SchoolContract;

import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.school.CourseMap;
import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.helper.BabyHelper;

import java.util.List;

import rx.Subscription;

public class SchoolPresenter extends BaseCommonPresenter<SchoolContract.View> implements SchoolContract.Presenter {
    /**
     * Layout codes passed to view.showLayout; only ERROR is used in this class.
     */
    private int CONTENT = 1, ERROR = 2;

    public SchoolPresenter(SchoolContract.View view) {
        super(view);
    }

    @Override
    public void initNewBabyData() {
        if (!checkHttp())
            return;
        view.showLoadingDialog();
        new BabyHelper().getBabyDatas(mCompositeSubscription, new BabyHelper.OnGetBabyDataCallback() {
            @Override
            public void onGetBabyDataSuccessful(List<Baby> babies, int selectBabyId) {
                // The loading dialog shown before the request stays open here; only the error
                // callback hides it.
                view.onGetBabyDataSuccessful(babies, selectBabyId);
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
        // Unlike initNewBabyData, missing network is shown to the user: the dialog is hidden and
        // the error layout shown.
        if (!checkHttp()) {
            view.hideLoadingDialog();
            view.showLayout(ERROR);
            return;
        }

        // Requests the course map for the baby id currently stored in BaseApplication, so that id
        // must be set before this call.
        Subscription subscription = SchoolApiWrapper.getInstance().getCurrentCourseMap(BaseApplication.getCurrentBabyId())
                .subscribe(new SimpleCommonCallBack<CourseMap>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        view.showLayout(ERROR);
                    }

                    @Override
                    public void onCallNext(CourseMap result) {
                        view.onGetCourseMapSuccessful(result);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void modifyBabyInfo(int babyId) {
        if (checkHttp())
            return;
        ModifyBabyInfoParams params = new ModifyBabyInfoParams();
        params.is_selected = "1";
    }

    /*************************************内部方法****************************************/
    private Baby getBaby(int clickPosition) {
        List<Baby> babies = BaseApplication.getCurrentBabyList();
        if (babies == null || babies.isEmpty())
            return null;
        for (int i = 0; i < babies.size(); i++) {
        }
        return null;
    }
}
