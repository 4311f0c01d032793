/*
 * Shows a toast-like view by adding it straight to the WindowManager, so a toast can stay up for
 * any number of milliseconds instead of only the two system lengths. The constructor prepares
 * centred, translucent window parameters that take no focus or touches. setText inflates the
 * message layout and installs it through setView. setGravity then reads that view's layout
 * direction, so the view must be set first. show and cancel only hand the toast to the shared
 * CustomToastManager, which later posts mShow and mHide on its handler, and handleShow and
 * handleHide keep the manager's tracked view list in step with what is attached to the window.
 */
package zalverio.com.utilscollection.manager.toast;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import zalverio.com.utilscollection.R;

public class CustomToast implements IToast {
    private WindowManager mWindowManager;


    private long mDurationMillis;

    private View mView;

    private WindowManager.LayoutParams mParams;

    private Context mContext;

    /**
     * Posted by CustomToastManager on its handler to attach the view; getShow exposes it.
     */
    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            handleShow();
        }
    };

    /**
     * Run by the manager's hide task to detach the view; getHide exposes it.
     */
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            handleHide();
        }
    };

    /**
     * setText runs before setGravity because setGravity reads the view that setText installs.
     */
    public static IToast makeText(Context context, String text, long durationMillis) {
        return new CustomToast(context)
                .setText(text)
                .setDuration(durationMillis)
                .setGravity(Gravity.CENTER, 0, 0);
    }

    public CustomToast(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  //窗口的高度
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;   //窗口的宽度
        mParams.format = PixelFormat.TRANSLUCENT;  //支持透明
        mParams.windowAnimations = android.R.style.Animation_Toast;  //窗口的动画，这里使用系统默认动画
        // This is only the starting type; handleShow sets the type again, based on the SDK level,
        // each time the toast is displayed.
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        mParams.setTitle("Toast");
        // Input keeps going to the app underneath because the window takes no focus or touches,
        // and the screen stays on while it is shown.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.gravity = Gravity.CENTER;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public IToast setGravity(int gravity, int xOffset, int yOffset) {
        // Relative gravities such as START or END become LEFT or RIGHT according to the view's
        // current layout direction, which requires mView to be non-null here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            gravity = Gravity.getAbsoluteGravity(gravity, mView.getContext().getResources().getConfiguration().getLayoutDirection());
        }
        mParams.gravity = gravity;
        // A fill gravity on an axis gives the window full weight on that axis so it stretches;
        // other gravities leave the weights unchanged.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            mParams.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            mParams.verticalWeight = 1.0f;
        }
        mParams.y = yOffset;
        mParams.x = xOffset;
        return this;
    }

    @Override
    public IToast setDuration(long durationMillis) {
        //设置错误就给默认值
        if (durationMillis < 0) {
            // A negative value becomes 0, which equals Toast.LENGTH_SHORT, so for example -500
            // ends up as 2000 ms.
            durationMillis = 0;
        }
        //默认的两种显示时间
        if (durationMillis == Toast.LENGTH_SHORT) {
            // Toast.LENGTH_SHORT is 0 and LENGTH_LONG is 1, so exactly 0 or 1 picks these fixed
            // lengths, while any other value such as 1500 is taken as milliseconds.
            mDurationMillis = 2000;
        } else if (durationMillis == Toast.LENGTH_LONG) {
            mDurationMillis = 3500;
        } else {
            mDurationMillis = durationMillis;
        }
        return this;
    }

    @Override
    public IToast setView(View view) {
        mView = view;
        return this;
    }

    @Override
    public IToast setMargin(float horizontalMargin, float verticalMargin) {
        // Margins are fractions of the container size, as WindowManager.LayoutParams defines them.
        mParams.horizontalMargin = horizontalMargin;
        mParams.verticalMargin = verticalMargin;
        return this;
    }

    @Override
    public IToast setText(String s) {
        // Each call inflates a fresh layout and replaces the current view, so any view set earlier
        // is dropped.
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflate.inflate(R.layout.layout_center_toast, null);
        if (layout != null) {
            // The layout must contain a TextView with id toast_message; the root is inflated
            // without a parent.
            TextView tv = (TextView) layout.findViewById(R.id.toast_message);
            tv.setText(s);
            setView(layout);
        }
        return this;
    }

    @Override
    public void show() {
        // Display is only queued here; the manager decides when handleShow and handleHide run.
        CustomToastManager.getInstance().show(this);
    }

    @Override
    public void cancel() {
        CustomToastManager.getInstance().cancel(this);
    }

    /**
     * 添加显示
     */
    private void handleShow() {
        if (null != mView) {
            // A view that is still attached is removed first so it can be added to the window
            // again.
            if (null != mView.getParent()) {
                mWindowManager.removeView(mView);
            }
            // The manager accepts the view only while it tracks no other view, so at most one
            // toast view is added at a time; if it refuses, nothing is shown.
            if(CustomToastManager.getInstance().addView(mView)) {
                // Above Android N the window uses TYPE_PHONE, otherwise TYPE_TOAST.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
                mWindowManager.addView(mView, mParams);
            }
        }
    }

    /**
     * 移除显示
     */
    private void handleHide() {
        if (null != mView) {
            if (null != mView.getParent()) {
                // Dropping the view from the manager's list before detaching it lets the next
                // addView succeed.
                CustomToastManager.getInstance().removeView(mView);
                mWindowManager.removeView(mView);
            }else{
                // When this toast's view is not attached, the view the manager tracks is taken off
                // its list and detached instead, if it is on screen.
                View view=CustomToastManager.getInstance().getView();
                if(null!=view&&null!=view.getParent()) {
                    mWindowManager.removeView(view);
                }
            }
        }else{
            // Without a view of its own, the toast falls back to detaching whatever view the
            // manager tracks.
            View view=CustomToastManager.getInstance().getView();
            if(null!=view&&null!=view.getParent()) {
                mWindowManager.removeView(view);
            }
        }
    }
    public WindowManager getmWindowManager() {
        return mWindowManager;
    }

    public CustomToast setmWindowManager(WindowManager mWindowManager) {
        this.mWindowManager = mWindowManager;
        return this;
    }

    /**
     * The manager reads this to time both the delayed hide and the next queue step.
     */
    public long getDurationMillis() {
        return mDurationMillis;
    }

    /**
     * Stores the value as given, without setDuration's negative check or LENGTH_SHORT/LENGTH_LONG
     * mapping.
     */
    public CustomToast setmDurationMillis(long mDurationMillis) {
        this.mDurationMillis = mDurationMillis;
        return this;
    }

    public View getmView() {
        return mView;
    }

    public CustomToast setmView(View mView) {
        this.mView = mView;
        return this;
    }

    public WindowManager.LayoutParams getmParams() {
        return mParams;
    }

    public CustomToast setmParams(WindowManager.LayoutParams mParams) {
        this.mParams = mParams;
        return this;
    }

    public Context getmContext() {
        return mContext;
    }

    public CustomToast setmContext(Context mContext) {
        this.mContext = mContext;
        return this;
    }

    public Runnable getShow() {
        return mShow;
    }

    public Runnable getHide() {
        return mHide;
    }
}
