/*
 * Implements the section presenter: each method sends one SchoolApiWrapper request without a
 * network check, keeps the subscription in mCompositeSubscription and, where the result is used,
 * forwards it to a view callback. Reads load a section's resources, exercises or video-on-demand
 * info; writes send an exercise score, a reading duration or a section completion for the baby id
 * that ZalveRioApplication.getCurrentBabyId() returns at call time. Every error callback is empty,
 * so a failed request leaves the view without a callback.
 */
package com.zalverio.ui.school.mvp.present.imp;

import com.base.basesdk.data.http.service.SchoolApiWrapper;
import com.base.basesdk.data.param.FinishCourseSectionParams;
import com.base.basesdk.data.param.UpdateBabyCourseExerciseParams;
import com.base.basesdk.data.param.UpdateBabyReadingDurationParams;
import com.base.basesdk.data.response.EXERCISES;
import com.base.basesdk.data.response.RESOURCES;
import com.base.basesdk.data.response.VodVideoInfo;
import com.base.basesdk.module.base.BaseCommonPresenter;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.zalverio.ZalveRioApplication;
import com.zalverio.listener.FinishCallback;
import com.zalverio.ui.school.mvp.present.SectionContract;

import rx.Subscription;

public class SectionPresenter extends BaseCommonPresenter<SectionContract.View> implements SectionContract.Presenter {

    public SectionPresenter(SectionContract.View view) {
        super(view);
    }

    @Override
    public void getResourcesBySectionId(int course_id, int section_id, int resource_type) {
        Subscription mSubscription = SchoolApiWrapper.getInstance()
                .getResourcesBySectionId(course_id, section_id, resource_type)
                .subscribe(new SimpleCommonCallBack<RESOURCES>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                    }

                    @Override
                    public void onCallNext(RESOURCES mRESOURCES) {
                        // resource_type 3 routes to the audio callback and 2 to the video
                        // callback; any other type still sends the request, but its result is
                        // dropped.
                        if (resource_type == 3) {
                            view.onGetAudioResourcesSuccessful(mRESOURCES);
                        } else if (resource_type == 2) {
                            view.onGetVideoResourcesSuccessful(mRESOURCES);
                        }
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void getExercisesBySectionId(int course_id, int section_id) {
        // Exercises for the section are passed to onGetExercisesSuccessful as returned.
        Subscription mSubscription = SchoolApiWrapper.getInstance().getExercisesBySectionId(course_id, section_id)
                .subscribe(new SimpleCommonCallBack<EXERCISES>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                    }

                    @Override
                    public void onCallNext(EXERCISES mEXERCISES) {
                        view.onGetExercisesSuccessful(mEXERCISES);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void getVodVideoInfo(String file_id) {
        // file_id is sent as given, and the returned info goes to onGetVodVideoInfoSuccessful
        // unchanged.
        Subscription mSubscription = SchoolApiWrapper.getInstance().getVodVideoInfo(file_id)
                .subscribe(new SimpleCommonCallBack<VodVideoInfo>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                    }

                    @Override
                    public void onCallNext(VodVideoInfo mVodVideoInfo) {
                        view.onGetVodVideoInfoSuccessful(mVodVideoInfo);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void updateSectionExerciseScore(int course_id, int section_id, int practice_id, String score) {
        // Only score is set on the params; the course, section and practice ids travel as separate
        // request arguments.
        UpdateBabyCourseExerciseParams params = new UpdateBabyCourseExerciseParams();
        params.score = score;

        Subscription mSubscription = SchoolApiWrapper.getInstance()
                .updateBabyCourseExercise(ZalveRioApplication.getCurrentBabyId(), course_id,
                        section_id, practice_id, params)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                    }

                    // Success is ignored: unlike the other two writes, the view gets no callback
                    // after a score is saved.
                    @Override
                    public void onCallNext(Void mUpdateBabyCourseExercise) {
                    }
                });

        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void updateBabyReadingDuration(int course_id, int section_id, int resource_id, int duration) {
        UpdateBabyReadingDurationParams params = new UpdateBabyReadingDurationParams();
        // duration is passed through as given, with no range check here.
        params.duration = duration;
        Subscription mSubscription = SchoolApiWrapper.getInstance()
                .updateBabyReadingDuration(ZalveRioApplication.getCurrentBabyId(), course_id, section_id, resource_id, params)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                    }

                    @Override
                    public void onCallNext(Void mString) {
                        view.onUpdateBabyReadingDurationSuccessful();
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }

    @Override
    public void finishCourseSection(int course_id, int section_id, String from, final FinishCallback callback) {
        FinishCourseSectionParams params = new FinishCourseSectionParams();
        // from goes into the params as course_from, while the baby, course and section ids travel
        // as request arguments.
        params.course_from = from;
        Subscription mSubscription = SchoolApiWrapper.getInstance()
                .finishCourseSection(ZalveRioApplication.getCurrentBabyId(), course_id, section_id, params)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception ex) {
                    }

                    @Override
                    public void onCallNext(Void mString) {
                        // callback is not run here but handed to the view on success, so it
                        // reaches the view only after the section is completed; on error it is
                        // never delivered.
                        view.onfinishCourseSectionSuccessful(callback);
                    }
                });
        mCompositeSubscription.add(mSubscription);
    }
}
