/*
 * Drives the baby diary screen: it pages a baby's contents, deletes entries, likes and unlikes
 * them, and reloads the baby list when the baby is not found. The contents request is chained
 * behind a baby info request, so the view gets each page together with the baby's contents count.
 * A "NotFound" HTTP error on that chain falls back to GetBabies. Every request is tracked in the
 * shared mCompositeSubscription. The two like calls skip the checkHttp guard and the loading
 * dialog that the other requests use.
 */
package com.zalverio.mine.baby.presenter;

import com.zalverio.mine.baby.contract.BabyDiaryContract;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.content.DelContent;
import zalverio.com.api.data.response.content.GetUserContentsResponse;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.BabyApiApiWrapper;
import zalverio.com.api.service.ContentApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.helper.BabyHelper;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BabyDiaryPresenter extends BaseCommonPresenter<BabyDiaryContract.View> implements BabyDiaryContract.Presenter {

    public BabyDiaryPresenter(BabyDiaryContract.View view) {
        super(view);
    }

    @Override
    public void GetUserContents(Integer baby_id, Integer offset) {
        if (!checkHttp()) {
            return;
        }
        // A one-element array lets the flatMap function write the count that onCallNext reads
        // later; it is set before the contents request is made, so onCallNext sees the fetched
        // value.
        final int[] countDiary = {0};
        Subscription subscription = BabyApiApiWrapper.getInstance().GetBabyInfo("" + baby_id).
                flatMap(new Func1<Baby, Observable<GetUserContentsResponse>>() {
                    @Override
                    public Observable<GetUserContentsResponse> call(Baby baby) {
                        // This count is passed to the view as diaryCount, e.g. 12, even though the
                        // page below may hold fewer entries.
                        countDiary[0] = baby.contents_count;
                        // Only baby_id and offset are set and the other three arguments are null;
                        // both are captured from the method parameters, so they must not be
                        // reassigned in this method.
                        return ContentApiApiWrapper.getInstance().GetUserContents(baby_id, null, null, offset, null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleCommonCallBack<GetUserContentsResponse>(mCompositeSubscription) {

                    @Override
                    public void onCallHttpException(HttpExceptionBean httpExceptionBean) {
                        // A "NotFound" code from either chained request reloads the baby list
                        // instead of showing a toast; getCode() must not return null.
                        if (httpExceptionBean.getCode().equals("NotFound")) {
                            GetBabies();
                        } else {
                            ToastUtils.showShort("" + httpExceptionBean.getMessage());
                        }
                    }

                    @Override
                    public void onCallError(Exception e) {
                        view.getCurrentUserArticlesFail(e);
                    }

                    @Override
                    public void onCallNext(GetUserContentsResponse getUserArticlesResponse) {
                        view.getCurrentUserArticlesSuccess(getUserArticlesResponse, countDiary[0]);
                    }
                });
        mCompositeSubscription.add(subscription);


    }

    @Override
    public void DeleteContentsContentId(final String content_id) {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        Subscription subscription = ContentApiApiWrapper.getInstance().DeleteContentsContentId(content_id).subscribe(new SimpleCommonCallBack<DelContent>(mCompositeSubscription) {


            @Override
            public void onCallError(Exception e) {
                // Here the dialog is hidden after the view is told, the reverse of the order in
                // AddModifyBabyPresenter.
                view.DeleteContentsContentIdFail();
                view.hideLoadingDialog();
            }

            @Override
            public void onCallNext(DelContent delContent) {
                // The view gets the id it asked to delete, not data from the DelContent reply.
                view.DeleteContentsContentIdSuccess(content_id);
                view.hideLoadingDialog();
            }
        });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Not declared in the contract interface; it is public and also serves as the fallback for a
     * missing baby in GetUserContents.
     */
    public void GetBabies() {
        if (!checkHttp()) {
            return;
        }
        view.showLoadingDialog();
        BabyHelper babyHelper = new BabyHelper();
        babyHelper.getBabyDatas(mCompositeSubscription, new BabyHelper.OnGetBabyDataCallback() {


            @Override
            public void onGetBabyDataSuccessful(List<Baby> currentBabies, int level) {
                view.hideLoadingDialog();
                view.getBabyDataSuccessful(currentBabies, level);
            }

            @Override
            public void onGetBabyDataError() {
                view.hideLoadingDialog();
                view.getBabyDataFail();
            }
        });
    }

    @Override
    public void cancelPraise(final int position, int user_id, final int content_id) {
        // Failure only toasts the error message. The view hears only of success, with the same
        // position and content_id it was given.
        Subscription subscription = ContentApiApiWrapper.getInstance().DeleteContentsContentIdLike("" + content_id).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

            @Override
            public void onCallError(Exception e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onCallNext(Void aVoid) {
                view.onCancelPraiseSuccess(position, content_id);
            }
        });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void praise(final int position, int user_id, final int content_id) {
        // The like request is sent with content_id as a string. Failure only toasts, and success reports
        // position and content_id back.
        Subscription subscription = ContentApiApiWrapper.getInstance().PutContentsContentIdLikes("" + content_id).subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
            @Override
            public void onCallError(Exception e) {
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onCallNext(Void aVoid) {
                view.onDoPraiseSuccess(position, content_id);
            }
        });
        mCompositeSubscription.add(subscription);
    }
}
