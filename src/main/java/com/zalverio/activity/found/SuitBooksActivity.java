/*
 * Shows the books of one set as a grid of covers and opens a book's detail screen on tap. initData
 * takes the list from the launching intent when one is passed and fetches it from the server by
 * goods id only when none arrived; setupViews then shows the passed name and attaches the adapter.
 * The fetch callback replaces the shared books list and sets the title to the server's goods name.
 * The adapter and the tap handler both read that list by position.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.bookshelf.BookDetailActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.Book;
import com.zalverio.reponse.GOODS_BOOKS;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.ExpandGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 成套图书列表
 */
@ContentView(R.layout.act_suit_books)
public class SuitBooksActivity extends BaseActivity {

    @ViewInject(R.id.ll_act_suit_books)
    private LinearLayout container;//容器
    @ViewInject(R.id.egv_act_suit_books)
    private ExpandGridView gridView;//列表视图
    @ViewInject(R.id.tv_act_suit_books_name)
    private TextView nameView;//书馆或套书的名字


    private int userId;//获取成套图书信息的必需的传递参数用户的id
    private String token;//获取成套图书信息的必需的传递参数用户登录的标识
    private int goodsId;//获取成套图书信息的必需的传递参数套书的goodsId
    private String bookName;//传递过来的书名

    private List<Book> books = new ArrayList<>();//成套图书信息的数据集合
    private SuitBooksAdapter adapter;//列表适配器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        setupViews();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");

        // -100 marks a missing extra, and only a positive id leads to a fetch.
        goodsId = getIntent().getIntExtra("it_goods_id", -100);
        bookName = getIntent().getStringExtra("it_book_name");
        // A serialized book list passed by the caller; when it is present and non-empty, no
        // request is made and these books are shown as given.
        ArrayList<Book> intBooks = (ArrayList<Book>) getIntent().getSerializableExtra("it_books");

        if (intBooks != null) {
            books.addAll(intBooks);
        }

        // With neither passed books nor a positive goods id, the grid stays empty and no request
        // is made.
        if (books.isEmpty()) {
            if (goodsId > 0) {
                fetchBooks();
            }
        }
    }

    /**
     * 初始化视图
     */
    private void setupViews() {
        container.setBackgroundColor(getResources().getColor(R.color.bg_white_60));
        adapter = new SuitBooksAdapter();
        // Shows the name passed by the caller; a successful fetch overwrites it with the set's
        // goods name.
        nameView.setText(bookName);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map directly into books because the adapter draws the same list
                // in the same order.
                Book book = books.get(position);
                Intent intent = new Intent(SuitBooksActivity.this, BookDetailActivity.class);
                intent.putExtra("it_isbn_id", book.getIsbn_id());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取成套图书信息
     */
    private void fetchBooks() {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getGoodsBooks(goodsId, userId, token, new ResponseCallback<GOODS_BOOKS>() {
                @Override
                public void onSuccess(GOODS_BOOKS result) {
                    // A null result leaves the existing books and name untouched, while the
                    // adapter is still notified.
                    if (result != null && result.getItems() != null) {
                        books.clear();
                        books.addAll(result.getItems());
                        nameView.setText(result.getGoods_name());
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
     * Bound to the back icon through the xUtils event annotation, which is why this private method
     * is never called directly.
     */
    @Event(R.id.iv_act_suit_books_back)
    private void onBackClick(View view) {
        finish();
    }

    /**
     * 列表适配器
     */
    private class SuitBooksAdapter extends BaseAdapter {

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
            SuitBooksViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(SuitBooksActivity.this).inflate(R.layout.item_act_suit_books, parent, false);
                holder = new SuitBooksViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SuitBooksViewHolder) convertView.getTag();
            }

            Book book = books.get(position);
            // Only the cover is drawn in each cell, loaded by Universal Image Loader from the
            // bookshelf image URL; binding on every call keeps a recycled cell from showing an
            // earlier cover.
            ImageLoader.getInstance().displayImage(book.getBookshelf_img(), holder.cover);


            return convertView;
        }

        /**
         * Caches the cell's cover view on the view tag so that later binds skip the lookup.
         */
        class SuitBooksViewHolder {
            ImageView cover;//图书封面

            public SuitBooksViewHolder(View view) {
                cover = (ImageView) view.findViewById(R.id.iv_item_act_suit_books);
            }
        }
    }


}
