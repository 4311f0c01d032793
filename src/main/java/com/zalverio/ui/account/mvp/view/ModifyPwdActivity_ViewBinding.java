/*
 * Assigns ModifyPwdActivity's four view fields from source by id, and nulls them again on unbind.
 */
package com.zalverio.ui.account.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;

public class ModifyPwdActivity_ViewBinding<T extends ModifyPwdActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ModifyPwdActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails when the id is absent or the view has the wrong type. The
    // quoted field name identifies that field in the error.
    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_modify_pwd, "field 'nbv'", NavigationBarView.class);
    target.tv_save = Utils.findRequiredViewAsType(source, R.id.tv_act_modify_pwd_save, "field 'tv_save'", TextView.class);
    target.et_old = Utils.findRequiredViewAsType(source, R.id.et_act_modify_pwd_old, "field 'et_old'", ClearEditText.class);
    target.et_new = Utils.findRequiredViewAsType(source, R.id.et_act_modify_pwd_new, "field 'et_new'", ClearEditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws instead of silently re-clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbv = null;
    target.tv_save = null;
    target.et_old = null;
    target.et_new = null;

    this.target = null;
  }
}
