/*
 * Shows the signed-in user's favorites as a paged list, with an empty-state panel when there are
 * none. Startup reads the user id and token, fetches page 1 through CommonURL and replaces the
 * shared mListData. Pulling up fetches the next page on a background AsyncTask and appends it.
 * FavoriteAdapter renders mListData, opens a detail screen on a tap, and removes a row once a
 * confirmed delete request succeeds. Row taps open details for a result, and a RESULT_OK return
 * resets to page 1 and reloads.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.FavoriteBean;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_FAVORITE;
import com.zalverio.http.CommonURL;
import com.zalverio.view.NavigationBarView;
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
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FavoriteActivity extends BaseActivity {
    private static final String TAG = "FavoriteActivity";

    private NavigationBarView nbv;
    private PullToRefreshListView ptrlv;
    private ListView lv;
    private Dialog mDeleteDialog;

    /**
     * Filled by ViewUtils.inject in onCreate, not by findViewById; it is shown in place of the
     * list whenever mListData is empty.
     */
    @ViewInject(R.id.ll_act_favorite_have_no_data)
    private LinearLayout ll_have_no_data;

    /**
     * Highest page already merged into mListData. Pull-up asks for mCurrentPage + 1 and advances
     * this only after a page comes back, so a failed load retries the same page.
     */
    private int mCurrentPage = 1;
    private String mCurrentUserId;
    private String mCurrentToken;
    /**
     * Last parsed first-page response; only its item list is used.
     */
    private RESPONSE_FAVORITE mData;
    /**
     * Backing list shared by the adapter, the row tap handler, the pull-up task and the delete
     * callback. The adapter reads this field on every call, so replacing it in initFavoriteData
     * takes effect at the next notifyDataSetChanged.
     */
    private ArrayList<FavoriteBean> mListData = new ArrayList<>();

    /**
     * Created in initViews before any request is sent; the first-page callback still checks it for
     * null.
     */
    private FavoriteAdapter mAdapter;
    /**
     * Image loader for row thumbnails, with one placeholder for both loading and failure; rebuilt
     * each time initData runs.
     */
    private BitmapUtils utils;

    /**
     * initViews must run before initData, because the first-page response touches ptrlv,
     * ll_have_no_data and mAdapter. inject runs first so that ll_have_no_data is bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_favorite);
        ViewUtils.inject(this);

        this.initViews();
        this.initData();
    }

    /**
     * Page and duration tracking; onPause ends the same TAG page, so the two pairs of calls must
     * stay matched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Reads the stored credentials and starts the first-page request. It also runs after a detail
     * screen returns RESULT_OK, so the credentials are re-read and the image loader rebuilt on
     * each reload.
     */
    private void initData() {
        mCurrentUserId = getData("sp_user_id");
        mCurrentToken = getData("sp_token");

        this.initFavoriteData();

        utils = new BitmapUtils(this)
                .configDefaultLoadFailedImage(R.drawable.icon_unloaded)
                .configDefaultLoadingImage(R.drawable.icon_unloaded);
    }

    /**
     * Loads page mCurrentPage (1 at startup and after a reload) and replaces the list. A status
     * below 300 counts as success. If the body parses to null or has no items, mListData keeps its
     * previous contents and the visible rows do not change. Any other status toasts the server's
     * failure message, or an empty string if that body does not parse. onFailure is empty, so
     * transport errors leave the screen as it was.
     */
    private void initFavoriteData() {
        CommonURL.getAllFavorites(mCurrentUserId, mCurrentToken, mCurrentPage, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode < 300) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    mData = gson.fromJson(result, new TypeToken<RESPONSE_FAVORITE>() {
                    }.getType());

                    if (mData != null && mData.getItems() != null) {
                        mListData = mData.getItems();
                    }

                    // Size 0 hides the list (INVISIBLE keeps its layout space) and shows the
                    // empty-state panel; otherwise the reverse.
                    if (mListData.size() <= 0) {
                        ptrlv.setVisibility(View.INVISIBLE);
                        ll_have_no_data.setVisibility(View.VISIBLE);
                    } else {
                        ptrlv.setVisibility(View.VISIBLE);
                        ll_have_no_data.setVisibility(View.GONE);
                    }

                    if (mAdapter != null) mAdapter.notifyDataSetChanged();

                    // Stamps the pull footer with the local time of this load, formatted as
                    // yyyy-MM-dd HH:mm:ss.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    ptrlv.setLastUpdatedLabel(sdf.format(date));
                } else {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    Toast.makeText(FavoriteActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Binds the navigation bar, sets up the pull-to-refresh list for pull-up paging only, and
     * attaches the adapter and row tap handler.
     */
    private void initViews() {
        nbv = (NavigationBarView) findViewById(R.id.nbv_act_favorite);
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ptrlv = (PullToRefreshListView) findViewById(R.id.ptrlv_act_favorite);
        // Pull-down is turned off, which is why onPullDownToRefresh below does nothing; only
        // pulling up at the end loads more.
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setPullLoadEnabled(true);
        ptrlv.setHasMoreData(true);
        ptrlv.getFooterLoadingLayout().setPullLabel(FavoriteActivity.this.getString(R.string.load_pull_3));
        ptrlv.getFooterLoadingLayout().setRefreshingLabel(FavoriteActivity.this.getString(R.string.load_refreshing_3));
        ptrlv.getFooterLoadingLayout().setReleaseLabel(FavoriteActivity.this.getString(R.string.load_release_3));
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Fetches the next page. Example: with mCurrentPage 1 and 10 rows, onPreExecute
                // records oldSize 10 and the request asks for page 2 with per_page 10. If 4 items
                // return, mListData grows to 14 and mCurrentPage becomes 2.
                new AsyncTask<Void, Void, Void>() {
                    private int oldSize;
                    private ArrayList<FavoriteBean> newItems;

                    @Override
                    protected void onPreExecute() {
                        // Taken on the main thread before the request, so onPostExecute can tell
                        // whether anything was added.
                        oldSize = mListData.size();
                    }

                    // Runs the request synchronously off the main thread with the same
                    // credentials. Any exception, including a parse failure, is printed and
                    // swallowed, leaving newItems null.
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            HttpUtils http = new HttpUtils();
                            // Cached responses expire after 1000 ms, so repeated pulls for the
                            // same page reach the server again.
                            http.configCurrentHttpCacheExpiry(1000);
                            RequestParams param = new RequestParams("utf-8");
                            param.addQueryStringParameter("source", "aiyuebang-android");
                            param.addQueryStringParameter("user_id", mCurrentUserId);
                            param.addQueryStringParameter("token", mCurrentToken);
                            param.addQueryStringParameter("page", String.valueOf(mCurrentPage + 1));
                            param.addQueryStringParameter("per_page", "10");

                            ResponseStream response = http.sendSync(HttpRequest.HttpMethod.GET, "https://api.service.example/xuetang/v1/collections", param);

                            String result = response.readString();
                            Gson gson = new Gson();
                            if (response.getStatusCode() < 300) {
                                RESPONSE_FAVORITE temp = gson.fromJson(result, new TypeToken<RESPONSE_FAVORITE>() {
                                }.getType());

                                if (temp != null && temp.getItems() != null) {
                                    newItems = temp.getItems();
                                }

                                // Holds the background thread for 2 seconds after a successful
                                // fetch, which delays the footer's completion calls in
                                // onPostExecute by that long.
                                Thread.sleep(2000);
                            } else {
                                RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                                }.getType());
                                final String message = returnData != null ? returnData.getMessage() : "";
                                // Toasts must be shown from the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(FavoriteActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }

                    // Back on the main thread, this ends both refresh states and keeps has-more
                    // true so pulling up is allowed again. If newItems is null (error status,
                    // exception or missing items), nothing is added and the page does not advance.
                    // A page that parses with an empty list still advances mCurrentPage but adds
                    // no rows. Both cases end with the "no more" toast, because the size still
                    // equals oldSize.
                    @Override
                    protected void onPostExecute(Void aVoid) {
                        ptrlv.onPullDownRefreshComplete();
                        ptrlv.onPullUpRefreshComplete();
                        ptrlv.setHasMoreData(true);
                        if (newItems != null) {
                            mListData.addAll(newItems);
                            mCurrentPage++;
                        }
                        mAdapter.notifyDataSetChanged();
                        if (oldSize == mListData.size()) {
                            Toast.makeText(FavoriteActivity.this, R.string.have_no_more_favorite_data, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FavoriteActivity.this, R.string.load_favorite_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        });

        // The adapter and item clicks attach to this inner ListView, not to the wrapper.
        lv = ptrlv.getRefreshableView();
        mAdapter = new FavoriteAdapter();
        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the type from given_type when the item has a given id, and from diary_type
                // otherwise. Types 1 and 4 open ImgAndTxtDetailActivity, 2 and 3 open
                // AudioAndVideoDetailActivity, and any other value returns without opening
                // anything. Example: given id "g7" with given_type 3 starts
                // AudioAndVideoDetailActivity with it_view_type 3, it_from_where 2003 and
                // it_given_id "g7".
                FavoriteBean item = mListData.get(position);
                Intent intent = new Intent();
                switch (TextUtils.isEmpty(item.getGiven_id()) ? item.getDiary_type() : item.getGiven_type()) {
                    case 1:
                        intent.setClass(FavoriteActivity.this, ImgAndTxtDetailActivity.class);
                        intent.putExtra("it_view_type", 1);
                        break;
                    case 2:
                        intent.setClass(FavoriteActivity.this, AudioAndVideoDetailActivity.class);
                        intent.putExtra("it_view_type", 2);
                        break;
                    case 3:
                        intent.setClass(FavoriteActivity.this, AudioAndVideoDetailActivity.class);
                        intent.putExtra("it_view_type", 3);
                        break;
                    case 4:
                        intent.setClass(FavoriteActivity.this, ImgAndTxtDetailActivity.class);
                        intent.putExtra("it_view_type", 4);
                        break;
                    default:
                        return;
                }
                intent.putExtra("it_view_status", 100);
                if (!TextUtils.isEmpty(item.getGiven_id())) {
                    intent.putExtra("it_from_where", 2003);
                    intent.putExtra("it_given_id", item.getGiven_id());
                } else {
                    intent.putExtra("it_from_where", 2004);
                    intent.putExtra("it_diary_id", item.getDiary_id());
                }

                // Request code 1020 is matched in onActivityResult, which reloads from page 1 when
                // the detail screen returns RESULT_OK.
                startActivityForResult(intent, 1020);
            }
        });
    }

    /**
     * Other request codes or results are ignored. The reload replaces mListData with page 1,
     * dropping any pages appended by pull-up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1020 && resultCode == RESULT_OK) {
            mCurrentPage = 1;
            initData();
        }
    }

    /**
     * Adapter over mListData; the position also serves as the item id.
     */
    private class FavoriteAdapter extends BaseAdapter {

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

        /**
         * Reuses convertView and its ViewHolder when given, then rebinds every field, so each
         * listener closes over this call's item and types.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(FavoriteActivity.this).inflate(R.layout.item_act_favorite, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final FavoriteBean item = mListData.get(position);
            utils.display(holder.iv_icon, item.getCover_thumb());

            final int typeDiary = item.getDiary_type();
            final int typeGiven = item.getGiven_type();

            // Checks type 4, then 1, then 2, then 3, testing both diary_type and given_type each
            // time. Example: diary_type 2 with given_type 4 hides the badge, because 4 is checked
            // first. When no type matches, the badge keeps the visibility and image the reused row
            // last had.
            if (typeDiary == 4 || typeGiven == 4) {
                holder.iv_video_audio.setVisibility(View.GONE);
            } else if (typeDiary == 1 || typeGiven == 1) {
                holder.iv_video_audio.setVisibility(View.GONE);
            } else if (typeDiary == 2 || typeGiven == 2) {
                holder.iv_video_audio.setVisibility(View.VISIBLE);
                holder.iv_video_audio.setImageResource(R.drawable.ic_video);
            } else if (typeDiary == 3 || typeGiven == 3) {
                holder.iv_video_audio.setVisibility(View.VISIBLE);
                holder.iv_video_audio.setImageResource(R.drawable.ic_audio);
            }

            holder.tv_title.setText(item.getTitle());
            holder.tv_author.setText(item.getUser_name());
            holder.tv_time.setText(item.getCreated_at());

            // Tapping the icon, title or time opens the detail screen with startActivity, so
            // returning from it does not reload the list. Unlike the row tap, this prefers the
            // diary id over the given id and checks types in the order 1, 4, 2, 3. It passes no
            // it_view_status or it_from_where, and an unmatched type opens nothing.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();

                    if (!TextUtils.isEmpty(item.getDiary_id())) {
                        intent.putExtra("it_diary_id", item.getDiary_id());
                    } else if (!TextUtils.isEmpty(item.getGiven_id())) {
                        intent.putExtra("it_given_id", item.getGiven_id());
                    }

                    if (typeDiary == 1 || typeGiven == 1) {
                        intent.setClass(FavoriteActivity.this, ImgAndTxtDetailActivity.class);
                        intent.putExtra("it_view_type", 1);
                    } else if (typeDiary == 4 || typeGiven == 4) {
                        intent.setClass(FavoriteActivity.this, ImgAndTxtDetailActivity.class);
                        intent.putExtra("it_view_type", 4);
                    } else if (typeDiary == 2 || typeGiven == 2) {
                        intent.setClass(FavoriteActivity.this, AudioAndVideoDetailActivity.class);
                        intent.putExtra("it_view_type", 2);
                    } else if (typeDiary == 3 || typeGiven == 3) {
                        intent.setClass(FavoriteActivity.this, AudioAndVideoDetailActivity.class);
                        intent.putExtra("it_view_type", 3);
                    } else {
                        return;
                    }
                    startActivity(intent);
                }
            };

            holder.iv_icon.setOnClickListener(listener);
            holder.tv_title.setOnClickListener(listener);
            holder.tv_time.setOnClickListener(listener);
            // mDeleteDialog holds the most recently built dialog, and both its buttons dismiss it
            // through that shared field.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("InflateParams")
                @Override
                public void onClick(View v) {
                    // A new dialog per click so the confirm action deletes this row's item
                    mDeleteDialog = getConfirmDialog(FavoriteActivity.this, getString(R.string.dialog_delete), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends both ids; the request only starts when the confirm button is
                            // pressed.
                            CommonURL.cancelFavorite(mCurrentUserId, mCurrentToken, item.getDiary_id(), item.getGiven_id(), new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    if (responseInfo.statusCode < 300) {
                                        // remove(Object) drops the first element equal to this
                                        // item, and the empty-state panel is then updated as in
                                        // the first-page load. The dialog is dismissed only on
                                        // this success path; an error status or the empty
                                        // onFailure leaves it open.
                                        mListData.remove(item);
                                        mAdapter.notifyDataSetChanged();
                                        if (mListData.size() <= 0) {
                                            ptrlv.setVisibility(View.INVISIBLE);
                                            ll_have_no_data.setVisibility(View.VISIBLE);
                                        } else {
                                            ptrlv.setVisibility(View.VISIBLE);
                                            ll_have_no_data.setVisibility(View.GONE);
                                        }

                                        Toast.makeText(FavoriteActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();

                                        if (mDeleteDialog != null) mDeleteDialog.dismiss();
                                    } else {
                                        String result = responseInfo.result;
                                        Gson gson = new Gson();
                                        RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                                        }.getType());
                                        Toast.makeText(FavoriteActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {

                                }
                            });
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDeleteDialog != null) mDeleteDialog.dismiss();
                        }
                    });
                    mDeleteDialog.show();
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views once per inflated row, so getView skips findViewById when a
         * row is reused.
         */
        private class ViewHolder {
            TextView tv_author;
            TextView tv_title;
            TextView tv_time;
            ImageView iv_icon;
            ImageView iv_video_audio;
            ImageView iv_delete;

            public ViewHolder(View v) {
                tv_author = (TextView) v.findViewById(R.id.tv_item_act_favorite_author);
                tv_title = (TextView) v.findViewById(R.id.tv_item_act_favorite_title);
                tv_time = (TextView) v.findViewById(R.id.tv_item_act_favorite_time);
                iv_icon = (ImageView) v.findViewById(R.id.iv_item_act_favorite_icon);
                iv_video_audio = (ImageView) v.findViewById(R.id.iv_item_act_favorite_video_audio);
                iv_delete = (ImageView) v.findViewById(R.id.iv_item_act_favorite_delete);
            }
        }
    }
}
