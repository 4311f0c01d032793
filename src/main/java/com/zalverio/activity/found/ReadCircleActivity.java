/*
 * Shows a paged feed of posts in a RecyclerView, and lets the user follow authors, like posts,
 * open the detail screens, play audio through a bound HBMediaService and start new posts from a
 * pop-up menu. onCreate loads the first page through refreshContents, which replaces contentList
 * and installs a new ContentAdapter. A bottom pull or a downward scroll that stops on the last row
 * calls loadMoreContents, which appends the page that nextPage names. contentList,
 * attentedUserIds, praisedContentIds and currentContentId are shared by the refresh code, the bind
 * code and the click handlers. Play events from the service reach ContentAdapter and become
 * PlayState payloads that repaint the matching audio row.
 */
package com.zalverio.activity.found;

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
import android.support.annotation.NonNull;
import android.support.v4.app.d;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.mine.OtherUserInfoActivity;
import com.zalverio.activity.school.AudioDetailActivity;
import com.zalverio.activity.school.PlayVideoActivity;
import com.zalverio.activity.school.RecordAudioActivity;
import com.zalverio.activity.school.RecordVideoActivity;
import com.zalverio.activity.school.VideoDetailActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.download.DownloadInfo;
import com.zalverio.download.DownloadManager;
import com.zalverio.download.DownloadState;
import com.zalverio.entity.UserEntity;
import com.zalverio.listener.OnMoreWindowClickListener;
import com.zalverio.reponse.CONTENTS;
import com.zalverio.reponse.Content;
import com.zalverio.reponse.Favorite;
import com.zalverio.reponse.Image;
import com.zalverio.reponse.PlaySet;
import com.zalverio.reponse.VodVideoInfo;
import com.zalverio.service.HBMediaService;
import com.zalverio.service.HBMediaService.MediaBinder;
import com.zalverio.service.HBMediaService.MediaPlayListener;
import com.zalverio.util.CameraHelper;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.util.ScreenUtils;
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
 * 阅读圈Activity
 */
@ContentView(R.layout.act_read_circle) public class ReadCircleActivity extends BaseActivity
        implements ServiceConnection, d.a {

    @ViewInject(R.id.nbv_act_read_circle) private NavigationBarView navBar;
    @ViewInject(R.id.srl_act_read_circle) private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.rv_act_read_circle) private RecyclerView recyclerView;

    /**
     * Built once in initData. Avatars use the default user icon as placeholder, grid thumbnails
     * and type 4 covers use the unloaded placeholders, and video covers use bigImageOptions, which
     * also scales the image with FIT_CENTER.
     */
    private ImageOptions defaultAvatarOptions, unloadedOptions, unloadedRectOptions, bigImageOptions;
    private ContentAdapter contentAdapter;
    private DownloadManager downloadManager;
    private MediaBinder mediaBinder;


    /**
     * userId and token come from the app's stored data and go into every ApiClient call. nextPage
     * starts at -100 and is then taken from each response; loadMoreContents sends a request only
     * while it is zero or more. currentContentId starts at -100 and is set by row clicks and the
     * audio play button; audio rows compare their content id against it to decide whether a
     * PlayState payload applies to them.
     */
    private int userId, nextPage = -100, currentContentId = -100;
    private String token;
    /**
     * Keeps the latest full response from refreshContents or from message 1001; its next value is
     * copied into nextPage on refresh.
     */
    private CONTENTS contents;
    /**
     * Backing list for ContentAdapter, and adapter positions index into it. refreshContents clears
     * and refills it, and loadMoreContents appends to it. Click handlers read it again at click
     * time, so they see any later changes such as praise counts.
     */
    private List<Content> contentList = new ArrayList<>();
    /**
     * Reused for every video launch: it is cleared, filled with the definitions to play, and
     * passed as the it_video_data extra to PlayVideoActivity.
     */
    private ArrayList<PlaySet> playSets = new ArrayList<>();
    /**
     * Created on first use in showMoreWindow. Every menu item handler dismisses it and sets it
     * back to null, so the next tap on the pen icon builds and inits a fresh window.
     */
    private MoreWindow moreWindow;
    /**
     * Stores user ids as strings, so every lookup must go through String.valueOf. An Integer
     * passed to contains or remove would never match. syncAttentionIds fills it from the server's
     * friend_status, and follows and unfollows made on this screen or the profile change it.
     */
    private List<String> attentedUserIds = new ArrayList<>();
    /**
     * Content ids, stored as strings, that were liked on this screen. A row counts as liked when
     * either this list or the item's praise_status says so. refreshContents does not clear it, so
     * likes made here stay marked after a reload.
     */
    private List<String> praisedContentIds = new ArrayList<>();
    /**
     * Shown in initData and closed by message 1000, which also sets it to null so later 1000
     * messages do nothing.
     */
    private ProgressDialog progressDialog;
    /**
     * Each refresh path sends code 1000 through it, which matches the dialog-closing case in
     * handleMessage below.
     */
    private final MessageHandler delayHandler = new MessageHandler(this);

    @Override public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 1003 is the request code used for the camera request in the third compose menu item. The
        // equal-length check keeps the index valid in both arrays. Only the CAMERA entry is
        // examined: a denial shows a toast, and a grant prepares the camera and opens the video
        // recorder. Its 1034 result then makes onActivityResult reload the feed.
        if (requestCode == 1003
                && permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) { // 拒绝
                        Toast.makeText(ReadCircleActivity.this, R.string.please_check_your_camera_permission,
                                Toast.LENGTH_LONG).show();
                    } else {
                        CameraHelper.prepare(ReadCircleActivity.this);
                        Intent intent = new Intent(ReadCircleActivity.this, RecordVideoActivity.class);
                        startActivityForResult(intent, 1034);
                        return;
                    }
                }
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1020 returns from OtherUserInfoActivity, which is opened from an author's avatar
        // or name. The result reports whether the user followed or unfollowed that author there.
        if (requestCode == 1020
                && resultCode == RESULT_OK
                && data != null) {
            int userId = data.getIntExtra("it_user_id", -100);
            int friendStatus = data.getIntExtra("it_friend_status", -100);
            // Only 1 is a follow, as in syncAttentionIds: the profile reports -1 after an unfollow,
            // and a result without it_friend_status reads as -100.
            if (friendStatus != 1) {
                attentedUserIds.remove(String.valueOf(userId));
            } else {
                if (!attentedUserIds.contains(String.valueOf(userId))) {
                    attentedUserIds.add(String.valueOf(userId));
                }
            }
            // Repaints every row rather than one, because the same author can have several posts
            // in the list and each of their follow icons must change.
            contentAdapter.notifyDataSetChanged();
        }
        // 1034 is the request code shared by all four compose screens and the video recorder. A
        // successful post reloads the first page so that the new item shows up.
        if (requestCode == 1034 && resultCode == RESULT_OK) {
            refreshContents();
        }
    }

    // ===========================================================
    // 初始化
    // ===========================================================
    @Override public void onCreate(Bundle savedInstanceState) {
        // initData runs first, so the loading dialog is shown and the first request is sent before
        // initView sets up the listeners and the first, still empty adapter.
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        // Read from the app's stored values under sp_user_id and sp_token. userId is also compared
        // with each post's author id to hide the follow button on the user's own posts.
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        defaultAvatarOptions = new ImageOptions.Builder().setFadeIn(true)
                .setFailureDrawableId(R.drawable.default_user_icon)
                .setLoadingDrawableId(R.drawable.default_user_icon)
                .build();
        unloadedRectOptions = new ImageOptions.Builder().setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded_rect)
                .setLoadingDrawableId(R.drawable.ic_unloaded_rect)
                .build();
        unloadedOptions = new ImageOptions.Builder().setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .setLoadingDrawableId(R.drawable.ic_unloaded)
                .build();
        bigImageOptions = new ImageOptions.Builder().setFadeIn(true)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setFailureDrawableId(R.drawable.ic_unloaded_rect)
                .setLoadingDrawableId(R.drawable.ic_unloaded_rect)
                .build();
        downloadManager = DownloadManager.getInstance();
        // Closed by message 1000 after the first refresh ends. Because it is cancelable, the user
        // can also dismiss it early with back or a touch outside.
        progressDialog = ProgressDialog.show(this, null,
                getString(R.string.is_loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        // Loads the first page. refreshContents always asks with page -100 and takes nextPage from
        // the reply.
        refreshContents();
    }

    @Override public void onResume() {
        super.onResume();
        // The page name readerClub.home matches the one passed as it_from_where to the compose
        // screens. Each onResume start is paired with an end in onPause.
        MobclickAgent.onPageStart("readerClub.home");
        MobclickAgent.onResume(this);
    }

    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("readerClub.home");
        MobclickAgent.onPause(this);
    }

    @Override protected void onStart() {
        super.onStart();
        // Bound on every start. mediaBinder is filled in onServiceConnected, which registers the
        // adapter as the play listener.
        bindService(new Intent(this, HBMediaService.class), this, BIND_AUTO_CREATE);
    }

    @Override protected void onDestroy() {
        // Releases the player through the binder while the connection still exists, then unbinds.
        // The null check covers a destroy that happens before onServiceConnected ran.
        if (mediaBinder != null) {mediaBinder.release();}
        unbindService(this);
        super.onDestroy();
    }

    private void initView() {
        // The left navigation button simply closes the screen.
        navBar.setLeftListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ReadCircleActivity.this.finish();
            }
        });
        // The first stored UserEntity decides the right button. A user whose is_columnist is 1
        // gets no button and no listener. Everyone else gets the pen icon, which opens the compose
        // menu. If there is no stored user or the query throws, the button keeps its layout
        // default.
        try {
            UserEntity userEntity = getZalveRioApp().getDB().findFirst(UserEntity.class);
            if (userEntity != null) {
                if (userEntity.getIs_columnist() == 1) {
                    navBar.setRightTxtOrIcon(0, 0);
                    navBar.setRightListener(null);
                } else {
                    navBar.setRightTxtOrIcon(0, R.drawable.ic_nb_pen);
                    navBar.setRightListener(new View.OnClickListener() {
                        @Override public void onClick(View view) {
                            showMoreWindow(view);
                        }
                    });
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Starts empty. The first successful refreshContents replaces it with a new adapter over
        // the filled list.
        contentAdapter = new ContentAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds vertical spacing of 10dp, converted to pixels, between rows.
        recyclerView.addItemDecoration(new ItemDecorationVertical(ScreenUtils.dip2px(10.0F)));
        // With no item animator, the notifyItemChanged calls made for play-state payloads repaint
        // a row in place with no change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(contentAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers whether the latest scroll delta pointed down. A stop at the end reached by
            // scrolling upward, or with no movement at all, therefore does not load a page.
            private boolean scrolledDown = false;

            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 停止滚动且已到最后一项时加载更多
                if (newState == 0
                        && layoutManager.u() == layoutManager.S() - 1
                        && scrolledDown) {
                    // The spinner is turned on here. Every branch of loadMoreContents turns it off
                    // again, including the branch where there is no next page.
                    refreshLayout.setRefreshing(true);
                    loadMoreContents();
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDown = dy > 0;
            }
        });
        // A top pull reloads from the first page and throws the old list away. Any other direction
        // appends the next page.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                refreshLayout.setRefreshing(true);
                if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                    refreshContents();
                } else {
                    loadMoreContents();
                }
            }
        });
    }

    private void loadMoreContents() {
        // A negative nextPage means there is nothing more to load; this covers the starting -100
        // and any negative next value from the server. For example, a first reply with next 2 lets
        // a bottom pull request page 2, and that page's own next value then decides whether a
        // further pull does anything.
        if (nextPage >= 0) {
            if (NetworkUtils.isConnected()) {
                // The request is made with getContentsSync in doInBackground, off the main thread,
                // and its result is handed to onPostExecute on the main thread.
                new AsyncTask<Void, Void, CONTENTS>() {
                    @Override protected CONTENTS doInBackground(Void... params) {
                        return ApiClient.getContentsSync(userId, token, nextPage);
                    }

                    @Override protected void onPostExecute(CONTENTS tempContents) {
                        // The page is appended and nextPage advanced here, on the main thread that
                        // reads them. A null response leaves both the list and nextPage unchanged.
                        if (tempContents != null) {
                            nextPage = tempContents.getNext();
                            if (tempContents.getItems() != null) {
                                contentList.addAll(tempContents.getItems());
                                syncAttentionIds();
                            }
                        }
                        // Called on every result, null included, so the adapter is notified and
                        // the spinner always stops.
                        onLoaded(null);
                    }

                    // A plain helper that is not part of the AsyncTask callbacks; its Void
                    // parameter is ignored.
                    protected void onLoaded(Void aVoid) {
                        if (contentAdapter != null) {
                            contentAdapter.notifyDataSetChanged();
                        }
                        refreshLayout.setRefreshing(false);
                    }
                }.execute();
            } else {
                // Offline: a toast is shown, the spinner is stopped and nextPage is left alone, so
                // a later pull can try the same page again.
                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
            }
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * 初始化用户关注列表
     */
    private void syncAttentionIds() {
        // Walks the whole list each time, so it also rewrites entries that were changed locally by
        // follows made from rows or the profile screen. An author with several posts ends up with
        // the status of their last item: if user 7 has one item with friend_status 1 followed by
        // one with 0, then "7" ends up removed.
        for (int i = 0; i < contentList.size(); i++) {
            Content content = contentList.get(i);
            if (content.getFriend_status() == 1) {
                if (!attentedUserIds.contains(String.valueOf(content.getUser_id()))) {
                    attentedUserIds.add(String.valueOf(content.getUser_id()));
                }
            } else {
                if (attentedUserIds.contains(String.valueOf(content.getUser_id()))) {
                    attentedUserIds.remove(String.valueOf(content.getUser_id()));
                }
            }
        }
    }

    /**
     * 刷新阅读圈文章
     */
    private void refreshContents() {
        // Without a connection nothing is requested: a toast is shown, the spinner is stopped and
        // the loading dialog is closed.
        if (NetworkUtils.isConnected()) {
            // Page -100 asks for the first page. The last argument is passed as null.
            ApiClient.getContents(userId, token, -100, new ResponseCallback<CONTENTS>() {
                @Override public void onSuccess(CONTENTS result) {
                    // A null result leaves the list, nextPage and the adapter as they were.
                    if (result == null) {return;}
                    contents = result;
                    // When the reply has no items, the old list stays in place but nextPage still
                    // takes the new value.
                    nextPage = contents.getNext();
                    if (contents.getItems() != null) {
                        contentList.clear();
                        contentList.addAll(contents.getItems());
                        syncAttentionIds();
                    }
                    // Setting a new adapter makes RecyclerView create fresh holders.
                    // createItemView then registers this new adapter with mediaBinder as the play
                    // listener, in place of the old adapter that onServiceConnected registered.
                    contentAdapter = new ContentAdapter();
                    recyclerView.setAdapter(contentAdapter);
                    if (refreshLayout.isRefreshing()) {refreshLayout.setRefreshing(false);}
                    // Closes the loading dialog. The error and offline branches send the same
                    // message, so the dialog closes however the first load ends.
                    delayHandler.sendMessage(1000);
                }

                @Override public void onError(Throwable ex, boolean isOnCallback) {
                    // The base handler runs first; then the spinner and dialog are cleared just as
                    // on success, and the list is left untouched.
                    super.onError(ex, isOnCallback);
                    if (refreshLayout.isRefreshing()) {refreshLayout.setRefreshing(false);}
                    delayHandler.sendMessage(1000);
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            if (refreshLayout.isRefreshing()) { refreshLayout.setRefreshing(false);}
            delayHandler.sendMessage(1000);
        }
    }

    // ===========================================================
    // 适配器
    // ===========================================================
    private class ContentAdapter extends RecyclerView.Adapter implements MediaPlayListener {
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is the item's content_type, taken from getItemViewType. Type 2 gets
            // the video layout, type 3 the audio layout, and every other value the image-text
            // layout.
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // RecyclerView calls the payload overload for every bind, with an empty list for a
            // full bind. This two-argument form only forwards to the empty overload below.
            onBindViewHolder((ContentViewHolder) holder, position);
        }

        @Override
        public void onBindViewHolder(
                RecyclerView.ViewHolder holder, int position, List payloads) {
            // All binding happens here. Play-event payloads arrive through this same call, so even
            // a payload update re-binds the whole row.
            bindItem((ContentViewHolder) holder, position, payloads);
        }

        /**
         * Size of contentList. It follows the list directly, so every change to the list must be
         * followed by a notify call.
         */
        @Override public int getItemCount() {return contentList.size();}

        /**
         * Create view
         *
         * @param viewType is content type
         * @return ContentViewHolder
         */
        public ContentViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 2:
                    view = LayoutInflater.from(ReadCircleActivity.this)
                            .inflate(R.layout.item_act_read_circle_video, parent, false);
                    break;
                case 3:
                    view = LayoutInflater.from(ReadCircleActivity.this)
                            .inflate(R.layout.item_act_read_circle_audio, parent, false);
                    break;
                default:
                    view = LayoutInflater.from(ReadCircleActivity.this)
                            .inflate(R.layout.item_act_read_circle_img_txt, parent, false);
                    break;
            }
            ContentViewHolder holder = new ContentViewHolder(view);
            // Rows are not reused once they scroll away. Each one is inflated again, so listeners
            // and any expanded text set on an old row go away with it.
            holder.setIsRecyclable(false);
            // Every holder created registers this adapter as the play listener again. Before
            // mediaBinder is connected, onServiceConnected registers the adapter.
            if (mediaBinder != null) {mediaBinder.setPlayListener(this);}
            return holder;
        }

        /**
         * Left empty. The two-argument onBindViewHolder reaches it, and the real binding is done
         * in bindItem.
         */
        public void onBindViewHolder(final ContentViewHolder holder, int position) {}

        /**
         * Bind data
         *
         * @param holder ContentViewHolder
         */
        public void bindItem(final ContentViewHolder holder, final int position, List<Object> payloads) {
            // The content captured here fills the row's views. The listeners instead look the item
            // up again through the holder when they fire, so they act on whatever item the row
            // shows at that moment.
            final Content content = contentList.get(position);
            int contentType = content.getContent_type();
            // ===== 初始化布局数据 =====
            x.image().bind(holder.avatarView, content.getAvatar(), defaultAvatarOptions);
            // Shared by the avatar and the name. The profile is opened with request 1020 so that
            // onActivityResult can copy back any follow change.
            View.OnClickListener userInfo = new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent intent = new Intent(ReadCircleActivity.this, OtherUserInfoActivity.class);
                    intent.putExtra("it_user_id", contentList.get(holder.f()).getUser_id());
                    ReadCircleActivity.this.startActivityForResult(intent, 1020);
                }
            };
            holder.avatarView.setOnClickListener(userInfo);
            holder.nameView.setOnClickListener(userInfo);
            holder.nameView.setText(content.getUser_name());
            // A baby_id of zero or less marks a user's own post, which hides the age line.
            // Otherwise the age is formatted with the baby_age string.
            if (content.getBaby_id() <= 0) { // 用户
                holder.ageView.setVisibility(View.GONE);
            } else { // 宝宝
                holder.ageView.setVisibility(View.VISIBLE);
                holder.ageView.setText(getString(R.string.baby_age, content.getAge()));
            }
            holder.timeView.setText(content.getPub_time());
            if (content.getUser_id() == userId) { // 自己
                // INVISIBLE rather than GONE, so the header keeps the same layout on the user's
                // own posts.
                holder.attentionView.setVisibility(View.INVISIBLE);
            } else { // 别人
                holder.attentionView.setVisibility(View.VISIBLE);
            }
            // The user's own posts get no follow listener and no icon change, because the follow
            // button stays invisible on them.
            if (content.getUser_id() != userId) {
                // The local list holds every author whose friend_status was 1 when loaded, with the
                // follows and unfollows made since, so it alone decides.
                if (attentedUserIds.contains(String.valueOf(content.getUser_id()))) {
                    holder.attentionView.setImageResource(R.drawable.ic_circle_attented);
                } else {
                    holder.attentionView.setImageResource(R.drawable.ic_circle_attent);
                }
                // Checks the connection first. It then follows or unfollows depending on the list,
                // and only after the server succeeds does it update the list, the icon and every
                // row, then show a toast. Only onSuccess is overridden here, so a failed call
                // changes nothing.
                holder.attentionView.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (!NetworkUtils.isConnected()) {
                            Toast.makeText(ReadCircleActivity.this,
                                    R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The same list chooses between unfollow and follow.
                        if (attentedUserIds.contains(String.valueOf(contentList.get(holder.f()).getUser_id()))) {
                            if (NetworkUtils.isConnected()) { // 取消关注
                                ApiClient.cancelAttention(userId, token, contentList.get(holder.f()).getUser_id(),
                                        new ResponseCallback<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                // Removes by the string form of the id, which is the
                                                // form the list stores.
                                                attentedUserIds.remove(String.valueOf(contentList.get(holder.f()).getUser_id()));
                                                holder.attentionView.setImageResource(R.drawable.ic_circle_attent);
                                                // A full notify, so that other posts by the same
                                                // author pick up the new icon as well.
                                                if (contentAdapter != null) {contentAdapter.notifyDataSetChanged();}
                                                Toast.makeText(ReadCircleActivity.this,
                                                        R.string.attention_cancel, Toast.LENGTH_SHORT).show();
                                            }
                                        }, null);
                            } else {
                                Toast.makeText(ReadCircleActivity.this,
                                        R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (NetworkUtils.isConnected()) { // 添加关注
                                ApiClient.addAttention(userId, token, contentList.get(holder.f()).getUser_id(),
                                        new ResponseCallback<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                // Added without a contains check. syncAttentionIds
                                                // and the profile result both remove by value, and
                                                // either one clears an entry added here.
                                                attentedUserIds.add(String.valueOf(contentList.get(holder.f()).getUser_id()));
                                                holder.attentionView.setImageResource(R.drawable.ic_circle_attented);
                                                if (contentAdapter != null) {contentAdapter.notifyDataSetChanged();}
                                                Toast.makeText(ReadCircleActivity.this,
                                                        R.string.attention_success, Toast.LENGTH_SHORT).show();
                                            }
                                        }, null);
                            } else {
                                Toast.makeText(ReadCircleActivity.this,
                                        R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
            // Empty or null titles hide the title view so it takes no space.
            if (!TextUtils.isEmpty(content.getTitle())) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(content.getTitle());
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
            // An empty or null summary hides both the text and the expand link. The line estimate
            // below can show the link again.
            if (!TextUtils.isEmpty(content.getSummary())) {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.expandView.setVisibility(View.VISIBLE);
                holder.contentView.setText(content.getSummary());
            } else {
                holder.contentView.setVisibility(View.GONE);
                holder.expandView.setVisibility(View.GONE);
            }
            // Estimates how many lines the summary needs: measureTextWidth assumes 15dp per
            // character, and the result is divided by a 301dp line. For example, a 100-character
            // summary gives 1500 / 301, about 4.98 lines. That is more than a collapsed maxLines
            // of 3, so the expand link is shown.
            float ratio = measureTextWidth(content.getSummary()) / ScreenUtils.dip2px(301.0F);
            if (ratio > holder.contentView.getMaxLines()) {
                holder.expandView.setVisibility(View.VISIBLE);
            } else {
                // When the estimate fits, a collapsed row (3 lines) has nothing hidden and drops
                // the link. An expanded row keeps the link visible so the text can be folded back.
                if (holder.contentView.getMaxLines() == 3) {
                    holder.expandView.setVisibility(View.GONE);
                } else {
                    holder.expandView.setVisibility(View.VISIBLE);
                }
            }
            // The label follows the current maxLines: 70 shows pack_up and 3 shows
            // read_all_content. Any other value leaves the text from the layout.
            if (holder.contentView.getMaxLines() == 70) {
                holder.expandView.setText(R.string.pack_up);
            } else if (holder.contentView.getMaxLines() == 3) {
                holder.expandView.setText(R.string.read_all_content);
            }
            // Counts up to and including 10000 are shown as numbers. 10001 and above are shown
            // with the ten_thousand_above string.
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
            // Liked when the server's praise_status is 1 or the id was liked on this screen. The
            // same rule decides, at click time, whether the click cancels the like.
            if (content.getPraise_status() == 1) {
                holder.praiseView.setSelected(true);
            } else {
                if (praisedContentIds.contains(String.valueOf(content.getContent_id()))) {
                    holder.praiseView.setSelected(true);
                } else {
                    holder.praiseView.setSelected(false);
                }
            }
            holder.praiseView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (contentList.get(holder.f()).getPraise_status() == 1
                            || praisedContentIds.contains(String.valueOf(contentList.get(holder.f()).getContent_id()))) { // 取消喜欢
                        if (NetworkUtils.isConnected()) {
                            ApiClient.cancelPraise(userId, token, contentList.get(holder.f()).getContent_id(),
                                    new ResponseCallback<String>() {
                                        @Override public void onSuccess(String result) {
                                            // Cancelling clears both sources, the local id and
                                            // praise_status, and lowers the count by one. The row
                                            // then reads as not liked on the next bind.
                                            praisedContentIds.remove(String.valueOf(contentList.get(holder.f()).getContent_id()));
                                            int praise = contentList.get(holder.f()).getPraise();
                                            contentList.get(holder.f()).setPraise(praise - 1);
                                            contentList.get(holder.f()).setPraise_status(0);
                                            if (contentAdapter != null) {contentAdapter.notifyDataSetChanged();}
                                        }
                                    }, null);
                        } else {
                            Toast.makeText(ReadCircleActivity.this,
                                    R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                        }
                    } else { // 喜欢
                        if (NetworkUtils.isConnected()) {
                            ApiClient.addPraise(userId, token, contentList.get(holder.f()).getContent_id(),
                                    new ResponseCallback<Favorite>() {
                                        @Override public void onSuccess(Favorite result) {
                                            // A new like is recorded only in praisedContentIds and
                                            // the count. praise_status stays as it was, and the
                                            // local list alone makes the row read as liked.
                                            praisedContentIds.add(String.valueOf(contentList.get(holder.f()).getContent_id()));
                                            int praise = contentList.get(holder.f()).getPraise();
                                            contentList.get(holder.f()).setPraise(praise + 1);
                                            if (contentAdapter != null) {contentAdapter.notifyDataSetChanged();}
                                        }
                                    }, null);
                        } else {
                            Toast.makeText(ReadCircleActivity.this,
                                    R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            // Types 1 and 5 share the image-text handlers, but only type 1 shows the picture grid;
            // type 5 always hides it. Types with no case bind only the common header, text and
            // counters.
            switch (contentType) {
                case 1:
                case 5: // 图文
                    if (content.getImages() == null
                            || content.getImages().isEmpty()
                            || contentType != 1) {
                        holder.imagesLayout.setVisibility(View.GONE);
                    } else {
                        holder.imagesLayout.setVisibility(View.VISIBLE);
                        holder.bigImageView.setVisibility(View.GONE);
                        if (!content.getImages().isEmpty()) {
                            holder.imageGrid.setVisibility(View.VISIBLE);
                            // A new grid adapter is created on every bind, over the item's own
                            // image list.
                            holder.imageGrid.setAdapter(new ImageGridAdapter(content.getImages()));
                            // Opens PicViewerActivity with the post's whole image list and the
                            // index of the tapped cell.
                            holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(ReadCircleActivity.this, PicViewerActivity.class);
                                    intent.putExtra("it_images", contentList.get(holder.f()).getImages());
                                    intent.putExtra("it_position", position);
                                    startActivity(intent);
                                }
                            });
                            // An ACTION_UP that lands outside every grid cell, such as in the gaps
                            // or the empty area, opens the post detail and consumes the event. All
                            // other events return false, so the grid still handles normal cell
                            // clicks.
                            holder.imageGrid.setOnTouchListener(new View.OnTouchListener() {
                                @Override public boolean onTouch(View v, MotionEvent event) {
                                    switch (event.getAction()) {
                                        case MotionEvent.ACTION_UP:
                                            int x = (int) event.getX();
                                            int y = (int) event.getY();
                                            if (holder.imageGrid.pointToPosition(x, y) == AdapterView.INVALID_POSITION) { // 无效点
                                                Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                                                intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                                                intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                                startActivityForResult(intent, 1010);
                                                return true;
                                            }
                                    }
                                    return false;
                                }
                            });
                        } else {
                            holder.imageGrid.setVisibility(View.GONE);
                        }
                    }
                    // Plain text posts (is_html not 1) toggle between 3 and 70 lines in place and
                    // switch the label to match. HTML posts open the detail screen instead.
                    holder.expandView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (contentList.get(holder.f()).getIs_html() != 1) { // 文章内容
                                if (holder.contentView.getMaxLines() == 3) {
                                    holder.contentView.setMaxLines(70);
                                    holder.expandView.setText(R.string.pack_up);
                                } else {
                                    holder.contentView.setMaxLines(3);
                                    holder.expandView.setText(R.string.read_all_content);
                                }
                            } else { // 网页内容
                                Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                                intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                                intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                startActivityForResult(intent, 1010);
                            }
                        }
                    });
                    // Opens the detail screen with it_view_status 102; every comment button in
                    // this adapter sends the same extra.
                    holder.commentView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                            intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                            intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                            intent.putExtra("it_view_status", 102);
                            startActivityForResult(intent, 1010);
                        }
                    });
                    // Tapping the row records currentContentId and opens ImgTxtDetailActivity for
                    // the post.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            int viewId = v.getId();
                            switch (viewId) {
                                case R.id.tv_item_act_read_circle_all_content:
                                    break;
                                default:
                                    currentContentId = contentList.get(holder.f()).getContent_id();
                                    Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                                    intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                                    intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                    startActivityForResult(intent, 1010);
                                    break;
                            }
                        }
                    });
                    break;
                case 2: // 视频
                    // The video cover is scaled with FIT_CENTER by bigImageOptions.
                    x.image().bind(holder.bigImageView, content.getCover_middle(), bigImageOptions);
                    // Opens VideoDetailActivity. When offline, the item's vid is also passed as
                    // it_current_path. Clicks reported from the praise, play or cover views do
                    // nothing here, because those views have their own listeners.
                    View.OnClickListener videoDetailClickListener = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            int viewId = v.getId();
                            switch (viewId) {
                                case R.id.tv_item_act_read_circle_praise:
                                case R.id.iv_item_act_read_circle_video:
                                case R.id.iv_item_act_read_circle_big_image:
                                    break;
                                default:
                                    Intent intent = new Intent(ReadCircleActivity.this, VideoDetailActivity.class);
                                    intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                                    intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                    if (!NetworkUtils.isConnected()) {
                                        intent.putExtra("it_current_path", contentList.get(holder.f()).getVid());
                                    }
                                    startActivityForResult(intent, 1010);
                                    break;
                            }
                        }
                    };
                    holder.itemView.setOnClickListener(videoDetailClickListener);
                    holder.expandView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (contentList.get(holder.f()).getIs_html() != 1) {
                                if (holder.contentView.getMaxLines() == 3) {
                                    holder.contentView.setMaxLines(70);
                                    holder.expandView.setText(R.string.pack_up);
                                } else {
                                    holder.contentView.setMaxLines(3);
                                    holder.expandView.setText(R.string.read_all_content);
                                }
                            } else {
                                Intent intent = new Intent(ReadCircleActivity.this, VideoDetailActivity.class);
                                intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                                intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                if (!NetworkUtils.isConnected()) {
                                    intent.putExtra("it_current_path", contentList.get(holder.f()).getVid());
                                }
                                startActivityForResult(intent, 1010);
                            }
                        }
                    });
                    holder.commentView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Intent intent = new Intent(ReadCircleActivity.this, VideoDetailActivity.class);
                            intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                            intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                            if (!NetworkUtils.isConnected()) {
                                intent.putExtra("it_current_path", contentList.get(holder.f()).getVid());
                            }
                            intent.putExtra("it_view_status", 102);
                            startActivityForResult(intent, 1010);
                        }
                    });
                    // Items with is_mvs 1 are played from the play URLs inside the item, with no
                    // request: four PlaySets with definitions 0, 10, 20 and 30 are built from
                    // getF0 through getF30. Other items first fetch VodVideoInfo by vid and use
                    // the server's play set. Both paths start PlayVideoActivity with auto play and
                    // the title. A missing URL block or a null reply starts nothing.
                    View.OnClickListener videoListener = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            ReadCircleActivity.this.currentContentId = contentList.get(holder.f()).getContent_id();
                            if (contentList.get(holder.f()).getIs_mvs() == 1) {
                                if (contentList.get(holder.f()).getMvs_video_info() != null
                                        && contentList.get(holder.f()).getMvs_video_info().getVideo_play_url() != null) {
                                    playSets.clear();
                                    Intent intent = new Intent(ReadCircleActivity.this, PlayVideoActivity.class);
                                    intent.putExtra("it_should_auto_play", true);
                                    intent.putExtra("it_title", contentList.get(holder.f()).getTitle());
                                    PlaySet f0 = new PlaySet();
                                    f0.setDefinition(0);
                                    f0.setUrl(contentList.get(holder.f()).getMvs_video_info().getVideo_play_url().getF0());
                                    playSets.add(f0);
                                    PlaySet f10 = new PlaySet();
                                    f10.setDefinition(10);
                                    f10.setUrl(contentList.get(holder.f()).getMvs_video_info().getVideo_play_url().getF10());
                                    playSets.add(f10);
                                    PlaySet f20 = new PlaySet();
                                    f20.setDefinition(20);
                                    f20.setUrl(contentList.get(holder.f()).getMvs_video_info().getVideo_play_url().getF20());
                                    playSets.add(f20);
                                    PlaySet f30 = new PlaySet();
                                    f30.setDefinition(30);
                                    f30.setUrl(contentList.get(holder.f()).getMvs_video_info().getVideo_play_url().getF30());
                                    playSets.add(f30);
                                    intent.putExtra("it_video_data", playSets);
                                    startActivity(intent);
                                }
                            } else {
                                if (NetworkUtils.isConnected()) {
                                    ApiClient.getVodVideoInfo(contentList.get(holder.f()).getVid(), userId, token,
                                            new ResponseCallback<VodVideoInfo>() {
                                                @Override public void onSuccess(VodVideoInfo result) {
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
                                    Toast.makeText(ReadCircleActivity.this,
                                            R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    };
                    // The cover image and the play icon both start playback.
                    holder.bigImageView.setOnClickListener(videoListener);
                    holder.videoView.setOnClickListener(videoListener);
                    break;
                case 3: { // 音频
                    // Only the row whose id equals currentContentId reads the payload: ready true
                    // sets the animated ic_audio_detail drawable and starts it if it is not
                    // running, and false shows the still frame. Every other audio row shows the
                    // still frame. A full bind of the current row, with empty payloads, leaves the
                    // icon as it is.
                    if (content.getContent_id() == currentContentId) {
                        if (payloads != null && !payloads.isEmpty()) {
                            PlayState state = (PlayState) payloads.get(0);
                            if (state.ready) {
                                holder.playView.setImageResource(R.drawable.ic_audio_detail);
                                Drawable dra = holder.playView.getDrawable();
                                if (dra != null && dra instanceof AnimationDrawable) {
                                    if (!((AnimationDrawable) dra).isRunning()) {
                                        ((AnimationDrawable) dra).start();
                                    }
                                }
                            } else {
                                holder.playView.setImageResource(R.drawable.ic_audio_detail_3);
                            }
                        }
                    } else {
                        holder.playView.setImageResource(R.drawable.ic_audio_detail_3);
                    }
                    // getRadio_duration is shown as given, without formatting.
                    holder.durationView.setText(content.getRadio_duration());
                    // Opens AudioDetailActivity. When DownloadManager holds a FINISHED download
                    // for the item's radio_url, the saved file path is passed as it_current_path.
                    // The praise and play views are skipped because they handle their own clicks.
                    View.OnClickListener audioClickListener = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            int viewId = v.getId();
                            switch (viewId) {
                                case R.id.tv_item_act_read_circle_praise:
                                case R.id.iv_item_act_read_circle_play:
                                    break;
                                default:
                                    Intent intent = new Intent(ReadCircleActivity.this, AudioDetailActivity.class);
                                    intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                    DownloadInfo downloadInfo = downloadManager
                                            .getDownloadInfo(contentList.get(holder.f()).getRadio_url());
                                    if (downloadInfo != null && downloadInfo.getState() == DownloadState.FINISHED) {
                                        intent.putExtra("it_current_path", downloadInfo.getFileSavePath());
                                    }
                                    startActivityForResult(intent, 1010);
                                    break;
                            }
                        }
                    };
                    holder.itemView.setOnClickListener(audioClickListener);
                    holder.expandView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (contentList.get(holder.f()).getIs_html() != 1) {
                                if (holder.contentView.getMaxLines() == 3) {
                                    holder.contentView.setMaxLines(70);
                                    holder.expandView.setText(R.string.pack_up);
                                } else {
                                    holder.contentView.setMaxLines(3);
                                    holder.expandView.setText(R.string.read_all_content);
                                }
                            } else {
                                Intent intent = new Intent(ReadCircleActivity.this, AudioDetailActivity.class);
                                intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                DownloadInfo downloadInfo = downloadManager
                                        .getDownloadInfo(contentList.get(holder.f()).getRadio_url());
                                if (downloadInfo != null && downloadInfo.getState() == DownloadState.FINISHED) {
                                    intent.putExtra("it_current_path", downloadInfo.getFileSavePath());
                                }
                                startActivityForResult(intent, 1010);
                            }
                        }
                    });
                    holder.playView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // currentContentId is set before playback starts, so the events the
                            // service sends back update this row's icon and no other. setAudio
                            // must come before play so that the service plays this item's
                            // radio_url.
                            currentContentId = contentList.get(holder.f()).getContent_id();
                            mediaBinder.setAudio(currentContentId, contentList.get(holder.f()).getRadio_url());
                            mediaBinder.play(false);
                        }
                    });
                    // Opens the audio detail at the comments with it_view_status 102. It uses
                    // startActivity, so this screen gets no result back.
                    holder.commentView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) { // 跳转到音频的评论
                            Intent intent = new Intent(ReadCircleActivity.this, AudioDetailActivity.class);
                            intent.putExtra("it_view_status", 102);
                            intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                            DownloadInfo downloadInfo = downloadManager
                                    .getDownloadInfo(contentList.get(holder.f()).getRadio_url());
                            if (downloadInfo != null && downloadInfo.getState() == DownloadState.FINISHED) {
                                intent.putExtra("it_current_path", downloadInfo.getFileSavePath());
                            }
                            startActivity(intent);
                        }
                    });
                }
                break;
                case 4: {
                    // Type 4 shows the middle-size cover when there is one and hides the image
                    // otherwise.
                    if (!TextUtils.isEmpty(content.getCover_middle())) {
                        holder.bigImageView.setVisibility(View.VISIBLE);
                        x.image().bind(holder.bigImageView, content.getCover_middle(), unloadedRectOptions);
                    } else {
                        holder.bigImageView.setVisibility(View.GONE);
                    }
                    // Opens the viewer on a one-item list built from getCover, not
                    // getCover_middle, starting at index 0.
                    holder.bigImageView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Intent intent = new Intent(ReadCircleActivity.this, PicViewerActivity.class);
                            ArrayList<Image> images = new ArrayList<>();
                            Image image = new Image();
                            image.setContent_id(contentList.get(holder.f()).getContent_id());
                            image.setImage_url(contentList.get(holder.f()).getCover());
                            images.add(image);
                            intent.putExtra("it_images", images);
                            intent.putExtra("it_position", 0);
                            startActivity(intent);
                        }
                    });
                    // Tapping the row records currentContentId and opens ImgTxtDetailActivity. A
                    // click reported from the praise view is ignored, because that view has its
                    // own listener.
                    View.OnClickListener newsListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int viewId = v.getId();
                            switch (viewId) {
                                case R.id.tv_item_act_read_circle_praise:
                                    break;
                                default:
                                    currentContentId = contentList.get(holder.f()).getContent_id();
                                    Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                                    intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                                    intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                    startActivityForResult(intent, 1010);
                                    break;
                            }
                        }
                    };
                    holder.itemView.setOnClickListener(newsListener);
                    holder.expandView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            if (contentList.get(holder.f()).getIs_html() != 1) {
                                if (holder.contentView.getMaxLines() == 3) {
                                    holder.contentView.setMaxLines(70);
                                    holder.expandView.setText(R.string.pack_up);
                                } else {
                                    holder.contentView.setMaxLines(3);
                                    holder.expandView.setText(R.string.read_all_content);
                                }
                            } else {
                                Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                                intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                                intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                                startActivityForResult(intent, 1010);
                            }
                        }
                    });
                    holder.commentView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            Intent intent = new Intent(ReadCircleActivity.this, ImgTxtDetailActivity.class);
                            intent.putExtra("it_view_type", contentList.get(holder.f()).getContent_type());
                            intent.putExtra("it_content_id", contentList.get(holder.f()).getContent_id());
                            intent.putExtra("it_view_status", 102);
                            startActivityForResult(intent, 1010);
                        }
                    });
                }
                break;
                // Other content types get no type-specific views or listeners.
                default:
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // content_type is used directly as the view type, so it must stay in step with the
            // cases in createItemView: 2 is video, 3 is audio, and all other values get the
            // image-text layout.
            return contentList.get(position).getContent_type();
        }

        /**
         * Each play callback does the same thing: ignore ids of zero or less, move to the UI
         * thread, find the row by content id, and post a PlayState payload. The audio branch of
         * bindItem turns that payload into the animated or still icon. A prepared player shows the
         * still frame.
         */
        @Override public void onPlayPrepared(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        contentAdapter.notifyItemChanged(findPositionByContentId(contentId),
                                new PlayState(false));
                    }
                });
            }
        }

        @Override public void onPlayStart(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // ready is true only when a row with this content id was found.
                        // findPositionByContentId returns -100 when there is none.
                        int position = findPositionByContentId(contentId);
                        if (position >= 0 && contentId == contentList.get(position).getContent_id()) {
                            contentAdapter.notifyItemChanged(position, new PlayState(true));
                        } else {
                            contentAdapter.notifyItemChanged(position, new PlayState(false));
                        }
                    }
                });
            }
        }

        /**
         * Pause, stop, completion and error all show the still frame.
         */
        @Override public void onPlayPause(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        contentAdapter.notifyItemChanged(findPositionByContentId(contentId),
                                new PlayState(false));
                    }
                });
            }
        }

        @Override public void onPlayStop(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        contentAdapter.notifyItemChanged(findPositionByContentId(contentId),
                                new PlayState(false));
                    }
                });
            }
        }

        @Override public void onPlayComplete(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        contentAdapter.notifyItemChanged(findPositionByContentId(contentId),
                                new PlayState(false));
                    }
                });
            }
        }

        /**
         * The row animates only while 0 < position < duration. For example, with duration 60000
         * and position 1500 ready is true, while position 0 or position 60000 gives false.
         */
        @Override public void onPlayProgress(final int contentId, final int duration, final int position) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        contentAdapter.notifyItemChanged(findPositionByContentId(contentId),
                                new PlayState(position > 0 && duration > 0 && position < duration));
                    }
                });
            }
        }

        @Override public void onPlayError(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        contentAdapter.notifyItemChanged(findPositionByContentId(contentId),
                                new PlayState(false));
                    }
                });
            }
        }

        /**
         * Buffering, at its start and at its end, shows the still frame. Only onPlayStart and
         * in-range progress start the animation.
         */
        @Override public void onBufferStart(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        contentAdapter.notifyItemChanged(findPositionByContentId(contentId),
                                new PlayState(false));
                    }
                });
            }
        }

        @Override public void onBufferEnd(final int contentId) {
            if (contentId > 0) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        contentAdapter.notifyItemChanged(findPositionByContentId(contentId),
                                new PlayState(false));
                    }
                });
            }
        }

        /**
         * One holder type serves all three layouts. Each field is looked up by id in whichever
         * layout was inflated for the row's type.
         */
        class ContentViewHolder extends RecyclerView.ViewHolder {
            RoundImageView avatarView; // 头像
            TextView nameView, ageView, titleView, timeView, contentView, expandView; // 名称、年龄、标题、时间、内容、收起/展开内容
            TextView durationView, commentView, praiseView; // 时长、评论数、点赞数
            ImageView playView, videoView, bigImageView, attentionView; // 播放、显示视频、封面、关注/添加关注
            RelativeLayout imagesLayout; // 图集
            ExpandGridView imageGrid;

            ContentViewHolder(View itemView) {
                super(itemView);
                // ===== 初始化布局控件 =====
                avatarView = (RoundImageView) itemView.findViewById(R.id.riv_item_act_read_circle);
                nameView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_name);
                ageView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_age);
                titleView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_title);
                timeView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_time);
                attentionView = (ImageView) itemView.findViewById(R.id.iv_item_act_read_circle_attention);
                contentView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_content);
                expandView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_all_content);
                durationView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_duration);
                playView = (ImageView) itemView.findViewById(R.id.iv_item_act_read_circle_play);
                videoView = (ImageView) itemView.findViewById(R.id.iv_item_act_read_circle_video);
                imagesLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_act_read_circle_images);
                bigImageView = (ImageView) itemView.findViewById(R.id.iv_item_act_read_circle_big_image);
                commentView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_comment);
                praiseView = (TextView) itemView.findViewById(R.id.tv_item_act_read_circle_praise);
                imageGrid = (ExpandGridView) itemView.findViewById(R.id.egv_item_act_read_circle);
            }
        }
    }

    /**
     * Payload passed to notifyItemChanged by the play callbacks. ready true asks bindItem to show
     * and start the animated play icon.
     */
    private class PlayState {
        boolean ready;

        PlayState(boolean ready) {
            this.ready = ready;
        }
    }

    /**
     * Backs the picture grid of a type 1 post. It uses the item's image list directly and loads
     * each cell's thumb_image with the unloaded placeholder.
     */
    private class ImageGridAdapter extends BaseAdapter {

        private List<Image> images = new ArrayList<>();

        ImageGridAdapter(List<Image> images) {
            this.images = images;
        }

        @Override public int getCount() {
            return images.size();
        }

        @Override public Object getItem(int position) {
            return images.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // Standard convertView reuse: a new cell is inflated and given a holder as its tag,
            // and a recycled cell gets its holder back from the tag.
            ImageGridHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(ReadCircleActivity.this)
                        .inflate(R.layout.item_act_read_circle_gv, parent, false);
                holder = new ImageGridHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageGridHolder) convertView.getTag();
            }
            Image image = images.get(position);
            x.image().bind(holder.imageView, image.getThumb_image(), unloadedOptions);
            return convertView;
        }

        private class ImageGridHolder {
            SquareImageView imageView;

            public ImageGridHolder(View view) {
                imageView = (SquareImageView) view.findViewById(R.id.siv_item_frag_found_gv);
            }
        }
    }

    /**
     * Rough width estimate that assumes each character takes 15dp, converted to pixels. Null or
     * empty text gives 0. For example, 20 characters give the pixel size of 300dp, which bindItem
     * divides by a 301dp line.
     */
    private float measureTextWidth(String content) {
        float width = 0;
        if (!TextUtils.isEmpty(content)) {
            width = content.length() * ScreenUtils.dip2px(15.0F);
        }
        return width;
    }

    /**
     * Builds and inits the window only when there is none, then shows it anchored to the tapped
     * view. Every item handler sets moreWindow to null, so the window is rebuilt after each
     * choice.
     */
    private void showMoreWindow(View view) {
        if (moreWindow == null) {
            moreWindow = new MoreWindow(this, new OnMoreWindowClickListener() {
                @Override public void onFirstItemClick() {
                    // The first item opens WriteDiaryActivity for content type 5, with request
                    // 1034 so that a post reloads the feed.
                    Intent intent = new Intent(ReadCircleActivity.this, WriteDiaryActivity.class);
                    intent.putExtra("it_content_type", 5);
                    intent.putExtra("it_from_where", "readerClub.home");
                    startActivityForResult(intent, 1034);
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override public void onSecondItemClick() {
                    // The second item opens the picture selector for content type 1 with
                    // multi-select on; it also uses 1034.
                    Intent intent = new Intent(ReadCircleActivity.this, PicSelectorActivity.class);
                    intent.putExtra("it_content_type", 1);
                    intent.putExtra("it_can_select_multi", true);
                    intent.putExtra("it_from_where", "readerClub.home");
                    startActivityForResult(intent, 1034);
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override public void onThirdItemClick() {
                    // The stored counter records how many times the camera permission was
                    // requested. On Android M and above, the first two tries (counter 0 and 1)
                    // request directly. Later tries request only when the system says a rationale
                    // should be shown, and otherwise show a toast. For example, with the counter
                    // at 2 and no rationale, the user only sees the toast. Each request adds one
                    // to the counter, and the answer arrives in onRequestPermissionsResult with
                    // code 1003.
                    int requestCount = getZalveRioApp().getIntData("sp_request_permission_count");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (requestCount > 1) {
                                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA},
                                            1003);
                                    getZalveRioApp().setIntData("sp_request_permission_count", ++requestCount);
                                } else {
                                    Toast.makeText(ReadCircleActivity.this, R.string.please_check_your_camera_permission,
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CAMERA},
                                        1003);
                                getZalveRioApp().setIntData("sp_request_permission_count", ++requestCount);
                            }
                        } else { // 已经获得摄像头权限
                            // With the permission already held, the camera is prepared and the
                            // recorder is opened with request 1034.
                            CameraHelper.prepare(ReadCircleActivity.this);
                            Intent intent = new Intent(ReadCircleActivity.this, RecordVideoActivity.class);
                            intent.putExtra("it_from_where", "readerClub.home");
                            startActivityForResult(intent, 1034);
                        }
                    } else {
                        // Below Android M there are no runtime requests, so the current permission
                        // state is only checked: denied shows the toast and granted opens the
                        // recorder.
                        if (android.support.v4.content.t
                                .a(ReadCircleActivity.this, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) { // 查看权限状态
                            Toast.makeText(ReadCircleActivity.this, R.string.please_check_your_camera_permission,
                                    Toast.LENGTH_LONG).show();
                        } else { // 已拥有对应权限
                            CameraHelper.prepare(ReadCircleActivity.this);
                            Intent intent = new Intent(ReadCircleActivity.this, RecordVideoActivity.class);
                            intent.putExtra("it_from_where", "readerClub.home");
                            startActivityForResult(intent, 1034);
                        }
                    }
                    // The window is dismissed and cleared whichever branch ran, including the one
                    // where a permission request was sent.
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override public void onFourthItemClick() {
                    // The fourth item opens the audio recorder with request 1034.
                    Intent intent = new Intent(ReadCircleActivity.this, RecordAudioActivity.class);
                    intent.putExtra("it_from_where", "readerClub.home");
                    startActivityForResult(intent, 1034);
                    moreWindow.dismiss();
                    moreWindow = null;
                }
            });
            moreWindow.init();
        }
        moreWindow.showMoreWindow(view);
    }

    /**
     * Linear search that returns the first index whose content_id matches. An empty list or no
     * match returns -100, which the play callbacks pass on to notifyItemChanged.
     */
    private int findPositionByContentId(int contentId) {
        if (contentList != null && !contentList.isEmpty()) {
            for (int i = 0; i < contentList.size(); i++) {
                if (contentList.get(i).getContent_id() == contentId) {
                    return i;
                }
            }
        }
        return -100;
    }

    // ===========================================================
    // 音频播放接口
    // ===========================================================
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
        // onServiceDisconnected leaves this reference in place. Rows created before the
        // connection could not register the adapter as the play listener, so it is registered here.
        mediaBinder = (MediaBinder) service;
        // contentAdapter at this point is whichever adapter is current, either the empty one from
        // initView or the one from the latest refresh.
        mediaBinder.setPlayListener(contentAdapter);
    }

    @Override public void onServiceDisconnected(ComponentName name) {}

    /**
     * Code 1000 closes the loading dialog once and clears it. Code 1001 fetches the page that
     * nextPage names and, when the result has items, replaces contentList with them. Any other
     * code is ignored. Every message is reported as handled.
     */
    @Override public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000: { // 关闭加载对话框
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
            break;
            case 1001: { // 继续加载
                if (NetworkUtils.isConnected()) {
                    ApiClient.getContents(userId, token, nextPage, new ResponseCallback<CONTENTS>() {
                        @Override public void onSuccess(CONTENTS result) {
                            contents = result;
                            if (contents != null && contents.getItems() != null) {
                                contentList.clear();
                                contentList.addAll(contents.getItems());
                            }
                        }
                    }, null);
                } else {
                    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }
        return true;
    }
}
