// Stand-in for the app's customised Ultra-PTR layout (in.srain.cube.views.ptr.haibao), which is not
// published: the classic pull-to-refresh frame with the two constructors the app uses. The header's
// scroller posts itself until its time is up; as on a device, each post runs on the next frame, so
// time has moved between two steps.
package in.srain.cube.views.ptr.haibao;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MyPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public MyPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public MyPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean post(Runnable action) {
        postOnAnimation(action);
        return true;
    }
}
