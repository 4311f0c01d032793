/*
 * Shows the content items for one book id, fetched with ApiClient.getArticles, and opens a detail
 * screen chosen by content type when a row is tapped. initData starts the request before initViews
 * creates the adapter, which is why the success callback checks the adapter for null. The adapter
 * reads the shared contents list directly, so every change to that list is followed by
 * notifyDataSetChanged.
 */
package com.zalverio.activity;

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

@ContentView(R.layout.act_reader_share)
public class ReaderShareActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_reader_share)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.lv_act_reader_share)
    private ListView listView;
    private int isbnId, userId;
    private String token;
    private ImageOptions imageOptions;
    private ContentAdapter adapter;
    private List<Content> contents = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    private void initData() {
        userId = getPrefs().getIntData("sp_user_id");
        token = getPrefs().getStringData("sp_token");
        // -100 when the extra is absent; it is still sent with the request.
        isbnId = getIntent().getIntExtra("it_isbn_id", -100);
        imageOptions = new ImageOptions.Builder().setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .setLoadingDrawableId(R.drawable.ic_unloaded).build();
        // The request is issued here, before initViews has set up the list and adapter.
        loadArticles();
    }

    private void initViews() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        adapter = new ContentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The position indexes contents directly, the same list the adapter renders. Type
                // 2 opens the video screen, type 3 the audio screen, and types 1, 4 and 5 the
                // image-and-text screen. All three receive the content id.
                Content content = contents.get(position);
                Intent intent = new Intent();
                intent.putExtra("it_content_id", content.getContent_id());
                switch (content.getContent_type()) {
                    case 2:
                        intent.setClass(ReaderShareActivity.this, VideoDetailActivity.class);
                        break;
                    case 3:
                        intent.setClass(ReaderShareActivity.this, AudioDetailActivity.class);
                        break;
                    case 1:
                    case 4:
                    case 5:
                        intent.setClass(ReaderShareActivity.this, ImgTxtDetailActivity.class);
                        break;
                    default:
                        break;
                }
                startActivity(intent);
            }
        });
    }

    private void loadArticles() {
        // Without a network, no request is sent; only a toast is shown and the list stays as it
        // is.
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getArticles(userId, token, isbnId, new ResponseCallback<ARTICLES>() {
                @Override public void onSuccess(ARTICLES stringResponse) {
                    // A null response or null item list keeps the previous contents, but the
                    // adapter is still notified.
                    if (stringResponse != null && stringResponse.getItems() != null) {
                        // Clearing before adding replaces the list rather than appending, so a
                        // repeated load does not duplicate rows.
                        contents.clear();
                        contents.addAll(stringResponse.getItems());
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }, null);
        } else {
            Toast.makeText(ReaderShareActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Binds each Content to a row. It holds no data of its own and reads the outer contents list
     * on every call.
     */
    private class ContentAdapter extends BaseAdapter {

        @Override public int getCount() {
            return contents.size();
        }

        @Override public Object getItem(int position) {
            return contents.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled: a new row is inflated only when none is passed in, and its ViewHolder
         * is stored as the tag so later binds skip the view lookups.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ReaderShareActivity.this)
                        .inflate(R.layout.item_act_reader_share, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Content content = contents.get(position);
            x.image().bind(holder.cover, content.getCover_thumb(), imageOptions);
            // 3 音频、 2 视频
            if (content.getContent_type() == 3) {
                holder.audioVideoIcon.setVisibility(View.VISIBLE);
                holder.audioVideoIcon.setImageResource(R.drawable.ic_reader_share_audio);
            } else if (content.getContent_type() == 2) {
                holder.audioVideoIcon.setVisibility(View.VISIBLE);
                holder.audioVideoIcon.setImageResource(R.drawable.ic_reader_share_video);
            } else {
                holder.audioVideoIcon.setVisibility(View.INVISIBLE);
            }
            holder.titleView.setText(content.getTitle());
            holder.authorView.setText(content.getUser_name());
            holder.clickView.setText(String.valueOf(content.getClick()));
            holder.praiseView.setText(String.valueOf(content.getPraise()));
            return convertView;
        }

        /**
         * Caches the six child views of one row, found once when that row is inflated.
         */
        class ViewHolder {

            ImageView cover, audioVideoIcon;
            TextView  titleView, authorView, clickView, praiseView;

            public ViewHolder(View pView) {
                cover = (ImageView) pView.findViewById(R.id.iv_item_act_reader_share);
                audioVideoIcon = (ImageView) pView
                        .findViewById(R.id.iv_item_act_reader_share_audio_video);
                titleView = (TextView) pView.findViewById(R.id.tv_item_act_reader_share_title);
                authorView = (TextView) pView.findViewById(R.id.tv_item_act_reader_share_author);
                clickView = (TextView) pView.findViewById(R.id.tv_item_act_reader_share_click);
                praiseView = (TextView) pView.findViewById(R.id.tv_item_act_reader_share_praise);
            }
        }
    }
}
