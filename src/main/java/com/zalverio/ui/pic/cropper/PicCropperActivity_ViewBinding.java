/*
 * Fills the activity's navigation bar and crop view fields by looking up their resource ids in the
 * given view tree, and sets them back to null on unbind.
 */
package com.zalverio.ui.pic.cropper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;
import com.isseiaoki.simplecropview.CropImageView;

public class PicCropperActivity_ViewBinding<T extends PicCropperActivity> implements Unbinder {
    protected T target;

    @UiThread
    public PicCropperActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field description is used in the error raised when the view is absent or of
        // another type.
        target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_pic_cropper, "field 'nbv'",
                NavigationBarView.class);
        target.civ = Utils.findRequiredViewAsType(source, R.id.civ_act_pic_cropper, "field 'civ'", CropImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the first call set target to null.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.nbv = null;
        target.civ = null;

        this.target = null;
    }
}
