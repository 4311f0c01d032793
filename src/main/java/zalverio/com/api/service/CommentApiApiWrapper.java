/*
 * Lazily builds one shared Retrofit CommentApiService against the course base URL and exposes its
 * delete, list and post comment calls, each composed with BaseApi.defaultSchedulers(). The service
 * is cached in a static field until clearService() nulls it, and the next call then rebuilds it.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.comment.PostCoursesCommentsParam;
import zalverio.com.api.data.response.comment.GetCoursesCourseIdCommentsResponse;
import zalverio.com.api.data.response.comment.PostCoursesCommentsResponse;

import rx.Observable;

public final class CommentApiApiWrapper implements BaseApi.ClearWrapper
{
  private static CommentApiService    CommentApiService; //评论课程相关接口
  private static CommentApiApiWrapper INSTANCE;

  public static CommentApiApiWrapper getInstance()
  {
    // The wrapper is created on the first call only, and each later call returns the same
    // instance.
    if (INSTANCE == null)
    {
      INSTANCE = new CommentApiApiWrapper();
      // Registers the singleton with BaseApi once, at creation.
      BaseApi.addToBaseApi(INSTANCE);
    }
    return INSTANCE;
  }

  public CommentApiService getCommentApiService()
  {
    if (CommentApiService == null)
    {
      BaseApi.checkBaseUrlNotNull(CommonUrl.CourseApiService_BaseUrl);
      // The base URL is checked before Retrofit is built, and the created service is kept in the
      // static field.
      CommentApiService = BaseApi.getRetrofit(CommonUrl.CourseApiService_BaseUrl).create(CommentApiService.class);
    }
    return CommentApiService;
  }

  @Override
  public void clearService()
  {
    // After this, the next getCommentApiService() call builds the service again.
    CommentApiService = null;

  }

  public Observable<Void> DeleteCoursesCourseIdCommentsCommentId(String courseId, String commentId)
  {
    return getCommentApiService().DeleteCoursesCourseIdCommentsCommentId(courseId, commentId).compose(BaseApi.defaultSchedulers());
  }

  /**
   * Retrofit leaves out query parameters whose Integer value is null.
   */
  public Observable<GetCoursesCourseIdCommentsResponse> GetCoursesCourseIdComments(String courseId, Integer page, Integer perPage)
  {
    return getCommentApiService().GetCoursesCourseIdComments(courseId, page, perPage).compose(BaseApi.defaultSchedulers());
  }

  public Observable<PostCoursesCommentsResponse> PostCoursesComments(String courseId, String sectionId, PostCoursesCommentsParam commentParam)
  {
    return getCommentApiService().PostCoursesComments(courseId, sectionId, commentParam).compose(BaseApi.defaultSchedulers());
  }
}
