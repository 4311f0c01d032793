/*
 * Lists the books of either a channel or a goods bundle, chosen by an intent flag, as a numbered
 * list of covers. initData reads the user's id and token plus the intent extras, shows a
 * cancelable loading dialog and starts one of two requests. Each request's callback fills the
 * shared books list, records a title and refreshes ChannelBooksAdapter. Both callbacks, on success
 * and on error, send message 0, which handleMessage uses to close the dialog and put the title in
 * the navigation bar. Tapping a cover opens that book's articles screen, and leaving by back or by
 * the bar's left button returns RESULT_OK.
 */
package com.zalverio.activity.bookshelf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.school.ArticlesActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.Book;
import com.zalverio.reponse.CHANNEL_BOOKS;
import com.zalverio.reponse.GOODS_BOOKS;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.ExpandListView;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.act_channel_books)
public class BooksActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_channel_books)
    private NavigationBarView nbvTitle;
    @ViewInject(R.id.elv_act_channel_books)
    private ExpandListView elvBooks;
    @ViewInject(R.id.iv_act_channel_books_top)
    private ImageView ivTop;

    private String title;
    /**
     * channelId and goodsId default to -100 when the extra is missing, and the loaders treat -100
     * as no id and send no request.
     */
    private int userId, channelId, goodsId;

    private String token;
    /**
     * coverOptions is for the list covers; introOptions is for the channel's introduction image at
     * the top.
     */
    private ImageOptions coverOptions, introOptions;
    private ProgressDialog progressDialog;

    private ChannelBooksAdapter adapter;
    /**
     * Shared list read by the adapter; the callbacks clear and refill it in place, so the adapter
     * sees the new items.
     */
    private List<Book> books = new ArrayList<>();
    /**
     * Both load callbacks send message 0 through this handler, and handleMessage below acts on
     * that code.
     */
    private final MessageHandler messageHandler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("bookshelf.books");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("bookshelf.books");
        MobclickAgent.onPause(this);
    }

    /**
     * Returns RESULT_OK like the navigation bar's left button, so the caller gets the same result
     * whichever way the user leaves.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        userId = getApp().getIntData("sp_user_id");
        token = getApp().getStringData("sp_token");

        channelId = getIntent().getIntExtra("it_channel_id", -100);
        goodsId = getIntent().getIntExtra("it_goods_id", -100);
        // Defaults to 2003, so an intent without this extra loads channel books; 2009 loads goods
        // books, and any other value loads nothing.
        int fromWhere = getIntent().getIntExtra("it_from_where",2003);

        coverOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .setLoadingDrawableId(R.drawable.ic_unloaded)
                .build();

        introOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded_rect_1)
                .setLoadingDrawableId(R.drawable.ic_unloaded_rect_1)
                .build();

        // Only message 0 closes the dialog, so when no request is sent (no network, or an id of
        // -100) the dialog stays until the user cancels it with back or an outside touch.
        progressDialog = ProgressDialog.show(this, null, getString(R.string.is_loading));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        // This runs before initViews creates the adapter, which is why the callbacks check the
        // adapter for null; the books list is still filled, and the adapter reads it once
        // attached.
        if (fromWhere == 2003) {
            ivTop.setVisibility(View.VISIBLE);
            loadChannelBooks();
        }
        else if (fromWhere ==2009) {
            ivTop.setVisibility(View.GONE);
            loadGoodsBooks();
        }

    }

    /**
     * 求情数据
     */
    private void loadChannelBooks() {

        if (NetworkUtils.isNetworkAvailable()) {
            if (channelId != -100) {
                ApiClient.getChannelBooks(channelId, userId, token, new ResponseCallback<CHANNEL_BOOKS>() {
                    @Override
                    public void onSuccess(CHANNEL_BOOKS books) {
                        if (books != null) {

                            title = books.getChannel_name();
                            // The top image follows the reply: it is shown and loaded when an
                            // introduction image URL is present and hidden otherwise, overriding
                            // the visibility set in initData.
                            if (!TextUtils.isEmpty(books.getIntroduce_img())) {
                                ivTop.setVisibility(View.VISIBLE);
                                x.image().bind(ivTop, books.getIntroduce_img(), introOptions);
                            } else {
                                ivTop.setVisibility(View.GONE);
                            }

                            // A null item list keeps the previous books; the adapter is notified
                            // either way.
                            if (books.getItems() != null) {
                                BooksActivity.this.books.clear();
                                BooksActivity.this.books.addAll(books.getItems());
                            }
                        }

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                        // Sent for every reply, including a null one, so the dialog closes once
                        // this callback runs.
                        messageHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                        // The base error handling runs first, then message 0 closes the dialog;
                        // the title stays unset, so the navigation bar keeps its current text.
                        super.onError(t, isOnCallback);
                        messageHandler.sendEmptyMessage(0);
                    }
                }, null);
            }
        } else {
            Toast.makeText(BooksActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadGoodsBooks() {

        if (NetworkUtils.isNetworkAvailable()) {
            if (goodsId != -100) {
                ApiClient.getGoodsBooks(goodsId, userId, token, new ResponseCallback<GOODS_BOOKS>() {
                    @Override
                    public void onSuccess(GOODS_BOOKS books) {
                        if (books != null) {

                            // Unlike the channel loader, this one notifies the adapter only for a
                            // non-null reply and leaves the top image hidden.
                            title = books.getGoods_name();
                            if (books.getItems() != null) {
                                BooksActivity.this.books.clear();
                                BooksActivity.this.books.addAll(books.getItems());
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                        messageHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                        super.onError(t, isOnCallback);
                        messageHandler.sendEmptyMessage(0);
                    }
                }, null);
            }
        } else {
            Toast.makeText(BooksActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化视图布局
     */
    private void initViews() {
        nbvTitle.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        adapter = new ChannelBooksAdapter();
        elvBooks.setAdapter(adapter);
    }

    @Override
    public boolean handleMessage(Message msg) {

        // Only code 0 is acted on; true is returned for every message.
        switch (msg.what) {
            case 0:
                if (progressDialog != null)
                    progressDialog.dismiss();
                // An empty or unset title, as after an error, leaves the navigation bar text
                // unchanged.
                if (!TextUtils.isEmpty(title)) {
                    nbvTitle.setCenterTxtOrIcon(title, 0);
                }

                break;
        }
        return true;
    }

    private class ChannelBooksAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return books.size();
        }

        @Override
        public Object getItem(int position) {
            return books.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Book book = books.get(position);

            ChannelItemHolder holder;
            // New rows are inflated and tagged with their holder; recycled rows reuse the tagged
            // holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(BooksActivity.this).inflate(R.layout.item_act_channel_books, parent, false);
                holder = new ChannelItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChannelItemHolder) convertView.getTag();
            }

            // An is_read value of 1 gives a red index circle; any other value gives gray.
            if (book.getIs_read() == 1) {
                holder.index.setBackgroundResource(R.drawable.ic_books_circle_red);
            } else {
                holder.index.setBackgroundResource(R.drawable.ic_books_circle_gray);
            }

            x.image().bind(holder.cover, book.getGoods_img_thumb(), coverOptions);

            // Set on every bind because rows are recycled; the listener captures this position's
            // book, so a reused cover opens the book it now shows.
            holder.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent bIntent = new Intent(BooksActivity.this, ArticlesActivity.class);
                    bIntent.putExtra("it_isbn_id", book.getIsbn_id());
                    bIntent.putExtra("it_title", book.getBookname());
                    startActivity(bIntent);
                }
            });

            // Shows a 1-based position: the first row reads 1 and the tenth reads 10.
            holder.index.setText(String.valueOf(position + 1));

            return convertView;
        }

        private class ChannelItemHolder {
            ImageView cover;
            TextView index;

            public ChannelItemHolder(View view) {
                cover = (ImageView) view.findViewById(R.id.iv_item_act_channel_books_book);
                index = (TextView) view.findViewById(R.id.tv_item_act_channel_books);
            }
        }
    }
}
