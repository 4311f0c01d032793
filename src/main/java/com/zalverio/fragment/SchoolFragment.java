/*
 * Shows the learning-content feed for one level and lets the user choose a baby and a level, log
 * in, and open content details. When the fragment becomes visible it runs a chain: initBabyData
 * sets mCurrentBabyId, then initLevel fetches the recommended level and the level list, then
 * initContentData fetches the first batch into mData. SchoolAdapter renders mData, with a date row
 * (given_type 0) placed in front of each batch. Pulling up fetches older batches, using
 * mCurrentDate as the cursor. Child screens report back through onActivityResult by request code,
 * and third-party login returns through the PlatformActionListener callbacks into handleMessage.
 */
package com.zalverio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
import com.zalverio.activity.AddOrModifyBabyActivity;
import com.zalverio.activity.AudioAndVideoDetailActivity;
import com.zalverio.activity.ImgAndTxtDetailActivity;
import com.zalverio.activity.LearningRecordActivity;
import com.zalverio.activity.LevelActivity;
import com.zalverio.activity.LoginActivity;
import com.zalverio.activity.MainActivity;
import com.zalverio.activity.PhoneNumberActivity;
import com.zalverio.activity.ThirdLoginActivity;
import com.zalverio.bean.BabyBean;
import com.zalverio.bean.ChannelBean;
import com.zalverio.bean.ContentBean;
import com.zalverio.bean.RESPONSE_CHANNELS;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_LOGIN;
import com.zalverio.bean.UserBean;
import com.zalverio.http.CommonURL;
import com.zalverio.util.CheckUtil;
import com.zalverio.util.DimenUtil;
import com.zalverio.util.ScreenUtil;
import com.zalverio.view.LoginDialog;
import com.zalverio.view.RoundImageView;
import com.zalverio.view.pulltorefresh.PullToRefreshBase;
import com.zalverio.view.pulltorefresh.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mob.tools.utils.UIHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 学堂
 */
public class SchoolFragment extends BaseFragment implements MainActivity.OnDataChangedListener, PlatformActionListener, Handler.Callback {
    private static final String TAG = "SchoolFragment";
    /**
     * The annotated views below are filled by ViewUtils.inject in onCreateView, so they stay null
     * until that call has run.
     */
    @ViewInject(R.id.iv_frag_school_level)
    private ImageView iv_level; // 级别标识
    @ViewInject(R.id.iv_frag_school_progress)
    private ImageView iv_progress; // 级别读取标识
    @ViewInject(R.id.tv_frag_school_level)
    private TextView tv_level; // 级别名称
    @ViewInject(R.id.riv_frag_school_icon)
    private RoundImageView riv_add_babys; // 宝宝头像
    @ViewInject(R.id.iv_frag_school_baby_name)
    private ImageView iv_baby_name; // 宝宝名称标识
    @ViewInject(R.id.tv_frag_school_baby_name)
    private TextView tv_baby_name; // 宝宝名称
    @ViewInject(R.id.ll_frag_school_baby_name)
    private LinearLayout ll_baby_name; // 宝宝名称容器
    @ViewInject(R.id.iv_frag_school_record)
    private ImageView iv_record; // 学习记录标识
    @ViewInject(R.id.tv_frag_school_add_babys)
    private TextView tv_add_babys; // 添加宝宝字样
    @ViewInject(R.id.rl_frag_school_top_bar)
    private RelativeLayout rl_top_bar; // 顶栏
    @ViewInject(R.id.ptrlv_frag_school)
    private PullToRefreshListView ptrlv; // 内容

    // 宝宝弹出窗是否正在显示
    private boolean isBaBysShown = false;
    // 宝宝弹出窗是否含有添加按钮
    private boolean shouldAddBtnShown = true;

    // 当前级别的ID
    private int mCurrentLevel = 1;
    // 上次级别的ID
    private int mLastLevel = 1;
    // 当前级别名称
    private String mCurrentLevelName;
    // 当前用户的ID
    private String mCurrentUserId;
    // 当前用户的Token
    private String mCurrentToken;
    // 当前宝宝ID
    private String mCurrentBabyId = "-1";
    // 当前时间
    private long mCurrentDate;

    // 内容数据
    private ArrayList<ContentBean> mData = new ArrayList<>();
    // 宝宝数据
    private ArrayList<BabyBean> mBabyData = new ArrayList<>();
    // 级别数据
    private RESPONSE_CHANNELS mLevelData;
    // 所有级别数据
    private ArrayList<ChannelBean> mAllLevels = new ArrayList<>();

    /**
     * Image loader built in onCreate with one placeholder for both loading and failure; the
     * top-bar avatar, the baby popup entries and the list covers all use it.
     */
    private BitmapUtils utils;

    /**
     * Rebuilt on every popupBabysWindow call and set to null by resetBabyData, which is why
     * hideBabysWindow checks it for null before hiding.
     */
    private Dialog mBabyWindow;
    /**
     * Created when the QQ or Weibo login icon is tapped, and closed through mHandler message 1 on
     * cancel, error, or when the account check ends.
     */
    private ProgressDialog mLoginProgressDialog;
    /**
     * Replaced each time initConfirmLoginDialog runs; the login result branches dismiss it only
     * when it exists.
     */
    private LoginDialog mLoginDialog;

    /**
     * Reads mData directly without a copy, so every change to mData has to be followed by
     * notifyDataSetChanged before the list redraws correctly.
     */
    private SchoolAdapter mAdapter;
    /**
     * The inner ListView of ptrlv; it is kept so the item click listener can be attached to it.
     */
    private ListView lv;

    /**
     * Message codes on what: 0 stops the level spinner and shows mCurrentLevelName, 1 closes the
     * login progress dialog if there is one, and 2 hides the level text and shows the spinner
     * again. Built without a looper argument, it binds to the looper of the thread that creates
     * the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by initLevel once the level data arrives; the rotation started in
                // onCreateView keeps running until this clears it.
                case 0:
                    iv_progress.clearAnimation();
                    tv_level.setVisibility(View.VISIBLE);
                    iv_progress.setVisibility(View.GONE);
                    tv_level.setText(mCurrentLevelName);
                    break;
                case 1:
                    if (mLoginProgressDialog != null) {
                        mLoginProgressDialog.dismiss();
                    }
                    break;
                case 2:
                    tv_level.setVisibility(View.INVISIBLE);
                    iv_progress.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Registers this fragment with the host so onDataUpdated can replace the list, then reads the
     * stored user id and token. Both may be empty when nobody is logged in, and every request
     * below checks them with TextUtils.isEmpty before using them. The cast requires the host
     * activity to be MainActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 将Activity中的实例传进来 方便和Activity通信
        ((MainActivity) getActivity()).setDataListener(this);

        // 获得用户信息
        mCurrentUserId = getOwnerActivity().getData("sp_user_id");
        mCurrentToken = getOwnerActivity().getData("sp_token");

        // 初始化图片加载插件
        utils = new BitmapUtils(getActivity())
                .configDefaultLoadFailedImage(R.drawable.icon_unloaded_rect)
                .configDefaultLoadingImage(R.drawable.icon_unloaded_rect);
    }

    /**
     * onResume and onPause report the start and end of this page to Umeng analytics under the same
     * name, and the two names must match for a visit to be counted as one page.
     */
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("SchoolFragment");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SchoolFragment");
    }

    /**
     * Inflates the layout, binds views and clicks, sets up pull-up loading and the item click
     * handler, and starts the level spinner. No data request starts here; the first load comes
     * from onHiddenChanged or from a returning child screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.frag_school, container, false);
        // Fills every @ViewInject field and wires the @OnClick method click; everything below
        // depends on ptrlv and iv_progress being non-null after this call.
        ViewUtils.inject(this, v);

        // 初始内容
        mAdapter = new SchoolAdapter();
        // Only pull-up is enabled, and it loads older content; pull-down refresh stays off, which
        // is why onPullDownToRefresh is empty.
        ptrlv.setPullLoadEnabled(true);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.getFooterLoadingLayout().setPullLabel(getString(R.string.load_pull_1));
        ptrlv.getFooterLoadingLayout().setRefreshingLabel(getString(R.string.load_refreshing_1));
        ptrlv.getFooterLoadingLayout().setReleaseLabel(getString(R.string.load_release_1));
        ptrlv.getRefreshableView().setAdapter(mAdapter);
        lv = ptrlv.getRefreshableView();

        // 级别动画
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_small_icon);
        // A linear interpolator keeps the rotation speed constant. The spinner means "level not
        // known yet", and click uses its visibility to block the level screen.
        anim.setInterpolator(new LinearInterpolator());
        iv_progress.startAnimation(anim);

        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The request runs synchronously on the AsyncTask worker thread. onPreExecute
                // records the list size so onPostExecute can tell whether anything was appended.
                new AsyncTask<Void, Void, Void>() {
                    private int oldSize;

                    @Override
                    protected void onPreExecute() {
                        oldSize = mData.size();
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            HttpUtils http = new HttpUtils();
                            // Cached responses for this URL expire after 1000 ms, so a repeated
                            // pull a second later reaches the server again.
                            http.configCurrentHttpCacheExpiry(1000L);
                            // The level id goes in the path, and mCurrentDate is sent as
                            // given_date_origin; it acts as the cursor that moves back with each
                            // loaded batch.
                            String url = "https://api.school-content.example/xuetang/v1/givencontents/" + mCurrentLevel + "/past";
                            RequestParams param = new RequestParams("utf-8");
                            param.addQueryStringParameter("source", "aiyuebang-android");
                            param.addQueryStringParameter("given_date_origin", String.valueOf(mCurrentDate));
                            // Credentials are added only when both id and token are present, so an
                            // anonymous user still gets content.
                            if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
                                param.addQueryStringParameter("user_id", mCurrentUserId);
                                param.addQueryStringParameter("token", mCurrentToken);
                            }
                            ResponseStream response = http.sendSync(HttpRequest.HttpMethod.GET, url, param);

                            String result = response.readString();
                            Gson gson = new Gson();
                            // Any status below 300 is parsed as a list of content items; anything
                            // else is read as an error body carrying a message.
                            if (response.getStatusCode() < 300) {
                                ArrayList<ContentBean> temp = gson.fromJson(result, new TypeToken<ArrayList<ContentBean>>() {
                                }.getType());
                                // Example: if the first item of a batch has given_date_origin
                                // 1500, a date row with that date is appended, then the whole
                                // batch, and mCurrentDate becomes 1500 for the next pull. A null
                                // or empty batch leaves both mData and the cursor unchanged.
                                if (temp != null && temp.size() > 0) {
                                    // 先添加时间项
                                    ContentBean item = new ContentBean();
                                    item.setGiven_date(temp.get(0).getGiven_date());
                                    item.setGiven_date_origin(temp.get(0).getGiven_date_origin());
                                    item.setGiven_type(0);
                                    mData.add(item);
                                    mData.addAll(temp);
                                    mCurrentDate = temp.get(0).getGiven_date_origin();
                                }
                            } else {
                                RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                                }.getType());
                                Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any exception, parse failures included, is printed and the task ends
                            // with no change, which onPostExecute reports as "no more data".
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Both completion calls stop the footer whichever direction started it.
                        // hasMoreData is kept true so the user can always pull again.
                        ptrlv.onPullDownRefreshComplete();
                        ptrlv.onPullUpRefreshComplete();
                        ptrlv.setHasMoreData(true);
                        mAdapter.notifyDataSetChanged();
                        // Only the size comparison decides which toast appears. A failed request
                        // and an empty batch both show the "no more" message.
                        if (oldSize == mData.size()) {
                            Toast.makeText(getActivity(), R.string.have_no_more_last_given_data, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), R.string.load_last_given_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        });

        // 添加事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Uses position as a direct index into mData and dispatches on given_type. Type 0 is a
            // date row and is ignored. Type 1 opens the image-and-text detail together with the
            // current baby. Types 2 and 3 open the audio/video detail with it_view_type 2 or 3.
            // Every branch uses request code 1020, so a RESULT_OK return reloads the baby and
            // level data.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContentBean item = mData.get(position);
                int type = Integer.valueOf(item.getGiven_type());
                switch (type) {
                    case 0:
                        return;
                    case 1:
                        Intent intent = new Intent(getActivity(), ImgAndTxtDetailActivity.class);
                        // 2003 is the it_from_where value sent to every detail screen opened from
                        // this list.
                        intent.putExtra("it_from_where", 2003);
                        intent.putExtra("it_given_id", mData.get(position).getGiven_id());
                        // getBabyBean returns null when no baby is selected or the id is not in
                        // mBabyData, so this extra can be null.
                        intent.putExtra("it_baby_item", getBabyBean(mCurrentBabyId));
                        startActivityForResult(intent, 1020);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), AudioAndVideoDetailActivity.class);
                        intent2.putExtra("it_view_type", 2);
                        intent2.putExtra("it_from_where", 2003);
                        intent2.putExtra("it_given_id", mData.get(position).getGiven_id());
                        startActivityForResult(intent2, 1020);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), AudioAndVideoDetailActivity.class);
                        intent3.putExtra("it_view_type", 3);
                        intent3.putExtra("it_from_where", 2003);
                        intent3.putExtra("it_given_id", mData.get(position).getGiven_id());
                        startActivityForResult(intent3, 1020);
                        break;
                    default:
                        break;
                }
            }
        });
        return v;
    }

    /**
     * Loads the user's babies, updates the top bar, and on success chains into initLevel. Without
     * network it only shows a toast, and when checkUser fails it does nothing. If checkUser passes
     * but the stored id or token is empty, the baby state is reset and the method calls itself
     * again.
     */
    private void initBabyData() {
        if (CheckUtil.checkHttp(getActivity())) {
            if (CheckUtil.checkUser(getActivity())) {
                if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
                    CommonURL.getAllBabys(mCurrentUserId, mCurrentToken, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.statusCode < 300) {
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                // After the clear, mBabyData is replaced by a new list from Gson,
                                // which returns null for an empty body; the branches below check
                                // for null before reading it.
                                mBabyData.clear();
                                mBabyData = gson.fromJson(result, new TypeToken<ArrayList<BabyBean>>() {
                                }.getType());
                                // With no baby selected ("-1"), the first baby returned becomes
                                // current, and an empty list shows the add icon instead. A baby
                                // already selected keeps its id, and its entry is looked up in the
                                // fresh list.
                                if (mCurrentBabyId.equals("-1")) {
                                    if (mBabyData != null && mBabyData.size() > 0) {
                                        // 显示第一个宝宝
                                        BabyBean item = mBabyData.get(0);
                                        mCurrentBabyId = item.getBaby_id();
                                        utils.display(riv_add_babys, item.getAvatar());
                                        ll_baby_name.setVisibility(View.VISIBLE);
                                        tv_baby_name.setText(item.getName());
                                        tv_add_babys.setVisibility(View.GONE);
                                    } else {
                                        riv_add_babys.setImageResource(R.drawable.ic_add_red);
                                        ll_baby_name.setVisibility(View.GONE);
                                        tv_add_babys.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    BabyBean data = getBabyBean(mCurrentBabyId);
                                    ll_baby_name.setVisibility(View.VISIBLE);
                                    tv_baby_name.setText(data.getName());
                                    tv_add_babys.setVisibility(View.GONE);
                                    if (!TextUtils.isEmpty(data.getAvatar())) {
                                        utils.display(riv_add_babys, data.getAvatar());
                                    } else {
                                        // A baby without an avatar gets the default red icon
                                        // instead of the add icon, so the top bar still shows that
                                        // a baby is selected.
                                        riv_add_babys.setImageResource(R.drawable.default_baby_icon_red);
                                    }
                                }
                                // initLevel runs only after a successful baby load, so the
                                // recommended-level request carries the baby id chosen above.
                                initLevel();
                            } else {
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                                }.getType());
                                Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException exception, String message) {

                        }
                    });
                } else {
                    resetBabyData();
                    initBabyData();
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * One handler for every top-bar tap. Taps on the level label are ignored while iv_progress is
     * shown, that is, until initLevel has produced a level, and the baby popup is closed before
     * the level screen opens. The record button needs a logged-in user and a selected baby;
     * otherwise it shows a toast or the login dialog.
     */
    @OnClick({R.id.tv_frag_school_level, R.id.iv_frag_school_level, R.id.riv_frag_school_icon, R.id.tv_frag_school_add_babys, R.id.tv_frag_school_baby_name, R.id.iv_frag_school_baby_name, R.id.iv_frag_school_record})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_frag_school_level:
            case R.id.iv_frag_school_level:
                // isShown is true only when the spinner and all its ancestors are visible, so a
                // hidden spinner lets the tap through.
                if (!iv_progress.isShown()) {
                    hideBabysWindow();
                    popupLevelWindow();
                }
                break;

            case R.id.riv_frag_school_icon:
            case R.id.tv_frag_school_add_babys:
                popupBabysWindow();
                break;

            case R.id.tv_frag_school_baby_name:
            case R.id.iv_frag_school_baby_name:
                popupBabysWindow();
                break;

            case R.id.iv_frag_school_record:
                if (CheckUtil.checkUser(getActivity())) {
                    if (!"-1".equals(mCurrentBabyId)) {
                        Intent intent = new Intent(getActivity(), LearningRecordActivity.class);
                        intent.putExtra("it_baby_item", getBabyBean(mCurrentBabyId));
                        startActivity(intent);
                    } else {
                        Toast.makeText(getActivity(), R.string.add_baby_first, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 用户没有登录 弹出提示
                    initConfirmLoginDialog(getString(R.string.login_dialog_content_7));
                    // initConfirmLoginDialog has just assigned mLoginDialog, so show is called on
                    // a fresh dialog carrying this message.
                    mLoginDialog.show();
                }
                break;
        }
    }


    /**
     * Runs when the host shows or hides this fragment. Credentials are reread on every change
     * because a login or logout may have happened while it was hidden. On show, a logged-in user
     * triggers the full baby, level, content chain, and an anonymous user skips babies and starts
     * at initLevel. The reset first sets mCurrentBabyId back to "-1", so the first baby is
     * selected again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        mCurrentUserId = getOwnerActivity().getData("sp_user_id");
        mCurrentToken = getOwnerActivity().getData("sp_token");

        if (!hidden) {
            if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
                resetBabyData();
                initBabyData();
            } else {
                resetBabyData();
                initLevel();
            }
        }
    }

    /**
     * Fetches the first batch for mCurrentLevel. mData is replaced only when it is empty or
     * mLastLevel differs from mCurrentLevel; otherwise the response is dropped and the current
     * list stays. mLastLevel is written only in the level-picker branch of onActivityResult.
     */
    private void initContentData() {
        if (CheckUtil.checkHttp(getActivity())) {
            CommonURL.getAllContents(mCurrentLevel, mCurrentUserId, mCurrentToken, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.statusCode < 300) {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        ArrayList<ContentBean> temp = gson.fromJson(result, new TypeToken<ArrayList<ContentBean>>() {
                        }.getType());
                        if (temp != null && temp.size() > 0) {
                            // Example: picking level 3 while on level 1 sets mLastLevel to 1 and
                            // mCurrentLevel to 3, so the list is rebuilt with a date row from the
                            // first item and mCurrentDate is reset to that item's
                            // given_date_origin.
                            if (mData.size() == 0 || mLastLevel!=mCurrentLevel) {
                                mData.clear();
                                ContentBean item = temp.get(0);
                                // 先添加时间项
                                ContentBean timeItem = new ContentBean();
                                timeItem.setGiven_date(item.getGiven_date());
                                timeItem.setGiven_date_origin(item.getGiven_date_origin());
                                timeItem.setGiven_type(0);
                                mData.add(timeItem);
                                mData.addAll(temp);
                                mCurrentDate = item.getGiven_date_origin();
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                        }.getType());
                        Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {

                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the recommended level, passing the baby id, or null when none is selected ("-1").
     * On success it refreshes mAllLevels when items are present, takes the server's default
     * channel only if no level name is set yet, stops the spinner with message 0, and then loads
     * content. A null parse result ends the chain here, and the spinner keeps running.
     */
    private void initLevel() {
        if (CheckUtil.checkHttp(getActivity())) {
            CommonURL.getRecommendLevel(mCurrentUserId, mCurrentToken, "-1".equals(mCurrentBabyId) ? null : mCurrentBabyId, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (responseInfo.statusCode < 300) {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        RESPONSE_CHANNELS temp = gson.fromJson(result, new TypeToken<RESPONSE_CHANNELS>() {
                        }.getType());
                        if (temp != null) {
                            if (temp.getItems() != null) {
                                mAllLevels.clear();
                                mAllLevels.addAll(temp.getItems());
                            }
                            // Because of the empty-name check, a level set by the picker or by a
                            // newly added baby is kept through later calls; only a missing name
                            // lets the server default in.
                            if (TextUtils.isEmpty(mCurrentLevelName) && temp.getDefault_channel()!=null) {
                                mCurrentLevel = temp.getDefault_channel().getChannel_id();
                                mCurrentLevelName = temp.getDefault_channel().getChannel_name();
                            }
                            mHandler.sendEmptyMessage(0);
                            initContentData();
                        }
                    } else {
                        String result = responseInfo.result;
                        Gson gson = new Gson();
                        RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                        }.getType());
                        Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {

                }
            });
        } else {
            Toast.makeText(getActivity(), R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 重置内容数据
     */
    private void resetContentData() {
        // 重置当前级别为默认级别
        if (TextUtils.isEmpty(mCurrentUserId) || TextUtils.isEmpty(mCurrentToken)) {
            // Only an anonymous user falls back to the default channel in mLevelData; a logged-in
            // user keeps the current level, and only the label text is rewritten.
            mCurrentLevel = mLevelData.getDefault_channel().getChannel_id();
            mCurrentLevelName = mLevelData.getDefault_channel().getChannel_name();
        }

        // 重置级别文字
        tv_level.setText(mCurrentLevelName);
    }

    /**
     * 重置宝宝数据
     */
    private void resetBabyData() {
        // Puts the top bar back in the add-baby state and forgets the popup and the current baby.
        // Callers follow it with initBabyData or initLevel, which rebuild this state from the
        // server.
        riv_add_babys.setImageResource(R.drawable.ic_add_red);
        ll_baby_name.setVisibility(View.GONE);
        tv_add_babys.setVisibility(View.VISIBLE);
        if (mBabyData != null) {
            mBabyData.clear();
        }

        // 置宝宝窗口为null
        mBabyWindow = null;

        // 无当前宝宝
        mCurrentBabyId = "-1";
    }

    /**
     * 弹出级别窗口
     */
    private void popupLevelWindow() {
        // Sends the current level, its name and the full level list to LevelActivity; the choice
        // comes back under request code 1002. mAllLevels is filled by initLevel, so before that
        // first response the list sent is empty.
        Intent intent = new Intent(getActivity(), LevelActivity.class);
        intent.putExtra("it_current_level", mCurrentLevel);
        intent.putExtra("it_current_level_name", mCurrentLevelName);
        intent.putExtra("it_levels", mAllLevels);
        startActivityForResult(intent, 1002);
        // The transition override is called right after the launch so it applies to this
        // LevelActivity opening.
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.fade_out);
    }

    /**
     * 初始化确认登录dialog
     *
     * @param content 内容
     */
    private void initConfirmLoginDialog(String content) {

        // Builds the login dialog through the host activity. The two text buttons open account
        // login (1003) and the phone-number screen (1007). The start, middle and end icons
        // authorize QQ, Weibo and WeChat with this fragment as listener, and each first removes
        // the stored account so authorization starts over. QQ and Weibo also open a progress
        // dialog, which message 1 later closes.
        mLoginDialog = getOwnerActivity().getLoginDialog(getActivity(), content, true,
                true, null, new LoginDialog.OnLoginDialogContextClick() {
                    @Override
                    public void onTxtBottomRightClick() {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, 1003);
                    }

                    @Override
                    public void onTxtBottomLeftClick() {
                        Intent intent = new Intent(getActivity(), PhoneNumberActivity.class);
                        intent.putExtra("it_from_where", 2000);
                        startActivityForResult(intent, 1007);
                    }

                    @Override
                    public void onIconTopClick() {
                    }

                    @Override
                    public void onIconStartClick() {
                        mLoginProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.is_logining));
                        Platform qq = ShareSDK.getPlatform(QQ.NAME);
                        qq.removeAccount();
                        getOwnerActivity().authorize(qq, SchoolFragment.this);
                    }

                    @Override
                    public void onIconMiddleClick() {
                        mLoginProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.is_logining));
                        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                        weibo.removeAccount();
                        getOwnerActivity().authorize(weibo, SchoolFragment.this);
                    }

                    @Override
                    public void onIconEndClick() {
                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                        wechat.removeAccount();
                        getOwnerActivity().authorize(wechat, SchoolFragment.this);
                    }
                });
    }

    /**
     * 弹出宝宝窗口
     */
    private void popupBabysWindow() {
        // The dialog is rebuilt on every open so it matches the current mBabyData. The arrow flips
        // up, and isBaBysShown stays true until the dismiss listener or hideBabysWindow clears it.
        initBabysWindow();
        mBabyWindow.show();
        iv_baby_name.setImageResource(R.drawable.spinner1_to_up);
        isBaBysShown = true;
    }

    /**
     * 初始化宝宝窗口
     */
    @SuppressLint({"InflateParams", "RtlHardcoded"})
    private void initBabysWindow() {
        // Fills the popup container with one entry per baby, 20 dp spacers between entries, and an
        // add entry when allowed. Example with three babies: baby, spacer, baby, spacer, baby,
        // spacer, add. With no babies only the add entry appears. The dialog is then anchored
        // top-left at full screen width.
        mBabyWindow = new Dialog(getActivity(), R.style.dialog);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.popup_babys, null);
        LinearLayout ll_container = (LinearLayout) v.findViewById(R.id.ll_popup_babys);

        if (mBabyData != null) {
            // A size is never negative, so the add entry is shown for 0 to 8 babies and left out
            // from 9 on.
            if (mBabyData.size() >= 0 && mBabyData.size() < 9) {
                shouldAddBtnShown = true;
            } else {
                shouldAddBtnShown = false;
            }
        }

        // 有宝宝
        for (int i = 0; i < mBabyData.size(); i++) {
            BabyBean item = mBabyData.get(i);
            View view = null;

            view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_babys_item, null);
            RoundImageView riv = (RoundImageView) view.findViewById(R.id.riv_popup_babys_item);
            TextView tv = (TextView) view.findViewById(R.id.tv_popup_babys_item);

            utils.display(riv, item.getAvatar());
            tv.setText(item.getName());
            // Copied into a final local so each click listener keeps the id of its own row.
            final String baby_id = item.getBaby_id();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a baby only changes mCurrentBabyId and the top bar; level and
                    // content are not reloaded here.
                    mCurrentBabyId = baby_id;
                    BabyBean data = getBabyBean(mCurrentBabyId);
                    ll_baby_name.setVisibility(View.VISIBLE);
                    tv_baby_name.setText(data.getName());
                    tv_add_babys.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(data.getAvatar())) {
                        utils.display(riv_add_babys, data.getAvatar());
                    } else {
                        riv_add_babys.setImageResource(R.drawable.default_baby_icon_red);
                    }
                    mBabyWindow.dismiss();
                }
            });

            ll_container.addView(view);

            // 如果不是最后一项
            if (i != mBabyData.size() - 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dp2px(getActivity(), 20.0F), LinearLayout.LayoutParams.MATCH_PARENT);
                TextView tv_interval = new TextView(getActivity());
                ll_container.addView(tv_interval, params);
            }
        }

        // 添加+号 如果允许
        if (shouldAddBtnShown) {
            // The extra spacer is added only when baby entries come before the add entry, so an
            // empty list gets no leading gap.
            if (mBabyData.size() > 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dp2px(getActivity(), 20.0F), LinearLayout.LayoutParams.MATCH_PARENT);
                TextView tv_interval = new TextView(getActivity());
                ll_container.addView(tv_interval, params);
            }

            // The add entry reuses the baby item layout without setting an image or text, so it
            // shows whatever that layout defines by default.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_babys_item, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding a baby needs network and a logged-in user. A logged-in user goes to
                    // AddOrModifyBabyActivity under request code 1001; otherwise the popup closes
                    // and the login dialog opens.
                    if (CheckUtil.checkHttp(getActivity())) {
                        // 如果用户已登录
                        if (CheckUtil.checkUser(getActivity())) {
                            Intent intent = new Intent(getActivity(), AddOrModifyBabyActivity.class);
                            intent.putExtra("it_user_id", mCurrentUserId);
                            startActivityForResult(intent, 1001);
                            mBabyWindow.dismiss();
                        } else {
                            // 用户没有登录 弹出提示
                            mBabyWindow.dismiss();
                            initConfirmLoginDialog(getString(R.string.login_dialog_content_1));
                            mLoginDialog.show();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.check_http_failure, Toast.LENGTH_LONG).show();
                    }
                }
            });
            ll_container.addView(itemView);
        }

        mBabyWindow.setContentView(v);

        // Every close path through dismiss resets both arrows and the shown flag, and moves focus
        // to the top bar.
        mBabyWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                iv_level.setImageResource(R.drawable.spinner_to_bottom);
                iv_baby_name.setImageResource(R.drawable.spinner1_to_bottom);
                isBaBysShown = false;
                rl_top_bar.requestFocus();
                mBabyWindow.hide();
            }
        });
        // The width is set in pixels from the screen width, so the popup spans the whole screen
        // from the top-left corner.
        Window window = mBabyWindow.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        lp.width = ScreenUtil.instance(getActivity()).getScreenWidth();
        window.setAttributes(lp);
    }

    /**
     * 隐藏宝宝窗口
     */
    private void hideBabysWindow() {
        // Hides instead of dismissing, so the dismiss listener does not run; the flag and arrow
        // are therefore reset here directly.
        if (mBabyWindow != null && isBaBysShown) {
            mBabyWindow.hide();
        }
        isBaBysShown = false;
        iv_baby_name.setImageResource(R.drawable.spinner1_to_bottom);
    }

    /**
     * Request codes: 1001 a new baby, 1002 a chosen level, 1003 account login, 1006 the first-time
     * third-party login page, 1020 a detail screen. The login and detail branches reread
     * credentials and rerun the same chain as onHiddenChanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The new baby is placed first and made current, and its stage becomes the level.
                // If the stage is not in mAllLevels the name becomes "", so initLevel replaces
                // both values with the server default.
                BabyBean bundle = (BabyBean) data.getSerializableExtra("it_baby_item");
                mBabyData.add(0, bundle);
                ll_baby_name.setVisibility(View.VISIBLE);
                tv_baby_name.setText(bundle.getName());
                tv_add_babys.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(bundle.getAvatar())) {
                    utils.display(riv_add_babys, bundle.getAvatar());
                } else {
                    riv_add_babys.setImageResource(R.drawable.default_baby_icon_red);
                }
                mCurrentBabyId = bundle.getBaby_id();
                mCurrentLevel = bundle.getStage();
                mCurrentLevelName = getLevelNameByLevelId(mCurrentLevel);
                initLevel();
            }
        } else if (requestCode == 1002) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The current level is the fallback, so a missing extra counts as no change. Only
                // a different level updates mLastLevel, which makes initContentData rebuild the
                // list; choosing the same level does nothing.
                int level = data.getIntExtra("it_current_level", mCurrentLevel);
                String name = data.getStringExtra("it_current_level_name");
                if (level != mCurrentLevel) {
                    mLastLevel = mCurrentLevel;
                    mCurrentLevel = level;
                    mCurrentLevelName = name;
                    tv_level.setText(mCurrentLevelName);
                    initContentData();
                }
            }
        } else if (requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK) {
                mCurrentUserId = getOwnerActivity().getData("sp_user_id");
                mCurrentToken = getOwnerActivity().getData("sp_token");
                // Resetting first drops the anonymous baby state, so the chain below starts from
                // "-1" with the new credentials.
                resetBabyData();

                if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
                    initBabyData();
                } else {
                    initLevel();
                }

                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
            }
        }  else if (requestCode == 1006) {
            // 从第三方登录页传回来
            if (resultCode == Activity.RESULT_OK) {
                mCurrentUserId = getOwnerActivity().getData("sp_user_id");
                mCurrentToken = getOwnerActivity().getData("sp_token");

                // 登录成功
                resetBabyData();

                if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
                    initBabyData();
                } else {
                    initLevel();
                }

                if (mLoginDialog != null) {
                    mLoginDialog.dismiss();
                }
            }
        } else if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                // A detail screen may have logged the user in, so credentials are reread before
                // reloading.
                mCurrentUserId = getOwnerActivity().getData("sp_user_id");
                mCurrentToken = getOwnerActivity().getData("sp_token");

                // 从详情页返回 刷新
                resetBabyData();

                if (!TextUtils.isEmpty(mCurrentUserId) && !TextUtils.isEmpty(mCurrentToken)) {
                    initBabyData();
                } else {
                    initLevel();
                }
            }
        }
    }

    /**
     * 根据宝宝ID得到宝宝BEAN
     *
     * @param baby_id 宝宝ID
     * @return 宝宝BEAN
     */
    private BabyBean getBabyBean(String baby_id) {
        // Linear search by id that returns the first match. It returns null for a null or empty
        // list, an empty id, or an id that is not present.
        BabyBean result = null;
        if (mBabyData == null || mBabyData.size() <= 0 || TextUtils.isEmpty(baby_id)) {
            return result;
        }

        for (int i = 0; i < mBabyData.size(); i++) {
            BabyBean item = mBabyData.get(i);
            if (baby_id.equals(item.getBaby_id())) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * 根据等级得到等级名称
     *
     * @param id 等级
     * @return 等级名称
     */
    private String getLevelNameByLevelId(int id) {
        // The first match wins; an unknown id or an empty mAllLevels gives "".
        String result = "";
        for (int i = 0; i < mAllLevels.size(); i++) {
            ChannelBean item = mAllLevels.get(i);
            if (item.getChannel_id() == id) {
                result = item.getChannel_name();
                break;
            }
        }
        return result;
    }

    /**
     * Renders mData directly. Each row's view type is its given_type, so a recycled view always
     * comes from a row of the same type and the ViewHolder in its tag matches its layout.
     */
    public class SchoolAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Must lie between 0 and 5 to stay within getViewTypeCount.
            return Integer.valueOf(mData.get(position).getGiven_type());
        }

        @Override
        public int getViewTypeCount() {
            return 6;
        }


        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated only when there is nothing to recycle. The per-type switch
            // below then fills only the fields that the holder bound for that type.
            final ContentBean item = mData.get(position);
            int type = Integer.valueOf(item.getGiven_type());
            ViewHolder holder;
            if (convertView == null) {
                switch (type) {
                    case 0:
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_frag_school_time, parent, false);
                        break;
                    case 1:
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_frag_school_img_txt, parent, false);
                        break;
                    case 2:
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_frag_school_video, parent, false);
                        break;
                    case 3:
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_frag_school_audio, parent, false);
                        break;
                }
                holder = new ViewHolder(convertView, type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            switch (type) {
                case 0:
                    holder.tv_time.setText(item.getGiven_date());
                    break;
                case 1:
                    // A missing title falls back to a placeholder string; video and audio rows set
                    // their title as given.
                    if (TextUtils.isEmpty(item.getTitle())) {
                        holder.tv_title.setText(R.string.have_no_title);
                    } else {
                        holder.tv_title.setText(item.getTitle());
                    }

                    if (TextUtils.isEmpty(item.getLiteral())) {
                        holder.tv_content.setVisibility(View.GONE);
                        holder.tv_all_content.setVisibility(View.GONE);
                    } else {
                        holder.tv_content.setText(item.getLiteral());
                        // The full-text marker is hidden first because a recycled view may still
                        // show it from an earlier row.
                        holder.tv_all_content.setVisibility(View.GONE);
                        // The whole text is measured as one line at the content view's text size;
                        // if it is wider than two lines of the available width, the full-text
                        // marker is shown. Example: on a 1080 px screen at 3x density 20 dp is 60
                        // px, so the limit is 2 × 1020 = 2040 px.
                        Paint paint = new Paint();
                        paint.setTextSize(holder.tv_content.getTextSize());
                        // 文字超过两行时显示"全文"
                        if (paint.measureText(item.getLiteral()) > 2 * (ScreenUtil.instance(getActivity()).getScreenWidth() - DimenUtil.dp2px(getActivity(), 20.0F))) {
                            holder.tv_all_content.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    holder.tv_title.setText(item.getTitle());
                    break;
                case 3:
                    holder.tv_title.setText(item.getTitle());
                    break;
            }

            // Every non-date row sizes its cover to the screen width minus 40 dp at a 16:9 ratio.
            // Example: a 1080 px screen at 3x density gives 1080 − 120 = 960 px wide and 960 × 9 /
            // 16 = 540 px high, and integer division drops any fraction.
            if (type != 0) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.iv_icon.getLayoutParams();
                params.width = ScreenUtil.instance(getActivity()).getScreenWidth() - DimenUtil.dp2px(getActivity(), 40.0F);
                params.height = params.width * 9 / 16;
                holder.iv_icon.setLayoutParams(params);

                utils.display(holder.iv_icon, item.getCover());
            }


            convertView.invalidate();
            return convertView;
        }

        /**
         * Looks up only the views in the layout for the given type, and fields for other types
         * stay null; getView reads each field only under the matching type.
         */
        class ViewHolder {
            TextView tv_time;
            TextView tv_title;
            TextView tv_content;
            TextView tv_all_content;
            ImageView iv_icon;

            public ViewHolder(View v, int type) {
                switch (type) {
                    case 0:
                        tv_time = (TextView) v.findViewById(R.id.tv_item_frag_school_time);
                        break;
                    case 1:
                        iv_icon = (ImageView) v.findViewById(R.id.iv_item_frag_school_img_txt_icon);
                        tv_title = (TextView) v.findViewById(R.id.tv_item_frag_school_img_txt_title);
                        tv_content = (TextView) v.findViewById(R.id.tv_item_frag_school_img_txt_content);
                        tv_all_content = (TextView) v.findViewById(R.id.tv_item_frag_school_all_content);
                        break;
                    case 2:
                        iv_icon = (ImageView) v.findViewById(R.id.iv_item_frag_school_video_icon);
                        tv_title = (TextView) v.findViewById(R.id.tv_item_frag_school_video_title);
                        break;
                    case 3:
                        iv_icon = (ImageView) v.findViewById(R.id.iv_item_frag_school_audio_icon);
                        tv_title = (TextView) v.findViewById(R.id.tv_item_frag_school_audio_title);
                        break;
                }
            }
        }
    }

    /**
     * Called by MainActivity through the listener registered in onCreate. It replaces the whole
     * list and ignores null; mCurrentDate is not changed here.
     */
    @Override
    public void onDataUpdated(ArrayList<ContentBean> list) {
        if (list != null) {
            mData.clear();
            mData.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancelling an authorization only closes the progress dialog through mHandler.
     */
    @Override
    public void onCancel(Platform platform, int action) {
        mHandler.sendEmptyMessage(1);
    }

    /**
     * A successful authorization is passed to UIHandler with arg1 1 and the platform in obj, with
     * this fragment as the callback, so the account check runs in handleMessage below. what is set
     * to 2, but that method switches on arg1, and mHandler never receives this message.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> values) {

        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // On error the stored account is removed along with its data, so the next attempt
        // authorizes from scratch; the progress dialog is then closed.
        platform.removeAccount(true);
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Callback for the message built in onComplete; only arg1 1 is handled. The platform name is
     * mapped to the type string the server expects, and the platform's user id is checked against
     * existing accounts. Returning false reports the message as not consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1: // 第三方登录
                final Platform platform = (Platform) msg.obj;
                String type = "";
                if (QQ.NAME.equalsIgnoreCase(platform.getName())) {
                    type = "qq";
                } else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
                    type = "weibo";
                } else if (Wechat.NAME.equalsIgnoreCase(platform.getName())) {
                    type = "wechat";
                }
                // 200 means the account is unknown: the platform profile is copied into a UserBean
                // and ThirdLoginActivity opens under 1006. 201 means it is known: the returned id,
                // token and expiry are stored, the page is reset and reloaded, and the login
                // dialogs close.
                CommonURL.checkThirdAccount(platform.getDb().getUserId(), type, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.statusCode < 300) {
                            if (responseInfo.statusCode == 200) {
                                // 第一次登录
                                Intent intent = new Intent(getActivity(), ThirdLoginActivity.class);
                                UserBean item = new UserBean();
                                item.setUser_name(platform.getDb().getUserName());
                                item.setAvatar(platform.getDb().getUserIcon());
                                item.setUser_id(platform.getDb().getUserId());
                                if (QQ.NAME.equalsIgnoreCase(platform.getName())) {
                                    intent.putExtra("it_sns_type", "qq");
                                } else if (SinaWeibo.NAME.equalsIgnoreCase(platform.getName())) {
                                    intent.putExtra("it_sns_type", "weibo");
                                    // The Weibo location is split on spaces; "A B" gives province
                                    // A and city B, and a value with fewer than two parts is
                                    // skipped.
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
                                // The progress dialog closes before the next screen opens, so it
                                // does not stay over this page when the user comes back.
                                mHandler.sendEmptyMessage(1);
                                startActivityForResult(intent, 1006);
                            } else if (responseInfo.statusCode == 201) {
                                // 不是第一次登录，免登录
                                String result = responseInfo.result;
                                Gson gson = new Gson();
                                RESPONSE_LOGIN returnData = gson.fromJson(result, new TypeToken<RESPONSE_LOGIN>() {
                                }.getType());
                                // Written under the same keys that onCreate, onHiddenChanged and
                                // the login branches read, so later reloads pick up this login.
                                getOwnerActivity().setData("sp_user_id", returnData.getUser_id());
                                getOwnerActivity().setData("sp_token", returnData.getToken());
                                getOwnerActivity().setData("sp_expire", String.valueOf(returnData.getExpire()));
                                mCurrentUserId = returnData.getUser_id();
                                mCurrentToken = returnData.getToken();
                                // 刷新页面
                                resetBabyData();
                                // Runs after resetBabyData and before initBabyData, so the level
                                // label is rewritten before the baby, level, content chain starts.
                                resetContentData();
                                initBabyData();

                                if (mLoginDialog != null) {
                                    mLoginDialog.dismiss();
                                }

                                mHandler.sendEmptyMessage(1);
                                Toast.makeText(getActivity(), R.string.login_success, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            String result = responseInfo.result;
                            Gson gson = new Gson();
                            RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                            }.getType());
                            Toast.makeText(getActivity(), returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // A network failure closes the progress dialog and shows the connection
                        // toast; the login dialog stays open for another try.
                        mHandler.sendEmptyMessage(1);
                        Toast.makeText(getActivity(), R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            default:
                break;
        }
        return false;
    }
}
