/*
 * Connects the province screen's four annotated fields to their views by id and clears them again.
 * The constructor looks up each id under the source view and stores the typed view on the target;
 * findRequiredViewAsType fails if a view is missing or has the wrong type. unbind sets the fields
 * and its own target to null, so it can run only once.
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
import com.zalverio.widget.NavigationBarView;

public class ModifyProvinceActivity_ViewBinding<T extends ModifyProvinceActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ModifyProvinceActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_modify_province, "field 'nbv'", NavigationBarView.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_act_modify_province_location, "field 'tv_location'", TextView.class);
    target.tv_current = Utils.findRequiredViewAsType(source, R.id.tv_act_modify_province_current, "field 'tv_current'", TextView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_act_modify_province, "field 'lv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of this method, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbv = null;
    target.tv_location = null;
    target.tv_current = null;
    target.lv = null;

    this.target = null;
  }
}
