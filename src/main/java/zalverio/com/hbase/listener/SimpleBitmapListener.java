/*
 * Implements both bitmap callbacks as empty methods, so subclasses override only the ones they
 * need.
 */
package zalverio.com.hbase.listener;

import android.graphics.Bitmap;

import zalverio.com.hbase.utils.FrescoUtil;

/**
 * 实现获取Bitmap的接口,以避免大量的冗余的空实现代码
 */
public class SimpleBitmapListener implements FrescoUtil.BitmapListener {
    @Override
    public void onSuccess(Bitmap bitmap) {}
    @Override
    public void onFail() {}
}
