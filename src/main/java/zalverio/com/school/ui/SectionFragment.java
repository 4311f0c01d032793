/*
 * Runs one course section screen: it shows the section cover, title and completion mark, plus a
 * grid with one cell per resource kind named in the section's resource_sort. Tapping a cell loads
 * that kind through the presenter the first time, caches it, then opens the matching audio, video
 * or exercise screen; the play button opens the section video instead. Exercises are run one at a
 * time, driven by results arriving in onActivityResult, which add up the score and finish the
 * section after the last one. Finishing and the automatic move to the next item both go through
 * presenter callbacks and the AutoTurnUtils singleton. EventBus is registered in onCreate and
 * unregistered in onDestroy, so the two subscriber methods only receive events in between.
 */
package zalverio.com.school.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.asdf.app_school.R;
import com.zalverio.widget.RoundRectImageView;
import com.zalverio.widget.dialog.PermissionsDialog;

import zalverio.com.api.data.response.global.PlaySet;
import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.data.response.school.EXERCISES;
import zalverio.com.api.data.response.school.Exercise;
import zalverio.com.api.data.response.school.RESOURCES;
import zalverio.com.api.data.response.school.Section;
import zalverio.com.api.data.response.school.VodVideoInfo;
import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.baseui.dialog.TimerDialog;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.FinishExerciseEvent;
import zalverio.com.hbase.eventbusbean.SectionCompleteEvent;
import zalverio.com.hbase.helper.AutoTurnUtils;
import zalverio.com.hbase.helper.ShowReportHelper;
import zalverio.com.hbase.listener.FinishCallback;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.resource.bean.ShowNextEvent;
import zalverio.com.resource.ui.AudioResourceActivity;
import zalverio.com.resource.ui.PlayVideoActivity;
import zalverio.com.resource.ui.VideoResourceActivity;
import zalverio.com.school.adapter.ResourceGridViewAdapter;
import zalverio.com.school.ui.contract.SectionContract;
import zalverio.com.school.ui.presenter.SectionPresenter;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程小节
 */
public class SectionFragment extends BaseFragment<SectionContract.Presenter> implements SectionContract.View, ResourceGridViewAdapter.OnClickTextView {
    /**
     * Besides naming the screen, this is sent as it_from_where when audio or video resources are
     * opened, so those screens can tell the request came from here.
     */
    private static final String TAG = "SectionFragment";

    private TextView tv_title;
    private RoundRectImageView rriv_icon;
    private RoundRectImageView rriv_blur;
    private ResourceGridViewAdapter mResourceGridViewAdapter;
    /**
     * Only set when the section has a non-empty sort list; onClickTextView indexes it by grid
     * position, and each value is matched against VIDEO, AUDIO and PRACTICE.
     */
    private ArrayList<String> resource_sort;

    private String mCurrentBookName;
    private String mFromWhere;
    private int mCurrentBabyId;
    private int mCurrentCourseId;
    /**
     * Running sum of exercise scores for the current pass; reset to 0 when practice is started
     * from the grid or an exercise is cancelled.
     */
    private int mCurrentTotalScore;

    /**
     * Once a flag is true, later taps on that kind reuse the cached list below and skip the
     * network request.
     */
    private boolean hasAudioLoaded = false;
    private boolean hasVideoLoaded = false;
    private boolean hasExerciseLoaded = false;
    /**
     * Index into mExerciseData of the exercise to launch next; it wraps back to 0 after the last
     * exercise and on cancel.
     */
    private int mCurrentExerciseIndex = 0;

    private GridView resourceGridView;

    private Section mSectionData;
    /**
     * The load callbacks clear these lists before refilling them, so a repeated load replaces the
     * items rather than appending.
     */
    private ArrayList<Resource> mAudioData = new ArrayList<>();
    private List<Exercise> mExerciseData = new ArrayList<>();
    private ArrayList<Resource> mVideoData = new ArrayList<>();

    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
    public static final String PRACTICE = "practice";

    /**
     * 课程小节播放按钮
     */
    private ImageView play_bt, iv_finish;
    /**
     * Written in onActivityResult and read later in onUpdateBabyReadingDurationSuccessful, after
     * the duration upload returns, so it has to live in a field.
     */
    private boolean is_play_completion;//是否播放完成，完成才自动跳转下一项

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so events posted before the view is built still reach the subscribers;
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Read once per fragment instance; the checks in onActivityResult and finishSection use
        // this cached value.
        mCurrentBabyId = BaseApplication.getCurrentBabyId();
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_section;
    }

    @Override
    public void initView() {
        rriv_icon = (RoundRectImageView) mContentView.findViewById(R.id.rriv_frag_section_icon);
        rriv_blur = (RoundRectImageView) mContentView.findViewById(R.id.rriv_frag_section_blur);
        play_bt = (ImageView) mContentView.findViewById(R.id.iv_frag_section_play);
        tv_title = (TextView) mContentView.findViewById(R.id.tv_frag_section_title);
        resourceGridView = (GridView) mContentView.findViewById(R.id.resource_gridview);
        iv_finish = (ImageView) mContentView.findViewById(R.id.iv_frag_section_finish);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rriv_icon.getLayoutParams();
        // Gives a 16:9 box for the padded screen width, e.g. a 1080 px screen with 24 dp at 3x
        // density (72 px) gives (1080 - 72) * 9 / 16 = 567 px.
        layoutParams.height = (DimenUtils.getScreenWidth() - DimenUtils.dp2px(24.0F)) * 9 / 16;
        rriv_icon.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) rriv_blur.getLayoutParams();
        layoutParams1.height = (DimenUtils.getScreenWidth() - DimenUtils.dp2px(24.0F)) * 9 / 16;
        rriv_blur.setLayoutParams(layoutParams1);

        // Must run after the findViewById calls above, because it writes straight into tv_title,
        // rriv_icon, iv_finish and the grid.
        getData();
    }

    @Override
    public SectionContract.Presenter onSetPresent() {
        return new SectionPresenter(this);
    }

    public void getData() {
        // Assumes the fragment was created with arguments; a missing course id falls back to
        // Common.INVALID_INT_VALUE.
        mCurrentCourseId = getArguments().getInt("it_course_id", Common.INVALID_INT_VALUE);
        mSectionData = (Section) getArguments().getSerializable("it_section_item");
        mCurrentBookName = getArguments().getString("it_book_name");
        mFromWhere = getArguments().getString("it_from_where");
        shop_url = getArguments().getString("it_url");

        if (mSectionData != null) {
            tv_title.setText(mSectionData.getSection_name());

            ImageLoadUtils.loadImage(mSectionData.getCover(), rriv_icon);
            iv_finish.setSelected(mSectionData.getIs_completed() == 1);

            // With a null or empty sort list neither the adapter nor resource_sort is created, so
            // the grid stays empty and onClickTextView cannot be reached.
            if (mSectionData.getResource_sort() != null && mSectionData.getResource_sort().size() > 0) {
                resource_sort = mSectionData.getResource_sort();
                mResourceGridViewAdapter = new ResourceGridViewAdapter(mContext, mSectionData.getResource_sort());
                mResourceGridViewAdapter.setOnClickTextView(this);
                resourceGridView.setAdapter(mResourceGridViewAdapter);
                // One column per resource kind, so all kinds sit in a single row.
                resourceGridView.setNumColumns(mSectionData.getResource_sort().size());
            }
        }
    }

    @Override
    public void bindEvent() {
        play_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlayPauseClick();
            }
        });
    }

    /**
     * Filled from the it_url argument in getData and passed only to the section video player; the
     * audio and video resource screens take the host activity's getShopUrl instead.
     */
    private String shop_url;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Exercise screens are started with this fragment's startActivityForResult in
        // turnToExercise, so their results arrive here.
        if (requestCode == Common.REQ_CODE_EXERCISE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int score = data.getIntExtra("it_score", 0);
                boolean last_exercise = data.getBooleanExtra("last_exercise", false);//是否为最后一小节
                boolean is_show_jump_dialog = data.getBooleanExtra("is_show_jump_dialog", false);//是否显示 跳到下一个section的dialog
                mCurrentTotalScore += score;
                // Must run before the increment below, because updateSectionExerciseScore reads
                // the exercise at mCurrentExerciseIndex, which is still the one just finished.
                updateSectionExerciseScore(score);
                mCurrentExerciseIndex++;
                // With 3 exercises, finishing index 2 makes the index 3, which is not below 3, so
                // it wraps to 0 and the section is finished; otherwise the next exercise is
                // launched directly, since the list is already cached.
                if (mCurrentExerciseIndex >= mExerciseData.size()) {
                    mCurrentExerciseIndex = 0;
                    finishSection(new FinishCallback() {
                        @Override
                        public void onNext() {
                            // onNext only runs after the server confirms the section finished; the
                            // last-exercise flag wins over the jump-dialog flag.
                            if (last_exercise) {
                                ShowReportHelper.getInstance().isShowReport(mContext);
                            } else if (is_show_jump_dialog) {
                                DialogManager.getInstance().showTimerDialog(mContext, getString(R.string.go_to_next_1), new TimerDialog.OnTimeEnd() {
                                    @Override
                                    public void onTimeEnd() {
                                        ((CourseContentActivity) mContext).goToNextSection(false);
                                    }

                                    @Override
                                    public void onCancelClick() {
                                        // Cancelling the countdown starts the exercises again from
                                        // the first one, because the index was already reset to 0.
                                        onExerciseClick();
                                    }
                                });
                            } else {
                                turnToCurrentWithoutDialog();//直接进入下一个资源
                            }
                        }
                    });
                } else {
                    onExerciseClick();
                }
            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                mCurrentTotalScore = 0;
                mCurrentExerciseIndex = 0;
                finishSection(null);
                onExerciseClick();
            }
        } else if (requestCode == Common.REQ_CODE_PLAY_VIDEO) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int duration = data.getIntExtra("it_current_duration", 0);
                // The duration is only uploaded below; whether to move on is decided in
                // onUpdateBabyReadingDurationSuccessful once that upload succeeds.
                is_play_completion = data.getBooleanExtra("is_play_completion", false);

                // Needs a known baby, a valid course and section, and network; if any check fails
                // no upload happens, so the section is not finished from here and no automatic
                // move follows.
                if (mCurrentBabyId > 0 && mCurrentCourseId > 0 && mSectionData.getSection_id() > 0 && checkHttp()) {
                    presenter.updateBabyReadingDuration(mCurrentCourseId, mSectionData.getSection_id(), mSectionData.getResource_id(), duration);
                }
            }
        }
    }

    private void turnToNext() {
        // Each resource target shows a countdown dialog, then opens that resource when it ends;
        // "section" moves the host to the next section, and any other value, including null, shows
        // the report.
        String target = AutoTurnUtils.getInstance().getNextTarget();
        if (AUDIO.equals(target)) {
            DialogManager.getInstance().showTimerDialog(mContext, getString(R.string.go_to_next_2), new TimerDialog.OnTimeEnd() {
                @Override
                public void onTimeEnd() {
                    onAudioClick();
                }

                @Override
                public void onCancelClick() {
                    // Cancelling the countdown replays the section video by triggering the play
                    // button's listener.
                    play_bt.performClick();
                }
            });
        } else if (VIDEO.equals(target)) {
            DialogManager.getInstance().showTimerDialog(mContext, getString(R.string.go_to_next_3), new TimerDialog.OnTimeEnd() {
                @Override
                public void onTimeEnd() {
                    onVideoClick();
                }

                @Override
                public void onCancelClick() {
                    play_bt.performClick();
                }
            });
        } else if (PRACTICE.equals(target)) {
            DialogManager.getInstance().showTimerDialog(mContext, getString(R.string.go_to_next_4), new TimerDialog.OnTimeEnd() {
                @Override
                public void onTimeEnd() {
                    onExerciseClick();
                }

                @Override
                public void onCancelClick() {
                    play_bt.performClick();
                }
            });
        } else if ("section".equals(target)) {
            ((CourseContentActivity) mContext).goToNextSection(true);
        } else {
            ShowReportHelper.getInstance().isShowReport(mContext);
        }
    }

    private void turnToCurrentWithoutDialog() {
        // Like turnToNext but with no dialog, reading the current target instead of the next; an
        // unmatched target does nothing.
        String target = AutoTurnUtils.getInstance().getCurrentTarget();
        if (AUDIO.equals(target)) {
            onAudioClick();
        } else if (VIDEO.equals(target)) {
            onVideoClick();
        } else if (PRACTICE.equals(target)) {
            onExerciseClick();
        } else if ("section".equals(target)) {
            ((CourseContentActivity) mContext).goToNextSection(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SectionCompleteEvent user_event) {
        // Only events for this section count; the event's score is added to the running sum before
        // the average is posted.
        if (user_event.section_id == mSectionData.getSection_id()) {
            mCurrentTotalScore += user_event.score;
            // The average is the total divided by the exercise count using integer division, e.g.
            // 85 + 90 = 175 over 2 gives 87; an empty list posts 0 instead of dividing by zero.
            EventBus.getDefault().post(new FinishExerciseEvent(mExerciseData.isEmpty() ? 0 : mCurrentTotalScore / mExerciseData.size()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ShowNextEvent show_next_event) {
        // Lets another screen ask this section to open its current target, filtered by section id.
        if (show_next_event.section_id == mSectionData.getSection_id()) {
            turnToCurrentWithoutDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so no event is delivered to a fragment that is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClickTextView(int position) {
        // A sort value other than the three constants matches no case, so the grid stays enabled
        // and nothing opens.
        switch (resource_sort.get(position)) {
            case AUDIO:
                // Detaching the click listener and disabling the grid stop repeat taps while a
                // load is pending. turnToAudio, turnToVideo and turnToExercise re-enable the grid,
                // and so do the offline branches of the click handlers and a load with no items.
                mResourceGridViewAdapter.setOnClickTextView(null);
                resourceGridView.setEnabled(false);
                onAudioClick();
                break;
            case VIDEO:
                mResourceGridViewAdapter.setOnClickTextView(null);
                resourceGridView.setEnabled(false);
                onVideoClick();
                break;
            case PRACTICE:
                mResourceGridViewAdapter.setOnClickTextView(null);
                resourceGridView.setEnabled(false);
                // Starting practice from the grid begins a fresh score sum; the exercise index is
                // not reset here.
                mCurrentTotalScore = 0;
                onExerciseClick();
                break;
        }
    }

    private void onAudioClick() {
        // The first tap asks the presenter for this section's resources and continues in
        // onGetAudioResourcesSuccessful; offline, the grid is unlocked again and a toast is shown.
        if (!hasAudioLoaded) {
            if (checkHttp()) {
                presenter.getResourcesBySectionId(mCurrentCourseId, mSectionData.getSection_id(), 3);
            } else {
                resourceGridView.setEnabled(true);
                mResourceGridViewAdapter.setOnClickTextView(this);
                ToastUtils.shortToast(R.string.check_http_failure);
            }
        } else {
            turnToAudio();
        }
    }

    private void onVideoClick() {
        if (!hasVideoLoaded) {
            if (checkHttp()) {
                // Same request as for audio but with a different type argument, so the answer
                // comes back through onGetVideoResourcesSuccessful.
                presenter.getResourcesBySectionId(mCurrentCourseId, mSectionData.getSection_id(), 2);
            } else {
                resourceGridView.setEnabled(true);
                mResourceGridViewAdapter.setOnClickTextView(this);
                ToastUtils.shortToast(R.string.check_http_failure);
            }
        } else {
            turnToVideo();
        }
    }

    private void onExerciseClick() {
        if (!hasExerciseLoaded) {
            if (checkHttp()) {
                // Answered through onGetExercisesSuccessful, which caches the list and opens the
                // exercise at mCurrentExerciseIndex.
                presenter.getExercisesBySectionId(mCurrentCourseId, mSectionData.getSection_id());
            } else {
                resourceGridView.setEnabled(true);
                mResourceGridViewAdapter.setOnClickTextView(this);
                ToastUtils.shortToast(R.string.check_http_failure);
            }
        } else {
            turnToExercise();
        }
    }

    @Override
    public void onGetAudioResourcesSuccessful(RESOURCES audio) {
        // A null response or null item list leaves the loaded flag false and only unlocks the
        // grid, so the next tap retries the request.
        if (audio != null && audio.getItems() != null) {
            mAudioData.clear();
            mAudioData.addAll(audio.getItems());
            hasAudioLoaded = true;
            turnToAudio();
        } else {
            resourceGridView.setEnabled(true);
            mResourceGridViewAdapter.setOnClickTextView(this);
        }
    }

    @Override
    public void onGetVideoResourcesSuccessful(RESOURCES video) {
        if (video != null && video.getItems() != null) {
            mVideoData.clear();
            mVideoData.addAll(video.getItems());
            hasVideoLoaded = true;
            turnToVideo();
        } else {
            resourceGridView.setEnabled(true);
            mResourceGridViewAdapter.setOnClickTextView(this);
        }
    }

    @Override
    public void onGetExercisesSuccessful(EXERCISES exercises) {
        if (exercises != null && exercises.getItems() != null) {
            mExerciseData.clear();
            mExerciseData.addAll(exercises.getItems());
            hasExerciseLoaded = true;
            turnToExercise();
        } else {
            resourceGridView.setEnabled(true);
            mResourceGridViewAdapter.setOnClickTextView(this);
        }
    }

    @Override
    public void onGetVodVideoInfoSuccessful(VodVideoInfo vod_video_info) {
        // Reached from onPlayPauseClick when the section has only a vid; launches the same player
        // with the same extras as the direct-URL path, but with the server-provided play set.
        if (vod_video_info != null && vod_video_info.getPlaySet() != null) {
            Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
            intent.putExtra("it_video_data", vod_video_info.getPlaySet());
            intent.putExtra("it_should_auto_play", true);
            intent.putExtra("it_should_finish_on_completion", true);
            intent.putExtra("it_from_where", Common.FROM_SECTION);
            intent.putExtra("it_title", mSectionData.getSection_name());
            intent.putExtra("it_book_name", mSectionData.getSection_name());
            intent.putExtra("it_is_visible", mSectionData.getIs_visible());
            intent.putExtra("it_url", shop_url);
            startActivityForResult(intent, Common.REQ_CODE_PLAY_VIDEO);
        } else {
            ToastUtils.shortToast(R.string.get_video_info_fail);
        }
    }

    public void onPlayPauseClick() {
        // Without section data there is nothing to play, and the tag below must not be written.
        if (mSectionData == null) return;
        // Marks the section video as this section's current position, so turnToNext and
        // turnToCurrentWithoutDialog work from it after the video returns.
        AutoTurnUtils.getInstance().updateTag(mSectionData.getSection_id(), "section");
        // When play URLs are included, four PlaySet entries with definitions 0, 10, 20 and 30 are
        // built from the F0 to F30 fields and passed to the player as a list.
        if (mSectionData.getMvs_video_info() != null && mSectionData.getMvs_video_info().getVideo_play_url() != null) {
            ArrayList<PlaySet> playSets = new ArrayList<>();

            PlaySet playSet0 = new PlaySet();
            playSet0.setDefinition(0);
            playSet0.setUrl(mSectionData.getMvs_video_info().getVideo_play_url().getF0());
            playSets.add(playSet0);

            PlaySet playSet10 = new PlaySet();
            playSet10.setDefinition(10);
            playSet10.setUrl(mSectionData.getMvs_video_info().getVideo_play_url().getF10());
            playSets.add(playSet10);

            PlaySet playSet20 = new PlaySet();
            playSet20.setDefinition(20);
            playSet20.setUrl(mSectionData.getMvs_video_info().getVideo_play_url().getF20());
            playSets.add(playSet20);

            PlaySet playSet30 = new PlaySet();
            playSet30.setDefinition(30);
            playSet30.setUrl(mSectionData.getMvs_video_info().getVideo_play_url().getF30());
            playSets.add(playSet30);

            // The list is built first, but the launch needs an attached activity to build the
            // intent.
            if (getActivity() == null) return;
            Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
            intent.putExtra("it_video_data", playSets);
            intent.putExtra("it_should_auto_play", true);
            intent.putExtra("it_should_finish_on_completion", true);
            intent.putExtra("it_from_where", Common.FROM_SECTION);
            intent.putExtra("it_title", mSectionData.getSection_name());
            intent.putExtra("it_book_name", mSectionData.getSection_name());
            intent.putExtra("it_is_visible", mSectionData.getIs_visible());
            intent.putExtra("it_url", shop_url);
            startActivityForResult(intent, Common.REQ_CODE_PLAY_VIDEO);
        } else if (!TextUtils.isEmpty(mSectionData.getVid())) {
            if (checkHttp()) {
                presenter.getVodVideoInfo(mSectionData.getVid());
            } else ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    private void turnToAudio() {
        resourceGridView.setEnabled(true);
        mResourceGridViewAdapter.setOnClickTextView(this);
        // Records audio as the current target for this section before opening the audio screen.
        AutoTurnUtils.getInstance().updateTag(mSectionData.getSection_id(), AUDIO);
        Intent intent = new Intent(mContext, AudioResourceActivity.class);
        intent.putExtra("it_audios", mAudioData);
        intent.putExtra("it_course_id", mCurrentCourseId);
        intent.putExtra("it_book_name", mCurrentBookName);
        intent.putExtra("it_section_id", mSectionData.getSection_id());
        intent.putExtra("it_url", ((CourseContentActivity) mContext).getShopUrl());//获取ShopUrl
        intent.putExtra("it_from_where", TAG);
        intent.putExtra("download_source_form", 2);
        intent.putExtra("download_source_type_id", mSectionData.getSection_id());
        intent.putExtra("is_auto_jump", true);
        try {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                    getActivity(), R.anim.anim_pop_to_top, R.anim.anim_fade_out);
            // This and the video launch go through the host activity, so this fragment's
            // onActivityResult handles neither request code.
            ActivityCompat.startActivityForResult(getActivity(), intent, Common.REQ_CODE_SECTION_AUDIO, options.toBundle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void turnToVideo() {
        resourceGridView.setEnabled(true);
        mResourceGridViewAdapter.setOnClickTextView(this);
        AutoTurnUtils.getInstance().updateTag(mSectionData.getSection_id(), VIDEO);
        Intent intent = new Intent(mContext, VideoResourceActivity.class);
        intent.putExtra("it_videos", mVideoData);
        intent.putExtra("it_course_id", mCurrentCourseId);
        intent.putExtra("it_book_name", mCurrentBookName);
        intent.putExtra("it_section_id", mSectionData.getSection_id());
        intent.putExtra("it_url", ((CourseContentActivity) mContext).getShopUrl());//获取ShopUrl
        intent.putExtra("it_from_where", TAG);
        intent.putExtra("download_source_form", 2);
        intent.putExtra("download_source_type_id", mSectionData.getSection_id());
        intent.putExtra("is_auto_jump", true);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                getActivity(), R.anim.anim_pop_to_top, R.anim.anim_fade_out);
        ActivityCompat.startActivityForResult(getActivity(), intent, Common.REQ_CODE_SECTION_VIDEO, options.toBundle());
    }

    private void turnToExercise() {
        // Unlocks the grid first, so even an early return below leaves it usable.
        resourceGridView.setEnabled(true);
        mResourceGridViewAdapter.setOnClickTextView(this);
        AutoTurnUtils.getInstance().updateTag(mSectionData.getSection_id(), PRACTICE);

        // An empty list or an index outside it shows a toast and opens nothing.
        if (mExerciseData.isEmpty()
                || mCurrentExerciseIndex < 0
                || mCurrentExerciseIndex >= mExerciseData.size()) {
            ToastUtils.showShort("课程练习为空！");
            return;
        }

        // Only this one exercise is passed, with its index and the total count, so the exercise
        // screen knows its position within the section.
        Exercise exercise = mExerciseData.get(mCurrentExerciseIndex);

        Intent intent = new Intent();
        intent.putExtra("it_exercise_item", exercise);
        intent.putExtra("it_current_exercise_index", mCurrentExerciseIndex);
        intent.putExtra("it_exercise_count", mExerciseData.size());
        intent.putExtra("it_section_id", mSectionData.getSection_id());
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(
                getActivity(), R.anim.anim_pop_to_top, R.anim.anim_fade_out);

        // The practice type picks the screen; a type matching none of the four cases opens
        // nothing.
        switch (exercise.getPractice_type()) {
            case Common.EX_TYPE_IMAGE:
                intent.setClass(getActivity(), ExerciseSinglePicActivity.class);
                startActivityForResult(intent, Common.REQ_CODE_EXERCISE, options.toBundle());
                break;
            case Common.EX_TYPE_IMAGES:
                intent.setClass(getActivity(), ExerciseMultiPicActivity.class);
                startActivityForResult(intent, Common.REQ_CODE_EXERCISE, options.toBundle());
                break;
            case Common.EX_TYPE_DIALOGUES:
                // Dialogue and repeat exercises record audio, so without RECORD_AUDIO a
                // permissions dialog is shown and no exercise starts; the index stays the same for
                // the next try.
                if (PermissionChecker.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    intent.setClass(getActivity(), ExerciseDialogueActivity.class);
                    startActivityForResult(intent, Common.REQ_CODE_EXERCISE, options.toBundle());
                } else {
                    DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.RecordAudioPermissions);
                }
                break;
            case Common.EX_TYPE_REPEAT:
                if (PermissionChecker.checkSelfPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                    intent.setClass(getActivity(), ExerciseRepeatActivity.class);
                    startActivityForResult(intent, Common.REQ_CODE_EXERCISE, options.toBundle());
                } else {
                    DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.RecordAudioPermissions);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 交互至播放小节视频
     */
    public void turnToPlayVideo() {
        onPlayPauseClick();
    }

    /**
     * 更新小节练习分数
     *
     * @param score
     */
    private void updateSectionExerciseScore(int score) {
        // With no cached exercises there is no practice id to report, so nothing is sent.
        if (mExerciseData.size() == 0) {
            return;
        }
        // The score is sent as a string, tied to the practice id of the exercise at the current
        // index.
        presenter.updateSectionExerciseScore(mCurrentCourseId, mSectionData.getSection_id()
                , mExerciseData.get(mCurrentExerciseIndex).getPractice_id(), String.valueOf(score));
    }

    @Override
    public void onUpdateBabyReadingDurationSuccessful() {
        // is_play_completion still decides whether turnToNext runs, in both branches.
        if (mSectionData.getIs_practice() == 0) {//是否存在练习，不存在的情况下播放完成算完成小节
            finishSection(new FinishCallback() {
                @Override
                public void onNext() {
                    if (is_play_completion) {
                        turnToNext();
                    }
                }
            });
        } else {//存在练习则先做练习后完成
            if (is_play_completion) {
                turnToNext();
            }
        }
    }

    private void finishSection(FinishCallback listener) {
        // Offline or without a positive baby id, no request is made and the listener's onNext
        // never runs, so any follow-up step is skipped.
        if (checkHttp() && mCurrentBabyId > 0) {
            presenter.finishCourseSection(mCurrentCourseId, mSectionData.getSection_id(), mFromWhere, listener);
        }
    }

    @Override
    public void onfinishCourseSectionSuccessful(FinishCallback listener) {
        ((CourseContentActivity) mContext).initCourseContentsData();//更新课程目录
        // The finished mark is set only after the server confirms, not when the request is sent.
        iv_finish.setSelected(true);
        // Checked before setIs_completed(1) below, so the completion event is posted only the
        // first time the section is finished, not on repeat finishes.
        if (mSectionData.getIs_completed() != 1) {
            EventBus.getDefault().post(new SectionCompleteEvent());//先前未完成时发送小节完成事件
        }
        mSectionData.setIs_completed(1);//更改小节完成状态
        // Gives ShowReportHelper this section id as completed, before the caller's onNext possibly
        // asks it to show the report.
        ShowReportHelper.getInstance().setCompletedSection(mSectionData.getSection_id());//完成一个小节
        if (listener != null) {
            listener.onNext();
        }
    }

    @Override
    protected String setMobClickPagerName() {
        return TAG;
    }
}
