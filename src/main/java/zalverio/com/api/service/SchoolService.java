/*
 * Declares the Retrofit requests for the course area. Every path is relative to the service base
 * URL. Most request URLs are built from ids placed in path segments. The reads are GETs. The
 * progress writes are PUTs to paths under babies/{baby_id}, and three of them carry a params body.
 */
package zalverio.com.api.service;

import java.util.List;
import zalverio.com.api.data.response.school.GoodsName;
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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 学堂：课程地图、课节、练习、报告 api. Paths are relative to the base URL the service is built with.
 */
public interface SchoolService {

    /**
     * Returns the course map for one baby, with the id placed in the path.
     */
    @GET("babies/{baby_id}/coursemap")
    Observable<CourseMap> getCurrentCourseMap(@Path("baby_id") int baby_id);

    @GET("channels/{channel_id}/theory")
    Observable<ChannelTheory> getChannelTheory(@Path("channel_id") int channel_id);

    /**
     * Pages with page and per_page query values, where other lists in this service use none.
     */
    @GET("channels/{channel_id}/courses")
    Observable<ChannelCourse> getCoursesByChannelId(@Path("channel_id") int channel_id, @Query("page") int page, @Query("per_page") int per_page);

    @GET("courses/{course_id}")
    Observable<Course> getCourseInfo(@Path("course_id") int course_id);

    @GET("courses/{course_id}/sections")
    Observable<SECTIONS> getSectionsByCourseId(@Path("course_id") int course_id);

    @GET("courses/{course_id}/reports")
    Observable<CourseReport> getCourseReport(@Path("course_id") int course_id);

    /**
     * Nests the section under its channel, so both ids are needed to address the practices.
     */
    @GET("channels/{channel_id}/sections/{section_id}/practices")
    Observable<EXERCISES> getExercisesBySectionId(@Path("channel_id") int channel_id, @Path("section_id") int section_id);

    /**
     * Mixes path ids with a query filter: resource_type 2 for channel 5 and section 7 gives
     * channels/5/sections/7/resources?resource_type=2.
     */
    @GET("channels/{channel_id}/sections/{section_id}/resources")
    Observable<RESOURCES> getResourcesBySectionId(@Path("channel_id") int channel_id, @Path("section_id") int section_id, @Query("resource_type") int resource_type);

    /**
     * The body carries the completion details. The path names which baby, channel and section they
     * apply to.
     */
    @PUT("babies/{baby_id}/channels/{channel_id}/sections/{section_id}")
    Observable<Void> finishCourseSection(@Path("baby_id") int baby_id, @Path("channel_id") int channel_id, @Path("section_id") int section_id, @Body FinishCourseSectionParams params);

    /**
     * Extends the section path with practice_id, and params goes in the body.
     */
    @PUT("babies/{baby_id}/channels/{channel_id}/sections/{section_id}/practices/{practice_id}")
    Observable<Void> updateBabyCourseExercise(@Path("baby_id") int baby_id, @Path("channel_id") int channel_id, @Path("section_id") int section_id, @Path("practice_id") int practice_id, @Body UpdateBabyCourseExerciseParams params);

    /**
     * Extends the section path with resource_id, and params goes in the body.
     */
    @PUT("babies/{baby_id}/channels/{channel_id}/sections/{section_id}/resources/{resource_id}")
    Observable<Void> updateBabyReadingDuration(@Path("baby_id") int baby_id, @Path("channel_id") int channel_id, @Path("section_id") int section_id, @Path("resource_id") int resource_id, @Body UpdateBabyReadingDurationParams params);

    @PUT("babies/{baby_id}/courses/{course_id}/missions/{mission_id}")
    Observable<Void> recordBabyTaskStatus(@Path("baby_id") int baby_id, @Path("course_id") int course_id, @Path("mission_id") int mission_id);

    // the goods whose names hold name (the older book search, com.zalverio.ui.record)
    @GET("goods")
    Observable<List<GoodsName>> getBooksByName(@Query("q") String name);
}
