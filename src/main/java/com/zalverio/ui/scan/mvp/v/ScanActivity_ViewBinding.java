/*
 * Assigns ScanActivity's four bound view fields by looking up their ids in a source view, and
 * unbind sets them back to null. The first unbind clears the target, so a second call throws.
 */
package com.zalverio.ui.scan.mvp.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.ui.scan.view.ViewfinderView;
import com.zalverio.widget.NavigationBarView;

public class ScanActivity_ViewBinding<T extends ScanActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ScanActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The required lookups fail with an exception naming the field if a view is absent, and the
    // typed ones also check the view's class; content_tv stays a plain View.
    target.mNbv = Utils.findRequiredViewAsType(source, R.id.nbv, "field 'mNbv'", NavigationBarView.class);
    target.mSv = Utils.findRequiredViewAsType(source, R.id.sv, "field 'mSv'", SurfaceView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.vv, "field 'viewfinderView'", ViewfinderView.class);
    target.content_tv = Utils.findRequiredView(source, R.id.content, "field 'content_tv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so repeating it is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNbv = null;
    target.mSv = null;
    target.viewfinderView = null;
    target.content_tv = null;

    this.target = null;
  }
}
