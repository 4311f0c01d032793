/*
 * Assigns the three view fields of an ArticlesActivity from views found in a source view, and
 * routes clicks on the record view to onRecordClick. The constructor keeps that clickable view in
 * a field so that unbind can clear its listener. unbind nulls every field it set, so a second call
 * finds target null and throws IllegalStateException.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;

public class ArticlesActivity_ViewBinding<T extends ArticlesActivity> implements Unbinder {
  protected T target;

  private View view2131624099;

  @UiThread
  public ArticlesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // description string names the field in that error.
    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_articles, "field 'nbv'", NavigationBarView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_act_articles, "field 'lv'", ListView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_act_articles_no_data, "field 'tv_no_data'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_act_articles_record, "method 'onRecordClick'");
    view2131624099 = view;
    // DebouncingOnClickListener ignores clicks that arrive too close together, so a fast double
    // tap calls onRecordClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbv = null;
    target.lv = null;
    target.tv_no_data = null;

    // Clearing the listener drops the anonymous listener that holds target.
    view2131624099.setOnClickListener(null);
    view2131624099 = null;

    this.target = null;
  }
}
