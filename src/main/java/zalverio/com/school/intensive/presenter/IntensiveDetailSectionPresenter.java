/*
 * Backs a single section's page: it loads the section and one page of its comments, deletes a
 * comment, and reports sharing and learning time, all through CourseApiApiWrapper. Each method
 * first calls checkHttp and does nothing when it returns false. The loads and the delete report
 * back through IntensiveSectionDetailContract.View and are added to mCompositeSubscription. The
 * two logging posts instead use plain Observers that only log and are not added; the sharing post
 * also sends ShareRecordSuccessBean on EventBus.
 */
package zalverio.com.school.intensive.presenter;

import com.socks.library.KLog;

import zalverio.com.api.data.param.course.PostCoursesCourseIdSectionsSectionIdLogParam;
import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.eventbusbean.ShareRecordSuccessBean;
import zalverio.com.school.intensive.contract.IntensiveSectionDetailContract;
import zalverio.com.utilscollection.manager.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.Subscription;

public class IntensiveDetailSectionPresenter extends BaseCommonPresenter<IntensiveSectionDetailContract.View> implements IntensiveSectionDetailContract.Presenter {

    public IntensiveDetailSectionPresenter(IntensiveSectionDetailContract.View view) {
        super(view);
    }

    @Override
    public void GetCoursesCommentsByCourseId(int courseId, int sectionId, int offset) {
        if (!checkHttp()) {
            return;
        }
        // Comments come ten per request from the given offset. A failure shares onGetInfoError
        // with the section load, so the view cannot tell from that callback alone which request
        // failed.
        Subscription subscription = CourseApiApiWrapper.getInstance().GetIntensiveCoursesSectionComments(courseId, sectionId, offset, 10)
                .subscribe(new SimpleCommonCallBack<BasePageResponse<LastComment>>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.onGetInfoError();
                    }

                    @Override
                    public void onCallNext(BasePageResponse<LastComment> lastCourses) {
                        view.onGetCoursesCommentsNext(lastCourses);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void DeleteCoursesCourseIdCommentsCommentId(int courseId, int lessonId, final int commentId) {
        if (!checkHttp()) {
            return;
        }
        // The loading dialog opened here is closed on both the error path and the success path
        // below.
        view.showLoadingDialog();
        Subscription subscribe = CourseApiApiWrapper.getInstance().DeleteIntensiveCoursesSectionComments(courseId, lessonId, commentId)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.hideLoadingDialog();
                        ToastUtils.showShort("删除评论失败");
                    }

                    @Override
                    public void onCallNext(Void lastCourses) {
                        view.hideLoadingDialog();
                        ToastUtils.showShort("删除评论成功");
                        // The view is handed the deleted comment's id rather than a fresh page, so
                        // it updates the list itself after the success toast.
                        view.onRefreshCommentList(commentId);
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    @Override
    public void GetCoursesSection(int courseId, int lessonId) {
        if (!checkHttp()) {
            return;
        }
        Subscription subscription = CourseApiApiWrapper.getInstance()
                .GetIntensiveCoursesSectionByCourseIdAndSection_id(courseId, lessonId)
                .subscribe(new SimpleCommonCallBack<IntensiveCourseSection>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                        view.onGetInfoError();
                    }

                    @Override
                    public void onCallNext(IntensiveCourseSection lastCourses) {
                        view.onGetSectionInfoNext(lastCourses);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void PostSharingLog(int courseId, int sectionId) {
        if (!checkHttp()) {
            return;
        }
        // The subscription returned here is not kept, and onCompleted does nothing, so only onNext
        // and onError have an effect.
        CourseApiApiWrapper.getInstance().PostIntensiveCoursesSectionSharing(courseId, sectionId).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                KLog.d("分享记录上传失败");
            }

            @Override
            public void onNext(Void aVoid) {
                KLog.d("分享记录上传成功");
                // Success is broadcast on the default EventBus as a ShareRecordSuccessBean so that
                // other subscribers can react to a recorded share. Failure is only logged.
                EventBus.getDefault().post(new ShareRecordSuccessBean());
            }
        });
    }

    @Override
    public void PostLearnLog(int courseId, int sectionId, Integer duration) {
        if (!checkHttp()) {
            return;
        }
        PostCoursesCourseIdSectionsSectionIdLogParam param = new PostCoursesCourseIdSectionsSectionIdLogParam();
        // duration is copied into the request body as given. The result is only logged, with no
        // view callback.
        param.duration = duration;
        CourseApiApiWrapper.getInstance().PostIntensiveCoursesSectionLog(courseId, sectionId, param).subscribe(new Observer<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                KLog.d("上传学习日志失败");
            }

            @Override
            public void onNext(Void aVoid) {
                KLog.d("上传学习日志成功");
            }
        });
    }
}
