// Stand-in for the app's customised Ultra-PTR layout (in.srain.cube.views.ptr.haibao), which is not
// published: the classic pull-to-refresh frame with the two constructors the app uses.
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
}
