/*
 * Serves the current user's content screen: it loads a share payload for a baby, pages through the
 * user's articles and baby records, and marks a baby as selected. Every method first checks
 * NetWorkUtils.isNetConnected(); when offline it shows a toast and skips both the request and the
 * view callbacks. Otherwise it shows the loading dialog and subscribes to a MimeApiWrapper or
 * AccountApiWrapper call. Unlike FansPresenter, it hands the result to the view before hiding the
 * dialog. Each subscription joins the shared mCompositeSubscription.
 */
package com.zalverio.ui.mine.mvp.present.imp;

import zalverio.com.api.service.AccountApiWrapper;
import com.base.basesdk.data.http.service.MimeApiWrapper;
import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.response.baby.Baby;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import com.base.basesdk.data.response.mineResponse.Share;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.mine.mvp.present.UserArticleContract;

import rx.Subscription;

public class UserArticlePresenter extends BaseCommonPresenter<UserArticleContract.View> implements UserArticleContract.Presenter {

    public UserArticlePresenter(UserArticleContract.View view) {
        super(view);
    }

    @Override
    public void getShareUserOrBabyArticles(int baby_id) {
        // The offline branch calls no view method, so a view that waits for success or failure to
        // end a refresh gets neither.
        if (NetWorkUtils.isNetConnected()) {
            view.showLoadingDialog();
            // baby_id is the only argument sent; the Share response goes to the view unchanged.
            Subscription subscription = MimeApiWrapper.getInstance().getShareUserOrBabyArticles(baby_id)
                    .subscribe(new SimpleCommonCallBack<Share>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            // The view's handler runs while the loading dialog is still shown;
                            // hideLoadingDialog follows on both paths.
                            view.getShareUserOrBabyArticlesFail(e);
                            view.hideLoadingDialog();
                        }
                        @Override
                        public void onCallNext(Share response) {
                            view.getShareUserOrBabyArticlesSuccess(response);
                            view.hideLoadingDialog();
                        }
                    });
            mCompositeSubscription.add(subscription);
        }else{
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    @Override
    public void getCurrentUserArticles(int offset) {
        if (NetWorkUtils.isNetConnected()) {
            view.showLoadingDialog();
            // Only offset is sent, with no user id, unlike getOtherUserArticles in
            // OtherUserInfoPresenter.
            Subscription subscription = MimeApiWrapper.getInstance().getCurrentUserArticles(offset)
                    .subscribe(new SimpleCommonCallBack<CONTENTS>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            view.getCurrentUserArticlesFail(e);
                            view.hideLoadingDialog();
                        }

                        @Override
                        public void onCallNext(CONTENTS response) {
                            view.getCurrentUserArticlesSuccess(response);
                            view.hideLoadingDialog();
                        }
                    });
            mCompositeSubscription.add(subscription);
        }else{
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    @Override
    public void modifyBabyInfo(int baby_id) {
        if (NetWorkUtils.isNetConnected()) {
            view.showLoadingDialog();
            // Only is_selected is set, to "1", on a fresh ModifyBabyInfoParams; no other field of
            // the params is filled in here.
            ModifyBabyInfoParams param = new ModifyBabyInfoParams();
            param.is_selected = "1";
            // This request goes through AccountApiWrapper, not MimeApiWrapper, and its reply is a
            // Baby passed to modifyBabyInfoSuccess.
            Subscription subscription = AccountApiWrapper.getInstance().modifyBabyInfo(baby_id,param)
                    .subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            view.modifyBabyInfoFail(e);
                            view.hideLoadingDialog();
                        }

                        @Override
                        public void onCallNext(Baby response) {
                            view.modifyBabyInfoSuccess(response);
                            view.hideLoadingDialog();
                        }
                    });
            mCompositeSubscription.add(subscription);
        }else{
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }

    @Override
    public void getCurrentUserBabyRecords(int baby_id, int offset) {
        if (NetWorkUtils.isNetConnected()) {
            view.showLoadingDialog();
            // baby_id and offset are passed in that order; compare getOtherUserBabyRecords, which
            // also needs the owner's user_id.
            Subscription subscription = MimeApiWrapper.getInstance().getCurrentUserBabyRecords(baby_id,offset)
                    .subscribe(new SimpleCommonCallBack<CONTENTS>(mCompositeSubscription) {
                        @Override
                        public void onCallError(Exception e) {
                            view.getCurrentUserBabyRecordsFail(e);
                            view.hideLoadingDialog();
                        }

                        @Override
                        public void onCallNext(CONTENTS response) {
                            view.getCurrentUserBabyRecordsSuccess(response);
                            view.hideLoadingDialog();
                        }
                    });
            mCompositeSubscription.add(subscription);
        }else{
            ToastUtils.showShort(R.string.check_http_failure);
        }
    }
}
