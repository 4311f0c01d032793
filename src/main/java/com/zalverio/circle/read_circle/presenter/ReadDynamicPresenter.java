/*
 * Loads contents for the dynamic screen, either for one topic or, when topic_id is -1, the plain
 * GetContents list. GetContentsHasTopic checks checkHttp() first and, unlike the other presenters
 * here, reports a failed check to the view as onGetCircleContentFailed. Both private loaders pass
 * startId and 10, show no loading dialog, and hand the raw reply to onGetCircleContentSuccess. So
 * the view must accept both GetTopicsTopicIdContentsResponse and GetContentsResponse.
 */
package com.zalverio.circle.read_circle.presenter;

import com.zalverio.circle.read_circle.contract.ReadDynamicContract;

import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.content.GetTopicsTopicIdContentsResponse;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;

public class ReadDynamicPresenter extends BaseCommonPresenter<ReadDynamicContract.ReadCircleView>
        implements ReadDynamicContract.ReadCirclePresenter {

    public ReadDynamicPresenter(ReadDynamicContract.ReadCircleView view) {
        super(view);
    }

    @Override
    public void GetContentsHasTopic(int topic_id, Integer startId) {
        if (!checkHttp()) {
            view.onGetCircleContentFailed();
            return;
        } else {
            // -1 means no topic: topic_id 7 fetches the contents of topic "7", while -1 calls
            // getContents instead.
            if (topic_id == -1) {
                getContents(startId);
            } else {
                getContentsHasTopic(topic_id, startId);
            }
        }
    }

    private void getContentsHasTopic(int topic_id, Integer startId) {
        mCompositeSubscription.add(ContentApiApiWrapper.getInstance()
                .GetTopicsTopicIdContents(String.valueOf(topic_id), startId, 10).subscribe(new SimpleCommonCallBack<GetTopicsTopicIdContentsResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.onGetCircleContentFailed();
                    }

                    @Override
                    public void onCallNext(GetTopicsTopicIdContentsResponse response) {
                        view.onGetCircleContentSuccess(response);
                    }
                }));
    }

    private void getContents(Integer startId) {
        mCompositeSubscription.add(ContentApiApiWrapper.getInstance()
                .GetContents(startId, 10, 1).subscribe(new SimpleCommonCallBack<GetContentsResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.onGetCircleContentFailed();
                    }

                    @Override
                    public void onCallNext(GetContentsResponse response) {
                        view.onGetCircleContentSuccess(response);
                    }
                }));
    }
}
