/*
 * Binds EditTextActivity's send button, editor and root layout to its fields and attaches two
 * click handlers, and undoes this in unbind. A required lookup fails with its description string
 * if the id is missing from the source view. The send view is both a field and the onSendClick
 * target, while the tv_act_edit_text view has no field and is held only here for its onOtherClick
 * listener. unbind clears the three fields, detaches both listeners and nulls the target, so
 * calling it twice throws.
 */
package com.zalverio.ui.found.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;

public class EditTextActivity_ViewBinding<T extends EditTextActivity> implements Unbinder {
  protected T target;

  private View view7f090081;

  private View view7f090211;

  @UiThread
  public EditTextActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description covers both the field and the method, since one lookup serves both.
    view = Utils.findRequiredView(source, R.id.tv_act_edit_text_send, "field 'tv_send' and method 'onSendClick'");
    target.tv_send = Utils.castView(view, R.id.tv_act_edit_text_send, "field 'tv_send'", TextView.class);
    view7f090081 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendClick(p0);
      }
    });
    target.et_comment = Utils.findRequiredViewAsType(source, R.id.et_act_edit_text_comment, "field 'et_comment'", EditText.class);
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_act_edit_text_root, "field 'll_root'", LinearLayout.class);
    // This view is held only in the private field below, which lets unbind remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_act_edit_text, "method 'onOtherClick'");
    view7f090211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; the check comes before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_send = null;
    target.et_comment = null;
    target.ll_root = null;

    view7f090081.setOnClickListener(null);
    view7f090081 = null;
    view7f090211.setOnClickListener(null);
    view7f090211 = null;

    this.target = null;
  }
}
