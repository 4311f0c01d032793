/*
 * Binds the views of ExerciseSinglePicActivity (a path-drawing image, several texts, a replay
 * button and its frame, a scroll view with its inner layout, a cover view and a progress bar) and
 * forwards replay and back clicks to handlers on the activity. The constructor does the binding.
 * unbind undoes it once: it nulls the fields, then detaches the two listeners.
 */
package com.zalverio.ui.school.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.DrawPathImageView;

/**
 * T is the concrete activity type, so a subclass of ExerciseSinglePicActivity can reuse this
 * binding.
 */
public class ExerciseSinglePicActivity_ViewBinding<T extends ExerciseSinglePicActivity> implements Unbinder {
  /**
   * Non-null until unbind finishes. unbind uses a null value here to reject a second call.
   */
  protected T target;

  /**
   * Both private View fields keep a clickable view so unbind can remove its listener.
   * view2131624295 holds the back view, which the activity has no field for.
   */
  private View view2131624306;

  private View view2131624295;

  /**
   * Must run on the main thread. Any missing or wrongly typed view throws IllegalStateException,
   * and binding stops at that point.
   */
  @UiThread
  public ExerciseSinglePicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.dpiv = Utils.findRequiredViewAsType(source, R.id.dpiv_act_exercise_single_pic, "field 'dpiv'", DrawPathImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_single_pic_title, "field 'tv_title'", TextView.class);
    target.tv_question = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_single_pic_question, "field 'tv_question'", TextView.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_single_pic_progress, "field 'tv_progress'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_single_pic_number, "field 'tv_number'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_single_pic_tip, "field 'tv_tip'", TextView.class);
    // The replay view is found once and cast, so the iv_replay field and the replay listener share
    // one instance. Its debouncing listener drops a click that arrives before the previous one has
    // been handled.
    view = Utils.findRequiredView(source, R.id.iv_act_exercise_single_pic_replay, "field 'iv_replay' and method 'onReplayClick'");
    target.iv_replay = Utils.castView(view, R.id.iv_act_exercise_single_pic_replay, "field 'iv_replay'", ImageView.class);
    view2131624306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplayClick(p0);
      }
    });
    target.fl_replay = Utils.findRequiredViewAsType(source, R.id.fl_act_exercise_single_pic_replay, "field 'fl_replay'", FrameLayout.class);
    // scrollView_inner is looked up as a LinearLayout, so the layout must declare that id with
    // that class or the cast fails.
    target.scrollView_inner = Utils.findRequiredViewAsType(source, R.id.scrollView_inner, "field 'scrollView_inner'", LinearLayout.class);
    target.my_scrollview = Utils.findRequiredViewAsType(source, R.id.my_scrollview, "field 'my_scrollview'", ScrollView.class);
    // cover_view is taken as a plain View with no cast, so any view class under that id is
    // accepted.
    target.cover_view = Utils.findRequiredView(source, R.id.cover_view, "field 'cover_view'");
    target.rcpb = Utils.findRequiredViewAsType(source, R.id.rcpb_act_exercise_single_pic, "field 'rcpb'", ProgressBar.class);
    // Bound only for onBackClick, with no cast and no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_act_exercise_single_pic_back, "method 'onBackClick'");
    view2131624295 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  /**
   * A subclass that overrides this must call it. A second call throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dpiv = null;
    target.tv_title = null;
    target.tv_question = null;
    target.tv_progress = null;
    target.tv_number = null;
    target.tv_tip = null;
    target.iv_replay = null;
    target.fl_replay = null;
    target.scrollView_inner = null;
    target.my_scrollview = null;
    target.cover_view = null;
    target.rcpb = null;

    // Removing the listeners drops each anonymous class and its captured target from the views.
    view2131624306.setOnClickListener(null);
    view2131624306 = null;
    view2131624295.setOnClickListener(null);
    view2131624295 = null;

    // Nulled last, so the check at the top rejects repeated calls.
    this.target = null;
  }
}
