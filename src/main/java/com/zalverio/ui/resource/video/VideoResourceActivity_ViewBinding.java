/*
 * Connects VideoResourceActivity's annotated view fields to views looked up by id under the given
 * root, and routes clicks on the back and offline icons to the activity's handlers. unbind clears
 * those fields and listeners, and can run only once.
 */
package com.zalverio.ui.resource.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.zalverio.R;
import com.zalverio.widget.ExpandListView;

public class VideoResourceActivity_ViewBinding<T extends VideoResourceActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  private View ivOfflineView;

  @UiThread
  public VideoResourceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // A missing view or one of the wrong type fails here, with a message naming the field.
    target.emvv = Utils.findRequiredViewAsType(source, R.id.emvv_act_video_resource, "field 'emvv'", EMVideoView.class);
    target.elv = Utils.findRequiredViewAsType(source, R.id.elv_act_video_resource, "field 'elv'", ExpandListView.class);
    target.scroll_view = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scroll_view'", ScrollView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_act_video_resource_back, "field 'iv_back' and method 'onBackClick'");
    target.iv_back = Utils.castView(view, R.id.iv_act_video_resource_back, "field 'iv_back'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops a click that arrives right after another one, so the handler
    // does not fire twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    target.tv_all_videos = Utils.findRequiredViewAsType(source, R.id.tv_act_video_resource_all_videos, "field 'tv_all_videos'", TextView.class);
    target.tv_video_name = Utils.findRequiredViewAsType(source, R.id.tv_act_video_resource_name, "field 'tv_video_name'", TextView.class);
    // The offline icon has no field; only its view is kept here so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_act_video_resource_offline, "method 'onOfflineClick'");
    ivOfflineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOfflineClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.emvv = null;
    target.elv = null;
    target.scroll_view = null;
    target.iv_back = null;
    target.tv_all_videos = null;
    target.tv_video_name = null;

    // Listeners are removed so the views no longer reference the activity's handlers.
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    ivOfflineView.setOnClickListener(null);
    ivOfflineView = null;

    this.target = null;
  }
}
