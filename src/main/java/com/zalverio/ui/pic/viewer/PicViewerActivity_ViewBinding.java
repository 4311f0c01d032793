/*
 * Fills the picture viewer's view fields from its layout and clears them again. The constructor
 * looks up each view by id in the source view and throws if any is absent. unbind nulls every
 * field and drops the target. The activity's initViews reads these fields, so binding must happen
 * first.
 */
package com.zalverio.ui.pic.viewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;

public class PicViewerActivity_ViewBinding<T extends PicViewerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PicViewerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_bottom = Utils.findRequiredViewAsType(source, R.id.tv_act_pic_viewer, "field 'tv_bottom'", TextView.class);
    target.deleteBt = Utils.findRequiredView(source, R.id.delete_bt, "field 'deleteBt'");
    target.backBt = Utils.findRequiredView(source, R.id.back_bt, "field 'backBt'");
    target.delete_layout = Utils.findRequiredView(source, R.id.delete_layout, "field 'delete_layout'");
    target.delete_ok = Utils.findRequiredView(source, R.id.delete_ok, "field 'delete_ok'");
    target.cancle_bt = Utils.findRequiredView(source, R.id.cancle_bt, "field 'cancle_bt'");
    // rootView is the view the zoom-in and zoom-out animations run on.
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind: after the first call target is null, so a second call
    // throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_bottom = null;
    target.deleteBt = null;
    target.backBt = null;
    target.delete_layout = null;
    target.delete_ok = null;
    target.cancle_bt = null;
    target.rootView = null;

    this.target = null;
  }
}
