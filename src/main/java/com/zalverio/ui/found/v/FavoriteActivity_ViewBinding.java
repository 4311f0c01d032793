/*
 * Connects FavoriteActivity's annotated fields to views found by id under a source view, and
 * routes taps on the delete and select-all texts to onDeleteClick and onSelectAllClick through
 * debouncing listeners. The constructor must run before the activity touches any of these fields.
 * unbind reverses it, nulling every field and both listeners, and may be called only once.
 */
package com.zalverio.ui.found.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class FavoriteActivity_ViewBinding<T extends FavoriteActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the delete view's click listener.
   */
  private View view2131624316;

  /**
   * Kept so unbind can remove the select-all view's click listener.
   */
  private View view2131624315;

  @UiThread
  public FavoriteActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent, naming the quoted field in its message.
    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_favorite, "field 'nbv'", NavigationBarView.class);
    target.tv_have_no_data = Utils.findRequiredViewAsType(source, R.id.tv_act_favorite_have_no_data, "field 'tv_have_no_data'", TextView.class);
    // Delete and select-all are needed both as a field and as a click target, so the raw view is
    // looked up first and then cast.
    view = Utils.findRequiredView(source, R.id.tv_act_favorite_delete, "field 'tv_delete' and method 'onDeleteClick'");
    target.tv_delete = Utils.castView(view, R.id.tv_act_favorite_delete, "field 'tv_delete'", TextView.class);
    view2131624316 = view;
    // DebouncingOnClickListener drops a tap that follows too closely after the last one before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_act_favorite_select_all, "field 'tv_select_all' and method 'onSelectAllClick'");
    target.tv_select_all = Utils.castView(view, R.id.tv_act_favorite_select_all, "field 'tv_select_all'", TextView.class);
    view2131624315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAllClick(p0);
      }
    });
    target.iv_have_no_data = Utils.findRequiredViewAsType(source, R.id.iv_act_favorite_have_no_data, "field 'iv_have_no_data'", ImageView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_act_favorite_bottom, "field 'll_bottom'", LinearLayout.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_act_favorite, "field 'lv'", ListView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl_act_favorite, "field 'srl'", SwipyRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected here, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbv = null;
    target.tv_have_no_data = null;
    target.tv_delete = null;
    target.tv_select_all = null;
    target.iv_have_no_data = null;
    target.ll_bottom = null;
    target.lv = null;
    target.srl = null;

    // Listeners are removed so these views no longer hold the activity through their callbacks.
    view2131624316.setOnClickListener(null);
    view2131624316 = null;
    view2131624315.setOnClickListener(null);
    view2131624315 = null;

    this.target = null;
  }
}
