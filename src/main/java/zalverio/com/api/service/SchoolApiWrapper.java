/*
 * Gives callers one shared entry point for the course requests: course maps, channel theory and
 * course lists, sections, exercises, resources, reports, progress updates and a goods search.
 * getInstance creates the wrapper and registers it with BaseApi. Every method except
 * uploadVideoCover fetches the Retrofit interface through getSchoolService and adds
 * BaseApi.defaultSchedulers. uploadVideoCover instead passes its body to ContentApiApiWrapper and
 * never touches this wrapper's service.
 */
package zalverio.com.api.service;

import java.util.List;
import zalverio.com.api.data.response.school.GoodsName;
import zalverio.com.api.BaseApi;
import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.param.school.FinishCourseSectionParams;
import zalverio.com.api.data.param.school.UpdateBabyCourseExerciseParams;
import zalverio.com.api.data.param.school.UpdateBabyReadingDurationParams;
import zalverio.com.api.data.response.global.Course;
import zalverio.com.api.data.response.school.ChannelCourse;
import zalverio.com.api.data.response.school.ChannelTheory;
import zalverio.com.api.data.response.school.CourseMap;
import zalverio.com.api.data.response.school.CourseReport;
import zalverio.com.api.data.response.school.EXERCISES;
import zalverio.com.api.data.response.school.RESOURCES;
import zalverio.com.api.data.response.school.SECTIONS;

import okhttp3.MultipartBody;
import zalverio.com.api.data.response.school.UploadVideoCover;
import rx.Observable;

/**
 * Singleton wrapper over {@link SchoolService} (学堂：课程地图、课节、练习、报告). The service is built on first use against
 * CommonUrl.SchoolService_BaseUrl as it reads
 * then. clearService drops it, so that the next call rebuilds it.
 * Each call runs with BaseApi's default schedulers and error mapping.
 */
public final class SchoolApiWrapper implements BaseApi.ClearWrapper {

    /**
     * Built on the first request and shared by all callers until clearService sets it back to
     * null.
     */
    private static SchoolService SchoolService;

    private static SchoolApiWrapper INSTANCE = null;

    /**
     * BaseApi.addToBaseApi runs only on the call that creates INSTANCE.
     */
    public static SchoolApiWrapper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SchoolApiWrapper();
            BaseApi.addToBaseApi(INSTANCE);
        }
        return INSTANCE;
    }

    public SchoolService getSchoolService() {
        if (SchoolService == null) {
            // CommonUrl.SchoolService_BaseUrl is read only when the field is empty, so a changed
            // URL takes effect only after clearService.
            BaseApi.checkBaseUrlNotNull(CommonUrl.SchoolService_BaseUrl);
            SchoolService = BaseApi.getRetrofit(CommonUrl.SchoolService_BaseUrl).create(zalverio.com.api.service.SchoolService.class);
        }
        return SchoolService;
    }

    @Override
    public void clearService() {
        SchoolService = null;
    }

    /**
     * baby_id selects the course map. For baby 3 the request path is babies/3/coursemap.
     */
    public Observable<CourseMap> getCurrentCourseMap(int baby_id) {
        return getSchoolService().getCurrentCourseMap(baby_id)
                .compose(BaseApi.<CourseMap>defaultSchedulers());
    }

    public Observable<ChannelTheory> getChannelTheory(int channel_id) {
        return getSchoolService().getChannelTheory(channel_id)
                .compose(BaseApi.<ChannelTheory>defaultSchedulers());
    }

    /**
     * This list pages by page number and page size, not by offset: page 2 with per_page 10
     * requests channels/{channel_id}/courses?page=2&per_page=10.
     */
    public Observable<ChannelCourse> getCoursesByChannelId(int channel_id, int page, int per_page) {
        return getSchoolService().getCoursesByChannelId(channel_id, page, per_page)
                .compose(BaseApi.<ChannelCourse>defaultSchedulers());
    }

    public Observable<Course> getCourseInfo(int course_id) {
        return getSchoolService().getCourseInfo(course_id)
                .compose(BaseApi.<Course>defaultSchedulers());
    }

    public Observable<SECTIONS> getSectionsByCourseId(int course_id) {
        return getSchoolService().getSectionsByCourseId(course_id)
                .compose(BaseApi.<SECTIONS>defaultSchedulers());
    }

    public Observable<CourseReport> getCourseReport(int course_id) {
        return getSchoolService().getCourseReport(course_id)
                .compose(BaseApi.<CourseReport>defaultSchedulers());
    }

    /**
     * Both ids go into the path: channel 5 and section 7 give channels/5/sections/7/practices.
     */
    public Observable<EXERCISES> getExercisesBySectionId(int channel_id, int section_id) {
        return getSchoolService().getExercisesBySectionId(channel_id, section_id)
                .compose(BaseApi.<EXERCISES>defaultSchedulers());
    }

    /**
     * resource_type goes into the query string, and the two ids go into the path.
     */
    public Observable<RESOURCES> getResourcesBySectionId(int channel_id, int section_id, int resource_type) {
        return getSchoolService().getResourcesBySectionId(channel_id, section_id, resource_type)
                .compose(BaseApi.<RESOURCES>defaultSchedulers());
    }

    /**
     * Sends params as the body of a PUT to
     * babies/{baby_id}/channels/{channel_id}/sections/{section_id}. Only completion or an error
     * comes back.
     */
    public Observable<Void> finishCourseSection(int baby_id, int channel_id, int section_id, FinishCourseSectionParams params) {
        return getSchoolService().finishCourseSection(baby_id, channel_id, section_id, params)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * Adds practice_id as a fourth path level under the section, and params is the body.
     */
    public Observable<Void> updateBabyCourseExercise(int baby_id, int channel_id, int section_id, int practice_id, UpdateBabyCourseExerciseParams params) {
        return getSchoolService().updateBabyCourseExercise(baby_id, channel_id, section_id, practice_id, params)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    public Observable<Void> updateBabyReadingDuration(int baby_id, int channel_id, int section_id, int resource_id, UpdateBabyReadingDurationParams params) {
        return getSchoolService().updateBabyReadingDuration(baby_id, channel_id, section_id, resource_id, params)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * A PUT with three path ids and no body: baby 3, course 4 and mission 9 give
     * babies/3/courses/4/missions/9.
     */
    public Observable<Void> recordBabyTaskStatus(int baby_id, int course_id, int mission_id) {
        return getSchoolService().recordBabyTaskStatus(baby_id, course_id, mission_id)
                .compose(BaseApi.<Void>defaultSchedulers());
    }

    /**
     * name goes out as the q query value, and the reply is a bare list.
     */
    public Observable<List<GoodsName>> getBooksByName(String name) {
        return getSchoolService().getBooksByName(name)
                .compose(BaseApi.<List<GoodsName>>defaultSchedulers());
    }

    /**
     * 上传视频封面 (the older upload service's call); the content service takes it.
     */
    public Observable<UploadVideoCover> uploadVideoCover(MultipartBody body) {
        // Returns ContentApiApiWrapper's Observable as it is, so any scheduling comes from that
        // wrapper. SchoolService_BaseUrl is not read on this path.
        return ContentApiApiWrapper.getInstance().uploadVideoCover(body);
    }
}
