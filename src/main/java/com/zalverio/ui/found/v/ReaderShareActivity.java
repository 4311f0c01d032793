/*
 * Shows the articles shared for one ISBN as a list and opens a detail screen for the tapped one.
 * The ISBN id comes in as an intent extra and is passed to the presenter to fetch articles. The
 * presenter's success callback refills mListData and refreshes the adapter. Row taps read the same
 * mListData by position and route on each item's content type.
 */
package com.zalverio.ui.found.v;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;

import com.base.basesdk.data.response.bookShelfResponse.ArticleListResponse;
import com.base.basesdk.data.response.mineResponse.Content;
import com.base.basesdk.module.adapter.listview.CommonAdapter;
import com.base.basesdk.module.adapter.listview.ViewHolder;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.found.p.ReadShareContract;
import com.zalverio.ui.found.p.impl.ReadSharePresenterImpl;
import com.zalverio.widget.NavigationBarView;

import java.util.ArrayList;
import java.util.List;

public class ReaderShareActivity extends BaseActivity<ReadShareContract.ReadSharePresenter>
        implements ReadShareContract.ReadShareView {

    @BindView(R.id.nbv_act_reader_share)
    NavigationBarView nbv;
    @BindView(R.id.lv_act_reader_share)
    ListView lv;

    private List<Content> mListData = new ArrayList<>();
    private ReaderShareAdapter mAdapter;

    /**
     * Read from the "it_isbn_id" extra; it is null if the extra is absent, and it is passed to the
     * presenter as is.
     */
    private String mCurrentIsbnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reader_share);
    }

    @Override
    public void initData() {
        // The presenter must be bound before the fetch below, since initReaderShareData calls
        // through presenter.
        bindPresenter(new ReadSharePresenterImpl(this));

        mCurrentIsbnId = getIntent().getStringExtra("it_isbn_id");

        // 初始化数据
        initReaderShareData();

        // The adapter is created after the fetch starts, which is why onGetArticlesSuccess checks
        // mAdapter for null. It is given mListData, the same list the click handler indexes.
        mAdapter = new ReaderShareAdapter(this, mListData, R.layout.item_act_reader_share);
        lv.setAdapter(mAdapter);
    }

    @Override
    public void bindEvent() {
        nbv.setLeftListener(v -> finish());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes mListData directly, so that list must match the rows the
                // adapter shows.
                Content item = mListData.get(position);

                Bundle bundle = new Bundle();
                bundle.putInt("it_content_id", item.getContent_id());
                // 1/4/5: 图文类, 2: 视频, 3: 音频
                switch (item.getContent_type()) {
                    case 1:
                    case 4:
                    case 5:
                        turnToAct(ImgTxtDetailActivity.class, bundle);
                        break;
                    case 2:
                        turnToAct(VideoDetailActivity.class, bundle);
                        break;
                    case 3:
                        turnToAct(AudioDetailActivity.class, bundle);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 初始化读者分享数据
     */
    private void initReaderShareData() {
        // Without a connection no request is made, and the list stays empty apart from the toast.
        if (CheckUtil.checkHttp()) {
            presenter.getArticlesByIsbnId(mCurrentIsbnId);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @Override
    public void onGetArticlesSuccess(ArticleListResponse result) {
        // A null response or null item list keeps the previous rows. Otherwise the list is
        // replaced, not appended to.
        if (result != null && result.getItems() != null) {
            mListData.clear();
            mListData.addAll(result.getItems());
        }
        // mAdapter is still null if this callback runs before initData creates it.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Binds one Content to a row: cover, title, author, click and praise counts, plus a video or
     * audio badge.
     */
    private class ReaderShareAdapter extends CommonAdapter<Content> {

        public ReaderShareAdapter(Context context, List<Content> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, Content item, int position) {
            viewHolder
                    .setImageUrl(R.id.iv_item_act_reader_share, item.getCover_thumb())
                    .setText(R.id.tv_item_act_reader_share_title, item.getTitle())
                    .setText(R.id.tv_item_act_reader_share_author, item.getUser_name())
                    .setText(R.id.tv_item_act_reader_share_click, String.valueOf(item.getClick()))
                    .setText(R.id.tv_item_act_reader_share_praise, String.valueOf(item.getPraise()));

            ImageView iv_audio_video = viewHolder.getView(R.id.iv_item_act_reader_share_audio_video);
            // Every branch sets visibility, so a reused row never keeps the badge of an earlier
            // item. INVISIBLE keeps the badge's space in the layout.
            switch (item.getContent_type()) {
                case 2:
                    iv_audio_video.setVisibility(View.VISIBLE);
                    iv_audio_video.setImageResource(R.drawable.ic_reader_share_video);
                    break;
                case 3:
                    iv_audio_video.setVisibility(View.VISIBLE);
                    iv_audio_video.setImageResource(R.drawable.ic_reader_share_audio);
                    break;
                default:
                    iv_audio_video.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}
