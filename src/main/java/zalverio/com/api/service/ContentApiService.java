package zalverio.com.api.service;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.api.data.param.content.PostContentsRequestParam;
import zalverio.com.api.data.param.content.PutContentsContentIdRequestParam;
import zalverio.com.api.data.response.content.ContentCommentsResponse;
import zalverio.com.api.data.response.content.DelContent;
import zalverio.com.api.data.response.content.GetContentsContentIdLikeUsersResponse;
import zalverio.com.api.data.response.content.GetContentsResponse;
import zalverio.com.api.data.response.content.GetTopicsTopicIdContentsResponse;
import zalverio.com.api.data.response.content.GetUserContentsResponse;
import zalverio.com.api.data.response.content.GetUserRecentlyContents;
import zalverio.com.api.data.response.content.GetUsersUserIdContentsResponse;
import zalverio.com.api.data.response.content.PostContentsImagesResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.school.LastComment;
import zalverio.com.api.data.response.school.UploadVideoCover;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Two paging styles are used. Content feeds and like users take offset and limit, while comment
 * lists and subcomments take page and per_page, so values from one style must not be passed to the
 * other. A null Integer query is left out of the request, but a null String path id is rejected.
 * GetBookIsbnIdContents takes an int path, so it always sends a number. Calls returning Void keep
 * no body and report only success or error. A like is created by PUT and removed by DELETE on the
 * same contents/{content_id}/likes path, and its user list sits under likes/users. Image and cover
 * uploads take a ready-built MultipartBody that is sent as given, so callers build the parts
 * themselves. The begin_date and end_date strings of GetUserContents are passed through unchecked.
 * Subcomments come back as BasePageResponse<LastComment>, the same item type that
 * PostContentsContentIdComments returns. Every Observable sends its request only when subscribed.
 */
public interface ContentApiService
{
  /**
   * 删除宝宝动态
   *
   * @param content_id 动态id
   * @return zalverio.com.api.data.response.content.DelContent
   */
  @DELETE("contents/{content_id}")
  Observable<DelContent> DeleteContentsContentId(@Path("content_id") String content_id);


  /**
   * 删除一条评论
   *
   * @param content_id 动态id
   * @param comment_id 评论id
   * @return
   */
  @DELETE("contents/{content_id}/comments/{comment_id}")
  Observable<Void> DeleteContentsContentIdCommentsCommentId(@Path("content_id") String content_id, @Path("comment_id") String comment_id);


  /**
   * 取消点赞
   *
   * @param content_id 动态id
   * @return
   */
  @DELETE("contents/{content_id}/likes")
  Observable<Void> DeleteContentsContentIdLike(@Path("content_id") String content_id);


  /**
   * 获取isbn码对应的宝宝动态
   *
   * @param isbn_id isbn码
   * @param offset  起始页
   * @param limit   每页数量
   * @return
   */
  @GET("books/{isbn_id}/contents")
  Observable<GetContentsResponse> GetBookIsbnIdContents(@Path("isbn_id") int isbn_id, @Query("offset") Integer offset, @Query("limit") Integer limit);


  /**
   * 获取宝宝动态流
   *
   * @param offset 起始页
   * @param limit  每页数量
   * @param types  动态类型
   * @return zalverio.com.api.data.response.content.GetContentsResponse
   */
  @GET("contents")
  Observable<GetContentsResponse> GetContents(@Query("offset") Integer offset, @Query("limit") Integer limit, @Query("types") Integer types);


  /**
   * 获取宝宝的动态详情
   *
   * @param content_id 动态id
   * @return
   */
  @GET("contents/{content_id}")
  Observable<Content> GetContentsContentId(@Path("content_id") String content_id);


  /**
   * 获取动态的评论列表
   *
   * @param content_id 宝宝动态id
   * @param page       当前页
   * @param per_page   每页多少条
   * @return
   */
  @GET("contents/{content_id}/comments")
  Observable<ContentCommentsResponse> GetContentsContentIdComments(@Path("content_id") String content_id, @Query("page") Integer page, @Query("per_page") Integer per_page);


  /**
   * 宝宝点赞的列表
   *
   * @param content_id 宝宝动态id
   * @param offset     当前页
   * @param limit      每页多少条
   * @return
   */
  @GET("contents/{content_id}/likes/users")
  Observable<GetContentsContentIdLikeUsersResponse> GetContentsContentIdLikeUsers(@Path("content_id") String content_id, @Query("offset") Integer offset, @Query("limit") Integer limit);


  /**
   * 获取详情动态版块的宝宝动态流
   *
   * @param topic_id 动态版块id
   * @param offset   起始页
   * @param limit    每页数量
   * @return
   */
  @GET("topics/{topic_id}/contents")
  Observable<GetTopicsTopicIdContentsResponse> GetTopicsTopicIdContents(@Path("topic_id") String topic_id, @Query("offset") Integer offset, @Query("limit") Integer limit);


  /**
   * 获取宝贝自己的动态信息
   *
   * @param baby_id    宝宝id
   * @param beginDate  开始时间
   * @param endDate    结束时间
   * @param offset     起始页
   * @param limit      显示数量
   * @return zalverio.com.api.data.response.content.GetUserContentsResponse
   */
  @GET("user/contents")
  Observable<GetUserContentsResponse> GetUserContents(@Query("baby_id") Integer baby_id, @Query("begin_date") String beginDate, @Query("end_date") String endDate, @Query("offset") Integer offset, @Query("limit") Integer limit);


  /**
   * 获取当前宝宝用户最新的宝宝动态
   *
   * @return
   */
  @GET("user/contents/last")
  Observable<GetUserRecentlyContents> GetUserrecentlyContents();


  /**
   * 获取该用户下宝宝id的宝宝动态
   *
   * @param user_id 用户id
   * @param baby_id 宝宝id
   * @param offset  起始页
   * @param limit   显示数量
   * @return
   */
  @GET("users/{user_id}/contents")
  Observable<GetUsersUserIdContentsResponse> GetUsersUserIdContents(@Path("user_id") String user_id, @Query("baby_id") Integer baby_id, @Query("offset") Integer offset, @Query("limit") Integer limit);


  /**
   * 创建宝宝动态
   *
   * @return
   */
  @POST("contents")
  Observable<Content> PostContents(@Body PostContentsRequestParam requestParam);


  /**
   * 评论宝宝的动态
   *
   * @param content_id 宝宝动态
   * @param param      请求参数
   * @return
   */
  @POST("contents/{content_id}/comments")
  Observable<LastComment> PostContentsContentIdComments(@Path("content_id") String content_id, @Body CommentsRequestParam param);


  /**
   * 创建宝宝动态的图片
   *
   * @param requestParam 请求参数
   * @return
   */
  @POST("contents/images")
  Observable<PostContentsImagesResponse> PostContentsImages(@Body MultipartBody requestParam);


  /**
   * 修改宝宝动态
   *
   * @return
   */
  @PUT("contents/{content_id}")
  Observable<Content> PutContentsContentId(@Path("content_id") String content_id, @Body PutContentsContentIdRequestParam requestParam);

  /**
   * 创建点赞
   *
   * @param content_id 宝宝动态id
   * @return
   */
  @PUT("contents/{content_id}/likes")
  Observable<Void> PutContentsContentIdLikes(@Path("content_id") String content_id);


  /**
   * 获取子评论
   *
   * @param content_id 宝宝动态id
   * @param comment_id 宝宝动态评论id
   * @param page       当前页面
   * @param per_page   一页显示条数
   * @return
   */
  @GET("contents/{content_id}/comments/{comment_id}/subcomments")
  Observable<BasePageResponse<LastComment>> getSubComments(@Path("content_id") String content_id, @Path("comment_id") String comment_id, @Query("page") Integer page, @Query("per_page") Integer per_page);


  /**
   * 上传视频封面
   *
   * @param file 上传的封面图片
   * @return
   */
  @POST("contents/cover")
  Observable<UploadVideoCover> uploadVideoCover(@Body MultipartBody file);
}
