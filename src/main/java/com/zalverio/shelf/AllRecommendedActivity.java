/*
 * Lists every recommended book passed in the intent under "data_key" in a three-column grid.
 * Tapping a book opens BookDetailActivity with that book and a list of Book copies built from all
 * entries. MusicPlayEvent messages are forwarded on the main thread to a play-status animation.
 */
package com.zalverio.shelf;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalverio.shelf.adapter.AllRecommendedAdapter;
import com.zalverio.shelf.contract.AllRecommendedContract;
import com.zalverio.shelf.presenter.AllRecommendedPresenterImpl;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.bookShelfResponse.RecommendedBook;
import zalverio.com.baseui.adapter.recyclerview.MultiItemTypeAdapter;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbusbean.MusicPlayEvent;
import zalverio.com.hbase.listener.SimpleOnItemClickListener;
import zalverio.com.hbase.widget.MyLottieAnimationView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AllRecommendedActivity extends HBaseActivity<AllRecommendedContract.Presenter> implements AllRecommendedContract.View {
    private RecyclerView mRecyclerView;

    private AllRecommendedAdapter adapter;

    private MyLottieAnimationView playStatusView;

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the animation view can be updated
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MusicPlayEvent event) {
        playStatusView.handleMusicPlayEvent(event);
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_allrecommended;
    }


    @Override
    public void initView() {
        super.initView();
        playStatusView = (MyLottieAnimationView) findViewById(R.id.play_status_view);
        playStatusView.initGreen();
        playStatusView.initPlayStatus();
        initRecycleView();
    }

    private void initRecycleView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(manager);
        adapter = new AllRecommendedAdapter(mContext, false, null);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(mRecommendedOnItemClickListener);
    }

    @Override
    public AllRecommendedContract.Presenter onSetPresent() {
        return new AllRecommendedPresenterImpl(this);
    }

    @Override
    public void initData() {
        // Reads the list that AddAudioFragment puts under "data_key" and gives it to the adapter
        // as it is.
        ArrayList<RecommendedBook> data = getIntent().getParcelableArrayListExtra("data_key");
        adapter.updataAndClear(data);
    }

    @Override
    public void bindEvent() {
        this.findViewById(R.id.back_img).setOnClickListener(view -> {
            finish();
        });
    }

    private MultiItemTypeAdapter.OnItemClickListener mRecommendedOnItemClickListener = new SimpleOnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

            // The tapped book is taken from the adapter data by position; a null entry ends the
            // click without navigating.
            List<RecommendedBook> all = adapter.getDatas();
            RecommendedBook book = all.get(position);
            if (book == null) {
                return;
            }
            //监听绘本的点击事件，跳转绘本详情页。
            Bundle bundle = new Bundle();
            bundle.putInt("it_isbn_id", book.isbn_id);
            bundle.putString("it_book_name", book.book_name);
            bundle.putString("it_bookshelf_book_img", book.book_img_thumb);

            // Only isbn_id, book_name and book_img_thumb are copied, and null entries are skipped.
            // Example: data [A, null, B] gives the list [A, B], so indexes in this list can differ
            // from adapter positions.
            List<Book> mBookshelfBookImgList = new ArrayList<Book>();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i) == null) {
                    continue;
                }
                Book b = new Book();
                b.isbn_id = all.get(i).isbn_id;
                b.book_name = all.get(i).book_name;
                b.book_img_thumb = all.get(i).book_img_thumb;
                mBookshelfBookImgList.add(b);
            }
            // The cast is needed because putSerializable takes a Serializable, and the ArrayList
            // behind this List is one.
            bundle.putSerializable("it_bookshelf_book_img_list", (Serializable) mBookshelfBookImgList);
            mContext.turnToAct(BookDetailActivity.class, bundle);
        }
    };
}
