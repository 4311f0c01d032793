/*
 * Shows a channel's theory course page: a header video with a cover image, then a list of courses
 * below an intro header row. On creation the user id, token and channel id are read and the
 * channel details are requested; a successful response sets the title, cover and video source and
 * then requests the first course page. Course items are grouped under stage rows when the server
 * asks for stage sorting. courses holds the raw server items, displayCourses holds the rows shown
 * after the header, and nextPage drives paging when a downward scroll ends at the bottom. Rotation
 * is handled in onConfigurationChanged, and the player controller's callbacks change orientation
 * or reload the video at another definition.
 */
package com.zalverio.activity.school;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.devbrackets.android.exomedia.b.d;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.WebViewActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.application.ZalveRioApplication;
import com.zalverio.callback.ImageCallback;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.ChannelCourse;
import com.zalverio.reponse.ChannelTheory;
import com.zalverio.reponse.Course;
import com.zalverio.util.NetworkUtils;
import com.zalverio.util.ScreenUtils;
import com.zalverio.view.SuperVideoController;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 理论课
 */

@ContentView(R.layout.act_channel_theory)
public class ChannelTheoryActivity extends BaseActivity implements com.devbrackets.android.exomedia.b.b, d, SuperVideoController.OnControllerEventCallback {

    /**
     * Page name passed to MobclickAgent in both onResume and onPause, so the page start and page
     * end calls pair up.
     */
    private static final String pageName = "course.channelTheory";
    @ViewInject(R.id.rv_act_channel_theory)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_act_channel_theory_title)
    private TextView titleView;
    @ViewInject(R.id.emvv_act_channel_theory)
    private EMVideoView videoView;
    @ViewInject(R.id.iv_act_channel_theory_icon)
    private ImageView iconImg;
    @ViewInject(R.id.iv_act_channel_theory_play)
    private ImageView playImg;
    @ViewInject(R.id.srl_act_channel_theory)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.ll_act_channel_theory_title)
    private LinearLayout titleLayout;
    @ViewInject(R.id.cv_act_channel_theory_icon)
    private FrameLayout iconContainer;
    @ViewInject(R.id.cv_act_channel_theory_bg)
    private FrameLayout bgContainer;
    @ViewInject(R.id.cover_img)
    private ImageView coverImg;
    /**
     * Read from the it_channel_id extra, or -100 when the extra is missing, and sent unchanged in
     * every channel and course request.
     */
    private int channelId;
    private int userId;
    private String token;
    /**
     * Set true only in b(); until then a tap on the cover shows a wait toast instead of starting
     * playback.
     */
    private boolean videoReady;
    private CourseAdapter courseAdapter;
    private ImageOptions imageOptions;
    /**
     * Null until the channel details load; the header row, setupVideo and getVideoUrl all check it
     * before use.
     */
    private ChannelTheory channelTheory;
    /**
     * Page number for the next course request. It starts at 1 and is replaced by each response's
     * next page; once it is zero or below, loadMoreCourses only stops the spinner.
     */
    private int nextPage = 1;
    /**
     * Raw course items from the server, accumulated across pages; buildDisplayCourses derives
     * displayCourses from it.
     */
    private List<Course> courses = new ArrayList<>();
    /**
     * Rows after the header: course items, with synthetic stage rows (course id -1) inserted when
     * sortByStage is set. Adapter position p maps to index p - 1.
     */
    private List<Course> displayCourses = new ArrayList<>();
    /**
     * Taken from the latest first-page response, true when its sort flag is 1; loadMoreCourses
     * keeps whatever value it finds.
     */
    private boolean sortByStage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initArguments starts the channel request before initViews builds the adapter, which is
        // why the response handlers null-check courseAdapter.
        initArguments();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releasing and nulling the player also makes a late channel response skip its updates,
        // since that handler checks videoView for null.
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In landscape the back key first returns to portrait; only in portrait does it close the
        // screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//切换为横屏
            // The controls may be absent or of another type, so the full-screen flag is set only
            // on a SuperVideoController.
            if (videoView.getVideoControls() != null && videoView.getVideoControls() instanceof SuperVideoController) {
                SuperVideoController superVideoController = (SuperVideoController) videoView.getVideoControls();
                superVideoController.setFullScreen(true);
            }
            titleLayout.setVisibility(View.GONE);
            coverImg.setVisibility(View.GONE);

            // Removes the side margins and stretches the container vertically so the video fills
            // the landscape screen.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bgContainer.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            bgContainer.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) iconContainer.getLayoutParams();
            iconLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            iconContainer.setLayoutParams(iconLayoutParams);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//切换为竖屏
            if (videoView.getVideoControls() != null && videoView.getVideoControls() instanceof SuperVideoController) {
                SuperVideoController superVideoController = (SuperVideoController) videoView.getVideoControls();
                superVideoController.setFullScreen(false);
            }

            titleLayout.setVisibility(View.VISIBLE);
            coverImg.setVisibility(View.VISIBLE);

            // Restores the portrait layout: 10dp side margins and a content-sized height.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bgContainer.getLayoutParams();
            layoutParams.leftMargin = ScreenUtils.dpToPx(10.0F);
            layoutParams.rightMargin = ScreenUtils.dpToPx(10.0F);
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            bgContainer.setLayoutParams(layoutParams);

            FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) iconContainer.getLayoutParams();
            // Uses the same 16:9 height as initViews. For example, on a 1080px-wide screen where
            // dpToPx(28) is 84, the height is (1080 - 84) * 9 / 16 = 560px.
            iconLayoutParams.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(28.0F)) * 9 / 16;
            iconContainer.setLayoutParams(iconLayoutParams);
        }
    }

    private void initArguments() {
        // Credentials read from app storage are sent with every channel and course request.
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        // One set of options serves both the cover image and the course intro images, with the
        // same placeholder for loading and for failure.
        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded_rect)
                .setLoadingDrawableId(R.drawable.ic_unloaded_rect)
                .build();
        channelId = getIntent().getIntExtra("it_channel_id", -100);
        loadChannelTheory();
    }

    private void initViews() {
        ViewGroup.LayoutParams layoutParams = iconContainer.getLayoutParams();
        // The icon container height is 9/16 of the screen width less 28dp, which keeps a 16:9
        // frame inside the side margins.
        layoutParams.height = (ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(28.0F)) * 9 / 16;
        iconContainer.setLayoutParams(layoutParams);

        courseAdapter = new CourseAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(courseAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Records the direction of the latest scroll, so reaching the end while scrolling up
            // does not trigger a load.
            private boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManage = (LinearLayoutManager) recyclerView.getLayoutManager();
                // load the next page when scrolling down stops at the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManage.u() == layoutManage.S() - 1 && scrolledDown) {
                    // The spinner is shown here; loadMoreCourses clears it on every path.
                    refreshLayout.setRefreshing(true);
                    loadMoreCourses();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDown = dy > 0;
            }
        });

        // Pull-to-refresh does no loading; the listener only stops the spinner, so paging comes
        // from the scroll listener alone.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Event({R.id.iv_act_channel_theory_icon})
    private void onIconClick(View view) {
        // The cover and play button are hidden so the video view shows in their place.
        if (videoReady) {
            iconImg.setVisibility(View.INVISIBLE);
            playImg.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);
            videoView.start();
        } else {
            Toast.makeText(this, R.string.please_wait_load_the_video, Toast.LENGTH_SHORT).show();
        }
    }

    @Event({R.id.btn_header_back})
    private void onBackClick(View view) {
        finish();
    }

    private void setupVideo() {
        // Without a play URL object the controller and listeners are never attached, and
        // videoReady stays false.
        if (channelTheory != null && channelTheory.getMvs_video_info() != null && channelTheory.getMvs_video_info().getVideo_play_url() != null) {

            SuperVideoController superVideoController = new SuperVideoController(this, false, true, false);
            superVideoController.setListener(ChannelTheoryActivity.this);
            superVideoController.setTitle(channelTheory.getChannel_name());
            // Definition 3 matches the starting path from getF30, which onDefinitionItemClick also
            // loads for index 3.
            superVideoController.setCurrentDefinition(3);

            videoView.setScaleType(com.devbrackets.android.exomedia.core.video.a.b.CENTER_CROP);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setControls(superVideoController);
            videoView.setVideoPath(channelTheory.getMvs_video_info().getVideo_play_url().getF30());
        }
    }

    /**
     * Adapter over one header row plus displayCourses: position 0 is the header, and position p
     * shows displayCourses[p - 1].
     */
    private class CourseAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCourseViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCourseViewHolder((CourseViewHolder) holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            // View types are 2 for the header, 0 for a stage row (negative id) and 1 for a course
            // row. For example, with displayCourses [stage(-1), course 7], position 1 is type 0
            // and position 2 is type 1.
            if (position == 0) {
                return 2;
            }
            return displayCourses.get(position - 1).getCourse_id() < 0 ? 0 : 1;
        }

        public CourseViewHolder createCourseViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Each type has its own layout. CourseViewHolder looks up every field, so fields
            // absent from a layout are null.
            switch (viewType) {
                case 0: // course stage item
                    view = LayoutInflater.from(ChannelTheoryActivity.this).inflate(R.layout.item_act_channel_theory_stage, parent, false);
                    break;
                case 2: // header item
                    view = LayoutInflater.from(ChannelTheoryActivity.this).inflate(R.layout.item_act_channel_theory_header, parent, false);
                    break;
                default:
                    view = LayoutInflater.from(ChannelTheoryActivity.this).inflate(R.layout.item_act_channel_theory, parent, false);
                    break;
            }
            return new CourseViewHolder(view);
        }

        public void bindCourseViewHolder(CourseViewHolder holder, int position) {
            if (getItemViewType(position) != 2) {
                Course course = displayCourses.get(position - 1);
                if (course.getCourse_id() > 0) {
                    // The connector line is hidden on the first course after the header or after a
                    // stage row, so it only joins consecutive courses.
                    if (position == 1 || displayCourses.get(position - 2).getCourse_id() < 0) {
                        holder.lineView.setVisibility(View.INVISIBLE);
                    } else {
                        holder.lineView.setVisibility(View.VISIBLE);
                    }
                    holder.titleView.setText(course.getCourse_name());
                    holder.indexView.setText(String.valueOf(course.getCourse_number()));
                    holder.indexView.setTypeface(ZalveRioApplication.typeFace);
                    holder.contentView.setText(course.getIntroduce().trim());
                    // Clears any drawable left from a recycled row before the new image arrives.
                    holder.contentView.setCompoundDrawables(null, null, null, null);
                    // The tag records which course the row currently shows, for the check in the
                    // image callback.
                    holder.contentView.setTag(course);
                    if(!TextUtils.isEmpty(course.getIntroduce_img())) {
                        x.image().loadDrawable(course.getIntroduce_img(), imageOptions, new ImageCallback<Drawable>() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                // If the row was rebound to another course while the image loaded,
                                // the drawable is dropped so it does not appear on the wrong item.
                                if (holder.contentView.getTag() != course) {
                                    return;
                                }
                                holder.contentView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
                            }
                        });
                    }
                } else {
                    holder.stageView.setText(course.getCourse_name());
                }
            } else {
                // The header is filled only once channel details exist. Before that it stays empty
                // until the course load calls notifyDataSetChanged.
                if (channelTheory != null) {
                    holder.introView.setText(channelTheory.getIntroduce());
                    holder.bookListView.setText(channelTheory.getBooklist_name());
                    // The book list link opens WebViewActivity with the list URL, title, share URL
                    // and cover.
                    holder.bookListView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ChannelTheoryActivity.this, WebViewActivity.class);
                            intent.putExtra("it_url", channelTheory.getBooklist_url());
                            intent.putExtra("it_title", channelTheory.getBooklist_name());
                            intent.putExtra("it_from_where", "ChannelTheoryActivity");
                            intent.putExtra("it_share_url", channelTheory.getShare_url());
                            intent.putExtra("it_share_img", channelTheory.getBooklist_cover());
                            startActivity(intent);
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the header, so the header shows even when there are no courses.
            return displayCourses.size() + 1;
        }
    }

    private class CourseViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;
        TextView stageView;
        TextView titleView;
        TextView contentView;
        TextView introView;
        TextView bookListView;
        View lineView;

        public CourseViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.tv_item_act_channel_theory_index);
            stageView = (TextView) itemView.findViewById(R.id.tv_item_act_channel_theory_stage);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_act_channel_theory_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_item_act_channel_theory_content);
            introView = (TextView) itemView.findViewById(R.id.tv_channel_introduce);
            bookListView = (TextView) itemView.findViewById(R.id.tv_item_act_channel_theory_header_book_list);
            lineView = itemView.findViewById(R.id.v_item_act_channel_theory_line);
        }
    }

    /**
     * The loading indicator stays on through the following course request; it is hidden by the
     * course response, or here on error.
     */
    private void loadChannelTheory() {
        if (NetworkUtils.isNetworkAvailable()) {
            showLoading();
            ApiClient.getChannelTheory(userId, token, channelId, new ResponseCallback<ChannelTheory>() {
                @Override
                public void onSuccess(ChannelTheory data) {
                    // A null videoView means the activity was destroyed, so the response is
                    // ignored.
                    if (data != null && videoView != null) {
                        channelTheory = data;
                        titleView.setText(data.getChannel_name());
                        if (data.getMvs_video_info() != null) x.image().bind(iconImg, data.getMvs_video_info().getVideo_cover(), imageOptions);
                        setupVideo();
                        // Courses are requested only after the channel details succeed, so the
                        // header and the list fill in together.
                        loadCourses();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    hideLoading();
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadCourses() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Uses nextPage, which is 1 on the first call.
            ApiClient.getChannelCourses(userId, token, channelId, nextPage, new ResponseCallback<ChannelCourse>() {
                @Override
                public void onSuccess(ChannelCourse data) {
                    hideLoading();
                    if (data != null) {
                        nextPage = data.getNext_page();
                        sortByStage = data.getSort_by_stage() == 1;
                        if (data.getItems() != null) {
                            // Replaces the list rather than appending, so this call resets the
                            // list to the page it receives.
                            courses.clear();
                            courses.addAll(data.getItems());
                        }
                        // If the response has no items, courses keeps its previous contents and
                        // displayCourses is rebuilt from them.
                        buildDisplayCourses();
                    }
                    if (courseAdapter != null) courseAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    hideLoading();
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds displayCourses from all of courses each time; when courses is empty, displayCourses
     * is left as it was. With stage sorting, a stage row is inserted before the first course of
     * each stage not already present, so stages [1, 1, 3] give [stage 1, c, c, stage 3, c].
     */
    private void buildDisplayCourses() {
        if (!courses.isEmpty()) {
            if (sortByStage) {
                displayCourses.clear();
                for (int i = 0; i < courses.size(); i++) {
                    Course course = courses.get(i);
                    int stageIndex = indexOfStage(course.getCourse_stage());
                    if (stageIndex < 0) {
                        Course courseStage = new Course();
                        courseStage.setCourse_id(-1);
                        courseStage.setCourse_stage(course.getCourse_stage());
                        // The label is the stage, a dash, the stage plus one, then the suffix;
                        // stage 3 gives "3-4" followed by the suffix.
                        courseStage.setCourse_name((course.getCourse_stage()) + "-" + (course.getCourse_stage() + 1) + "月");
                        displayCourses.add(courseStage);
                    }
                    displayCourses.add(course);
                }
            } else {
                displayCourses.clear();
                displayCourses.addAll(courses);
            }
        }
    }

    /**
     * Linear search over displayCourses as built so far, matching stage rows and courses alike.
     * Returns the first matching index, or -1.
     */
    private int indexOfStage(int stage) {
        if (!displayCourses.isEmpty()) {
            for (int i = 0; i < displayCourses.size(); i++) {
                Course course = displayCourses.get(i);
                if (course.getCourse_stage() == stage) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void loadMoreCourses() {
        // A non-positive nextPage means there are no further pages, so only the spinner is
        // stopped.
        if (nextPage > 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                ApiClient.getChannelCourses(userId, token, channelId, nextPage, new ResponseCallback<ChannelCourse>() {
                    @Override
                    public void onSuccess(ChannelCourse data) {
                        if (data != null) {
                            nextPage = data.getNext_page();
                            if (data.getItems() != null) {
                                // Appends to courses, and the full rebuild regenerates the stage
                                // rows for the combined list.
                                courses.addAll(data.getItems());
                            }
                            buildDisplayCourses();
                        }
                        if (courseAdapter != null) courseAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        refreshLayout.setRefreshing(false);
                    }
                }, null);
            } else {
                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void b() {
        // The only place videoReady is set, which unlocks playback from the cover tap.
        videoReady = true;
    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onBackClick() {
        // Leaving full screen from the controller drops back to portrait; onConfigurationChanged
        // then restores the portrait layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onListItemClick(int position) {

    }

    @Override
    public void onToFullScreen() {
        // A full-screen request rotates to landscape, and onConfigurationChanged applies the
        // layout changes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void shouldBuyDialogShow() {

    }

    @Override
    public void a() {
        // Resets the player, reloads the getF30 URL, and then leaves landscape if the screen is in
        // it.
        videoView.reset();
        String url = getVideoUrl(30);
        // A null or empty URL leaves the player reset with no source.
        if (!TextUtils.isEmpty(url)) videoView.setVideoURI(Uri.parse(url));
        getRequestedOrientation();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDefinitionItemClick(int index) {
        // The player is reset before the switch, so an index other than 1 to 3, or an empty URL,
        // leaves it without a source. Indices 1, 2 and 3 map to types 10, 20 and 30.
        videoView.reset();
        switch (index) {
            case 1:
                String url1 = getVideoUrl(10);
                if (!TextUtils.isEmpty(url1)) videoView.setVideoURI(Uri.parse(url1));
                break;
            case 2:
                String url2 = getVideoUrl(20);
                if (!TextUtils.isEmpty(url2)) videoView.setVideoURI(Uri.parse(url2));
                break;
            case 3:
                String url3 = getVideoUrl(30);
                if (!TextUtils.isEmpty(url3)) videoView.setVideoURI(Uri.parse(url3));
                break;
        }
    }

    /**
     * Picks a URL from the channel's play URL object by type: 10, 20 and 30 choose getF10, getF20
     * and getF30, and any other value chooses getF0. Returns null when the details or the play URL
     * object are missing.
     */
    private String getVideoUrl(int type) {
        String url = null;
        if (channelTheory != null && channelTheory.getMvs_video_info() != null && channelTheory.getMvs_video_info().getVideo_play_url() != null) {
            // For type -100 the type comes from NetworkUtils.getNetworkType: 0 gives 10 and 1
            // gives 30. A result of -100 shows the failure toast and returns null; any other
            // result keeps -100, which falls through to getF0.
            if (type == -100) {
                if (NetworkUtils.getNetworkType() == -100) {
                    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                    return url;
                }
                if (NetworkUtils.getNetworkType() == 0) {
                    type = 10;
                } else if (NetworkUtils.getNetworkType() == 1) {
                    type = 30;
                }
            }
            switch (type) {
                case 10:
                    url = channelTheory.getMvs_video_info().getVideo_play_url().getF10();
                    break;
                case 20:
                    url = channelTheory.getMvs_video_info().getVideo_play_url().getF20();
                    break;
                case 30:
                    url = channelTheory.getMvs_video_info().getVideo_play_url().getF30();
                    break;
                default:
                    url = channelTheory.getMvs_video_info().getVideo_play_url().getF0();
                    break;
            }
        }
        return url;
    }
}
