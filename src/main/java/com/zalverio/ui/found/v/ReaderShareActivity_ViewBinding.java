/*
 * Finds the activity's navigation bar and list view in the given root view and assigns them to its
 * fields, then clears them again on unbind.
 */
package com.zalverio.ui.found.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;

public class ReaderShareActivity_ViewBinding<T extends ReaderShareActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReaderShareActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_reader_share, "field 'nbv'", NavigationBarView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_act_reader_share, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws rather than silently doing nothing, because the first call drops the
    // target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.nbv = null;
    target.lv = null;

    this.target = null;
  }
}
