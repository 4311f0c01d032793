/*
 * Keeps the pending task's baby, course and mission ids in static fields and reports the task as
 * completed to the school API. setData must run before taskCompleteRequest, which sends nothing
 * while any id is unset. On success the request posts a TaskCompleteEvent on the default EventBus.
 * Both success and error call clearData, so the same ids are not sent again.
 */
package zalverio.com.hbase.helper;

import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.R;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.TaskCompleteEvent;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 任务辅助类
 */

public class TaskUtils {

    public static boolean is_task;
    public static int baby_id = Common.INVALID_INT_VALUE;
    public static int course_id = -1;
    public static int mission_id = -1;

    /**
     * The baby id is read from the application at this moment rather than passed in, tying the
     * task to the baby that is current when it starts.
     */
    public static void setData(boolean is_task, int course_id, int mission_id) {
        TaskUtils.is_task = is_task;
        TaskUtils.baby_id = BaseApplication.getCurrentBabyId();
        TaskUtils. course_id = course_id;
        TaskUtils. mission_id = mission_id;
    }

    /**
     * Created lazily on the first request and shared by all later requests; clearData clears it,
     * which unsubscribes any request still running.
     */
    private static CompositeSubscription mCompositeSubscription;

    public static void taskCompleteRequest() {
        // After clearData, course_id and mission_id are -1, so every call returns here until
        // setData runs again.
        if (baby_id == Common.INVALID_INT_VALUE || course_id == -1 || mission_id == -1){
            return;
        }
        // Offline, no request is made and the stored ids are kept, so a later call can still send
        // them.
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.showShort(R.string.check_http_failure);
            return;
        }

        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }

        // The callback also receives the composite subscription, and this subscription is added to
        // the same composite below.
        Subscription subscribe = SchoolApiWrapper.getInstance().recordBabyTaskStatus(baby_id, course_id, mission_id).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                clearData();
                ToastUtils.showShort("任务提交失败！");
            }

            @Override
            public void onCallNext(Void res) {
                clearData();
                EventBus.getDefault().post(new TaskCompleteEvent());
            }
        });

        mCompositeSubscription.add(subscribe);
    }

    /**
     * Resets the flag to false and every id to -1, then unsubscribes all requests held in the
     * composite.
     */
    public static void clearData() {
        is_task = false;
        baby_id = -1;
        course_id = -1;
        mission_id = -1;
        if (mCompositeSubscription != null)
            mCompositeSubscription.clear();
    }


}
