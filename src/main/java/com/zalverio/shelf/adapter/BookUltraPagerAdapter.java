/*
 * Shows a horizontal pager of book covers and drives a shared, blurred backdrop image from them.
 * Each page inflates a cover view and loads its thumbnail. When a load completes, a blurred copy
 * and a scaling matrix are cached under that page's position, and if the page's book has the
 * selected isbn_id, the backdrop is updated at once. The host later calls setBackground to switch
 * the backdrop to another cached position. Tapping a cover opens a full-screen picture viewer, but
 * only for the currently selected book.
 */
package com.zalverio.shelf.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.shelf.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.utilscollection.op.BlurUtil;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

public class BookUltraPagerAdapter extends PagerAdapter {


    /**
     * Never null after construction, because a null list passed in is replaced by an empty one.
     */
    private List<Book> banners;

    private Context mContext;
    /**
     * Backdrop that receives the blurred cover; if it is null, the load listener returns before
     * blurring or caching anything.
     */
    private ImageView mBackGroundImage;
    private int mSelectPosition = 0;
    /**
     * isbn_id of the selected book; pages compare against it both when their cover finishes
     * loading and when tapped.
     */
    private int mSelectId;

    /**
     * Blurred covers keyed by pager position, filled asynchronously as each cover load completes;
     * arrayMapMatrix holds the matching matrices under the same keys.
     */
    private SparseArray<Bitmap> arrayMapBitmap = new SparseArray<>();
    private SparseArray<Matrix> arrayMapMatrix = new SparseArray<>();

    public BookUltraPagerAdapter(Context mContext, List<Book> banners, ImageView backGroundImage, int selectId) {
        this.banners = banners == null ? new ArrayList<>() : banners;
        this.mContext = mContext;
        this.mBackGroundImage = backGroundImage;
        this.mSelectId = selectId;
    }

    public List<Book> getBanners() {
        return banners;
    }

    @Override
    public int getCount() {
        if (banners == null) {
            return 0;
        } else {
            return banners.size();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final Book book = banners.get(position);

        LinearLayout item_layout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.item_book_ultra_pager_layout, null);
        final ImageView pagerImg = (ImageView) item_layout.findViewById(R.id.iv_act_book_detail_icon);

        item_layout.setId(R.id.item_id);

        String url = book.book_img_thumb;
        // Books without a thumbnail fall back to a bundled placeholder, which is still blurred and
        // can still be opened in the viewer.
        if (TextUtils.isEmpty(url)) {
            url = "drawable://" + R.drawable.default_book_detail_place;
        }

        final String finalUrl = url;
        ImageLoadUtils.loadImage(url, pagerImg,
                OptionsUtil.book_detail_option, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        if (mBackGroundImage == null) {
                            return;
                        }

                        try {
                            Bitmap blurBitmap = BlurUtil.getBlurImgFromView(mContext, loadedImage, 25);
                            int bitmapWidth = loadedImage.getWidth();
                            // Scale maps the cover width onto the screen width and is then
                            // doubled, so the backdrop shows an enlarged crop; for example a
                            // 270x360 cover on a 1080-pixel-wide screen gives scale 4, an 8x
                            // matrix scale and a translation of (-540, -720).
                            float scale = DimenUtils.getScreenWidth() * 1f / bitmapWidth;
                            Matrix matrix = mBackGroundImage.getMatrix();
                            matrix = new Matrix(matrix);
                            matrix.setScale(2 * scale, 2 * scale);
                            matrix.postTranslate(-bitmapWidth * scale / 2, -loadedImage.getHeight() * scale / 2);

                            arrayMapBitmap.put(position, blurBitmap);

                            arrayMapMatrix.put(position, matrix);

                            // Only the selected book's page pushes its backdrop immediately; other
                            // pages just fill the cache for later setBackground calls.
                            if (banners.get(position).isbn_id == mSelectId) {
                                mSelectPosition = position;
                                setBackground(position, mSelectId);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        pagerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps on covers other than the selected book are ignored.
                if (banners.get(position).isbn_id != mSelectId) {
                    return;
                }

                int[] locations = new int[2];
                view.getLocationOnScreen(locations);

                int x = locations[0];
                int y = locations[1];

                int width = pagerImg.getWidth();
                int height = pagerImg.getHeight();

                List<ImagesBean> imagesBeanList = new ArrayList<>();

                ImagesBean imagesBean = new ImagesBean();
                imagesBean.url = finalUrl;

                imagesBeanList.add(imagesBean);

                Bundle bundle = new Bundle();
                // The viewer receives the cover's on-screen position and size plus an animation
                // flag, so it can animate from where the cover sits; the image list holds only
                // this cover and starts at index 0.
                bundle.putInt("left", x);
                bundle.putInt("top", y);
                bundle.putInt("it_img_width", width);
                bundle.putInt("it_img_height", height);
                bundle.putBoolean("it_should_animation", true);

                bundle.putSerializable("it_images", (ArrayList) imagesBeanList);
                bundle.putInt("it_position", 0);
                bundle.putBoolean("it_show_close_icon", true);

                ARouter.getInstance().build("/pic/PicViewerActivity")
                        .with(bundle)
                        .navigation();

            }
        });

        container.addView(item_layout);
        return item_layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The inflated layout serves as both the page view and the key object returned by
        // instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

    /**
     * Applies the cached bitmap and matrix for the given position and records it as the selection;
     * if that position's cover has not finished loading, both SparseArray lookups return null.
     */
    public void setBackground(int position, int imagesId) {

        mBackGroundImage.setImageBitmap(arrayMapBitmap.get(position));
        mBackGroundImage.setImageMatrix(arrayMapMatrix.get(position));

        mSelectId = imagesId;
        mSelectPosition = position;
    }
}
