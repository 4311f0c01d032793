/*
 * Connects a picture-selector activity to its layout. The constructor looks up the navigation bar,
 * the grid and the album text view in the given source view, stores them in the target's fields,
 * and routes album-text clicks to onSelectorClick. unbind undoes all of this.
 */
package com.zalverio.ui.pic.selector;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;

public class PicSelectorActivity_ViewBinding<T extends PicSelectorActivity> implements Unbinder {
  protected T target;

  private View tvAlbumView;

  @UiThread
  public PicSelectorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_pic_selector, "field 'nbv'", NavigationBarView.class);
    target.gv = Utils.findRequiredViewAsType(source, R.id.gv_act_pic_selector, "field 'gv'", GridView.class);
    view = Utils.findRequiredView(source, R.id.tv_act_pic_selector, "field 'tv_album' and method 'onSelectorClick'");
    target.tv_album = Utils.castView(view, R.id.tv_act_pic_selector, "field 'tv_album'", TextView.class);
    // Kept so that unbind can still detach the click listener from this view after the target's
    // field has been cleared.
    tvAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectorClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbv = null;
    target.gv = null;
    target.tv_album = null;

    tvAlbumView.setOnClickListener(null);
    tvAlbumView = null;

    this.target = null;
  }
}
