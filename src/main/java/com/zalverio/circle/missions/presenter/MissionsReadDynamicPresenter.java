/*
 * Loads a mission's contents into a read-circle view through ReadDynamicContract's
 * GetContentsHasTopic. The topic_id argument is used as the mission id and sent as a string,
 * together with the current type filter, the offset and a page size of 10. Results go to
 * onGetCircleContentSuccess or onGetCircleContentFailed. Nothing is sent and no callback fires
 * when checkHttp fails.
 */
package com.zalverio.circle.missions.presenter;

import com.zalverio.circle.read_circle.contract.ReadDynamicContract;

import zalverio.com.api.data.response.global.BaseOffsetResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.service.MissionApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

import rx.Subscription;

public class MissionsReadDynamicPresenter extends BaseCommonPresenter<ReadDynamicContract.ReadCircleView> implements ReadDynamicContract.ReadCirclePresenter {

    // content filter type passed to the mission contents request
    private String type = "0";

    /**
     * The value is stored unchecked and is used by every later GetContentsHasTopic call, so it
     * must be set before the request it should affect.
     */
    public void setType(String type) {
        this.type = type;
    }

    public MissionsReadDynamicPresenter(ReadDynamicContract.ReadCircleView view) {
        super(view);
    }

    @Override
    public void GetContentsHasTopic(int topic_id, Integer offset) {
        if (checkHttp()) {
            // Adding "" turns the int into its decimal string; for example, topic_id 42 is sent as
            // "42".
            Subscription subscription = MissionApiApiWrapper.getInstance()
                    .GetMissionsMissionIdContents(topic_id + "",type, offset, 10)
                    .subscribe(new SimpleCommonCallBack<BaseOffsetResponse<Content>>(mCompositeSubscription) {

                        @Override
                        public void onCallError(Exception e) {
                            view.onGetCircleContentFailed();
                        }

                        @Override
                        public void onCallNext(BaseOffsetResponse<Content> contentListResponse) {
                            view.onGetCircleContentSuccess(contentListResponse);
                        }
                    });
            // The subscription joins the inherited composite after subscribe returns, alongside
            // the presenter's other requests.
            mCompositeSubscription.add(subscription);
        }
    }
}
