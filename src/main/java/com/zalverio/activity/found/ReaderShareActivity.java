/*
 * Shows a list of shared articles for one book edition and opens the matching detail screen when a
 * row is tapped. onCreate calls initData first, which reads the user id, token and edition id and
 * starts the network request, and then setupViews attaches the adapter and click handlers. The
 * request callback replaces the shared contents list and notifies the adapter. The adapter and the
 * click handler both read rows from that same list by position, so the list decides both what is
 * drawn and what is opened.
 */
package com.zalverio.activity.found;

import android.content.Intent;
import android.os.Bundle;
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
import com.zalverio.activity.school.AudioDetailActivity;
import com.zalverio.activity.school.VideoDetailActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.ARTICLES;
import com.zalverio.reponse.Content;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 他们这样分享好书
 */
@ContentView(R.layout.act_reader_share)
public class ReaderShareActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_reader_share)
    private NavigationBarView navBar;//导航栏
    @ViewInject(R.id.lv_act_reader_share)
    private ListView listView;//内容列表

    /**
     * Filled only by the fetch callback, which clears it first so that a repeat fetch replaces the
     * rows instead of appending to them; the adapter and the row click handler index into it
     * directly.
     */
    private List<Content> contents = new ArrayList<>();//数据集合

    private ReaderShareAdapter adapter;//列表适配器

    private ImageOptions imageOptions;//图片加载的可配置参数

    /**
     * Read from the launching intent; when the extra is absent it is -100 and is still sent to the
     * server as it is.
     */
    private int isbnId;//获取他们这样分享数据的必需的传递参数图书的某个版本的id
    private int userId;//获取他们这样分享数据的必需的传递参数用户的id
    private String token;//获取他们这样分享数据的必需的传递参数用户登录的标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData runs first and already starts the request, so the adapter may not exist yet if
        // the response arrives early; the callback checks for that.
        initData();
        setupViews();
    }

    /**
     * 初始化各种参数和数据
     */
    private void initData() {
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        isbnId = getIntent().getIntExtra("it_isbn_id", -100);

        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)//淡入效果
                .setFailureDrawableId(R.drawable.ic_unloaded)//设置加载失败的图片
                .setLoadingDrawableId(R.drawable.ic_unloaded)//设置加载中的图片
                .build();

        fetchArticles();//获取他们这样分享数据
    }

    /**
     * 初始化视图和内容
     */
    private void setupViews() {
        navBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();//关闭当前页面，返回上一个界面
            }
        });

        adapter = new ReaderShareAdapter();//创建列表适配器
        listView.setAdapter(adapter);//设置列表适配器
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into contents because the adapter's rows come from
                // the same list in the same order.
                Content content = contents.get(position);
                Intent intent = new Intent();
                intent.putExtra("it_content_id",content.getContent_id());
                // The content type picks the detail screen: 1, 4 and 5 share the image-and-text
                // screen, 2 opens video and 3 opens audio; every target receives the id under the
                // same extra key.
                switch (content.getContent_type()) {
                    case 1:
                    case 4:
                    case 5://图文类内容
                        intent.setClass(ReaderShareActivity.this, ImgTxtDetailActivity.class);
                        break;
                    case 2://视频
                        intent.setClass(ReaderShareActivity.this, VideoDetailActivity.class);
                        break;
                    case 3://音频
                        intent.setClass(ReaderShareActivity.this, AudioDetailActivity.class);
                        break;
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 获取他们这样分享数据
     */
    private void fetchArticles() {
        // With no network, nothing is requested and only a toast is shown, so the list stays as it
        // was.
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getReaderShareArticles(userId, token, isbnId, new ResponseCallback<ARTICLES>() {
                @Override
                public void onSuccess(ARTICLES result) {
                    // A null result or a null item list leaves the previous rows in place, but the
                    // adapter is still notified.
                    if (result != null && result.getItems() != null) {
                        contents.clear();
                        contents.addAll(result.getItems());
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 列表适配器
     */
    private class ReaderShareAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {
            ReaderShareViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ReaderShareActivity.this).inflate(R.layout.item_act_reader_share, parent, false);
                holder = new ReaderShareViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReaderShareViewHolder) convertView.getTag();
            }

            Content content = contents.get(position);

            // The cover is bound on every call, so a recycled row loads the current item's image
            // instead of keeping the previous one.
            x.image().bind(holder.cover, content.getCover_thumb(), imageOptions);

            // Each branch sets the icon's visibility, so a recycled row that showed an audio or
            // video icon is reset; INVISIBLE rather than GONE keeps the same row layout for every
            // type.
            if (content.getContent_type() == 3) {//音频
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.ic_reader_share_audio);
            } else if (content.getContent_type() == 2) {//视频
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.ic_reader_share_video);
            } else {
                holder.typeIcon.setVisibility(View.INVISIBLE);
            }

            holder.title.setText(content.getTitle());
            holder.author.setText(content.getUser_name());
            // The counts go through String.valueOf because an int passed straight to setText would
            // be taken as a string resource id.
            holder.clickCount.setText(String.valueOf(content.getClick()));
            holder.praiseCount.setText(String.valueOf(content.getPraise()));

            return convertView;
        }

        /**
         * Holds the row's child views, found once when the row is inflated and stored as the
         * view's tag, so later binds skip the findViewById lookups.
         */
        class ReaderShareViewHolder {
            ImageView cover;//书籍封面
            ImageView typeIcon;//音视频类型图标
            TextView title;//文章标题
            TextView author;//文章作者
            TextView clickCount;//点击次数
            TextView praiseCount;//赞的个数

            public ReaderShareViewHolder(View view) {
                cover = (ImageView) view.findViewById(R.id.iv_item_act_reader_share);
                typeIcon = (ImageView) view.findViewById(R.id.iv_item_act_reader_share_audio_video);
                title = (TextView) view.findViewById(R.id.tv_item_act_reader_share_title);
                author = (TextView) view.findViewById(R.id.tv_item_act_reader_share_author);
                clickCount = (TextView) view.findViewById(R.id.tv_item_act_reader_share_click);
                praiseCount = (TextView) view.findViewById(R.id.tv_item_act_reader_share_praise);
            }
        }

    }


}
