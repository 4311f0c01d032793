/*
 * Fetches a course section's audio or video resources, its exercises and video-on-demand details
 * for a SectionContract view. It also reports exercise scores, reading time and section completion
 * for the baby whose id BaseApplication holds at call time. Every method builds its request
 * params, subscribes a SimpleCommonCallBack bound to mCompositeSubscription and adds the
 * subscription to that composite, so the presenter holds every pending request in one place. No
 * method reacts to failure, because every onCallError is empty. Results reach the view only
 * through its success callbacks.
 */
package zalverio.com.school.ui.presenter;

import zalverio.com.api.data.param.school.FinishCourseSectionParams;
import zalverio.com.api.data.param.school.UpdateBabyCourseExerciseParams;
import zalverio.com.api.data.param.school.UpdateBabyReadingDurationParams;
import zalverio.com.api.data.response.school.EXERCISES;
import zalverio.com.api.data.response.school.RESOURCES;
import zalverio.com.api.data.response.school.VodVideoInfo;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.api.service.SchoolApiWrapper;
import zalverio.com.baseui.base.BaseCommonPresenter;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.listener.FinishCallback;
import zalverio.com.school.ui.contract.SectionContract;

import rx.Subscription;

public class SectionPresenter extends BaseCommonPresenter<SectionContract.View> implements SectionContract.Presenter {

    public SectionPresenter(SectionContract.View view) {
        super(view);
    }

    @Override
    public void getResourcesBySectionId(int channelId, int sectionId, int resource_type) {
        Subscription subscription = SchoolApiWrapper.getInstance().getResourcesBySectionId(channelId, sectionId, resource_type)
                .subscribe(new SimpleCommonCallBack<RESOURCES>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(RESOURCES resources) {
                        // 3: audio, 2: video
                        if (resource_type == 3) {
                            view.onGetAudioResourcesSuccessful(resources);
                        } else if (resource_type == 2) {
                            view.onGetVideoResourcesSuccessful(resources);
                        }
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getExercisesBySectionId(int channelId, int sectionId) {
        Subscription subscription = SchoolApiWrapper.getInstance().getExercisesBySectionId(channelId, sectionId)
                .subscribe(new SimpleCommonCallBack<EXERCISES>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(EXERCISES exercises) {
                        view.onGetExercisesSuccessful(exercises);
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void getVodVideoInfo(String vodVideoId) {
        Subscription subscription = AccountApiWrapper.getInstance().getVodVideoInfo(vodVideoId)
                .subscribe(new SimpleCommonCallBack<VodVideoInfo>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(VodVideoInfo vodVideoInfo) {
                        view.onGetVodVideoInfoSuccessful(vodVideoInfo);
                    }
                });
        mCompositeSubscription.add(subscription);

    }

    @Override
    public void updateSectionExerciseScore(int channelId, int sectionId, int exerciseId, String starLevel) {
        UpdateBabyCourseExerciseParams params = new UpdateBabyCourseExerciseParams();
        params.score = starLevel;
        Subscription subscription = SchoolApiWrapper.getInstance().updateBabyCourseExercise(BaseApplication.getCurrentBabyId(), channelId,
                sectionId, exerciseId, params)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(Void aVoid) {

                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void updateBabyReadingDuration(int channelId, int sectionId, int resourceId, int duration) {
        UpdateBabyReadingDurationParams params = new UpdateBabyReadingDurationParams();
        params.duration = duration;
        Subscription subscription = SchoolApiWrapper.getInstance().updateBabyReadingDuration(BaseApplication.getCurrentBabyId(), channelId,
                sectionId, resourceId, params)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {

                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onUpdateBabyReadingDurationSuccessful();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void finishCourseSection(int channelId, int sectionId, String from, FinishCallback callback) {
        FinishCourseSectionParams params = new FinishCourseSectionParams();
        params.course_from = from;
        Subscription subscription = SchoolApiWrapper.getInstance().finishCourseSection(BaseApplication.getCurrentBabyId(), channelId, sectionId, params)
                .subscribe(new SimpleCommonCallBack<Void>(mCompositeSubscription) {
                    @Override
                    public void onCallError(Exception e) {
                    }

                    @Override
                    public void onCallNext(Void aVoid) {
                        view.onfinishCourseSectionSuccessful(callback);
                    }
                });
        mCompositeSubscription.add(subscription);

    }
}
