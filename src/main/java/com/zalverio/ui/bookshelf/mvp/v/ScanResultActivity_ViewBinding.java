/*
 * Connects the three view fields of ScanResultActivity to the views in its layout, and clears them
 * again on unbind.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;

public class ScanResultActivity_ViewBinding<T extends ScanResultActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ScanResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, so a
    // mismatched layout fails here at bind time.
    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_scan_result, "field 'nbv'", NavigationBarView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_act_scan_result_no_data, "field 'tv_no_data'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_act_scan_result, "field 'lv'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbv = null;
    target.tv_no_data = null;
    target.lv = null;

    this.target = null;
  }
}
