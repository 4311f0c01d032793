/*
 * Contract for a course section screen. Each presenter method covers one piece of section data:
 * exercises, audio or video resources, VOD video info, finishing the section, exercise scores and
 * reading time. Each fetch has its own success callback on the view.
 */
package zalverio.com.school.ui.contract;

import zalverio.com.api.data.response.school.EXERCISES;
import zalverio.com.api.data.response.school.RESOURCES;
import zalverio.com.api.data.response.school.VodVideoInfo;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;
import zalverio.com.hbase.listener.FinishCallback;

public interface SectionContract {

    interface View extends BaseView {

        void onGetExercisesSuccessful(EXERCISES exercises);

        void onGetAudioResourcesSuccessful(RESOURCES resources);

        void onGetVideoResourcesSuccessful(RESOURCES video);

        /**
         * Receives a FinishCallback, the same type that finishCourseSection takes.
         */
        void onfinishCourseSectionSuccessful(FinishCallback finishCallback);

        void onGetVodVideoInfoSuccessful(VodVideoInfo videoInfo);

        void onUpdateBabyReadingDurationSuccessful();
    }

    interface Presenter extends BasePresenter {

        void getExercisesBySectionId(final int course_id, final int section_id);

        /**
         * resource_type chooses which kind of resource is requested for the section.
         */
        void getResourcesBySectionId(final int course_id, final int section_id, final int resource_type);

        /**
         * Takes course_id first, like the other methods here.
         */
        void finishCourseSection(int course_id, int section_id, String from, FinishCallback finishCallback);

        void updateSectionExerciseScore(final int course_id, int section_id, int exerciseId, String starLevel);

        void getVodVideoInfo(String vodVideoId);

        void updateBabyReadingDuration(int course_id, int section_id, int resourceId, int duration);
    }
}
