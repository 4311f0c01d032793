/*
 * Wires the views of a ColumnActivity to its fields and click handlers, and later undoes that
 * wiring. The constructor looks up each view by id in the given source view and stores the typed
 * result in a field of the target. For each clickable view it keeps its own reference, so unbind
 * can detach the listener. Each click goes through a DebouncingOnClickListener to the matching
 * target method. unbind clears the target's fields, removes all four listeners and drops the
 * target, so a second call throws.
 */
package com.zalverio.ui.found.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;

public class ColumnActivity_ViewBinding<T extends ColumnActivity> implements Unbinder {
  /**
   * Set for the lifetime of the binding; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  private View view7f090090;

  private View view7f090096;

  private View view7f090094;

  private View view7f09013b;

  @UiThread
  public ColumnActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp_act_column, "field 'vp'", ViewPager.class);
    // One lookup serves both the field and the click handler, and the description names both uses
    // for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.tv_act_column_article, "field 'tv_article' and method 'onArtClick'");
    target.tv_article = Utils.castView(view, R.id.tv_act_column_article, "field 'tv_article'", TextView.class);
    view7f090090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_act_column_author, "field 'tv_author' and method 'onAuthorClick'");
    target.tv_author = Utils.castView(view, R.id.tv_act_column_author, "field 'tv_author'", TextView.class);
    view7f090096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuthorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_act_column_record, "field 'tv_record' and method 'onRecordClick'");
    target.tv_record = Utils.castView(view, R.id.tv_act_column_record, "field 'tv_record'", TextView.class);
    view7f090094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick(p0);
      }
    });
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_act_column, "field 'll_top'", LinearLayout.class);
    // The target has no field for this view, so this private reference is the only way unbind can
    // reach it to remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_act_column_bar_left, "method 'onNBLeftClick'");
    view7f09013b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNBLeftClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Copying the target to a local before the null check lets a second unbind fail before any
    // field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vp = null;
    target.tv_article = null;
    target.tv_author = null;
    target.tv_record = null;
    target.ll_top = null;

    view7f090090.setOnClickListener(null);
    view7f090090 = null;
    view7f090096.setOnClickListener(null);
    view7f090096 = null;
    view7f090094.setOnClickListener(null);
    view7f090094 = null;
    view7f09013b.setOnClickListener(null);
    view7f09013b = null;

    this.target = null;
  }
}
