/*
 * Searches the user's bookshelf as the user types and shows the matching covers in a grid. Every
 * edit that leaves the search box non-empty calls searchBooks, which sends the text with the
 * stored user id and token. A successful reply replaces the shared books list and refreshes
 * SearchResultAdapter, which reads that same list for its count, items and cover images. Tapping a
 * cover opens either a grouped-book screen or a single book's detail screen, depending on the
 * book's group flag.
 */
package com.zalverio.activity.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.shelf.BookDetailActivity;
import com.zalverio.ui.bookshelf.mvp.v.SuitBooksActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.bookShelfResponse.BookShelfSearchResponse;
import zalverio.com.utilscollection.info.NetWorkUtils;

/**
 * 搜索书架书籍
 */
@ContentView(R.layout.act_book_rack_search)
public class BookRackSearchActivity extends BaseActivity {

    /**
     * Page name reported to the analytics library; onResume and onPause use it to pair the page
     * start and end events.
     */
    private static final String PAGE_NAME = "BookRackSearchActivity";

    @ViewInject(R.id.et_act_book_rack_search)
    private EditText etSearch;
    @ViewInject(R.id.tv_act_book_rack_search_no_data)
    private TextView tvNoData;
    @ViewInject(R.id.iv_act_book_rack_search_no_data)
    private ImageView ivNoData;
    @ViewInject(R.id.gv_act_book_rack_search)
    private GridView gvResult;

    /**
     * Read once in initData from the app's stored values and sent with every search request.
     */
    private int userId;
    private String token;
    private ImageOptions imageOptions;
    private SearchResultAdapter adapter;

    /**
     * Backing list shared by the adapter and the click listener; it is changed in place so that
     * the adapter sees each new result after notifyDataSetChanged.
     */
    private List<Book> books = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    private void initData() {
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");

        // Shared by every grid cell: the default book drawable shows while a cover loads and when
        // loading fails.
        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.default_book)
                .setLoadingDrawableId(R.drawable.default_book)
                .build();
    }

    @Event(R.id.tv_act_book_rack_search)
    private void onCancelClick(View view) {
        finish();
    }

    private void initViews() {

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text starts no search, so clearing the box leaves the last results on
                // screen.
                if (s.length() > 0) {
                    searchBooks();
                }
            }
        });

        adapter = new SearchResultAdapter();
        gvResult.setAdapter(adapter);

        gvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Positions match the books list because the adapter's getCount and getItem read
                // the same list.
                Book book = books.get(position);

                // A group flag of 1 opens the grouped view with the group's member books and name;
                // any other value opens the detail screen by ISBN id.
                if (book.getIs_group() == 1) {
                    Intent ssbIntent = new Intent(BookRackSearchActivity.this, SuitBooksActivity.class);
                    // The member list is copied into an ArrayList so it goes through the
                    // Serializable putExtra overload.
                    ssbIntent.putExtra("it_books", new ArrayList<>(book.getBooks()));
                    ssbIntent.putExtra("it_book_name", book.getBookname());
                    startActivity(ssbIntent);
                } else {
                    Intent bdIntent = new Intent(BookRackSearchActivity.this, BookDetailActivity.class);
                    bdIntent.putExtra("it_isbn_id", book.getIsbn_id());
                    startActivity(bdIntent);
                }
            }
        });
    }

    private void searchBooks() {

        // Guards against an empty keyword; from the text watcher this branch is not reached, since
        // the watcher only calls with non-empty text.
        if (TextUtils.isEmpty(etSearch.getText().toString())) {
            Toast.makeText(this, R.string.please_input_keywords, Toast.LENGTH_SHORT).show();
            return;
        }

        if (NetWorkUtils.isNetworkAvailable()) {
            // Each keystroke starts its own request, and every reply replaces the list, so the
            // grid shows the results of whichever reply arrives last.
            ApiClient.searchBookRacks(userId, token, etSearch.getText().toString(), -100, new ResponseCallback<BookShelfSearchResponse>() {
                @Override
                public void onSuccess(BookShelfSearchResponse rack) {

                    // A null reply or a null item list leaves the current results and visibility
                    // as they are, though the adapter is still notified below.
                    if (rack != null && rack.getItems() != null) {

                        // Example: an empty item list hides the grid and shows the no-data text
                        // and image; any non-empty list does the reverse.
                        if (!rack.getItems().isEmpty()) {
                            gvResult.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            ivNoData.setVisibility(View.GONE);
                        } else {
                            gvResult.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                            ivNoData.setVisibility(View.VISIBLE);
                        }

                        // Cleared and refilled rather than reassigned, because the adapter reads
                        // this same list object.
                        books.clear();
                        books.addAll(rack.getItems());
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

    private class SearchResultAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled cells reuse the holder stored in the view tag, so findViewById runs only
            // when a cell is first inflated.
            SearchItemHolder searchItemHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BookRackSearchActivity.this).inflate(R.layout.item_act_book_rack_search, parent, false);
                searchItemHolder = new SearchItemHolder(convertView);
                convertView.setTag(searchItemHolder);
            } else {
                searchItemHolder = (SearchItemHolder) convertView.getTag();
            }

            Book book = books.get(position);
            // Binding through the holder's view lets the image loader put the current cover into a
            // recycled cell, with the shared placeholder options.
            x.image().bind(searchItemHolder.cover, book.getBookshelf_img(), imageOptions);

            return convertView;
        }

        class SearchItemHolder {
            ImageView cover;
            public SearchItemHolder(View view) {
                cover = (ImageView) view.findViewById(R.id.iv_item_act_book_rack_search);
            }
        }
    }
}
