/*
 * Shows two swipeable lists of AttentionFans entries, attention and fans, for either the signed-in
 * user or a target user named in the intent, with two tab labels above a ViewPager. onCreate
 * injects the views first, then initData reads the ids, token and starting tab, builds both
 * fragments and starts the first-page requests, and initViews wires the pager and labels. First
 * pages replace the held lists through CommonURL callbacks. Later pages, requested through
 * setCurrentAttentionPage or setCurrentFansPage, run in an AsyncTask that appends to the lists.
 * After each load the count label is refreshed and any registered listener receives the whole
 * list.
 */
package com.zalverio.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.base.basesdk.data.response.mineResponse.AttentionFans;
import com.zalverio.bean.RESPONSE_ATTENTION;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_FANS;
import com.zalverio.http.CommonURL;
import com.zalverio.mine.following.AttentionFragment;
import com.zalverio.mine.following.FansFragment;
import com.zalverio.widget.NavigationBarView;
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
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

public class AttentionAndFansActivity extends BaseActivity {


    /**
     * Pager positions and mFragments slots; also the values selectFragment compares against and
     * the default for the it_position extra.
     */
    private static final int INDEX_ATTENTION = 0;
    private static final int INDEX_FANS = 1;
    @ViewInject(R.id.vp_act_attention_fans)
    private ViewPager vp;

    @ViewInject(R.id.tv_act_attention_fans_attention)
    private TextView tv_attention;

    @ViewInject(R.id.tv_act_attention_fans_fans)
    private TextView tv_fans;

    @ViewInject(R.id.nbv_act_attention_fans)
    private NavigationBarView nbv;

    private FragmentManager fm;

    private AttentionAndFansPagerAdapter mAdapter;

    /**
     * Filled by initFragments, then overwritten by the adapter's instantiateItem with the
     * instances actually attached, which the load-more tasks cast to reach their recycler views.
     */
    private Fragment[] mFragments = new Fragment[2];

    /**
     * Page numbers sent to the server, starting at 1; the setters change them just before a
     * load-more request uses them.
     */
    private int mCurrentAttentionPage = 1;

    private int mCurrentFansPage = 1;

    private String mCurrentUserId;

    private String mCurrentToken;

    private String mTargetUserId;

    /**
     * Last parsed response for each list; the load-more tasks read its total count in
     * onPostExecute.
     */
    private RESPONSE_ATTENTION mAData;

    private RESPONSE_FANS mFData;

    /**
     * Lists handed to listeners. A first-page load replaces the reference with the parsed items,
     * and a load-more task appends to it, so 10 first-page items followed by a page of 10 leave 20
     * entries.
     */
    private ArrayList<AttentionFans> mAttentionData = new ArrayList<>();

    private ArrayList<AttentionFans> mFansData = new ArrayList<>();

    /**
     * True means the target user's id is sent with no token; false means the signed-in id and
     * token are sent.
     */
    private boolean shouldLoadOtherUserData;

    private OnAttentionDataChangedListener mAttentionDataChangedListener;

    private OnFansDataChangedListener mFansDataChangedListener;

    /**
     * Tab shown at start, taken from the it_position extra and defaulting to the attention tab.
     */
    private int mCurrentViewPagerIndex;

    /**
     * Receives the full attention list after each load, not only the newly fetched page.
     */
    public interface OnAttentionDataChangedListener {
        public void onAttentionDataUpdated(ArrayList<AttentionFans> attentionData);
    }

    /**
     * Receives the full fans list after each load, not only the newly fetched page.
     */
    public interface OnFansDataChangedListener {
        public void onFansDataUpdated(ArrayList<AttentionFans> fansData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call so the analytics agent sees this screen's
        // session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_attention_fans);
        // Injection must come before initData, because the request callbacks it starts write to
        // the injected labels.
        ViewUtils.inject(this);
        initData();
        initViews();
    }

    private void initData() {
        fm = getSupportFragmentManager();
        // Signed-in id and token as returned by getData for these keys.
        mCurrentUserId = getData("sp_user_id");
        mCurrentToken = getData("sp_token");
        mTargetUserId = getIntent().getStringExtra("it_user_id");
        // Defaults to false, so without the extra the signed-in user's own lists are loaded.
        shouldLoadOtherUserData = getIntent().getBooleanExtra("it_should_load_other_user_data", false);
        mCurrentViewPagerIndex = getIntent().getIntExtra("it_position", INDEX_ATTENTION);
        // Fragments are created before the requests start, so mFragments is filled by the time
        // initViews builds the adapter.
        initFragments();
        initAttentionData();
        initFansData();
    }

    private void initFragments() {
        AttentionFragment aFragment = new AttentionFragment();
        mFragments[INDEX_ATTENTION] = aFragment;
        FansFragment fFragment = new FansFragment();
        mFragments[INDEX_FANS] = fFragment;
    }

    /**
     * Stores the page and at once starts an append-style load for it; the returned items are added
     * to mAttentionData without checking for entries already held.
     */
    public void setCurrentAttentionPage(int currentPage) {
        mCurrentAttentionPage = currentPage;
        initMoreAttentionData();
    }

    public void setCurrentFansPage(int currentPage) {
        mCurrentFansPage = currentPage;
        initMoreFansData();
    }

    public int getCurrentAttentionPage() {
        return mCurrentAttentionPage;
    }

    public int getCurrentFansPage() {
        return mCurrentFansPage;
    }

    /**
     * Loads the page in mCurrentAttentionPage through CommonURL and, on success, replaces the
     * attention list instead of appending to it.
     */
    public void initAttentionData() {
        String userId;
        // Stays empty when another user's lists are shown, so only the signed-in user's own
        // request carries a token.
        String token = "";
        if (shouldLoadOtherUserData) {
            userId = mTargetUserId;
        } else {
            userId = mCurrentUserId;
            token = mCurrentToken;
        }
        CommonURL.getAttentions(userId, token, mCurrentAttentionPage, shouldLoadOtherUserData, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any status below 300 is parsed as RESPONSE_ATTENTION; anything else is parsed as
                // RESPONSE_FAILURE and its message toasted, with empty toast text when the body
                // parses to null.
                if (responseInfo.statusCode < 300) {
                    String responseStr = responseInfo.result;
                    Gson gson = new Gson();
                    mAData = gson.fromJson(responseStr, new TypeToken<RESPONSE_ATTENTION>() {
                    }.getType());
                    if (mAttentionData != null) {
                        // The old list object is emptied before the reference moves to the new
                        // items, so any holder of the old list sees it become empty.
                        mAttentionData.clear();
                    }
                    mAttentionData = mAData.getItems();
                    // The label shows the server's friend count, not the size of the page just
                    // loaded.
                    tv_attention.setText(getString(R.string.attention_count, mAData.getFriendCount()));
                    //通知AttentionFragment更新数据
                    if (mAttentionDataChangedListener != null) {
                        mAttentionDataChangedListener.onAttentionDataUpdated(mAttentionData);
                    }
                } else {
                    String responseStr = responseInfo.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(responseStr, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    Toast.makeText(AttentionAndFansActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Runs a blocking GET on a background thread, appends the returned items, then on the UI
     * thread updates the label, notifies the listener and ends the attention fragment's refresh
     * state.
     */
    private void initMoreAttentionData() {
        AsyncTask<Void, Void, Void> getMoreAttentionAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    HttpUtils http = new HttpUtils();
                    http.configCurrentHttpCacheExpiry(1000);
                    RequestParams param = new RequestParams("utf-8");
                    param.addQueryStringParameter("source", "aiyuebang-android");
                    // Same id and token rule as initAttentionData, rebuilt here as query
                    // parameters.
                    if (shouldLoadOtherUserData) {
                        param.addQueryStringParameter("user_id", mTargetUserId);
                    } else {
                        param.addQueryStringParameter("user_id", mCurrentUserId);
                        param.addQueryStringParameter("token", mCurrentToken);
                    }
                    // Example: page 3 with per_page 10 asks for the third block of ten entries.
                    param.addQueryStringParameter("page", String.valueOf(mCurrentAttentionPage));
                    param.addQueryStringParameter("per_page", "10");
                    // sendSync blocks until the response arrives, so it has to run inside
                    // doInBackground rather than on the UI thread.
                    ResponseStream response = http.sendSync(HttpRequest.HttpMethod.GET, "https://api.service-host.example/xuetang/v1/friends", param);

                    String responseStr = response.readString();
                    // Same split as the first-page path: status below 300 is success, and the
                    // failure message is posted back to the UI thread for the toast.
                    if (response.getStatusCode() < 300) {
                        Gson gson = new Gson();
                        mAData = gson.fromJson(responseStr, new TypeToken<RESPONSE_ATTENTION>() {
                        }.getType());
                        // Appends to the same list object that was handed to the listener on the
                        // previous load.
                        mAttentionData.addAll(mAData.getItems());
                        // Holds the task about two seconds after a successful page, which delays
                        // onPostExecute and therefore the end of the refresh indicator.
                        Thread.sleep(2000L);
                    } else {
                        Gson gson = new Gson();
                        RESPONSE_FAILURE returnData = gson.fromJson(responseStr, new TypeToken<RESPONSE_FAILURE>() {
                        }.getType());
                        final String message = returnData != null ? returnData.getMessage() : "";
                        // Toast must be shown on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AttentionAndFansActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (HttpException e) {
                    // Errors are only printed; doInBackground still returns null, so onPostExecute
                    // runs after a failed request too.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // mAData holds whichever attention response was parsed last, from this task or an
                // earlier load.
                tv_attention.setText(getString(R.string.attention_count, mAData.getFriendCount()));
                // The listener gets the whole appended list, and the fragment's recycler view is
                // then told that refreshing is complete.
                if (mAttentionDataChangedListener != null) {
                    mAttentionDataChangedListener.onAttentionDataUpdated(mAttentionData);
                }
                //通知AttentionFragment更新数据
                ((AttentionFragment) mFragments[INDEX_ATTENTION]).mRecyclerview.refreshComplete();
            }
        };
        // execute returns at once; the list update arrives later, in onPostExecute.
        getMoreAttentionAsyncTask.execute();
    }

    /**
     * Same flow as initAttentionData for the fans list, using mCurrentFansPage and getFans and
     * showing the follow count.
     */
    public void initFansData() {
        String userId;
        String token = "";
        if (shouldLoadOtherUserData) {
            userId = mTargetUserId;
        } else {
            userId = mCurrentUserId;
            token = mCurrentToken;
        }
        CommonURL.getFans(userId, token, mCurrentFansPage, shouldLoadOtherUserData, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode < 300) {
                    String responseStr = responseInfo.result;
                    Gson gson = new Gson();
                    mFData = gson.fromJson(responseStr, new TypeToken<RESPONSE_FANS>() {
                    }.getType());
                    // As in the attention path, the old list object is emptied before the
                    // reference moves to the newly parsed items.
                    mFansData.clear();
                    mFansData = mFData.getItems();
                    tv_fans.setText(getString(R.string.fans_count, mFData.getFollowCount()));
                    //通知FansFragment更新数据
                    if (mFansDataChangedListener != null) {
                        // Registered fans listeners get the replaced list; without one, the data
                        // stays only in mFansData.
                        mFansDataChangedListener.onFansDataUpdated(mFansData);
                    }
                } else {
                    String responseStr = responseInfo.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(responseStr, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    Toast.makeText(AttentionAndFansActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Same background flow as initMoreAttentionData with the fans page number, appending to
     * mFansData and ending the fans fragment's refresh.
     */
    private void initMoreFansData() {
        AsyncTask<Void, Void, Void> getMoreFansAsyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    HttpUtils http = new HttpUtils();
                    http.configCurrentHttpCacheExpiry(1000);
                    RequestParams param = new RequestParams("utf-8");
                    param.addQueryStringParameter("source", "aiyuebang-android");
                    if (shouldLoadOtherUserData) {
                        param.addQueryStringParameter("user_id", mTargetUserId);
                    } else {
                        param.addQueryStringParameter("user_id", mCurrentUserId);
                        param.addQueryStringParameter("token", mCurrentToken);
                    }
                    // The page comes from mCurrentFansPage, which setCurrentFansPage sets just
                    // before this task starts.
                    param.addQueryStringParameter("page", String.valueOf(mCurrentFansPage));
                    param.addQueryStringParameter("per_page", "10");
                    ResponseStream response = http.sendSync(HttpRequest.HttpMethod.GET, "https://api.service-host.example/xuetang/v1/follows", param);

                    String responseStr = response.readString();
                    if (response.getStatusCode() < 300) {
                        Gson gson = new Gson();
                        mFData = gson.fromJson(responseStr, new TypeToken<RESPONSE_FANS>() {
                        }.getType());
                        mFansData.addAll(mFData.getItems());
                        // Same two-second hold as the attention task before onPostExecute runs.
                        Thread.sleep(2000L);
                    } else {
                        Gson gson = new Gson();
                        RESPONSE_FAILURE returnData = gson.fromJson(responseStr, new TypeToken<RESPONSE_FAILURE>() {
                        }.getType());
                        final String message = returnData != null ? returnData.getMessage() : "";
                        // Toast must be shown on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AttentionAndFansActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (HttpException e) {
                    // Only printed; onPostExecute still runs and reads whatever mFData holds.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Label, listener and refresh end follow the same order as the attention task.
                tv_fans.setText(getString(R.string.fans_count, mFData.getFollowCount()));
                if (mFansDataChangedListener != null) {
                    mFansDataChangedListener.onFansDataUpdated(mFansData);
                }
                //通知FansFragment更新数据
                ((FansFragment) mFragments[INDEX_FANS]).mRecyclerview.refreshComplete();
            }
        };
        getMoreFansAsyncTask.execute();
    }

    private void initViews() {
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The navigation bar's left control closes this screen.
                finish();
            }
        });
        // Shows the list sizes held at this point; the server totals replace them once the
        // first-page callbacks run.
        tv_attention.setText(getString(R.string.attention_count, mAttentionData.size()));
        tv_fans.setText(getString(R.string.fans_count, mFansData.size()));
        // 为 ViewPager 设置适配器（包含两个 Fragment）
        mAdapter = new AttentionAndFansPagerAdapter(fm);
        vp.setAdapter(mAdapter);
        // Swiping recolors the labels through selectFragment, keeping them in step with taps on
        // the labels.
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int pos) {
                selectFragment(pos);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Colors are set first, then the pager moves to the starting tab with animation; an index
        // other than 0 or 1 leaves the label colors unchanged.
        selectFragment(mCurrentViewPagerIndex);
        vp.setCurrentItem(mCurrentViewPagerIndex, true);
    }

    /**
     * Tapping a label recolors both labels and scrolls the pager; the page-change listener then
     * calls selectFragment again with the same index.
     */
    @OnClick({R.id.tv_act_attention_fans_attention, R.id.tv_act_attention_fans_fans})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.tv_act_attention_fans_attention:
                selectFragment(INDEX_ATTENTION);
                vp.setCurrentItem(INDEX_ATTENTION, true);
                break;
            case R.id.tv_act_attention_fans_fans:
                selectFragment(INDEX_FANS);
                vp.setCurrentItem(INDEX_FANS, true);
                break;
        }
    }

    /**
     * The chosen tab is drawn white on red and the other black on dark gray; any other index does
     * nothing.
     */
    private void selectFragment(int i) {
        if (i == INDEX_ATTENTION) {//关注页
            tv_attention.setTextColor(getResources().getColor(R.color.txt_white));
            tv_fans.setTextColor(getResources().getColor(R.color.txt_black));
            tv_attention.setBackgroundResource(R.color.bg_red);
            tv_fans.setBackgroundResource(R.color.bg_dark_gray);
        } else if (i == INDEX_FANS) {//粉丝页
            tv_attention.setTextColor(getResources().getColor(R.color.txt_black));
            tv_fans.setTextColor(getResources().getColor(R.color.txt_white));
            tv_attention.setBackgroundResource(R.color.bg_dark_gray);
            tv_fans.setBackgroundResource(R.color.bg_red);
        }
    }

    public OnAttentionDataChangedListener getAttentionDataChangedListener() {
        return mAttentionDataChangedListener;
    }

    /**
     * Only one listener per list is kept: a new call replaces the previous one, and passing null
     * stops the notifications.
     */
    public void setAttentionDataChangedListener(OnAttentionDataChangedListener attentionDataChangedListener) {
        mAttentionDataChangedListener = attentionDataChangedListener;
    }

    public void setFansDataChangedListener(OnFansDataChangedListener fansDataChangedListener) {
        mFansDataChangedListener = fansDataChangedListener;
    }

    /**
     * Serves the two slots of mFragments, indexed by INDEX_ATTENTION and INDEX_FANS.
     */
    private class AttentionAndFansPagerAdapter extends FragmentPagerAdapter {
        public AttentionAndFansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragments[pos];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this position, as after
            // recreation, super returns that instance without calling getItem; storing it keeps
            // mFragments pointing at the fragment the load-more tasks cast.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Always 2, the length of mFragments.
            return mFragments.length;
        }
    }
}
