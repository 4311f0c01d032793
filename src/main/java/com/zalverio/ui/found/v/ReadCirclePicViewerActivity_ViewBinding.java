/*
 * Fills the four view fields of ReadCirclePicViewerActivity from a source view by id, and unbind
 * sets them back to null. The target is kept so unbind can find it. A second unbind throws
 * IllegalStateException, because the first call sets target to null.
 */
package com.zalverio.ui.found.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.FixedViewPager;

public class ReadCirclePicViewerActivity_ViewBinding<T extends ReadCirclePicViewerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReadCirclePicViewerActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A lookup that fails throws, and the exception message names the field, so a layout missing
    // any of these ids fails here rather than later.
    target.tv_bottom = Utils.findRequiredViewAsType(source, R.id.tv_act_pic_viewer, "field 'tv_bottom'", TextView.class);
    target.backBt = Utils.findRequiredView(source, R.id.back_bt, "field 'backBt'");
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
    target.fvp = Utils.findRequiredViewAsType(source, R.id.fvp_act_pic_viewer, "field 'fvp'", FixedViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_bottom = null;
    target.backBt = null;
    target.rootView = null;
    target.fvp = null;

    this.target = null;
  }
}
