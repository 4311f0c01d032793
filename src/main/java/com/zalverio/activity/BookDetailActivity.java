/*
 * Shows one book's details and a paged list of its reader comments. onCreate reads the book id
 * from the intent and starts two asynchronous requests, one for the book info and one for the
 * first comment page, then binds the views. When the book info arrives, initViews runs again and
 * this time fills the header, because mData is no longer null. The inner adapter reads the
 * mListData field directly, so the list updates by replacing or appending to that list and calling
 * notifyDataSetChanged. Pulling up on the scroll view fetches the next page in a background task
 * and appends it on the main thread, and the share button writes the app icon to external storage
 * before opening a share dialog.
 */
package com.zalverio.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.GoodsBean;
import com.zalverio.bean.GoodsCommentBean;
import com.zalverio.bean.RESPONSE_BOOK_COMMENTS;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.http.CommonURL;
import com.zalverio.util.DimenUtil;
import com.zalverio.view.ExpandListView;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.ObservableScrollView;
import com.zalverio.view.RankBarView;
import com.zalverio.view.pulltorefresh.PullToRefreshBase;
import com.zalverio.view.pulltorefresh.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.deanwild.flowtextview.FlowTextView;

/**
 * @name 书籍详情的activity
 */
public class BookDetailActivity extends BaseActivity {

    // 当前goods的id
    private int mCurrentBookId;

    /**
     * Bitmap loader for the author avatar, configured in initData to show the same placeholder
     * while loading and after a failure.
     */
    private BitmapUtils utils;

    private NavigationBarView nbv;

    private PullToRefreshScrollView ptrsv;

    private ExpandListView elv;

    /**
     * Parsed book info, null until the getBookInfo request succeeds; initViews and showShare both
     * check it before reading it.
     */
    private GoodsBean mData;

    private TextView tv_book_name;

    private TextView tv_top_age_range;

    private RankBarView rbv;

    private TextView tv_comment_count;

    private TextView tv_author;

    private TextView tv_drawer;

    private TextView tv_press;

    private TextView tv_weight;

    private TextView tv_binding;

    private TextView tv_page_count;

    private TextView tv_country;

    private TextView tv_size;

    private TextView tv_isbn;

    private TextView tv_profile_age_range;

    private ImageView iv_author;

    // 作者简介
    private FlowTextView ftv;

    private WebView wv;

    // 无评论时显示的textview
    private TextView tv_have_no_comment;

    // 评论数据的适配器
    private BookDetailActivity.BookDetailAdapter mAdapter;

    // 当前的评论页
    private int mCurrentPage = 1;

    /**
     * Created on the main thread, so a message sent from the pull-up background task is handled
     * here on the UI thread. What 0 shows the comment list and hides the no-comment text once a
     * later page has returned items.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 0 has a case; any other message is received and ignored.
            switch (msg.what) {
                // 刷新UI
                case 0:
                    elv.setVisibility(View.VISIBLE);
                    tv_have_no_comment.setVisibility(View.GONE);
                    break;
            }
        }
    };

    // 评论的列表数据
    private ArrayList<GoodsCommentBean> mListData = new ArrayList<GoodsCommentBean>();

    /**
     * initData only starts the network requests. Their callbacks use elv, ptrsv and
     * tv_have_no_comment, which initViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_book_detail);
        initData();
        initViews();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 获取当前bookId
        mCurrentBookId = getIntent().getIntExtra("it_goods_id", 0);
        // 初始化bitmap工具类
        utils = new BitmapUtils(this)
                .configDefaultLoadFailedImage(R.drawable.icon_unloaded)
                .configDefaultLoadingImage(R.drawable.icon_unloaded);
        // 通过bookid获取当前图书的数据
        CommonURL.getBookInfo(mCurrentBookId, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any status below 300 counts as success: the body is parsed into a GoodsBean and
                // initViews runs again so the header gets filled.
                if (responseInfo.statusCode < 300) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    mData = gson.fromJson(result, new TypeToken<GoodsBean>() {
                    }.getType());
                    initViews();
                } else {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    // On other status codes the body is parsed as an error object and its message
                    // is toasted; a body that parses to null gives an empty toast.
                    Toast.makeText(BookDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                }
            }

            // Network failures are ignored, so mData stays null and the header stays blank.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
        // 获取第一次加载时的图书评论列表数据
        initCommentData();
    }

    /**
     * 获取初始化书籍的评论数据
     */
    private void initCommentData() {
        // Fetches page mCurrentPage, which is still 1 here, and replaces the whole list with the
        // result instead of appending to it.
        CommonURL.getBookComments(mCurrentBookId, mCurrentPage, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (responseInfo.statusCode < 300) {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    // If the item list is missing or empty, the list view is hidden, the
                    // no-comment text is shown and pull-up loading is switched off, because there
                    // is nothing to page through.
                    RESPONSE_BOOK_COMMENTS returnData = gson.fromJson(result, new TypeToken<RESPONSE_BOOK_COMMENTS>() {
                    }.getType());
                    // 先清空数据
                    mListData.clear();
                    // 再判读
                    if (returnData != null && returnData.getItems() != null && returnData.getItems().size() > 0) {
                        // 展示listview
                        elv.setVisibility(View.VISIBLE);
                        // 隐藏text
                        tv_have_no_comment.setVisibility(View.GONE);
                        // 保存适配器数据
                        mListData = returnData.getItems();
                    } else {
                        // 隐藏listview
                        elv.setVisibility(View.GONE);
                        // 展示text
                        tv_have_no_comment.setVisibility(View.VISIBLE);
                        // 禁用上拉加载更多
                        ptrsv.setPullLoadEnabled(false);
                    }
                    // 刷新适配器
                    if (mAdapter != null) {
                        // The adapter reads the mListData field at draw time, so assigning the
                        // returned list above is enough; this call only makes the list redraw.
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    String result = responseInfo.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    Toast.makeText(BookDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                }
            }

            // Network failures are ignored here too, leaving the list and its visibility as they
            // were.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // 导航条
        nbv = (NavigationBarView) findViewById(R.id.nbv_act_book_detail);
        // The left bar button closes the page.
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right bar button opens sharing, which does nothing until mData has loaded.
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });


        // 整体的scrollview
        ptrsv = (PullToRefreshScrollView) findViewById(R.id.ptrsv_act_book_detail);
        // 只允许上拉加载，不允许下拉刷新
        ptrsv.setPullLoadEnabled(true);
        // Only pull-up loading is enabled, which is why onPullDownToRefresh below is empty.
        ptrsv.setPullRefreshEnabled(false);
        // 设置上拉刷新时的文案
        ptrsv.getFooterLoadingLayout().setPullLabel(getString(R.string.load_pull));
        ptrsv.getFooterLoadingLayout().setRefreshingLabel(getString(R.string.load_refreshing));
        ptrsv.getFooterLoadingLayout().setReleaseLabel(getString(R.string.load_release));

        // 这个就是内部的scrollview
        final ScrollView view = ptrsv.getRefreshableView();

        // 初始化适配器
        mAdapter = new BookDetailActivity.BookDetailAdapter();

        // Views are looked up inside the inner scroll view. Each run of initViews binds them again
        // and attaches a newly created adapter.
        tv_author = (TextView) view.findViewById(R.id.tv_act_book_detail_author);
        tv_binding = (TextView) view.findViewById(R.id.tv_act_book_detail_binding);
        tv_book_name = (TextView) view.findViewById(R.id.tv_act_book_detail_book_name);
        tv_comment_count = (TextView) view.findViewById(R.id.tv_act_book_detail_comment_count);
        tv_country = (TextView) view.findViewById(R.id.tv_act_book_detail_country);
        tv_drawer = (TextView) view.findViewById(R.id.tv_act_book_detail_drawer);
        tv_have_no_comment = (TextView) view.findViewById(R.id.tv_act_book_detail_have_no_comment);
        tv_isbn = (TextView) view.findViewById(R.id.tv_act_book_detail_isbn);
        tv_page_count = (TextView) view.findViewById(R.id.tv_act_book_detail_page_count);
        tv_press = (TextView) view.findViewById(R.id.tv_act_book_detail_press);
        tv_profile_age_range = (TextView) view.findViewById(R.id.tv_act_book_detail_profile_age_range);
        tv_size = (TextView) view.findViewById(R.id.tv_act_book_detail_size);
        tv_top_age_range = (TextView) view.findViewById(R.id.tv_act_book_detail_top_age_range);
        tv_weight = (TextView) view.findViewById(R.id.tv_act_book_detail_weight);
        iv_author = (ImageView) view.findViewById(R.id.iv_act_book_detail_author);
        ftv = (FlowTextView) view.findViewById(R.id.ftv_act_book_detail);
        rbv = (RankBarView) view.findViewById(R.id.rbv_act_book_detail);
        wv = (WebView) view.findViewById(R.id.wv_act_book_detail);
        elv = (ExpandListView) view.findViewById(R.id.elv_act_book_detail);
        elv.setAdapter(mAdapter);

        // The scroll back to the top is posted, so it runs after the current message finishes and
        // the content just set can be laid out.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                view.scrollTo(0, 0);
            }
        });

        // 设置ptr的拉动事件
        ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
                // Loads the next comment page off the main thread. mListData itself is changed
                // only in onPostExecute, on the main thread.
                new AsyncTask<Void, Void, Void>() {

                    // Size of mListData before the request, recorded on the main thread;
                    // onPostExecute compares against it to tell whether anything was added.
                    private int oldSize;

                    // 后台取回的新评论，在主线程中加入数据源
                    private ArrayList<GoodsCommentBean> newItems;

                    @Override
                    protected void onPreExecute() {
                        // 记录数据源的大小
                        oldSize = mListData.size();
                    }

                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            HttpUtils http = new HttpUtils();
                            // A synchronous GET with a one-second cache expiry, run on this worker
                            // thread.
                            http.configCurrentHttpCacheExpiry(1000);
                            RequestParams param = new RequestParams("utf-8");
                            // 封装参数
                            param.addQueryStringParameter("source", "aiyuebang-android");
                            param.addQueryStringParameter("goods_id", String.valueOf(mCurrentBookId));
                            // The page is incremented before it is sent: after the initial page 1,
                            // the first pull asks for page 2. The counter also advances when a
                            // page comes back empty or fails.
                            param.addQueryStringParameter("page", String.valueOf(++mCurrentPage));
                            param.addQueryStringParameter("per_page", "10");
                            ResponseStream response = http.sendSync(HttpRequest.HttpMethod.GET, "http://api.bookstore.example/xuetang/v1/bookcomments", param);
                            String result = response.readString();
                            if (response.getStatusCode() < 300) {
                                Gson gson = new Gson();
                                RESPONSE_BOOK_COMMENTS returnData = gson.fromJson(result, new TypeToken<RESPONSE_BOOK_COMMENTS>() {
                                }.getType());
                                // Items are only held in newItems here; if the page is empty,
                                // newItems stays null and no handler message is sent.
                                if (returnData != null && returnData.getItems() != null && returnData.getItems().size() > 0) {
                                    // 保存适配器数据
                                    newItems = returnData.getItems();
                                    // 发送消息
                                    mHandler.sendEmptyMessage(0);
                                }
                                Thread.sleep(2000);
                            } else {
                                Gson gson = new Gson();
                                RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                                }.getType());
                                Toast.makeText(BookDetailActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any exception, such as a failed request or unparsable JSON, is only
                            // printed. newItems stays null, so onPostExecute reports that there is
                            // no more data.
                            e.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        // Both completion calls end the footer's loading state, whichever
                        // direction started it.
                        ptrsv.onPullDownRefreshComplete();
                        ptrsv.onPullUpRefreshComplete();
                        if (newItems != null) {
                            // New items are appended after the existing ones, so earlier pages
                            // stay in place.
                            mListData.addAll(newItems);
                        }
                        mAdapter.notifyDataSetChanged();

                        // 是否无更多数据加载
                        if (oldSize == mListData.size()) {
                            Toast.makeText(BookDetailActivity.this, R.string.have_no_more_comment_data, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BookDetailActivity.this, R.string.load_comment_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        });

        // 图书数据尚未加载时不填充视图
        if (mData != null) {
            // 书籍名称
            tv_book_name.setText(mData.getGoods_name());
            // 大的年龄段
            tv_top_age_range.setText(mData.getAgeRange());
            // 评分
            rbv.setShouldShowLevelZero(false);
            // If the level has a fractional part, the cast drops it: 4.7 becomes 4.
            rbv.setLevel((int) mData.getLevel());
            // 评分的人数
            tv_comment_count.setText(getString(R.string.comment_count, mData.getUserCount()));

            // All detail fields come from the nested details object, and each value is put
            // straight into its TextView.
            tv_author.setText(mData.getDetails().getAuthor_name());
            tv_drawer.setText(mData.getDetails().getDrawer_name());
            tv_press.setText(mData.getDetails().getBrand_name());
            tv_weight.setText(mData.getDetails().getGoods_weight());
            tv_binding.setText(mData.getDetails().get装帧());
            tv_page_count.setText(mData.getDetails().get页数());
            tv_country.setText(mData.getDetails().get进口国别());
            tv_size.setText(mData.getDetails().get尺寸());
            tv_isbn.setText(mData.getDetails().getISBN());
            tv_profile_age_range.setText(mData.getDetails().get适读年龄());

            // The avatar loads asynchronously; the placeholder set in initData shows until it
            // arrives or fails.
            utils.display(iv_author, mData.getProfile().getAuthor_avatar());

            // 作者简介
            if (!TextUtils.isEmpty(mData.getProfile().getAuthor_desc())) {
                // The author description is parsed as HTML and shown as styled text; an empty
                // description falls back to a fixed resource string.
                Spanned html = Html.fromHtml(mData.getProfile().getAuthor_desc());
                ftv.setText(html);
            } else {
                ftv.setText(getString(R.string.have_no_author_desc));
            }
            // The 16 sp size is converted to pixels before it is passed to the flow view.
            ftv.setTextSize(DimenUtil.sp2px(this, 16));


            // 商品介绍
            wv.getSettings().setSupportZoom(true);
            wv.getSettings().setBuiltInZoomControls(true);
            if (!TextUtils.isEmpty(mData.getGoods_desc())) {
                // The goods description is HTML and is loaded with no base URL. An empty one is
                // replaced with a resource string, loaded the same way as HTML.
                wv.loadDataWithBaseURL(null, mData.getGoods_desc(), "text/html", "utf-8", null);
            } else {
                wv.loadDataWithBaseURL("fake://not/needed", getString(R.string.have_no_goods_desc), "text/html", "utf-8", null);
            }
        }
    }

    /**
     * 展示分享页面
     */
    private void showShare() {
        // 图书数据尚未加载时无法分享
        if (mData == null) {
            return;
        }
        // The share SDK is initialised each time sharing is opened.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 不使用快捷分享
        oks.setSilent(false);
        // 设置分享对话框样式
        oks.setDialogMode();
        // set text
        oks.setText("一本儿童纸板书，很不错噢！");
        //保存图片到本地，为了显示app的头像
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The app icon is decoded as ARGB_8888 and written by saveBitmap to the same external path
        // that setImagePath uses below, so it is saved before the dialog is shown.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_app_rect, opts);
        saveBitmap(bitmap);

        //设置本地图片地址路径
        oks.setImagePath(Environment.getExternalStorageDirectory().toString() + "/aiyuebang/image/icon_app.png");

        // 定义分享标题
        oks.setTitle(mData.getGoods_name());
        // 定义标题的链接
        oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalverio");
        // set comment
        oks.setComment("非常值得阅读一下哦");
        // site is the name of your app or your company
        oks.setSite(getString(R.string.app_name));
        // set site url
        oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalverio");
        // The title link, site link and share link all point to the same page.
        oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.zalverio");
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.show(this);

        mHandler.sendEmptyMessage(1);
    }

    /**
     * 保存图片
     *
     * @param bitmap
     */
    private void saveBitmap(Bitmap bitmap) {
        // Writes the bitmap as icon_app.png under the external storage root, the fixed path the
        // share dialog reads.
        String path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(path + "/aiyuebang/image");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File f = new File(path + "/aiyuebang/image", "icon_app.png");
        if (f.exists()) {
            // Any earlier copy is deleted so the PNG is written fresh each time.
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            // Write errors are only printed; the share dialog is still given the path.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 每本图书的评论的适配器
     */
    private class BookDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is read from the outer activity's field on each call, so it follows both
            // reassignment and appending in the activity.
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BookDetailActivity.BookDetailAdapter.ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag instead of looking their views
            // up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(BookDetailActivity.this).inflate(R.layout.item_act_book_detail, parent, false);
                holder = new BookDetailActivity.BookDetailAdapter.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BookDetailActivity.BookDetailAdapter.ViewHolder) convertView.getTag();
            }

            GoodsCommentBean item = mListData.get(position);
            // Unlike the header's rating, the comment rows show level zero.
            holder.rbv.setShouldShowLevelZero(true);
            holder.rbv.setLevel(item.getComment_rank());

            holder.tv_content.setText(item.getContent());
            holder.tv_user_name.setText(item.getUser_name());
            holder.tv_time.setText(item.getAdd_time());

            return convertView;
        }

        /**
         * Holds one comment row's views so they are found only once, when the row is inflated.
         */
        private class ViewHolder {
            RankBarView rbv;

            TextView tv_content;

            TextView tv_user_name;

            TextView tv_time;

            public ViewHolder(View v) {
                rbv = (RankBarView) v.findViewById(R.id.rbv_item_act_book_detail);
                tv_content = (TextView) v.findViewById(R.id.tv_item_act_book_detail_content);
                tv_user_name = (TextView) v.findViewById(R.id.tv_item_act_book_detail_username);
                tv_time = (TextView) v.findViewById(R.id.tv_item_act_book_detail_time);
            }

        }

    }
}
