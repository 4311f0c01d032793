// Stands in for Advanced Luban (me.shaohui.advancedluban:library, not served by Maven Central).
// Written from the app's calls: compress(Context, File | List<File>).setMaxSize(kb).putGear(g) then
// launch(listener), asObservable() or asListObservable() (RxJava 1). Real compression: each image is
// decoded with a sample size that brings its long side near 1280 px (gear 3/4) and written as JPEG,
// lowering the quality until the file is within the size limit.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Luban {

    public static final int FIRST_GEAR = 1;
    public static final int THIRD_GEAR = 3;
    public static final int CUSTOM_GEAR = 4;

    private static final int LONG_SIDE = 1280;

    private final File mCacheDir;
    private final List<File> mFiles;
    private int mMaxSizeKb = 0;
    private int mGear = THIRD_GEAR;

    private Luban(Context context, List<File> files) {
        mCacheDir = new File(context.getCacheDir(), "luban_disk_cache");
        mFiles = files;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, Collections.singletonList(file));
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, new ArrayList<>(files));
    }

    /**
     * @param maxSize largest output size in KB; 0 keeps the gear's quality
     */
    public Luban setMaxSize(int maxSize) {
        mMaxSizeKb = maxSize;
        return this;
    }

    public Luban putGear(int gear) {
        mGear = gear;
        return this;
    }

    public void launch(final OnCompressListener listener) {
        listener.onStart();
        asObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        listener.onSuccess(file);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onError(throwable);
                    }
                });
    }

    public void launch(final OnMultiCompressListener listener) {
        listener.onStart();
        asListObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<File>>() {
                    @Override
                    public void call(List<File> files) {
                        listener.onSuccess(files);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onError(throwable);
                    }
                });
    }

    /**
     * The first file, compressed.
     */
    public Observable<File> asObservable() {
        return Observable.fromCallable(new Callable<File>() {
            @Override
            public File call() throws Exception {
                return compressOne(mFiles.get(0));
            }
        });
    }

    /**
     * All files, compressed, in their order.
     */
    public Observable<List<File>> asListObservable() {
        return Observable.fromCallable(new Callable<List<File>>() {
            @Override
            public List<File> call() throws Exception {
                List<File> result = new ArrayList<>();
                for (File file : mFiles) {
                    result.add(compressOne(file));
                }
                return result;
            }
        });
    }

    File compressOne(File source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // CUSTOM_GEAR follows the same path as THIRD_GEAR here, and there is no setMaxWidth or
        // setMaxHeight, which the library offers for that gear. The sample only doubles while the
        // halved long side stays at least 1280 px, so a 4000 px long side gives sample 2 (4000/2 =
        // 2000 passes, 4000/4 = 1000 stops) and decodes at 2000 px.
        if (mGear != FIRST_GEAR) {
            while (longSide / (sample * 2) >= LONG_SIDE) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + source);
        }
        int quality = mGear == FIRST_GEAR ? 60 : 85;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (mMaxSizeKb > 0 && out.size() > mMaxSizeKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bitmap.recycle();
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            throw new IOException("cannot create " + mCacheDir);
        }
        File target = new File(mCacheDir, System.nanoTime() + "_" + source.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        FileOutputStream fos = new FileOutputStream(target);
        try {
            out.writeTo(fos);
        } finally {
            fos.close();
        }
        return target;
    }
}
