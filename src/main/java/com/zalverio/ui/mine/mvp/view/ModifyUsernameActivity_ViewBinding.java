/*
 * Connects the username screen's navigation bar and edit field to their views by id. unbind nulls
 * both fields and the stored target, and a second call throws because the target is already gone.
 */
package com.zalverio.ui.mine.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;

public class ModifyUsernameActivity_ViewBinding<T extends ModifyUsernameActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ModifyUsernameActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_modify_username, "field 'nbv'", NavigationBarView.class);
    target.et_username = Utils.findRequiredViewAsType(source, R.id.et_act_modify_username, "field 'et_username'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared below, so this catches a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbv = null;
    target.et_username = null;

    this.target = null;
  }
}
