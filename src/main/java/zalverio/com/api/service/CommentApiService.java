package zalverio.com.api.service;

import zalverio.com.api.data.param.comment.PostCoursesCommentsParam;
import zalverio.com.api.data.response.comment.GetCoursesCourseIdCommentsResponse;
import zalverio.com.api.data.response.comment.PostCoursesCommentsResponse;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Paths are relative to the base URL of the Retrofit that creates this interface. A null page or
 * per_page is left out of the query, but path ids must not be null. Posting targets a section,
 * while listing and deleting address the whole course.
 */
public interface CommentApiService
{

  /**
   * 删除条评论
   *
   * @param courseId 课程id
   * @param commentId  评论id
   * @return
   */
  @DELETE("courses/{course_id}/comments/{comment_id}")
  Observable<Void> DeleteCoursesCourseIdCommentsCommentId(@Path("course_id") String courseId, @Path("comment_id") String commentId);

  /**
   * 获取该课程的评论
   *
   * @param course_id 课程id
   * @param page      当前页
   * @param per_page  每页数目
   * @return
   */
  @GET("courses/{course_id}/comments")
  Observable<GetCoursesCourseIdCommentsResponse> GetCoursesCourseIdComments(@Path("course_id") String course_id, @Query("page") Integer page, @Query("per_page") Integer per_page);

  /**
   * 评论课程小节
   *
   * @param course_id 课程id
   * @param section_id 小节id
   * @param commentParam
   * @return
   */
  @POST("courses/{course_id}/sections/{section_id}/comments")
  Observable<PostCoursesCommentsResponse> PostCoursesComments(@Path("course_id") String course_id,@Path("section_id")String section_id, @Body PostCoursesCommentsParam commentParam);

}
