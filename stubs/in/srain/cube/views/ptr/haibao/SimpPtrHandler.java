// Stand-in for the app's customised Ultra-PTR handler (in.srain.cube.views.ptr.haibao), which is not
// published: a PtrHandler whose pull check defaults to the library's own content-at-top test.
package in.srain.cube.views.ptr.haibao;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class SimpPtrHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }
}
