/*
 * Fills the four view fields of ReadCirclePlayVideoActivity from a source view by id, and unbind
 * sets them back to null. Lookups that fail throw, with the field name in the message. The target
 * is kept so unbind can reach it; a second unbind throws IllegalStateException, because the first
 * call sets target to null.
 */
package com.zalverio.ui.found.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.zalverio.R;

public class ReadCirclePlayVideoActivity_ViewBinding<T extends ReadCirclePlayVideoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReadCirclePlayVideoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The video view and both cover containers are checked against their expected types; rootView
    // only has to exist.
    target.emvv = Utils.findRequiredViewAsType(source, R.id.emvv_act_channel_theory, "field 'emvv'", EMVideoView.class);
    target.cv_icon = Utils.findRequiredViewAsType(source, R.id.cv_act_channel_theory_icon, "field 'cv_icon'", ViewGroup.class);
    target.cv_bg = Utils.findRequiredViewAsType(source, R.id.cv_act_channel_theory_bg, "field 'cv_bg'", ViewGroup.class);
    target.rootView = Utils.findRequiredView(source, R.id.root_view, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emvv = null;
    target.cv_icon = null;
    target.cv_bg = null;
    target.rootView = null;

    this.target = null;
  }
}
