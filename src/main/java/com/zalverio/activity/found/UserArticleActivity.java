/*
 * Shows a list of the signed-in user's contents, or one baby's contents when a baby tab is picked,
 * with paging, sharing and shortcuts to the write, picture, video and audio screens. onCreate
 * wires the views and an empty adapter, then initData reads the user id and token, starts the
 * share-info and first-page requests, and fills the baby tabs from the local database. Tab clicks
 * and returns from child screens replace `contents` through network callbacks, which post code 1
 * to rebuild the adapter and code 0 to close the loading dialog. `nextCursor`, `isBabySelected`
 * and `selectedBabyIndex` are shared by the first-page loads, load-more and sharing. Tab 0 is the
 * user; tab n is `babies[n-1]`.
 */
package com.zalverio.activity.found;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.school.AudioDetailActivity;
import com.zalverio.activity.school.RecordAudioActivity;
import com.zalverio.activity.school.RecordVideoActivity;
import com.zalverio.activity.school.VideoDetailActivity;
import com.zalverio.adapter.BabyTabAdapter;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.entity.BabyEntity;
import com.zalverio.listener.OnBabyItemClickListener;
import com.zalverio.listener.OnItemClickListener;
import com.zalverio.listener.OnMoreWindowClickListener;
import com.zalverio.reponse.Baby;
import com.zalverio.reponse.CONTENTS;
import com.zalverio.reponse.Content;
import com.zalverio.reponse.Image;
import com.zalverio.reponse.Share;
import com.zalverio.util.BabyConverter;
import com.zalverio.util.CameraHelper;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.popup.MoreWindow;
import com.zalverio.view.popup.ShareAppWindow;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The ViewInject fields below refer to views in this act_user_article layout.
 */
@ContentView(R.layout.act_user_article)
public class UserArticleActivity extends BaseActivity {
    /**
     * Its title is chosen in initData from fromWhere; the left button closes the screen and the
     * right button opens the share window.
     */
    @ViewInject(R.id.nbv_act_user_article)
    private NavigationBarView navigationBar;
    /**
     * Horizontal strip of baby tabs; it is hidden when the local database holds no babies.
     */
    @ViewInject(R.id.rv_act_user_article)
    private RecyclerView babyListView;
    /**
     * A swipe in either direction calls loadMoreContents; the spinner is stopped on every path of
     * that method.
     */
    @ViewInject(R.id.srl_act_user_article)
    private SwipyRefreshLayout refreshLayout;
    @ViewInject(R.id.rv_act_user_article_list)
    private RecyclerView contentListView;
    /**
     * loadContents is the only method that toggles this image and noDataText with contentListView,
     * after a user first page arrives.
     */
    @ViewInject(R.id.iv_act_user_article_no_data)
    private ImageView noDataImage;
    @ViewInject(R.id.tv_act_user_article_no_data)
    private TextView noDataText;

    /**
     * Tab position 0 is the user entry, and position n maps to babies.get(n - 1), as the click
     * handler and loadMoreContents assume.
     */
    private BabyTabAdapter babyAdapter;
    /**
     * Built once in setListeners over the empty list, then replaced with a new instance each time
     * handleMessage gets code 1.
     */
    private ArticleAdapter contentAdapter;
    /**
     * Non-null only while a tab-switch dialog is showing; handleMessage code 0 dismisses it and
     * sets it back to null, so repeated code 0 messages do nothing.
     */
    private ProgressDialog loadingDialog3;
    /**
     * Shared by every image bind in ArticleAdapter; initData builds it before any network result
     * can trigger a bind.
     */
    private ImageOptions imageOptions;
    /**
     * Filled once by loadBabies in reverse of the order the database returns the rows.
     */
    private List<Baby> babies = new ArrayList<>();
    /**
     * The single list behind ArticleAdapter: first-page loads clear and refill it, and
     * loadMoreContents appends to it.
     */
    private List<Content> contents = new ArrayList<>();

    private int userId;
    /**
     * The paging cursor returned by the server; loadMoreContents requests another page only while
     * it is zero or more, so a negative value ends paging.
     */
    private int nextCursor;
    /**
     * Read from the intent with 2011 as the default; only equality with 2010 is tested, and it
     * picks the article title, tab label and item layouts.
     */
    private int fromWhere;
    private String token;

    /**
     * Filled by loadShareInfo for the user-level share; showShareWindow refuses to open while
     * userShareUrl is still empty.
     */
    private String userShareImage;
    private String userShareTitle;
    private String userShareMessage;
    private String userShareUrl;
    /**
     * Filled by loadBabyContents for the selected baby and overwritten on each baby tab switch.
     */
    private String babyShareImage;
    private String babyShareMessage;
    private String babyShareTitle;
    private String babyShareUrl;

    /**
     * Tab position, not an index into babies; 0 means the user tab.
     */
    private int selectedBabyIndex;

    /**
     * True while a baby tab is active; it picks the endpoint in loadMoreContents and the diary
     * view types in ArticleAdapter.
     */
    private boolean isBabySelected;

    /**
     * Callers send 1 after contents are replaced and 0 when a load ends; handleMessage acts on
     * those two codes.
     */
    private final MessageHandler progressHelper = new MessageHandler(this);
    /**
     * Created lazily and set back to null after each item click, so the next press builds a fresh
     * window.
     */
    private MoreWindow moreWindow;
    /**
     * Rebuilt on every showShareWindow call so its handlers capture the current share target.
     */
    private ShareAppWindow shareWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setListeners runs before initData so the content list already has a layout manager and
        // adapter when the first network result lands.
        setListeners();
        initData();
    }

    private void initData() {
        // The id and token come from stored app data and are passed to every request below.
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        // A missing extra yields 2011, which takes the diary branch below.
        fromWhere = getIntent().getIntExtra("it_from_where", 2011);
        // The same placeholder drawable shows while an image loads and when it fails.
        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .setLoadingDrawableId(R.drawable.ic_unloaded)
                .build();
        if (fromWhere == 2010) {
            navigationBar.setCenterTxtOrIcon(R.string.article, 0);
        } else {
            navigationBar.setCenterTxtOrIcon(R.string.diary, 0);
        }
        // The three loads run independently, and their callbacks may arrive in any order.
        loadShareInfo();
        loadContents();
        // The layout manager is set before loadBabies attaches the tab adapter.
        babyListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        loadBabies();
    }

    private void loadBabies() {
        try {
            // A null result skips the loop, so the tab strip then shows only the user entry and is
            // hidden.
            List<BabyEntity> babyEntities = getZalveRioApp().getDB().findAll(BabyEntity.class);
            if (babyEntities != null) {
                // Iterates from the last row to the first, so babies holds the rows in reverse
                // database order.
                for (int i = babyEntities.size() - 1; i >= 0; i--) {
                    babies.add(BabyConverter.convert(babyEntities.get(i)));
                }
            }
            // The tab label is articles when fromWhere is 2010 and diaries otherwise; the listener
            // below handles tab taps.
            babyAdapter = new BabyTabAdapter(false, true, fromWhere == 2010 ? getString(R.string.articles) : getString(R.string.diaries), this, new OnBabyItemClickListener() {
                @Override
                public void onBabyItemClick(View view, int index) {
                    // Each path from here ends in a code 0 message, directly or through
                    // loadContents or loadBabyContents, and that message closes this dialog.
                    loadingDialog3 = ProgressDialog.show(UserArticleActivity.this, null, getString(R.string.is_loading));
                    selectedBabyIndex = index;
                    // Highlights the tapped tab before its contents arrive.
                    babyAdapter.selectItem(selectedBabyIndex, false);
                    // Tab 0 switches back to the user's own list and its empty-state text.
                    if (index == 0) {
                        isBabySelected = false;
                        noDataText.setText(R.string.have_no_user_article);
                        loadContents();
                    } else {
                        // Converts tab position to list index: tab 2 gives babies.get(1).
                        final int trueIndex = index - 1;
                        isBabySelected = true;
                        noDataText.setText(R.string.have_no_user_article_baby);
                        if (NetworkUtils.isNetworkAvailable()) {
                            // The returned Baby is not read; a success only leads on to
                            // loadBabyContents, and an error just closes the dialog.
                            ApiClient.getBabyDetail(userId, token, babies.get(trueIndex).getBaby_id(), null, null, -100, null, -100, 1, new ResponseCallback<Baby>() {
                                @Override
                                public void onSuccess(Baby data) {
                                    loadBabyContents(trueIndex);
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    super.onError(ex, isOnCallback);
                                    progressHelper.sendMessage(0);
                                }
                            }, null);
                        } else {
                            // Offline: the toast is shown and the dialog is closed with no request
                            // made.
                            Toast.makeText(UserArticleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                            progressHelper.sendMessage(0);
                        }
                    }
                }

                @Override
                public void onAddItemClick(View view) {

                }
            }, babies);
            babyListView.setAdapter(babyAdapter);
            // Marks the user tab as selected at start, matching selectedBabyIndex 0 and
            // isBabySelected false.
            babyAdapter.selectItem(0, true);
            // With no babies there is nothing to switch to, so the strip is removed from layout.
            if (!babies.isEmpty()) {
                babyListView.setVisibility(View.VISIBLE);
            } else {
                babyListView.setVisibility(View.GONE);
            }
        } catch (DbException e) {
            // The error is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Loads the first page of the user's own contents, replacing the list, and drives the
     * empty-state views.
     */
    private void loadContents() {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getContents(userId, token, -100, new ResponseCallback<CONTENTS>() {
                @Override
                public void onSuccess(CONTENTS data) {
                    if (data != null) {
                        // Stores the cursor that loadMoreContents will send for the next page.
                        nextCursor = data.getNext();
                        // When items is null the old list stays as it was, but the adapter is
                        // still rebuilt and the dialog closed.
                        if (data.getItems() != null) {
                            // Clearing replaces the list instead of appending, because this is a
                            // first page.
                            contents.clear();
                            // An empty page shows the no-data image and text in place of the list.
                            if (!data.getItems().isEmpty()) {
                                noDataImage.setVisibility(View.GONE);
                                noDataText.setVisibility(View.GONE);
                                contentListView.setVisibility(View.VISIBLE);
                            } else {
                                noDataImage.setVisibility(View.VISIBLE);
                                noDataText.setVisibility(View.VISIBLE);
                                contentListView.setVisibility(View.GONE);
                            }
                            contents.addAll(data.getItems());
                        }
                    }
                    // Code 1 rebuilds the adapter over the new list before code 0 closes the
                    // dialog, so the dialog never closes over stale rows.
                    progressHelper.sendMessage(1);
                    progressHelper.sendMessage(0);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // On failure only the dialog is closed; the list, cursor and empty-state views
                    // keep their previous state.
                    progressHelper.sendMessage(0);
                }
            }, null);
        } else {
            Toast.makeText(UserArticleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            // Code 0 is harmless when no dialog is showing, because handleMessage checks for null.
            progressHelper.sendMessage(0);
        }
    }

    /**
     * 加载更多内容: the selected baby's when a baby tab is selected, else the user's
     */
    private void loadMoreContents() {
        // Example: after a response whose next is -1 the swipe just stops the spinner and sends no
        // request.
        if (nextCursor >= 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                // The cursor and baby are read on the main thread before the task starts, so the
                // request uses the tab and cursor current at swipe time.
                final int cursor = nextCursor;
                // selectedBabyIndex minus one maps the tab position to the list index, as in the
                // tab click handler.
                final Baby baby = isBabySelected ? babies.get(selectedBabyIndex - 1) : null;
                new AsyncTask<Void, Void, CONTENTS>() {
                    @Override
                    protected CONTENTS doInBackground(Void... params) {
                        // This blocking call runs off the main thread. The list and the adapter
                        // are updated only in onPostExecute.
                        return baby != null ? ApiClient.getBabyContentsSync(userId, token, baby.getBaby_id(), cursor)
                                : ApiClient.getMoreContents(userId, token, cursor);
                    }

                    @Override
                    protected void onPostExecute(CONTENTS data) {
                        // A null response leaves the cursor and list unchanged but still refreshes
                        // the adapter and stops the spinner.
                        if (data != null) {
                            nextCursor = data.getNext();
                            if (data.getItems() != null) {
                                // Appends after the rows already shown, unlike the first-page
                                // loads, which clear first.
                                contents.addAll(data.getItems());
                            }
                        }
                        if (contentAdapter != null) {
                            contentAdapter.notifyDataSetChanged();
                        }
                        // Stops the spinner that setListeners started for this swipe.
                        refreshLayout.setRefreshing(false);
                    }
                }.execute();
            } else {
                Toast.makeText(UserArticleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                // Offline: nothing is requested and the spinner is stopped at once.
                refreshLayout.setRefreshing(false);
            }
        } else {
            // No further page exists, so the spinner is stopped at once.
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * index is a position in babies (already tab position minus one); two independent requests
     * fetch the baby's share info and the first page of its contents.
     */
    private void loadBabyContents(int index) {
        if (NetworkUtils.isNetworkAvailable()) {
            // Only its success updates the baby share fields; on failure they keep the previous
            // baby's values.
            ApiClient.getShareInfo(userId, token, babies.get(index).getBaby_id(), new ResponseCallback<Share>() {
                @Override
                public void onSuccess(Share data) {
                    if (data != null) {
                        babyShareImage = data.getShare_img();
                        babyShareMessage = data.getMessage();
                        babyShareTitle = data.getTitle();
                        babyShareUrl = data.getShare_url();
                    }
                }
            }, null);
            // This does not touch the no-data views; they keep whatever state the last user load
            // left.
            ApiClient.getBabyContents(userId, token, babies.get(index).getBaby_id(), -100, new ResponseCallback<CONTENTS>() {
                @Override
                public void onSuccess(CONTENTS data) {
                    if (data != null) {
                        nextCursor = data.getNext();
                        if (data.getItems() != null) {
                            // Replaces the list, then code 1 rebuilds the adapter and code 0
                            // closes the dialog, the same order as loadContents.
                            contents.clear();
                            contents.addAll(data.getItems());
                        }
                    }
                    progressHelper.sendMessage(1);
                    progressHelper.sendMessage(0);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // On error the dialog closes and the previous list stays on screen.
                    progressHelper.sendMessage(0);
                }
            }, null);
        } else {
            Toast.makeText(UserArticleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            progressHelper.sendMessage(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1034 is the request code of every write, picture, video and audio launch here; after a
        // successful one the screen returns to the user tab and reloads it.
        if (requestCode == 1034 && resultCode == RESULT_OK) {
            selectedBabyIndex = 0;
            babyAdapter.selectItem(selectedBabyIndex, false);
            isBabySelected = false;
            noDataText.setText(R.string.have_no_user_article);
            loadContents();
        } else if (requestCode == 1010 && resultCode == RESULT_OK) {
            if (isBabySelected) {
                // Tab position minus one gives the baby list index loadBabyContents expects.
                loadBabyContents(selectedBabyIndex - 1);
            } else {
                loadContents();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns RESULT_OK to the caller, the same as the left navigation button.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause under the same page name.
        MobclickAgent.onPageStart("user.diary");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("user.diary");
        MobclickAgent.onPause(this);
    }

    /**
     * Handles the answer to the camera request that onThirdItemClick makes with code 1003; a
     * mismatch between permissions and results is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1003) {
            if (permissions.length == grantResults.length) {
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        // The first granted CAMERA entry prepares the camera, opens the recorder
                        // under request code 1034, and returns.
                        if (grantResults[i] != PackageManager.PERMISSION_DENIED) {
                            CameraHelper.prepareCamera(this);
                            startActivityForResult(new Intent(UserArticleActivity.this, RecordVideoActivity.class), 1034);
                            return;
                        } else {
                            // A denied camera shows a long toast and nothing is opened.
                            Toast.makeText(UserArticleActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * Code 0 closes the loading dialog; code 1 installs a new adapter so the list binds again from
     * scratch over the replaced contents; every message is reported as handled.
     */
    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (loadingDialog3 != null) {
                    loadingDialog3.dismiss();
                    loadingDialog3 = null;
                }
                break;
            case 1:
                // The click handler matches the one built in setListeners.
                contentAdapter = new ArticleAdapter(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Content content = contents.get(position);
                        Intent intent = new Intent();
                        intent.putExtra("it_content_id", content.getContent_id());
                        intent.putExtra("it_view_type", content.getContent_type());
                        // Content types 1, 4 and 5 open the image-text detail, 2 the video detail,
                        // 3 the audio detail, and any other type sets no target class.
                        switch (content.getContent_type()) {
                            case 1:
                            case 4:
                            case 5:
                                intent.setClass(UserArticleActivity.this, ImgTxtDetailActivity.class);
                                break;
                            case 2:
                                intent.setClass(UserArticleActivity.this, VideoDetailActivity.class);
                                break;
                            case 3:
                                intent.setClass(UserArticleActivity.this, AudioDetailActivity.class);
                                break;
                            default:
                                break;
                        }
                        // Request code 1010 makes onActivityResult reload the current tab when the
                        // detail returns RESULT_OK.
                        startActivityForResult(intent, 1010);
                    }
                });
                contentListView.setAdapter(contentAdapter);
                break;
        }
        return true;
    }

    /**
     * Reads contents, fromWhere, isBabySelected and imageOptions straight from the activity, so
     * item count, view types and binding follow the current tab.
     */
    class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.ArticleViewHolder> {

        private OnItemClickListener itemClickListener;

        ArticleAdapter(OnItemClickListener l) {
            this.itemClickListener = l;
        }

        @Override
        public int getItemCount() {
            return contents.size();
        }

        /**
         * View types 1 to 5 are the article family, used only when fromWhere is 2010 and the user
         * tab is active, and 6 to 10 are the diary family. Example: a type 3 item gives 3 on the
         * user article list, but 8 under a baby tab.
         */
        @Override
        public int getItemViewType(int position) {
            int type;
            if (fromWhere == 2010 && !isBabySelected) {
                switch (contents.get(position).getContent_type()) {
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                    case 3:
                        type = 3;
                        break;
                    case 5:
                        type = 5;
                        break;
                    // Content type 4 and any unknown type share view type 4 here and 9 below.
                    default:
                        type = 4;
                        break;
                }
            } else {
                switch (contents.get(position).getContent_type()) {
                    case 1:
                        type = 6;
                        break;
                    case 2:
                        type = 7;
                        break;
                    case 3:
                        type = 8;
                        break;
                    case 5:
                        type = 10;
                        break;
                    default:
                        type = 9;
                        break;
                }
            }
            return type;
        }

        /**
         * Article types 1, 4 and 5 share the article image-text layout; 2 and 3 get the article
         * video and audio layouts; 7 and 8 the diary video and audio layouts; 6, 9, 10 and any
         * other value the diary image-text layout.
         */
        @Override
        public ArticleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view;
            switch (i) {
                case 1:
                case 4:
                case 5:
                    view = LayoutInflater.from(UserArticleActivity.this).inflate(R.layout.item_act_user_article_img_txt, viewGroup, false);
                    break;
                case 2:
                    view = LayoutInflater.from(UserArticleActivity.this).inflate(R.layout.item_act_user_article_video, viewGroup, false);
                    break;
                case 3:
                    view = LayoutInflater.from(UserArticleActivity.this).inflate(R.layout.item_act_user_article_audio, viewGroup, false);
                    break;
                case 7:
                    view = LayoutInflater.from(UserArticleActivity.this).inflate(R.layout.item_act_user_diary_video, viewGroup, false);
                    break;
                case 8:
                    view = LayoutInflater.from(UserArticleActivity.this).inflate(R.layout.item_act_user_diary_audio, viewGroup, false);
                    break;
                case 6:
                case 9:
                case 10:
                default:
                    view = LayoutInflater.from(UserArticleActivity.this).inflate(R.layout.item_act_user_diary_img_txt, viewGroup, false);
                    break;
            }
            ArticleViewHolder holder = new ArticleViewHolder(view);
            // Holders are never reused, so each bind fills a freshly inflated view.
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ArticleViewHolder holder, int i) {
            Content content = contents.get(i);
            // A click forwards to the listener given to the constructor, which opens the matching
            // detail screen.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, holder.f());
                    }
                }
            };
            holder.itemView.setOnClickListener(clickListener);
            // Article types bind the item* views and diary types the diary* views, because only
            // the inflated layout contains the matching ids, and the other set is null.
            switch (holder.getItemViewType()) {
                case 1:
                    holder.itemIcon.setVisibility(View.VISIBLE);
                    // Image-text items prefer the first attached image and fall back to the cover
                    // thumbnail when the list is null or empty.
                    if (content.getImages() != null && !content.getImages().isEmpty()) {
                        x.image().bind(holder.itemIcon, ((Image) content.getImages().get(0)).getImage_url(), imageOptions);
                    } else {
                        x.image().bind(holder.itemIcon, content.getCover_thumb(), imageOptions);
                    }
                    // An empty or null summary shows the no-content text.
                    if (!TextUtils.isEmpty(content.getSummary())) {
                        holder.itemContent.setText(content.getSummary());
                    } else {
                        holder.itemContent.setText(R.string.have_no_content);
                    }
                    // is_open 0 shows the not-open label; otherwise the label is INVISIBLE, so it
                    // keeps its space in the row.
                    if (content.getIs_open() == 0) {
                        holder.itemAddition.setVisibility(View.VISIBLE);
                        holder.itemAddition.setText(R.string.status_not_open);
                    } else {
                        holder.itemAddition.setVisibility(View.INVISIBLE);
                    }
                    holder.itemTime.setText(content.getPub_time());
                    // Counts are shown as plain decimal numbers.
                    holder.itemClickCount.setText(String.valueOf(content.getClick()));
                    holder.itemPraiseCount.setText(String.valueOf(content.getPraise()));
                    break;
                case 2:
                    holder.itemIcon.setVisibility(View.VISIBLE);
                    // Video, audio and other types always show the cover thumbnail.
                    x.image().bind(holder.itemIcon, content.getCover_thumb(), imageOptions);
                    if (!TextUtils.isEmpty(content.getSummary())) {
                        holder.itemContent.setText(content.getSummary());
                    } else {
                        holder.itemContent.setText(R.string.have_no_content);
                    }
                    if (content.getIs_open() == 0) {
                        holder.itemAddition.setVisibility(View.VISIBLE);
                        holder.itemAddition.setText(R.string.status_not_open);
                    } else {
                        holder.itemAddition.setVisibility(View.INVISIBLE);
                    }
                    holder.itemTime.setText(content.getPub_time());
                    holder.itemClickCount.setText(String.valueOf(content.getClick()));
                    holder.itemPraiseCount.setText(String.valueOf(content.getPraise()));
                    break;
                case 3:
                    holder.itemIcon.setVisibility(View.VISIBLE);
                    x.image().bind(holder.itemIcon, content.getCover_thumb(), imageOptions);
                    if (!TextUtils.isEmpty(content.getSummary())) {
                        holder.itemContent.setText(content.getSummary());
                    } else {
                        holder.itemContent.setText(R.string.have_no_content);
                    }
                    if (content.getIs_open() == 0) {
                        holder.itemAddition.setVisibility(View.VISIBLE);
                        holder.itemAddition.setText(R.string.status_not_open);
                    } else {
                        holder.itemAddition.setVisibility(View.INVISIBLE);
                    }
                    holder.itemTime.setText(content.getPub_time());
                    holder.itemClickCount.setText(String.valueOf(content.getClick()));
                    holder.itemPraiseCount.setText(String.valueOf(content.getPraise()));
                    break;
                case 4:
                    holder.itemIcon.setVisibility(View.VISIBLE);
                    x.image().bind(holder.itemIcon, content.getCover_thumb(), imageOptions);
                    if (!TextUtils.isEmpty(content.getSummary())) {
                        holder.itemContent.setText(content.getSummary());
                    } else {
                        holder.itemContent.setText(R.string.have_no_content);
                    }
                    if (content.getIs_open() == 0) {
                        holder.itemAddition.setVisibility(View.VISIBLE);
                        holder.itemAddition.setText(R.string.status_not_open);
                    } else {
                        holder.itemAddition.setVisibility(View.INVISIBLE);
                    }
                    holder.itemTime.setText(content.getPub_time());
                    holder.itemClickCount.setText(String.valueOf(content.getClick()));
                    holder.itemPraiseCount.setText(String.valueOf(content.getPraise()));
                    break;
                case 5:
                    // Type 5 is text only, so the icon is removed from layout.
                    holder.itemIcon.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(content.getSummary())) {
                        holder.itemContent.setText(content.getSummary());
                    } else {
                        holder.itemContent.setText(R.string.have_no_content);
                    }
                    if (content.getIs_open() == 0) {
                        holder.itemAddition.setVisibility(View.VISIBLE);
                        holder.itemAddition.setText(R.string.status_not_open);
                    } else {
                        holder.itemAddition.setVisibility(View.INVISIBLE);
                    }
                    holder.itemTime.setText(content.getPub_time());
                    holder.itemClickCount.setText(String.valueOf(content.getClick()));
                    holder.itemPraiseCount.setText(String.valueOf(content.getPraise()));
                    break;
                case 6:
                    holder.diaryIcon.setVisibility(View.VISIBLE);
                    // Same image choice as type 1: the first image when present, else the cover
                    // thumbnail.
                    if (content.getImages() != null && !content.getImages().isEmpty()) {
                        x.image().bind(holder.diaryIcon, ((Image) content.getImages().get(0)).getImage_url(), imageOptions);
                    } else {
                        x.image().bind(holder.diaryIcon, content.getCover_thumb(), imageOptions);
                    }
                    if (!TextUtils.isEmpty(content.getSummary())) {
                        holder.diaryContent.setText(content.getSummary());
                    } else {
                        holder.diaryContent.setText(R.string.have_no_content);
                    }
                    if (content.getIs_open() == 0) {
                        holder.diaryAddition.setVisibility(View.VISIBLE);
                        holder.diaryAddition.setText(R.string.status_not_open);
                    } else {
                        holder.diaryAddition.setVisibility(View.INVISIBLE);
                    }
                    holder.diaryTime.setText(content.getPub_time());
                    holder.diaryClickCount.setText(String.valueOf(content.getClick()));
                    holder.diaryPraiseCount.setText(String.valueOf(content.getPraise()));
                    break;
                case 7:
                    holder.diaryIcon.setVisibility(View.VISIBLE);
                    x.image().bind(holder.diaryIcon, content.getCover_thumb(), imageOptions);
                    if (!TextUtils.isEmpty(content.getSummary())) {
                        holder.diaryContent.setText(content.getSummary());
                    } else {
                        holder.diaryContent.setText(R.string.have_no_content);
                    }
                    if (content.getIs_open() == 0) {
                        holder.diaryAddition.setVisibility(View.VISIBLE);
                        holder.diaryAddition.setText(R.string.status_not_open);
                    } else {
                        holder.diaryAddition.setVisibility(View.INVISIBLE);
                    }
                    holder.diaryTime.setText(content.getPub_time());
                    holder.diaryClickCount.setText(String.valueOf(content.getClick()));
                    holder.diaryPraiseCount.setText(String.valueOf(content.getPraise()));
                    break;
                case 8:
                    holder.diaryIcon.setVisibility(View.VISIBLE);
                    x.image().bind(holder.diaryIcon, content.getCover_thumb(), imageOptions);
                    if (!TextUtils.isEmpty(content.getSummary())) {
                        holder.diaryContent.setText(content.getSummary());
                    } else {
                        holder.diaryContent.setText(R.string.have_no_content);
                    }
                    if (content.getIs_open() == 0) {
                        holder.diaryAddition.setVisibility(View.VISIBLE);
                        holder.diaryAddition.setText(R.string.status_not_open);
                    } else {
                        holder.diaryAddition.setVisibility(View.INVISIBLE);
                    }
                    holder.diaryTime.setText(content.getPub_time());
                    holder.diaryClickCount.setText(String.valueOf(content.getClick()));
                    holder.diaryPraiseCount.setText(String.valueOf(content.getPraise()));
                    break;
                case 9:
                    holder.diaryIcon.setVisibility(View.VISIBLE);
                    x.image().bind(holder.diaryIcon, content.getCover_thumb(), imageOptions);
                    if (!TextUtils.isEmpty(content.getSummary())) {
                        holder.diaryContent.setText(content.getSummary());
                    } else {
                        holder.diaryContent.setText(R.string.have_no_content);
                    }
                    if (content.getIs_open() == 0) {
                        holder.diaryAddition.setVisibility(View.VISIBLE);
                        holder.diaryAddition.setText(R.string.status_not_open);
                    } else {
                        holder.diaryAddition.setVisibility(View.INVISIBLE);
                    }
                    holder.diaryTime.setText(content.getPub_time());
                    holder.diaryClickCount.setText(String.valueOf(content.getClick()));
                    holder.diaryPraiseCount.setText(String.valueOf(content.getPraise()));
                    break;
                case 10:
                    // Type 10 is text only, so the diary icon is removed from layout.
                    holder.diaryIcon.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(content.getSummary())) {
                        holder.diaryContent.setText(content.getSummary());
                    } else {
                        holder.diaryContent.setText(R.string.have_no_content);
                    }
                    if (content.getIs_open() == 0) {
                        holder.diaryAddition.setVisibility(View.VISIBLE);
                        holder.diaryAddition.setText(R.string.status_not_open);
                    } else {
                        holder.diaryAddition.setVisibility(View.INVISIBLE);
                    }
                    holder.diaryTime.setText(content.getPub_time());
                    holder.diaryClickCount.setText(String.valueOf(content.getClick()));
                    holder.diaryPraiseCount.setText(String.valueOf(content.getPraise()));
                    break;
            }
        }

        /**
         * Looks up both the article and diary view ids; per inflated layout only one of the two
         * sets is found, and findViewById returns null for the rest.
         */
        class ArticleViewHolder extends RecyclerView.ViewHolder {
            ImageView itemIcon;
            TextView itemContent;
            TextView itemAddition;
            TextView itemClickCount;
            TextView itemPraiseCount;
            TextView itemTime;
            ImageView diaryIcon;
            TextView diaryContent;
            TextView diaryAddition;
            TextView diaryClickCount;
            TextView diaryPraiseCount;
            TextView diaryTime;

            ArticleViewHolder(View itemView) {
                super(itemView);
                itemIcon = (ImageView) itemView.findViewById(R.id.iv_item_act_user_article_icon);
                itemContent = (TextView) itemView.findViewById(R.id.tv_item_act_user_article_content);
                itemAddition = (TextView) itemView.findViewById(R.id.tv_item_act_user_article_addition);
                itemClickCount = (TextView) itemView.findViewById(R.id.tv_item_act_user_article_click_count);
                itemPraiseCount = (TextView) itemView.findViewById(R.id.tv_item_act_user_article_praise_count);
                itemTime = (TextView) itemView.findViewById(R.id.tv_item_act_user_article_time);
                diaryIcon = (ImageView) itemView.findViewById(R.id.iv_item_act_user_diary_icon);
                diaryContent = (TextView) itemView.findViewById(R.id.tv_item_act_user_diary_content);
                diaryAddition = (TextView) itemView.findViewById(R.id.tv_item_act_user_diary_addition);
                diaryClickCount = (TextView) itemView.findViewById(R.id.tv_item_act_user_diary_click_count);
                diaryPraiseCount = (TextView) itemView.findViewById(R.id.tv_item_act_user_diary_praise_count);
                diaryTime = (TextView) itemView.findViewById(R.id.tv_item_act_user_diary_time);
            }
        }
    }

    /**
     * Wires the navigation buttons and the swipe, and gives the content list a vertical layout and
     * an initial adapter over the still-empty contents.
     */
    private void setListeners() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        navigationBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the baby when a baby tab is selected and the user otherwise.
                showShareWindow(selectedBabyIndex != 0);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // Keeps the spinner on until loadMoreContents stops it.
                refreshLayout.setRefreshing(true);
                loadMoreContents();
            }
        });
        // Replaced later by the adapter that handleMessage builds for each first-page load.
        contentAdapter = new ArticleAdapter(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Content content = contents.get(position);
                Intent intent = new Intent();
                intent.putExtra("it_content_id", content.getContent_id());
                intent.putExtra("it_view_type", content.getContent_type());
                switch (content.getContent_type()) {
                    case 1:
                    case 4:
                    case 5:
                        intent.setClass(UserArticleActivity.this, ImgTxtDetailActivity.class);
                        break;
                    case 2:
                        intent.setClass(UserArticleActivity.this, VideoDetailActivity.class);
                        break;
                    case 3:
                        intent.setClass(UserArticleActivity.this, AudioDetailActivity.class);
                        break;
                    default:
                        break;
                }
                startActivityForResult(intent, 1010);
            }
        });
        contentListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contentListView.setAdapter(contentAdapter);
    }

    /**
     * Opens the share sheet only once the share URL for the chosen target has arrived; until then
     * a network-failure toast is shown.
     */
    private void showShareWindow(final boolean isBabySelectedForShare) {
        if (!isBabySelectedForShare && TextUtils.isEmpty(userShareUrl)) {
            Toast.makeText(UserArticleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        } else if (isBabySelectedForShare && TextUtils.isEmpty(babyShareUrl)) {
            Toast.makeText(UserArticleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        } else {
            final UMShareListener shareListener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    Toast.makeText(UserArticleActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    Toast.makeText(UserArticleActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Toast.makeText(UserArticleActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                }
            };
            // The link is the share URL, a question mark, and the app deep link run through
            // escapeUnicode; the baby form adds the selected baby's id.
            final String appUrl = !isBabySelectedForShare ? userShareUrl + "?" + escapeUnicode("appurl=ayb://user/profile?user_id=" + userId) :
                    babyShareUrl + "?" + escapeUnicode("ayb://user/profile?user_id=" + userId + "&baby_id=" + babies.get(selectedBabyIndex - 1).getBaby_id());
            // A missing message falls back to the default text and is stored in the field, so
            // later shares reuse it.
            if (isBabySelectedForShare && TextUtils.isEmpty(babyShareMessage)) {
                babyShareMessage = getString(R.string.default_share_content);
            } else if (!isBabySelectedForShare && TextUtils.isEmpty(userShareMessage)) {
                userShareMessage = getString(R.string.default_share_content);
            }
            shareWindow = new ShareAppWindow(UserArticleActivity.this, -1, -1, new ShareAppWindow.OnShareAppWindowClickListener() {
                @Override
                public void onCircleClick() {
                    // Each platform handler builds the same action from the captured target flag,
                    // text, title, link and image, changing only the platform.
                    ShareAction shareAction = new ShareAction(UserArticleActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                            .withText(isBabySelectedForShare ? babyShareMessage : userShareMessage)
                            .withTitle(isBabySelectedForShare ? babyShareTitle : userShareTitle)
                            .withTargetUrl(appUrl);
                    if (isBabySelectedForShare) {
                        shareAction.withMedia(new UMImage(UserArticleActivity.this, babyShareImage));
                    } else {
                        shareAction.withMedia(new UMImage(UserArticleActivity.this, userShareImage));
                    }
                    shareAction.share();
                }

                @Override
                public void onWechatClick() {
                    ShareAction shareAction = new ShareAction(UserArticleActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener)
                            .withText(isBabySelectedForShare ? babyShareMessage : userShareMessage)
                            .withTitle(isBabySelectedForShare ? babyShareTitle : userShareTitle)
                            .withTargetUrl(appUrl);
                    if (isBabySelectedForShare) {
                        shareAction.withMedia(new UMImage(UserArticleActivity.this, babyShareImage));
                    } else {
                        shareAction.withMedia(new UMImage(UserArticleActivity.this, userShareImage));
                    }
                    shareAction.share();
                }

                @Override
                public void onQQClick() {
                    ShareAction shareAction = new ShareAction(UserArticleActivity.this).setPlatform(SHARE_MEDIA.QQ).setCallback(shareListener)
                            .withText(isBabySelectedForShare ? babyShareMessage : userShareMessage)
                            .withTitle(isBabySelectedForShare ? babyShareTitle : userShareTitle)
                            .withTargetUrl(appUrl);
                    if (isBabySelectedForShare) {
                        shareAction.withMedia(new UMImage(UserArticleActivity.this, babyShareImage));
                    } else {
                        shareAction.withMedia(new UMImage(UserArticleActivity.this, userShareImage));
                    }
                    shareAction.share();
                }

                @Override
                public void onWeiboClick() {
                    // The Weibo share sets no title.
                    ShareAction shareAction = new ShareAction(UserArticleActivity.this).setPlatform(SHARE_MEDIA.SINA).setCallback(shareListener)
                            .withText(isBabySelectedForShare ? babyShareMessage : userShareMessage)
                            .withTargetUrl(appUrl);
                    if (isBabySelectedForShare) {
                        shareAction.withMedia(new UMImage(UserArticleActivity.this, babyShareImage));
                    } else {
                        shareAction.withMedia(new UMImage(UserArticleActivity.this, userShareImage));
                    }
                    shareAction.share();
                }

                @Override
                public void onQzoneClick() {
                    ShareAction shareAction = new ShareAction(UserArticleActivity.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(shareListener)
                            .withText(isBabySelectedForShare ? babyShareMessage : userShareMessage)
                            .withTitle(isBabySelectedForShare ? babyShareTitle : userShareTitle)
                            .withTargetUrl(appUrl);
                    if (isBabySelectedForShare) {
                        shareAction.withMedia(new UMImage(UserArticleActivity.this, babyShareImage));
                    } else {
                        shareAction.withMedia(new UMImage(UserArticleActivity.this, userShareImage));
                    }
                    shareAction.share();
                }

                @Override
                public void onUrlClick() {
                    // Copies the same link the platforms would share, then closes the sheet.
                    copyToClipboard(appUrl);
                    Toast.makeText(UserArticleActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                    if (shareWindow != null) {
                        shareWindow.dismiss();
                    }
                }

                @Override
                public void onCancelClick() {
                    if (shareWindow != null) {
                        shareWindow.dismiss();
                    }
                }
            });
            // The sheet is anchored to the bottom of the window.
            shareWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * 复制内容到剪切板
     */
    private void copyToClipboard(String copyStr) {
        // The text is trimmed before it is put on the clipboard.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.setText(copyStr.trim());
    }

    private String escapeUnicode(String x) {
        String result = "";
        for (int i = 0; i < x.length(); i++) {
            int c = Character.codePointAt(x, i);
            String t = "\\u" + Integer.toHexString(c).toUpperCase();
            result += t;
        }
        return result;
    }

    /**
     * Fetches the user-level share title, message, image and URL; if it fails or is offline the
     * fields stay null and showShareWindow refuses to open.
     */
    private void loadShareInfo() {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getShareInfo(userId, token, -100, new ResponseCallback<Share>() {
                @Override
                public void onSuccess(Share data) {
                    if (data != null) {
                        userShareImage = data.getShare_img();
                        userShareTitle = data.getTitle();
                        userShareMessage = data.getMessage();
                        userShareUrl = data.getShare_url();
                    }
                }
            }, null);
        } else {
            Toast.makeText(UserArticleActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bound to the record button's click through the xUtils Event annotation.
     */
    @Event(R.id.tv_act_user_article_record)
    private void onRecordClick(View view) {
        showMoreWindow(view);
    }

    /**
     * Builds the window on the first press and calls init once; each item handler dismisses it and
     * sets it to null, so the next press builds a new one.
     */
    private void showMoreWindow(View view) {
        if (moreWindow == null) {
            moreWindow = new MoreWindow(this, new OnMoreWindowClickListener() {
                @Override
                public void onFirstItemClick() {
                    // Opens the diary editor with content type 5; the 1034 result reloads the user
                    // tab.
                    Intent intent = new Intent(UserArticleActivity.this, WriteDiaryActivity.class);
                    intent.putExtra("it_content_type", 5);
                    intent.putExtra("it_from_where", "user.diary");
                    startActivityForResult(intent, 1034);
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onSecondItemClick() {
                    // Opens the picture selector with multi-select and content type 1.
                    Intent intent = new Intent(UserArticleActivity.this, PicSelectorActivity.class);
                    intent.putExtra("it_content_type", 1);
                    intent.putExtra("it_can_select_multi", true);
                    intent.putExtra("it_from_where", "user.diary");
                    startActivityForResult(intent, 1034);
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onThirdItemClick() {
                    // The stored count tracks camera requests. Example: at 0 or 1 the request is
                    // made and the count goes up; from 2 on it is made only when the system says a
                    // rationale should be shown, otherwise a toast appears.
                    int requestPermissionCount = getZalveRioApp().getIntData("sp_request_permission_count");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (requestPermissionCount > 1) {
                                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                                    getZalveRioApp().setIntData("sp_request_permission_count", ++requestPermissionCount);
                                } else {
                                    Toast.makeText(UserArticleActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                                getZalveRioApp().setIntData("sp_request_permission_count", ++requestPermissionCount);
                            }
                        } else {
                            // Camera granted: prepare it and open the recorder under request code
                            // 1034.
                            CameraHelper.prepareCamera(UserArticleActivity.this);
                            Intent intent = new Intent(UserArticleActivity.this, RecordVideoActivity.class);
                            intent.putExtra("it_from_where", "user.diary");
                            startActivityForResult(intent, 1034);
                        }
                    } else {
                        // Below API 23 there is no runtime request, so a missing camera permission
                        // only shows a toast.
                        if (android.support.v4.content.t.a(UserArticleActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(UserArticleActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                        } else {
                            CameraHelper.prepareCamera(UserArticleActivity.this);
                            Intent intent = new Intent(UserArticleActivity.this, RecordVideoActivity.class);
                            intent.putExtra("it_from_where", "user.diary");
                            startActivityForResult(intent, 1034);
                        }
                    }
                    // The window is dismissed on every branch; a permission answer arrives later
                    // in onRequestPermissionsResult.
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onFourthItemClick() {
                    // The audio recorder needs no permission check here and returns under request
                    // code 1034.
                    Intent intent = new Intent(UserArticleActivity.this, RecordAudioActivity.class);
                    intent.putExtra("it_from_where", "user.diary");
                    startActivityForResult(intent, 1034);
                    moreWindow.dismiss();
                    moreWindow = null;
                }
            });
            moreWindow.init();
        }
        // Shows the window anchored to the pressed view.
        moreWindow.showMoreWindow(view);
    }
}
