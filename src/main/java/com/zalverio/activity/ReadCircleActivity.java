/*
 * Shows a paged feed of posts from ApiClient and lets the user follow authors, like posts, open
 * detail screens, start a new post and play audio posts inline. initData shows a loading dialog
 * and calls loadContents for the first page (cursor -100), which replaces contentList and installs
 * a fresh ContentAdapter. loadMore appends further pages using the nextCursor from the last
 * response, and runs when the user pulls from the bottom or stops scrolling on the last row.
 * attentionUserIds and praiseContentIds merge server statuses with local follow and like actions,
 * and binding reads them. The HBMediaService binder, bound in onStart, reports playback to the
 * adapter, which redraws audio rows with a PlayingState payload.
 */
package com.zalverio.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.a.aa;
import android.support.v4.app.d;
import android.support.v4.content.t;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.download.DownloadInfo;
import com.zalverio.download.DownloadManager;
import com.zalverio.download.DownloadState;
import com.zalverio.entity.User;
import com.zalverio.listener.OnMoreWindowClickListener;
import com.zalverio.reponse.CONTENTS;
import com.zalverio.reponse.Content;
import com.zalverio.reponse.Favorite;
import com.zalverio.reponse.Image;
import com.zalverio.reponse.PlaySet;
import com.zalverio.reponse.VodVideoInfo;
import com.zalverio.service.HBMediaService;
import com.zalverio.utils.CameraHelper;
import com.zalverio.utils.DelayedRunner;
import com.zalverio.utils.DensityUtil;
import com.zalverio.utils.NetworkUtils;
import com.zalverio.view.ExpandGridView;
import com.zalverio.view.ItemDecorationVertical;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.RoundImageView;
import com.zalverio.view.SquareImageView;
import com.zalverio.view.popup.MoreWindow;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description: 阅读圈
 */
@ContentView(R.layout.act_read_circle)
public class ReadCircleActivity extends BaseActivity implements ServiceConnection, d.a {

    /**
     * Read from app storage in initData and sent with every ApiClient call. userId is also
     * compared with each post's user_id so that the follow button is hidden on the user's own
     * posts.
     */
    private int userId;
    private String token;
    /**
     * Audio rows ask this manager whether radio_url has a FINISHED download, so a detail screen
     * can be handed the local file path instead of streaming.
     */
    private DownloadManager downloadManager;
    /**
     * Stays null until onServiceConnected delivers the binder. The holder-creation code and
     * onDestroy both check for null before using it.
     */
    private HBMediaService.MediaBinder mediaBinder;

    /**
     * Its left button finishes the activity, and initViews decides whether the right pen button
     * appears.
     */
    @ViewInject(R.id.nbv_act_read_circle)
    private NavigationBarView navBar;

    /**
     * Pulling from the top reloads the first page and pulling from the bottom appends the next
     * page. Each load path turns the spinner off when it ends.
     */
    @ViewInject(R.id.srl_act_read_circle)
    private SwipyRefreshLayout refreshLayout;

    /**
     * Holds ContentAdapter rows in a vertical LinearLayoutManager with a 10dp gap between them.
     */
    @ViewInject(R.id.rv_act_read_circle)
    private RecyclerView recyclerView;

    /**
     * Built lazily by showMoreWindow and set back to null after any item is chosen, so the next
     * pen tap builds a new window.
     */
    private MoreWindow moreWindow;
    //个人圈数据
    private CONTENTS contents;
    /**
     * Shown in initData and dismissed on message 1000, then set to null, so later 1000 messages do
     * nothing to it.
     */
    private ProgressDialog loadingDialog;
    /**
     * -100 before the first response. loadMore only requests a page when this is 0 or more, so a
     * negative next value from the server ends paging: with next 20 the next loadMore fetches
     * cursor 20, and with next -1 it only stops the spinner.
     */
    private int nextCursor = -100;
    /**
     * Id of the post last tapped for playback or opened. -100 means none. Audio rows only apply a
     * PlayingState payload when their content id equals this value.
     */
    private int currentContentId = -100;
    /**
     * Replaced on every successful first-page load. Callbacks that outlive one adapter check this
     * field for null and use whatever adapter is current.
     */
    private ContentAdapter adapter;
    /**
     * Shared list of play URLs by definition, passed as it_video_data. It is cleared before each
     * video launch so entries from an earlier video never carry over.
     */
    private ArrayList<PlaySet> playSets = new ArrayList<>();
    /**
     * Rows in display order, and the single source for every adapter position. loadContents clears
     * and refills it, and loadMore appends to it.
     */
    private List<Content> contentList = new ArrayList<>();
    /**
     * User ids stored as strings so contains and remove compare by value. remove(String) on a
     * List<String> removes the matching element, not an index, so an id such as "3" is never taken
     * for position 3.
     */
    private List<String> attentionUserIds = new ArrayList<>();
    /**
     * Holds content ids as strings for content this screen shows as liked. It merges the server's
     * praise_status with likes and cancellations made here.
     */
    private List<String> praiseContentIds = new ArrayList<>();

    //网络图片加载配置
    private ImageOptions avatarOptions;
    /**
     * Video and cover rows load with a rectangular placeholder that also stands in on failure.
     * Avatars use the default user icon instead.
     */
    private ImageOptions coverOptions;
    /**
     * Grid thumbnails in ImageGridAdapter use a square placeholder while loading and on failure.
     */
    private ImageOptions imageOptions;

    /**
     * Built with this activity. Every loadContents outcome except a null success result sends
     * message 1000 through it, and handleMessage treats 1000 as "dismiss the loading dialog".
     */
    private final DelayedRunner handler = new DelayedRunner(this);

    /**
     * Only request 1003 is handled, which the compose menu's camera item sends. The permission and
     * result arrays are walked in parallel. A denied camera shows a toast, and a granted camera
     * prepares CameraHelper and opens RecordVideoActivity for result 1033.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @aa String[] permissions, @aa int[] grantResults) {
        if (requestCode == 1003) {
            // The loop indexes both arrays with the same i, so it only runs when they have equal
            // length. An empty or mismatched result does nothing.
            if (permissions.length == grantResults.length) {
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {//相机权限
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Toast.makeText(ReadCircleActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                        } else {
                            CameraHelper.prepareCamera(this);
                            Intent intent = new Intent(ReadCircleActivity.this, RecordVideoActivity.class);
                            startActivityForResult(intent, 1033);
                            // Returning after the first launch means a second CAMERA entry in the
                            // arrays cannot start a second recorder.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 1019 comes back from OtherUserInfoActivity with the follow state changed there. Only a friend
     * status of 1 means followed (it reports -1 after an unfollow). 1033 comes back from the
     * compose screens and reloads the first page so the new post appears.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1019 && resultCode == RESULT_OK && data != null) {
            // A missing extra defaults to -100. That is not 1, so the id is removed and the user
            // is treated as unfollowed.
            int userId = data.getIntExtra("it_user_id", -100);
            int friendStatus = data.getIntExtra("it_friend_status", -100);
            if (friendStatus != 1) {
                attentionUserIds.remove(String.valueOf(userId));
            } else {
                // The contains check keeps the list free of duplicate ids, so a later single
                // remove is enough to clear a follow.
                if (!attentionUserIds.contains(String.valueOf(userId))) {
                    attentionUserIds.add(String.valueOf(userId));
                }
            }
            adapter.d();
        } else if (requestCode == 1033 && resultCode == RESULT_OK) {
            // Loads the first page again rather than appending, so the post just created appears
            // at the top.
            loadContents();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initData starts the first load before initViews installs its own ContentAdapter. Both
        // adapters read the same contentList, so the rows show correctly whichever of the two set
        // the adapter last.
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    private void initData() {
        // Both values are read once here. A login change while this screen is open is not picked
        // up until it is recreated.
        userId = getApp().getIntData("sp_user_id");
        token = getApp().getStringData("sp_token");

        avatarOptions = new ImageOptions.Builder().setFadeIn(true)
                .setFailureDrawableId(R.drawable.default_user_icon).setLoadingDrawableId(R.drawable.default_user_icon).build();
        coverOptions = new ImageOptions.Builder().setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded_rect).setLoadingDrawableId(R.drawable.ic_unloaded_rect).build();
        imageOptions = new ImageOptions.Builder().setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded).setLoadingDrawableId(R.drawable.ic_unloaded).build();
        // Only used to look up downloads by radio_url in the audio rows.
        downloadManager = DownloadManager.getInstance();

        // The dialog can be cancelled with back or an outside touch. The loading still finishes
        // and still sends 1000, which finds loadingDialog non-null and dismisses it again.
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.is_loading));
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadContents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page key "readerClub.home" is the same value the compose screens receive as
        // it_from_where.
        MobclickAgent.onPageStart("readerClub.home");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume so each page start has a matching page end.
        MobclickAgent.onPageEnd("readerClub.home");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates HBMediaService if it is not running. The binder arrives later
        // in onServiceConnected, not during this call.
        Intent intent = new Intent(this, HBMediaService.class);
        bindService(intent, this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // release runs on the binder before unbindService, while the connection still exists.
        if (mediaBinder != null) {
            mediaBinder.release();
        }
        unbindService(this);
        super.onDestroy();
    }

    /**
     * Sets up the navigation bar buttons, the list with its paging scroll listener, and the
     * pull-to-refresh handler.
     */
    private void initViews() {
        navBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            // The first stored User decides the pen button. If no user is stored, or the query
            // throws DbException, the right side keeps what the layout gives it.
            User user = getApp().getDB().findFirst(User.class);
            if (user != null) {
                // Users with is_columnist 1 get no right icon and no listener. Every other value
                // shows the pen, which opens the compose menu.
                if (user.getIs_columnist() == 1) {
                    navBar.setRightTxtOrIcon(0, 0);
                    navBar.setRightListener(null);
                } else {
                    navBar.setRightTxtOrIcon(0, R.drawable.ic_nb_pen);
                    navBar.setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showMoreWindow(v);
                        }
                    });
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        adapter = new ContentAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ItemDecorationVertical(DensityUtil.dp2px(10f)));
        // With no item animator, rows redrawn with a PlayingState payload change their play icon
        // at once instead of cross-fading.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.k() {
            // True when the most recent scroll callback had a positive dy. Stopping on the last
            // row after an upward scroll therefore does not trigger a page load.
            private boolean scrolledDown = false;

            @Override
            public void a(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // idle at the last item after scrolling down
                if (newState == 0
                        && layoutManager.u() == layoutManager.S() - 1
                        && scrolledDown) {
                    // The spinner is turned on before loadMore because every exit path of loadMore
                    // turns it off.
                    refreshLayout.setRefreshing(true);
                    loadMore();
                }
            }

            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                // Updated on every scroll callback, so only the direction of the last movement
                // before the stop counts.
                scrolledDown = dy > 0;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP reloads the first page through loadContents. Any other direction appends
                // through loadMore.
                refreshLayout.setRefreshing(true);
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    loadContents();
                } else {
                    loadMore();
                }
            }
        });
    }

    /**
     * Appends the page at nextCursor. The request runs on an AsyncTask's background thread, and
     * onPostExecute merges the result on the UI thread. Each item with friend_status 1 or
     * praise_status 1 adds its id to the matching list unless it is already there. loadMore only
     * adds ids, so a later page never undoes an earlier follow or like. The spinner is stopped on
     * success, on a null result, when offline, and when paging has ended.
     */
    private void loadMore() {
        if (nextCursor >= 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                new AsyncTask<Void, Void, CONTENTS>() {

                    @Override
                    protected CONTENTS doInBackground(Void... params) {
                        // nextCursor is read when the background work runs, which is after the
                        // spinner was turned on by the scroll or pull that led here.
                        return ApiClient.getReadCircleContentsSync(userId, token, nextCursor);
                    }

                    @Override
                    protected void onPostExecute(CONTENTS tmp) {
                        if (tmp != null) {
                            // The cursor advances even when the page has no items, so a page whose
                            // next is negative still ends paging.
                            nextCursor = tmp.getNext();
                            if (tmp.getItems() != null) {
                                contentList.addAll(tmp.getItems());
                                for (Content content : tmp.getItems()) {
                                    String itemUserId = String.valueOf(content.getUser_id());
                                    if (content.getFriend_status() == 1 && !attentionUserIds.contains(itemUserId)) {
                                        attentionUserIds.add(itemUserId);
                                    }
                                    String itemContentId = String.valueOf(content.getContent_id());
                                    if (content.getPraise_status() == 1 && !praiseContentIds.contains(itemContentId)) {
                                        praiseContentIds.add(itemContentId);
                                    }
                                }
                            }
                        }
                        if (adapter != null) {
                            adapter.d();
                        }
                        refreshLayout.setRefreshing(false);
                    }
                }.execute();
            } else {
                // Offline is reported with a toast, and nextCursor is left as is so a later pull
                // retries the same page.
                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Brings attentionUserIds in line with the friend_status of every loaded post. Status 1 adds
     * the author's id and any other status removes it. When one author has several posts, the last
     * one in list order wins: statuses 1 then 0 for user 7 add "7" and then remove it. Ids of
     * authors with no loaded post are kept.
     */
    private void refreshAttentionIds() {
        for (int i = 0; i < contentList.size(); i++) {
            Content content = contentList.get(i);
            if (content.getFriend_status() == 1) {
                if (!attentionUserIds.contains(String.valueOf(content.getUser_id()))) {
                    attentionUserIds.add(String.valueOf(content.getUser_id()));
                }
            } else {
                if (attentionUserIds.contains(String.valueOf(content.getUser_id()))) {
                    attentionUserIds.remove(String.valueOf(content.getUser_id()));
                }
            }
        }
    }

    /**
     * Loads the first page with cursor -100. On success it replaces contentList, resyncs follows,
     * adds liked ids, installs a new adapter, stops the spinner and sends 1000. Liked ids are only
     * added, never removed, so a like made earlier on this screen survives the reload. A null
     * success result changes nothing and sends no 1000. Errors and being offline stop the spinner
     * and send 1000.
     */
    private void loadContents() {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getReadCircleContents(userId, token, -100, new ResponseCallback<CONTENTS>() {
                @Override
                public void onSuccess(CONTENTS result) {
                    if (result != null) {
                        contents = result;
                        // The new cursor is taken from the response so the next loadMore continues
                        // after this page.
                        nextCursor = contents.getNext();
                        if (contents.getItems() != null) {
                            // Clearing happens only when the response carries items. A response
                            // with a null item list keeps the old rows but still takes the new
                            // cursor.
                            contentList.clear();
                            contentList.addAll(contents.getItems());
                            refreshAttentionIds();
                            for (Content content : contentList) {
                                if (content.getPraise_status() == 1 && !praiseContentIds.contains(String.valueOf(content.getContent_id()))) {
                                    praiseContentIds.add(String.valueOf(content.getContent_id()));
                                }
                            }
                        }
                        // Each reload installs a fresh adapter. It becomes the binder's play
                        // listener when it creates its first holder, or in onServiceConnected if
                        // the binder connects later.
                        adapter = new ContentAdapter();
                        recyclerView.setAdapter(adapter);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        handler.sendEmptyMessage(1000);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // The error path also sends 1000, so a failed first load does not leave the
                    // loading dialog on screen.
                    handler.sendEmptyMessage(1000);
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            handler.sendEmptyMessage(1000);
        }
    }

    /**
     * Estimates the width of the text on screen as character count times dp2px(15) instead of
     * measuring glyphs. An empty or null text gives 0. For example, 50 characters estimate to 50 ×
     * dp2px(15).
     */
    private float measureTextWidth(String text) {
        float width = 0;
        if (!TextUtils.isEmpty(text)) {
            width = text.length() * DensityUtil.dp2px(15f);
        }
        return width;
    }

    /**
     * Builds the compose menu once and reuses it until an item is chosen. Every item starts its
     * screen with request 1033, so a RESULT_OK reloads the first page. It then dismisses the
     * window and clears the field so the next tap builds a new one.
     */
    private void showMoreWindow(View view) {
        if (moreWindow == null) {
            moreWindow = new MoreWindow(this, new OnMoreWindowClickListener() {
                @Override
                public void onFirstItemClick() {
                    Intent intent = new Intent(ReadCircleActivity.this, WriteDiaryActivity.class);
                    // The first item opens WriteDiaryActivity with diary type 5. The second item
                    // uses type 1 with the picture selector.
                    intent.putExtra("it_diary_type", 5);
                    intent.putExtra("it_from_where", "readerClub.home");
                    startActivityForResult(intent, 1033);
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onSecondItemClick() {
                    Intent intent = new Intent(ReadCircleActivity.this, PicSelectorActivity.class);
                    intent.putExtra("it_diary_type", 1);
                    intent.putExtra("it_can_select_multi", true);
                    intent.putExtra("it_from_where", "readerClub.home");
                    startActivityForResult(intent, 1033);
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onThirdItemClick() {
                    // A stored count of how many times the camera permission has been requested.
                    // Counts 0 and 1 request directly and store 1 and then 2. From count 2 on, a
                    // request is only made while shouldShowRequestPermissionRationale is true, and
                    // otherwise a toast asks the user to check the permission.
                    int permissionRequestCount = getApp().getIntData("sp_request_permission_count");
                    // From API 23 the runtime check can ask for the permission. Below that the
                    // check goes through t.a and only shows a toast or launches; no request is
                    // made.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (permissionRequestCount > 1) {
                                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                                    getApp().setIntData("sp_request_permission_count", ++permissionRequestCount);
                                } else
                                    Toast.makeText(ReadCircleActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                                getApp().setIntData("sp_request_permission_count", ++permissionRequestCount);
                            }
                        } else {
                            // With the permission already granted, the camera is prepared before
                            // RecordVideoActivity starts, as in onRequestPermissionsResult.
                            CameraHelper.prepareCamera(ReadCircleActivity.this);
                            Intent intent = new Intent(ReadCircleActivity.this, RecordVideoActivity.class);
                            intent.putExtra("it_from_where", "readerClub.home");
                            startActivityForResult(intent, 1033);
                        }
                    } else {
                        if (t.a(ReadCircleActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(ReadCircleActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                        } else {
                            CameraHelper.prepareCamera(ReadCircleActivity.this);
                            Intent intent = new Intent(ReadCircleActivity.this, RecordVideoActivity.class);
                            intent.putExtra("it_from_where", "readerClub.home");
                            startActivityForResult(intent, 1033);
                        }
                    }
                    // The window is dismissed after every branch, including a denied permission,
                    // and a request started here finishes later in onRequestPermissionsResult.
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onFourthItemClick() {
                    Intent intent = new Intent(ReadCircleActivity.this, RecordAudioActivity.class);
                    intent.putExtra("it_from_where", "readerClub.home");
                    startActivityForResult(intent, 1033);
                    moreWindow.dismiss();
                    moreWindow = null;
                }
            });
            moreWindow.init();
        }
        // Shows the window anchored to the tapped pen view, whether it was just built or kept from
        // before.
        moreWindow.showMoreWindow(view);
    }

    /**
     * Binds contentList rows and doubles as the media binder's play-state listener. Each play
     * callback becomes a partial redraw of one row with a PlayingState payload, and only the audio
     * branch of the bind reads that payload.
     */
    private class ContentAdapter extends RecyclerView.a<ContentAdapter.ContentViewHolder> implements HBMediaService.OnPlayStateListener {

        @Override
        public int a() {
            // The row count follows contentList directly, so every change to that list must be
            // followed by a redraw before the list is scrolled.
            return contentList.size();
        }

        @Override
        public int a(int position) {
            // The row kind is the post's content_type, and the holder-creation method receives it
            // as contentType to pick a layout.
            return contentList.get(position).getContent_type();
        }

        @Override
        public ContentViewHolder a(ViewGroup parent, int contentType) {
            View rootView;
            switch (contentType) {
                case 2://视频
                    rootView = LayoutInflater.from(ReadCircleActivity.this).inflate(R.layout.item_act_read_circle_video, parent, false);
                    break;
                case 3://音频
                    rootView = LayoutInflater.from(ReadCircleActivity.this).inflate(R.layout.item_act_read_circle_audio, parent, false);
                    break;
                default:
                    rootView = LayoutInflater.from(ReadCircleActivity.this).inflate(R.layout.item_act_read_circle_img_txt, parent, false);
                    break;
            }
            ContentViewHolder holder = new ContentViewHolder(rootView);
            holder.a(false);
            // Each new holder registers this adapter as the play listener. If mediaBinder is not
            // connected yet, onServiceConnected registers the adapter.
            if (mediaBinder != null) {
                mediaBinder.setOnPlayStateListener(this);
            }
            return holder;
        }

        /**
         * Left empty: all binding is done by the three-argument form below, which also receives
         * the payloads.
         */
        @Override
        public void a(ContentViewHolder holder, int executePosition) {
        }

        /**
         * Binds the header (avatar, name, age, time, follow button), the title and summary with
         * their expand toggle, the counts and the like state, then the part specific to the
         * content type. Click listeners look the row up again through holder.f() when clicked
         * instead of keeping the Content bound here.
         */
        @Override
        public void a(final ContentViewHolder holder, int executePosition, List<Object> payloads) {
            Content content = contentList.get(executePosition);
            int viewType = content.getContent_type();
            x.image().bind(holder.avatarView, content.getAvatar(), avatarOptions);
            // Avatar and name share this listener. It opens the author's profile for result 1019
            // so follow changes made there come back to onActivityResult.
            View.OnClickListener retrieveDataListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReadCircleActivity.this, OtherUserInfoActivity.class);
                    intent.putExtra("it_user_id", contentList.get(holder.f()).getUser_id());
                    startActivityForResult(intent, 1019);
                }
            };
            holder.avatarView.setOnClickListener(retrieveDataListener);
            holder.nameView.setOnClickListener(retrieveDataListener);
            holder.nameView.setText(content.getUser_name());
            // A baby_id of 0 or below hides the age label entirely, so no age text is shown.
            if (content.getBaby_id() <= 0) {
                holder.ageView.setVisibility(View.GONE);
            } else {
                holder.ageView.setVisibility(View.VISIBLE);
                holder.ageView.setText(getString(R.string.baby_age, content.getAge()));
            }
            holder.timeView.setText(content.getPub_time());

            if (content.getUser_id() == userId) {//自己
                // INVISIBLE rather than GONE keeps the button's space, so own posts line up with
                // the others.
                holder.attentionButton.setVisibility(View.INVISIBLE);
            } else {
                holder.attentionButton.setVisibility(View.VISIBLE);
            }

            if (content.getUser_id() != userId) {//关注
                if (attentionUserIds.contains(String.valueOf(content.getUser_id()))) {
                    holder.attentionButton.setImageResource(R.drawable.ic_circle_attented);
                } else {
                    // The local list holds every user whose friend_status was 1 when loaded, so
                    // it alone decides.
                    holder.attentionButton.setImageResource(R.drawable.ic_circle_attent);
                }
                // Toggles the follow state based on current membership in attentionUserIds. The
                // list and the icon change only in onSuccess. No error handler is given, so a
                // failed request leaves both as they were.
                holder.attentionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtils.isNetworkAvailable()) {
                            Toast.makeText(ReadCircleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                        } else if (!attentionUserIds.contains(String.valueOf(contentList.get(holder.f()).getUser_id()))) {
                            if (NetworkUtils.isNetworkAvailable()) {
                                ApiClient.followUser(userId, token, contentList.get(holder.f()).getUser_id(), new ResponseCallback<String>() {
                                    @Override
                                    public void onSuccess(String result) {
                                        // Written to the list first so the redraw that follows
                                        // shows the followed icon on every post by this author.
                                        attentionUserIds.add(String.valueOf(contentList.get(holder.f()).getUser_id()));
                                        holder.attentionButton.setImageResource(R.drawable.ic_circle_attented);
                                        if (adapter != null) {
                                            adapter.d();
                                        }
                                        Toast.makeText(ReadCircleActivity.this, R.string.attention_success, Toast.LENGTH_SHORT).show();
                                    }
                                }, null);
                            } else {
                                Toast.makeText(ReadCircleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                            }
                        } else if (NetworkUtils.isNetworkAvailable()) {
                            ApiClient.unfollowUser(userId, token, contentList.get(holder.f()).getUser_id(), new ResponseCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    // Removing the id turns every post by this author back to the
                                    // follow icon on the next redraw.
                                    attentionUserIds.remove(String.valueOf(contentList.get(holder.f()).getUser_id()));
                                    holder.attentionButton.setImageResource(R.drawable.ic_circle_attent);
                                    if (adapter != null) {
                                        adapter.d();
                                    }
                                    Toast.makeText(ReadCircleActivity.this, R.string.attention_cancel, Toast.LENGTH_SHORT).show();
                                }
                            }, null);
                        } else {
                            Toast.makeText(ReadCircleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // An empty or null title hides the title view, so no blank line is left.
            if (!TextUtils.isEmpty(content.getTitle())) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(content.getTitle());
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
            // A summary shows both the text and the expand toggle. No summary hides both, though
            // the checks below can show the toggle again.
            if (!TextUtils.isEmpty(content.getSummary())) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.allContentView.setVisibility(View.VISIBLE);
                holder.contentView.setText(content.getSummary());
            } else {
                holder.contentView.setVisibility(View.GONE);
                holder.allContentView.setVisibility(View.GONE);
            }
            //测量TextView显示总宽度
            float scrollWidth = measureTextWidth(content.getSummary());
            // maxLines is 3 when collapsed and 70 when expanded. The estimated width is divided by
            // dp2px(301), about one line, and compared with maxLines. A 70-character summary gives
            // about 3.49 lines, which is more than 3, so the toggle shows. 60 characters give
            // about 2.99, so it is hidden while collapsed.
            boolean isScroll = scrollWidth / DensityUtil.dp2px(301f) > holder.contentView.getMaxLines();
            if (isScroll) {
                holder.allContentView.setVisibility(View.VISIBLE);
            } else {
                // When expanded (maxLines not 3), the toggle stays visible even for a short text,
                // so the user can still collapse it.
                if (holder.contentView.getMaxLines() == 3) {
                    holder.allContentView.setVisibility(View.GONE);
                } else {
                    holder.allContentView.setVisibility(View.VISIBLE);
                }
            }
            // The label follows the current maxLines: 70 gives pack_up and 3 gives
            // read_all_content. Any other value leaves the label as the recycled view had it.
            if (holder.contentView.getMaxLines() == 70) {
                holder.allContentView.setText(R.string.pack_up);
            } else if (holder.contentView.getMaxLines() == 3) {
                holder.allContentView.setText(R.string.read_all_content);
            }
            // Counts up to and including 10000 are shown as numbers. 10000 shows "10000", while
            // 10001 shows the ten_thousand_above string. Likes use the same rule below.
            if (content.getComment_count() <= 10000) {
                holder.commentView.setText(String.valueOf(content.getComment_count()));
            } else {
                holder.commentView.setText(R.string.ten_thousand_above);
            }
            if (content.getPraise() <= 10000) {
                holder.praiseView.setText(String.valueOf(content.getPraise()));
            } else {
                holder.praiseView.setText(R.string.ten_thousand_above);
            }

            // The selected state comes only from praiseContentIds, which holds server likes plus
            // likes made on this screen.
            if (praiseContentIds.contains(String.valueOf(content.getContent_id()))) {
                holder.praiseView.setSelected(true);
            } else {
                if (praiseContentIds.contains(String.valueOf(content.getContent_id()))) {
                    holder.praiseView.setSelected(true);
                } else {
                    holder.praiseView.setSelected(false);
                }
            }
            holder.praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Likes when praiseContentIds does not mark the row as liked, and cancels
                    // otherwise. On success the count is adjusted by one locally, without a
                    // reload.
                    if (!praiseContentIds.contains(String.valueOf(contentList.get(holder.f()).getContent_id()))) {
                        if (NetworkUtils.isNetworkAvailable()) {
                            ApiClient.praiseContent(userId, token, contentList.get(holder.f()).getContent_id(), new ResponseCallback<Favorite>() {
                                @Override
                                public void onSuccess(Favorite result) {
                                    praiseContentIds.add(String.valueOf(contentList.get(holder.f()).getContent_id()));
                                    // The count on the Content object is changed in place, and the
                                    // next redraw shows it. No new value is requested from the
                                    // server.
                                    contentList.get(holder.f()).setPraise(contentList.get(holder.f()).getPraise() + 1);
                                    if (adapter != null) {
                                        adapter.d();
                                    }
                                }
                            }, null);
                        } else {
                            Toast.makeText(ReadCircleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                        }
                    } else if (NetworkUtils.isNetworkAvailable()) {//取消点赞
                        ApiClient.cancelPraiseContent(userId, token, contentList.get(holder.f()).getContent_id(), new ResponseCallback<String>() {
                            @Override
                            public void onSuccess(String result) {
                                praiseContentIds.remove(String.valueOf(contentList.get(holder.f()).getContent_id()));
                                // Mirrors the like path: the id leaves praiseContentIds and the
                                // local count drops by one.
                                contentList.get(holder.f()).setPraise(contentList.get(holder.f()).getPraise() - 1);
                                if (adapter != null) {
                                    adapter.d();
                                }
                            }
                        }, null);
                    } else {
                        Toast.makeText(ReadCircleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Type 1 (image-text) and 5 share a branch, 2 is video, 3 is audio and 4 is a cover
            // post. Any other type gets only the shared header and counts.
            switch (viewType) {
                case 1://图文
                case 5:
                    // Type 5 never shows images. Type 1 shows the grid only when it has images.
                    // The big single image is always hidden in this branch.
                    if ((content.getImages() == null || content.getImages().isEmpty()) || viewType == 5) {
                        holder.imagesLayout.setVisibility(View.GONE);
                    } else {
                        holder.imagesLayout.setVisibility(View.VISIBLE);
                        holder.bigImageView.setVisibility(View.GONE);
                        if (!content.getImages().isEmpty()) {//图集
                            holder.imageGrid.setVisibility(View.VISIBLE);
                            holder.imageGrid.setAdapter(new ImageGridAdapter(content.getImages()));
                            // On ACTION_UP the touch point is mapped to a grid cell. -1 (between
                            // cells or below them) opens the post's detail, and a cell opens
                            // PicViewerActivity at that image index. Returning true consumes every
                            // touch, so the grid's own item clicks never fire.
                            holder.imageGrid.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_UP: {
                                            int x = (int) event.getX();
                                            int y = (int) event.getY();
                                            int position = holder.imageGrid.pointToPosition(x, y);
                                            if (position == -1) {
                                                Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                                                intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                                                intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                                startActivityForResult(intent, 1009);
                                            } else {
                                                Intent intent = new Intent(ReadCircleActivity.this, PicViewerActivity.class);
                                                intent.putExtra("it_images", contentList.get(holder.f()).getImages());
                                                intent.putExtra("it_position", position);
                                                startActivity(intent);
                                            }
                                            break;
                                        }
                                    }
                                    return true;
                                }
                            });
                        } else {//非图集
                            holder.imageGrid.setVisibility(View.GONE);
                        }
                    }

                    // A post whose is_html is not 1 expands and collapses in place between 3 and
                    // 70 lines. An is_html post opens ImgTxtDetailActivity for result 1009 and
                    // records its id in currentContentId.
                    View.OnClickListener imgTxtClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contentList.get(holder.f()).getIs_html() != 1) {
                                if (holder.contentView.getMaxLines() == 3) {
                                    holder.contentView.setMaxLines(70);
                                    holder.allContentView.setText(R.string.pack_up);
                                } else {
                                    holder.contentView.setMaxLines(3);
                                    holder.allContentView.setText(R.string.read_all_content);
                                }
                            } else {
                                currentContentId = contentList.get(holder.f()).getContent_id();
                                Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                                intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                                intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                startActivityForResult(intent, 1009);
                            }
                        }
                    };
                    holder.a.setOnClickListener(imgTxtClickListener);
                    // Does the same toggle as the row click, except that an is_html post leaves
                    // currentContentId unchanged.
                    holder.allContentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contentList.get(holder.f()).getIs_html() != 1) {
                                if (holder.contentView.getMaxLines() == 3) {
                                    holder.contentView.setMaxLines(70);
                                    holder.allContentView.setText(R.string.pack_up);
                                } else {
                                    holder.contentView.setMaxLines(3);
                                    holder.allContentView.setText(R.string.read_all_content);
                                }
                            } else {
                                Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                                intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                                intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                startActivityForResult(intent, 1009);
                            }
                        }
                    });
                    // A comment tap opens the detail screen with it_view_status 102, a value the
                    // other detail launches do not pass.
                    holder.commentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                            intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                            intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                            intent.putExtra("it_view_status", 102);
                            startActivityForResult(intent, 1009);
                        }
                    });
                    break;
                case 2://视频
                    // Video rows always load cover_middle into the big image. Unlike cover posts,
                    // they do not check for an empty URL.
                    x.image().bind(holder.bigImageView, content.getCover_middle(), coverOptions);

                    // Taps whose view id is the praise label, the video icon or the big image
                    // return early because those views have their own listeners. Other taps open
                    // VideoDetailActivity, and when offline they also pass the post's vid as
                    // it_current_path.
                    View.OnClickListener videoClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.tv_item_act_read_circle_praise) {
                                return;
                            }
                            if (v.getId() == R.id.iv_item_act_read_circle_video) {
                                return;
                            }
                            if (v.getId() == R.id.iv_item_act_read_circle_big_image) {
                                return;
                            }
                            Intent intent = new Intent(ReadCircleActivity.this, VideoDetailActivity.class);
                            intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                            intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                            if (!NetworkUtils.isNetworkAvailable()) {
                                intent.putExtra("it_current_path", contentList.get(holder.f()).getVid());
                            }
                            startActivityForResult(intent, 1009);
                        }
                    };
                    holder.a.setOnClickListener(videoClickListener);
                    holder.allContentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contentList.get(holder.f()).getIs_html() != 1) {
                                if (holder.contentView.getMaxLines() == 3) {
                                    holder.contentView.setMaxLines(70);
                                    holder.allContentView.setText(R.string.pack_up);
                                } else {
                                    holder.contentView.setMaxLines(3);
                                    holder.allContentView.setText(R.string.read_all_content);
                                }
                            } else {
                                Intent intent = new Intent(ReadCircleActivity.this, VideoDetailActivity.class);
                                intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                                intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                if (!NetworkUtils.isNetworkAvailable()) {
                                    intent.putExtra("it_current_path", contentList.get(holder.f()).getVid());
                                }
                                startActivityForResult(intent, 1009);
                            }
                        }
                    });
                    holder.commentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ReadCircleActivity.this, VideoDetailActivity.class);
                            intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                            intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                            if (!NetworkUtils.isNetworkAvailable()) {
                                intent.putExtra("it_current_path", contentList.get(holder.f()).getVid());
                            }
                            intent.putExtra("it_view_status", 102);
                            startActivityForResult(intent, 1009);
                        }
                    });
                    // Starts playback of the video. is_mvs 1 builds the play list locally from the
                    // post's four URLs. Any other value fetches VodVideoInfo first and then plays
                    // its play set. A missing URL set, a null result or a null play set launches
                    // nothing.
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currentContentId = contentList.get(holder.f()).getContent_id();
                            if (contentList.get(holder.f()).getIs_mvs() == 1) {
                                if (contentList.get(holder.f()).getMvs_video_info() != null && contentList.get(holder.f()).getMvs_video_info().getVideo_play_url() != null) {
                                    Intent intent = new Intent(ReadCircleActivity.this, PlayVideoActivity.class);
                                    intent.putExtra("it_should_auto_play", true);
                                    intent.putExtra("it_title", contentList.get(holder.f()).getTitle());
                                    // The four entries pair definitions 0, 10, 20 and 30 with URLs
                                    // f0, f10, f20 and f30. A null URL is added as it is.
                                    playSets.clear();
                                    PlaySet playSet1 = new PlaySet();
                                    playSet1.setDefinition(0);
                                    playSet1.setUrl(contentList.get(holder.f()).getMvs_video_info().getVideo_play_url().getF0());
                                    playSets.add(playSet1);
                                    PlaySet playSet2 = new PlaySet();
                                    playSet2.setDefinition(10);
                                    playSet2.setUrl(contentList.get(holder.f()).getMvs_video_info().getVideo_play_url().getF10());
                                    playSets.add(playSet2);
                                    PlaySet playSet3 = new PlaySet();
                                    playSet3.setDefinition(20);
                                    playSet3.setUrl(contentList.get(holder.f()).getMvs_video_info().getVideo_play_url().getF20());
                                    playSets.add(playSet3);
                                    PlaySet playSet4 = new PlaySet();
                                    playSet4.setDefinition(30);
                                    playSet4.setUrl(contentList.get(holder.f()).getMvs_video_info().getVideo_play_url().getF30());
                                    playSets.add(playSet4);
                                    intent.putExtra("it_video_data", playSets);
                                    startActivity(intent);
                                }
                            } else {
                                // Only the VOD branch needs the network check, because the is_mvs
                                // branch already has its URLs.
                                if (NetworkUtils.isNetworkAvailable()) {
                                    ApiClient.getVodVideoInfo(contentList.get(holder.f()).getVid(), userId, token, new ResponseCallback<VodVideoInfo>() {
                                        @Override
                                        public void onSuccess(VodVideoInfo result) {
                                            if (result != null && result.getPlaySet() != null) {
                                                playSets.clear();
                                                playSets.addAll(result.getPlaySet());

                                                Intent intent = new Intent(ReadCircleActivity.this, PlayVideoActivity.class);
                                                intent.putExtra("it_should_auto_play", true);
                                                intent.putExtra("it_title", contentList.get(holder.f()).getTitle());
                                                intent.putExtra("it_video_data", playSets);
                                                startActivity(intent);
                                            }
                                        }
                                    }, null);
                                } else {
                                    Toast.makeText(ReadCircleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    };
                    holder.bigImageView.setOnClickListener(listener);
                    holder.videoCoverView.setOnClickListener(listener);
                    break;
                case 3://音频
                    // Only the row whose id equals currentContentId looks at the payload. That
                    // row, bound without a payload, keeps the icon its recycled view had. Every
                    // other audio row shows the static ic_audio_detail_3 icon.
                    if (content.getContent_id() == currentContentId) {
                        if (payloads != null && !payloads.isEmpty()) {
                            if (((PlayingState) payloads.get(0)).playing) {
                                holder.playButton.setImageResource(R.drawable.ic_audio_detail);
                                Drawable audioDrawable = holder.playButton.getDrawable();
                                // The playing drawable is started only when it is an
                                // AnimationDrawable that is not yet running, so repeated progress
                                // payloads do not restart the animation.
                                if (audioDrawable != null && audioDrawable instanceof AnimationDrawable) {
                                    if (!((AnimationDrawable) audioDrawable).isRunning()) {
                                        ((AnimationDrawable) audioDrawable).start();
                                    }
                                }
                            } else {
                                holder.playButton.setImageResource(R.drawable.ic_audio_detail_3);
                            }
                        }
                    } else {
                        holder.playButton.setImageResource(R.drawable.ic_audio_detail_3);
                    }

                    holder.durationView.setText(content.getRadio_duration());
                    // Taps on the praise label and the play button return early because those
                    // views have their own listeners. Other taps open AudioDetailActivity, passing
                    // the local file path when the DownloadManager entry for radio_url is
                    // FINISHED.
                    View.OnClickListener audioClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.tv_item_act_read_circle_praise) {
                                return;
                            }
                            if (v.getId() == R.id.iv_item_act_read_circle_play) {
                                return;
                            }
                            Intent intent = new Intent(ReadCircleActivity.this, AudioDetailActivity.class);
                            intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                            DownloadInfo info = downloadManager.getDownloadInfo(contentList.get(holder.f()).getRadio_url());
                            if (info != null) {
                                if (info.getState() == DownloadState.FINISHED) {
                                    intent.putExtra("it_current_path", info.getFileSavePath());
                                }
                            }
                            startActivityForResult(intent, 1009);
                        }
                    };
                    holder.a.setOnClickListener(audioClickListener);
                    holder.allContentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contentList.get(holder.f()).getIs_html() != 1) {
                                if (holder.contentView.getMaxLines() == 3) {
                                    holder.contentView.setMaxLines(70);
                                    holder.allContentView.setText(R.string.pack_up);
                                } else {
                                    holder.contentView.setMaxLines(3);
                                    holder.allContentView.setText(R.string.read_all_content);
                                }
                            } else {
                                Intent intent = new Intent(ReadCircleActivity.this, AudioDetailActivity.class);
                                intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                DownloadInfo info = downloadManager.getDownloadInfo(contentList.get(holder.f()).getRadio_url());
                                if (info != null) {
                                    if (info.getState() == DownloadState.FINISHED) {
                                        intent.putExtra("it_current_path", info.getFileSavePath());
                                    }
                                }
                                startActivityForResult(intent, 1009);
                            }
                        }
                    });
                    holder.playButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // currentContentId is set before play so the binder's callbacks for
                            // this id pass the audio branch's currentContentId check and redraw
                            // the icon.
                            currentContentId = contentList.get(holder.f()).getContent_id();
                            mediaBinder.play(currentContentId, contentList.get(holder.f()).getRadio_url());
                            mediaBinder.setLooping(false);
                        }
                    });
                    holder.commentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ReadCircleActivity.this, AudioDetailActivity.class);
                            intent.putExtra("it_view_status", 102);
                            intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                            DownloadInfo info = downloadManager.getDownloadInfo(contentList.get(holder.f()).getRadio_url());
                            if (info != null) {
                                if (info.getState() == DownloadState.FINISHED) {
                                    intent.putExtra("it_current_path", info.getFileSavePath());
                                }
                            }
                            // This launch uses startActivity, so closing the audio detail from the
                            // comment entry returns no result, unlike the other audio entries.
                            startActivity(intent);
                        }
                    });
                    break;
                case 4:
                    // An empty cover_middle hides the big image instead of showing the
                    // placeholder.
                    if (!TextUtils.isEmpty(content.getCover_middle())) {
                        holder.bigImageView.setVisibility(View.VISIBLE);
                        x.image().bind(holder.bigImageView, content.getCover_middle(), coverOptions);
                    } else {
                        holder.bigImageView.setVisibility(View.GONE);
                    }
                    holder.bigImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer gets a list of one Image built from the full cover URL,
                            // even though the row displays cover_middle.
                            Intent intent = new Intent(ReadCircleActivity.this, PicViewerActivity.class);
                            ArrayList<Image> tmpImages = new ArrayList<>();
                            Image image = new Image();
                            image.setContent_id(contentList.get(holder.f()).getContent_id());
                            image.setImage_url(contentList.get(holder.f()).getCover());
                            tmpImages.add(image);
                            intent.putExtra("it_images", tmpImages);
                            intent.putExtra("it_position", 0);
                            startActivity(intent);
                        }
                    });
                    // A tap on the praise label returns early. Any other row tap records
                    // currentContentId and opens ImgTxtDetailActivity.
                    View.OnClickListener itemClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == R.id.tv_item_act_read_circle_praise) {
                                return;
                            }
                            currentContentId = contentList.get(holder.f()).getContent_id();
                            Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                            intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                            intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                            startActivityForResult(intent, 1009);
                        }
                    };
                    holder.a.setOnClickListener(itemClickListener);
                    holder.allContentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contentList.get(holder.f()).getIs_html() != 1) {
                                if (holder.contentView.getMaxLines() == 3) {
                                    holder.contentView.setMaxLines(70);
                                    holder.allContentView.setText(R.string.pack_up);
                                } else {
                                    holder.contentView.setMaxLines(3);
                                    holder.allContentView.setText(R.string.read_all_content);
                                }
                            } else {
                                Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                                intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                                intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                startActivityForResult(intent, 1009);
                            }
                        }
                    });
                    holder.commentView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                            intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                            intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                            intent.putExtra("it_view_status", 102);
                            startActivityForResult(intent, 1009);
                        }
                    });
                    break;
            }
        }

        /**
         * Looks each child view up once when the holder is built. findViewById returns null for an
         * id missing from the inflated layout, so fields used by only one layout are null in the
         * others.
         */
        class ContentViewHolder extends RecyclerView.v {
            RoundImageView avatarView;
            ImageView attentionButton;
            TextView nameView;
            TextView ageView;
            TextView timeView;
            TextView titleView;
            TextView contentView;
            TextView allContentView;
            TextView praiseView;
            TextView commentView;
            RelativeLayout imagesLayout;
            ExpandGridView imageGrid;
            ImageView bigImageView;
            ImageView videoCoverView;
            TextView durationView;
            ImageView playButton;

            ContentViewHolder(View itemView) {
                super(itemView);
                avatarView = (RoundImageView) itemView.findViewById(R.id.riv_item_act_read_circle);
                attentionButton = (ImageView) itemView.findViewById(R.id.iv_item_act_read_circle_attention);
                nameView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_name);
                ageView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_age);
                timeView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_time);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_title);
                contentView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_content);
                allContentView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_all_content);
                commentView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_comment);
                praiseView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_praise);
                imagesLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_act_read_circle_images);
                imageGrid = (ExpandGridView) itemView.findViewById(R.id.egv_item_act_read_circle);
                bigImageView = (ImageView) itemView.findViewById(R.id.iv_item_act_read_circle_big_image);
                videoCoverView = (ImageView) itemView.findViewById(R.id.iv_item_act_read_circle_video);
                durationView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_duration);
                playButton = (ImageView) itemView.findViewById(R.id.iv_item_act_read_circle_play);
            }
        }

        /**
         * Each callback ignores ids of 0 or below and posts its work to the UI thread. There it
         * redraws the row that findContentIndex finds, with a PlayingState payload. A reset shows
         * the row as stopped.
         */
        @Override
        public void onPlayReset(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.a(findContentIndex(contentId), new PlayingState(false));
                    }
                });
            }
        }

        @Override
        public void onPlayStarted(final int contentId) {
            // Checks that the id is in the list before the payload is sent. The row is then
            // redrawn as playing, so its animated icon starts.
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (findContentIndex(contentId) < 0) {
                            return;
                        }
                        if (contentId == contentList.get(findContentIndex(contentId)).getContent_id()) {
                            adapter.a(findContentIndex(contentId), new PlayingState(true));
                        } else {
                            adapter.a(findContentIndex(contentId), new PlayingState(false));
                        }
                    }
                });
            }
        }

        /**
         * A pause turns the row back to the static icon. Playback state itself stays with the
         * service.
         */
        @Override
        public void onPlayPaused(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.a(findContentIndex(contentId), new PlayingState(false));
                    }
                });
            }
        }

        /**
         * An error shows the row as stopped. No message is shown to the user here.
         */
        @Override
        public void onPlayError(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.a(findContentIndex(contentId), new PlayingState(false));
                    }
                });
            }
        }

        /**
         * When playback completes the row goes back to the stopped icon.
         */
        @Override
        public void onPlayComplete(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.a(findContentIndex(contentId), new PlayingState(false));
                    }
                });
            }
        }

        /**
         * Counts as playing only while 0 < current < total. With total 180, current 0 gives false,
         * 90 gives true and 180 gives false, so the icon stops at the end even before a complete
         * callback.
         */
        @Override
        public void onPlayProgress(final int contentId, final int total, final int current) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.a(findContentIndex(contentId), new PlayingState(current > 0 && total > 0 && current < total));
                    }
                });
            }
        }

        /**
         * The idle callback also shows the row as stopped.
         */
        @Override
        public void onPlayIdle(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.a(findContentIndex(contentId), new PlayingState(false));
                    }
                });
            }
        }

        /**
         * While buffering the row shows the stopped icon. A later progress callback with current
         * inside the range switches it back.
         */
        @Override
        public void onBufferStart(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.a(findContentIndex(contentId), new PlayingState(false));
                    }
                });
            }
        }

        /**
         * The end of buffering does not mark the row as playing by itself. That waits for the next
         * progress or start callback.
         */
        @Override
        public void onBufferEnd(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.a(findContentIndex(contentId), new PlayingState(false));
                    }
                });
            }
        }
    }

    /**
     * Grid adapter over one post's image list. The constructor's list replaces the empty default,
     * so the grid reads the same list object the post holds. Cell views are reused through their
     * tag holder.
     */
    private class ImageGridAdapter extends BaseAdapter {

        private List<Image> images = new ArrayList<>();

        ImageGridAdapter(List<Image> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position. No stable id is taken from the image.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;
            // A new cell is inflated only when there is no view to reuse. A reused view gets its
            // holder back from the tag instead of looking the view up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(ReadCircleActivity.this).inflate(R.layout.item_act_read_circle_gv, parent, false);
                holder = new ImageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }
            Image image = images.get(position);
            // Cells show thumb_image, while PicViewerActivity receives the full Image objects.
            x.image().bind(holder.squareImage, image.getThumb_image(), imageOptions);
            return convertView;
        }

        private class ImageViewHolder {
            SquareImageView squareImage;

            public ImageViewHolder(View itemView) {
                squareImage = (SquareImageView) itemView.findViewById(R.id.siv_item_frag_found_gv);
            }
        }
    }

    /**
     * Scans contentList from the start and returns the first row with the given content id. It
     * returns -100 when the list is empty or the id is absent. For ids [12, 40, 40], 40 gives 1
     * and 99 gives -100.
     */
    private int findContentIndex(int contentId) {
        int index = -100;
        if (contentList != null && !contentList.isEmpty()) {
            for (int i = 0; i < contentList.size(); i++) {
                if (contentList.get(i).getContent_id() == contentId) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Payload object for partial redraws. The audio branch reads payloads.get(0) as this type to
     * choose between the animated and the static icon.
     */
    private class PlayingState {
        boolean playing;

        PlayingState(boolean playing) {
            this.playing = playing;
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Stores the binder and registers the current adapter if one exists. Otherwise the
        // registration happens when the adapter creates its first holder.
        mediaBinder = (HBMediaService.MediaBinder) service;
        if (adapter != null) {
            mediaBinder.setOnPlayStateListener(adapter);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * Message 1000 dismisses the loading dialog once and clears the field. Message 1001 fetches
     * the page at nextCursor and replaces contentList with its items without redrawing the list or
     * changing the cursor. Every message is reported as handled by returning true.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            case 1000: {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                break;
            }
            case 1001: {
                if (NetworkUtils.isNetworkAvailable()) {
                    ApiClient.getReadCircleContents(userId, token, nextCursor, new ResponseCallback<CONTENTS>() {
                        @Override
                        public void onSuccess(CONTENTS result) {
                            contents = result;
                            // The list is replaced only when the response and its items are both
                            // non-null, so an empty response keeps the current rows.
                            if (contents != null && contents.getItems() != null) {
                                contentList.clear();
                                contentList.addAll(contents.getItems());
                            }
                        }
                    }, null);
                } else {
                    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
        return true;
    }
}
