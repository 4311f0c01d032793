/*
 * Assigns BooksActivity's three view fields from a root view and clears them in unbind; it
 * attaches no listeners. Each lookup is required, so a missing id or a view of the wrong type
 * fails at bind time, and the error names the field.
 */
package com.zalverio.ui.bookshelf.mvp.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.ExpandListView;
import com.zalverio.widget.NavigationBarView;

public class BooksActivity_ViewBinding<T extends BooksActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BooksActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mNbvActChannelBooks = Utils.findRequiredViewAsType(source, R.id.nbv_act_channel_books, "field 'mNbvActChannelBooks'", NavigationBarView.class);
    target.mIvActChannelBooksTop = Utils.findRequiredViewAsType(source, R.id.iv_act_channel_books_top, "field 'mIvActChannelBooksTop'", ImageView.class);
    target.mElvActChannelBooks = Utils.findRequiredViewAsType(source, R.id.elv_act_channel_books, "field 'mElvActChannelBooks'", ExpandListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mNbvActChannelBooks = null;
    target.mIvActChannelBooksTop = null;
    target.mElvActChannelBooks = null;

    this.target = null;
  }
}
