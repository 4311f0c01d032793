/*
 * Drives the detail screen for one lead-read course: it loads the course details and a paged
 * comment list, deletes a comment, records a share, and logs time spent learning. Each method
 * returns at once when checkHttp fails, and otherwise turns one CourseApiApiWrapper request into a
 * matching view callback. Every request except the learning log is added to the presenter's
 * composite subscription; the log uses its own short-lived set.
 */
package zalverio.com.school.ui.presenter;

import zalverio.com.api.data.param.course.PostCoursesCourseIdSectionsSectionIdLogParam;
import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.school.ui.contract.LeadReadSectionDetailContract;
import zalverio.com.utilscollection.manager.ToastUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LeadReadDetailSectionPresenter extends BaseCommonPresenter<LeadReadSectionDetailContract.View> implements LeadReadSectionDetailContract.Presenter {
    public LeadReadDetailSectionPresenter(LeadReadSectionDetailContract.View view) {
        super(view);
    }


    @Override
    public void getLeadReadComments(int sub_courseid, int page) {
        if (!checkHttp())
            return;
        // Comments are requested with a fixed page size of 10, and the page number is passed
        // through unchanged.
        Subscription mSubscription = CourseApiApiWrapper.getInstance()
                .getLeadReadComments(sub_courseid, page, 10)
                .subscribe(new SimpleCommonCallBack<BasePageResponse<LastComment>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                        view.getLeadReadCommentsSuccessFail();
                    }

                    @Override
                    public void onCallNext(BasePageResponse<LastComment> data) {
                        view.getLeadReadCommentsSuccess(data);
                    }
                })
        ;
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void DeleteCoursesCourseIdCommentsCommentId(int courseId, int comment_id) {
        if (!checkHttp())
            return;
        // On success a toast is shown and the deleted comment_id is passed to the view, so it can
        // refresh its list for that entry without a reload.
        Subscription mSubscription = CourseApiApiWrapper.getInstance().DeleteLeadReadComments(courseId,comment_id)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // Failure only shows a toast, and the view is not told.
                        ToastUtils.showShort("删除评论失败");
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        ToastUtils.showShort("删除评论成功");
                        view.onRefreshCommentList(comment_id);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void getLeadReadDetails(int courseid) {
        if (!checkHttp())
            return;
        Subscription mSubscription = CourseApiApiWrapper.getInstance()
                .getLeadReadDetails(courseid)
                .subscribe(new SimpleCommonCallBack<LeadReadResponse>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.getLeadReadDetailsFail();
                    }

                    @Override
                    public void onCallNext(LeadReadResponse leadReadResponse) {
                        view.getLeadReadDetailsSuccess(leadReadResponse);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void shareRecord(String courseId) {
        if (!checkHttp())
            return;
        // Share recording reports only success or failure to the view; no data comes back with it.
        Subscription mSubscription = CourseApiApiWrapper.getInstance().shareRecord(courseId)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.shareRecordFail();
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.shareRecordSuccess();
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void recordLeadReadlearning( String courseId, Integer duration) {
        if (!checkHttp())
            return;
        // Only the duration is set on the log parameter; the course id goes into the request call
        // itself.
        PostCoursesCourseIdSectionsSectionIdLogParam mParam = new PostCoursesCourseIdSectionsSectionIdLogParam();
        mParam.duration = duration;

        // This local CompositeSubscription shadows the inherited field, so the log request is not
        // held in the presenter's shared subscription set.
        final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
        Subscription mSubscription = CourseApiApiWrapper.getInstance().recordLeadReadlearning(courseId,mParam)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        // Whether the log succeeds or fails, the local set is unsubscribed once
                        // the result arrives, which releases the request; no view callback is made
                        // either way.
                        if (mCompositeSubscription != null) {
                            mCompositeSubscription.unsubscribe();
                        }
                    }
                    @Override
                    public void onCallNext(Void aVoid) {
                        if (mCompositeSubscription != null) {
                            mCompositeSubscription.unsubscribe();
                        }
                    }
                });
        // The subscription is added to the local set, so the unsubscribe in either callback
        // releases it.
        mCompositeSubscription.add(mSubscription);
    }
}
