/*
 * The constructor finds the navigation bar, refresh layout, RecyclerView and upload-tips text by
 * id in source and stores them in the fields of a ReadCircleActivity. unbind clears all four
 * fields and then the target reference, so calling it twice throws IllegalStateException.
 */
package com.zalverio.ui.found.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class ReadCircleActivity_ViewBinding<T extends ReadCircleActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ReadCircleActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_read_circle, "field 'nbv'", NavigationBarView.class);
    target.srl = Utils.findRequiredViewAsType(source, R.id.srl_act_read_circle, "field 'srl'", SwipyRefreshLayout.class);
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv_act_read_circle, "field 'rv'", RecyclerView.class);
    // The quoted field name is only used to describe a failed lookup.
    target.mTvUploadTipsActReadCircle = Utils.findRequiredViewAsType(source, R.id.tv_upload_tips_act_read_circle, "field 'mTvUploadTipsActReadCircle'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbv = null;
    target.srl = null;
    target.rv = null;
    target.mTvUploadTipsActReadCircle = null;

    // Clearing target last is what lets the null check above detect a repeated unbind.
    this.target = null;
  }
}
