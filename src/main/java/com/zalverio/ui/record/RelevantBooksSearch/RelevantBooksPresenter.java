/*
 * Fetches book names that match a typed query and hands them to the bound view. When the network
 * is up, it subscribes to the school API's name lookup and forwards each delivered list to
 * onGetBookNameSuccessful. Otherwise it only shows a connection-failure toast and sends no
 * request.
 */
package com.zalverio.ui.record.RelevantBooksSearch;

import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.api.data.response.school.GoodsName;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;

import java.util.List;

import rx.Subscription;

public class RelevantBooksPresenter extends BaseCommonPresenter<RelevanBooksContract.View> implements RelevanBooksContract.Presenter {

    public RelevantBooksPresenter(RelevanBooksContract.View view) {
        super(view);
    }

    @Override
    public void getBooksByName(final String bookeName) {
        if (NetWorkUtils.isNetConnected()) {


            final Subscription subscription = SchoolApiWrapper.getInstance().getBooksByName(bookeName).subscribe(new SimpleCommonCallBack<List<GoodsName>>(mCompositeSubscription) {
                @Override
                public void onCallError(Exception e) {

                }

                @Override
                public void onCallNext(List<GoodsName> mList) {
                    (RelevantBooksPresenter.this.view).onGetBookNameSuccessful(mList);
                }
            });

            // The subscription goes into the same composite that the callback was given, so it is
            // held with any other pending requests.
            mCompositeSubscription.add(subscription);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

}
