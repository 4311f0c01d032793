/*
 * Connects MessagesActivity's four view fields to the views under a given root, and later clears
 * them. The constructor looks up each view by its id in source, checks its type and assigns it to
 * the matching field of target. unbind nulls those fields and the target, so a second call to
 * unbind throws IllegalStateException.
 */
package com.zalverio.ui.found.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class MessagesActivity_ViewBinding<T extends MessagesActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MessagesActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing view, or one of another type, fails here with the quoted field name in the
    // message.
    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_messages, "field 'nbv'", NavigationBarView.class);
    target.lv = Utils.findRequiredViewAsType(source, R.id.lv_act_messages, "field 'lv'", ListView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_act_messages_have_no_data, "field 'tv_no_data'", TextView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl_act_messages, "field 'srl'", SwipyRefreshLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbv = null;
    target.lv = null;
    target.tv_no_data = null;
    target.srl = null;

    this.target = null;
  }
}
