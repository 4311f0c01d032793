/*
 * Declares the course API for Retrofit. Each method maps to one HTTP verb and a path relative to
 * the base URL, with @Path arguments filled into the braces and @Query arguments appended in
 * parameter order. Lead and intensive courses have their own trees under courses/lead and
 * courses/intensive, while courses/{course_id} covers generic detail, sections, live state and
 * courseware. Results are cold RxJava Observables, so a request starts on subscription, and Void
 * results carry only completion or failure.
 */
package zalverio.com.api.service;

import zalverio.com.api.data.param.comment.PostCoursesCommentsParam;
import zalverio.com.api.data.param.course.PostCoursesCourseIdCommandsParam;
import zalverio.com.api.data.param.course.PostCoursesCourseIdCoursewareRequestParam;
import zalverio.com.api.data.param.course.PostCoursesCourseIdSectionsSectionIdLogParam;
import zalverio.com.api.data.param.course.PutCoursesCourseIdCoursewareBatchRequestParam;
import zalverio.com.api.data.param.course.PutCoursesCourseIdLiveRequestParam;
import zalverio.com.api.data.param.course.PutCoursesCourseIdRequestParam;
import zalverio.com.api.data.response.comment.PostCoursesCommentsResponse;
import zalverio.com.api.data.response.course.AdsBean;
import zalverio.com.api.data.response.course.BaseCourseHomeRecommendResponse;
import zalverio.com.api.data.response.course.CourseChannelsResponse;
import zalverio.com.api.data.response.course.GetClubsClubIdCoursesResponse;
import zalverio.com.api.data.response.course.GetCourseDownResponse;
import zalverio.com.api.data.response.course.GetCourseSectionsResponse;
import zalverio.com.api.data.response.course.GetCoursesCourseIdCoursewareResponse;
import zalverio.com.api.data.response.course.GetCoursesCourseIdResponse;
import zalverio.com.api.data.response.course.GetCoursesOrderByCourseIdResponse;
import zalverio.com.api.data.response.course.IntensiveCourse;
import zalverio.com.api.data.response.course.IntensiveCourseSection;
import zalverio.com.api.data.response.course.LeadReadResponse;
import zalverio.com.api.data.response.course.LiveCourse;
import zalverio.com.api.data.response.course.PostCoursesCourseIdCoursewareResponse;
import zalverio.com.api.data.response.course.PostCoursesImagesResponse;
import zalverio.com.api.data.response.course.PutCoursesCourseIdCoursewareBatchResponse;
import zalverio.com.api.data.response.course.PutCoursesCourseIdResponse;
import zalverio.com.api.data.response.global.BasePageResponse;
import zalverio.com.api.data.response.school.LastComment;

import java.util.ArrayList;
import java.util.List;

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
 * 课程：导读、精读、名师直播课 api. Paths are relative to the base URL the service is built with.
 */
public interface CourseApiService {

    /**
     * The recommendation reads take no arguments and share one response wrapper, typed by the kind
     * of item they return.
     */
    @GET("courses/recommend/lead")
    Observable<BaseCourseHomeRecommendResponse<LeadReadResponse>> getRecommendLeadCourse();

    @GET("courses/recommend/intensive")
    Observable<BaseCourseHomeRecommendResponse<IntensiveCourseSection>> getRecommendIntensiveCourse();

    @GET("courses/recommend/live")
    Observable<BaseCourseHomeRecommendResponse<LiveCourse>> getRecommendFamousTeacherCourse();

    @GET("banners")
    Observable<List<AdsBean>> GetBanners();

    /**
     * No club id is in the path, and offset and limit are primitive ints, so both are always in
     * the query.
     */
    @GET("clubs/courses")
    Observable<GetClubsClubIdCoursesResponse> GetClubsClubIdCourses(@Query("offset") int offset, @Query("limit") int limit);

    @GET("courses/channels")
    Observable<ArrayList<CourseChannelsResponse>> getCourseChannels();

    /**
     * Pages with String page and per_page; Retrofit leaves a null value out of the query.
     */
    @GET("courses/channels/{channel_id}/lead")
    Observable<BasePageResponse<LeadReadResponse>> getLeadReadListData(@Path("channel_id") String channel_id, @Query("page") String page, @Query("per_page") String per_page);

    /**
     * The int id becomes path text, so 12 gives courses/lead/12.
     */
    @GET("courses/lead/{course_id}")
    Observable<LeadReadResponse> getLeadReadDetails(@Path("course_id") int course_id);

    @GET("courses/lead/{course_id}/comments")
    Observable<BasePageResponse<LastComment>> getLeadReadComments(@Path("course_id") int course_id, @Query("page") int page, @Query("per_page") int per_page);

    /**
     * A DELETE without a body; both ids are path segments.
     */
    @DELETE("courses/lead/{course_id}/comments/{comment_id}")
    Observable<Void> DeleteLeadReadComments(@Path("course_id") int course_id, @Path("comment_id") int comment_id);

    /**
     * The comment parameter is serialized as the body by whichever converter the Retrofit instance
     * was built with.
     */
    @POST("courses/lead/{course_id}/comments")
    Observable<PostCoursesCommentsResponse> PostGuideCourseComments(@Path("course_id") String course_id, @Body PostCoursesCommentsParam param);

    @POST("courses/lead/{course_id}/log")
    Observable<Void> recordLeadReadlearning(@Path("course_id") String course_id, @Body PostCoursesCourseIdSectionsSectionIdLogParam param);

    /**
     * A POST with neither a body nor a query.
     */
    @POST("courses/lead/{course_id}/sharing")
    Observable<Void> shareRecord(@Path("course_id") String course_id);

    @GET("courses/intensive")
    Observable<BasePageResponse<IntensiveCourse>> GetIntensiveCourses(@Query("offset") int offset, @Query("limit") int limit);

    @GET("courses/intensive/{course_id}")
    Observable<IntensiveCourse> GetIntensiveCoursesByCourseId(@Path("course_id") String course_id);

    @GET("courses/intensive/{course_id}/order")
    Observable<GetCoursesOrderByCourseIdResponse> getIntensiveCourseOrderByCourseId(@Path("course_id") String course_id);

    /**
     * Offset and limit paging of one course's sections; all arguments are primitive ints and
     * always sent.
     */
    @GET("courses/intensive/{course_id}/sections")
    Observable<BasePageResponse<IntensiveCourseSection>> GetIntensiveCoursesSectionsByCourseId(@Path("course_id") int course_id, @Query("offset") int offset, @Query("limit") int limit);

    @GET("courses/intensive/{course_id}/sections/{section_id}")
    Observable<IntensiveCourseSection> GetIntensiveCoursesSectionByCourseIdAndSection_id(@Path("course_id") int course_id, @Path("section_id") int section_id);

    /**
     * Comments on a section page by offset and limit, not by the page and per_page used under
     * courses/lead.
     */
    @GET("courses/intensive/{course_id}/sections/{section_id}/comments")
    Observable<BasePageResponse<LastComment>> GetIntensiveCoursesSectionComments(@Path("course_id") int course_id, @Path("section_id") int section_id, @Query("offset") int offset, @Query("limit") int limit);

    @POST("courses/intensive/{course_id}/sections/{section_id}/comments")
    Observable<PostCoursesCommentsResponse> PostIntensiveCoursesSectionComments(@Path("course_id") String course_id, @Path("section_id") String section_id, @Body PostCoursesCommentsParam param);

    /**
     * Three int path segments and no body.
     */
    @DELETE("courses/intensive/{course_id}/sections/{section_id}/comments/{comment_id}")
    Observable<Void> DeleteIntensiveCoursesSectionComments(@Path("course_id") int course_id, @Path("section_id") int section_id, @Path("comment_id") int comment_id);

    @POST("courses/intensive/{course_id}/sections/{section_id}/log")
    Observable<Void> PostIntensiveCoursesSectionLog(@Path("course_id") int course_id, @Path("section_id") int section_id, @Body PostCoursesCourseIdSectionsSectionIdLogParam param);

    @POST("courses/intensive/{course_id}/sections/{section_id}/sharing")
    Observable<Void> PostIntensiveCoursesSectionSharing(@Path("course_id") int course_id, @Path("section_id") int section_id);

    /**
     * Retrofit binds each method to its own path, so this {course_id} pattern never captures the
     * courses/lead, courses/intensive or courses/recommend calls declared above.
     */
    @GET("courses/{course_id}")
    Observable<GetCoursesCourseIdResponse> GetCoursesCourseId(@Path("course_id") String course_id);

    /**
     * A GET with a Void result: a non-success HTTP status reaches subscribers as an error, and a
     * success carries no data.
     */
    @GET("courses/{course_id}/paid")
    Observable<Void> GetCoursesCourseIdPaid(@Path("course_id") String course_id);

    @GET("courses/{course_id}/order")
    Observable<GetCoursesOrderByCourseIdResponse> GetCoursesOrderByCourseId(@Path("course_id") String course_id);

    @GET("courses/{course_id}/comments")
    Observable<BasePageResponse<LastComment>> GetCoursesCommentsByCourseId(@Path("course_id") String course_id, @Query("page") String page, @Query("per_page") String per_page);

    @GET("courses/{course_id}/courseware/download")
    Observable<GetCourseDownResponse> GetCoursesCoursewareDownloadByCourseId(@Path("course_id") String course_id);

    @GET("courses/{course_id}/courseware/sections")
    Observable<GetCourseSectionsResponse> GetCoursesCoursewareSectionsByCourseId(@Path("course_id") String course_id);

    @GET("courses/{course_id}/sections/{section_id}")
    Observable<GetCoursesCourseIdResponse> GetCoursesCourseIdSectionsSectionId(@Path("course_id") String course_id, @Path("section_id") String section_id);

    /**
     * A PUT whose body replaces section data; the response is a PutCoursesCourseIdResponse.
     */
    @PUT("courses/{course_id}/sections/{section_id}")
    Observable<PutCoursesCourseIdResponse> PutCoursesCourseIdSectionsSectionId(@Path("course_id") String course_id, @Path("section_id") String section_id, @Body PutCoursesCourseIdRequestParam param);

    @PUT("courses/{course_id}/sections/{section_id}/live")
    Observable<Void> PutCoursesCourseIdSectionsSectionIdLive(@Path("course_id") String course_id, @Path("section_id") String section_id, @Body PutCoursesCourseIdLiveRequestParam param);

    /**
     * Commands are posted per section, so both the course and the section ids are required.
     */
    @POST("courses/{course_id}/sections/{section_id}/commands")
    Observable<Void> PostCoursesCourseIdCommands(@Path("course_id") String course_id, @Path("section_id") String section_id, @Body PostCoursesCourseIdCommandsParam param);

    @POST("courses/{course_id}/sections/{section_id}/log")
    Observable<Void> PostCoursesCourseIdSectionsSectionIdLog(@Path("course_id") String course_id, @Path("section_id") String section_id, @Body PostCoursesCourseIdSectionsSectionIdLogParam param);

    @GET("courses/{course_id}/sections/{section_id}/courseware")
    Observable<GetCoursesCourseIdCoursewareResponse> GetCourseCourseIdSectionsSectionIdCourseware(@Path("course_id") String course_id, @Path("section_id") String section_id);

    @POST("courses/{course_id}/sections/{section_id}/courseware")
    Observable<PostCoursesCourseIdCoursewareResponse> PostCoursesCourseIdCourseware(@Path("course_id") String course_id, @Path("section_id") String section_id, @Body PostCoursesCourseIdCoursewareRequestParam param);

    /**
     * The List itself is serialized as the request body, and the response is read back as a list.
     */
    @PUT("courses/{course_id}/sections/{section_id}/courseware/batch")
    Observable<List<PutCoursesCourseIdCoursewareBatchResponse>> PutCoursesCourseIdCoursewareBatch(@Path("course_id") String course_id, @Path("section_id") String section_id, @Body List<PutCoursesCourseIdCoursewareBatchRequestParam> params);

    /**
     * Courseware is deleted by its own id under the course, with no section segment.
     */
    @DELETE("courses/{course_id}/courseware/{courseware_id}")
    Observable<Void> DeleteCoursesCourseIdCoursewareCoursewareId(@Path("course_id") String course_id, @Path("courseware_id") String courseware_id);

    @POST("courses/images")
    Observable<PostCoursesImagesResponse> PostCoursesImages(@Body MultipartBody multipartBody);
}
