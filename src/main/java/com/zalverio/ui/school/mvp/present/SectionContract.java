/*
 * Pairs a section screen's view with a presenter that loads a section's audio or video resources,
 * exercises and video-on-demand info, and sends scores, reading duration and section completion.
 * Each load returns through its own view callback; of the write calls, only reading duration and
 * completion have success callbacks.
 */
package com.zalverio.ui.school.mvp.present;

import com.base.basesdk.data.response.EXERCISES;
import com.base.basesdk.data.response.RESOURCES;
import com.base.basesdk.data.response.VodVideoInfo;
import com.base.basesdk.module.base.BasePresenter;
import com.base.basesdk.module.base.BaseView;
import com.zalverio.listener.FinishCallback;

public interface SectionContract {
    interface View extends BaseView {
        void onGetAudioResourcesSuccessful(RESOURCES mRESOURCES);

        void onGetVideoResourcesSuccessful(RESOURCES mRESOURCES);

        void onGetExercisesSuccessful(EXERCISES mEXERCISES);

        void onGetVodVideoInfoSuccessful(VodVideoInfo mVodVideoInfo);

        void onUpdateBabyReadingDurationSuccessful();

        /**
         * Receives back the FinishCallback given to finishCourseSection, so the caller's follow-up
         * travels with the completion result.
         */
        void onfinishCourseSectionSuccessful(FinishCallback callback);
    }

    interface Presenter extends BasePresenter {
        void getResourcesBySectionId(int course_id, int section_id, int resource_type);

        void getExercisesBySectionId(int course_id, int section_id);

        void getVodVideoInfo(String file_id);

        void updateSectionExerciseScore(int course_id, int section_id, int practice_id, String score);

        void updateBabyReadingDuration(int course_id, int section_id, int resource_id, int duration);

        void finishCourseSection(int course_id, int section_id, String from, FinishCallback callback);
    }
}
