/*
 * Turns a scanned code into a goods id, looks up the matching books, and lets the user add them to
 * the bookshelf or open them. initViews creates the adapter first, then initData reads the prefs
 * and extras, and parseScanResult starts loadBookInfo to fill the shared books list. After each
 * successful add, loadBookInfo runs again so rows show their new added state. For scan type 200, a
 * list of consecutive equal-goods-id pairs gets an add-all button. For other types, a first
 * response holding one already-added book opens BookDetailActivity and closes this screen.
 */
package com.zalverio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.reponse.AddBook;
import com.zalverio.reponse.Book;
import com.zalverio.reponse.BookInfo;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.act_scan_result)
public class ScanResultActivity extends BaseActivity {

    private static final String   TAG           = "qrcode.addBookshelf";
    @ViewInject(R.id.nbv_act_scan_result)
    private NavigationBarView     navigationBar;
    @ViewInject(R.id.tv_act_scan_result_no_data)
    private TextView              noDataView;
    @ViewInject(R.id.lv_act_scan_result)
    private ListView              listView;
    private List<Book>            books         = new ArrayList<>();
    /**
     * 0 when the scan result is empty or not a number, and the lookup is still sent with it.
     */
    private long                  goodsId;
    /**
     * 201 when the extra is absent; only 200 takes the pair-grouping branch in loadBookInfo.
     */
    private int                   scanType;
    private int                   userId;
    private String                token, scanResult;
    /**
     * Lets the jump to the detail screen happen only on the first response. Later reloads, such as
     * the one after adding a book, show the list instead of leaving.
     */
    private boolean               firstLoad     = true;
    private BookAdapter           adapter;
    private ImageOptions          imageOptions;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    @Override protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initData() {
        userId = getPrefs().getIntData("sp_user_id");
        token = getPrefs().getStringData("sp_token");
        scanResult = getIntent().getStringExtra("it_scan_result");
        scanType = getIntent().getIntExtra("it_scan_type", 201);
        imageOptions = new ImageOptions.Builder().setFadeIn(true)
                .setFailureDrawableId(R.drawable.ic_unloaded)
                .setLoadingDrawableId(R.drawable.ic_unloaded).build();
        parseScanResult();
    }

    private void initViews() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Back and the navigation button both finish with RESULT_OK and no data.
                setResult(RESULT_OK);
                finish();
            }
        });
        adapter = new BookAdapter();
        listView.setAdapter(adapter);
    }

    @Override public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    private void loadBookInfo() {
        if (NetworkUtils.isNetworkAvailable()) {
            // A response with book_exists 0 shows the no-data view and hides the list, in both
            // scan-type branches.
            ApiClient.getBookInfo(userId, token, goodsId, scanType,
                    new ResponseCallback<BookInfo>() {
                        @Override public void onSuccess(BookInfo stringResponse) {
                            if (stringResponse != null) {
                                if (scanType == 200) {
                                    if (stringResponse.getBook_exists() == 0) {
                                        noDataView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        noDataView.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        if (stringResponse.getItems() != null) {
                                            books.clear();
                                            books.addAll(stringResponse.getItems());
                                            // The add-all button is offered only for more than one
                                            // book laid out as matching pairs; see hasGroupPairs.
                                            if ((books.size() > 1) && hasGroupPairs()) {
                                                navigationBar.setRightTxtOrIcon(
                                                        R.string.all_to_add, 0);
                                                navigationBar.setRightListener(
                                                        new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Only the first book's goods id is sent.
                                                                addToBookshelf(books.get(0)
                                                                        .getGoods_id());
                                                            }
                                                        });
                                                // Every row is marked as added, so each button shows
                                                // "view content" and opens the book instead of
                                                // adding it.
                                                for (int i = 0; i < books.size(); i++) {
                                                    books.get(i).setIs_added(1);
                                                }
                                            }
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                } else {
                                    if (stringResponse.getBook_exists() == 0) {
                                        noDataView.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        noDataView.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                        if (stringResponse.getItems() != null) {
                                            // All three conditions are needed for the jump:
                                            // exactly one item, already added, and the first load.
                                            // Otherwise the response replaces the list and the
                                            // adapter is notified.
                                            if ((stringResponse.getItems().size() == 1)
                                                    && (stringResponse.getItems().get(0)
                                                            .getIs_added() == 1)
                                                    && firstLoad) {
                                                firstLoad = false;
                                                Intent intent = new Intent(ScanResultActivity.this,
                                                        BookDetailActivity.class);
                                                intent.putExtra("it_isbn_id",
                                                        stringResponse.getItems().get(0)
                                                                .getIsbn_id());
                                                startActivity(intent);
                                                finish();
                                            } else {
                                                firstLoad = false;
                                                books.clear();
                                                books.addAll(stringResponse.getItems());
                                                if (adapter != null) {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }, null);
        } else {
            Toast.makeText(ScanResultActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Checks positions (0,1), (2,3) and so on, and returns true only when every pair shares a
     * goods id and the last pair ends the list. For ids 5,5,7,7 the result is true. For 5,5,7 the
     * loop stops after the first pair with false. For 5,6 it returns false at once. A single book
     * never enters the loop and gives false.
     */
    private boolean hasGroupPairs() {
        if ((books != null) && (books.size() > 0)) {
            boolean hasPairs = false;
            for (int i = 0; i < (books.size() - 1); i += 2) {
                Book book1 = books.get(i);
                Book book2 = books.get(i + 1);
                if (book1.getGoods_id() == book2.getGoods_id()) {
                    hasPairs = i == (books.size() - 2);
                } else {
                    return hasPairs;
                }
            }
            return hasPairs;
        }
        return false;
    }

    private void addToBookshelf(int pGoodsId) {
        if (NetworkUtils.isNetworkAvailable()) {
            // Any non-null response counts as success; the list is then reloaded so is_added
            // reflects the server.
            ApiClient.addBook(userId, token, pGoodsId, new ResponseCallback<AddBook>() {
                @Override public void onSuccess(AddBook stringResponse) {
                    if (stringResponse != null) {
                        Toast.makeText(ScanResultActivity.this, R.string.add_to_book_shelf_success,
                                Toast.LENGTH_SHORT).show();
                        loadBookInfo();
                    } else {
                        Toast.makeText(ScanResultActivity.this, R.string.add_to_book_shelf_fail,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }, null);
        } else {
            Toast.makeText(ScanResultActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * For type 200, a result ending in "=12345" gives 12345, and a result with no "=" is parsed
     * whole. Text that is not a plain number leaves goodsId at 0, as an empty result does, but the
     * load still runs.
     */
    private void parseScanResult() {
        if (!TextUtils.isEmpty(scanResult)) {
            try {
                if (scanType == 200) {
                    // lastIndexOf returns -1 when there is no "=", so start becomes 0 and the
                    // whole string is parsed.
                    int start = scanResult.lastIndexOf("=") + 1;
                    goodsId = Long.parseLong(scanResult.substring(start));
                } else {
                    goodsId = Long.parseLong(scanResult);
                }
            } catch (NumberFormatException e) {
                goodsId = 0;
            }
        }
        loadBookInfo();
    }

    /**
     * Binds each Book to a row with a cover, a title and one action button whose icon and label
     * follow is_added. Rows are recycled through a ViewHolder kept in the view tag.
     */
    private class BookAdapter extends BaseAdapter {

        @Override public int getCount() {
            return books.size();
        }

        @Override public Object getItem(int position) {
            return books.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ScanResultActivity.this)
                        .inflate(R.layout.item_act_scan_result, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Book book = books.get(position);
            if (!TextUtils.isEmpty(book.getGoods_name())) {
                holder.titleView.setText(book.getGoods_name());
            }
            x.image().bind(holder.icon, book.getBookshelf_img(), imageOptions);
            // Icon and label are set on every bind, because a recycled row may come from a book in
            // the other state.
            if (book.getIs_added() == 1) {
                // 查看内容
                holder.buttonIcon.setImageResource(R.drawable.ic_scan_result_blue);
                holder.buttonText.setText(R.string.view_content);
            } else {
                // 加入书架
                holder.buttonIcon.setImageResource(R.drawable.ic_scan_result_red);
                holder.buttonText.setText(R.string.add_to_book_shelf);
            }
            // A new listener is made on each bind and captures this row's book, so a recycled row
            // never acts on its previous book. An added book opens SuitBooksActivity with the
            // goods id when is_group is 1, and otherwise BookDetailActivity with the isbn id. A
            // book not yet added is sent to addToBookshelf.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (book.getIs_added() == 1) {
                        if (book.getIs_group() != 1) {//单本
                            Intent intent = new Intent(ScanResultActivity.this,
                                    BookDetailActivity.class);
                            intent.putExtra("it_isbn_id", book.getIsbn_id());
                            startActivity(intent);
                        } else {//套装
                            Intent intent = new Intent(ScanResultActivity.this,
                                    SuitBooksActivity.class);
                            intent.putExtra("it_goods_id",book.getGoods_id());
                            startActivity(intent);
                        }
                    } else {
                        // 添加到书架
                        addToBookshelf(book.getGoods_id());
                    }
                }
            };
            // The icon and the label share one listener, so tapping either does the same thing.
            holder.buttonIcon.setOnClickListener(clickListener);
            holder.buttonText.setOnClickListener(clickListener);
            return convertView;
        }

        /**
         * Caches the four child views of one row, found once when that row is inflated.
         */
        private class ViewHolder {

            ImageView icon, buttonIcon;
            TextView  titleView, buttonText;

            public ViewHolder(View pView) {
                icon = (ImageView) pView.findViewById(R.id.iv_item_act_scan_result_icon);
                buttonIcon = (ImageView) pView.findViewById(R.id.iv_item_act_scan_result_btn);
                titleView = (TextView) pView.findViewById(R.id.tv_item_act_scan_result_title);
                buttonText = (TextView) pView.findViewById(R.id.tv_item_act_scan_result_btn);
            }
        }
    }
}
