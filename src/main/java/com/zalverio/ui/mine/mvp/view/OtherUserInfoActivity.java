/*
 * Shows another user's profile page: a header with the user's info, a follow button, a horizontal
 * strip of the user's babies, and a paged list that holds either the user's articles or one baby's
 * records. initData binds OtherUserInfoPresenter and requests the homepage. getUserHomepageSuccess
 * stores it, reverses the baby list, asks for the first article page and rebuilds every view and
 * listener through initViews. Paging relies on shared state: mCurrentIndex holds -100 before a
 * first page and the server's next cursor afterwards, hasGetMoreData blocks overlapping load-more
 * requests, and isBabyItemClicked decides whether refresh and paging go to articles or to the
 * selected baby's records. Follow and unfollow reload the whole homepage, so the button icon
 * follows the server's friend status.
 */
package com.zalverio.ui.mine.mvp.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import zalverio.com.api.data.response.baby.Baby;
import com.base.basesdk.data.response.mineResponse.CONTENTS;
import zalverio.com.api.data.response.global.Content;
import com.base.basesdk.data.response.mineResponse.HomapageResponse;
import com.base.basesdk.data.response.mineResponse.Homepage;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import zalverio.com.hbase.listener.OnBabyItemClickListener;
import zalverio.com.hbase.listener.OnItemClickListener;
import com.zalverio.ui.found.v.AttentionFansActivity;
import com.zalverio.ui.found.v.AudioDetailActivity;
import com.zalverio.ui.found.v.ImgTxtDetailActivity;
import com.zalverio.ui.found.v.VideoDetailActivity;
import com.zalverio.mine.my.adapter.BabyHorizontalRecyclerAdapter;
import com.zalverio.ui.mine.adapter.OtherUserInfoAdapter;
import com.zalverio.ui.mine.mvp.present.OtherUserInfoContract;
import com.zalverio.ui.mine.mvp.present.imp.OtherUserInfoPresenter;
import com.zalverio.utils.HomepageUtils;
import com.zalverio.widget.ObservableScrollView;
import com.zalverio.widget.RoundImageView;
import com.zalverio.widget.RoundProgressBarWithText;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 内容描述: 他人主页
 * <p>
 * <p>
 * 文件名:OtherUserInfoActivity.java
 * <p>
 */
public class OtherUserInfoActivity extends BaseActivity<OtherUserInfoContract.Presenter> implements OtherUserInfoContract.View {

    private static final String TAG = "OtherUserInfoActivity";


    @BindView(R.id.osv_act_other_user_info)
    ObservableScrollView osv;

    @BindView(R.id.ll_act_other_user_info_nb)
    LinearLayout ll_nb;

    @BindView(R.id.tv_act_other_user_info_nb)
    TextView tv_nb;

    @BindView(R.id.v_act_other_user_info_nb)
    View v_nb;

    @BindView(R.id.riv_act_other_user_info_avatar)
    RoundImageView riv_avatar;

    @BindView(R.id.tv_act_other_user_info_name)
    TextView tv_name;

    @BindView(R.id.tv_act_other_user_info_signature)
    TextView tv_signature;

    @BindView(R.id.tv_act_other_user_info_province)
    TextView tv_province;

    @BindView(R.id.tv_act_other_user_info_city)
    TextView tv_city;

    @BindView(R.id.iv_act_other_user_info_attention)
    ImageView iv_attention;

    @BindView(R.id.tv_act_other_user_info_diary_count)
    TextView tv_diary_count;

    @BindView(R.id.tv_act_other_user_info_fans_count)
    TextView tv_fans_count;

    @BindView(R.id.tv_act_other_user_info_study_record)
    TextView tv_study_diary;

    @BindView(R.id.rv_act_other_user_info)
    RecyclerView rv;

    @BindView(R.id.ll_act_other_user_info_baby_info)
    LinearLayout ll_baby_info;

    @BindView(R.id.rpbwt_act_other_user_info)
    RoundProgressBarWithText rpbwt;

    @BindView(R.id.tv_act_other_user_info_baby_name)
    TextView tv_baby_name;

    @BindView(R.id.tv_act_other_user_info_baby_age)
    TextView tv_baby_age;

    @BindView(R.id.tv_act_other_user_info_baby_gender)
    TextView tv_baby_gender;

    @BindView(R.id.tv_act_other_user_info_book_count)
    TextView tv_baby_book_count;

    @BindView(R.id.tv_act_other_user_info_rank)
    TextView tv_baby_rank;

    @BindView(R.id.tv_act_other_user_info_days)
    TextView tv_baby_days;

    @BindView(R.id.srl_act_other_user_info)
    SwipyRefreshLayout srl;

    @BindView(R.id.rv_act_other_user_info_list)
    RecyclerView rv_list;

    @BindView(R.id.tv_act_other_user_info_no_data)
    TextView tv_no_data;

    private ProgressDialog mProgressDialog;
    private OtherUserInfoAdapter mAdapter;

    private Homepage mData;
    private int mCurrentUserId;
    private String mCurrentToken;
    /**
     * Set from the homepage's friend status after each load, then to 1 after a follow and to -1
     * after an unfollow.
     */
    private int mCurrentAttentionStatus = -1;
    /**
     * Paging cursor. -100 means the next reply is a first page that replaces the list. Otherwise
     * it holds the value of result.getNext() from the last reply. The load-more methods only send
     * a request while it is zero or above, so a negative next value stops paging.
     */
    private int mCurrentIndex = -100;
    /**
     * Index into mBabyData, which is the baby strip position minus one, because strip position 0
     * stands for the user's own articles.
     */
    private int mCurrentBabyIndexSelected = 0;
    /**
     * Keeps the scroll-to-top in onResume to the first resume only, so coming back from a detail
     * page keeps the scroll position.
     */
    private boolean hasFirstLoaded;
    /**
     * True when a bottom-scroll load-more may start. It is cleared when one starts and set again
     * by every success, failure or no-op path of the paging calls.
     */
    private boolean hasGetMoreData = true;
    /**
     * True while the list shows the selected baby's records, false while it shows the user's
     * articles. It picks the request used by refresh, load-more and onActivityResult.
     */
    private boolean isBabyItemClicked;
    /**
     * Read from the "it_from_where" extra with 2011 as the default. The value 2010 makes article
     * pages interleave time rows, and it also changes how list clicks map to items.
     */
    private int mFromWhere;
    private OnItemClickListener mListener;

    private int mOtherUserId;

    /**
     * The homepage's baby list in reversed order. The baby strip adapter is built on this same
     * list.
     */
    private List<Baby> mBabyData = new ArrayList<>();
    /**
     * Rows shown by mAdapter. First pages replace its contents and later pages append to it, after
     * which the adapter is notified.
     */
    private List<Content> mListData = new ArrayList<>();
    private BabyHorizontalRecyclerAdapter mBabyAdapter;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_other_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here is paired with onPageEnd in onPause under the same
        // page name.
        MobclickAgent.onPageStart("user.homepage");
        MobclickAgent.onResume(this);

        if(!hasFirstLoaded){
            // Posting the scroll queues it behind the pending layout pass, so fullScroll sees the
            // real content height before jumping to the top.
            osv.post(new Runnable() {
                @Override
                public void run() {
                    osv.fullScroll(View.FOCUS_UP);
                    hasFirstLoaded = true;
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

    @Override
    public void bindEvent() {
        // If no homepage has arrived yet, initViews only hides the baby strip. The full build
        // happens again in getUserHomepageSuccess.
        initViews();
        tv_nb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back text in the nav bar is routed here, and it closes the page.
        switch (v.getId()) {
            case R.id.tv_act_other_user_info_nb:
                finish();
                break;
        }
    }

    /**
     * 点击关注
     */
    private void onAttentionClick() {
        Intent intent = new Intent(OtherUserInfoActivity.this, AttentionFansActivity.class);
        intent.putExtra("it_position", 0);
        startActivity(intent);
    }

    @Override
    public void initData() {
        // The presenter must be bound before initHomepageData, which calls it straight away.
        bindPresenter(new OtherUserInfoPresenter(this));
        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken = ZalveRioApplication.getToken();
        // A missing or non-numeric "it_user_id" extra throws from parseInt. The exception is
        // caught, and mOtherUserId stays 0.
        try {
            mOtherUserId = Integer.parseInt(getIntent().getStringExtra("it_user_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mFromWhere = getIntent().getIntExtra("it_from_where", 2011);

        initHomepageData();
    }

    /**
     * 初始化首页数据
     */
    private void initHomepageData() {
        // The dialog shown here is closed by getUserHomepageFail. On success it is closed later by
        // the article callback that the success path starts.
        if (NetWorkUtils.isNetConnected()) {
            showLoadingDialog();
            presenter.getUserHomepage(mOtherUserId);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Every call builds a new adapter and new listeners from the current mData, so a homepage
        // reload after follow or unfollow replaces them all.
        if (mData != null && mData.getUserInfo() != null) {
            if (!TextUtils.isEmpty(mData.getUserInfo().getAvatar())) {
                Picasso.with(mContext).load(mData.getUserInfo().getAvatar())
                        .placeholder(R.drawable.default_user_icon)
                        .error(R.drawable.default_user_icon)
                        .tag(mContext)
                        .into(riv_avatar);
            } else {
                riv_avatar.setImageResource(R.drawable.default_user_icon);
            }

            if (!TextUtils.isEmpty(mData.getUserInfo().getUser_name())) {
                tv_name.setText(mData.getUserInfo().getUser_name());
            } else {
                tv_name.setText(R.string.have_no_author);
            }

            if (!TextUtils.isEmpty(mData.getUserInfo().getSignature())) {
                tv_signature.setText(mData.getUserInfo().getSignature());
            } else {
                tv_signature.setText(R.string.have_no_signature);
            }

            // The city is shown only when a province exists. Without a province, both fields get
            // their placeholder strings.
            if (!TextUtils.isEmpty(mData.getUserInfo().getProvince())) {
                tv_province.setText(mData.getUserInfo().getProvince());
                if (!TextUtils.isEmpty(mData.getUserInfo().getCity())) {
                    tv_city.setText(mData.getUserInfo().getCity());
                } else {
                    tv_city.setText(R.string.have_no_city);
                }
            } else {
                tv_province.setText(R.string.have_no_province);
                tv_city.setText(R.string.have_no_city);
            }

            // The follow button is hidden when the current user id is -100, when the token is
            // empty, or when the profile belongs to the viewer.
            if (mCurrentUserId == -100 || TextUtils.isEmpty(mCurrentToken)) {
                iv_attention.setVisibility(View.INVISIBLE);
            } else {
                if (mData.getUserInfo().getUser_id() == mCurrentUserId) {
                    iv_attention.setVisibility(View.INVISIBLE);
                } else {
                    iv_attention.setVisibility(View.VISIBLE);
                }
            }

            // With friend status 1 the followed icon is shown and a click unfollows. Any other
            // status shows the follow icon and a click follows. Both result callbacks reload the
            // homepage to refresh the icon.
            if (mCurrentUserId != mData.getUserInfo().getUser_id()) {
                if (mData.getFriend_status() == 1) {
                    iv_attention.setImageResource(R.drawable.ic_homepage_attented);
                } else {
                    iv_attention.setImageResource(R.drawable.ic_homepage_attent);
                }

                iv_attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mData.getFriend_status() == 1) {
                            if (NetWorkUtils.isNetConnected()) {
                                showLoadingDialog();
                                presenter.cancelAttention(String.valueOf(mOtherUserId));
                            } else {
                                ToastUtils.shortToast(R.string.check_http_failure);
                            }
                        } else {
                            if (NetWorkUtils.isNetConnected()) {
                                showLoadingDialog();
                                presenter.attention(String.valueOf(mOtherUserId));
                            } else {
                                ToastUtils.shortToast(R.string.check_http_failure);
                            }
                        }
                    }
                });
            }


            tv_diary_count.setText(getString(R.string.article_1, mData.getUserInfo().getContent_count()));
            tv_fans_count.setText(getString(R.string.fans_1, mData.getUserInfo().getFollow_count()));

            // The adapter takes isBabyItemClicked as it is at build time. The last flag is true
            // when the viewer is not the profile owner.
            mAdapter = new OtherUserInfoAdapter(this, mListener, mListData, mFromWhere, isBabyItemClicked, mCurrentUserId != mOtherUserId);
            mAdapter.setListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int pos) {
                    // This branch reads the list as pairs of a time row followed by a content row,
                    // the layout that sortListData builds. The else branch, used when mFromWhere
                    // is 2011 or a baby is selected under 2010, indexes mListData directly.
                    if (mFromWhere != 2011 && !(mFromWhere == 2010 && isBabyItemClicked)) {
                        List<Content> temp = filterListData();
                        if (!temp.isEmpty()) {
                            // filterListData drops the time rows (type 0), so only odd positions
                            // point at content.
                            if (pos % 2 == 0) {
                                //even positions are time items, ignore
                            } else {
                                // For odd pos this works out to pos / 2. Example: for rows [time0,
                                // A, time1, B], pos 3 gives 1 + 1 - 1 = 1, which is B in the
                                // filtered list.
                                pos = (pos / 2) + (pos % 2) - 1;
                                Content item = temp.get(pos);
                                Intent intent = new Intent();
                                intent.putExtra("it_view_status", 100);
                                intent.putExtra("it_content_id", item.getContent_id());
                                intent.putExtra("it_view_type", item.getContent_type());
                                // Content types 1, 4 and 5 open the image-text detail, 2 opens
                                // video and 3 opens audio.
                                switch (item.getContent_type()) {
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
                                // Request code 1010 is matched in onActivityResult, which reloads
                                // the first page of the current list when the detail returns
                                // RESULT_OK.
                                startActivityForResult(intent, 1010);
                            }
                        }
                    } else {
                        if (mListData != null && !mListData.isEmpty()) {
                            Content item = mListData.get(pos);
                            Intent intent = new Intent();
                            intent.putExtra("it_content_id", item.getContent_id());
                            intent.putExtra("it_view_type", item.getContent_type());
                            switch (item.getContent_type()) {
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
            rv_list.setLayoutManager(new LinearLayoutManager(this));
            rv_list.setAdapter(mAdapter);

            //滑动刷新
            srl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(SwipyRefreshLayoutDirection direction) {
                    // A pull from either edge asks for the next page, not a reload. When there is
                    // no cursor, the load-more method just stops the spinner.
                    srl.setRefreshing(true);
                    if (!isBabyItemClicked) {
                        initMoreUserArticleData();
                    } else {
                        initMoreUserBabyRecordData();
                    }
                }
            });

            //滑动动画
            osv.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                    // d is the distance in pixels between the bottom of the last child and the
                    // bottom of the visible area, so it is 0 when the view is scrolled fully down.
                    View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
                    int d = view.getBottom();
                    d -= (scrollView.getHeight() + scrollView.getScrollY());

                    // Below 51 px the nav bar is transparent with white text and a white back
                    // icon. From 510 px it is white with grey text and the dark icon. In between,
                    // the background fades in.
                    if (scrollView.getScrollY() < 51) {
                        ll_nb.setBackgroundColor(Color.TRANSPARENT);
                        tv_nb.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_nb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nb_left_white, 0, 0, 0);
                    } else if (scrollView.getScrollY() >= 510) {
                        ll_nb.setBackgroundResource(R.color.bg_white);
                        tv_nb.setTextColor(Color.parseColor("#666666"));
                        tv_nb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nb_left, 0, 0, 0);
                    } else {
                        // The scroll fraction becomes the alpha of an #AARRGGBB white. Example:
                        // scrollY 255 gives 0.5, then 127, then "7f", so the color is "#7fFFFFFF".
                        // Over 51 to 509 the alpha runs from 25 to 254, always two hex digits.
                        String color = "#" + getHexStr(scrollView.getScrollY() / 510.0F) + "FFFFFF";
                        ll_nb.setBackgroundColor(Color.parseColor(color));
                        tv_nb.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_nb.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_nb_left_white, 0, 0, 0);
                    }

                    // The divider under the nav bar only appears once the bar is fully opaque.
                    if (scrollView.getScrollY() >= 510) {
                        v_nb.setVisibility(View.VISIBLE);
                    } else {
                        v_nb.setVisibility(View.GONE);
                    }

                    // At the bottom edge, one load-more starts. Clearing hasGetMoreData stops
                    // further scroll events from sending duplicates until the reply or a no-op
                    // path sets it again.
                    if (d == 0 && hasGetMoreData) {
                        hasGetMoreData = false;
                        srl.setRefreshing(true);
                        if (!isBabyItemClicked) {
                            initMoreUserArticleData();
                        } else {
                            initMoreUserBabyRecordData();
                        }
                    }
                }
            });
        }

        // With at least one baby, the strip is shown and the baby panel stays hidden until a
        // baby's first record page arrives.
        if (mData != null && mData.getBabyInfo() != null && !mData.getBabyInfo().isEmpty()) {
            ll_baby_info.setVisibility(View.GONE);
            tv_study_diary.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            mBabyAdapter = new BabyHorizontalRecyclerAdapter(false, true, getString(R.string.diaries), this, new OnBabyItemClickListener() {
                @Override
                public void onBabyItemClick(View v, int pos) {
                    mBabyAdapter.setSelection(pos, false);
                    mCurrentIndex = 0;
                    // Strip position 0 switches back to the user's articles. Any other position
                    // selects mBabyData[pos - 1] and loads that baby's records.
                    if (pos == 0) {
                        isBabyItemClicked = false;
                        ll_baby_info.setVisibility(View.GONE);
                        tv_study_diary.setVisibility(View.GONE);
                        initUserArticleData();
                    } else {
                        pos -= 1;
                        isBabyItemClicked = true;
                        mCurrentBabyIndexSelected = pos;
                        initUserBabyRecordData();
                    }

                }

                @Override
                public void onAddItemClick(View v, int position) {

                }
            }, mBabyData);
            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            rv.setAdapter(mBabyAdapter);

            // The strip starts on position 0, matching the article request that
            // getUserHomepageSuccess sends.
            mBabyAdapter.setSelection(0, true);
        } else if(rv != null){
            rv.setVisibility(View.GONE);
        }
    }

    /**
     * 获取用户的宝贝的记录
     */
    private void initUserBabyRecordData() {
        // Resetting to -100 makes the reply take the first-page path. The same value is also sent
        // as the cursor.
        mCurrentIndex = -100;
        if (NetWorkUtils.isNetConnected()) {
            showLoadingDialog();
            presenter.getOtherUserBabyRecords(mOtherUserId, mBabyData.get(mCurrentBabyIndexSelected).getBaby_id(), -100);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }

    }

    private void initBabyViews(Baby data) {
        tv_baby_name.setText(data.getName());
        tv_baby_age.setText(data.getAge());
        tv_baby_gender.setText(data.getSex());
        tv_baby_book_count.setText(getString(R.string.course_count, data.getRead_count()));
        tv_baby_days.setText(getString(R.string.days_1, data.getDays()));
        tv_baby_rank.setText(getString(R.string.rank_2, data.getRead_rank()));
        // The rank text is expected to be a number with an optional "%": "35.5%" becomes 35.5 and
        // then a progress of 35. Text that is not a number once "%" is removed throws from
        // parseDouble.
        int progress = (int) Double.parseDouble(data.getRead_rank().replace("%", ""));
        rpbwt.setProgress(progress);
    }

    /**
     * 初始化用户文章
     */
    private void initUserArticleData() {
        // Same first-page reset as for baby records. Here the no-network path also closes the
        // loading dialog.
        mCurrentIndex = -100;
        if (NetWorkUtils.isNetConnected()) {
            showLoadingDialog();
            presenter.getOtherUserArticles(mOtherUserId, -100);
        } else {
            hideLoadingDialog();
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * 获取更多用户文章
     */
    private void initMoreUserArticleData() {
        // With no cursor yet, or a negative one, there is nothing to fetch, so the spinner stops
        // and load-more is allowed again right away.
        if (mCurrentIndex >= 0) {
            if (NetWorkUtils.isNetConnected()) {
                presenter.getOtherUserArticles(mOtherUserId, mCurrentIndex);
            } else {
                ToastUtils.shortToast(R.string.check_http_failure);
                srl.setRefreshing(false);
                hasGetMoreData = true;
            }
        } else {
            srl.setRefreshing(false);
            hasGetMoreData = true;
        }
    }

    /**
     * 获取更多用户的宝贝的记录
     */
    private void initMoreUserBabyRecordData() {
        // Uses the same cursor rule as the article version, but for the baby at
        // mCurrentBabyIndexSelected.
        if (mCurrentIndex >= 0) {
            if (NetWorkUtils.isNetConnected()) {
                presenter.getOtherUserBabyRecords(mOtherUserId, mBabyData.get(mCurrentBabyIndexSelected).getBaby_id(), mCurrentIndex);
            } else {
                ToastUtils.shortToast(R.string.check_http_failure);
                srl.setRefreshing(false);
                hasGetMoreData = true;
            }
        } else {
            srl.setRefreshing(false);
            hasGetMoreData = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the first page of whichever list is showing, so changes made in a detail page
        // appear.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            if (!isBabyItemClicked) {
                initUserArticleData();
            } else {
                initUserBabyRecordData();
            }
        }
    }

    @Override
    public void getUserHomepageSuccess(HomapageResponse result) {

        if (result != null) {
            try {
                // If conversion throws, the dialog is closed and mData keeps its earlier value.
                // Nothing else is rebuilt.
                mData = HomepageUtils.toHomepage(result);
            } catch (Exception e) {
                e.printStackTrace();
                hideLoadingDialog();
                return;
            }
            if (mData.getBabyInfo() != null) {
                mBabyData.clear();
                mBabyData.addAll(mData.getBabyInfo());
                // The baby list is reversed so the strip shows the babies in the opposite order
                // from the server's.
                Collections.reverse(mBabyData);//反转
            }

            mCurrentAttentionStatus = mData.getFriend_status();
            // The first article page is requested and then views are rebuilt, which also resets
            // the strip to its articles entry.
            initUserArticleData();
            initViews();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void getUserHomepageFail(Exception e) {
        hideLoadingDialog();
    }

    @Override
    public void cancelAttentionSuccess(String result) {
        // Unfollow has no local icon update; the homepage reload below redraws the button from the
        // new friend status.
        mCurrentAttentionStatus = -1;
        initHomepageData();
    }

    @Override
    public void cancelAttentionFail(Exception e) {
        hideLoadingDialog();
    }

    @Override
    public void attentionSuccess(Void result) {
        mCurrentAttentionStatus = 1;
        initHomepageData();
    }

    @Override
    public void attentionFail(Exception e) {
        hideLoadingDialog();
    }

    @Override
    public void getOtherUserBabyRecordsSuccess(CONTENTS result) {
        if (result != null) {
            // A cursor below zero marks this reply as a first page. It shows the baby panel and
            // replaces the list, or keeps the old rows when items are null. A later page only
            // appends and releases the load-more guard.
            if (mCurrentIndex < 0) {
                ll_baby_info.setVisibility(View.VISIBLE);
                tv_study_diary.setVisibility(View.VISIBLE);
                mCurrentIndex = Integer.parseInt(result.getNext());
                if(result.getItems() != null) {
                    if (!result.getItems().isEmpty()) {
                        rv_list.setVisibility(View.VISIBLE);
                    } else {
                        rv_list.setVisibility(View.GONE);
                    }
                    mListData.clear();
                    mListData.addAll(result.getItems());
                }
                //显示宝贝信息视图
                initBabyViews(mBabyData.get(mCurrentBabyIndexSelected));
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (mListData.isEmpty()) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                }
                hideLoadingDialog();
            } else {
                if(result.getItems() != null) {
                    mListData.addAll(result.getItems());
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                srl.setRefreshing(false);
                hasGetMoreData = true;
            }
            // The stored cursor for the next load-more always comes from this reply's next value.
            mCurrentIndex = Integer.parseInt(result.getNext());
        }
    }

    @Override
    public void getOtherUserBabyRecordsFail(Exception e) {
        srl.setRefreshing(false);
        hasGetMoreData = true;
        hideLoadingDialog();
    }

    @Override
    public void getOtherUserArticlesSuccess(CONTENTS result) {
        if (result != null) {
            // A first page that has items replaces the list. When mFromWhere is 2010, each item
            // goes in behind a time row made by sortListData.
            if (mCurrentIndex < 0) {
                if(!result.getItems().isEmpty()){
                    rv_list.setVisibility(View.VISIBLE);
                    mListData.clear();
                    if(mFromWhere == 2010){
                        sortListData(result.getItems());
                    }else {
                        mListData.addAll(result.getItems());
                    }
                } else {
                    rv_list.setVisibility(View.GONE);
                }
            } else {
                if(mFromWhere == 2010){
                    sortListData(result.getItems());
                }else {
                    mListData.addAll(result.getItems());
                }
                hasGetMoreData = true;
            }
            // A next value that parses below zero stops further article paging, because the
            // load-more methods only run at zero or above.
            mCurrentIndex = Integer.parseInt(result.getNext());
            if (mListData.isEmpty()) {
                tv_no_data.setVisibility(View.VISIBLE);
            } else {
                tv_no_data.setVisibility(View.GONE);
            }
            if (mAdapter != null) {
                // This adapter call receives the list itself, not just a change signal.
                mAdapter.notifyDataSetChanged(mListData);
            }

            srl.setRefreshing(false);
            hideLoadingDialog();
        }
    }

    @Override
    public void getOtherUserArticlesFail(Exception e) {
        srl.setRefreshing(false);
        hasGetMoreData = true;
        hideLoadingDialog();
    }

    /**
     * 定义滚动渐变（透明值-16进制）
     */
    private String getHexStr(float alpha) {
        // The alpha is clamped to at most 1 and scaled to 0 to 255. Example: 0.02 gives 5, which
        // is padded to "05". Values of 10 or more are returned as toHexString gives them.
        int temp = (int) (255 * ((alpha > 1) ? 1 : alpha));
        if (temp < 10) {
            return "0" + Integer.toHexString(temp);
        } else {
            return Integer.toHexString(temp);
        }
    }


    /**
     * 为"宝贝"条目添加时间item
     *
     * @param items 原始数据
     */
    private void sortListData(List<Content> items) {
        // Each item gets a type-0 row carrying its pub time placed in front of it. Example: [A, B]
        // appends [tA, A, tB, B] to mListData.
        for (int i = 0; i < items.size(); i++) {
            Content item = items.get(i);
            Content timeItem = new Content();
            timeItem.setPub_time(item.getPub_time());
            timeItem.setContent_type(0);//时间条目的类型置为0用于标注时间
            mListData.add(timeItem);
            mListData.add(item);
        }

    }

    /**
     * 过滤掉时间条目的数据，以便于跳转到详情页
     */
    private List<Content> filterListData() {
        // Keeps only rows whose type is not 0, in order, so indexes match the content items that
        // sortListData interleaved. A null list gives an empty result.
        List<Content> result = new ArrayList<>();
        if (mListData != null) {
            for (int i = 0; i < mListData.size(); i++) {
                Content item = mListData.get(i);
                if (item.getContent_type() != 0) {
                    result.add(item);
                }
            }
        }
        return result;
    }

}
