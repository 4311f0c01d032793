/*
 * Shows another user's profile page: a header with avatar, name, location, counts and a follow
 * toggle, an optional strip of baby tabs, and a paged list of the user's diary contents or of one
 * baby's contents. onCreate calls initData, which reads the viewer's id and token and the target
 * id from the intent, then starts requestHomepage. Its success stores the homepage, a reversed
 * babyList and friendStatus, then calls loadContents and fillUserInfo, which builds the adapters
 * and the scroll, refresh and click listeners. contentList, nextPage, canLoadMore,
 * showingBabyContents and selectedBabyIndex are shared by those listeners and the four loaders so
 * paging stays tied to the visible tab. Loads end by sending message 0, which handleMessage uses
 * to dismiss the progress dialog, and onBackPressed returns the follow status to the caller.
 */
package com.zalverio.activity.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.found.AttentionFansActivity;
import com.zalverio.activity.found.ImgTxtDetailActivity;
import com.zalverio.activity.school.AudioDetailActivity;
import com.zalverio.activity.school.VideoDetailActivity;
import com.zalverio.adapter.BabyTabAdapter;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.listener.OnBabyItemClickListener;
import com.zalverio.listener.OnItemClickListener;
import com.zalverio.reponse.Baby;
import com.zalverio.reponse.CONTENTS;
import com.zalverio.reponse.Content;
import com.zalverio.reponse.Homepage;
import com.zalverio.reponse.Image;
import com.zalverio.view.ExpandGridView;
import com.zalverio.view.ObservableScrollView;
import com.zalverio.view.RoundImageView;
import com.zalverio.view.RoundProgressBarWithText;
import com.zalverio.view.SquareImageView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout comes from the ContentView annotation and the view fields below from ViewInject; none
 * of the injected fields are assigned by hand in this class.
 */
@ContentView(R.layout.act_other_user_info)
public class OtherUserInfoActivity extends BaseActivity {

    /**
     * Its refresh listener, installed in fillUserInfo, does not restart from the first page: it
     * fetches the next page of whichever list is showing, like reaching the bottom of scrollView
     * does.
     */
    @ViewInject(R.id.srl_act_other_user_info)
    private SwipyRefreshLayout refreshLayout;

    /**
     * Its scroll listener, installed in fillUserInfo, fades the navigation bar in with scroll
     * distance and starts loading more when the content bottom is reached.
     */
    @ViewInject(R.id.osv_act_other_user_info)
    private ObservableScrollView scrollView;

    /*
     * 标题栏
     */
    @ViewInject(R.id.riv_act_other_user_info_avatar)
    private RoundImageView avatarView;

    @ViewInject(R.id.tv_act_other_user_info_nb)
    private TextView nbTitleView;

    @ViewInject(R.id.tv_act_other_user_info_name)
    private TextView nameView;

    @ViewInject(R.id.tv_act_other_user_info_signature)
    private TextView signatureView;

    @ViewInject(R.id.tv_act_other_user_info_province)
    private TextView provinceView;

    @ViewInject(R.id.tv_act_other_user_info_city)
    private TextView cityView;

    @ViewInject(R.id.tv_act_other_user_info_diary_count)
    private TextView diaryCountView;

    @ViewInject(R.id.tv_act_other_user_info_fans_count)
    private TextView fansCountView;

    /*
     * 学习记录
     */
    @ViewInject(R.id.tv_act_other_user_info_baby_name)
    private TextView babyNameView;

    @ViewInject(R.id.tv_act_other_user_info_baby_gender)
    private TextView babyGenderView;

    @ViewInject(R.id.tv_act_other_user_info_baby_age)
    private TextView babyAgeView;

    @ViewInject(R.id.tv_act_other_user_info_days)
    private TextView daysView;

    @ViewInject(R.id.tv_act_other_user_info_book_count)
    private TextView bookCountView;

    @ViewInject(R.id.tv_act_other_user_info_rank)
    private TextView rankView;

    @ViewInject(R.id.tv_act_other_user_info_study_record)
    private TextView studyRecordView;

    /**
     * Shown by the onFinished callbacks of loadContents and loadBabyContents whenever contentList
     * is empty at that moment; never toggled by the load-more paths.
     */
    @ViewInject(R.id.tv_act_other_user_info_no_data)
    private TextView noDataView;

    /*
     * 其他控件
     */
    @ViewInject(R.id.v_act_other_user_info_nb)
    private View nbDividerView;

    /**
     * Hidden while the diary tab is selected; loadBabyContents shows it together with
     * studyRecordView once a non-null response arrives.
     */
    @ViewInject(R.id.ll_act_other_user_info_baby_info)
    private LinearLayout babyInfoLayout;

    @ViewInject(R.id.ll_act_other_user_info_nb)
    private LinearLayout nbLayout;

    /**
     * Horizontal tab strip; visible only when the homepage has a non-empty baby list, otherwise
     * set to GONE.
     */
    @ViewInject(R.id.rv_act_other_user_info)
    private RecyclerView babyRecyclerView;

    /**
     * Renders contentList through ContentAdapter; a first-page load that returns an empty item
     * list hides it.
     */
    @ViewInject(R.id.rv_act_other_user_info_list)
    private RecyclerView contentRecyclerView;

    /**
     * Hidden for a viewer without id or token and on the viewer's own profile; otherwise its image
     * and click listener follow homepage's friend status.
     */
    @ViewInject(R.id.iv_act_other_user_info_attention)
    private ImageView attentionIcon;

    /**
     * Filled from the numeric part of the selected baby's read rank in showBabyInfo.
     */
    @ViewInject(R.id.rpbwt_act_other_user_info)
    private RoundProgressBarWithText progressView;

    /**
     * Viewer's id from app storage; compared with the profile's user id to decide whether the
     * follow icon shows and whether author names are printed in list rows.
     */
    private int userId;

    /**
     * Profile owner's id from the it_user_id extra, -100 when the extra is absent; sent with every
     * homepage, content, follow and unfollow request.
     */
    private int targetUserId;

    /**
     * 来源页面，默认2011
     */
    private int fromWhere;

    /**
     * Read from app storage; an empty token hides the follow icon in fillUserInfo.
     */
    private String token;

    /**
     * Latest non-null homepage response; while it is null fillUserInfo skips the header and tab
     * setup and onBackPressed returns no extras.
     */
    private Homepage homepage;

    /**
     * 关注状态，返回时回传给上一页
     */
    private int friendStatus = -1;

    /**
     * 零：加载首页
     * 正整数：加载下一页
     * -100: 非正常状态
     */
    private int nextPage = -100;

    /**
     * 选中宝贝下标
     */
    private int selectedBabyIndex = 0;

    /**
     * 为true时滑到底部才触发加载更多，加载结束后恢复为true
     */
    private boolean canLoadMore = true;

    /**
     * Set true inside the runnable that onResume posts, so the forced jump to the top is only
     * requested until that runnable has run once.
     */
    private boolean hasScrolledToBottomOnce;

    /**
     * true：当前显示宝贝Tab的内容；false：当前显示日记
     */
    private boolean showingBabyContents;

    /**
     * Used for content covers and single images; loading and failure placeholder is
     * ic_unloaded_rect.
     */
    private ImageOptions contentImageOptions;

    /**
     * Used for the header avatar; loading and failure placeholder is the default user icon.
     */
    private ImageOptions avatarImageOptions;

    /**
     * Used for the cells of ImageGridAdapter; loading and failure placeholder is ic_unloaded.
     */
    private ImageOptions failureImageOptions;

    /**
     * Created in initData and again on baby tab clicks; handleMessage dismisses it and sets it to
     * null, so any code that reshows it must check for null first.
     */
    private ProgressDialog progressDialog;

    /**
     * Rebuilt on every fillUserInfo call that finds a non-empty baby list, over the current
     * babyList.
     */
    private BabyTabAdapter babyAdapter;

    /**
     * Replaced by a new instance each time fillUserInfo runs with user info; the loaders notify it
     * only after a null check, since it does not exist before the first homepage response.
     */
    private ContentAdapter contentAdapter;

    /**
     * send(0) is issued at the end of the homepage and first-page loads; handleMessage treats what
     * 0 as the cue to dismiss progressDialog.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);

    /**
     * Holds the homepage baby list in reversed order; baby tab position n maps to index n - 1,
     * because tab 0 is the diary tab.
     */
    private List<Baby> babyList = new ArrayList<Baby>();

    /**
     * Single backing list for ContentAdapter, replaced by first-page loads and appended to by
     * load-more; in fromWhere 2010 diary mode it alternates a time header of type 0 and the real
     * content.
     */
    private List<Content> contentList = new ArrayList<Content>();

    /**
     * initData starts the homepage request, which completes asynchronously, so the fillUserInfo
     * call right after normally sees a null homepage and only runs its last branch, hiding the
     * baby tab strip until the response arrives.
     */
    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        fillUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume are paired with the onPageEnd and onPause calls in onPause for the
        // Umeng analytics page named user.homepage.
        MobclickAgent.onPageStart("user.homepage");
        MobclickAgent.onResume(this);
        /*
         * 将首次显示页面强制置顶
         */
        if (!hasScrolledToBottomOnce) {
            // Posting defers the scroll until the queued layout pass has run, so fullScroll works
            // on measured content; without it the first screen could open at a stale scroll
            // offset.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                    hasScrolledToBottomOnce = true;
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("user.homepage");
        MobclickAgent.onPause(this);
    }

    /**
     * The target user id and a load flag travel through app storage rather than through the
     * intent; only it_position 0 is sent as an extra.
     */
    @Event(R.id.iv_act_other_user_info_attention)
    private void onAttentionClick(View view) {
        Intent intent = new Intent(this, AttentionFansActivity.class);

        /*
         * 数据初始化
         */
        getZalveRioApp().setBooleanData("sp_should_load_other_user_data", true);
        getZalveRioApp().setIntData("sp_target_user_id", targetUserId);
        intent.putExtra("it_position", 0);

        startActivity(intent);
    }

    /**
     * Builds the three image option sets, reads ids and token, shows the progress dialog and
     * starts requestHomepage; fillUserInfo must not rely on homepage until that request succeeds.
     */
    private void initData() {
        /*
         * 初始化ImageOptions参数
         */
        avatarImageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.default_user_icon)
                .setLoadingDrawableId(R.drawable.default_user_icon)
                .build();

        failureImageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .setLoadingDrawableId(R.drawable.ic_unloaded)
                .build();

        contentImageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded_rect)
                .setLoadingDrawableId(R.drawable.ic_unloaded_rect)
                .build();

        userId = getZalveRioApp().getIntData("sp_user_id");

        token = getZalveRioApp().getStringData("sp_token");

        // -100 when the caller passes no id; the value is forwarded to the API unchanged.
        targetUserId = getIntent().getIntExtra("it_user_id", -100);

        // Defaults to 2011; only 2010 switches the diary list into time-header mode, which
        // loadContents, loadMoreContents, getItemViewType, onBindViewHolder and the item click
        // handler all check.
        fromWhere = getIntent().getIntExtra("it_from_where", 2011);

        /*
         * 初始化后，显示进度条
         * ProgressDialog
         */
        progressDialog = ProgressDialog.show(this, null, getString(R.string.is_loading));

        /*
         * 用户个人页Tab内容
         */
        requestHomepage();

    }

    /**
     * Fetches the profile; on success it refreshes babyList and friendStatus, starts the diary
     * first page and rebuilds the UI. It is called again after every follow or unfollow, so it
     * must stay repeatable.
     */
    private void requestHomepage() {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getHomepage(userId, token, targetUserId,
                    new ResponseCallback<Homepage>() {
                        @Override
                        public void onSuccess(Homepage response) {
                            Homepage temp = response;
                            if (temp != null) {
                                homepage = temp;

                                if (homepage.getBabyInfo() != null) {
                                    // Clearing before adding keeps repeated homepage requests from
                                    // duplicating babies; a null baby list leaves the previous
                                    // babyList untouched.
                                    babyList.clear();
                                    babyList.addAll(homepage.getBabyInfo());
                                    /*
                                     *　数据倒序使用
                                     */
                                    Collections.reverse(babyList);
                                }

                                // Copied so onBackPressed reports the server's current value,
                                // overriding the value set by a follow or unfollow callback.
                                friendStatus = homepage.getFriend_status();

                                // The diary first page is requested before fillUserInfo rebuilds
                                // the adapter; the loader notifies whichever adapter exists when
                                // its response arrives.
                                loadContents();

                                fillUserInfo();
                            }

                            // Also runs when the response is null, so the list redraws from
                            // whatever contentList holds.
                            if (contentAdapter != null) {
                                contentAdapter.notifyDataSetChanged();
                            }

                            // Sent even for a null response, so the dialog never stays up after
                            // the request returns.
                            messageHandler.send(0);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            messageHandler.send(0);
                        }
                    }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            messageHandler.send(0);
        }
    }

    /**
     * Renders the header, wires the follow toggle, content adapter and listeners, then sets up
     * baby tabs; each call installs fresh listeners and a fresh adapter, so it is safe to run
     * after every homepage response.
     */
    private void fillUserInfo() {
        if (homepage != null && homepage.getUserInfo() != null) {
            /*
             * TopBar填充
             */
            x.image().bind(avatarView, homepage.getUserInfo().getAvatar(), avatarImageOptions);
            // Each text field falls back to a placeholder string when the server value is null or
            // empty.
            if (!TextUtils.isEmpty(homepage.getUserInfo().getUser_name())) {
                nameView.setText(homepage.getUserInfo().getUser_name());
            } else {
                nameView.setText(R.string.have_no_author);
            }

            if (!TextUtils.isEmpty(homepage.getUserInfo().getSignature())) {
                signatureView.setText(homepage.getUserInfo().getSignature());
            } else {
                signatureView.setText(R.string.have_no_signature);
            }

            // City is shown only under a non-empty province; with an empty province both fields
            // show placeholders even if a city is present.
            if (!TextUtils.isEmpty(homepage.getUserInfo().getProvince())) {
                provinceView.setText(homepage.getUserInfo().getProvince());
                if (!TextUtils.isEmpty(homepage.getUserInfo().getCity())) {
                    cityView.setText(homepage.getUserInfo().getCity());
                } else {
                    cityView.setText(R.string.have_no_city);
                }
            } else {
                provinceView.setText(R.string.have_no_province);
                cityView.setText(R.string.have_no_city);
            }

            // A viewer id of -100 or an empty token hides the icon, as does viewing one's own
            // profile.
            if (userId == -100 || TextUtils.isEmpty(token)) {
                attentionIcon.setVisibility(View.INVISIBLE);
            } else {
                if (homepage.getUserInfo().getUser_id() == userId) {
                    attentionIcon.setVisibility(View.INVISIBLE);
                } else {
                    attentionIcon.setVisibility(View.VISIBLE);
                }
            }

            /*
             * 用户个人首页特殊显示
             */
            if (userId != homepage.getUserInfo().getUser_id()) {
            /*
             * 根据字段显示是否关注
             */
                if (homepage.getFriend_status() == 1) {
                    // Friend status 1 selects the followed drawable; any other value selects the
                    // follow drawable.
                    attentionIcon.setImageResource(R.drawable.ic_homepage_attented);
                } else {
                    attentionIcon.setImageResource(R.drawable.ic_homepage_attent);
                }

                // The status is read from homepage at click time, so it reflects the latest
                // response. On success friendStatus is set at once and the homepage is requested
                // again to redraw; a failed request has no error handler here, leaving the state
                // unchanged.
                attentionIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (homepage.getFriend_status() == 1) {
                            /*
                             * 已经关注，取消关注
                             */
                            if (NetworkUtils.isNetworkAvailable()) {
                                ApiClient.unfollow(userId, token, targetUserId,
                                        new ResponseCallback<String>() {
                                            @Override
                                            public void onSuccess(String response) {
                                                friendStatus = -1;
                                                requestHomepage();
                                            }
                                        }, null);
                            } else {
                                Toast.makeText(OtherUserInfoActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                            }
                        } else if (NetworkUtils.isNetworkAvailable()) {
                            ApiClient.follow(userId, token, targetUserId,
                                    new ResponseCallback<String>() {
                                        @Override
                                        public void onSuccess(String response) {
                                            friendStatus = 1;
                                            requestHomepage();
                                        }
                                    }, null);
                        } else {
                            Toast.makeText(OtherUserInfoActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // Content and follower counts are formatted into localized strings.
            diaryCountView.setText(getString(R.string.article_1, homepage.getUserInfo().getContent_count()));
            fansCountView.setText(getString(R.string.fans_1, homepage.getUserInfo().getFollow_count()));

            /*
             * 文章、日记部分内容填充
             */
            contentAdapter = new ContentAdapter();
            // Position mapping depends on the list mode: without headers the adapter position is
            // the contentList index; in header mode only odd positions are content and are mapped
            // back through getNonHeaderContents.
            contentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    /*
                     * 个人中心或宝贝Tab下，列表中没有时间条目，直接按位置取内容
                     */
                    if (fromWhere == 2011 || (fromWhere == 2010 && showingBabyContents)) {
                        // Guards against a tap arriving after contentList was cleared by a reload.
                        if (contentList != null && !contentList.isEmpty()) {
                            // No header rows exist in this mode, so the adapter position indexes
                            // contentList directly.
                            Content content = contentList.get(position);

                            /*
                             * 根据内容类型分发intent
                             */
                            Intent intent = new Intent();

                            // The detail screens receive the content id and its raw type.
                            intent.putExtra("it_content_id", content.getContent_id());
                            intent.putExtra("it_view_type", content.getContent_type());

                            // Types 1, 4 and 5 open the image-text detail, 2 the video detail and
                            // 3 the audio detail.
                            switch (content.getContent_type()) {
                                case 1:
                                case 4:
                                case 5:
                                    intent.setClass(OtherUserInfoActivity.this, ImgTxtDetailActivity.class);
                                    break;

                                case 2:
                                    intent.setClass(OtherUserInfoActivity.this, VideoDetailActivity.class);
                                    break;
                                case 3:
                                    intent.setClass(OtherUserInfoActivity.this, AudioDetailActivity.class);
                                    break;
                            }

                            // Request code 1010 is matched in onActivityResult, which reloads the
                            // current list's first page when the detail screen returns RESULT_OK.
                            startActivityForResult(intent, 1010);
                        }
                    } else {
                        // Filtering out type 0 entries yields a list where index k is the k-th
                        // real content.
                        List<Content> contents = getNonHeaderContents();
                        /*
                         * 奇数位置为内容条目，偶数位置为时间条目
                         */
                        if (!contents.isEmpty() && position % 2 != 0) {
                            // For an odd position p the expression reduces to p / 2: with [time0,
                            // c0, time1, c1], tapping p = 3 gives 1 + 1 - 1 = 1, which is c1. Even
                            // positions are time headers and fail the check above.
                            Content content = contents.get(position / 2 + position % 2 - 1);

                            Intent intent = new Intent();
                            // it_view_status 100 is sent only from header mode; the other branch
                            // omits it.
                            intent.putExtra("it_view_status", 100);
                            intent.putExtra("it_content_id", content.getContent_id());
                            intent.putExtra("it_view_type", content.getContent_type());

                            switch (content.getContent_type()) {
                                case 1:
                                case 4:
                                case 5:
                                    intent.setClass(OtherUserInfoActivity.this, ImgTxtDetailActivity.class);
                                    break;

                                case 2:
                                    intent.setClass(OtherUserInfoActivity.this, VideoDetailActivity.class);
                                    break;
                                case 3:
                                    intent.setClass(OtherUserInfoActivity.this, AudioDetailActivity.class);
                                    break;
                            }

                            startActivityForResult(intent, 1010);
                        }
                    }
                }
            });

            // Attached on every fillUserInfo call together with the new adapter instance.
            contentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            contentRecyclerView.setAdapter(contentAdapter);
            /*
             * 加载更多监听
             */
            refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(SwipyRefreshLayoutDirection direction) {
                    // The spinner stays on until the chosen loader's completion path turns it off
                    // and restores canLoadMore.
                    refreshLayout.setRefreshing(true);

                    /*
                     * 按照当前显示数据，分别调用不同的API
                     */
                    if (!showingBabyContents) {
                        // The diary tab pages through user contents, a baby tab through that
                        // baby's contents.
                        loadMoreContents();
                    } else {
                        loadMoreBabyContents();
                    }
                }
            });

            /*
             * ScrollView滑动监听
             */
            scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                    // The last child is the scrolled content; diff is how many pixels of it lie
                    // below the visible window, and 0 means the bottom edge is exactly in view.
                    View contentView = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    //计算差值
                    int diff = contentView.getBottom() - (scrollView.getHeight() + scrollView.getScrollY());

                    /*
                     * NavigationBar渐渐显示、消失
                     */
                    if (scrollView.getScrollY() < 51) {
                        // Under 51 px the bar is fully transparent with a white title and back
                        // icon; from 510 px it is opaque white with grey text; between the two,
                        // alpha grows linearly with scrollY.
                        nbLayout.setBackgroundColor(Color.TRANSPARENT);
                        nbTitleView.setTextColor(Color.parseColor("#FFFFFF"));
                        nbTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nb_left_white, 0, 0, 0);
                    } else if (scrollView.getScrollY() >= 510) {
                        nbLayout.setBackgroundResource(R.color.bg_white);
                        nbTitleView.setTextColor(Color.parseColor("#666666"));
                        nbTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nb_left, 0, 0, 0);
                    } else {
                        // Color.parseColor reads #AARRGGBB. At scrollY 255: 255 / 510 = 0.5, 0.5 *
                        // 255 = 127.5 truncated to 127, hex 7f, giving #7fFFFFFF, half-transparent
                        // white.
                        String color = "#" + toHexAlpha(scrollView.getScrollY() / 510f) + "FFFFFF";
                        nbLayout.setBackgroundColor(Color.parseColor(color));
                        nbTitleView.setTextColor(Color.parseColor("#FFFFFF"));
                        nbTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nb_left_white, 0, 0, 0);
                    }

                    // The divider appears only once the bar is fully opaque.
                    if (scrollView.getScrollY() >= 510) {
                        nbDividerView.setVisibility(View.VISIBLE);
                    } else {
                        nbDividerView.setVisibility(View.GONE);
                    }

                    /*
                     * 当scrollview到底部时，如果canLoadMore为true，执行loadMore
                     */
                    if (diff == 0 && canLoadMore) {
                        // Cleared before loading so further scroll events at the bottom do not
                        // start a second load; every exit path of both loaders sets it back to
                        // true.
                        canLoadMore = false;
                        refreshLayout.setRefreshing(true);
                        if (!showingBabyContents) {
                            loadMoreContents();
                        } else {
                            loadMoreBabyContents();
                        }
                    }
                }
            });
        }

        /*
         * 宝贝信息tab切换
         */
        if (homepage != null && homepage.getBabyInfo() != null && !homepage.getBabyInfo().isEmpty()) {
            /*
             * 先隐藏学习记录
             */
            babyInfoLayout.setVisibility(View.GONE);
            // The study record stays hidden on the diary tab; loadBabyContents shows it when a
            // baby tab is loaded.
            studyRecordView.setVisibility(View.GONE);

            babyRecyclerView.setVisibility(View.VISIBLE);

            // The adapter is given the diary label and babyList; its click listener maps tab 0 to
            // the diary and tab n to babyList index n - 1.
            babyAdapter = new BabyTabAdapter(false, true, getString(R.string.diaries), this, new OnBabyItemClickListener() {
                @Override
                public void onAddItemClick(View view) {
                }

                @Override
                public void onBabyItemClick(View view, int position) {
                    // handleMessage nulls progressDialog after dismissing it, so it is recreated
                    // here when missing.
                    if (progressDialog != null) {
                        progressDialog.show();
                    } else {
                        /*
                        * 初始化后，显示进度条
                        * ProgressDialog
                        */
                        progressDialog = ProgressDialog.show(OtherUserInfoActivity.this, null, getString(R.string
                                .is_loading));
                    }

                    /*
                     * 点击宝贝，切换宝贝Tab和当前内容
                     */
                    babyAdapter.selectItem(position, false);

                    /*
                     * 每次切换Tab，刷新列表上页码置位0
                     */
                    nextPage = 0;

                    /*
                     * 初始为日记
                     */
                    if (position == 0) {
                        // Tab 0 is the diary: the baby panels are hidden and the user's content
                        // first page is reloaded.
                        showingBabyContents = false;

                        /*
                         * 日记显示
                         */
                        babyInfoLayout.setVisibility(View.GONE);
                        studyRecordView.setVisibility(View.GONE);

                        /*
                         * 请求日记内容
                         */
                        loadContents();
                    } else {
                        // Other tabs select a baby, e.g. tab 2 gives selectedBabyIndex 1 and loads
                        // babyList.get(1).
                        showingBabyContents = true;

                        /*
                         * 宝贝详情显示
                         */
                        selectedBabyIndex = position - 1;

                        /*
                         * 请求文章内容
                         */
                        loadBabyContents();
                    }
                }
            }, babyList);

            // Horizontal layout so the tabs scroll sideways.
            babyRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            babyRecyclerView.setAdapter(babyAdapter);

            /*
             * 日记默认被选中
             */
            babyAdapter.selectItem(0, true);
        } else {
            // Hides the strip when there is no homepage or no babies, including the first
            // fillUserInfo call from onCreate.
            if (babyRecyclerView != null) {
                babyRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns RESULT_OK without extras, unlike onBackPressed, which adds the follow status and
     * user id.
     */
    @Event(R.id.ll_act_other_user_info_nb)
    private void onNBLeftClick(View view) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Loads the first page of the selected baby's contents, replacing contentList without time
     * headers; selectedBabyIndex must point into babyList before this is called.
     */
    private void loadBabyContents() {
        if (NetworkUtils.isNetworkAvailable()) {
            // -100 is passed as the page, the same value loadContents sends for a first page.
            ApiClient.getBabyContents(targetUserId, babyList.get(selectedBabyIndex).getBaby_id(), -100,
                    new ResponseCallback<CONTENTS>() {
                        @Override
                        public void onSuccess(CONTENTS contents) {
                            if (contents != null) {
                                // The baby panels are revealed only for a non-null response; a
                                // null one leaves them hidden.
                                babyInfoLayout.setVisibility(View.VISIBLE);
                                studyRecordView.setVisibility(View.VISIBLE);

                                /*
                                 * 读取返回内容
                                 */
                                nextPage = contents.getNext();
                                // A null item list keeps the previous contentList; an empty one
                                // hides the list view and empties contentList.
                                if (contents.getItems() != null) {
                                    if (!contents.getItems().isEmpty()) {
                                        contentRecyclerView.setVisibility(View.VISIBLE);
                                    } else {
                                        contentRecyclerView.setVisibility(View.GONE);
                                    }
                                    // Replaces rather than appends, since this is a first page
                                    // after a tab switch or reload.
                                    contentList.clear();
                                    contentList.addAll(contents.getItems());
                                }

                                /*
                                 * 显示当前选中宝贝的信息
                                 */
                                showBabyInfo(babyList.get(selectedBabyIndex));
                            }

                            if (contentAdapter != null) {
                                contentAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFinished() {
                            // The empty-state view is decided from contentList as it stands when
                            // onFinished runs.
                            if (contentList.isEmpty()) {
                                noDataView.setVisibility(View.VISIBLE);
                            } else {
                                noDataView.setVisibility(View.GONE);
                            }

                            // Unlike loadContents, the dialog is dismissed here rather than in
                            // onSuccess.
                            messageHandler.send(0);
                            super.onFinished();
                        }
                    }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            messageHandler.send(0);
        }
    }

    /**
     * 透明度转成两位十六进制字符串
     *
     * @param alpha 透明度，大于1按1计算
     * @return 十六进制
     */
    private String toHexAlpha(float alpha) {
        // Values above 1 are clamped, so any scroll past 510 px would give ff.
        alpha = alpha > 1.0f ? 1.0f : alpha;
        // The cast truncates: 0.1f * 255 = 25.5 becomes 25, hex 19.
        int temp = (int) (alpha * 255);
        // Values under 10 get a leading zero, e.g. 5 becomes 05.
        if (temp < 10) {
            return "0" + Integer.toHexString(temp);
        } else {
            return Integer.toHexString(temp);
        }
    }

    /**
     * Fills the baby panel; the progress bar takes the numeric part of the read rank.
     */
    private void showBabyInfo(Baby baby) {
        babyNameView.setText(baby.getName());
        babyAgeView.setText(baby.getAge());
        babyGenderView.setText(baby.getSex());

        bookCountView.setText(getString(R.string.course_count, baby.getRead_count()));
        daysView.setText(getString(R.string.days_1, baby.getDays()));

        rankView.setText(getString(R.string.rank_2, baby.getRead_rank()));
        // The percent sign is removed and the rest parsed and truncated: "85.5%" becomes 85.5 and
        // then 85. A rank that does not parse makes Double.parseDouble throw
        // NumberFormatException.
        int position = (int) Double.parseDouble(baby.getRead_rank().replace("%", ""));
        progressView.setProgress(position);
    }

    /**
     * Loads the user's first content page into contentList, inserting time headers in fromWhere
     * 2010 mode; any page number returned is stored in nextPage for load-more.
     */
    private void loadContents() {
        /*
         * 加载用户内容首页
         */
        if (NetworkUtils.isNetworkAvailable()) {
            // -100 as the page argument requests the first page.
            ApiClient.getUserContents(targetUserId, -100, new ResponseCallback<CONTENTS>() {
                @Override
                public void onSuccess(CONTENTS contents) {
                    if (contents != null) {
                                /*
                                 * 读取返回内容
                                 */
                        nextPage = contents.getNext();
                        // A null item list leaves contentList as it was; an empty one clears it
                        // and hides the list view.
                        if (contents.getItems() != null) {
                            if (!contents.getItems().isEmpty()) {
                                contentRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                contentRecyclerView.setVisibility(View.GONE);
                            }
                            contentList.clear();

                            // Only fromWhere 2010 wraps each item with a time header; other values
                            // add the items as they are.
                            if (fromWhere == 2010) {
                                insertTimeHeaders(contents.getItems());
                            } else {
                                contentList.addAll(contents.getItems());
                            }
                        }
                    }

                    if (contentAdapter != null) {
                        contentAdapter.notifyDataSetChanged();
                    }

                    // Sent from both onSuccess and onError so the dialog is dismissed either way.
                    messageHandler.send(0);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    messageHandler.send(0);
                }

                @Override
                public void onFinished() {
                    // Shows the empty-state view when no entries remain, headers included.
                    if (contentList.isEmpty()) {
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.GONE);
                    }

                    super.onFinished();
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            messageHandler.send(0);
        }

    }

    /**
     * Appends, without clearing, a type 0 entry carrying only the publish time before each item;
     * three items become six entries with headers at even indices, matching the odd-position
     * mapping in the click handler.
     */
    private void insertTimeHeaders(List<Content> contents) {
        for (int i = 0; i < contents.size(); i++) {
            Content src = contents.get(i);

            /*
             * 每条内容前插入一条类型为0、用来显示时间的条目
             */
            Content time = new Content();
            time.setPub_time(src.getPub_time());
            time.setContent_type(0);
            contentList.add(time);

            contentList.add(src);
        }
    }

    /**
     * Returns a new list with every type 0 header removed, in the original order; contentList
     * itself is not changed.
     */
    private List<Content> getNonHeaderContents() {
        List<Content> contents = new ArrayList<Content>();

        if (contentList != null) {
            for (int i = 0; i < contentList.size(); i++) {
                Content src = contentList.get(i);
                if (src.getContent_type() != 0) {
                    contents.add(src);
                }
            }
        }

        return contents;
    }

    /**
     * 加载更多文章、日记
     */
    private void loadMoreContents() {
        // Any negative nextPage, including the initial -100 before a first page has loaded, ends
        // at once with the spinner off and canLoadMore restored.
        if (nextPage >= 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                /*
                 * API 异步执行
                 */
                final int page = nextPage;
                // page is captured before the task starts; fetchUserContents runs synchronously on
                // the background thread and onPostExecute back on the main thread.
                new AsyncTask<Void, Void, CONTENTS>() {
                    @Override
                    protected CONTENTS doInBackground(Void... params) {
                        return ApiClient.fetchUserContents(targetUserId, page);
                    }

                    @Override
                    protected void onPostExecute(CONTENTS contents) {
                        // A response that arrives after the user switched to a baby tab is dropped
                        // so it is not appended to that baby's list.
                        if (contents != null && !showingBabyContents) {
                            nextPage = contents.getNext();

                            if (contents.getItems() != null) {
                                // Header mode appends header-content pairs, so the list keeps
                                // alternating across pages.
                                if (fromWhere == 2010) {
                                    insertTimeHeaders(contents.getItems());
                                } else {
                                    contentList.addAll(contents.getItems());
                                }
                            }
                        }

                        if (contentAdapter != null) {
                            contentAdapter.notifyDataSetChanged();
                        }


                        // The spinner is turned off and canLoadMore restored whether or not
                        // anything was appended.
                        refreshLayout.setRefreshing(false);
                        canLoadMore = true;
                    }
                }.execute();
            } else {
                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
                canLoadMore = true;
            }
        } else {
            refreshLayout.setRefreshing(false);
            canLoadMore = true;
        }
    }

    /**
     * 加载更多宝贝信息
     */
    private void loadMoreBabyContents() {
        // Same paging rules as loadMoreContents, but for the selected baby's contents.
        if (nextPage >= 0) {
            if (NetworkUtils.isNetworkAvailable()) {
                /*
                 * 加载文章
                 */
                final int page = nextPage;
                // The baby and its index are captured so the response can be checked against the
                // selection when it arrives.
                final int babyIndex = selectedBabyIndex;
                final Baby baby = babyList.get(babyIndex);
                new AsyncTask<Void, Void, CONTENTS>() {
                    @Override
                    protected CONTENTS doInBackground(Void... params) {
                        return ApiClient.fetchBabyContents(targetUserId, baby.getBaby_id(), page);
                    }

                    @Override
                    protected void onPostExecute(CONTENTS contents) {
                        // Dropped if the diary tab or another baby was selected while the request
                        // ran.
                        if (contents != null && showingBabyContents && selectedBabyIndex == babyIndex) {
                            nextPage = contents.getNext();

                            if (contents.getItems() != null) {
                                // Baby lists never carry time headers, so items are appended as
                                // they are.
                                contentList.addAll(contents.getItems());
                            }
                        }

                        if (contentAdapter != null) {
                            contentAdapter.notifyDataSetChanged();
                        }


                        refreshLayout.setRefreshing(false);
                        canLoadMore = true;
                    }
                }.execute();
            } else {
                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                refreshLayout.setRefreshing(false);
                canLoadMore = true;
            }
        } else {
            refreshLayout.setRefreshing(false);
            canLoadMore = true;
        }
    }

    /**
     * 详情页返回成功时，刷新当前列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from detail screens opened with 1010 and returning RESULT_OK reload the
        // first page of the list currently shown.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            if (!showingBabyContents) {
                loadContents();
            } else {
                loadBabyContents();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With a loaded homepage the caller receives the friend status and the profile's user id;
        // otherwise an empty intent is still returned with RESULT_OK.
        Intent data = new Intent();
        if (homepage != null && homepage.getUserInfo() != null) {
            data.putExtra("it_friend_status", friendStatus);
            data.putExtra("it_user_id", homepage.getUserInfo().getUser_id());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 0 dismisses and forgets progressDialog; every message is reported as handled by
        // returning true.
        switch (msg.what) {
            case 0:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                break;
            default:
                break;
        }

        return true;
    }

    /**
     * 文章、日记列表适配器
     */
    private class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {
        /**
         * Set by fillUserInfo; onBindViewHolder attaches a row click listener only when it is set.
         */
        private OnItemClickListener onItemClickListener;

        @Override
        public int getItemCount() {
            // The count includes time headers in header mode.
            return contentList.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemViewType(int position) {
            // Header mode yields view types 0 to 5 and the other mode 6 to 10, so rows from the
            // two modes never share a view type; content type 4, for example, becomes 4 in header
            // mode and 9 otherwise, and any unlisted type falls into those same defaults.
            if (fromWhere == 2010 && !showingBabyContents) {
                switch (contentList.get(position).getContent_type()) {
                    /*
                     * 0:本地创建的用来显示时间的Content
                     */
                    case 0:
                        return 0;
                    /*
                     * 文章详情
                     */
                    case 1:
                        return 1;
                    /*
                     * 视频类
                     */
                    case 2:
                        return 2;
                    /*
                     * 音频类
                     */
                    case 3:
                        return 3;
                    case 5:
                        return 5;
                    default:
                        return 4;
                }
            } else {
                switch (contentList.get(position).getContent_type()) {
                    /**
                     * 文章详情
                     */
                    case 1:
                        return 6;
                    /*
                     * 视频类
                     */
                    case 2:
                        return 7;
                    /**
                     * 音频类
                     */
                    case 3:
                        return 8;
                    case 5:
                        return 10;
                    default:
                        return 9;
                }
            }
        }

        @Override
        public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view;
            // RecyclerView passes the value from getItemViewType here; 0 is the time row, 1, 4 and
            // 5 the image-text row, 2 and 3 video and audio, 7 and 8 the diary video and audio
            // rows.
            switch (position) {
                /*
                 * 0:本地创建的用来显示时间的Content
                 */
                case 0:
                    view = LayoutInflater.from(OtherUserInfoActivity.this).inflate(R.layout.item_act_other_user_info_user_time, viewGroup, false);
                    break;
                /*
                 * 图文类
                 */
                case 1:
                case 5:
                case 4:
                    view = LayoutInflater.from(OtherUserInfoActivity.this).inflate(R.layout.item_act_other_user_info_user_img_txt, viewGroup, false);
                    break;
                /*
                 * 视频类
                 */
                case 2:
                    view = LayoutInflater.from(OtherUserInfoActivity.this).inflate(R.layout.item_act_other_user_info_user_video, viewGroup, false);
                    break;
                /**
                 * 音频类
                 */
                case 3:
                    view = LayoutInflater.from(OtherUserInfoActivity.this).inflate(R.layout.item_act_other_user_info_user_audio, viewGroup, false);
                    break;
                /**
                 * 视频日记
                 */
                case 7:
                    view = LayoutInflater.from(OtherUserInfoActivity.this).inflate(R.layout.item_act_other_user_info_diary_video, viewGroup, false);
                    break;
                /**
                 * 音频日记
                 */
                case 8:
                    view = LayoutInflater.from(OtherUserInfoActivity.this).inflate(R.layout.item_act_other_user_info_diary_audio, viewGroup, false);
                    break;
                /**
                 * 图文日记
                 */
                default:
                    // Covers types 6, 9 and 10, all shown with the diary image-text layout.
                    view = LayoutInflater.from(OtherUserInfoActivity.this).inflate(R.layout.item_act_other_user_info_diary_img_txt, viewGroup, false);
                    break;
            }
            ContentViewHolder viewHolder = new ContentViewHolder(view);
            // Keeps RecyclerView from returning this holder to its recycled pool, so each holder
            // serves one bound position.
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ContentViewHolder viewHolder, int position) {
            Content content = contentList.get(position);
            final int itemType = getItemViewType(position);

            // Header mode binds the time row or a content row; every other case binds a diary row.
            if (fromWhere == 2010 && !showingBabyContents) {
                /*
                 * 0:本地创建的用来显示时间的Content
                 */
                if (itemType == 0) {
                    viewHolder.userTimeView.setText(content.getPub_time());
                } else {
                    viewHolder.titleView.setText(content.getTitle());

                    /*
                     * 查看自己的主页时不显示昵称
                     */
                    if (userId == targetUserId || TextUtils.isEmpty(content.getUser_name())) {
                        // Author names are hidden on the viewer's own profile or when the name is
                        // empty.
                        viewHolder.authorView.setVisibility(View.GONE);
                    } else {
                        viewHolder.authorView.setVisibility(View.VISIBLE);
                        viewHolder.authorView.setText(content.getUser_name());
                    }

                    /*
                     * 文章类
                     */
                    if (!TextUtils.isEmpty(content.getSummary())) {
                        // The summary row collapses when there is no summary.
                        viewHolder.summaryView.setVisibility(View.VISIBLE);
                        viewHolder.summaryView.setText(content.getSummary());
                    } else {
                        viewHolder.summaryView.setVisibility(View.GONE);
                    }

                    switch (itemType) {
                        /*
                         * 文章详情
                         */
                        case 1:
                            if (content.getImages() != null && !content.getImages().isEmpty()) {
                                viewHolder.picContainer.setVisibility(View.VISIBLE);

                                // More than one image uses the grid, a single image uses iconView;
                                // with no images the middle cover is used, and without a cover the
                                // whole picture area is hidden.
                                if (content.getImages().size() > 1) {
                                    viewHolder.iconView.setVisibility(View.GONE);
                                    viewHolder.imageGridView.setVisibility(View.VISIBLE);

                                    // A new grid adapter is built on every bind over the content's
                                    // image list.
                                    ImageGridAdapter adapter = new ImageGridAdapter(content.getImages());
                                    viewHolder.imageGridView.setAdapter(adapter);
                                } else {
                                    viewHolder.iconView.setVisibility(View.VISIBLE);
                                    viewHolder.imageGridView.setVisibility(View.GONE);

                                    x.image().bind(viewHolder.iconView, content.getImages().get(0).getImage_url(), contentImageOptions);
                                }
                            } else {
                                if (!TextUtils.isEmpty(content.getCover_middle())) {
                                    viewHolder.picContainer.setVisibility(View.VISIBLE);
                                    viewHolder.iconView.setVisibility(View.VISIBLE);
                                    viewHolder.imageGridView.setVisibility(View.GONE);

                                    x.image().bind(viewHolder.iconView, content.getCover_middle(), contentImageOptions);
                                } else {
                                    viewHolder.picContainer.setVisibility(View.GONE);
                                    viewHolder.iconView.setVisibility(View.GONE);
                                    viewHolder.imageGridView.setVisibility(View.GONE);
                                }
                            }
                            break;
                    /*
                     * 视频类
                     */
                        case 2:
                            // Video, audio and type 4 rows bind only the middle cover and leave
                            // picture visibility as their layout sets it.
                            x.image().bind(viewHolder.iconView, content.getCover_middle(), contentImageOptions);
                            break;
                        /**
                         * 音频类
                         */
                        case 3:
                            x.image().bind(viewHolder.iconView, content.getCover_middle(), contentImageOptions);
                            break;
                        case 4:
                            x.image().bind(viewHolder.iconView, content.getCover_middle(), contentImageOptions);
                            break;
                        /*
                         * 不显示图片
                         */
                        case 5:
                            // Type 5 rows hide the picture area entirely.
                            viewHolder.picContainer.setVisibility(View.GONE);
                            viewHolder.iconView.setVisibility(View.GONE);
                            viewHolder.imageGridView.setVisibility(View.GONE);
                            break;
                    }
                }
            } else {
                /*
                 * 日记
                 */
                x.image().bind(viewHolder.diaryIconView, content.getCover_thumb(), contentImageOptions);

                // Diary rows show the thumbnail cover, publish time, click and praise counts and
                // summary.
                viewHolder.diaryTimeView.setText(content.getPub_time());
                /**
                 * 阅读量，赞数
                 */
                viewHolder.clickCountView.setText(String.valueOf(content.getClick()));
                viewHolder.praiseCountView.setText(String.valueOf(content.getPraise()));
                viewHolder.diaryContentView.setText(content.getSummary());

                /**
                 * 是否设置私密
                 */
                if (content.getIs_open() == 0) {
                    // is_open 0 shows the not-open label; any other value makes the label
                    // INVISIBLE, keeping its space in the row.
                    viewHolder.additionView.setVisibility(View.VISIBLE);
                    viewHolder.additionView.setText(R.string.status_not_open);
                } else {
                    viewHolder.additionView.setVisibility(View.INVISIBLE);
                }
            }

            /*
             * ItemClickListener
             */
            if (onItemClickListener != null) {
                // A new click listener is attached on every bind and forwards the tap to
                // onItemClickListener.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v, viewHolder.f());
                    }
                });
            }
        }

        /*
         * ContentViewHolder
         */
        class ContentViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;

            private TextView titleView;

            private TextView authorView;

            private TextView summaryView;

            /**
             * 文章详情有的图片栅格视图
             */
            private ExpandGridView imageGridView;

            /**
             * 图片的父布局
             */
            private FrameLayout picContainer;

            /**
             * 日记专有字段
             */
            private ImageView diaryIconView;

            private TextView diaryContentView;

            private TextView additionView;

            private TextView clickCountView;

            private TextView praiseCountView;

            private TextView diaryTimeView;

            private TextView userTimeView;

            /**
             * One holder type serves every layout; ids missing from the inflated layout leave
             * their fields null, so bind code may only touch the fields of the row type it is
             * binding.
             */
            ContentViewHolder(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.iv_item_act_other_user_info_user_icon);
                titleView = (TextView) view.findViewById(R.id.tv_item_act_other_user_info_user_title);
                authorView = (TextView) view.findViewById(R.id.tv_item_act_other_user_info_user_author);
                summaryView = (TextView) view.findViewById(R.id.tv_item_act_other_user_info_user_content);
                imageGridView = (ExpandGridView) view.findViewById(R.id.egv_item_act_other_user_info_user);
                picContainer = (FrameLayout) view.findViewById(R.id.fl_item_act_other_user_info_user_pic);
                /*
                 * 日记
                 */
                diaryIconView = (ImageView) view.findViewById(R.id.iv_item_act_other_user_info_diary_icon);
                diaryContentView = (TextView) view.findViewById(R.id.tv_item_act_other_user_info_diary_content);
                additionView = (TextView) view.findViewById(R.id.tv_item_act_other_user_info_diary_addition);
                clickCountView = (TextView) view.findViewById(R.id.tv_item_act_other_user_info_diary_click_count);
                praiseCountView = (TextView) view.findViewById(R.id.tv_item_act_other_user_info_diary_praise_count);
                diaryTimeView = (TextView) view.findViewById(R.id.tv_item_act_other_user_info_diary_time);

                userTimeView = (TextView) view.findViewById(R.id.tv_item_act_other_user_info_user_time);
            }
        }
    }

    /**
     * 图片多张显示Adapter
     */
    private class ImageGridAdapter extends BaseAdapter {
        /**
         * Defaults to an empty list, so a null argument gives a grid with no cells.
         */
        private ArrayList<Image> images = new ArrayList<Image>();

        ImageGridAdapter(ArrayList<Image> images) {
            if (images != null) {
                this.images = images;
            }
        }

        @Override
        public int getCount() {
            // Cell count equals the number of images.
            return images.size();
        }

        @Override
        public Object getItem(int i) {
            return images.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ImageViewHolder viewHolder;

            // A recycled cell keeps its holder in the view tag, so inflation happens only for new
            // cells.
            if (view == null) {
                view = LayoutInflater.from(OtherUserInfoActivity.this).inflate(R.layout.item_frag_article_gv, viewGroup, false);
                viewHolder = new ImageViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ImageViewHolder) view.getTag();
            }

            /*
             * 数据分发
             */
            Image image = images.get(i);

            // Uses failureImageOptions, so a cell shows the ic_unloaded placeholder while loading
            // or after a failure.
            x.image().bind(viewHolder.imageView, image.getImage_url(), failureImageOptions);
            return view;
        }

        /**
         * ViewHolder优化
         */
        private class ImageViewHolder {
            SquareImageView imageView;

            public ImageViewHolder(View view) {
                // The grid cell layout's single square image view.
                imageView = (SquareImageView) view.findViewById(R.id.siv_item_frag_article_gv);
            }
        }
    }
}
