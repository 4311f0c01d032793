/*
 * Shows one course section: its title, cover, finished mark and a grid of resource entries (audio,
 * video, practice) taken from the section's resource_sort list. Tapping an entry fetches that
 * resource list through the presenter once, caches it behind a loaded flag, then opens the
 * matching activity. The play button opens a video player, either from URLs already in the section
 * or from info fetched by vid. Results return through onActivityResult: request 1012 steps through
 * the exercises one by one while summing scores, and request 1024 reports watched duration, which
 * can mark the section finished and chain to the next target held by AutoTurnUtils. EventBus
 * events filtered by section id, and casts of mContext to CourseContentActivity, tie this fragment
 * to the host screen.
 */
package com.zalverio.ui.school.mvp.view;

import android.Manifest;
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

import butterknife.OnClick;

import com.base.basesdk.data.response.EXERCISES;
import com.base.basesdk.data.response.Exercise;
import com.base.basesdk.data.response.PlaySet;
import com.base.basesdk.data.response.RESOURCES;
import com.base.basesdk.data.response.Resource;
import com.base.basesdk.data.response.Section;
import com.base.basesdk.data.response.VodVideoInfo;
import com.base.basesdk.module.base.BaseFragment;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.AutoTurnUtils;
import com.zalverio.common.helper.ShowReportHelper;
import com.zalverio.eventbusbean.FinishExerciseEvent;
import com.zalverio.eventbusbean.SectionCompleteEvent;
import com.zalverio.eventbusbean.ShowNextEvent;
import com.zalverio.listener.FinishCallback;
import com.zalverio.ui.resource.audio.AudioResourceActivity;
import com.zalverio.ui.resource.video.VideoResourceActivity;
import com.zalverio.ui.school.adapter.ResourceGridViewAdapter;
import com.zalverio.ui.school.mvp.present.SectionContract;
import com.zalverio.ui.school.mvp.present.imp.SectionPresenter;
import com.zalverio.ui.video.PlayVideoActivity;
import com.zalverio.utils.DimenUtils;
import com.zalverio.widget.RoundRectImageView;
import com.zalverio.widget.dialog.DialogManager;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.zalverio.widget.dialog.TimerDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SectionFragment extends BaseFragment<SectionContract.Presenter> implements SectionContract.View, ResourceGridViewAdapter.OnClickTextView {

    private static final String TAG = "SectionFragment";

    /**
     * Tags compared with resource_sort entries and with AutoTurnUtils targets; onClickTextView
     * uses them as switch case labels, so they must stay compile-time constants.
     */
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String PRACTICE = "practice";

    /**
     * Section read from the arguments in getData; most methods below dereference it without a null
     * check, so they rely on the argument being present.
     */
    private Section mSectionData;
    private RoundRectImageView rriv_icon, rriv_blur;
    private ImageView play_bt, iv_finish;
    private TextView tv_title;

    private GridView resourceGridView;
    private ResourceGridViewAdapter mResourceGridViewAdapter;

    /**
     * mFromWhere is only forwarded to finishCourseSection; the book name goes into the audio and
     * video resource intents.
     */
    private String mCurrentBookName, mFromWhere;
    /**
     * The course id falls back to -100 when the argument is missing, which makes the "> 0" checks
     * skip the server calls; the baby id is read once in onCreate.
     */
    private int mCurrentCourseId, mCurrentBabyId;
    /**
     * Set from the 1024 player result and read later in onUpdateBabyReadingDurationSuccessful,
     * after the duration request returns.
     */
    private boolean is_play_completion;
    /**
     * Running sum of exercise scores for the current pass; reset to 0 when practice is tapped and
     * when an exercise is cancelled.
     */
    private int mCurrentTotalScore;
    private String shop_url;
    /**
     * Each flag is set only when its list arrives and is never cleared here, so later taps reuse
     * the cached list without a network check.
     */
    private boolean hasAudioLoaded = false;
    private boolean hasVideoLoaded = false;
    private boolean hasExerciseLoaded = false;

    /**
     * Position in mExerciseData of the exercise to open next; it wraps back to 0 after the last
     * one.
     */
    private int mCurrentExerciseIndex = 0;

    private ArrayList<Resource> mAudioData = new ArrayList<>();
    private List<Exercise> mExerciseData = new ArrayList<>();
    private ArrayList<Resource> mVideoData = new ArrayList<>();
    /**
     * Grid order of the resource tags; onClickTextView indexes it by grid position, and it stays
     * null when the section has no sort list.
     */
    private ArrayList<String> resource_sort;

    public SectionFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so both @Subscribe handlers receive events for
        // the fragment's whole life.
        EventBus.getDefault().register(this);
        mCurrentBabyId = ZalveRioApplication.getCurrentBabyId();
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
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rriv_icon.getLayoutParams();
        // Gives the cover a 16:9 box across the screen width minus 24dp; e.g. width 1080px with
        // 24dp = 72px gives (1080 - 72) * 9 / 16 = 9072 / 16 = 567px. Multiplying before dividing
        // keeps integer precision.
        lp.height = (DimenUtils.getScreenWidth() - DimenUtils.dp2px(24.0F)) * 9 / 16;
        rriv_icon.setLayoutParams(lp);

        // Same height as the icon so the blur layer covers it exactly.
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) rriv_blur.getLayoutParams();
        lp1.height = (DimenUtils.getScreenWidth() - DimenUtils.dp2px(24.0F)) * 9 / 16;
        rriv_blur.setLayoutParams(lp1);

        // Runs after the views are found because getData writes into tv_title, rriv_icon,
        // iv_finish and the grid.
        getData();
    }

    @Override
    protected String setMobClickPagerName() {
        return TAG;
    }

    public void getData() {
        mCurrentCourseId = getArguments().getInt("it_course_id", -100);
        mSectionData = (Section) getArguments().getSerializable("it_section_item");
        mCurrentBookName = getArguments().getString("it_book_name");
        mFromWhere = getArguments().getString("it_from_where");
        shop_url = getArguments().getString("it_url");
        if (mSectionData != null) {

            tv_title.setText(mSectionData.getSection_name());
            String cover = mSectionData.getCover();
            // An empty or null cover falls back to a fixed drawable URI, so Picasso always gets a
            // source to load.
            if (TextUtils.isEmpty(cover)) {
                cover = "drawable://2130837947";
            }

            Picasso.with(mContext)
                    .load(cover)
                    .placeholder(R.drawable.ic_unloaded_rect)
                    .error(R.drawable.ic_unloaded_rect)
                    .into(rriv_icon);

            // The selected state switches the finish icon; is_completed == 1 marks a finished
            // section.
            iv_finish.setSelected(mSectionData.getIs_completed() == 1);

            if (mSectionData.getResource_sort() != null && mSectionData.getResource_sort().size() > 0) {
                // The adapter and listener exist only inside this branch, so clicks and the load
                // callbacks that touch mResourceGridViewAdapter assume a non-empty sort list.
                resource_sort = mSectionData.getResource_sort();
                mResourceGridViewAdapter = new ResourceGridViewAdapter(mContext, mSectionData.getResource_sort());
                mResourceGridViewAdapter.setOnClickTextView(this);
                resourceGridView.setAdapter(mResourceGridViewAdapter);
                // One column per tag keeps every entry in a single row; e.g. three tags give three
                // columns.
                resourceGridView.setNumColumns(mSectionData.getResource_sort().size());
            }

        }
    }

    @Override
    public void bindEvent() {

    }


    @Override
    protected SectionContract.Presenter bindPresenter() {
        return new SectionPresenter(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1012 is the request code turnToExercise uses for every exercise activity.
        if (requestCode == 1012) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                final int score = data.getIntExtra("it_score", 0);
                final boolean last_exercise = data.getBooleanExtra("last_exercise", false);
                final boolean is_show_jump_dialog = data.getBooleanExtra("is_show_jump_dialog", false);

                mCurrentTotalScore += score;

                // Must run before the index is incremented: it reads the practice id at
                // mCurrentExerciseIndex, so moving it later would report the score against the
                // next exercise.
                updateSectionExerciseScore(score);

                mCurrentExerciseIndex++;
                // With 3 exercises, finishing the third makes the index 3, which is >= 3, so it
                // wraps to 0 and the section is finished; after the first or second the next
                // exercise opens instead.
                if (mCurrentExerciseIndex >= mExerciseData.size()) {
                    mCurrentExerciseIndex = 0;
                    finishSection(new FinishCallback() {
                        @Override
                        public void onNext() {
                            // These flags come from the finished exercise's result and choose
                            // among the report, a countdown to the next section, or reopening the
                            // current target.
                            if (last_exercise) {
                                ShowReportHelper.getInstance().isShowReport(mContext);
                            } else {
                                if (is_show_jump_dialog) {
                                    // When the countdown ends, the host moves to the next section;
                                    // cancelling reopens exercises, which starts again from the
                                    // first because the index was reset.
                                    DialogManager.getInstance().showTimerDialog(mContext, getString(R.string.go_to_next_1), new TimerDialog.OnTimeEnd() {
                                        @Override
                                        public void onTimeEnd() {
                                            ((CourseContentActivity) SectionFragment.this.mContext).goToNextSection(false);
                                        }

                                        @Override
                                        public void onCancelClick() {
                                            onExerciseClick();
                                        }
                                    });
                                } else {
                                    // Reopens whatever target AutoTurnUtils reports as current,
                                    // with no countdown.
                                    turnToCurrentWithoutDialog();
                                }
                            }
                        }
                    });
                } else {
                    // More exercises remain; with the list cached this goes straight to
                    // turnToExercise for the new index.
                    onExerciseClick();
                }
            } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
                mCurrentTotalScore = 0;
                mCurrentExerciseIndex = 0;

                finishSection(null);

                onExerciseClick();
            }
        } else if (requestCode == 1024) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int current_duration = data.getIntExtra("it_current_duration", 0);
                is_play_completion = data.getBooleanExtra("is_play_completion", false);
                // Duration is sent only with positive baby, course and section ids and a live
                // connection; otherwise onUpdateBabyReadingDurationSuccessful never runs and
                // nothing chains onward from the video.
                if (mCurrentBabyId > 0 && mCurrentCourseId > 0 &&
                        mSectionData.getSection_id() > 0 && CheckUtil.checkHttp()) {
                    presenter.updateBabyReadingDuration(mCurrentCourseId, mSectionData.getSection_id(),
                            mSectionData.getResource_id(), current_duration);
                }
            }
        }
    }

    /**
     * Asks AutoTurnUtils for the next tag. Audio, video and practice each get a countdown dialog
     * that opens that resource when time ends, while cancel replays the section video through
     * play_bt. "section" moves the host on, and any other value, null included, shows the report;
     * equals on the constant keeps null from throwing.
     */
    private void turnToNext() {
        String str = AutoTurnUtils.getInstance().getNextTarget();

        if (AUDIO.equals(str)) {
            DialogManager.getInstance().showTimerDialog(mContext, getString(R.string.go_to_next_2), new TimerDialog.OnTimeEnd() {
                @Override
                public void onTimeEnd() {
                    onAudioClick();
                }

                @Override
                public void onCancelClick() {
                    play_bt.performClick();
                }
            });
        } else if (VIDEO.equals(str)) {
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
        } else if (PRACTICE.equals(str)) {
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
        } else if ("section".equals(str)) {
            ((CourseContentActivity) mContext).goToNextSection(true);
        } else {
            ShowReportHelper.getInstance().isShowReport(mContext);
        }
    }

    /**
     * Same routing as turnToNext but with no dialog, and "section" passes false; an unknown or
     * null tag does nothing.
     */
    private void turnToCurrentWithoutDialog() {
        String str = AutoTurnUtils.getInstance().getCurrentTarget();

        if (AUDIO.equals(str)) {
            onAudioClick();
        } else if (VIDEO.equals(str)) {
            onVideoClick();
        } else if (PRACTICE.equals(str)) {
            onExerciseClick();
        } else if ("section".equals(str)) {
            ((CourseContentActivity) mContext).goToNextSection(false);
        }
    }


    /**
     * Only the instance whose section id matches reacts. It adds the event's score and posts the
     * average, e.g. a total of 240 over 3 exercises posts 80; an empty list posts 0 so there is no
     * division by zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SectionCompleteEvent event) {
        if (event.section_id == mSectionData.getSection_id()) {
            mCurrentTotalScore += event.score;
            EventBus.getDefault().post(new FinishExerciseEvent(mExerciseData.isEmpty() ? 0 : mCurrentTotalScore / mExerciseData.size()));
        }
    }

    /**
     * Reopens the current target, with no dialog, for the matching section only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ShowNextEvent event) {
        if (event.section_id == mSectionData.getSection_id()) {
            turnToCurrentWithoutDialog();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClickTextView(int position) {
        // Tags outside the three constants match no case, so the listener stays attached and the
        // grid stays enabled.
        switch (resource_sort.get(position)) {
            case AUDIO:
                // Detaches the click listener and disables the grid so repeated taps cannot start
                // a second load. Both are restored in turnToAudio/turnToVideo/turnToExercise, on
                // the offline branch, or when a load returns no items.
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
                // A practice tap starts a fresh pass, so the score from any earlier pass is
                // dropped before the first exercise opens.
                mCurrentTotalScore = 0;
                onExerciseClick();
                break;
        }
    }

    /**
     * The first tap fetches the section's resources with type argument 3 (onVideoClick passes 2);
     * once hasAudioLoaded is set, taps open the cached list directly.
     */
    private void onAudioClick() {
        if (!hasAudioLoaded) {
            if (CheckUtil.checkHttp()) {
                presenter.getResourcesBySectionId(mCurrentCourseId, mSectionData.getSection_id(), 3);
            } else {
                // No request starts offline, so the grid and listener detached in onClickTextView
                // are restored here, or the grid would stay locked.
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
            if (CheckUtil.checkHttp()) {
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

    /**
     * Also called from onActivityResult to advance or restart exercises, so it must cope with
     * being reached without a grid tap.
     */
    private void onExerciseClick() {
        if (!hasExerciseLoaded) {
            if (CheckUtil.checkHttp()) {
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
    public void onGetAudioResourcesSuccessful(RESOURCES result) {
        // A null result or null item list leaves the flag false, so the next tap fetches again; a
        // non-null empty list still counts as loaded.
        if (result != null && result.getItems() != null) {
            mAudioData.clear();
            mAudioData.addAll(result.getItems());
            hasAudioLoaded = true;
            turnToAudio();
        } else {
            resourceGridView.setEnabled(true);
            mResourceGridViewAdapter.setOnClickTextView(this);
        }
    }

    @Override
    public void onGetVideoResourcesSuccessful(RESOURCES result) {
        if (result != null && result.getItems() != null) {
            mVideoData.clear();
            mVideoData.addAll(result.getItems());
            hasVideoLoaded = true;
            turnToVideo();
        } else {
            resourceGridView.setEnabled(true);
            mResourceGridViewAdapter.setOnClickTextView(this);
        }
    }

    @Override
    public void onGetExercisesSuccessful(EXERCISES result) {
        if (result != null && result.getItems() != null) {
            mExerciseData.clear();
            mExerciseData.addAll(result.getItems());
            hasExerciseLoaded = true;
            turnToExercise();
        } else {
            resourceGridView.setEnabled(true);
            mResourceGridViewAdapter.setOnClickTextView(this);
        }
    }

    @Override
    public void onGetVodVideoInfoSuccessful(VodVideoInfo result) {
        // Builds the same player intent as onPlayPauseClick, but from the fetched play set; the
        // result returns under 1024 like the direct path.
        if (result != null && result.getPlaySet() != null) {
            Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
            intent.putExtra("it_video_data", result.getPlaySet());
            intent.putExtra("it_should_auto_play", true);
            intent.putExtra("it_should_finish_on_completion", true);
            intent.putExtra("it_from_where", 2012);
            intent.putExtra("it_title", mSectionData.getSection_name());
            intent.putExtra("it_book_name", mSectionData.getSection_name());
            intent.putExtra("it_is_visible", mSectionData.getIs_visible());
            intent.putExtra("it_url", shop_url);
            startActivityForResult(intent, 1024);
        } else {
            ToastUtils.shortToast(R.string.get_video_info_fail);
        }
    }

    @OnClick(R.id.iv_frag_section_play)
    public void onPlayPauseClick() {
        if (mSectionData != null) {
            // Records "section" as the current target before playing, so later
            // turnToCurrentWithoutDialog and turnToNext calls start from the section video.
            AutoTurnUtils.getInstance().updateTag(mSectionData.getSection_id(), "section");
            // Prefers the URLs embedded in the section: four PlaySet entries with definitions 0,
            // 10, 20 and 30 taken from F0, F10, F20 and F30. Only when none are present is the
            // video looked up by vid.
            if (mSectionData.getMvs_video_info() != null && mSectionData.getMvs_video_info().getVideo_play_url() != null) {
                ArrayList<PlaySet> list = new ArrayList<>();
                PlaySet item;

                item = new PlaySet();
                item.setDefinition(0);
                item.setUrl(mSectionData.getMvs_video_info().getVideo_play_url().getF0());
                list.add(item);

                item = new PlaySet();
                item.setDefinition(10);
                item.setUrl(mSectionData.getMvs_video_info().getVideo_play_url().getF10());
                list.add(item);

                item = new PlaySet();
                item.setDefinition(20);
                item.setUrl(mSectionData.getMvs_video_info().getVideo_play_url().getF20());
                list.add(item);

                item = new PlaySet();
                item.setDefinition(30);
                item.setUrl(mSectionData.getMvs_video_info().getVideo_play_url().getF30());
                list.add(item);

                // getActivity() is null once the fragment is detached, and then the player is not
                // started.
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
                    intent.putExtra("it_video_data", list);
                    intent.putExtra("it_should_auto_play", true);
                    intent.putExtra("it_should_finish_on_completion", true);
                    intent.putExtra("it_from_where", 2012);
                    intent.putExtra("it_title", mSectionData.getSection_name());
                    intent.putExtra("it_book_name", mSectionData.getSection_name());
                    intent.putExtra("it_is_visible", mSectionData.getIs_visible());
                    intent.putExtra("it_url", shop_url);
                    startActivityForResult(intent, 1024);
                }
            } else if (!TextUtils.isEmpty(mSectionData.getVid())) {
                // With neither URLs nor a vid nothing happens; with a vid but no connection only a
                // toast is shown.
                if (CheckUtil.checkHttp()) {
                    presenter.getVodVideoInfo(mSectionData.getVid());
                } else {
                    ToastUtils.shortToast(R.string.check_http_failure);
                }
            }
        }
    }

    /**
     * Re-enables the grid before leaving so it is tappable on return, and records AUDIO as the
     * current target. Starting through ActivityCompat on the host activity delivers result 1035 to
     * the activity rather than to this fragment's onActivityResult.
     */
    private void turnToAudio() {
        resourceGridView.setEnabled(true);
        mResourceGridViewAdapter.setOnClickTextView(this);
        AutoTurnUtils.getInstance().updateTag(mSectionData.getSection_id(), AUDIO);
        Intent intent = new Intent(mContext, AudioResourceActivity.class);
        intent.putExtra("it_audios", mAudioData);
        intent.putExtra("it_course_id", mCurrentCourseId);
        intent.putExtra("it_book_name", mCurrentBookName);
        intent.putExtra("it_section_id", mSectionData.getSection_id());
        intent.putExtra("it_url", ((CourseContentActivity) mContext).getShopUrl());
        intent.putExtra("it_from_where", "SectionFragment");
        intent.putExtra("is_auto_jump", true);

        ActivityOptionsCompat option = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.anim_pop_to_top, R.anim.anim_fade_out);
        ActivityCompat.startActivityForResult(getActivity(), intent, 1035, option.toBundle());
    }

    /**
     * Mirrors turnToAudio for video, with request code 1036 and the cached video list.
     */
    private void turnToVideo() {
        resourceGridView.setEnabled(true);
        mResourceGridViewAdapter.setOnClickTextView(this);
        AutoTurnUtils.getInstance().updateTag(mSectionData.getSection_id(), VIDEO);
        Intent intent = new Intent(mContext, VideoResourceActivity.class);
        intent.putExtra("it_videos", mVideoData);
        intent.putExtra("it_course_id", mCurrentCourseId);
        intent.putExtra("it_book_name", mCurrentBookName);
        intent.putExtra("it_section_id", mSectionData.getSection_id());
        intent.putExtra("it_url", ((CourseContentActivity) mContext).getShopUrl());
        intent.putExtra("it_from_where", "SectionFragment");
        intent.putExtra("is_auto_jump", true);

        ActivityOptionsCompat option = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.anim_pop_to_top, R.anim.anim_fade_out);
        ActivityCompat.startActivityForResult(getActivity(), intent, 1036, option.toBundle());
    }

    private void turnToExercise() {
        resourceGridView.setEnabled(true);
        mResourceGridViewAdapter.setOnClickTextView(this);
        AutoTurnUtils.getInstance().updateTag(mSectionData.getSection_id(), PRACTICE);
        // Bounds check on the index; an empty list or out-of-range index only shows a toast.
        if (!mExerciseData.isEmpty() && mCurrentExerciseIndex >= 0 && mCurrentExerciseIndex < mExerciseData.size()) {
            final Exercise exercise_item = mExerciseData.get(mCurrentExerciseIndex);
            Intent intent = new Intent();
            intent.putExtra("it_exercise_item", exercise_item);
            intent.putExtra("it_current_exercise_index", mCurrentExerciseIndex);
            intent.putExtra("it_exercise_count", mExerciseData.size());
            intent.putExtra("it_section_id", mSectionData.getSection_id());
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.anim_pop_to_top, R.anim.anim_fade_out);

            // Types 1 and 2 need RECORD_AUDIO: without it only the permission dialog appears and
            // no exercise opens. Types 3 and 4 open directly, and any other type opens nothing.
            switch (exercise_item.getPractice_type()) {
                case 1:
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.RecordAudioPermissions);
                    } else {
                        intent.setClass(getActivity(), ExerciseDialogueActivity.class);
                        startActivityForResult(intent, 1012, options.toBundle());
                    }
                    break;
                case 2:
                    if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                            != PackageManager.PERMISSION_GRANTED) {
                        DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.RecordAudioPermissions);
                    } else {
                        intent.setClass(getActivity(), ExerciseRepeatActivity.class);
                        startActivityForResult(intent, 1012, options.toBundle());
                    }
                    break;
                case 3:
                    intent.setClass(getActivity(), ExerciseSinglePicActivity.class);
                    startActivityForResult(intent, 1012, options.toBundle());
                    break;
                case 4:
                    intent.setClass(getActivity(), ExerciseMultiPicActivity.class);
                    startActivityForResult(intent, 1012, options.toBundle());
                    break;
            }
        } else {
            ToastUtils.showShort("课程练习为空！");
        }
    }

    /**
     * Public entry point so the host can start the section video as if the play button were
     * pressed.
     */
    public void turnToPlayVideo() {
        onPlayPauseClick();
    }

    /**
     * Sends the score as a string for the exercise at the current index; an empty list sends
     * nothing, which also avoids an index error.
     */
    private void updateSectionExerciseScore(int score) {
        if (mExerciseData.size() != 0) {
            presenter.updateSectionExerciseScore(mCurrentCourseId,
                    mSectionData.getSection_id(),
                    mExerciseData.get(mCurrentExerciseIndex).getPractice_id(),
                    String.valueOf(score));
        }
    }

    /**
     * After duration is saved, a section without practice (is_practice 0) is finished first and
     * then may chain onward; a section with practice is finished by its exercises instead. Either
     * way the chain runs only when playback reached the end.
     */
    @Override
    public void onUpdateBabyReadingDurationSuccessful() {

        if (mSectionData.getIs_practice() == 0) {
            finishSection(new FinishCallback() {
                @Override
                public void onNext() {
                    if (is_play_completion) {
                        turnToNext();
                    }
                }
            });
        } else {
            if (is_play_completion) {
                turnToNext();
            }
        }
    }

    /**
     * Offline or without a baby this does nothing, so the callback never runs and the steps it
     * carries (report, next section) are skipped. The callback travels through the presenter and
     * comes back in onfinishCourseSectionSuccessful.
     */
    private void finishSection(FinishCallback callback) {
        if (CheckUtil.checkHttp() && mCurrentBabyId > 0) {
            presenter.finishCourseSection(mCurrentCourseId, mSectionData.getSection_id(), mFromWhere, callback);
        }
    }

    /**
     * Refreshes the host's course contents, then marks the section finished in the UI and the
     * data.
     */
    @Override
    public void onfinishCourseSectionSuccessful(FinishCallback callback) {
        ((CourseContentActivity) mContext).initCourseContentsData();

        iv_finish.setSelected(true);
        // Checked before setIs_completed(1) below, so the completion event is posted only the
        // first time the section is finished.
        if (mSectionData.getIs_completed() != 1) {
            EventBus.getDefault().post(new SectionCompleteEvent());
        }
        mSectionData.setIs_completed(1);

        // Records the section as completed for the report helper that turnToNext and the exercise
        // flow consult.
        ShowReportHelper.getInstance().setCompletedSection(mSectionData.getSection_id());

        // A null callback, as sent by the exercise-cancel path, stops here with no follow-up
        // navigation.
        if (callback != null) {
            callback.onNext();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
