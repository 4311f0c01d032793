/*
 * Posts a course rating to one of three endpoints, chosen by a type stored earlier through
 * setCommentType. The type is kept in mCommentType and read each time PostCoursesComments runs; as
 * an int field it starts at 0 until setCommentType is called. All three branches share the same
 * handling: hide the dialog, report success or failure to the view, and on success show a fixed
 * thank-you toast.
 */
package zalverio.com.course.presenter;

import zalverio.com.api.data.param.comment.PostCoursesCommentsParam;
import zalverio.com.api.data.response.comment.PostCoursesCommentsResponse;
import zalverio.com.api.service.CommentApiApiWrapper;
import zalverio.com.api.service.CourseApiApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.course.contract.CourseCommentContract;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.utilscollection.manager.ToastUtils;

public class CourseCommentPresenter extends BaseCommonPresenter<CourseCommentContract.View>
    implements CourseCommentContract.Presenter {

  /**
   * Holds one of the Constants.COURSE_COMMENT_TYPE values; because it is read on every post,
   * changing it between calls redirects later posts to another endpoint.
   */
  private int mCommentType;

  public CourseCommentPresenter(CourseCommentContract.View view) {
    super(view);
  }

  @Override
  public void PostCoursesComments(String course_id, String section_id, PostCoursesCommentsParam param) {
    view.showLoadingDialog();

    switch (mCommentType){
      // Open-course ratings go through the comment API wrapper and send both course_id and
      // section_id.
      case Constants.COURSE_COMMENT_TYPE.OPEN_COURSE:
        mCompositeSubscription.add(CommentApiApiWrapper.getInstance()
            .PostCoursesComments(course_id, section_id, param)
            .subscribe(new SimpleCommonCallBack<PostCoursesCommentsResponse>(mCompositeSubscription) {

              @Override
              public void onCallError(Exception e) {
                view.hideLoadingDialog();
                view.PostCoursesComments_Fail( );
              }

              @Override
              public void onCallNext(PostCoursesCommentsResponse postCoursesCommentsResponse) {
                view.hideLoadingDialog();
                view.PostCoursesComments_Success(postCoursesCommentsResponse);
                ToastUtils.showShort("已收到您的评价，谢谢反馈！");
              }
            }));
        break;
      // Intensive-course ratings go to the course wrapper's section endpoint, again with both ids.
      case Constants.COURSE_COMMENT_TYPE.INTENSIVE_COURSE:
        mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
            .PostIntensiveCoursesSectionComments(course_id, section_id, param)
            .subscribe(new SimpleCommonCallBack<PostCoursesCommentsResponse>(mCompositeSubscription) {

              @Override
              public void onCallError(Exception e) {
                view.hideLoadingDialog();
                view.PostCoursesComments_Fail( );
              }

              @Override
              public void onCallNext(PostCoursesCommentsResponse postCoursesCommentsResponse) {
                view.hideLoadingDialog();
                view.PostCoursesComments_Success(postCoursesCommentsResponse);
                ToastUtils.showShort("已收到您的评价，谢谢反馈！");
              }
            }));
        break;
      // This endpoint takes only course_id and param, so section_id has no effect for this type.
      case Constants.COURSE_COMMENT_TYPE.LEAD_READ:
        mCompositeSubscription.add(CourseApiApiWrapper.getInstance()
            .PostGuideCourseComments(course_id, param)
            .subscribe(new SimpleCommonCallBack<PostCoursesCommentsResponse>(mCompositeSubscription) {

              @Override
              public void onCallError(Exception e) {
                view.hideLoadingDialog();
                view.PostCoursesComments_Fail();
              }

              @Override
              public void onCallNext(PostCoursesCommentsResponse postCoursesCommentsResponse) {
                view.hideLoadingDialog();
                view.PostCoursesComments_Success(postCoursesCommentsResponse);
                ToastUtils.showShort("已收到您的评价，谢谢反馈！");
              }
            }));
        break;
    }

  }

  /**
   * Sets the endpoint used by later PostCoursesComments calls; the value is not checked against
   * the three handled types.
   */
  public void setCommentType(int commentType) {
    mCommentType = commentType;
  }
}
