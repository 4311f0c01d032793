/*
 * Holds one pending task (baby, course and mission ids) in static fields and reports its
 * completion to the server. setData captures the ids and taskCompleteRequest sends them when the
 * network check passes. Either callback calls clearData, which resets the ids and unsubscribes the
 * shared subscription. On success a TaskCompleteEvent is posted on the default EventBus.
 */
package com.zalverio.common;

import com.base.basesdk.data.http.service.SchoolApiWrapper;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.eventbusbean.TaskCompleteEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * @Description 任务完成工具类
 */

public class TaskUtils {
    public static boolean is_task = false;
    public static int baby_id = -100;
    public static int course_id = -1;
    public static int mission_id = -1;

    public static void setData(boolean isTask,int courseId,int missionId){
        is_task = isTask;
        // The baby id is read from the application when setData runs, not when the request is
        // sent.
        baby_id = ZalveRioApplication.getCurrentBabyId();
        course_id = courseId;
        mission_id = missionId;
    }

    private static CompositeSubscription mCompositeSubscription;

    public static void taskCompleteRequest() {

        //请求: 告诉服务器该任务已经完成！
        if (baby_id != -100 && course_id != -1 && mission_id != -1) {
            if(CheckUtil.checkHttp()) {
                if (mCompositeSubscription == null) {
                    mCompositeSubscription = new CompositeSubscription();
                }
                Subscription mSubscription = SchoolApiWrapper.getInstance().recordBabyTaskStatus(baby_id, course_id, mission_id).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception t) {
                        clearData();
                        ToastUtils.showShort("任务提交失败！");
                    }

                    @Override
                    public void onCallNext(Void mCompleteInfo) {
                        clearData();
                        EventBus.getDefault().post(new TaskCompleteEvent());
                    }
                });
                mCompositeSubscription.add(mSubscription);

            }else{
                ToastUtils.showShort(R.string.check_http_failure);
            }
        }
    }

    public static void clearData(){
        is_task = false ;
        baby_id = -1;
        course_id = -1;
        mission_id = -1;
        // Unsubscribing and dropping the reference makes the next request build a fresh
        // CompositeSubscription.
        if(mCompositeSubscription != null){
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
    }
}
