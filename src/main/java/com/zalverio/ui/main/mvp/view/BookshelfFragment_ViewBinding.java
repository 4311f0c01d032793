/*
 * Assigns each view field of a BookshelfFragment from views looked up by id under a root view, and
 * clears them again. The constructor calls Utils.findRequiredViewAsType for each id; it fails when
 * the view is missing or of another class, and the string argument names the field in that error.
 * unbind sets the same thirteen fields back to null and drops the target. The constructor must run
 * first, and unbind may run only once.
 */
package com.zalverio.ui.main.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalverio.R;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ObservableScrollView;
import com.zalverio.widget.OverLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * The type parameter lets a subclass of BookshelfFragment be bound; target is held only until
 * unbind.
 */
public class BookshelfFragment_ViewBinding<T extends BookshelfFragment> implements Unbinder {
  protected T target;

  /**
   * Must be built on the UI thread; source is the root view that the ids are searched under.
   */
  @UiThread
  public BookshelfFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mNbvFragBookRack = Utils.findRequiredViewAsType(source, R.id.nbv_frag_book_rack, "field 'mNbvFragBookRack'", NavigationBarView.class);
    target.mOverLay = Utils.findRequiredViewAsType(source, R.id.overLay, "field 'mOverLay'", OverLayout.class);
    target.mSrlFragBookRack = Utils.findRequiredViewAsType(source, R.id.srl_frag_book_rack, "field 'mSrlFragBookRack'", SwipyRefreshLayout.class);
    target.mOsvFragBookRack = Utils.findRequiredViewAsType(source, R.id.osv_frag_book_rack, "field 'mOsvFragBookRack'", ObservableScrollView.class);
    target.mLlFragBookRackContent = Utils.findRequiredViewAsType(source, R.id.ll_frag_book_rack_content, "field 'mLlFragBookRackContent'", LinearLayout.class);
    target.mTvFragBookRackSearch = Utils.findRequiredViewAsType(source, R.id.tv_frag_book_rack_search, "field 'mTvFragBookRackSearch'", TextView.class);
    target.mIvDeleteFragBookShelf = Utils.findRequiredViewAsType(source, R.id.iv_delete_frag_book_shelf, "field 'mIvDeleteFragBookShelf'", ImageView.class);
    target.mTvDeleteFragBookShelf = Utils.findRequiredViewAsType(source, R.id.tv_delete_frag_book_shelf, "field 'mTvDeleteFragBookShelf'", TextView.class);
    target.mIvFragBookRackSuggestedReading = Utils.findRequiredViewAsType(source, R.id.iv_frag_book_rack_suggested_reading, "field 'mIvFragBookRackSuggestedReading'", SimpleDraweeView.class);
    target.mTvFragBookRackSuggestedReading = Utils.findRequiredViewAsType(source, R.id.tv_frag_book_rack_suggested_reading, "field 'mTvFragBookRackSuggestedReading'", TextView.class);
    target.mEgvFragBookRack = Utils.findRequiredViewAsType(source, R.id.egv_frag_book_rack, "field 'mEgvFragBookRack'", ExpandGridView.class);
    target.mIvFragBookRackNoData = Utils.findRequiredViewAsType(source, R.id.iv_frag_book_rack_no_data, "field 'mIvFragBookRackNoData'", ImageView.class);
    target.mRlBottomFragBookShelf = Utils.findRequiredViewAsType(source, R.id.rl_bottom_frag_book_shelf, "field 'mRlBottomFragBookShelf'", RelativeLayout.class);
  }

  /**
   * Overrides in a subclass must call this method so the fields here are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field lets the fragment outlive its views without holding them.
    target.mNbvFragBookRack = null;
    target.mOverLay = null;
    target.mSrlFragBookRack = null;
    target.mOsvFragBookRack = null;
    target.mLlFragBookRackContent = null;
    target.mTvFragBookRackSearch = null;
    target.mIvDeleteFragBookShelf = null;
    target.mTvDeleteFragBookShelf = null;
    target.mIvFragBookRackSuggestedReading = null;
    target.mTvFragBookRackSuggestedReading = null;
    target.mEgvFragBookRack = null;
    target.mIvFragBookRackNoData = null;
    target.mRlBottomFragBookShelf = null;

    // The target is cleared last, so the check above catches any later call.
    this.target = null;
  }
}
