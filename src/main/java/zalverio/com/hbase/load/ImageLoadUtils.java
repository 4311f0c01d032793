/*
 * Static helpers that put images into views through three libraries: Universal Image Loader for
 * most ImageView and ImageAware calls, Picasso for files, resources and resized, cropped or
 * transformed loads, and Fresco for SimpleDraweeView. init must run once from the Application
 * before any helper is used, because it sets up Fresco's pipeline, ImageLoader's singleton and
 * Picasso's singleton. Heap-based sizes are computed once in the static block and shared by
 * ImageLoader's LRU cache and Fresco's cache supplier. onLowMemory and TrimMemory free memory
 * caches when the system asks. getWidthHeightProportion stands apart and only parses a URL.
 */
package zalverio.com.hbase.load;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import zalverio.com.hbase.R;
import zalverio.com.hbase.load.picasso.CircleTransform;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hbase.widget.RoundedCornersTransformation;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.io.File;
import java.util.concurrent.Executors;

public class ImageLoadUtils {

    /**
     * Bytes the VM may give the heap, narrowed to int. It is public and also caps Fresco's cache
     * size in BitmapMemoryCacheParamsSupplier.getMaxCacheSize.
     */
    public static final int MAX_HEAP_SIZE;

    //Image缓存定为当前应用运行时内存的1/8
    private static final int MAX_MEMORY_CACHE_SIZE;

    //Image硬盘最大缓存30M
    private static final int MAX_DISK_CACHE_SIZE = 30 * 1024 * 1024;

    static {
        //计算当前应用运行时内存
        MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();

        // Integer division, e.g. a 256 MB heap (268435456 bytes) gives 33554432 bytes (32 MB) for
        // ImageLoader's LruMemoryCache.
        MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 8;
    }

    /**
     * Passes no options, so the defaults built in initImageLoader apply: the placeholder drawable
     * for loading, empty URI and failure, plus memory and disk caching.
     */
    public static void loadImage(String url, ImageView v) {
        ImageLoader.getInstance().displayImage(url, v);
    }

    /**
     * Fresco performs the load, so it depends on Fresco.initialize having run in init.
     */
    public static void loadFrescoImage(String url, SimpleDraweeView v) {
        v.setImageURI(url);
    }

    /**
     * Uses the shared options OptionsUtil.ic_user_info_icon in place of the defaults from
     * initImageLoader.
     */
    public static void loadImage(String imageUri, ImageAware imageAware, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(imageUri, imageAware, OptionsUtil.ic_user_info_icon, listener);
    }

    public static void loadImage(String imageUri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(imageUri, imageAware, options, listener);
    }

    public static void loadImage(String url, ImageView v, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(url, v, options, listener);
    }

    public static void loadImageByPicasso(String url, ImageView v) {
        // A null or empty URL returns before any request, so the view keeps whatever it showed
        // before.
        if (TextUtils.isEmpty(url)) return;

        if (url.startsWith("/storage")) {
            url = "file://" + url;
        }
        Picasso picasso = Picasso.with(v.getContext());
        // These flags are set on the shared singleton, so every later Picasso load is affected
        // too.
        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, halving memory per
        // bitmap.
        picasso.load(url).config(Bitmap.Config.RGB_565).into(v);
    }

    public static void loadImageByPicasso(File file, ImageView v) {
        Picasso picasso = Picasso.with(v.getContext());
        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);
        picasso.load(file).config(Bitmap.Config.RGB_565).into(v);
    }

    public static void loadImage(int res, ImageView v) {
        Picasso.with(v.getContext()).load(res).config(Bitmap.Config.RGB_565).into(v);
    }

    public static void loadImage(File file, ImageView v) {
        Picasso.with(v.getContext()).load(file).config(Bitmap.Config.RGB_565).into(v);
    }

    public static void loadImage(String url, ImageView v, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, v, options);
    }

    public static void loadImage(String url, ImageView v, int placeHoldDrawableId) {
        // Options are built from scratch and replace the defaults, so disk caching and EXACTLY
        // scaling from initImageLoader do not apply here.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeHoldDrawableId)//加载图片时的图片
                .showImageForEmptyUri(placeHoldDrawableId)//没有图片资源时的默认图片
                .showImageOnFail(placeHoldDrawableId)//加载失败时的图片
                .cacheInMemory(true)//启用内存缓存
                .build();
        ImageLoader.getInstance().displayImage(url, v, options);
    }

    public static void loadImage(ImageView v, int placeHoldDrawableId, String url) {
        // Same as the overload above except there is no loading image, and the argument order
        // differs so both can exist as overloads.
        DisplayImageOptions options2 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(placeHoldDrawableId)//没有图片资源时的默认图片
                .showImageOnFail(placeHoldDrawableId)//加载失败时的图片
                .cacheInMemory(true)//启用内存缓存
                .build();
        ImageLoader.getInstance().displayImage(url, v, options2);
    }

    /**
     * @param url 图片地址，宽高取自查询参数 w 和 h，如 ...?w=360&h=283
     * @return 高宽比，取不到宽高时返回0
     */
    public static double getWidthHeightProportion(String url) {
        // Returns a height/width ratio despite the name. For "...?w=360&h=283" the query
        // "w=360&h=283" splits into w=360 and h=283, giving 283 / 360 ≈ 0.786.
        if (TextUtils.isEmpty(url)) return 0D;

        int i = url.indexOf("?");
        String key;
        String value;
        double w = 0;
        double h = 0;

        if (i != -1) {
            url = url.substring(i + 1, url.length());
            String[] wh = url.split("&");
            String[] params;
            for (int j = 0; j < wh.length; j++) {
                params = wh[j].split("=");
                // Any pair without a value aborts with 0. Examples are "flag" and "w=", because
                // String.split drops trailing empty strings and "w=" yields just ["w"].
                if (params.length < 2) {
                    return 0D;
                } else {
                    key = params[0];
                    value = params[1];

                    // Strips a ".webp" suffix that follows the last value, so "h=283.webp" still
                    // reads as 283.
                    if (value.contains(".webp")) {
                        value = value.replace(".webp", "");
                    }

                    // Keys other than w and h are ignored, and a repeated key keeps its last
                    // value.
                    if ("h".equals(key)) {
                        h = NumberFormatterUtils.parseInt(value);
                    } else if ("w".equals(key)) {
                        w = NumberFormatterUtils.parseInt(value);
                    }
                }
            }
        }

        // Guards the division: with doubles, a zero width would give Infinity or NaN instead of
        // throwing.
        if (w == 0 || h == 0) {
            return 0D;
        }

        return h / w;
    }

    public static void loadImage(String url, int errorResId, int placeholderResId, ImageView imageView) {
        // An empty URL shows the placeholder, not the error image, and starts no request.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        Picasso.with(imageView.getContext()).load(url).error(errorResId).placeholder(placeholderResId).into(imageView);
    }

    public static void loadImage(File file, int errorResId, int placeholderResId, ImageView imageView) {
        // A missing file returns at once without setting any drawable.
        if (!file.exists()) {
            return;
        }
        Picasso.with(imageView.getContext()).load(file).error(errorResId).placeholder(placeholderResId).into(imageView);
    }

    public static void loadImageTarget(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) return;

        // Uses the given context for the Picasso singleton rather than the view's context.
        Picasso.with(context).load(url).config(Bitmap.Config.RGB_565).into(imageView);
    }

    public static void loadImage(String url, int errorResId, int placeholderResId, int whdp, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestCreator requestCreator = Picasso.with(imageView.getContext()).load(url);
        // Both sides use the same dp value, converted by DimenUtils.dp2px. resize sets the target
        // box and centerCrop fills it, trimming overflow so the aspect ratio is kept.
        requestCreator.error(errorResId).placeholder(placeholderResId).resize(DimenUtils.dp2px(whdp), DimenUtils.dp2px(whdp)).centerCrop().config(Bitmap.Config.RGB_565).into(imageView);
    }

    public static void loadImage(String url, int errorResId, int placeholderResId, int widthdp, int heightdp, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestCreator requestCreator = Picasso.with(imageView.getContext()).load(url);
        requestCreator.error(errorResId).placeholder(placeholderResId).resize(DimenUtils.dp2px(widthdp), DimenUtils.dp2px(heightdp)).centerCrop().config(Bitmap.Config.RGB_565).into(imageView);
    }

    public static void loadImage3(String url, int errorResId, int placeholderResId, int widthdp, int heightdp, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestCreator requestCreator = Picasso.with(imageView.getContext()).load(url);
        // Unlike the loadImage overload with the same parameters, the sizes go to the
        // transformation unconverted. createScaledBitmap treats them as pixels and stretches the
        // bitmap to exactly that box without keeping the aspect ratio.
        requestCreator.error(errorResId).placeholder(placeholderResId).transform(getTransformation(widthdp, heightdp)).config(Bitmap.Config.RGB_565).into(imageView);
    }

    private static Transformation getTransformation(final int desiredWidth, final int desiredHeight) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap result) {
                // filter is false, so scaling skips bilinear filtering.
                Bitmap newresult = Bitmap.createScaledBitmap(result, desiredWidth, desiredHeight, false);
                // createScaledBitmap can hand back the same instance when the size already
                // matches. Recycling only a replaced input follows Picasso's rule that a
                // transformation returning a new bitmap must recycle the old one, and avoids
                // returning a recycled bitmap.
                if (newresult != result) {
                    result.recycle();
                    result = newresult;
                }
                return result;
            }

            @Override
            public String key() {
                // Picasso adds this key to its memory-cache key, so each size is cached
                // separately. For example, 100 by 50 gives "transformation desiredWidth100x50".
                return "transformation desiredWidth" + desiredWidth + "x" + desiredHeight;
            }
        };
    }

    public static void loadImageByWh(String url, int width, int height, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestCreator requestCreator = Picasso.with(imageView.getContext()).load(url);
        // No placeholder or error image is set, so the view is left as it was until the load
        // finishes.
        requestCreator.resize(DimenUtils.dp2px(width), DimenUtils.dp2px(height)).centerCrop().config(Bitmap.Config.RGB_565).into(imageView);
    }

    public static void loadImageByWh(int url, int width, int height, ImageView imageView) {
        // Takes a drawable resource id and has no empty check.
        RequestCreator requestCreator = Picasso.with(imageView.getContext()).load(url);
        requestCreator.resize(DimenUtils.dp2px(width), DimenUtils.dp2px(height)).centerCrop().config(Bitmap.Config.RGB_565).into(imageView);
    }

    public static void loadImage(int url, int errorResId, int placeholderResId, ImageView imageView) {
        RequestCreator requestCreator = Picasso.with(imageView.getContext()).load(url);
        requestCreator.error(errorResId).placeholder(placeholderResId).into(imageView);
    }

    /**
     * 设置成圆形图片
     */
    public static void loadImageAsRound(String url, int errorResId, int placeholderResId, ImageView imageView) {
        // An empty URL leaves the view unchanged and sets no placeholder.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestCreator requestCreator = Picasso.with(imageView.getContext()).load(url);
        requestCreator.transform(new CircleTransform()).error(errorResId).placeholder(placeholderResId).config(Bitmap.Config.RGB_565).into(imageView);
    }

    /**
     * 设置指定图片圆角
     */
    public static void loadImage(String url, ImageView imageView, @Nullable RoundedCornersTransformation transformation) {
        if (TextUtils.isEmpty(url)) return;

        RequestCreator requestCreator = Picasso.with(imageView.getContext()).load(url);
        // The fixed default_invalid_name drawable serves both while loading and on failure.
        requestCreator.placeholder(R.drawable.default_invalid_name).error(R.drawable.default_invalid_name).config(Bitmap.Config.RGB_565);
        /**
         * Transformations can modify the default configuration in Picasso, such as centerInside() or fit().
         * If Transformation objects are combined with centerInside() and/or fit(),
         * your transformation will always be applied last so avoid applying transformations that change the resulting aspect ratio of an image.
         */
        requestCreator.fit().centerCrop();
        // A null transformation just skips the extra step. A given one runs after the fit and
        // crop.
        if (transformation != null) {
            requestCreator.transform(transformation).into(imageView);
        } else {
            requestCreator.into(imageView);
        }
    }

    public static void init(Application app) {
        // Order matters for Picasso: setSingletonInstance throws if a singleton already exists. So
        // init must run once, before any Picasso.with call in the process.
        initFresco(app);
        initImageLoader(app);
        // Picasso resizes its own pool on a network change, raising the core size above the
        // maximum, which the runtime refuses; a pool of the app's own it leaves as it is.
        Picasso.setSingletonInstance(new Picasso.Builder(app).executor(Executors.newFixedThreadPool(3)).build());
    }

    private static void initFresco(Application application) {
        Fresco.initialize(application, getConfigureCaches(application));
    }

    private static ImagePipelineConfig getConfigureCaches(Context mContext) {
        KLog.d("MAX_HEAP_SIZE=" + MAX_HEAP_SIZE);
        KLog.d("MAX_MEMORY_CACHE_SIZE=" + MAX_MEMORY_CACHE_SIZE);

        // The ActivityManager lets the supplier read the device's large memory class each time
        // Fresco asks for cache parameters.
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        BitmapMemoryCacheParamsSupplier bitmapCacheParamsSupplier = new BitmapMemoryCacheParamsSupplier(mActivityManager);

        //磁盘缓存配置
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(mContext)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();

        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(mContext)
                .setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier);

        configBuilder.setMainDiskCacheConfig(diskCacheConfig);

        // Lets Fresco decode at a reduced sample size when a request asks for a smaller image,
        // instead of decoding full size first.
        configBuilder.setDownsampleEnabled(true);

        //设置全局的图片格式
        configBuilder.setBitmapsConfig(Bitmap.Config.RGB_565);

        return configBuilder.build();
    }

    private static void initImageLoader(Application application) {
        // Start time for the cost logged at the end of this method.
        long start = System.currentTimeMillis();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_invalid_name).showImageOnFail(R.drawable.default_invalid_name).showImageOnLoading(R.drawable.default_invalid_name)
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        //创建配置ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(application)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(MAX_DISK_CACHE_SIZE)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new LruMemoryCache(MAX_MEMORY_CACHE_SIZE))
                .defaultDisplayImageOptions(options).build();

        ImageLoader.getInstance().init(config);
        // Turns on Universal Image Loader's internal logging.
        L.writeLogs(true);
        KLog.d("initImageLoader() costTime=" + (System.currentTimeMillis() - start));
    }

    public static void onLowMemory() {
        // 当Android系统向应用回调这个函数的时候，就说明系统的内
        // 存已经开始有些吃紧了，如果应用不处理的话，可能会有比较严
        // 重的卡顿，甚至会有ANR出现。所以恰当地去实现好这个函数也
        // 是一件有意义的事情。
        // 在使用ImageLoader和Fresco的情况下，我们一般会选择清空内存
        // 缓存。
        ImageLoader.getInstance().clearMemoryCache();
        // Only ImageLoader and Fresco memory caches are cleared here; Picasso's cache is not
        // touched.
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    public static void TrimMemory(int level) {
        // 在Android的早期版本中，Android发现内存有些吃紧了，
        // 就会干掉一些后台进程来回收内存。而到后期，
        // Android会更倾向于回调这个函数，给应用一个机会来自己释放一些内存。
        // 所以作为应用，我们应当合理地实现这个函数，这应该会有机会降低
        // 应用被杀的几率。这里在level达到TRIM_MEMORY_MODERATE
        // 及以上级别的时候，就去清空缓存。
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            // Only Fresco is cleared here. Any Exception is swallowed, for example when the
            // pipeline factory has not been initialized, so the callback does not throw on those
            // cases.
            try {
                ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fresco calls get() on this supplier to obtain its bitmap memory cache limits.
     */
    public static class BitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

        private static final int MAX_CACHE_ENTRIES = 56;

        private static final int MAX_CACHE_ASHM_ENTRIES = 128;

        //每次执行剔除工作时，将被剔除的条目数。
        private static final int MAX_CACHE_EVICTION_ENTRIES = 5;

        //每次执行剔除工作时，将被剔除的条目总大小。
        private static final int MAX_CACHE_EVICTION_SIZE = 5;
        private final ActivityManager mActivityManager;

        public BitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
            mActivityManager = activityManager;
        }

        @Override
        public MemoryCacheParams get() {
            // Arguments map to maxCacheSize, maxCacheEntries, maxEvictionQueueSize,
            // maxEvictionQueueEntries and maxCacheEntrySize in that order. From Lollipop on the
            // cache allows 56 entries with the listed queue values. Earlier versions allow 128
            // entries with the other limits set to Integer.MAX_VALUE.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? new MemoryCacheParams(getMaxCacheSize(), MAX_CACHE_ENTRIES, MAX_CACHE_EVICTION_SIZE, MAX_CACHE_EVICTION_ENTRIES, 1)
                    : new MemoryCacheParams(getMaxCacheSize(), MAX_CACHE_ASHM_ENTRIES, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        // 图片库内存设置
        private int getMaxCacheSize() {
            // Takes the smaller of the large memory class in bytes and the heap. A 512 MB class
            // with a 256 MB heap gives 256 MB, which is at least 64 MB, so the result is 32 MB. A
            // 48 MB result gives 6 MB, and under 32 MB gives 4 MB.
            final int maxMemory = Math.min(mActivityManager.getLargeMemoryClass() * ByteConstants.MB, MAX_HEAP_SIZE);

            if (maxMemory < (ByteConstants.MB * 32)) {
                return ByteConstants.MB * 4;
            } else if (maxMemory < (ByteConstants.MB * 64)) {
                return ByteConstants.MB * 6;
            } else {
                return maxMemory / 8;
            }
        }
    }
}
