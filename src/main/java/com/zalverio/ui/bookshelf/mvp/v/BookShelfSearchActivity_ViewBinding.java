/*
 * Points BookShelfSearchActivity's view fields at the views under a given root, attaches the
 * cancel click, and undoes all of it in unbind. Each id is looked up as required, so a missing
 * view or one of the wrong type fails at bind time, and the message names the field.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;

public class BookShelfSearchActivity_ViewBinding<T extends BookShelfSearchActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's field so unbind can still reach this view to remove its listener.
   */
  private View mTvActBookRackSearchCancelView;

  @UiThread
  public BookShelfSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mEtActBookRackSearch = Utils.findRequiredViewAsType(source, R.id.et_act_book_rack_search, "field 'mEtActBookRackSearch'", EditText.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.tv_act_book_rack_search_cancel, "field 'mTvActBookRackSearchCancel' and method 'onCancelClick'");
    target.mTvActBookRackSearchCancel = Utils.castView(view, R.id.tv_act_book_rack_search_cancel, "field 'mTvActBookRackSearchCancel'", TextView.class);
    mTvActBookRackSearchCancelView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap on cancel calls
    // onCancelClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    target.mIvActBookRackSearchNoData = Utils.findRequiredViewAsType(source, R.id.iv_act_book_rack_search_no_data, "field 'mIvActBookRackSearchNoData'", ImageView.class);
    target.mTvActBookRackSearchNoData = Utils.findRequiredViewAsType(source, R.id.tv_act_book_rack_search_no_data, "field 'mTvActBookRackSearchNoData'", TextView.class);
    target.mGvActBookRackSearch = Utils.findRequiredViewAsType(source, R.id.gv_act_book_rack_search, "field 'mGvActBookRackSearch'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtActBookRackSearch = null;
    target.mTvActBookRackSearchCancel = null;
    target.mIvActBookRackSearchNoData = null;
    target.mTvActBookRackSearchNoData = null;
    target.mGvActBookRackSearch = null;

    mTvActBookRackSearchCancelView.setOnClickListener(null);
    mTvActBookRackSearchCancelView = null;

    // Done last, so the activity is released and the check above sees the binding as already
    // cleared.
    this.target = null;
  }
}
