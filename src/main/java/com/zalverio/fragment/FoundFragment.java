/*
 * Shows a paged feed of diaries from the server in a pull-to-refresh list, with follow, like,
 * comment and media-viewing actions on each row. Pull-down and visibility changes reset paging and
 * reload through initDiarysData, which replaces the list. Pull-up fetches the next page
 * synchronously inside an AsyncTask and appends it. mListData, mCurrentPage, mSelectedUserIds and
 * the stored credentials are shared by the network callbacks, activity results and both adapters,
 * which read them at bind time. Logged-out actions open a login dialog, and each of its success
 * paths stores credentials and reloads; like and follow changes post code 1001 to mHandler, which
 * refetches page one.
 */
package com.zalverio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.activity.AudioAndVideoDetailActivity;
import com.zalverio.activity.ImgAndTxtDetailActivity;
import com.zalverio.activity.LoginActivity;
import com.zalverio.activity.MessagesActivity;
import com.zalverio.activity.OtherUserInfoActivity;
import com.zalverio.activity.PhoneNumberActivity;
import com.zalverio.activity.PicViewerActivity;
import com.zalverio.activity.ThirdLoginActivity;
import com.zalverio.bean.DiaryBean;
import com.zalverio.bean.ImageBean;
import com.zalverio.bean.RESPONSE_DIARYS;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_LOGIN;
import com.zalverio.bean.UserBean;
import com.zalverio.http.CommonURL;
import com.zalverio.util.CheckUtil;
import com.zalverio.util.DimenUtil;
import com.zalverio.util.ScreenUtil;
import com.zalverio.view.ExpandGridView;
import com.zalverio.view.LoginDialog;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.RoundImageView;
import com.zalverio.view.SquareImageView;
import com.zalverio.view.pulltorefresh.PullToRefreshBase;
import com.zalverio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Serves as the ShareSDK authorization listener and as the Handler.Callback that UIHandler
 * delivers onComplete's message to. A successful third-party authorization therefore continues in
 * handleMessage, while cancel and error go straight to mHandler.
 */
public class FoundFragment extends BaseFragment implements PlatformActionListener, Handler.Callback {
    /**
     * Used both as the log tag and as the page name given to the analytics start and end calls, so
     * the two calls match.
     */
    private static final String TAG = "FoundFragment";

    //title
    @ViewInject(R.id.nbv_frag_found)
    private NavigationBarView nbv;

    /**
     * The refreshable list. Its inner ListView holds mAdapter; pulling the header reloads page one
     * and pulling the footer appends the next page.
     */
    @ViewInject(R.id.ptrlv_frag_found)
    private PullToRefreshListView ptrlv;

    /**
     * Replaced by a fresh instance after each successful initDiarysData load. Code that notifies
     * it must go through this field rather than keep an older reference.
     */
    private FoundAdapter mAdapter;
    /**
     * Last response parsed from a first-page style load. It is read only for its items and its
     * is_read flag, and resetDiarysData sets it back to null.
     */
    private RESPONSE_DIARYS mData;
    /**
     * One-based number of the page last requested. It is reset to 1 by resetDiarysData and by code
     * 1001, and pull-up pre-increments it before each request.
     */
    private int mCurrentPage = 1;
    /**
     * Three image loaders that differ only in their loading and failure placeholders: avatars,
     * rectangular covers and single images, and square grid thumbnails.
     */
    private BitmapUtils utils, utilsAvatar, utilsRect;
    /**
     * Read from the owner activity's storage under sp_user_id and sp_token. Both are treated as
     * logged in only when neither is empty, which decides whether requests carry user_id and
     * token.
     */
    private String mCurrentUserId, mCurrentToken, mCurrentOtherUserId;
    /**
     * Rebuilt by initConfirmLoginDialog with new prompt text before every show. Each successful
     * login path dismisses it if it exists.
     */
    private LoginDialog mLoginDialog;
    /**
     * Shown only when QQ or Weibo authorization starts. It is dismissed by mHandler code 1, which
     * cancel, error, a failed account check and a direct login all send.
     */
    private ProgressDialog mLoginProgressDialog;

    /**
     * Rows that FoundAdapter draws. First-page loads clear and refill it, and pull-up appends to
     * it; each change is followed by a notify or a new adapter so the ListView never reads a stale
     * count.
     */
    private ArrayList<DiaryBean> mListData = new ArrayList<>();
    /**
     * User ids marked as followed on this screen. A listed id overrides a row's friend_status both
     * for the icon and for choosing follow or unfollow on tap. Adds check contains first, so an id
     * appears at most once.
     */
    private ArrayList<String> mSelectedUserIds = new ArrayList<String>();

    /**
     * Acts only on RESULT_OK, dispatched by request code: 1003 login screen, 1006 third-party
     * binding screen, 1008 messages, 1014 another user's page and 1017 diary detail. Any other
     * code, including 1007 from the phone screen, falls through with no effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 登录页面传回来的参数
        if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                // The login screen stored the new credentials in the owner activity, so they are
                // read back from there before reloading.
                mCurrentUserId = getOwnerActivity().getData("sp_user_id");
                mCurrentToken = getOwnerActivity().getData("sp_token");

                // Reloads the page number mCurrentPage currently holds, without resetting it, now
                // with the new user_id and token so per-user like and follow states come back.
                initDiarysData();

                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
            }
        }
        // 详情页面传递回来的数据:刷新页面
        else if (requestCode == 1017) {
            if (resultCode == Activity.RESULT_OK) {
                // A detail result reloads only when an Intent came back; RESULT_OK with null data
                // leaves the list as it is.
                if (data != null) {
                    initDiarysData();
                }
            }
        }
        // 他人主页传回来的关注状态
        else if (requestCode == 1014) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Example: it_friend_status 1 for user "u7" adds u7, so every row by u7 draws
                    // the followed icon even if its own friend_status is 0. A value of -1, which
                    // is also the default when the extra is missing, removes u7; any other value
                    // leaves the set unchanged.
                    String user_id = data.getStringExtra("it_user_id");
                    int friendstatus = data.getIntExtra("it_friend_status", -1);
                    if (friendstatus == -1) {
                        mSelectedUserIds.remove(user_id);
                    } else if (friendstatus == 1 && !mSelectedUserIds.contains(user_id)) {
                        mSelectedUserIds.add(user_id);
                    }
                    // Redraws the rows from the updated set without any network call.
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == 1006) {
            // 第三方登录的响应
            if (resultCode == Activity.RESULT_OK) {

                // Same credential refresh as the 1003 branch, reached after ThirdLoginActivity
                // finishes binding a new third-party account.
                mCurrentUserId = getOwnerActivity().getData("sp_user_id");
                mCurrentToken = getOwnerActivity().getData("sp_token");

                    initDiarysData();

                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
            }
        } else if (requestCode == 1008) {
            if (resultCode == Activity.RESULT_OK) {
                // Returning from the messages screen resets the icon to the plain message icon.
                // The new-message icon comes back only when a later initDiarysData load reports
                // is_read 0.
                nbv.setRightTxtOrIcon(0, R.drawable.icon_message);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The three loaders are created here, once per fragment instance, so they outlive any
        // recreation of the fragment's view.
        super.onCreate(savedInstanceState);

        // 初始化信息
        utilsAvatar = new BitmapUtils(getActivity()).configDefaultLoadFailedImage(R.drawable.default_user_icon).configDefaultLoadingImage(R.drawable.default_user_icon);
        utilsRect = new BitmapUtils(getActivity()).configDefaultLoadFailedImage(R.drawable.icon_unloaded_rect).configDefaultLoadingImage(R.drawable.icon_unloaded_rect);
        utils = new BitmapUtils(getActivity()).configDefaultLoadFailedImage(R.drawable.icon_unloaded).configDefaultLoadingImage(R.drawable.icon_unloaded);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page tracking for TAG; onPause ends it, so each visible period is
        // recorded once.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, as a fragment's returned view must be. The
        // inject call below fills the @ViewInject fields from this view, so nbv and ptrlv stay
        // null until it has run.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.frag_found, container, false);
        ViewUtils.inject(this, v);

        // Logged-in users open messages with request 1008 so the icon can be reset on return.
        // Logged-out users get the login prompt instead.
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (CheckUtil.checkUser(getActivity())) {
                    Intent intent = new Intent(getActivity(), MessagesActivity.class);
                    startActivityForResult(intent, 1008);
                } else {
                    initConfirmLoginDialog(getString(R.string.login_dialog_content_3));
                    mLoginDialog.show();
                }
            }
        });

        // Created before setAdapter so the list is attached, empty, until the first load arrives.
        mAdapter = new FoundAdapter();

        // 刷新view初始化
        ptrlv.setPullLoadEnabled(true);
        // Both pull directions are enabled, and the footer labels are replaced with the strings
        // for loading older diaries.
        ptrlv.setPullRefreshEnabled(true);
        ptrlv.getFooterLoadingLayout().setPullLabel(getString(com.zalverio.R.string.load_pull_2));
        ptrlv.getFooterLoadingLayout().setRefreshingLabel(getString(com.zalverio.R.string.load_refreshing_2));
        ptrlv.getFooterLoadingLayout().setReleaseLabel(getString(com.zalverio.R.string.load_release_2));

        // Clears the inner ListView's padding so rows span its full area.
        ptrlv.getRefreshableView().setPadding(0, 0, 0, 0);
        ptrlv.getRefreshableView().setAdapter(mAdapter);
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting first makes initDiarysData fetch page 1 and replace the whole list
                // rather than reload a later page.
                resetDiarysData();
                initDiarysData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request below uses sendSync, which blocks its thread, so it runs in
                // doInBackground; the list is changed only in onPostExecute, on the UI thread.
                new AsyncTask<Void, Void, Void>() {
                    // Captured on the UI thread before the request and compared after it, to tell
                    // a page that added rows from one that added none.
                    private int oldSize;
                    // Stays null unless the response parsed with a non-null item list, and
                    // onPostExecute appends only when it is set.
                    private RESPONSE_DIARYS page;

                    @Override
                    protected void onPreExecute() {
                        oldSize = mListData.size();
                    }

                    @Override
                    protected Void doInBackground(Void... arg0) {
                        try {
                            HttpUtils http = new HttpUtils();
                            // Sets the xUtils HTTP cache expiry for this request to 1000 ms.
                            http.configCurrentHttpCacheExpiry(1000);

                            // Builds the query by hand: a source tag, credentials only when both
                            // are non-empty, the page number and a page size of 10.
                            RequestParams param = new RequestParams("utf-8");
                            param.addQueryStringParameter("source", "aiyuebang-android");
                            if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
                                param.addQueryStringParameter("user_id", mCurrentUserId);
                                param.addQueryStringParameter("token", mCurrentToken);
                            }
                            // Pre-increments the shared counter before the response is known.
                            // Example: starting from page 1 this requests page 2, and mCurrentPage
                            // stays 2 whatever the outcome.
                            param.addQueryStringParameter("page", String.valueOf(++mCurrentPage));
                            param.addQueryStringParameter("per_page", "10");
                            // A network failure throws here, is caught below, and leaves page
                            // null, so nothing is appended.
                            ResponseStream response = http.sendSync(HttpRequest.HttpMethod.GET, "https://api.diary-host.example/xuetang/v1/diarys", param);

                            String result = response.readString();
                            final Gson gson = new Gson();
                            final RESPONSE_DIARYS temp;
                            java.lang.reflect.Type type;
                            // Every request in this class treats a status below 300 as success:
                            // 200 and 201 parse as diaries, and 404 or 500 take the failure
                            // branch.
                            if (response.getStatusCode() < HttpURLConnection.HTTP_MULT_CHOICE) {
                                type = new TypeToken<RESPONSE_DIARYS>() {
                                }.getType();
                                temp = gson.fromJson(result, type);

                                if (temp != null && temp.getItems() != null) {
                                    page = temp;
                                }

                                // On the success path the background thread waits two seconds
                                // before returning, so the new rows appear only after that delay.
                                Thread.sleep(2000);
                            } else {
                                // A failed response is parsed as RESPONSE_FAILURE to show the
                                // server's message, with an empty string when the body does not
                                // parse.
                                type = new TypeToken<RESPONSE_FAILURE>() {
                                }.getType();
                                RESPONSE_FAILURE returnData = gson.fromJson(result,type);
                                Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any exception, whether I/O, JSON or interruption, is only printed;
                            // the task still completes and onPostExecute still closes the footer.
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Both indicators are closed and hasMoreData is forced to true, so the
                        // footer stays pullable even after an empty page.
                        ptrlv.onPullDownRefreshComplete();
                        ptrlv.onPullUpRefreshComplete();
                        ptrlv.setHasMoreData(true);

                        if (page != null) {
                            // Appended rather than replaced, so earlier pages stay in place below
                            // the ones already shown.
                            mListData.addAll(page.getItems());
                        }

                        mAdapter.notifyDataSetChanged();

                        // Example: 20 rows before and a page of 10 gives 30, so the success toast
                        // shows. An empty or failed page leaves 20, so the no-more-diaries toast
                        // shows.
                        if (oldSize == mListData.size()) {
                            Toast.makeText(getActivity(), R.string.have_no_more_past_diary_data, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.load_past_diary_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        });

        return v;
    }

    /**
     * The credentials are re-read on every call. The branch depends on whether the fragment held
     * them before that re-read, so a login or logout made elsewhere is noticed when the fragment
     * is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Previously logged out: reloads when shown and either now logged in or the list is empty.
        // Example: id went from empty to "u1" with a token, so it reloads; still logged out with
        // 20 rows, so nothing happens.
        if (TextUtils.isEmpty(mCurrentUserId) || TextUtils.isEmpty(mCurrentToken)) {
            // 更新userId & token
            mCurrentUserId = getOwnerActivity().getData("sp_user_id");
            mCurrentToken = getOwnerActivity().getData("sp_token");
            if (!hidden && ((!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) || mListData.size() == 0)) {
                // 初始化化数据
                resetDiarysData();
                initDiarysData();
            }
        } else {
            // 更新userId & token
            mCurrentUserId = getOwnerActivity().getData("sp_user_id");
            // Previously logged in: reloads when shown and either both values are now empty (a
            // logout) or the list is empty. Example: still logged in with 20 rows, so no reload
            // and the scroll position is kept.
            mCurrentToken = getOwnerActivity().getData("sp_token");
            if (!hidden && ((TextUtils.isEmpty(mCurrentUserId) && TextUtils.isEmpty(mCurrentToken)) || mListData.size() == 0)) {
                // 初始化化数据
                resetDiarysData();
                initDiarysData();
            }
        }
    }

    /**
     * Clears only the response and the page counter. The rows stay on screen until the next
     * successful load replaces them.
     */
    private void resetDiarysData() {
        mData = null;
        mCurrentPage = 1;
    }

    /**
     * Requests page mCurrentPage through CommonURL with the current credentials. On success it
     * replaces the rows, installs a new adapter, updates the message icon and stamps the refresh
     * time. Without a network connection no request is sent and mCurrentPage is unchanged.
     */
    private void initDiarysData() {
        if(CheckUtil.checkHttp(getActivity())) {
            CommonURL.getAllDiarys(mCurrentUserId, mCurrentToken, mCurrentPage, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    if (arg0.statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                        // 请求正常
                        String result = arg0.result;
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<RESPONSE_DIARYS>() {
                        }.getType();
                        // mData becomes null when the body does not parse. The list is then left
                        // untouched and the icon falls back to plain.
                        mData = gson.fromJson(result, type);

                        // 更新UI
                        if (mData != null && mData.getItems() != null && mData.getItems().size() > 0) {
                            // Only a non-empty item list replaces the rows. Example: a response
                            // with 0 items keeps the previous rows on screen.
                            mListData.clear();
                            mListData.addAll(mData.getItems());

                            // Installing a new adapter instead of notifying the old one makes the
                            // ListView rebuild all its rows from scratch.
                            mAdapter = new FoundAdapter();
                            ((ListView) ptrlv.getRefreshableView()).setAdapter(mAdapter);
                        }

                        // is_read 0 selects the new-message icon; any other value, or an unparsed
                        // response, selects the plain one.
                        if (mData != null && mData.getIs_read() == 0) {
                            nbv.setRightTxtOrIcon(0, R.drawable.icon_message_new);
                        } else {
                            nbv.setRightTxtOrIcon(0, R.drawable.icon_message);
                        }

                        // 刷新view
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The label shows the device clock's current time, formatted by the
                        // pattern above, as the last refresh time.
                        Date date = new Date(System.currentTimeMillis());
                        ptrlv.setLastUpdatedLabel(sdf.format(date));
                        ptrlv.onPullDownRefreshComplete();
                        ptrlv.onPullUpRefreshComplete();
                    } else {
                        // 错误的请求
                        String result = arg0.result;
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<RESPONSE_FAILURE>() {
                        }.getType();
                        RESPONSE_FAILURE returnData = gson.fromJson(result, type);
                        // Shows the server's error message, or an empty toast when the body does
                        // not parse. The shown rows are kept.
                        Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        ptrlv.onPullDownRefreshComplete();
                    }
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    // Network failures are logged and close the pull-down indicator.
                    Log.e(TAG, "onFailure:" + arg0.getExceptionCode() + ":" + arg1);
                    ptrlv.onPullDownRefreshComplete();
                }
            });
        }else{
            // Offline: no request is made, and only the pull-down indicator is closed.
            Toast.makeText(getActivity(), R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            ptrlv.onPullDownRefreshComplete();
        }
    }

    /**
     * praise_status 1 means the diary is already praised, so the tap cancels it. Any other value
     * praises it. Both successes post 1001, which refetches the first page so the count and icon
     * come from the server. Logged-out users get the login prompt instead.
     */
    private void praiseDiary(String diary_id, int praise_status) {
        if (CheckUtil.checkUser(getActivity())) {
            // The diary's current praise_status decides the request; the icon is not flipped
            // locally, and the change shows only after the 1001 refetch.
            if (praise_status == 1) {
                // 取消点赞
                CommonURL.cancelPraiseDiary(mCurrentUserId, mCurrentToken, diary_id, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // On success the like count and icon are not touched here; they arrive
                        // through the reload that code 1001 starts.
                        if (arg0.statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                            // 正常请求
                            mHandler.sendEmptyMessage(1001);
                        } else {
                            // 错误的请求
                            String result = arg0.result;
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<RESPONSE_FAILURE>() {
                            }.getType();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, type);
                            // The row stays as it was; only the server's message, or an empty
                            // toast, tells the user.
                            Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();

                        }
                    }

                    // A network failure is silent: no toast and no refetch, so the row keeps its
                    // old state.
                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
            } else {
                // 点赞
                CommonURL.praiseDiary(mCurrentUserId, mCurrentToken, diary_id, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (arg0.statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                            // 正常请求
                            mHandler.sendEmptyMessage(1001);
                        } else {
                            // 错误的请求
                            String result = arg0.result;
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<RESPONSE_FAILURE>() {
                            }.getType();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, type);
                            Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
            }
        } else {
            initConfirmLoginDialog(getString(R.string.login_dialog_content_9));
            mLoginDialog.show();
        }
    }

    /**
     * Replaces mLoginDialog with a new dialog built by the owner activity, carrying the given
     * prompt. Bottom-right opens LoginActivity (1003); bottom-left opens the phone screen with
     * from-where 2000 (1007); the three icons start QQ, Weibo and WeChat authorization; the top
     * icon does nothing.
     */
    private void initConfirmLoginDialog(String content) {
        mLoginDialog = getOwnerActivity().getLoginDialog(getActivity(), content, true, true, null, new LoginDialog.OnLoginDialogContextClick() {
            @Override
            public void onTxtBottomRightClick() {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // Request 1003 makes onActivityResult reread the credentials, reload and dismiss
                // this dialog.
                startActivityForResult(intent, 1003);
            }

            @Override
            public void onTxtBottomLeftClick() {
                Intent intent = new Intent(getActivity(), PhoneNumberActivity.class);
                // The from-where value 2000 is sent to the phone screen, which is started with
                // request 1007.
                intent.putExtra("it_from_where", 2000);
                startActivityForResult(intent, 1007);
            }

            @Override
            public void onIconTopClick() {
            }

            @Override
            public void onIconStartClick() {
                //显示进度dialog
                mLoginProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.is_logining));

                // Drops the platform's cached account before authorizing, so each login runs the
                // authorization again and reports the account chosen now.
                Platform plat = ShareSDK.getPlatform(QQ.NAME);
                plat.removeAccount();
                // Authorization runs through the owner activity, with this fragment receiving
                // onComplete, onCancel or onError.
                getOwnerActivity().authorize(plat, FoundFragment.this);
            }

            @Override
            public void onIconMiddleClick() {
                //显示进度dialog
                mLoginProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.is_logining));

                Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                plat.removeAccount();
                getOwnerActivity().authorize(plat, FoundFragment.this);
            }

            @Override
            public void onIconEndClick() {
                // Same flow for WeChat. No progress dialog is created on this path, so any later
                // code-1 message acts only on a dialog left from an earlier attempt.
                Platform plat = ShareSDK.getPlatform(Wechat.NAME);
                plat.removeAccount();
                getOwnerActivity().authorize(plat, FoundFragment.this);
            }
        });
    }

    /**
     * Cancelling only dismisses the progress dialog. The login dialog stays open so another method
     * can be picked.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
        // arg1 = 1 is the value handleMessage switches on. The platform travels in obj, and arg2
        // carries the action.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        // Hands the message to UIHandler with this fragment as callback, so handling continues in
        // handleMessage.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable t) {
        // 错误的情况下,删除此用户的信息缓存
        arg0.removeAccount(true);
        // After removing the cached account, only the progress dialog is closed; the login dialog
        // remains.
        mHandler.sendEmptyMessage(1);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only arg1 = 1, a completed authorization, is handled; every other value is ignored.
        switch (msg.arg1) {
            // 第三方授权成功,检查该账号是否已绑定
            case 1: {
                final Platform platform = (Platform) msg.obj;
                // Maps the platform to the sns type the server expects. Any platform other than
                // these three sends an empty string.
                String snsType = "";
                if (QQ.NAME.equalsIgnoreCase(platform.getName())) {
                    snsType = "qq";
                } else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
                    snsType = "weibo";
                } else if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {
                    snsType = "wechat";
                }
                // Asks the server whether this third-party user id is already bound. 200 leads to
                // the binding screen, 201 logs in directly, and other statuses below 300 do
                // nothing.
                CommonURL.checkThirdAccount(platform.getDb().getUserId(), snsType, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        if (arg0.statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                            if (arg0.statusCode == 200) {
                                // 未绑定:跳转到第三方登录页面
                                Intent intent = new Intent(getActivity(), ThirdLoginActivity.class);
                                // Pre-fills a UserBean from the platform's stored profile: name,
                                // icon and id for every platform, plus location and description
                                // for Weibo and province and city for WeChat.
                                UserBean item = new UserBean();
                                item.setUser_name(platform.getDb().getUserName());
                                item.setAvatar(platform.getDb().getUserIcon());
                                item.setUser_id(platform.getDb().getUserId());
                                if (QQ.NAME.equalsIgnoreCase(platform.getName())) {
                                    intent.putExtra("it_sns_type", "qq");
                                } else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
                                    intent.putExtra("it_sns_type", "weibo");
                                    // The location must be non-empty and split into at least two
                                    // parts on a single space. Example: "P C" gives province P and
                                    // city C; "P" alone leaves both unset; parts after the second
                                    // are ignored.
                                    if (!TextUtils.isEmpty(platform.getDb().get("location")) && platform.getDb().get("location").split(" ").length >= 2) {
                                        item.setProvince(platform.getDb().get("location").split(" ")[0]);
                                        item.setCity(platform.getDb().get("location").split(" ")[1]);
                                    }
                                    item.setSignature(platform.getDb().get("description"));
                                } else if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {
                                    intent.putExtra("it_sns_type", "wechat");
                                    item.setProvince(platform.getDb().get("province"));
                                    item.setCity(platform.getDb().get("city"));
                                }
                                intent.putExtra("it_user_item", item);
                                // Request 1006 makes onActivityResult reread the credentials and
                                // reload once binding finishes.
                                startActivityForResult(intent, 1006);
                            } else if (arg0.statusCode == 201) {
                                // 已绑定:直接登录
                                String result = arg0.result;
                                Gson gson = new Gson();
                                java.lang.reflect.Type type = new TypeToken<RESPONSE_LOGIN>() {
                                }.getType();
                                // The login response is stored under the same sp_ keys that
                                // onActivityResult and onHiddenChanged read back, and it also
                                // updates the fields used for requests.
                                RESPONSE_LOGIN returnData = gson.fromJson(result, type);
                                getOwnerActivity().setData("sp_user_id", returnData.getUser_id());
                                getOwnerActivity().setData("sp_token", returnData.getToken());
                                getOwnerActivity().setData("sp_expire", String.valueOf(returnData.getExpire()));
                                mCurrentUserId = returnData.getUser_id();
                                mCurrentToken = returnData.getToken();

                                // Reloads the current page with the new credentials, then closes
                                // both dialogs through mLoginDialog and mHandler code 1.
                                initDiarysData();

                                if (mLoginDialog != null) {
                                    mLoginDialog.dismiss();
                                }
                                mHandler.sendEmptyMessage(1);
                                Toast.makeText(getActivity(), R.string.login_success, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // 错误的请求
                            String result = arg0.result;
                            Gson gson = new Gson();
                            java.lang.reflect.Type type = new TypeToken<RESPONSE_FAILURE>() {
                            }.getType();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, type);
                            Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed account check only closes the progress dialog; the login dialog
                        // stays for another try.
                        mHandler.sendEmptyMessage(1);
                    }
                });
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Message codes: 1 dismisses the login progress dialog, and 1001 refetches the first page
     * after a like or follow change. Other codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Switches on what, not arg1, unlike handleMessage above; only codes 1 and 1001 act.
            switch (msg.what) {
                case 1:
                    //去掉progress_dialog
                    if (mLoginProgressDialog != null) {
                        mLoginProgressDialog.dismiss();
                    }
                    break;
                case 1001:
                    // Unlike initDiarysData, this keeps the current adapter and leaves the message
                    // icon and the refresh indicators alone. It reloads page 1 and restarts paging
                    // there, like a pull-down refresh.
                    CommonURL.getAllDiarys(mCurrentUserId, mCurrentToken, 1, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            if (arg0.statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                                String result = arg0.result;
                                Gson gson = new Gson();
                                java.lang.reflect.Type type = new TypeToken<RESPONSE_DIARYS>() {
                                }.getType();
                                mData = gson.fromJson(result, type);

                                // 更新UI
                                if (mData != null && mData.getItems() != null && mData.getItems().size() > 0) {
                                    // The page counter is reset only when the refetch returned
                                    // rows. An empty refetch leaves both the counter and the list
                                    // unchanged.
                                    mCurrentPage = 1;
                                    mListData.clear();
                                    mListData.addAll(mData.getItems());

                                    if (mAdapter != null) {
                                        // Notifying the existing adapter, rather than installing a
                                        // new one, redraws the rows in place.
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                String result = arg0.result;
                                Gson gson = new Gson();
                                java.lang.reflect.Type type = new TypeToken<RESPONSE_FAILURE>() {
                                }.getType();
                                RESPONSE_FAILURE returnData = gson.fromJson(result, type);
                                Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // A failed refetch is silent and the list keeps its previous state.
                        @Override
                        public void onFailure(HttpException error, String msg) {
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Draws each diary in one shared row layout. getView first binds the author, counters, follow
     * and like parts common to all rows, then a switch on diary type sets the media area, text and
     * tap targets.
     */
    private class FoundAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Declares six view types, so getItemViewType must return 0 to 5. The diary types
            // drawn by getView are 1 to 4.
            return 6;
        }

        @Override
        public int getItemViewType(int position) {
            // Parses the string diary type. Example: "2" gives view type 2, and a non-numeric
            // value throws NumberFormatException.
            return Integer.valueOf(mListData.get(position).getDiary_type());
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Final so every listener below captures this row's diary. Listeners are recreated on
            // each bind, so a recycled row never acts on an earlier diary.
            final DiaryBean item = mListData.get(position);
            int type = Integer.valueOf(item.getDiary_type());

            ViewHolder holder = null;
            // Inflates and tags a holder only for a new row; recycled rows reuse theirs, which is
            // why every visibility below must be set on each bind.
            if (v == null) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.item_frag_found, parent, false);
                holder = new ViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            //设置用户的一些信息
            utilsAvatar.display(holder.riv_avatar, item.getAvatar());
            // Avatar and name share one listener that opens the author's page with request 1014,
            // whose result updates mSelectedUserIds.
            View.OnClickListener listener_user = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), OtherUserInfoActivity.class);
                    intent.putExtra("it_user_id", item.getUser_id());
                    startActivityForResult(intent, 1014);
                }
            };
            holder.riv_avatar.setOnClickListener(listener_user);
            holder.tv_name.setOnClickListener(listener_user);
            holder.tv_name.setText(item.getUser_name());
            // The baby age is formatted through a string resource that takes it as an argument.
            holder.tv_age.setText(getString(R.string.baby_age, item.getBabyAge()));
            holder.tv_update_time.setText(item.getCreated_at());
            // Reset to visible on every bind because a recycled row may carry a previous row's
            // hidden state; the type cases hide it again where needed.
            holder.iv_big_image.setVisibility(View.VISIBLE);

            // The follow icon is shown only to a logged-in user and never on that user's own
            // diaries.
            if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
                if (item.getUser_id().equals(mCurrentUserId)) {
                    holder.iv_attention.setVisibility(View.INVISIBLE);
                } else {
                    holder.iv_attention.setVisibility(View.VISIBLE);
                }
            } else {
                holder.iv_attention.setVisibility(View.INVISIBLE);
            }


            // State and click handling are set only for other users' rows. Own rows keep the icon
            // hidden, and the icon keeps whatever listener it last had.
            if (!item.getUser_id().equals(mCurrentUserId)) {
                //设置关注状态
                if (mSelectedUserIds.contains(item.getUser_id())) {
                    // A locally followed id wins over the row's friend_status. Example:
                    // friend_status 0 but the id is in the set, so the followed icon is drawn.
                    holder.iv_attention.setImageResource(R.drawable.bg_attented);
                } else {
                    if (item.getFriend_status() == 1) {
                        holder.iv_attention.setImageResource(R.drawable.bg_attented);
                    } else {
                        holder.iv_attention.setImageResource(R.drawable.bg_unattented);
                    }
                }

                // 关注他人
                holder.iv_attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckUtil.checkUser(getActivity())) {
                            // Chooses unfollow or follow by the same test the icon used, so the
                            // action always matches what is drawn.
                            if (item.getFriend_status() == 1 || mSelectedUserIds.contains(item.getUser_id())) {
                                CommonURL.cancelAttention(mCurrentUserId, mCurrentToken, item.getUser_id(), new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> arg0) {
                                        if (arg0.statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                                            // Unfollowing removes the id from the local set before
                                            // the refetch; otherwise the set would keep drawing
                                            // the followed icon.
                                            mSelectedUserIds.remove(item.getUser_id());
                                            Message msg = mHandler.obtainMessage(1001);
                                            mHandler.sendMessage(msg);
                                        } else {
                                            String result = arg0.result;
                                            Gson gson = new Gson();
                                            java.lang.reflect.Type type = new TypeToken<RESPONSE_FAILURE>() {
                                            }.getType();
                                            RESPONSE_FAILURE returnData = gson.fromJson(result, type);
                                            // The error toast appears only when the body parses;
                                            // otherwise the failure gives no feedback.
                                            if (returnData != null) {
                                                Toast.makeText(getActivity(), returnData.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                    }
                                });
                            } else {
                                CommonURL.attention(mCurrentUserId, mCurrentToken, item.getUser_id(), new RequestCallBack<String>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<String> arg0) {
                                        if (arg0.statusCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                                            // Following does not add to the local set; the
                                            // refetched friend_status drives the icon.
                                            Message msg = mHandler.obtainMessage(1001);
                                            mHandler.sendMessage(msg);
                                        } else {
                                            String result = arg0.result;
                                            Gson gson = new Gson();
                                            java.lang.reflect.Type type = new TypeToken<RESPONSE_FAILURE>() {
                                            }.getType();
                                            RESPONSE_FAILURE returnData = gson.fromJson(result, type);
                                            if (returnData != null) {
                                                Toast.makeText(getActivity(), returnData.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                    }
                                });
                            }
                        } else {
                            initConfirmLoginDialog(getString(R.string.login_dialog_content_11));
                            mLoginDialog.show();
                        }
                    }
                });
            }

            holder.tv_read_count.setText(String.valueOf(item.getClick()));
            holder.tv_comment_count.setText(String.valueOf(item.getCommentCount()));
            // Counters come straight from the row's data and change only after a reload.
            holder.tv_praise_count.setText(String.valueOf(item.getPraise()));

            // praise_status 1 draws the checked icon and a red count; any other value draws the
            // plain icon and a light gray count.
            if (item.getPraise_status() == 1) {
                holder.iv_praise.setImageResource(R.drawable.ic_praise_checked);
                holder.tv_praise_count.setTextColor(getResources().getColor(R.color.txt_red));
            } else {
                holder.iv_praise.setImageResource(R.drawable.ic_praise);
                holder.tv_praise_count.setTextColor(getResources().getColor(R.color.txt_light_gray));
            }

            switch (type) {
                // 图文
                case 1:
                    // Image-text rows hide the media badge. More than one image shows the grid,
                    // exactly one shows a sized big image, and none hides the image area.
                    holder.iv_video_audio.setVisibility(View.GONE);

                    if (item.getImage() != null && item.getImage().size() > 0) {

                        holder.rl_images.setVisibility(View.VISIBLE);

                        if (item.getImage().size() > 1) {
                            holder.egv_small_image.setVisibility(View.VISIBLE);
                            holder.iv_big_image.setVisibility(View.GONE);
                            // A new grid adapter is built on each bind, over this diary's own
                            // image list.
                            holder.egv_small_image.setAdapter(new FoundGridViewAdapter(item.getImage()));
                            holder.egv_small_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view,
                                                        int position, long id) {
                                    Intent intent = new Intent(getActivity(), PicViewerActivity.class);
                                    // The viewer receives the whole image list and the tapped
                                    // cell's position as its start index.
                                    intent.putExtra("it_image_id", item.getImage());
                                    intent.putExtra("it_position", position);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            holder.egv_small_image.setVisibility(View.GONE);
                            holder.iv_big_image.setVisibility(View.VISIBLE);
                            utilsRect.display(holder.iv_big_image, item.getImage().get(0).getImage_url(), new BitmapLoadCallBack<ImageView>() {

                                @Override
                                public void onLoadCompleted(ImageView container, String uri,
                                                            Bitmap bitmap, BitmapDisplayConfig config,
                                                            BitmapLoadFrom from) {
                                    // Portrait bitmaps get half the screen width, others 70
                                    // percent. Example on a 1080 px screen: 800x600 becomes 756
                                    // wide and 567 high; 600x900 becomes 540 wide and 810 high.
                                    // The cast requires the image's parent to be a RelativeLayout.
                                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                                    int currentWidth = bitmap.getWidth();
                                    int currentHeight = bitmap.getHeight();

                                    if (currentHeight > currentWidth) {
                                        params.width = (int) (ScreenUtil.instance(getActivity()).getScreenWidth() * 0.5);
                                    } else {
                                        params.width = (int) (ScreenUtil.instance(getActivity()).getScreenWidth() * 0.7);
                                    }
                                    params.height = getFixedHeight(currentWidth, currentHeight, params.width);
                                    container.setLayoutParams(params);

                                    // The bitmap is set only after the new size is applied, so it
                                    // is drawn at the image's own aspect ratio.
                                    container.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onLoadFailed(ImageView arg0, String arg1,
                                                         Drawable arg2) {
                                }
                            });
                            holder.iv_big_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), PicViewerActivity.class);
                                    intent.putExtra("it_image_id", item.getImage());
                                    intent.putExtra("it_position", 0);
                                    // A single image opens the viewer at position 0 with the same
                                    // list extra the grid uses.
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        holder.rl_images.setVisibility(View.GONE);
                    }

                    // Text taps open the image-text detail with view type 1 and request 1017, so
                    // returning with data reloads the list.
                    View.OnClickListener listener_txt_or_img = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ImgAndTxtDetailActivity.class);
                            intent.putExtra("it_from_where", 2004);
                            intent.putExtra("it_view_type", 1);
                            intent.putExtra("it_diary_id", item.getDiary_id());
                            startActivityForResult(intent, 1017);
                        }
                    };
                    holder.tv_full_text.setOnClickListener(listener_txt_or_img);
                    holder.tv_content.setOnClickListener(listener_txt_or_img);

                    if (!TextUtils.isEmpty(item.getPostscript())) {
                        // An empty postscript shows a placeholder string instead of blank text.
                        holder.tv_content.setText(item.getPostscript());
                    } else {
                        holder.tv_content.setText(R.string.have_no_content);
                    }

                    holder.tv_full_text.setVisibility(View.GONE);

                    // 画笔初始化
                    Paint paint = new Paint();
                    // Measures the postscript as one unbroken line at the content's text size. The
                    // full-text link appears when it is wider than two lines of screen width minus
                    // 20 dp. Example: 1080 px screen at 3x density gives 1020 px per line, so the
                    // threshold is 2040 px.
                    paint.setTextSize(holder.tv_content.getTextSize());

                    if (!TextUtils.isEmpty(item.getPostscript()) && paint.measureText(item.getPostscript()) > (ScreenUtil.instance(getActivity()).getScreenWidth() - DimenUtil.dp2px(getActivity(), 20)) * 2) {
                        holder.tv_full_text.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_full_text.setVisibility(View.GONE);
                    }

                    // 评论一下
                    holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ImgAndTxtDetailActivity.class);
                            intent.putExtra("it_from_where", 2004);
                            intent.putExtra("it_view_type", 1);
                            intent.putExtra("it_diary_id", item.getDiary_id());
                            // The comment button starts the same detail screen as a text tap; the
                            // extra view status 102 is the only difference between the two
                            // launches.
                            intent.putExtra("it_view_status", 102);
                            startActivityForResult(intent, 1017);
                        }
                    });

                    // 点赞
                    holder.ll_praise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the praise status as drawn, so the tap cancels a like that is
                            // shown and adds one that is not.
                            praiseDiary(item.getDiary_id(), item.getPraise_status());
                        }
                    });

                    // A tap anywhere else on the row behaves like a tap on the text.
                    v.setOnClickListener(listener_txt_or_img);
                    break;
                // 视频
                case 2:
                    // Video rows show the video badge and a single cover taken from cover_middle.
                    holder.iv_video_audio.setVisibility(View.VISIBLE);
                    holder.iv_video_audio.setImageResource(R.drawable.ic_video);

                    holder.iv_big_image.setVisibility(View.VISIBLE);
                    holder.egv_small_image.setVisibility(View.GONE);

                    utilsRect.display(holder.iv_big_image, item.getCover_middle(), new BitmapLoadCallBack<ImageView>() {

                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                            int currentWidth = bitmap.getWidth();
                            int currentHeight = bitmap.getHeight();
                            // Covers always get 70 percent of the screen width, whatever their
                            // orientation. Example: 1280x720 on a 1080 px screen gives 756 wide
                            // and 756*720/1280 = 425 high after truncation.
                            params.width = (int) (ScreenUtil.instance(getActivity()).getScreenWidth() * 0.7);
                            params.height = getFixedHeight(currentWidth, currentHeight, params.width);
                            container.setLayoutParams(params);

                            container.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
                        }
                    });

                    // Text, image area and cover taps all open the media detail screen with view
                    // type 2 and request 1017.
                    View.OnClickListener listener_video = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AudioAndVideoDetailActivity.class);
                            intent.putExtra("it_from_where", 2004);
                            intent.putExtra("it_view_type", 2);
                            intent.putExtra("it_diary_id", item.getDiary_id());
                            startActivityForResult(intent, 1017);
                        }
                    };
                    holder.tv_full_text.setOnClickListener(listener_video);
                    holder.tv_content.setOnClickListener(listener_video);
                    holder.rl_images.setOnClickListener(listener_video);
                    holder.iv_big_image.setOnClickListener(listener_video);

                    holder.tv_content.setText(item.getPostscript());
                    holder.tv_full_text.setVisibility(View.GONE);

                    // 画笔对象
                    Paint paint2 = new Paint();
                    paint2.setTextSize(holder.tv_content.getTextSize());
                    // The threshold here is a single line, screen width minus 20 dp: about 1020 px
                    // on a 1080 px, 3x screen.
                    if (!TextUtils.isEmpty(item.getPostscript()) && paint2.measureText(item.getPostscript()) > (ScreenUtil.instance(getActivity()).getScreenWidth() - DimenUtil.dp2px(getActivity(), 20))) {
                        holder.tv_full_text.setVisibility(View.VISIBLE);
                    }

                    // 评论一下
                    holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AudioAndVideoDetailActivity.class);
                            intent.putExtra("it_from_where", 2004);
                            intent.putExtra("it_view_type", 2);
                            intent.putExtra("it_diary_id", item.getDiary_id());
                            intent.putExtra("it_view_status", 102);
                            startActivityForResult(intent, 1017);
                        }
                    });

                    // 点赞
                    holder.ll_praise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            praiseDiary(item.getDiary_id(), item.getPraise_status());
                        }
                    });

                    v.setOnClickListener(listener_video);
                    break;
                // 音频
                case 3:
                    // Audio rows repeat the video layout with the audio badge and view type 3.
                    holder.iv_video_audio.setVisibility(View.VISIBLE);
                    holder.iv_video_audio.setImageResource(R.drawable.ic_audio);

                    holder.iv_big_image.setVisibility(View.VISIBLE);
                    utilsRect.display(holder.iv_big_image, item.getCover_middle(), new BitmapLoadCallBack<ImageView>() {

                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                            int currentWidth = bitmap.getWidth();
                            int currentHeight = bitmap.getHeight();
                            params.width = (int) (ScreenUtil.instance(getActivity()).getScreenWidth() * 0.7);
                            params.height = getFixedHeight(currentWidth, currentHeight, params.width);
                            container.setLayoutParams(params);

                            container.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
                        }
                    });
                    holder.egv_small_image.setVisibility(View.GONE);

                    View.OnClickListener listener_audio = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AudioAndVideoDetailActivity.class);
                            intent.putExtra("it_from_where", 2004);
                            intent.putExtra("it_view_type", 3);
                            intent.putExtra("it_diary_id", item.getDiary_id());
                            startActivityForResult(intent, 1017);
                        }
                    };
                    holder.tv_full_text.setOnClickListener(listener_audio);
                    holder.tv_content.setOnClickListener(listener_audio);
                    holder.rl_images.setOnClickListener(listener_audio);
                    holder.iv_big_image.setOnClickListener(listener_audio);

                    holder.tv_content.setText(item.getPostscript());
                    holder.tv_full_text.setVisibility(View.GONE);

                    Paint paint3 = new Paint();
                    paint3.setTextSize(holder.tv_content.getTextSize());
                    if (!TextUtils.isEmpty(item.getPostscript()) && paint3.measureText(item.getPostscript()) > (ScreenUtil.instance(getActivity()).getScreenWidth() - DimenUtil.dp2px(getActivity(), 20))) {
                        holder.tv_full_text.setVisibility(View.VISIBLE);
                    }

                    // 评论一下
                    holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), AudioAndVideoDetailActivity.class);
                            intent.putExtra("it_from_where", 2004);
                            intent.putExtra("it_view_type", 3);
                            intent.putExtra("it_view_status", 102);
                            intent.putExtra("it_diary_id", item.getDiary_id());
                            startActivityForResult(intent, 1017);
                        }
                    });

                    // 点赞
                    holder.ll_praise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            praiseDiary(item.getDiary_id(), item.getPraise_status());
                        }
                    });

                    v.setOnClickListener(listener_audio);
                    break;
                // 文章
                case 4:
                    // Article rows hide the badge and always show one cover, sized like a single
                    // image-text picture.
                    holder.iv_video_audio.setVisibility(View.GONE);

                    holder.rl_images.setVisibility(View.VISIBLE);
                    holder.egv_small_image.setVisibility(View.GONE);
                    holder.iv_big_image.setVisibility(View.VISIBLE);

                    utilsRect.display(holder.iv_big_image, item.getCover_middle(), new BitmapLoadCallBack<ImageView>() {

                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
                            int currentWidth = bitmap.getWidth();
                            int currentHeight = bitmap.getHeight();
                            if (currentHeight > currentWidth) {
                                params.width = (int) (ScreenUtil.instance(getActivity()).getScreenWidth() * 0.5);
                            } else {
                                params.width = (int) (ScreenUtil.instance(getActivity()).getScreenWidth() * 0.7);
                            }
                            params.height = getFixedHeight(currentWidth, currentHeight, params.width);
                            container.setLayoutParams(params);

                            container.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(ImageView arg0, String arg1, Drawable arg2) {
                        }
                    });

                    holder.iv_big_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PicViewerActivity.class);
                            // Builds a one-element list holding the full cover URL, so the viewer
                            // gets the same extra shape that image diaries send.
                            ArrayList<ImageBean> data = new ArrayList<ImageBean>();
                            ImageBean it = new ImageBean();
                            it.setDiary_id(item.getDiary_id());
                            it.setImage_url(item.getCover());
                            data.add(it);
                            intent.putExtra("it_image_id", data);
                            intent.putExtra("it_position", 0);
                            startActivity(intent);
                        }
                    });

                    // Text taps open the image-text detail with view type 4 and request 1017.
                    View.OnClickListener listener_txt_img = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ImgAndTxtDetailActivity.class);
                            intent.putExtra("it_from_where", 2004);
                            intent.putExtra("it_view_type", 4);
                            intent.putExtra("it_diary_id", item.getDiary_id());
                            startActivityForResult(intent, 1017);
                        }
                    };
                    holder.tv_full_text.setOnClickListener(listener_txt_img);
                    holder.tv_content.setOnClickListener(listener_txt_img);

                    // Article rows show their literal field as the content text.
                    holder.tv_content.setText(item.getLiteral());
                    holder.tv_full_text.setVisibility(View.GONE);

                    Paint paint4 = new Paint();
                    paint4.setTextSize(holder.tv_content.getTextSize());
                    if (!TextUtils.isEmpty(item.getPostscript())) {
                        if (paint4.measureText(item.getPostscript()) > (ScreenUtil.instance(getActivity()).getScreenWidth() - DimenUtil.dp2px(getActivity(), 20))) {
                            holder.tv_full_text.setVisibility(View.VISIBLE);
                        } else {
                            holder.tv_full_text.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tv_full_text.setVisibility(View.GONE);
                    }

                    // 评论一下
                    holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ImgAndTxtDetailActivity.class);
                            intent.putExtra("it_from_where", 2004);
                            intent.putExtra("it_view_type", 4);
                            intent.putExtra("it_diary_id", item.getDiary_id());
                            intent.putExtra("it_view_status", 102);
                            startActivityForResult(intent, 1017);
                        }
                    });

                    // 点赞
                    holder.ll_praise.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            praiseDiary(item.getDiary_id(), item.getPraise_status());
                        }
                    });

                    v.setOnClickListener(listener_txt_img);
                    break;
            }

            return v;
        }

        /**
         * Caches every child view found in the row layout, so lookups happen once per inflated row
         * rather than on each bind.
         */
        public class ViewHolder {
            RoundImageView riv_avatar;
            TextView tv_name;
            TextView tv_age;
            TextView tv_update_time;
            ImageView iv_attention;
            ImageView iv_praise;
            TextView tv_content;
            TextView tv_full_text;
            ImageView iv_video_audio;
            RelativeLayout rl_images;
            ImageView iv_big_image;
            TextView tv_read_count;
            TextView tv_comment_count;
            TextView tv_praise_count;
            LinearLayout ll_comment;
            LinearLayout ll_praise;
            ExpandGridView egv_small_image;

            public ViewHolder(View v) {
                riv_avatar = (RoundImageView) v.findViewById(R.id.riv_item_frag_found);
                tv_name = (TextView) v.findViewById(R.id.tv_item_frag_found_name);
                tv_age = (TextView) v.findViewById(R.id.tv_item_frag_found_age);
                tv_update_time = (TextView) v.findViewById(R.id.tv_item_frag_found_time);
                iv_attention = (ImageView) v.findViewById(R.id.iv_item_frag_found_attention);
                iv_praise = (ImageView) v.findViewById(R.id.iv_item_frag_found_praise);
                tv_content = (TextView) v.findViewById(R.id.tv_item_frag_found_content);
                tv_full_text = (TextView) v.findViewById(R.id.tv_item_frag_found_all_content);
                iv_video_audio = (ImageView) v.findViewById(R.id.iv_item_frag_found_video_audio);
                rl_images = (RelativeLayout) v.findViewById(R.id.rl_item_frag_found_images);
                iv_big_image = (ImageView) v.findViewById(R.id.iv_item_frag_found_big_image);
                tv_read_count = (TextView) v.findViewById(R.id.tv_item_frag_found_read);
                tv_comment_count = (TextView) v.findViewById(R.id.tv_item_frag_found_comment);
                tv_praise_count = (TextView) v.findViewById(R.id.tv_item_frag_found_praise);
                ll_comment = (LinearLayout) v.findViewById(R.id.ll_item_frag_found_comment);
                ll_praise = (LinearLayout) v.findViewById(R.id.ll_item_frag_found_praise);
                egv_small_image = (ExpandGridView) v.findViewById(R.id.egv_item_frag_found);
            }
        }
    }

    /**
     * Scales a height so the image keeps its aspect ratio at the target width. Multiplying before
     * dividing keeps precision: 540*900/600 = 810, while dividing first would give 540*(900/600) =
     * 540. Any non-positive input returns 0, and the result is truncated.
     */
    private int getFixedHeight(int currentWidth, int currentHeight, int targetWidth) {
        if (currentWidth > 0 && targetWidth > 0 && currentHeight > 0)
            return targetWidth * currentHeight / currentWidth;
        else
            return 0;
    }

    /**
     * Grid adapter for image-text diaries with more than one image, drawing one square thumbnail
     * per image.
     */
    private class FoundGridViewAdapter extends BaseAdapter {

        private ArrayList<ImageBean> mImageData = new ArrayList<>();

        public FoundGridViewAdapter(ArrayList<ImageBean> data) {
            // Holds the caller's list by reference, replacing the empty default, so it shows the
            // diary's images as they are when drawn.
            mImageData = data;
        }

        @Override
        public int getCount() {
            return mImageData.size();
        }

        @Override
        public Object getItem(int position) {
            return mImageData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Same recycling pattern as FoundAdapter: inflate and tag once, then reuse the holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_frag_found_gridview, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ImageBean item = mImageData.get(position);
            // Loads the thumbnail URL, not the full image, with the square placeholder while it
            // loads.
            utils.display(holder.siv_icon, item.getThumb_image());

            return convertView;
        }

        private class ViewHolder {
            /**
             * The one view a grid cell binds, looked up once per inflated cell.
             */
            SquareImageView siv_icon;

            public ViewHolder(View v) {
                siv_icon = (SquareImageView) v.findViewById(R.id.siv_item_frag_found_gridview);
            }
        }
    }


}
