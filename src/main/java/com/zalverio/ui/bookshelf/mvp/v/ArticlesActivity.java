/*
 * Lists the articles linked to one ISBN id, taking the id and title from the launching intent and
 * loading the articles through the presenter. initData must read the extras before initViews and
 * initArticlesData run, because both use them. Tapping a row opens a detail screen chosen by
 * content type when the item is visible, and shows a one-button dialog otherwise. Both ways of
 * leaving the screen return RESULT_OK, and a RESULT_OK result for request 1034 reloads the list.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.data.response.bookShelfResponse.ArticleListResponse;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zalverio.R;
import com.zalverio.circle.company.contract.ArticlesContract;
import com.zalverio.ui.found.v.AudioDetailActivity;
import com.zalverio.ui.found.v.ImgTxtDetailActivity;
import com.zalverio.ui.found.v.VideoDetailActivity;
import zalverio.com.record.ui.MoreWindowFragmentDialog;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.InfoDialog;

import java.util.ArrayList;
import java.util.List;

public class ArticlesActivity extends BaseActivity<ArticlesContract.ArticlePresenter> implements ArticlesContract.ArticleView{
    @BindView(R.id.nbv_act_articles)
    NavigationBarView nbv;
    @BindView(R.id.lv_act_articles)
    ListView lv;
    @BindView(R.id.tv_act_articles_no_data)
    TextView tv_no_data;

    /**
     * Taken from the it_isbn_id extra; the value "0" means no request is made.
     */
    private String mCurrentIsbnId;
    private String mCurrentTitle;
    /**
     * Every adapter that initViews creates shares this same list, so onGetArticlesSuccess refills
     * it in place; item clicks index into it by row position.
     */
    private List<Content> mListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_articles);
    }
    @Override
    protected String setReportPagerName() {
        return "bookshelf.articles";
    }

    @Override
    public void bindEvent() {
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This gives the same result as onBackPressed, so the caller gets RESULT_OK
                // whichever way the screen is left.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The network is checked first, so an offline tap only shows a toast and opens
                // nothing.
                if (!NetWorkUtils.isNetConnected()) {
                    ToastUtils.shortToast(R.string.check_http_failure);
                    return;
                }
                // Only items whose is_visible is 1 open. Any other value gets the locked-article
                // dialog, and the adapter shows the extra icon on those same rows.
                if(mListData.get(i).getIs_visible()==1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("it_content_id", mListData.get(i).getContent_id());
                    // Types 1, 4 and 5 go to the image-text screen, 2 to video and 3 to audio. Any
                    // other type matches no case, so the tap does nothing. Both the content id and
                    // the type travel in the bundle.
                    int viewType = mListData.get(i).getContent_type();
                    bundle.putInt("it_view_type",viewType);
                    switch (viewType) {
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
                }else{
                    // With a null listener, the button only dismisses the dialog.
                    getInfoDialog(ArticlesActivity.this,getString(R.string.locked_article),getString(R.string.confirm),null).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1034
                  && resultCode == Activity.RESULT_OK) {
            // The reload goes through the presenter, and the new items reach mListData in
            // onGetArticlesSuccess.
            initArticlesData();
        }
    }

    @Override
    public void initData() {
        mCurrentIsbnId = getIntent().getStringExtra("it_isbn_id");
        mCurrentTitle  = getIntent().getStringExtra("it_title");
        initViews();
        initArticlesData();
    }

    @OnClick(R.id.tv_act_articles_record)
    public void onRecordClick(View view){
        MoreWindowFragmentDialog  moreWindowFragment = new MoreWindowFragmentDialog();
        moreWindowFragment.show(mContext.getFragmentManager(),MoreWindowFragmentDialog.TAG);
    }

    private void initArticlesData() {
        // For an id of "0" no presenter call is made, so the list keeps whatever initViews bound,
        // which is empty on the first load.
        if (!mCurrentIsbnId.equals("0")) {
            if (!NetWorkUtils.isNetConnected()) {
                ToastUtils.shortToast(R.string.check_http_failure);
                return;
            }
            presenter.getArticlesByIsbnId(mCurrentIsbnId);
        }
    }

    /**
     * Runs before the first load and after every successful load. It resets the title and builds a
     * new adapter over the same mListData.
     */
    private void initViews() {
        // When the it_title extra is null or empty, the title_articles string is used instead.
        nbv.setCenterTxtOrIcon(TextUtils.isEmpty(mCurrentTitle) ? getString(R.string.title_articles) : mCurrentTitle
                , 0);
        ArticlesAdapter mAdapter = new ArticlesAdapter(ArticlesActivity.this, mListData, R.layout.item_act_articles);
        lv.setAdapter(mAdapter);
    }
    private class ArticlesAdapter extends CommonAdapter<Content> {

        public ArticlesAdapter(Context context, List<Content> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, Content item, int position) {
            // The extra icon is hidden when is_visible is 1 and shown for every other value, which
            // matches the click rule in bindEvent.
            viewHolder.setImageUrl(R.id.iv_item_act_articles, item.getCover_thumb())
                    .setText(R.id.tv_item_act_articles_title, item.getTitle())
                    .setText(R.id.tv_item_act_articles_author, item.getUser_name())
                    .setText(R.id.tv_item_act_articles_click_count, String.valueOf(item.getClick()))
                    .setText(R.id.tv_item_act_articles_praise_count, String.valueOf(item.getPraise()))
                    .setVisibility(item.getIs_visible()==1?View.GONE:View.VISIBLE,R.id.iv_item_act_articles_visible);

                ImageView iv_audio_video = viewHolder.getView(R.id.iv_item_act_articles_audio_video);
                // Only types 2 and 3 show a badge, with the video or the audio drawable; types 1,
                // 4 and 5 hide it.
                switch (item.getContent_type()) {
                    case 1:
                    case 4:
                    case 5:
                        iv_audio_video.setVisibility(View.GONE);
                        break;
                    case 2:
                        iv_audio_video.setVisibility(View.VISIBLE);
                        iv_audio_video.setImageResource(R.drawable.ic_reader_share_video);
                        break;
                    case 3:
                        iv_audio_video.setVisibility(View.VISIBLE);
                        iv_audio_video.setImageResource(R.drawable.ic_reader_share_audio);
                        break;
                }

        }
    }
    /**
     * Builds an InfoDialog with one button. Pressing the button runs the optional listener with a
     * null view and then dismisses the dialog. The dialog is returned without being shown, so the
     * caller must call show.
     */
    public Dialog getInfoDialog(Context context, String content, String btnStr, final View.OnClickListener confirmClickListener) {
        final InfoDialog result = new InfoDialog(context).content(content).btnText(btnStr);
        result.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (confirmClickListener != null)
                    confirmClickListener.onClick(null);
                if (result != null)
                    result.dismiss();
            }
        });
        return result;
    }
    @Override
    public void onGetArticlesSuccess(ArticleListResponse result) {
        // A null response or null items leave the previous list as it was. The visibility and the
        // adapter are still refreshed from whatever the list holds.
        if(result!=null && result.getItems()!=null){
            mListData.clear();
            mListData.addAll(result.getItems());
        }
        // Exactly one of the two views is visible. For example, zero items shows tv_no_data and
        // hides lv, and three items do the reverse.
        setViewVisible(mListData.isEmpty()? View.VISIBLE : View.GONE, tv_no_data);
        setViewVisible(mListData.isEmpty()? View.GONE : View.VISIBLE, lv);
        initViews();

    }
}
