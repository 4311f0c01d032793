/*
 * Resolves a scanned code into book records, lists them, and lets the user add them to the
 * bookshelf or open their details. onCreate builds the views first, and then initData reads the
 * credentials and scan extras and calls parseScanResult, which turns the scanned text into a
 * numeric id and calls fetchBookInfo. The response fills the shared books list that the adapter
 * draws. Scan type 200 may offer to add a whole set at once, while other types jump straight to
 * the book detail when exactly one already-added book comes back on the first load. addToBookshelf
 * re-runs fetchBookInfo so the rows show their new state, and leaving by either back path returns
 * RESULT_OK to the caller.
 */
package com.zalverio.activity.found;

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
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.bookshelf.BookDetailActivity;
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

/**
 * 扫码结果界面
 */
@ContentView(R.layout.act_scan_result)
public class ScanResultActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_scan_result)
    private NavigationBarView navBar;//导航栏
    @ViewInject(R.id.tv_act_scan_result_no_data)
    private TextView noDataView;//无数据时的显示
    @ViewInject(R.id.lv_act_scan_result)
    private ListView listView;//内容显示列表

    private int userId;//获取扫码书籍信息的必需的传递参数用户的id
    private String token;//获取扫码书籍信息的必需的传递参数用户登录的标识
    /**
     * Raw scanned text from the intent; for type 200 the id is its tail after the last '=', and
     * for other types the whole text must be a number.
     */
    private String scanResult;//扫码结果
    /**
     * Defaults to 201 when the extra is absent, which sends the scan down the non-200 branches of
     * both parsing and response handling.
     */
    private int scanType;//扫码种类
    /**
     * Stays 0 if the scanned text is empty, because parseScanResult still calls fetchBookInfo in
     * that case.
     */
    private long scanId;//扫码解析结果的ID

    private List<Book> books = new ArrayList<>();//扫码书籍信息的数据集合
    private ImageOptions imageOptions;//图片加载的可配置参数
    private ScanResultAdapter adapter;//列表适配器

    /**
     * Cleared after the first response in the non-200 path, so later responses, such as the
     * refetch after an add, refresh the list instead of leaving the screen.
     */
    private boolean firstLoad = true;//首次加载时判断，避免一直跳转到书籍详情界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views and the adapter are set up before initData because parsing may switch on the
        // no-data view and the response callback notifies the adapter.
        setupViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics page tracking; the start call here and the end call in onPause use the
        // same page name.
        MobclickAgent.onPageStart("qrcode.addBookshelf");
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("qrcode.addBookshelf");
        MobclickAgent.onPause(this);
    }

    /**
     * 初始化参数和数据
     */
    private void initData() {
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        scanResult = getIntent().getStringExtra("it_scan_result");
        scanType = getIntent().getIntExtra("it_scan_type", 201);

        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)//淡入效果
                .setFailureDrawableId(R.drawable.ic_unloaded)//设置加载失败的图片
                .setLoadingDrawableId(R.drawable.ic_unloaded)//设置加载中的图片
                .build();

        parseScanResult();
    }

    /**
     * 初始化视图和各种监听器
     */
    private void setupViews() {
        navBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the navigation back button and the system back key finish with RESULT_OK,
                // so the caller gets the same result however the user leaves.
                setResult(RESULT_OK);
                finish();
            }
        });

        adapter = new ScanResultAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 根据扫码解析结果获取书籍信息，展示在页面上
     */
    private void fetchBookInfo() {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.getScanBookInfo(userId, token, scanId,scanType, new ResponseCallback<BookInfo>() {
                @Override
                public void onSuccess(BookInfo result) {
                    if (result != null) {
                        // Type 200 results go through the set handling below, while other types
                        // may skip the list entirely.
                        if (scanType == 200) {
                            // A book_exists of 0 swaps the list for the no-data view; any other
                            // value shows the list.
                            if (result.getBook_exists() == 0) {//书库中没有该图书
                                noDataView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                noDataView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                if (result.getItems() != null) {
                                    books.clear();
                                    books.addAll(result.getItems());

                                    // When two or more books form same-goods pairs, the right
                                    // navigation button adds the whole set by sending the first
                                    // book's goods id. Every row is then set to added, so each
                                    // shows the view-content action rather than its own add
                                    // button.
                                    if (books.size() > 1 && isPairedGoods()) {
                                        navBar.setRightTxtOrIcon(R.string.all_to_add, 0);
                                        navBar.setRightListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                addToBookshelf(books.get(0).getGoods_id());
                                            }
                                        });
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
                            if (result.getBook_exists() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                noDataView.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                if (result.getItems() != null) {
                                    // Example: one item with is_added 1 on the first response
                                    // opens BookDetailActivity for its isbn id and finishes this
                                    // screen; two items, or one item not yet added, fill the list
                                    // instead.
                                    if (result.getItems().size() == 1 && result.getItems().get(0).getIs_added() == 1 && firstLoad) {
                                        firstLoad = false;
                                        Intent intent = new Intent(ScanResultActivity.this, BookDetailActivity.class);
                                        intent.putExtra("it_isbn_id", result.getItems().get(0).getIsbn_id());
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        firstLoad = false;
                                        books.clear();
                                        books.addAll(result.getItems());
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
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断书籍是否成套出现
     */
    private boolean isPairedGoods() {
        // Compares the books two at a time, index 0 with 1, 2 with 3 and so on, and returns false
        // at the first pair whose goods ids differ. It becomes true only when the loop reaches the
        // last pair at size minus 2, so the count must be even. Example: goods ids 7,7,9,9 give
        // true; 7,7,7 give false because index 2 has no partner; a single book never enters the
        // loop and gives false. Ids in different pairs are never compared.
        boolean pairedGoods = false;
        if (books != null && books.size() > 0) {
            for (int i = 0; i < books.size() - 1; i = i + 2) {
                Book book = books.get(i);
                Book nextBook = books.get(i + 1);
                if (book.getGoods_id() != nextBook.getGoods_id()) {
                    return pairedGoods;
                }
                if (i == books.size() - 2) {
                    pairedGoods = true;
                }
            }
        }
        return pairedGoods;
    }

    /**
     * 添加图书到个人书架
     */
    private void addToBookshelf(final int goodsId) {
        if (NetworkUtils.isNetworkAvailable()) {
            ApiClient.addGoodsToBookshelf(userId, token, goodsId, new ResponseCallback<AddBook>() {
                @Override
                public void onSuccess(AddBook result) {
                    // Any non-null response counts as success, and the refetch that follows
                    // redraws the rows with their updated added state.
                    if (result != null) {
                        Toast.makeText(ScanResultActivity.this, R.string.add_to_book_shelf_success, Toast.LENGTH_SHORT).show();
                        fetchBookInfo();
                    } else {
                        Toast.makeText(ScanResultActivity.this, R.string.add_to_book_shelf_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }, null);
        } else {
            Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析扫码扫出的不同结果
     */
    private void parseScanResult() {
        if (!TextUtils.isEmpty(scanResult)) {
            // Example: "...?id=123" gives 123. Without "=", lastIndexOf returns -1 and the whole
            // string is parsed. Long.parseLong throws NumberFormatException for non-digits, and
            // such a result shows the no-data view without a request.
            try {
                if (scanType == 200) {//取最后一个"="之后的部分作为ID
                    scanId = Long.parseLong(scanResult.substring(scanResult.lastIndexOf("=") + 1));
                } else {
                    scanId = Long.parseLong(scanResult);
                }
            } catch (NumberFormatException e) {
                // On a non-numeric scan, the no-data view replaces the list and no request is
                // made.
                noDataView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                return;
            }
        }
        fetchBookInfo();
    }

    /**
     * 列表适配器
     */
    private class ScanResultAdapter extends BaseAdapter {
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
            ScanResultViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ScanResultActivity.this).inflate(R.layout.item_act_scan_result, parent, false);
                holder = new ScanResultViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ScanResultViewHolder) convertView.getTag();
            }

            final Book book = books.get(position);

            if (!TextUtils.isEmpty(book.getGoods_name())) {
                holder.title.setText(book.getGoods_name());
            }

            x.image().bind(holder.icon, book.getBookshelf_img(), imageOptions);

            // is_added decides both how the button looks and what a tap does: 1 shows the blue
            // view-content action, and any other value shows the red add action.
            if (book.getIs_added() == 1) {
                holder.actionIcon.setImageResource(R.drawable.ic_scan_result_blue);
                holder.actionText.setText(R.string.view_content);
            } else {
                holder.actionIcon.setImageResource(R.drawable.ic_scan_result_red);
                holder.actionText.setText(R.string.add_to_book_shelf);
            }

            // A new listener is made on every bind so that it captures this position's book, which
            // keeps a recycled row from acting on an earlier book.
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (book.getIs_added() == 1) {
                        // Added books open BookDetailActivity by isbn id, except sets (is_group
                        // 1), which open SuitBooksActivity with the goods id so that the set's
                        // books are listed.
                        if (book.getIs_group() != 1) {
                            Intent intent = new Intent(ScanResultActivity.this, BookDetailActivity.class);
                            intent.putExtra("it_isbn_id", book.getIsbn_id());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ScanResultActivity.this, SuitBooksActivity.class);
                            intent.putExtra("it_goods_id", book.getGoods_id());
                            startActivity(intent);
                        }

                    } else {
                        addToBookshelf(book.getGoods_id());
                    }
                }
            };

            // The icon and the text share one listener, so either part of the right-side button
            // triggers the same action.
            holder.actionIcon.setOnClickListener(clickListener);
            holder.actionText.setOnClickListener(clickListener);
            return convertView;
        }

        /**
         * Caches the row's child views on the view tag so that later binds skip the lookups.
         */
        private class ScanResultViewHolder {
            ImageView icon;//图书图标
            TextView title;//图书名字
            ImageView actionIcon;//右侧按钮图标
            TextView actionText;//右侧按钮文字

            public ScanResultViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.iv_item_act_scan_result_icon);
                actionIcon = (ImageView) view.findViewById(R.id.iv_item_act_scan_result_btn);
                title = (TextView) view.findViewById(R.id.tv_item_act_scan_result_title);
                actionText = (TextView) view.findViewById(R.id.tv_item_act_scan_result_btn);
            }
        }
    }

}
