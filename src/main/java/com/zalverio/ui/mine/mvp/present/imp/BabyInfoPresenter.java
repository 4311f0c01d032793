/*
 * Loads a baby's details, pages its growth records and deletes the baby for the baby-info screen,
 * each through MimeApiWrapper with RxJava. Every method first checks
 * NetWorkUtils.isNetConnected(). When connected, it shows a loading dialog, subscribes, closes the
 * dialog in both callbacks and forwards the result or Exception to the View. When offline, it only
 * shows a short toast. It builds on the baseui base presenter and the utilscollection helpers
 * rather than the basesdk ones.
 */
package com.zalverio.ui.mine.mvp.present.imp;

import com.base.basesdk.data.http.service.MimeApiWrapper;
import zalverio.com.api.data.response.baby.Baby;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.mine.mvp.present.BabyInfoContract;

import rx.Subscription;

public class BabyInfoPresenter extends BaseCommonPresenter<BabyInfoContract.View> implements
    BabyInfoContract.Presenter {
  public BabyInfoPresenter(BabyInfoContract.View view) {
    super(view);
  }

  @Override
  public void getBabyInfo(int baby_id) {
    // An offline call ends with only the toast, and neither BabyInfoSuccess nor BabyInfoFail is
    // called.
    if (NetWorkUtils.isNetConnected()) {
      // The dialog opens before subscribing, and both callbacks close it before notifying the
      // view, so it never outlives the request.
      view.showLoadingDialog();
      Subscription mSubscription = MimeApiWrapper.getInstance()
          .getBabyInfo(baby_id)
          .subscribe(new SimpleCommonCallBack<Baby>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
              view.hideLoadingDialog();
              view.BabyInfoFail(ex);
            }

            @Override
            public void onCallNext(Baby mBaby) {
              view.hideLoadingDialog();
              view.BabyInfoSuccess(mBaby);
            }
          });
      mCompositeSubscription.add(mSubscription);
    } else {
      ToastUtils.shortToast(R.string.check_http_failure);
    }
  }

  @Override
  public void getCurrentUserBabyRecords(int baby_id, int offset) {
    if (NetWorkUtils.isNetConnected()) {
      view.showLoadingDialog();
      // The offset is passed through as given. No paging state is kept here, so each page request
      // is independent and opens its own dialog.
      Subscription mSubscription = MimeApiWrapper.getInstance()
          .getCurrentUserBabyRecords(baby_id, offset)
          .subscribe(new SimpleCommonCallBack<CONTENTS>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
              view.hideLoadingDialog();
              view.UserBabyRecordsFail(ex);
            }

            @Override
            public void onCallNext(CONTENTS mBaby) {
              view.hideLoadingDialog();
              view.UserBabyRecordsSuccess(mBaby);
            }
          });
      mCompositeSubscription.add(mSubscription);
    } else {
      ToastUtils.shortToast(R.string.check_http_failure);
    }
  }

  @Override
  public void delBaby(int baby_id) {
    if (NetWorkUtils.isNetConnected()) {
      view.showLoadingDialog();
      // The deletion reply is a String that reaches DelBabySuccess unchanged. A failed delete
      // reports through DelBabyFail after the dialog closes.
      Subscription mSubscription = MimeApiWrapper.getInstance()
          .delBaby(baby_id)
          .subscribe(new SimpleCommonCallBack<String>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception ex) {
              view.hideLoadingDialog();
              view.DelBabyFail(ex);
            }

            @Override
            public void onCallNext(String mBaby) {
              view.hideLoadingDialog();
              view.DelBabySuccess(mBaby);
            }
          });
      // The subscription joins mCompositeSubscription with those of the other two methods.
      mCompositeSubscription.add(mSubscription);
    } else {
      ToastUtils.shortToast(R.string.check_http_failure);
    }
  }
}
