/*
 * Connects BookDetailActivity to its layout. The constructor looks up each annotated view in
 * source and stores it in the target's fields. It then sets debounced click listeners on the back,
 * share and record buttons, which forward to onBackClick, onShareClick and onRecordClick. The
 * lookups are required ones, so a layout missing any id fails at binding time. The three button
 * views are kept in fields so that unbind can detach their listeners; unbind clears every target
 * field and throws if the bindings were already cleared.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.ExpandGridView;

public class BookDetailActivity_ViewBinding<T extends BookDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Button views held so that unbind can remove their listeners.
   */
  private View view2131624169;

  private View view2131624170;

  private View view2131624171;

  @UiThread
  public BookDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup also casts to the field's type; the string names the field in the failure
    // message.
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_act_book_detail_icon, "field 'iv_icon'", ImageView.class);
    target.tv_book_name = Utils.findRequiredViewAsType(source, R.id.tv_act_book_detail_name, "field 'tv_book_name'", TextView.class);
    target.tv_author = Utils.findRequiredViewAsType(source, R.id.tv_act_book_detail_author, "field 'tv_author'", TextView.class);
    target.tv_drawer = Utils.findRequiredViewAsType(source, R.id.tv_act_book_detail_drawer, "field 'tv_drawer'", TextView.class);
    target.tv_introduce = Utils.findRequiredViewAsType(source, R.id.tv_act_book_detail_introduce, "field 'tv_introduce'", TextView.class);
    target.tv_online_resource = Utils.findRequiredViewAsType(source, R.id.tv_act_book_detail_online_resource, "field 'tv_online_resource'", TextView.class);
    target.sv = Utils.findRequiredViewAsType(source, R.id.sv_act_book_detail, "field 'sv'", ScrollView.class);
    target.v_line = Utils.findRequiredView(source, R.id.v_act_book_detail_line, "field 'v_line'");
    target.egv = Utils.findRequiredViewAsType(source, R.id.egv_act_book_detail, "field 'egv'", ExpandGridView.class);
    view = Utils.findRequiredView(source, R.id.iv_act_book_detail_back, "method 'onBackClick'");
    view2131624169 = view;
    // Debounced so that a quick repeated tap does not trigger the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_act_book_detail_share, "method 'onShareClick'");
    view2131624170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_act_book_detail_record, "method 'onRecordClick'");
    view2131624171 = view;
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
    // A second unbind call fails here because the first one sets target to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_icon = null;
    target.tv_book_name = null;
    target.tv_author = null;
    target.tv_drawer = null;
    target.tv_introduce = null;
    target.tv_online_resource = null;
    target.sv = null;
    target.v_line = null;
    target.egv = null;

    // Listeners are removed before the references are dropped.
    view2131624169.setOnClickListener(null);
    view2131624169 = null;
    view2131624170.setOnClickListener(null);
    view2131624170 = null;
    view2131624171.setOnClickListener(null);
    view2131624171 = null;

    this.target = null;
  }
}
