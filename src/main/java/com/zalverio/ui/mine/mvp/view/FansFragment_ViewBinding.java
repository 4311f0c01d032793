/*
 * ButterKnife binding for FansFragment: the constructor copies three views from the layout into
 * the fragment's fields, and unbind clears them again.
 */
package com.zalverio.ui.mine.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class FansFragment_ViewBinding<T extends FansFragment>implements Unbinder {

  protected T target;

  @UiThread
  public FansFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all three.
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl_frag_fans, "field 'srl'", SwipyRefreshLayout.class);
    target.tv_have_no_data = Utils.findRequiredViewAsType(source, R.id.tv_frag_fans_have_no_data, "field 'tv_have_no_data'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_frag_fans, "field 'lv'", ListView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.srl = null;
    target.tv_have_no_data = null;
    target.lv = null;

    this.target = null;
  }
}
