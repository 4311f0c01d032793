/*
 * Loads the baby list and the current course map for the school screen, and switches which baby is
 * selected, passing results or an error layout to the view. Each request first checks connectivity
 * with CheckUtil.checkHttp and shows a toast when that fails. Network subscriptions go into the
 * inherited mCompositeSubscription. A switch sends is_selected "1" to the server. On success it
 * flips the is_selected flags in the application's cached baby list, stores the new current baby
 * id, posts an AddOrModifyBabyEvent and reloads through initNewBabyData.
 */
package com.zalverio.ui.main.mvp.present.imp;

import com.base.basesdk.data.http.service.AccountApiWrapper;
import com.base.basesdk.data.http.service.SchoolApiWrapper;
import com.base.basesdk.data.param.ModifyBabyInfoParams;
import com.base.basesdk.data.response.Baby;
import com.base.basesdk.data.response.CourseMap;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.helper.BabyHelper;
import com.zalverio.eventbusbean.AddOrModifyBabyEvent;
import com.zalverio.ui.main.mvp.present.SchoolContract;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class SchoolPresenter extends BaseCommonPresenter<SchoolContract.View> implements SchoolContract.Presenter {
    private int CONTENT = 1;
    /**
     * Layout code handed to view.showLayout when either loading method fails.
     */
    private int ERROR = 2;

    public SchoolPresenter(SchoolContract.View view) {
        super(view);
    }

    @Override
    public void initNewBabyData() {
        // Offline, this method only shows a toast: no dialog is opened and the layout is left as
        // it is.
        if (CheckUtil.checkHttp()) {
            view.showLoadingDialog();
            BabyHelper helper = new BabyHelper();
            // The presenter's subscription container is handed to the helper, and the success
            // callback passes the list and the selected position straight to the view.
            helper.getBabyDatas(mCompositeSubscription, new BabyHelper.OnGetBabyDataCallback() {
                @Override
                public void onGetBabyDataSuccessful(List<Baby> babyList, int currentPos) {
                    view.onGetBabyDataSuccessful(babyList, currentPos);
                }

                @Override
                public void onGetBabyDataError() {
                    // The dialog opened above is hidden before the error layout is shown.
                    view.hideLoadingDialog();
                    view.showLayout(ERROR);
                }
            });
        } else {
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    @Override
    public void initCourseData() {
        if (CheckUtil.checkHttp()) {
            // The baby id is read from the application when the call is made, so after a switch in
            // modifyBabyInfo this fetches the newly selected baby's map.
            Subscription subscription = SchoolApiWrapper
                    .getInstance()
                    .getCurrentCourseMap(ZalveRioApplication.getCurrentBabyId())
                    .subscribe(new SimpleCommonCallBack<CourseMap>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            // This method opens no dialog itself; it hides one a caller such as
                            // initNewBabyData may have shown.
                            view.hideLoadingDialog();
                            view.showLayout(ERROR);
                        }

                        @Override
                        public void onCallNext(CourseMap mCourseMap) {
                            view.onGetCourseMapSuccessful(mCourseMap);
                        }
                    });
            mCompositeSubscription.add(subscription);
        } else {
            // Unlike initNewBabyData, the offline branch here also hides the dialog and shows the
            // error layout.
            view.hideLoadingDialog();
            view.showLayout(ERROR);
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    @Override
    public void modifyBabyInfo(int baby_id) {

        if (CheckUtil.checkHttp()) {

            ModifyBabyInfoParams param = new ModifyBabyInfoParams();
            // Only the selection flag is set on the params object.
            param.is_selected = "1";
            Subscription subs = AccountApiWrapper.getInstance().modifyBabyInfo(baby_id, param)
                    .subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            ToastUtils.showShort("切换宝宝失败！");
                        }

                        @Override
                        public void onCallNext(Baby mBaby) {
                            //更改宝宝账户的选中状态
                            Baby oldBaby = getBaby(ZalveRioApplication.getCurrentBabyId());
                            // The old baby must be looked up while the application still holds the
                            // old id; if the id were replaced first, this lookup would find the
                            // new baby and the old one's flag would stay at 1. When the same baby
                            // is reselected, both lookups hit one object and it ends at 1.
                            if (oldBaby != null) oldBaby.setIs_selected(0);
                            Baby newBaby = getBaby(mBaby.getBaby_id());
                            if (newBaby != null) newBaby.setIs_selected(1);
                            //更改选中宝宝的ID
                            ZalveRioApplication.setCurrentBabyId(mBaby.getBaby_id());
                            // Posted only after the id is replaced, so subscribers that read
                            // getCurrentBabyId see the new baby; initNewBabyData then reloads the
                            // list.
                            EventBus.getDefault().post(new AddOrModifyBabyEvent());
                            initNewBabyData();
                        }
                    });
            mCompositeSubscription.add(subs);
        } else {
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    /**
     * Linear search of the application's cached list: it returns null when the list is null or
     * empty or has no matching id, and the first match when ids repeat.
     */
    private Baby getBaby(int id) {
        List<Baby> listBaby = ZalveRioApplication.getCurrentBabyList();
        if (listBaby == null || listBaby.isEmpty()) return null;

        for (int i = 0; i < listBaby.size(); i++) {
            Baby baby = listBaby.get(i);
            if (id == baby.getBaby_id()) return baby;
        }
        return null;
    }

}
