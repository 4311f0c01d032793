/*
 * Wraps the endpoints declared in CourseApiService behind a single shared object. getInstance
 * creates it and registers it with BaseApi once, and getCourseApiService builds the Retrofit proxy
 * when the static field is empty. Each public method passes its arguments straight to the
 * same-named proxy method and composes BaseApi's transformer onto the result. The calls fall into
 * courses/lead, courses/intensive, and the courses/{course_id} tree for detail, sections, live
 * state and courseware, plus recommendations, banners and channels. Argument types follow the
 * interface exactly: int ids for most intensive and lead reads, String ids elsewhere.
 */
package zalverio.com.api.service;

import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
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

import rx.Observable;

/**
 * Singleton wrapper over {@link CourseApiService} (课程：导读、精读、名师直播课). The service is built on first use against
 * CommonUrl.CourseApiService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class CourseApiApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Static and shared by every caller; null until first use and again after clearService.
     */
    private static CourseApiService CourseApiService;

    private static CourseApiApiWrapper INSTANCE = null;

    /**
     * The instance is created and passed to BaseApi.addToBaseApi only on the first call; later
     * calls skip registration and return the same object.
     */
    public static CourseApiApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CourseApiApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    /**
     * The base URL check and the proxy build run only while the field is null, so later calls
     * return the stored proxy.
     */
    public CourseApiService getCourseApiService() {
        if (CourseApiService == null) {
            BaseApi.checkBaseUrlNotNull(CommonUrl.CourseApiService_BaseUrl);
            // The interface is named with its package because the static field has the same simple
            // name.
            CourseApiService = BaseApi.getRetrofit(CommonUrl.CourseApiService_BaseUrl).create(zalverio.com.api.service.CourseApiService.class);
        }
        return CourseApiService;
    }

    /**
     * Clears the proxy only; INSTANCE and its BaseApi registration are kept.
     */
    @Override
    public void clearService() {
        CourseApiService = null;
    }

    /**
     * The three recommendation calls share BaseCourseHomeRecommendResponse and differ only in item
     * type: LeadReadResponse from courses/recommend/lead, IntensiveCourseSection from
     * courses/recommend/intensive, and LiveCourse from courses/recommend/live.
     */
    public Observable<BaseCourseHomeRecommendResponse<LeadReadResponse>> getRecommendLeadCourse() {
        return getCourseApiService().getRecommendLeadCourse()
                .compose(BaseApi.<BaseCourseHomeRecommendResponse<LeadReadResponse>>defaultSchedulers());
    }

    public Observable<BaseCourseHomeRecommendResponse<IntensiveCourseSection>> getRecommendIntensiveCourse() {
        return getCourseApiService().getRecommendIntensiveCourse()
                .compose(BaseApi.<BaseCourseHomeRecommendResponse<IntensiveCourseSection>>defaultSchedulers());
    }

    /**
     * The name speaks of famous-teacher courses, but the request goes to courses/recommend/live
     * and yields LiveCourse items.
     */
    public Observable<BaseCourseHomeRecommendResponse<LiveCourse>> getRecommendFamousTeacherCourse() {
        return getCourseApiService().getRecommendFamousTeacherCourse()
                .compose(BaseApi.<BaseCourseHomeRecommendResponse<LiveCourse>>defaultSchedulers());
    }

    /**
     * Banners come from the top-level banners path as a plain list, without paging.
     */
    public Observable<List<AdsBean>> GetBanners() {
        return getCourseApiService().GetBanners()
                .compose(BaseApi.<List<AdsBean>>defaultSchedulers());
    }

    /**
     * No club id is sent: only offset and limit go to clubs/courses. As primitive ints they always
     * appear, so offset 0 and limit 10 give clubs/courses?offset=0&limit=10.
     */
    public Observable<GetClubsClubIdCoursesResponse> GetClubsClubIdCourses(int offset, int limit) {
        return getCourseApiService().GetClubsClubIdCourses(offset, limit)
                .compose(BaseApi.<GetClubsClubIdCoursesResponse>defaultSchedulers());
    }

    /**
     * Typed as ArrayList, not List, to match the interface's declared return type.
     */
    public Observable<ArrayList<CourseChannelsResponse>> getCourseChannels() {
        return getCourseApiService().getCourseChannels()
                .compose(BaseApi.<ArrayList<CourseChannelsResponse>>defaultSchedulers());
    }

    /**
     * page and per_page are Strings, so callers convert numbers themselves, and a null one is
     * omitted. For example, page null and per_page "10" give
     * courses/channels/{channel_id}/lead?per_page=10.
     */
    public Observable<BasePageResponse<LeadReadResponse>> getLeadReadListData(String channel_id, String page, String per_page) {
        return getCourseApiService().getLeadReadListData(channel_id, page, per_page)
                .compose(BaseApi.<BasePageResponse<LeadReadResponse>>defaultSchedulers());
    }

    /**
     * course_id is an int here, while PostGuideCourseComments, recordLeadReadlearning and
     * shareRecord take it as a String on the same courses/lead/{course_id} paths. Both become the
     * same path text, so 42 and "42" address the same course.
     */
    public Observable<LeadReadResponse> getLeadReadDetails(int course_id) {
        return getCourseApiService().getLeadReadDetails(course_id)
                .compose(BaseApi.<LeadReadResponse>defaultSchedulers());
    }

    /**
     * Pages by page and per_page as primitive ints, which are always sent; the intensive section
     * comments page by offset and limit instead.
     */
    public Observable<BasePageResponse<LastComment>> getLeadReadComments(int course_id, int page, int per_page) {
        return getCourseApiService().getLeadReadComments(course_id, page, per_page)
                .compose(BaseApi.<BasePageResponse<LastComment>>defaultSchedulers());
    }

    /**
     * Both ids are path segments: course 7 and comment 3 give a DELETE of
     * courses/lead/7/comments/3.
     */
    public Observable<Void> DeleteLeadReadComments(int course_id, int comment_id) {
        return getCourseApiService().DeleteLeadReadComments(course_id, comment_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * Posts to the same courses/lead/{course_id}/comments path that getLeadReadComments reads,
     * with the comment as the request body.
     */
    public Observable<PostCoursesCommentsResponse> PostGuideCourseComments(String course_id, PostCoursesCommentsParam param) {
        return getCourseApiService().PostGuideCourseComments(course_id, param)
                .compose(BaseApi.<PostCoursesCommentsResponse>defaultSchedulers());
    }

    /**
     * Sends the same log body type as the section log calls, but to courses/lead/{course_id}/log,
     * which has no section segment.
     */
    public Observable<Void> recordLeadReadlearning(String course_id, PostCoursesCourseIdSectionsSectionIdLogParam param) {
        return getCourseApiService().recordLeadReadlearning(course_id, param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * A POST with no body to courses/lead/{course_id}/sharing; the Void result carries only
     * completion or failure.
     */
    public Observable<Void> shareRecord(String course_id) {
        return getCourseApiService().shareRecord(course_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * Lists intensive courses by offset and limit, returned as one BasePageResponse page.
     */
    public Observable<BasePageResponse<IntensiveCourse>> GetIntensiveCourses(int offset, int limit) {
        return getCourseApiService().GetIntensiveCourses(offset, limit)
                .compose(BaseApi.<BasePageResponse<IntensiveCourse>>defaultSchedulers());
    }

    /**
     * Takes course_id as a String, while the intensive section calls below take ints; the
     * resulting path text is identical either way.
     */
    public Observable<IntensiveCourse> GetIntensiveCoursesByCourseId(String course_id) {
        return getCourseApiService().GetIntensiveCoursesByCourseId(course_id)
                .compose(BaseApi.<IntensiveCourse>defaultSchedulers());
    }

    /**
     * Reads courses/intensive/{course_id}/order. GetCoursesOrderByCourseId reads
     * courses/{course_id}/order and returns the same response type, so the choice depends on which
     * path tree the course belongs to.
     */
    public Observable<GetCoursesOrderByCourseIdResponse> getIntensiveCourseOrderByCourseId(String course_id) {
        return getCourseApiService().getIntensiveCourseOrderByCourseId(course_id)
                .compose(BaseApi.<GetCoursesOrderByCourseIdResponse>defaultSchedulers());
    }

    /**
     * Pages the sections of one intensive course by offset and limit, all as primitive ints, so
     * every value is always in the request.
     */
    public Observable<BasePageResponse<IntensiveCourseSection>> GetIntensiveCoursesSectionsByCourseId(int course_id, int offset, int limit) {
        return getCourseApiService().GetIntensiveCoursesSectionsByCourseId(course_id, offset, limit)
                .compose(BaseApi.<BasePageResponse<IntensiveCourseSection>>defaultSchedulers());
    }

    /**
     * Fetches one section by two int path segments: course 5 and section 2 give
     * courses/intensive/5/sections/2.
     */
    public Observable<IntensiveCourseSection> GetIntensiveCoursesSectionByCourseIdAndSection_id(int course_id, int section_id) {
        return getCourseApiService().GetIntensiveCoursesSectionByCourseIdAndSection_id(course_id, section_id)
                .compose(BaseApi.<IntensiveCourseSection>defaultSchedulers());
    }

    /**
     * Section comments page by offset and limit, unlike getLeadReadComments, which uses page and
     * per_page.
     */
    public Observable<BasePageResponse<LastComment>> GetIntensiveCoursesSectionComments(int course_id, int section_id, int offset, int limit) {
        return getCourseApiService().GetIntensiveCoursesSectionComments(course_id, section_id, offset, limit)
                .compose(BaseApi.<BasePageResponse<LastComment>>defaultSchedulers());
    }

    /**
     * Takes String ids, while DeleteIntensiveCoursesSectionComments takes ints for the same course
     * and section segments.
     */
    public Observable<PostCoursesCommentsResponse> PostIntensiveCoursesSectionComments(String course_id, String section_id, PostCoursesCommentsParam param) {
        return getCourseApiService().PostIntensiveCoursesSectionComments(course_id, section_id, param)
                .compose(BaseApi.<PostCoursesCommentsResponse>defaultSchedulers());
    }

    /**
     * Course 5, section 2 and comment 9 give a DELETE of
     * courses/intensive/5/sections/2/comments/9.
     */
    public Observable<Void> DeleteIntensiveCoursesSectionComments(int course_id, int section_id, int comment_id) {
        return getCourseApiService().DeleteIntensiveCoursesSectionComments(course_id, section_id, comment_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * Uses the same log body type as PostCoursesCourseIdSectionsSectionIdLog, but posts under
     * courses/intensive with int ids.
     */
    public Observable<Void> PostIntensiveCoursesSectionLog(int course_id, int section_id, PostCoursesCourseIdSectionsSectionIdLogParam param) {
        return getCourseApiService().PostIntensiveCoursesSectionLog(course_id, section_id, param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * A POST with no body; only the two path ids are sent.
     */
    public Observable<Void> PostIntensiveCoursesSectionSharing(int course_id, int section_id) {
        return getCourseApiService().PostIntensiveCoursesSectionSharing(course_id, section_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * The calls from here on target the generic courses/{course_id} tree, without the lead or
     * intensive segment.
     */
    public Observable<GetCoursesCourseIdResponse> GetCoursesCourseId(String course_id) {
        return getCourseApiService().GetCoursesCourseId(course_id)
                .compose(BaseApi.<GetCoursesCourseIdResponse>defaultSchedulers());
    }

    /**
     * A GET whose Void result delivers no data; subscribers see only whether it completed or
     * failed.
     */
    public Observable<Void> GetCoursesCourseIdPaid(String course_id) {
        return getCourseApiService().GetCoursesCourseIdPaid(course_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * Reads courses/{course_id}/order and returns the same type as
     * getIntensiveCourseOrderByCourseId, which uses the intensive path.
     */
    public Observable<GetCoursesOrderByCourseIdResponse> GetCoursesOrderByCourseId(String course_id) {
        return getCourseApiService().GetCoursesOrderByCourseId(course_id)
                .compose(BaseApi.<GetCoursesOrderByCourseIdResponse>defaultSchedulers());
    }

    /**
     * page and per_page are Strings, as in getLeadReadListData, and a null one is left out of the
     * query.
     */
    public Observable<BasePageResponse<LastComment>> GetCoursesCommentsByCourseId(String course_id, String page, String per_page) {
        return getCourseApiService().GetCoursesCommentsByCourseId(course_id, page, per_page)
                .compose(BaseApi.<BasePageResponse<LastComment>>defaultSchedulers());
    }

    /**
     * Both courseware reads, download info here and the section listing below, take only the
     * course id.
     */
    public Observable<GetCourseDownResponse> GetCoursesCoursewareDownloadByCourseId(String course_id) {
        return getCourseApiService().GetCoursesCoursewareDownloadByCourseId(course_id)
                .compose(BaseApi.<GetCourseDownResponse>defaultSchedulers());
    }

    public Observable<GetCourseSectionsResponse> GetCoursesCoursewareSectionsByCourseId(String course_id) {
        return getCourseApiService().GetCoursesCoursewareSectionsByCourseId(course_id)
                .compose(BaseApi.<GetCourseSectionsResponse>defaultSchedulers());
    }

    /**
     * Addresses one section but answers with GetCoursesCourseIdResponse, the same type
     * GetCoursesCourseId returns for the whole course.
     */
    public Observable<GetCoursesCourseIdResponse> GetCoursesCourseIdSectionsSectionId(String course_id, String section_id) {
        return getCourseApiService().GetCoursesCourseIdSectionsSectionId(course_id, section_id)
                .compose(BaseApi.<GetCoursesCourseIdResponse>defaultSchedulers());
    }

    /**
     * A PUT to the section path with a PutCoursesCourseIdRequestParam body, answered with a
     * PutCoursesCourseIdResponse.
     */
    public Observable<PutCoursesCourseIdResponse> PutCoursesCourseIdSectionsSectionId(String course_id, String section_id, PutCoursesCourseIdRequestParam param) {
        return getCourseApiService().PutCoursesCourseIdSectionsSectionId(course_id, section_id, param)
                .compose(BaseApi.<PutCoursesCourseIdResponse>defaultSchedulers());
    }

    /**
     * A PUT to .../sections/{section_id}/live with its own parameter type; the Void result carries
     * only completion or failure.
     */
    public Observable<Void> PutCoursesCourseIdSectionsSectionIdLive(String course_id, String section_id, PutCoursesCourseIdLiveRequestParam param) {
        return getCourseApiService().PutCoursesCourseIdSectionsSectionIdLive(course_id, section_id, param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * Although the name mentions only the course, the request goes to
     * .../sections/{section_id}/commands, so a section id is required too.
     */
    public Observable<Void> PostCoursesCourseIdCommands(String course_id, String section_id, PostCoursesCourseIdCommandsParam param) {
        return getCourseApiService().PostCoursesCourseIdCommands(course_id, section_id, param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<Void> PostCoursesCourseIdSectionsSectionIdLog(String course_id, String section_id, PostCoursesCourseIdSectionsSectionIdLogParam param) {
        return getCourseApiService().PostCoursesCourseIdSectionsSectionIdLog(course_id, section_id, param)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * Section courseware shares the .../sections/{section_id}/courseware path: this GET reads it,
     * PostCoursesCourseIdCourseware adds one item, and PutCoursesCourseIdCoursewareBatch updates
     * several through .../courseware/batch.
     */
    public Observable<GetCoursesCourseIdCoursewareResponse> GetCourseCourseIdSectionsSectionIdCourseware(String course_id, String section_id) {
        return getCourseApiService().GetCourseCourseIdSectionsSectionIdCourseware(course_id, section_id)
                .compose(BaseApi.<GetCoursesCourseIdCoursewareResponse>defaultSchedulers());
    }

    public Observable<PostCoursesCourseIdCoursewareResponse> PostCoursesCourseIdCourseware(String course_id, String section_id, PostCoursesCourseIdCoursewareRequestParam param) {
        return getCourseApiService().PostCoursesCourseIdCourseware(course_id, section_id, param)
                .compose(BaseApi.<PostCoursesCourseIdCoursewareResponse>defaultSchedulers());
    }

    /**
     * The whole list is the request body, and the reply is a list of responses. Nothing here
     * checks for an empty list, so an empty one still sends a request.
     */
    public Observable<List<PutCoursesCourseIdCoursewareBatchResponse>> PutCoursesCourseIdCoursewareBatch(String course_id, String section_id, List<PutCoursesCourseIdCoursewareBatchRequestParam> params) {
        return getCourseApiService().PutCoursesCourseIdCoursewareBatch(course_id, section_id, params)
                .compose(BaseApi.<List<PutCoursesCourseIdCoursewareBatchResponse>>defaultSchedulers());
    }

    /**
     * Deletes by courseware id directly under the course, at
     * courses/{course_id}/courseware/{courseware_id}, with no section segment.
     */
    public Observable<Void> DeleteCoursesCourseIdCoursewareCoursewareId(String course_id, String courseware_id) {
        return getCourseApiService().DeleteCoursesCourseIdCoursewareCoursewareId(course_id, courseware_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * The MultipartBody is the entire request body, so its parts and boundary must be built by the
     * caller.
     */
    public Observable<PostCoursesImagesResponse> PostCoursesImages(MultipartBody multipartBody) {
        return getCourseApiService().PostCoursesImages(multipartBody)
                .compose(BaseApi.<PostCoursesImagesResponse>defaultSchedulers());
    }
}
