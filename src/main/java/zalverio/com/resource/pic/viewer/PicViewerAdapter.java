package zalverio.com.resource.pic.viewer;

import android.content.Context;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import zalverio.com.api.data.response.global.ImagesBean;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.resource.R;
import zalverio.com.utilscollection.op.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * <p>图片预览</p>
 */
public class PicViewerAdapter extends PagerAdapter {
    /**
     * 上下文context
     */
    private Context mContext;

    /**
     * 图片数据
     */
    private List<ImagesBean> mData;

    /**
     * 本地的图片数据路径
     */
    private ArrayList<String> mLocalData;

    /**
     * 屏幕的宽度
     */
    private int mScreenWidth;


    public PicViewerAdapter(Context mContext, List<ImagesBean> mData, ArrayList<String> Data) {
        this.mContext = mContext;
        // Only the list reference is stored, so items the activity removes from it change what
        // getCount reports.
        this.mData = mData;
        this.mLocalData = Data;
        // Screen width is read once here; onMatrixChanged compares the displayed image width
        // against it.
        this.mScreenWidth = DimenUtils.getScreenWidth();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_act_pic_viewer, container, false);
        final PhotoView photoView = (PhotoView) view.findViewById(R.id.pv_item_act_pic_viewer);

        if (mLocalData != null) { // 本地图片, 按文件路径加载
            ImageLoader.getInstance().displayImage("file://" + mData.get(position).getUrl(), photoView, OptionsUtil.ic_unloaded_white);
        } else {
            String url = mData.get(position).getUrl();
            // A null or empty url falls back to the ic_unloaded drawable instead of an empty
            // request.
            if (TextUtils.isEmpty(url)) {
                url = "drawable://" + R.drawable.ic_unloaded;
            }

            ImageLoader.getInstance().displayImage(url, photoView, OptionsUtil.ic_unloaded_white);
        }

        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
                // Example with a 1080 px screen: a zoomed rect from -200 to 1500 is wider than the
                // screen and overflows, so the pager is told not to intercept and drags pan the
                // photo. At fit-center the rect is at most 1080 wide, so swipes go back to the
                // pager.
                if (rect.width() > mScreenWidth) {
                    if ((rect.right > mScreenWidth) || (rect.left < 0)) {
                        // 该请求表示是否同意父类的拦截, 因为这里是请求禁止拦截,因此父类不会拦截,否则会触发父类的拦截
                        photoView.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        photoView.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    // 同意父类拦截
                    photoView.getParent().requestDisallowInterceptTouchEvent(false);
                }

            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 页面被ViewPager回收时移除对应的View
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page View itself as the key object, so an identity check
        // matches a page to its key.
        return view == o;
    }
}
