/*
 * Adapts the platform Toast to IToast: the constructor creates one empty short Toast, and each
 * setter forwards to it. The duration is cast to int and passed on unchanged, so it is read as a
 * Toast length constant rather than as milliseconds as in CustomToast. If creating the Toast
 * throws, the error is printed and mToast stays null, which show and cancel check for.
 */
package zalverio.com.utilscollection.manager.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class SystemToast implements IToast {
    private Toast mToast;
    private Context mContext;

    public static IToast makeText(Context context, String text, long durationMillis) {
        return new SystemToast(context)
                .setText(text)
                .setDuration(durationMillis)
                .setGravity(Gravity.CENTER, 0, 0);
    }

    public SystemToast(Context context) {
        try {
            mContext = context;
            // Created with empty text so that setText can fill it in later.
            mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    @Override
    public IToast setDuration(long durationMillis) {
        // Values are forwarded without the millisecond mapping CustomToast applies.
        mToast.setDuration((int) durationMillis);
        return this;
    }

    @Override
    public IToast setView(View view) {
        mToast.setView(view);
        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        mToast.setMargin(horizontalMargin, verticalMargin);
        return this;
    }

    @Override
    public IToast setText(String s) {
        mToast.setText(s);
        return this;
    }

    @Override
    public void show() {
        if (null != mToast) {
            mToast.show();
        }
    }

    @Override
    public void cancel() {
        if (null != mToast) {
            mToast.cancel();
        }
    }
}
