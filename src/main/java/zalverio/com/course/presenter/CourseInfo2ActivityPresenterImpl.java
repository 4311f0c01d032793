/*
 * Drives a course detail screen by loading course data and comments and by posting or deleting
 * comments and checking the course's order. Each method first calls the inherited checkHttp() and
 * returns with no view callback when it reports false, then issues one API call whose Subscription
 * joins mCompositeSubscription. Failures of the info, download, section and comment loads all go
 * to the single view.onGetInfoError() callback, so the view cannot tell which load failed. Posting
 * and deleting comments report by toast instead and then ask the view to reload the comments of
 * the given section.
 */
package zalverio.com.course.presenter;

import zalverio.com.api.data.param.comment.PostCoursesCommentsParam;
import zalverio.com.api.data.response.comment.PostCoursesCommentsResponse;
import zalverio.com.api.data.response.course.GetCourseDownResponse;
import zalverio.com.api.data.response.course.GetCourseSectionsResponse;
import zalverio.com.api.data.response.course.GetCoursesCourseIdResponse;
import zalverio.com.api.data.response.course.GetCoursesOrderByCourseIdResponse;
import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.service.CommentApiApiWrapper;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.course.contract.CourseInfoContract;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;

public class CourseInfo2ActivityPresenterImpl extends BaseCommonPresenter<CourseInfoContract.View>
    implements CourseInfoContract.Presenter {

  public CourseInfo2ActivityPresenterImpl(CourseInfoContract.View view) {
    super(view);
  }

  /**
   * Hides the loading dialog on both outcomes without showing it here; the full response goes to
   * onGetInfoNext.
   */
  @Override public void GetCoursesCourseId(String course_id) {

    if (!checkHttp()){
      return;
    }
    mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
        .GetCoursesCourseId(course_id)
        .subscribe(new SimpleCommonCallBack<GetCoursesCourseIdResponse>(mCompositeSubscription) {

          @Override public void onCallError(Exception e) {
            view.hideLoadingDialog();
            view.onGetInfoError();
          }

          @Override public void onCallNext(GetCoursesCourseIdResponse response) {
            view.hideLoadingDialog();
            view.onGetInfoNext(response);
          }
        }));
  }

  /**
   * Failure reuses onGetInfoError, the same callback as the main info load, and no dialog is
   * touched.
   */
  @Override public void GetCoursesAwareDownLoadByCourseId(String course_id) {

    if (!checkHttp()){
      return;
    }
    mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
        .GetCoursesCoursewareDownloadByCourseId(course_id)
        .subscribe(new SimpleCommonCallBack<GetCourseDownResponse>(mCompositeSubscription) {

          @Override public void onCallError(Exception e) {
            view.onGetInfoError();
          }

          @Override public void onCallNext(GetCourseDownResponse response) {
            view.onGetDownloadInfoNext(response);
          }
        }));
  }

  @Override public void GetCoursesCoursewareSectionsByCourseId(String course_id) {

    if (!checkHttp()){
      return;
    }
    mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
        .GetCoursesCoursewareSectionsByCourseId(course_id)
        .subscribe(new SimpleCommonCallBack<GetCourseSectionsResponse>(mCompositeSubscription) {

          @Override public void onCallError(Exception e) {
            view.onGetInfoError();
          }

          // Only the items list reaches the view; every other field of GetCourseSectionsResponse
          // is dropped.
          @Override public void onCallNext(GetCourseSectionsResponse response) {
            ArrayList<LiveCourse> items = response.items;
            view.onGetCourseSectionsNext(items);
          }
        }));

  }

  /**
   * next_page and the fixed page size of 10 are sent as strings; next_page is handed back to the
   * view with the result, so each reply arrives with the page number it answers.
   */
  @Override public void GetCoursesCommentsByCourseId(String course_id,int next_page) {
    if (!checkHttp()){
      return;
    }
    mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
        .GetCoursesCommentsByCourseId(course_id,next_page+"","10")
        .subscribe(new SimpleCommonCallBack<BasePageResponse<LastComment>>(mCompositeSubscription) {

          @Override public void onCallError(Exception e) {
            view.onGetInfoError();
          }

          @Override public void onCallNext(BasePageResponse<LastComment> response) {
            view.onGetCoursesCommentsNext(response,next_page);
          }
        }));

  }

  /**
   * Unlike the loads above, outcomes surface as toasts rather than view callbacks; on success the
   * view is told to refresh the comment list for section_id.
   */
  @Override public void PostCoursesComments(String course_id ,String section_id,PostCoursesCommentsParam param) {

    if (!checkHttp()){
      return;
    }
    view.showLoadingDialog();
    mCompositeSubscription.add(CommentApiApiWrapper.getInstance()
        .PostCoursesComments(course_id,section_id,param)
        .subscribe(new SimpleCommonCallBack<PostCoursesCommentsResponse>(mCompositeSubscription) {

          @Override public void onCallError(Exception e) {
            view.hideLoadingDialog();
            ToastUtils.showShort("发表评论失败");
          }

          @Override public void onCallNext(PostCoursesCommentsResponse response) {
            view.hideLoadingDialog();
            ToastUtils.showShort("发表评论成功");

            view.onRefreshCommentList(section_id);
          }
        }));

  }

  /**
   * The server call uses only course_id and comment_id; section_id is never sent and only tells
   * the view which list to refresh after a successful delete.
   */
  @Override public void DeleteCoursesCourseIdCommentsCommentId(String course_id, String section_id,String comment_id) {

    if (!checkHttp()){
      return;
    }
    view.showLoadingDialog();
    mCompositeSubscription.add(CommentApiApiWrapper.getInstance()
        .DeleteCoursesCourseIdCommentsCommentId(course_id, comment_id)
        .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {

          @Override public void onCallError(Exception e) {
            view.hideLoadingDialog();
            ToastUtils.showShort("删除评论失败");
          }

          @Override public void onCallNext(Void response) {
            view.hideLoadingDialog();
            ToastUtils.showShort("删除评论成功");

            view.onRefreshCommentList(section_id);
          }
        }));

  }

  /**
   * Errors hide the dialog and show a retry toast; on success only order_id, read as a long, and
   * pay_status are forwarded to GetCoursesOrderNext.
   */
  @Override
  public void GetCoursesOrderByCourseId(String courseId) {
    if (!checkHttp()){
      return;
    }
    view.showLoadingDialog();
    mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
        .GetCoursesOrderByCourseId(courseId)
        .subscribe(new SimpleCommonCallBack<GetCoursesOrderByCourseIdResponse>(mCompositeSubscription) {

          @Override public void onCallError(Exception e) {
            view.hideLoadingDialog();
            ToastUtils.showShort("获取课程有效订单失败，请稍后重试");
          }

          @Override public void onCallNext(GetCoursesOrderByCourseIdResponse response) {
            long orderId = response.order_id;
            int pay_status = response.pay_status;

            view.GetCoursesOrderNext(orderId,pay_status);
          }
        }));
  }
}
