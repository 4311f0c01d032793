/*
 * Connects the seven view fields of SuitBooksActivity to its layout and routes clicks on the back
 * icon to onBackClick, then undoes both on unbind. The back view is kept in a field because unbind
 * must remove its click listener after the activity's references are cleared.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.widget.ObservableScrollView;

public class SuitBooksActivity_ViewBinding<T extends SuitBooksActivity> implements Unbinder {
  protected T target;

  private View backView;

  @UiThread
  public SuitBooksActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the expected type, so binding
    // fails at creation rather than at first use.
    target.ll_root = Utils.findRequiredViewAsType(source, R.id.ll_act_suit_books, "field 'll_root'", LinearLayout.class);
    target.egv = Utils.findRequiredViewAsType(source, R.id.egv_act_suit_books, "field 'egv'", ExpandGridView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_act_suit_books_name, "field 'tv_name'", TextView.class);
    target.tv_name_navigation = Utils.findRequiredViewAsType(source, R.id.tv_navigation_act_suit_books_name, "field 'tv_name_navigation'", TextView.class);
    target.iv_navigation_divider = Utils.findRequiredViewAsType(source, R.id.iv_navigation_divider_act_suit_books, "field 'iv_navigation_divider'", ImageView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.srl_act_suit_books, "field 'scrollView'", ObservableScrollView.class);
    target.ll_scroll_child = Utils.findRequiredViewAsType(source, R.id.ll_scroll_child_suit_books, "field 'll_scroll_child'", LinearLayout.class);

    // The description string names the method that needs this view, and it appears in the error
    // thrown when the view is missing.
    View view = Utils.findRequiredView(source, R.id.iv_act_suit_books, "method 'onBackClick'");
    backView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap calls onBackClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_root = null;
    target.egv = null;
    target.tv_name = null;
    target.tv_name_navigation = null;
    target.iv_navigation_divider = null;
    target.scrollView = null;
    target.ll_scroll_child = null;

    // Detaching the listener drops the anonymous class's reference to target, which the view would
    // otherwise keep after unbind.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}
