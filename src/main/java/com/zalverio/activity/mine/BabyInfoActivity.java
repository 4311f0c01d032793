/*
 * Shows one baby's profile (avatar, name, birthday, sex, read count, days and a reading rank with
 * a progress ring) above a paged list of content items, and offers delete, edit and share actions
 * from a bottom menu. onCreate requests the profile and the first page of content one after the
 * other, each through an ApiClient callback. Further pages come from an AsyncTask started by
 * pull-to-refresh or by scrolling to the bottom, with nextPage carrying the server's paging cursor
 * between calls. The shared contents list feeds ContentAdapter, whose rows open a detail screen
 * chosen by content type. Results from the edit screen (1001) redraw the header fields, results
 * from detail screens (1010) reload the first page, and a successful delete finishes the activity
 * with RESULT_OK.
 */
package com.zalverio.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.found.ImgTxtDetailActivity;
import com.zalverio.activity.school.AudioDetailActivity;
import com.zalverio.activity.school.VideoDetailActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.bean.DeleteBabyEvent;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.Baby;
import com.zalverio.reponse.CONTENTS;
import com.zalverio.reponse.Content;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.ExpandListView;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.ObservableScrollView;
import com.zalverio.view.RoundImageView;
import com.zalverio.view.RoundProgressBarWithText;
import com.zalverio.view.dialog.AudioBottomEnterDialog;
import com.zalverio.view.dialog.BabyInfoBottomEnterDialog;
import com.zalverio.view.dialog.CourseBottomEnterDialog;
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

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.act_baby_info)
public class BabyInfoActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_baby_info)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.tv_act_baby_info_name)
    private TextView nameText;
    @ViewInject(R.id.tv_act_baby_info_birthday)
    private TextView birthdayText;
    @ViewInject(R.id.tv_act_baby_info_sex)
    private TextView sexText;
    @ViewInject(R.id.tv_act_baby_info_read_count)
    private TextView readCountText;
    @ViewInject(R.id.tv_act_baby_info_days)
    private TextView daysText;
    @ViewInject(R.id.tv_act_baby_info_rank)
    private TextView rankText;
    @ViewInject(R.id.tv_act_baby_info_no_data)
    private TextView noDataText;
    @ViewInject(R.id.riv_act_baby_info_avatar)
    private RoundImageView avatarImage;
    @ViewInject(R.id.rpbwt_act_baby_info)
    private RoundProgressBarWithText progressBar;
    @ViewInject(R.id.elv_act_baby_info)
    private ExpandListView contentListView;
    @ViewInject(R.id.osv_act_baby_info)
    private ObservableScrollView scrollView;
    @ViewInject(R.id.srl_act_baby_info)
    private SwipyRefreshLayout refreshLayout;

    /**
     * Read from the it_baby_id extra, or -100 when the extra is missing; every profile, content
     * and delete request in this class sends it.
     */
    private int babyId;
    private int userId;
    private String token;
    /**
     * The four share fields are filled from the profile response in loadBabyInfo. shareBaby opens
     * the popup only once shareUrl is non-empty, and it puts a default string into shareContent
     * when the server sent none.
     */
    private String shareContent;
    private String shareTitle;
    private String shareUrl;
    private String shareImageUrl;
    private ImageOptions avatarOptions;
    private ImageOptions contentImageOptions;
    private Dialog deleteDialog;
    private BabyInfoBottomEnterDialog bottomEnterDialog;

    private ShareAppWindow sharePopup;

    /**
     * Most recent profile, taken from loadBabyInfo or from the edit screen's result; openEditBaby
     * passes it on as it_baby_item.
     */
    private Baby baby;
    private ContentAdapter contentAdapter;

    /**
     * Server paging cursor. It starts at -100, the same value loadFirstPage sends for the first
     * page, and each response's next value overwrites it. loadNextPage fetches only while the
     * cursor is zero or more, so a negative next ends paging.
     */
    private int nextPage = -100;
    /**
     * Backing list for ContentAdapter. loadFirstPage replaces its contents, and loadNextPage
     * appends to it in onPostExecute.
     */
    private List<Content> contents = new ArrayList<Content>();

    /**
     * The delete callbacks send message 0 through this handler, and handleMessage dismisses and
     * discards the delete dialog in response.
     */
    private final MessageHandler progressHandler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData needs the injected views, so it runs after super.onCreate. Listeners are
        // attached only after both loads have been started.
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page name baby.profile is reported to the analytics agent in matching start and end
        // calls, paired between onResume and onPause.
        MobclickAgent.onPageStart("baby.profile");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("baby.profile");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1001 is the edit screen opened by openEditBaby. From the returned Baby, only
        // avatar, name, birthday and sex are redrawn; counts, rank and share data keep the values
        // from loadBabyInfo.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {

            baby = (Baby) data.getSerializableExtra("it_baby_item");

            // A non-empty avatar URL is loaded with avatarOptions. Otherwise the boy default is
            // shown when sex equals the literal "男", and the girl default for any other value,
            // including null.
            if (!TextUtils.isEmpty(baby.getAvatar())) {
                x.image().bind(avatarImage, baby.getAvatar(), avatarOptions);
            } else if ("男".equals(baby.getSex())) {
                avatarImage.setImageResource(R.drawable.default_baby_avatar_boy);
            } else {
                avatarImage.setImageResource(R.drawable.default_baby_avatar_girl);
            }
            nameText.setText(baby.getName());
            birthdayText.setText(baby.getBirthday());
            sexText.setText(baby.getSex());

        } else if (requestCode == 1010 && resultCode == RESULT_OK) {
            loadFirstPage();
        }
    }

    private void initData() {

        // The adapter is attached before any data arrives, so getCount starts at zero and the list
        // is empty until loadFirstPage succeeds.
        contentAdapter = new ContentAdapter();
        contentListView.setAdapter(contentAdapter);

        userId = getAppPreferences().getIntData("sp_user_id");
        token = getAppPreferences().getStringData("sp_token");
        // Avatar images fade in and show the same red placeholder while loading and on failure;
        // content covers use ic_unloaded for both.
        avatarOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.default_baby_icon_red)
                .setLoadingDrawableId(R.drawable.default_baby_icon_red)
                .build();
        contentImageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .setLoadingDrawableId(R.drawable.ic_unloaded)
                .build();

        babyId = getIntent().getIntExtra("it_baby_id", -100);

        // Both requests start here back to back. Each one redraws only its own views and posts its
        // own scroll to the top.
        loadBabyInfo();
        loadFirstPage();
    }

    private void loadFirstPage() {

        if (NetworkUtils.isNetworkAvailable()) {

            // -100 asks for the first page, the same value nextPage starts with.
            ApiClient.getBabyContents(userId, token, babyId, -100, new ResponseCallback<CONTENTS>() {
                @Override
                public void onSuccess(CONTENTS response) {

                    if (response != null) {

                        // nextPage is taken from every non-null response, even one whose items
                        // list is null.
                        nextPage = response.getNext();

                        // A null items list leaves the previous contents in place instead of
                        // clearing them; an empty but non-null list clears them.
                        if (response.getItems() != null) {
                            contents.clear();
                            contents.addAll(response.getItems());
                        }
                    }

                    // The empty-state text and the list swap visibility, so exactly one of them
                    // shows after each first-page load.
                    if (!contents.isEmpty()) {
                        noDataText.setVisibility(View.GONE);
                        contentListView.setVisibility(View.VISIBLE);

                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                        contentListView.setVisibility(View.GONE);
                    }

                    if (contentAdapter != null) {
                        contentAdapter.notifyDataSetChanged();
                    }

                    // Posted to the view's message queue, so the scroll to the top happens after
                    // the list has been laid out with the new rows.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_UP);
                        }
                    });
                }
            }, null);

        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadNextPage() {

        // Example: if the first page returns next 2, this fetch runs with page 2. If that response
        // then returns a negative next such as -1, later calls take the else branch and only stop
        // the spinner.
        if (nextPage >= 0) {

            if (NetworkUtils.isNetworkAvailable()) {

                // A new task is built on each call because an AsyncTask instance can be executed
                // only once. nextPage is read on the worker thread when the request is made.
                new AsyncTask<Void, Void, CONTENTS>() {

                    @Override
                    protected CONTENTS doInBackground(Void... params) {

                        // doInBackground runs off the main thread, so the blocking call is used
                        // here. The list is updated and the adapter notified only in
                        // onPostExecute, which runs on the main thread.
                        return ApiClient.getBabyContentsSync(userId, token, babyId, nextPage);
                    }

                    @Override
                    protected void onPostExecute(CONTENTS response) {

                        // A null response leaves both nextPage and contents unchanged, so the same
                        // page can be requested again on the next scroll or pull.
                        if (response != null) {

                            nextPage = response.getNext();

                            if (response.getItems() != null) {
                                contents.addAll(response.getItems());
                            }
                        }

                        if (contentAdapter != null) {
                            contentAdapter.notifyDataSetChanged();
                        }

                        // The spinner started by the refresh or scroll listener is stopped on
                        // every path, including a null response, no network and an exhausted
                        // cursor.
                        refreshLayout.setRefreshing(false);
                    }
                }.execute();

            } else {

                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();

                refreshLayout.setRefreshing(false);
            }
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    private void loadBabyInfo() {

        if (NetworkUtils.isNetworkAvailable()) {

            ApiClient.getBabyInfo(babyId, userId, token, new ResponseCallback<Baby>() {

                @Override
                public void onSuccess(Baby response) {

                    // baby is overwritten even when the response is null; the views and share
                    // fields are touched only when it is non-null.
                    baby = response;

                    if (baby != null) {

                        shareImageUrl = baby.getAvatar();
                        shareUrl = baby.getShare_url();
                        shareTitle = baby.getShare_title();
                        shareContent = baby.getShare_message();

                        if (!TextUtils.isEmpty(baby.getAvatar())) {
                            x.image().bind(avatarImage, baby.getAvatar(), avatarOptions);
                        } else if ("男".equals(baby.getSex())) {
                            avatarImage.setImageResource(R.drawable.default_baby_avatar_boy);
                        } else {
                            avatarImage.setImageResource(R.drawable.default_baby_avatar_girl);
                        }
                        nameText.setText(baby.getName());
                        birthdayText.setText(baby.getBirthday());
                        sexText.setText(baby.getSex());
                        // Read count and days are formatted into string resources; their exact
                        // wording comes from those resources.
                        readCountText.setText(getString(R.string.course_count, baby.getRead_count()));
                        daysText.setText(getString(R.string.days_1, baby.getDays()));

                        if (!TextUtils.isEmpty(baby.getRead_rank())) {

                            // The red span covers index 0 up to and including the first '%' in the
                            // formatted text. If the text had no '%', indexOf would return -1 and
                            // the span would end at 0.
                            String rank = getString(R.string.rank_2, baby.getRead_rank());
                            SpannableString spannableString = new SpannableString(rank);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.txt_red));
                            spannableString.setSpan(colorSpan, 0, rank.indexOf("%") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            rankText.setText(spannableString);

                        } else {

                            // With no rank, the same text and colouring are built from the literal
                            // "0%" so the header keeps its layout.
                            String rank = getString(R.string.rank_2, "0%");
                            SpannableString spannableString = new SpannableString(rank);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.txt_red));
                            spannableString.setSpan(colorSpan, 0, rank.indexOf("%") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            rankText.setText(spannableString);
                        }

                        // Example: a rank of "35.7%" becomes "35.7", parses to 35.7 and truncates
                        // to a progress of 35. An empty rank gives 0.
                        int process = TextUtils.isEmpty(baby.getRead_rank()) ? 0
                                : (int) Double.parseDouble(baby.getRead_rank().replace("%", ""));
                        progressBar.setProgress(process);

                        scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                    }
                }
            }, null);

        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    private void bindListeners() {

        // Back reports RESULT_OK to the caller before finishing, whether or not anything changed
        // on this screen.
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        navigationBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        // A pull in either direction loads the next page rather than refreshing the first one; the
        // direction argument is ignored.
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                refreshLayout.setRefreshing(true);

                loadNextPage();
            }
        });
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                // The last child's bottom minus the visible bottom edge is the distance still left
                // to scroll. Example: a child bottom of 2000, a height of 800 and a scrollY of
                // 1200 give 0.
                View childAt = scrollView.getChildAt(scrollView.getChildCount() - 1);
                int scrollY = childAt.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());

                // reached the bottom: load the next page
                if (scrollY == 0) {

                    refreshLayout.setRefreshing(true);

                    loadNextPage();
                }
            }
        });
    }

    private void showMoreMenu() {

        // The menu dialog is created on first use and reused afterwards.
        if (bottomEnterDialog == null) {

            bottomEnterDialog = new BabyInfoBottomEnterDialog(this);
        }

        // The four callbacks map to menu rows. The first does nothing, the second asks to delete,
        // the third opens the editor and the fourth opens sharing; the last three dismiss the
        // dialog before acting.
        bottomEnterDialog.showDialog(new CourseBottomEnterDialog.OnItemCLickListener() {
            @Override
            public void onFirstItemClick(AudioBottomEnterDialog dialog) {
            }

            @Override
            public void onSecondItemClick(AudioBottomEnterDialog dialog) {
                dialog.dismiss();

                confirmDeleteBaby();
            }

            @Override
            public void onThirdItemClick(AudioBottomEnterDialog dialog) {
                dialog.dismiss();

                openEditBaby();
            }

            @Override
            public void onForthItemClick(AudioBottomEnterDialog dialog) {
                dialog.dismiss();

                shareBaby();
            }
        });
    }

    private void openEditBaby() {

        // The current baby object goes to the editor under it_baby_item, with it_can_modify true
        // and it_from_where 2006. Request code 1001 brings the edited Baby back through
        // onActivityResult.
        Intent intent = new Intent(this, AddOrModifyBabyActivity.class);
        intent.putExtra("it_baby_item", baby);
        intent.putExtra("it_can_modify", true);
        intent.putExtra("it_from_where", 2006);
        startActivityForResult(intent, 1001);
    }

    @SuppressLint("InflateParams")
    private void confirmDeleteBaby() {

        // The confirm dialog is built once and then reused. handleMessage nulls it after a delete
        // attempt finishes, so the next call builds a fresh one.
        if (deleteDialog == null) {

            deleteDialog = showConfirmDialog(this,
                    getString(R.string.dialog_delete_baby),
                    getString(R.string.cancel),
                    getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Credentials are read again from preferences here. These locals
                            // shadow the userId and token fields set in initData.
                            int userId = getAppPreferences().getIntData("sp_user_id");
                            String token = getAppPreferences().getStringData("sp_token");

                            if (NetworkUtils.isNetworkAvailable()) {

                                ApiClient.deleteBaby(userId, token, babyId, new ResponseCallback<String>() {
                                    @Override
                                    public void onSuccess(String response) {

                                        Toast.makeText(BabyInfoActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();

                                        // The sp_should_refresh_baby_data flag is stored and
                                        // RESULT_OK is set before finish, so the caller receives
                                        // both. Message 0 dismisses the confirm dialog.
                                        getAppPreferences().setBooleanData("sp_should_refresh_baby_data", true);
                                        progressHandler.sendEmptyMessage(0);
                                        setResult(RESULT_OK);
                                        org.a.a.c.a().d(new DeleteBabyEvent());
                                        finish();
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        super.onError(ex, isOnCallback);

                                        // On failure only the dialog is dismissed; the activity
                                        // stays open so the user can try again.
                                        progressHandler.sendEmptyMessage(0);
                                    }
                                }, null);

                            } else {
                                Toast.makeText(BabyInfoActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The cancel button only dismisses the dialog, and the cached instance
                            // is kept for the next delete request.
                            if (deleteDialog != null) {
                                deleteDialog.dismiss();
                            }
                        }
                    });
        }
        deleteDialog.show();
    }

    private void shareBaby() {

        // shareUrl stays empty until loadBabyInfo succeeds, so in that case the network-failure
        // message is shown.
        if (TextUtils.isEmpty(shareUrl)) {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        } else {

            // One listener instance reports success, failure or cancellation for whichever
            // platform is used.
            final UMShareListener umShareListener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    Toast.makeText(BabyInfoActivity.this, R.string.share_success, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    Toast.makeText(BabyInfoActivity.this, R.string.share_fail, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    Toast.makeText(BabyInfoActivity.this, R.string.share_cancel, Toast.LENGTH_SHORT).show();
                }
            };

            // The default is written into the field, so it stays in place for later shares unless
            // loadBabyInfo runs again.
            if (TextUtils.isEmpty(shareContent)) {
                shareContent = getString(R.string.default_share_content);
            }

            // A new popup is built on each call and replaces the previous reference in sharePopup;
            // the URL and cancel callbacks use that reference to dismiss it.
            sharePopup = new ShareAppWindow(this,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    new ShareAppWindow.OnShareAppWindowClickListener() {
                        @Override
                        public void onCircleClick() {// 朋友圈

                            // Each platform action is built from the same share fields, and the
                            // avatar image is attached only when shareImageUrl is non-empty.
                            ShareAction shareAction = new ShareAction(BabyInfoActivity.this)
                                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .setCallback(umShareListener)
                                    .withText(shareContent)
                                    .withTitle(shareTitle)
                                    .withTargetUrl(shareUrl);

                            if (!TextUtils.isEmpty(shareImageUrl)) {
                                shareAction.withMedia(new UMImage(BabyInfoActivity.this, shareImageUrl));
                            }

                            shareAction.share();
                        }

                        @Override
                        public void onWechatClick() {// 分享到微信

                            ShareAction shareAction = new ShareAction(BabyInfoActivity.this)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)
                                    .setCallback(umShareListener)
                                    .withText(shareContent)
                                    .withTitle(shareTitle)
                                    .withTargetUrl(shareUrl);

                            if (!TextUtils.isEmpty(shareImageUrl)) {
                                shareAction.withMedia(new UMImage(BabyInfoActivity.this, shareImageUrl));
                            }

                            shareAction.share();
                        }

                        @Override
                        public void onQQClick() {// QQ分享

                            ShareAction shareAction = new ShareAction(BabyInfoActivity.this)
                                    .setPlatform(SHARE_MEDIA.QQ)
                                    .setCallback(umShareListener)
                                    .withText(shareContent)
                                    .withTitle(shareTitle)
                                    .withTargetUrl(shareUrl);

                            if (!TextUtils.isEmpty(shareImageUrl)) {
                                shareAction.withMedia(new UMImage(BabyInfoActivity.this, shareImageUrl));
                            }

                            shareAction.share();
                        }

                        @Override
                        public void onWeiboClick() {// 微博分享

                            // The SINA action is built without withTitle, unlike the other four
                            // platforms.
                            ShareAction shareAction = new ShareAction(BabyInfoActivity.this)
                                    .setPlatform(SHARE_MEDIA.SINA)
                                    .setCallback(umShareListener)
                                    .withText(shareContent)
                                    .withTargetUrl(shareUrl);

                            if (!TextUtils.isEmpty(shareImageUrl)) {
                                shareAction.withMedia(new UMImage(BabyInfoActivity.this, shareImageUrl));
                            }

                            shareAction.share();
                        }

                        @Override
                        public void onQzoneClick() {// Qzone空间分享

                            ShareAction shareAction = new ShareAction(BabyInfoActivity.this)
                                    .setPlatform(SHARE_MEDIA.QZONE)
                                    .setCallback(umShareListener)
                                    .withText(shareContent)
                                    .withTitle(shareTitle)
                                    .withTargetUrl(shareUrl);

                            if (!TextUtils.isEmpty(shareImageUrl)) {
                                shareAction.withMedia(new UMImage(BabyInfoActivity.this, shareImageUrl));
                            }

                            shareAction.share();
                        }

                        @Override
                        public void onUrlClick() {
                            // Copying the link skips ShareAction entirely and closes the popup
                            // itself; the platform callbacks leave the popup open.
                            copyToClipboard(shareUrl);

                            Toast.makeText(BabyInfoActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();

                            if (sharePopup != null) {
                                sharePopup.dismiss();
                            }
                        }

                        @Override
                        public void onCancelClick() {

                            if (sharePopup != null) {
                                sharePopup.dismiss();
                            }
                        }
                    });
            sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void copyToClipboard(String content) {

        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is trimmed before copying. The only caller passes
        // shareUrl, which shareBaby has already checked is non-empty.
        cmb.setText(content.trim());
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Only what 0 has an action: it dismisses the delete dialog and drops the cached instance.
        // Every message is reported as handled by returning true.
        switch (msg.what) {

            case 0:

                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                    deleteDialog = null;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * Reads the activity's contents list directly, so any change to that list needs a
     * notifyDataSetChanged call, as both loaders make.
     */
    private class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contents.size();
        }

        @Override
        public Object getItem(int position) {
            return contents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {

            // Type 0 is reported as 4, so both share one recycling pool; every other type is
            // returned unchanged. getViewTypeCount allows values 0 to 5. Example: types 0 and 4
            // both give 4, and type 2 gives 2.
            return contents.get(position).getContent_type() == 0 ? 4
                    : contents.get(position).getContent_type();
        }

        @Override
        public int getViewTypeCount() {
            return 6;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ContentViewHolder viewHolder;

            final Content content = contents.get(position);
            int contentType = content.getContent_type();

            if (convertView == null) {

                int layoutId;
                // Only types 2 and 3 have their own layouts; every other type uses the image-text
                // layout. One holder class serves all three layouts, so each of them needs the six
                // ids looked up in ContentViewHolder.
                switch (contentType) {
                    case 2:
                        layoutId = R.layout.item_act_baby_info_video;
                        break;
                    case 3:
                        layoutId = R.layout.item_act_baby_info_audio;
                        break;
                    default:
                        layoutId = R.layout.item_act_baby_info_img_txt;
                        break;
                }

                convertView = LayoutInflater.from(BabyInfoActivity.this).inflate(layoutId, parent, false);
                viewHolder = new ContentViewHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                // A recycled view comes from the same view-type pool, so its tag is the holder
                // created for that view when it was inflated.
                viewHolder = (ContentViewHolder) convertView.getTag();
            }

            x.image().bind(viewHolder.cover, content.getCover_thumb(), contentImageOptions);
            viewHolder.title.setText(content.getTitle());
            viewHolder.time.setText(content.getPub_time());
            viewHolder.clickCount.setText(String.valueOf(content.getClick()));
            viewHolder.praiseCount.setText(String.valueOf(content.getPraise()));
            // An is_open of 0 shows the not-open label. Otherwise the label is INVISIBLE rather
            // than GONE, so it keeps its space and the row height stays the same.
            if (content.getIs_open() == 0) {

                viewHolder.addition.setVisibility(View.VISIBLE);
                viewHolder.addition.setText(R.string.status_not_open);

            } else {
                viewHolder.addition.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on every bind. It looks up the item again from contents by
            // position when the row is clicked.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    intent.putExtra("it_content_id", contents.get(position).getContent_id());
                    intent.putExtra("it_view_type", contents.get(position).getContent_type());

                    // Types 0, 1, 4 and 5 share the image-text detail screen. The raw type is also
                    // passed as it_view_type.
                    switch (contents.get(position).getContent_type()) {
                        case 0:
                        case 1:
                        case 4:
                        case 5:

                            intent.setClass(BabyInfoActivity.this, ImgTxtDetailActivity.class);
                            break;
                        case 2:

                            intent.setClass(BabyInfoActivity.this, VideoDetailActivity.class);
                            break;
                        case 3:

                            intent.setClass(BabyInfoActivity.this, AudioDetailActivity.class);
                            break;
                        default:
                            break;
                    }

                    // Request code 1010 makes onActivityResult reload the first page when the
                    // detail screen returns RESULT_OK.
                    startActivityForResult(intent, 1010);
                }
            });

            return convertView;
        }

        /**
         * Caches the six child views of a row so findViewById runs only once per inflated view.
         */
        class ContentViewHolder {

            TextView addition;
            TextView time;
            TextView clickCount;
            TextView praiseCount;
            TextView title;
            ImageView cover;

            public ContentViewHolder(View view) {
                addition = (TextView) view.findViewById(R.id.tv_item_act_baby_info_addition);
                time = (TextView) view.findViewById(R.id.tv_item_act_baby_info_time);
                clickCount = (TextView) view.findViewById(R.id.tv_item_act_baby_info_click_count);
                praiseCount = (TextView) view.findViewById(R.id.tv_item_act_baby_info_praise_count);
                title = (TextView) view.findViewById(R.id.tv_item_act_baby_info_content);
                cover = (ImageView) view.findViewById(R.id.iv_item_act_baby_info_icon);
            }
        }
    }
}
