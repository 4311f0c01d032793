/*
 * Shows an image-and-text detail screen: it binds the base detail views to this layout's ids and
 * adds an image block above the content. With exactly one image, that image is shown large and
 * opens the picture viewer on its own. With more images, a grid opens the viewer at the tapped
 * cell with the full list. Content type 5 hides the image block and reports under a different page
 * name. Several hooks are left empty, and no download info is given.
 */
package com.zalverio.ui.found.v;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.baseui.adapter.listview.CommonAdapter;
import zalverio.com.baseui.adapter.listview.ViewHolder;
import com.zalverio.R;
import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.resource.pic.viewer.PicViewerActivity;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.widget.ExpandListView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ObservableScrollView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文详情页
 */

public class ImgTxtDetailActivity extends BaseDetailActivity {

    /**
     * Container for both the grid and the big image, so hiding it hides the whole image block.
     */
    FrameLayout mFlActDetailImages;
    ExpandGridView mEgvActDetail;
    ImageView mIvActDetailBigImage;

    /**
     * Filled in initUniqueViews and read later by the grid click listener and turnToPicViewer, so
     * both depend on that method having run.
     */
    private ArrayList<ImagesBean> mImagesData;

    @Override
    public int setDetailLayoutId() {
        return R.layout.act_img_txt_detail;
    }

    @Override
    protected void offline(View v) {

    }

    @Override
    protected void setMobPagerByContentType() {
        setReportPager(setReportPagerName());
    }

    @Override
    protected DownloadInfo getDownLoadInfo() {
        return null;
    }

    @Override
    protected void bindViews() {
        // Each lookup fills a field declared by the base class with this layout's view;
        // findViewById returns null if an id is not in the inflated layout.
        mNbvActDetail = (NavigationBarView) findViewById(R.id.nbv_act_img_txt_detail);
        mSrlActDetail = (SwipyRefreshLayout) findViewById(R.id.srl_act_img_txt_detail);
        mOsvActDetail = (ObservableScrollView) findViewById(R.id.osv_act_img_txt_detail);
        mTvActDetailTitle = (TextView) findViewById(R.id.tv_act_img_txt_detail_title);
        mTvActDetailAuthor = (TextView) findViewById(R.id.tv_act_img_txt_detail_author);
        mTvActDetailTime = (TextView) findViewById(R.id.tv_act_img_txt_detail_time);
        mTvActDetailReadCount = (TextView) findViewById(R.id.tv_act_img_txt_detail_read_count);
        mFlActDetailImages = (FrameLayout) findViewById(R.id.fl_act_img_txt_detail_images);
        mEgvActDetail = (ExpandGridView) findViewById(R.id.egv_act_img_txt_detail);
        mIvActDetailBigImage = (ImageView) findViewById(R.id.iv_act_img_txt_detail_big_image);
        mFlActDetailContent = (FrameLayout) findViewById(R.id.fl_act_img_txt_detail_content);
        mWvActDetail = (WebView) findViewById(R.id.wv_act_img_txt_detail);
        mTvActDetailContent = (TextView) findViewById(R.id.tv_act_img_txt_detail_content);
        mIvActDetailFavorite = (ImageView) findViewById(R.id.iv_act_img_txt_detail_favorite);
        mIvActDetailShare = (ImageView) findViewById(R.id.iv_act_img_txt_detail_share);
        mIvActDetailPraise = (ImageView) findViewById(R.id.iv_act_img_txt_detail_praise);
        mTvActDetailPraise = (TextView) findViewById(R.id.tv_act_img_txt_detail_praise);
        mTvActDetailRelatedBooks = (TextView) findViewById(R.id.tv_act_img_txt_detail_related_books);
        mTvActDetailBookName = (TextView) findViewById(R.id.tv_act_img_txt_detail_book_name);
        mTvActDetailRelatedArticles = (TextView) findViewById(R.id.tv_act_img_txt_detail_related_articles);
        mElvActDetailRelatedArticles = (ExpandListView) findViewById(R.id.elv_act_img_txt_detail_related_articles);
        mTvActDetailReadMore = (TextView) findViewById(R.id.tv_act_img_txt_detail_read_more);
        mFlActDetailComment = (FrameLayout) findViewById(R.id.fl_act_img_txt_detail_comment);
        mElvActDetailComments = (ExpandListView) findViewById(R.id.elv_act_img_txt_detail_comments);
        mTvActDetailHaveNoComment = (TextView) findViewById(R.id.tv_act_img_txt_detail_have_no_comment);
    }

    @Override
    protected void initUniqueData() {
        isNeedToGetVidInfo = false;
    }

    @Override
    protected String setReportPagerName() {

        // Stays empty when mContentData is null; otherwise type 5 gives "content.twitterDetail"
        // and any other type, such as 1, gives "content.articleDetail".
        String pagerName = "";
        if (mContentData != null) {

            int type = mContentData.getContent_type();

            switch (type) {
                case 5:
                    pagerName = "content.twitterDetail";
                    break;
                default:
                    pagerName = "content.articleDetail";
                    break;
            }
        }
        return pagerName;
    }

    @Override
    protected void bindUniqueEvent() {

        // The grid adapter is built from mImagesData, so the clicked position is also an index
        // into that list; the viewer receives the whole list plus that index.
        mEgvActDetail.setOnItemClickListener((parent, view, position, id) -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("it_images", mImagesData);
            bundle.putInt("it_position", position);
            turnToAct(PicViewerActivity.class, bundle);

        });
    }

    @Override
    protected void initResourceData() {

    }

    @Override
    protected void initUniqueViews() {

        // mContentData must be non-null here, since it is dereferenced without a check; a null
        // list and an empty list both hide the block.
        mImagesData = mContentData.getImages();
        if (mImagesData == null || mImagesData.isEmpty()) {
            setViewVisible(View.GONE, mFlActDetailImages, mIvActDetailBigImage, mEgvActDetail);
        } else {
            mFlActDetailImages.setVisibility(View.VISIBLE);
            // The listener is attached for any non-empty list, but the big image is only made
            // visible when there is exactly one image.
            mIvActDetailBigImage.setOnClickListener(v -> turnToPicViewer());

            // For example, size 1 shows the big image and hides the grid, while size 3 shows a
            // three-cell grid and hides the big image.
            boolean isOne = mImagesData.size() == 1;

            mEgvActDetail.setVisibility(isOne ? View.GONE : View.VISIBLE);
            mIvActDetailBigImage.setVisibility(isOne ? View.VISIBLE : View.GONE);

            if (isOne) {
                String image_url = mImagesData.get(0).getImage_url();
                // A null or empty URL is swapped for a fixed drawable URI, because Picasso's
                // load(String) rejects an empty path.
                if (TextUtils.isEmpty(image_url))
                    image_url = "drawable://2130837947";

                // Only a placeholder is set here, so a failed load leaves it in place, unlike the
                // grid, which also sets an error drawable.
                Picasso.with(this)
                        .load(image_url)
                        .placeholder(R.drawable.ic_unloaded_rect)
                        .into(mIvActDetailBigImage);
            } else {
                mEgvActDetail.setAdapter(new ImgTxtDetailGridAdapter(this, mImagesData, R.layout.item_act_read_circle_gv));
            }
        }
        // Tweets never show the image block
        if (mContentData.getContent_type() == 5) {
            // Runs after the image branch, so it overrides any visibility set there; the click
            // listener and adapter stay attached.
            setViewVisible(View.GONE, mFlActDetailImages, mIvActDetailBigImage, mEgvActDetail);
        }
    }

    @Override
    protected void releaseMediaResource() {

    }

    /**
     * Fills each grid cell with the item's thumbnail rather than its full image URL.
     */
    public static class ImgTxtDetailGridAdapter extends CommonAdapter<ImagesBean> {

        public ImgTxtDetailGridAdapter(Context context, List<ImagesBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(ViewHolder viewHolder, ImagesBean item, int position) {
            String thumb_image = item.getThumb_image();
            // Same empty-path fallback as the single big image.
            if (TextUtils.isEmpty(thumb_image))
                thumb_image = "drawable://2130837947";

            // The error drawable covers failed loads, and the placeholder covers loads still in
            // progress.
            Picasso.with(mContext)
                    .load(thumb_image)
                    .error(R.drawable.ic_unloaded_rect)
                    .placeholder(R.drawable.ic_unloaded_rect)
                    .into(viewHolder.getImageView(R.id.siv_item_frag_found_gv));
        }
    }

    /**
     * Builds a new one-item list instead of passing mImagesData. It pairs the first image's full
     * URL with the content's cover thumbnail and opens the viewer at position 0. The listener is
     * only set when the list is non-empty, so get(0) has an element.
     */
    private void turnToPicViewer() {
        ArrayList<ImagesBean> mData = new ArrayList<>();
        ImagesBean data = new ImagesBean();
        data.setImage_url(mImagesData.get(0).getImage_url());
        data.setThumb_image(mContentData.getCover_thumb());
        mData.add(data);

        Bundle bundle = new Bundle();
        bundle.putSerializable("it_images", mData);
        bundle.putInt("it_position", 0);
        turnToAct(PicViewerActivity.class, bundle);
    }

}
