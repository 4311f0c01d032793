/*
 * Fills ModifyCityActivity's four @BindView fields from a root view and clears them again, as the
 * Butterknife Unbinder for that class. The constructor looks up each view by id with its expected
 * type. unbind nulls the fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.zalverio.ui.mine.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;

public class ModifyCityActivity_ViewBinding<T extends ModifyCityActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ModifyCityActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception that names the field when the id is absent or
    // the view has a different type.
    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_modify_city, "field 'nbv'", NavigationBarView.class);
    target.tv_current = Utils.findRequiredViewAsType(source, R.id.tv_act_modify_city_current, "field 'tv_current'", TextView.class);
    target.ll_selected = Utils.findRequiredViewAsType(source, R.id.ll_act_modify_city_selected, "field 'll_selected'", LinearLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_act_modify_city, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbv = null;
    target.tv_current = null;
    target.ll_selected = null;
    target.lv = null;

    this.target = null;
  }
}
