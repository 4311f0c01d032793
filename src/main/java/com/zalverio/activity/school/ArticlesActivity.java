/*
 * Shows, in a list, the articles tied to one ISBN taken from the launching intent, and lets the
 * user post new content of several kinds. initData reads the stored user id and token plus the
 * intent extras, builds the views, then calls loadArticles. loadArticles fetches through
 * ApiClient, refills the shared contents list and rebuilds the adapter over it. A progress dialog
 * is opened for each load and closed only when message 0 reaches handleMessage through
 * messageHandler. Every posting screen is started with request code 1034, and a RESULT_OK coming
 * back from any of them triggers a reload.
 */
package com.zalverio.activity.school;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.found.ImgTxtDetailActivity;
import com.zalverio.activity.found.PicSelectorActivity;
import com.zalverio.activity.found.WriteDiaryActivity;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.util.CameraHelper;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.api.ApiClient;
import com.zalverio.listener.OnMoreWindowClickListener;
import com.zalverio.reponse.ARTICLES;
import com.zalverio.reponse.Content;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.popup.MoreWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文章页
 */

@ContentView(R.layout.act_articles)
public class ArticlesActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_articles)
    private NavigationBarView navigationBar;

    @ViewInject(R.id.lv_act_articles)
    private ListView listView;

    @ViewInject(R.id.tv_act_articles_no_data)
    private TextView emptyView;


    /**
     * isbnId stays -100 when the intent has no it_isbn_id extra, and loadArticles treats that
     * value as nothing to load.
     */
    private int isbnId, userId;
    private String token, title;
    /**
     * Shared by every row, so all covers fade in and show the same placeholder drawable both while
     * loading and after a failed load.
     */
    private ImageOptions imageOptions;
    /**
     * Replaced on each loadArticles call; handleMessage dismisses whichever dialog is current at
     * that moment.
     */
    private ProgressDialog progressDialog;

    /**
     * Created lazily by showMoreWindow and set back to null after any menu item runs, so the next
     * tap builds a new window.
     */
    private MoreWindow moreWindow;

    /**
     * The single backing list for the adapter and the item click handler. It is cleared and
     * refilled only when a response carries items, so a null response leaves the previous rows in
     * place.
     */
    private List<Content> contents = new ArrayList<>();

    /**
     * Routes message 0 to handleMessage, which closes the loading dialog.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Page tracking under "bookshelf.articles" is opened here and closed with the same name in
        // onPause, so the two calls must stay paired.
        MobclickAgent.onPageStart("bookshelf.articles");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("bookshelf.articles");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK, whether or not anything was posted, which matches what the
        // navigation bar's left button does.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1034 is shared by the diary, picture, video and audio screens. Any of them
        // returning RESULT_OK reloads the list, while a cancel leaves it unchanged.
        if (requestCode == 1034 && resultCode == RESULT_OK) {
            loadArticles();
        }
    }


    private void initData() {
        // The stored user id and token and the intent extras are read before setupViews and
        // loadArticles, because the title and the request both depend on them.
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        isbnId = getIntent().getIntExtra("it_isbn_id", -100);
        title = getIntent().getStringExtra("it_title");

        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .setLoadingDrawableId(R.drawable.ic_unloaded)
                .build();

        // Views are set up once with the still-empty list, so the title and back button work even
        // when isbnId is -100 and no load happens.
        setupViews();
        loadArticles();
    }

    @Event(R.id.iv_act_articles_add)
    private void onRecordClick(View v) {
        showMoreWindow(v);
    }

    /**
     * 显示发布菜单窗口
     * @param v              锚点View
     */
    private void showMoreWindow(View v) {
        // An existing window is reused as long as no item has been chosen since it was built.
        if (moreWindow == null) {
            moreWindow = new MoreWindow(this, new OnMoreWindowClickListener() {
                @Override
                public void onFirstItemClick() {
                    Intent intent = new Intent(ArticlesActivity.this, WriteDiaryActivity.class);
                    // Type 5 is the same code the list later treats as an article and opens in
                    // ImgTxtDetailActivity.
                    intent.putExtra("it_content_type", 5);
                    intent.putExtra("it_from_where", "bookshelf.articles");
                    startActivityForResult(intent, 1034);

                    // Each item handler dismisses and clears the window itself, so the next tap on
                    // the add button creates a fresh one.
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onSecondItemClick() {
                    Intent intent = new Intent(ArticlesActivity.this, PicSelectorActivity.class);
                    intent.putExtra("it_content_type", 1);
                    intent.putExtra("it_can_select_multi", true);
                    intent.putExtra("it_from_where", "bookshelf.articles");
                    startActivityForResult(intent, 1034);

                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onThirdItemClick() {
                    // The count is persisted and records how many camera requests have been made.
                    // Worked example: with count 0 or 1 the request is made directly and count+1
                    // is stored, because of the pre-increment. Once count reaches 2, the request
                    // is repeated only while shouldShowRequestPermissionRationale returns true;
                    // otherwise a toast asks the user to check the permission.
                    int count = getZalveRioApp().getIntData("sp_request_permission_count");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // 申请Camera权限
                        if (checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            if (count > 1) {
                                if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                                    requestPermissions(new String[] { android.Manifest.permission.CAMERA }, 1003);
                                    getZalveRioApp().setIntData("sp_request_permission_count", ++count);
                                } else {
                                    Toast.makeText(ArticlesActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                requestPermissions(new String[] { android.Manifest.permission.CAMERA }, 1003);
                                getZalveRioApp().setIntData("sp_request_permission_count", ++count);
                            }
                        } else {
                            CameraHelper.prepare(ArticlesActivity.this);
                            Intent intent = new Intent(ArticlesActivity.this, RecordVideoActivity.class);
                            intent.putExtra("it_from_where", "bookshelf.articles");
                            startActivityForResult(intent, 1034);
                        }
                    } else {
                        if (android.support.v4.content.t.a(ArticlesActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // On this pre-M path no runtime request is made, so a result other
                            // than PERMISSION_GRANTED only shows the toast.
                            Toast.makeText(ArticlesActivity.this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                        } else {
                            CameraHelper.prepare(ArticlesActivity.this);
                            Intent intent = new Intent(ArticlesActivity.this, RecordVideoActivity.class);
                            intent.putExtra("it_from_where", "bookshelf.articles");
                            startActivityForResult(intent, 1034);
                        }
                    }

                    // Runs after every branch, including when a permission request is still
                    // pending, whose outcome arrives later in onRequestPermissionsResult.
                    moreWindow.dismiss();
                    moreWindow = null;
                }

                @Override
                public void onFourthItemClick() {
                    Intent intent = new Intent(ArticlesActivity.this, RecordAudioActivity.class);
                    intent.putExtra("it_from_where", "bookshelf.articles");
                    startActivityForResult(intent, 1034);

                    moreWindow.dismiss();
                    moreWindow = null;
                }
            });

            moreWindow.init();
        }
        moreWindow.showMoreWindow(v);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 1003 with matching array lengths is handled. The loop starts the recorder and
        // returns at the first granted CAMERA entry, while a denied entry only shows a toast.
        if (requestCode == 1003 && permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                if (android.Manifest.permission.CAMERA.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                    } else {
                        CameraHelper.prepare(this);
                        Intent intent = new Intent(this, RecordVideoActivity.class);
                        startActivityForResult(intent, 1034);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 根据ISBN ID加载所有文章
     */
    private void loadArticles() {
        // The -100 sentinel skips loading entirely, so neither the dialog nor the empty view is
        // touched.
        if (isbnId != -100) {
            // The dialog can be cancelled by back or by touching outside it, but the request keeps
            // running and its callback still sends message 0.
            progressDialog = ProgressDialog.show(this, null, getString(R.string.is_loading));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);

            // The offline branch also sends message 0, so the dialog opened just above is closed
            // on every path.
            if (NetworkUtils.isNetworkAvailable()) {
                ApiClient.getArticles(userId, token, isbnId, new ResponseCallback<ARTICLES>() {
                    @Override
                    public void onSuccess(ARTICLES articles) {
                        if (articles != null && articles.getItems() != null) {
                            contents.clear();
                            contents.addAll(articles.getItems());
                        }

                        // Visibility is decided from contents after the update, so a null response
                        // with earlier items still shows the list.
                        if (!contents.isEmpty()) {
                            emptyView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }

                        // Rebuilding the adapter is what makes the new items appear, since nothing
                        // else notifies the list.
                        setupViews();
                        messageHandler.sendMessage(0);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // The error path only closes the dialog; contents and the views keep their
                        // previous state.
                        messageHandler.sendMessage(0);
                    }
                }, null);
            } else {
                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                messageHandler.sendMessage(0);
            }
        }
    }

    private void setupViews() {
        // An empty or missing it_title falls back to the fixed articles title.
        if (!TextUtils.isEmpty(title)) {
            navigationBar.setCenterTxtOrIcon(title, 0);
        } else {
            navigationBar.setCenterTxtOrIcon(R.string.title_articles, 0);
        }
        // The left button mirrors onBackPressed and returns RESULT_OK.
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        // A fresh adapter is set on every call. It holds no copy and reads contents directly, so
        // setting it again refreshes the rows after a load.
        ArticlesAdapter adapter = new ArticlesAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Network state is checked at click time, so a list loaded earlier still refuses
                // to open details while offline.
                if (NetworkUtils.isNetworkAvailable()) {
                    // Position indexes contents directly, which matches the rows because the
                    // adapter reads the same list.
                    if (contents.get(position).getIs_visible() == 1) {// 公开的Item直接跳转到详情
                        Intent intent = new Intent();
                        intent.putExtra("it_content_id",
                                contents.get(position).getContent_id());
                        int contentType = contents.get(position)
                                .getContent_type();
                        intent.putExtra("it_view_type",
                                contentType);

                        // Types 1, 4 and 5 open ImgTxtDetailActivity, 2 opens VideoDetailActivity
                        // and 3 opens AudioDetailActivity; any other type sets no class on the
                        // intent.
                        switch (contentType) {
                            case 1:
                                intent.setClass(ArticlesActivity.this,
                                        ImgTxtDetailActivity.class);
                                break;
                            case 2:
                                intent.setClass(ArticlesActivity.this,
                                        VideoDetailActivity.class);
                                break;
                            case 3:
                                intent.setClass(ArticlesActivity.this,
                                        AudioDetailActivity.class);
                                break;
                            case 4:// 赞
                            case 5:// 文章
                                intent.setClass(ArticlesActivity.this,
                                        ImgTxtDetailActivity.class);
                                break;
                            default:
                                break;
                        }

                        startActivity(intent);
                    } else {// 不公开则显示提示对话框
                        // Items with is_visible other than 1 are not opened; only the
                        // locked-article dialog appears.
                        showInfoDialog(ArticlesActivity.this, getString(R.string.locked_article),getString(R.string.confirm), null).show();
                    }
                } else {
                    Toast.makeText(ArticlesActivity.this,R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only message 0 has an action, and true is returned for every message.
        switch (msg.what) {
            case 0:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
            default:
                break;
        }
        return true;
    }


    private class ArticlesAdapter extends BaseAdapter {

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
            // The row position serves as the id, not the content id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            Content content;

            // Rows are recycled: a new row is inflated and given a ViewHolder only when none is
            // passed in, otherwise the holder stored in its tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(ArticlesActivity.this).inflate(R.layout.item_act_articles, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            content = contents.get(position);

            // 封面
            x.image().bind(holder.coverImage, content.getCover_thumb(), imageOptions);

            // 文章/视频/音频
            switch (content.getContent_type()) {
                // Each case sets the icon's visibility explicitly because a recycled row may still
                // show the icon from an earlier item; types 1, 4 and 5 hide it.
                case 1:
                case 4:// 赞
                case 5:// 文章
                    holder.typeIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    holder.typeIcon.setImageResource(R.drawable.ic_reader_share_video);
                    break;
                case 3:
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    holder.typeIcon.setImageResource(R.drawable.ic_reader_share_audio);
                    break;
            }

            // 标题
            holder.titleText.setText(content.getTitle());
            // 作者
            holder.authorText.setText(content.getUser_name());
            // 点击数和点赞数
            holder.clickCountText.setText(String.valueOf(content.getClick()));
            // String.valueOf is needed because setText with an int argument would be read as a
            // string resource id.
            holder.praiseCountText.setText(String.valueOf(content.getPraise()));
            // 公开/私密
            if (content.getIs_visible() == 1) {
                // The lock icon is shown for any is_visible other than 1, the same test the click
                // handler uses to refuse opening an item.
                holder.visibleIcon.setVisibility(View.GONE);
            } else {
                holder.visibleIcon.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Looks up each child view once per inflated row, so binding a recycled row needs no
         * further findViewById calls.
         */
        private class ViewHolder {
            ImageView coverImage;   // 封面
            ImageView typeIcon;     // 音频/视频
            ImageView visibleIcon;  // 加锁/未加锁
            TextView titleText;     // 标题
            TextView authorText;    // 作者
            TextView clickCountText;    // 点击数
            TextView praiseCountText;   // 点赞数

            public ViewHolder(View view) {
                coverImage = (ImageView) view.findViewById(R.id.iv_item_act_articles);
                typeIcon = (ImageView) view.findViewById(R.id.iv_item_act_articles_audio_video);
                visibleIcon = (ImageView) view.findViewById(R.id.iv_item_act_articles_visible);
                titleText = (TextView) view.findViewById(R.id.tv_item_act_articles_title);
                authorText = (TextView) view.findViewById(R.id.tv_item_act_articles_author);
                clickCountText = (TextView) view.findViewById(R.id.tv_item_act_articles_click_count);
                praiseCountText = (TextView) view.findViewById(R.id.tv_item_act_articles_praise_count);
            }
        }
    }
}
