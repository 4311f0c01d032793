/*
 * Fills a profile screen from the application's cached user and baby state, then keeps it current.
 * initView looks up and wires the views, and initData must follow it because it configures mRv and
 * calls initUserData and initBabyData. A top pull-to-refresh and three EventBus subscriptions
 * rerun those same loaders. onClick sends each tap to a small handler that starts an activity,
 * most of them behind a network check. The share button is disabled on tap and re-enabled by the
 * presenter's success or failure callback.
 */
package com.zalverio.ui.main.mvp.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.account.User;
import com.base.basesdk.data.response.mineResponse.Share;
import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.common.helper.ShareHelper;
import zalverio.com.hbase.eventbusbean.AccountEvent;
import com.zalverio.eventbusbean.AddOrModifyBabyEvent;
import com.zalverio.eventbusbean.DeleteBabyEvent;
import zalverio.com.hbase.listener.OnBabyItemClickListener;
import com.zalverio.ui.found.v.FavoriteActivity;
import com.zalverio.ui.main.mvp.present.MineFragmentContract;
import com.zalverio.ui.main.mvp.present.imp.MineFragmentPresenter;
import com.zalverio.mine.my.adapter.BabyHorizontalRecyclerAdapter;
import com.zalverio.mine.baby.AddModifyBabyActivity;
import com.zalverio.ui.mine.mvp.view.BabyInfoActivity;
import com.zalverio.mine.offline.OfflineActivity;
import com.zalverio.mine.following.RelationActivity;
import com.zalverio.mine.my.SettingActivity;
import com.zalverio.ui.mine.mvp.view.UserArticleActivity;
import com.zalverio.mine.my.UserInfoActivity;
import com.zalverio.widget.RoundImageView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile tab: shows the signed-in user's header and a horizontal baby list, and opens the related
 * screens. User and baby data come from ZalveRioApplication's cached state; the presenter is used
 * only for switching babies and fetching share content.
 */
public class MineFragment extends BaseFragment<MineFragmentContract.Presenter> implements MineFragmentContract.View {

    /**
     * Passed to setMobClickAgentPager in initData as this page's name.
     */
    private static final String TAG = MineFragment.class.getSimpleName();
    private TextView mTv_name;
    private TextView mTv_signature;
    private RoundImageView mRiv_photo;
    private TextView mTv_user;
    private TextView mTv_article;
    private TextView mTv_favorite;
    private TextView mTv_offline;
    private TextView mTv_attention;
    private TextView mTv_share;
    private TextView mTv_setting;
    private SwipyRefreshLayout mSrl;
    private RecyclerView mRv;
    private BabyHorizontalRecyclerAdapter mAdapter;
    // user info
    private User mUserData;
    /**
     * initBabyData replaces this starting empty list with whatever getCurrentBabyList returns. The
     * click listeners read the field at click time, so they index into the newest list.
     */
    private List<Baby> mBabyData = new ArrayList<>();
    /**
     * Read once in initData. The value -100 makes both initUserData and initShareUrlData return
     * without doing anything.
     */
    private int mCurrentUserId;
    // share url
    private String mCurrentShareAppUrl;
    private String mCurrentShareAppText;
    private String mCurrentShareAppTitle;
    private String mCurrentShareAppImg;
    // action sheet
    private ActionSheetDialog mActionSheetDialog;
    /**
     * Read only in initData. Pull-to-refresh and the event handlers reuse this value rather than
     * reading the token again.
     */
    private String mCurrentToken;
    private ProgressDialog mUploadingProgressDialog;
    private boolean isLoadingComplete = false;

    @Override
    public int onSetLayoutId() {
        return R.layout.frag_mine;
    }

    @Override
    public void initView() {
        mTv_name = (TextView) mContentView.findViewById(R.id.tv_frag_mine_name);
        mTv_signature = (TextView) mContentView.findViewById(R.id.tv_frag_mine_signature);
        mRv = (RecyclerView) mContentView.findViewById(R.id.rv_frag_mine);
        mRiv_photo = (RoundImageView) mContentView.findViewById(R.id.riv_frag_mine_photo);
        mTv_user = (TextView) mContentView.findViewById(R.id.tv_frag_mine_user);
        mTv_article = (TextView) mContentView.findViewById(R.id.tv_frag_mine_article);
        mTv_favorite = (TextView) mContentView.findViewById(R.id.tv_frag_mine_favorite);
        mTv_offline = (TextView) mContentView.findViewById(R.id.tv_frag_mine_offline);
        mTv_attention = (TextView) mContentView.findViewById(R.id.tv_frag_mine_attention);
        mTv_share = (TextView) mContentView.findViewById(R.id.tv_frag_mine_share);
        mTv_setting = (TextView) mContentView.findViewById(R.id.tv_frag_mine_setting);
        mSrl = (SwipyRefreshLayout) mContentView.findViewById(R.id.srl_mine);

        // The avatar and the user row share one case in onClick, so both open the profile editor.
        mRiv_photo.setOnClickListener(this);
        mTv_user.setOnClickListener(this);
        mTv_article.setOnClickListener(this);
        mTv_favorite.setOnClickListener(this);
        mTv_offline.setOnClickListener(this);
        mTv_attention.setOnClickListener(this);
        mTv_share.setOnClickListener(this);
        mTv_setting.setOnClickListener(this);
    }

    @Override
    public void initData() {
        setMobClickAgentPager(TAG);
        // Paired with the unregister in onDestroy. EventBus throws if the same subscriber
        // registers twice, so this method should run only once per fragment instance.
        EventBus.getDefault().register(this);
        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken = ZalveRioApplication.getToken();
        // Horizontal and not reversed, so the first baby in the list appears at the left.
        mRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRv.setItemAnimator(new DefaultItemAnimator());
        // Both loaders read the application cache synchronously, so the header and the list are
        // filled before initData returns.
        initUserData();
        initBabyData();
    }

    @Override
    public void bindEvent() {
        mSrl.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The spinner is switched off only by initBabyData. Only a downward pull from the
                // top reloads both the user header and the baby list.
                mSrl.setRefreshing(true);
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    initUserData();
                    initBabyData();
                }
            }
        });
    }

    /**
     * 初始化用户的数据
     */
    private void initUserData() {
        isLoadingComplete = true;
        // Without a user id or a token, the header keeps whatever the layout or an earlier load
        // put there.
        if (mCurrentUserId == -100 || TextUtils.isEmpty(mCurrentToken)) {
            return;
        }
        // An exception inside this block is only printed, so
        // views set before the failure keep their new values.
        try {
            // 获取当前用户的登陆数据
            mUserData = ZalveRioApplication.getUser();
            // A missing cached user returns early and leaves the views unchanged.
            if (mUserData == null) {
                return;
            }
            User mUserInfo = mUserData;
            mTv_name.setText(mUserInfo.getUser_name());
            // An empty or null signature shows the have_no_signature string instead of a blank
            // line.
            if (TextUtils.isEmpty(mUserInfo.getSignature())) {
                mTv_signature.setText(R.string.have_no_signature);
            } else {
                mTv_signature.setText(mUserInfo.getSignature());
            }
            if (!TextUtils.isEmpty(mUserInfo.getAvatar())) {
                // Picasso shows default_user_icon while the avatar loads and also if the load
                // fails. With no avatar URL, the icon is set directly instead.
                Picasso.with(mContext).load(mUserInfo.getAvatar())
                        .placeholder(R.drawable.default_user_icon).error(R.drawable.default_user_icon)
                        .into(mRiv_photo);
            } else {
                mRiv_photo.setImageResource(R.drawable.default_user_icon);
            }
            // Only an is_columnist value of exactly 1 gives the article label; any other value
            // gives diary. onArticleClick makes the same test to choose 2010 or 2011.
            if (mUserInfo.getIs_columnist() == 1) {
                mTv_article.setText(R.string.article);
            } else {
                mTv_article.setText(R.string.diary);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取宝宝的数据
     */
    private void initBabyData() {
        isLoadingComplete = true;
        mBabyData = ZalveRioApplication.getCurrentBabyList();
        // A new adapter is built on every call instead of notifying the old one, so each refresh
        // or event resets the list. In the anonymous listener, mBabyData means the field, not a
        // copy.
        mAdapter = new BabyHorizontalRecyclerAdapter(true, false, null, getActivity(), new OnBabyItemClickListener() {
            @Override
            public void onBabyItemClick(View view, int position) {
                int currentBabyId = ZalveRioApplication.getCurrentBabyId();
                // Tapping the current baby opens the one-option sheet. Example: with baby ids [5,
                // 8] and current id 8, tapping position 1 calls showActionSheet(1, true), while
                // tapping position 0 offers both options.
                if (mBabyData.get(position).getBaby_id() == currentBabyId) {
                    showActionSheet(position, true);
                } else {
                    showActionSheet(position, false);
                }
            }

            @Override
            public void onAddItemClick(View view, int position) {
                addBaby();
            }
        }, mBabyData);
        mRv.setAdapter(mAdapter);
        // Ends a pull-to-refresh spinner. On the first load from initData it has no visible
        // effect.
        mSrl.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.riv_frag_mine_photo:
            case R.id.tv_frag_mine_user:
                // 编辑用户的个人资料
                onUserClick();
                break;
            case R.id.tv_frag_mine_article:
                // 管理文章
                onArticleClick();
                break;
            case R.id.tv_frag_mine_favorite:
                // 宝宝最爱
                onFavoriteClick();
                break;
            case R.id.tv_frag_mine_offline:
                // 离线设置
                onOfflineClick();
                break;
            case R.id.tv_frag_mine_attention:
                // 圈子
                onAttentionClick();
                break;
            case R.id.tv_frag_mine_share:
                // 分享次app
                mTv_share.setEnabled(false);
                onShareClick();
                break;
            case R.id.tv_frag_mine_setting:
                // 设置界面
                onSettingClick();
                break;
            default:
                break;
        }
    }

    private void onUserClick() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }
        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        // mUserData can still be null here if no cached user was loaded, so the extra may be null.
        intent.putExtra("it_user_item", mUserData);
        startActivityForResult(intent, 1033);
    }

    private void onArticleClick() {
        Intent intent = new Intent(getActivity(), UserArticleActivity.class);
        // A missing user falls back to 2011.
        if (mUserData != null && mUserData.getIs_columnist() == 1) {
            intent.putExtra("it_from_where", 2010);
        } else {
            intent.putExtra("it_from_where", 2011);
        }
        startActivityForResult(intent, 1032);
    }

    private void onFavoriteClick() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }
        Intent intent = new Intent(getActivity(), FavoriteActivity.class);
        startActivity(intent);
    }

    private void onOfflineClick() {
        Intent intent = new Intent(getActivity(), OfflineActivity.class);
        startActivity(intent);
    }

    private void onAttentionClick() {
        if (!NetWorkUtils.isNetConnected()) {
            ToastUtils.shortToast(R.string.check_http_failure);
            return;
        }
        Intent intent = new Intent(getActivity(), RelationActivity.class);
        startActivity(intent);
    }

    private void onShareClick() {
        initShareUrlData();
    }

    private void onSettingClick() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        intent.putExtra("it_user_item", mUserData);
        startActivityForResult(intent, 1028);
    }

    /**
     * 获取分享app的地址
     */
    private void initShareUrlData() {
        // Same signed-in check as initUserData. Passing it hands the request to the presenter,
        // which answers through getShareAppUrlSuccessful or getShareAppUrlFail.
        if (mCurrentUserId == -100 || TextUtils.isEmpty(mCurrentToken)) {
            return;
        }
        presenter.getShareAppUrl();
    }

    /**
     * 显示宝宝的操作菜单
     *
     * @param pos
     * @param isSetCurrentBaby 是否设置当前的宝宝
     */
    private void showActionSheet(final int pos, boolean isSetCurrentBaby) {
        // The current baby gets only action_sheet_1. Any other baby also gets action_sheet_2, so
        // sheet row 1, the switch action, exists only for a baby that isn't current.
        if (isSetCurrentBaby) {
            mActionSheetDialog = new ActionSheetDialog(getActivity(), new String[]{
                    getString(R.string.action_sheet_1)}, null).title(mBabyData.get(pos).getName());
        } else {
            mActionSheetDialog = new ActionSheetDialog(getActivity(), new String[]{
                    getString(R.string.action_sheet_1), getString(R.string.action_sheet_2)}, null)
                    .title(mBabyData.get(pos).getName());
        }
        // Sets the sheet's inner animation to 250 ms, and layoutAnimation(null) passes no layout
        // animation.
        mActionSheetDialog.innerAnimDuration(250);
        mActionSheetDialog.layoutAnimation(null);
        mActionSheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pos is the baby's position captured when the sheet was built, while position is
                // the row tapped in the sheet. The baby id is looked up when a row is tapped.
                int baby_id = mBabyData.get(pos).getBaby_id();
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), BabyInfoActivity.class);
                    intent.putExtra("it_baby_id", baby_id);
                    startActivityForResult(intent, 1004);
                    // The field is cleared after dismissing, so the null check guards against the
                    // sheet having already been cleared.
                    if (mActionSheetDialog != null) {
                        mActionSheetDialog.dismiss();
                        mActionSheetDialog = null;
                    }
                } else if (position == 1) {
                    // When offline, only a toast is shown and the sheet stays open, so the user
                    // can retry.
                    if (NetWorkUtils.isNetConnected()) {
                        // The outcome comes back through modifyBabyInfoSuccess, which does
                        // nothing, or modifyBabyInfoFail, which shows a toast.
                        presenter.modifyBabyInfo(baby_id);
                        if (mActionSheetDialog != null) {
                            mActionSheetDialog.dismiss();
                            mActionSheetDialog = null;
                        }
                    } else {
                        ToastUtils.shortToast(R.string.check_http_failure);
                    }
                }
            }
        });
        mActionSheetDialog.show();
    }

    /**
     * 添加宝宝
     */
    @SuppressLint("InflateParams")
    private void addBaby() {
        if (NetWorkUtils.isNetConnected()) {
            Intent intent = new Intent(getActivity(), AddModifyBabyActivity.class);
            startActivity(intent);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * 复制
     *
     * @param content
     */
    private void copy(String content) {
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim()); //将内容放入剪贴板
    }

    @Override
    public void modifyBabyInfoSuccess(Baby result) {

    }

    @Override
    public void modifyBabyInfoFail(Exception e) {
        ToastUtils.showShort("切换宝宝失败！");
    }

    /**
     * 成功 获取到宝宝的数据
     *
     * @param babyList
     * @param currentPos
     */
    @Override
    public void getBabyDataSuccessful(List<Baby> babyList, int currentPos) {
        // Refills the field's current list in place, then gives the same data to the adapter's
        // list-taking notifyDataSetChanged.
        mBabyData.clear();
        mBabyData.addAll(babyList);
        mAdapter.notifyDataSetChanged(babyList);
        // This fragment also subscribes to AddOrModifyBabyEvent, so posting it here also reaches
        // BabyInfoEvent below. That call runs initBabyData, which rebuilds the adapter from the
        // application cache.
        EventBus.getDefault().post(new AddOrModifyBabyEvent());
    }

    /**
     * 失败 获取到宝宝的数据
     */
    @Override
    public void getBabyDataFail() {

    }

    /**
     * 获取分享url成功的回调
     *
     * @param result
     */
    @Override
    public void getShareAppUrlSuccessful(Share result) {
        // The four share values are kept in fields and then passed straight to ShareHelper to open
        // the share window.
        mCurrentShareAppUrl = result.getShare_url();
        mCurrentShareAppText = result.getMessage();
        mCurrentShareAppTitle = result.getTitle();
        mCurrentShareAppImg = result.getShare_img();
        ShareHelper mShareHelper = ShareHelper.create(getActivity())
                .createActivityShareWindow(mCurrentShareAppUrl, mCurrentShareAppTitle, mCurrentShareAppText, mCurrentShareAppImg);
        mShareHelper.showShare();
        // The share button comes back 500 ms after the window is shown. The post only uses
        // mTv_article's handler to schedule the delay; nothing about that view is touched.
        mTv_article.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTv_share.setEnabled(true);
            }
        }, 500);

    }

    /**
     * 获取分享url失败的回调
     *
     * @param e
     */
    @Override
    public void getShareAppUrlFail(Exception e) {
        // On failure no window is shown, so the button is re-enabled at once without a delay.
        mTv_share.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public MineFragmentContract.Presenter onSetPresent() {
        // Returns a new presenter with this fragment as its view. The presenter methods used above
        // are called on it.
        return new MineFragmentPresenter(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        // Only the "modify_user_info" message reloads the header; any other AccountEvent is
        // ignored.
        if ("modify_user_info".equals(event.getMsg())) {
            initUserData();
        }
    }

    /**
     * Both overloads share a name; EventBus picks the subscriber by its parameter type. Adding and
     * deleting a baby both lead to a full rebuild from the cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BabyInfoEvent(AddOrModifyBabyEvent event) {
        initBabyData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BabyInfoEvent(DeleteBabyEvent event) {
        initBabyData();
    }

    public void handleMessage() {
        // Dismisses the uploading dialog if one has been assigned; when the field is null the call
        // does nothing.
        if (mUploadingProgressDialog != null) {
            mUploadingProgressDialog.dismiss();
        }
    }

}
