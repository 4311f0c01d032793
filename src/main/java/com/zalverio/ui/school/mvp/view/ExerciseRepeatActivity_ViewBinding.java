/*
 * Binds the views of ExerciseRepeatActivity: an icon, a rating bar, a circular seek bar, record
 * and replay buttons, reset and next texts, several status texts, a progress bar and a question
 * container. Five views forward clicks to handlers on the activity: record, replay, reset, next
 * and back. The constructor looks everything up in one pass. unbind clears the activity's fields,
 * removes the five listeners, and allows only one call.
 */
package com.zalverio.ui.school.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.CircleSeekBar;
import com.zalverio.widget.RoundRectImageView;

/**
 * T is the concrete activity type, so a subclass of ExerciseRepeatActivity can be bound through
 * this class.
 */
public class ExerciseRepeatActivity_ViewBinding<T extends ExerciseRepeatActivity> implements Unbinder {
  /**
   * Non-null between construction and the end of unbind. unbind relies on this to detect a
   * repeated call.
   */
  protected T target;

  /**
   * The five private View fields keep the clickable views so that unbind can detach their
   * listeners.
   */
  private View view2131624288;

  private View view2131624284;

  private View view2131624290;

  private View view2131624291;

  /**
   * The back view, which is stored only here because the activity has no field for it.
   */
  private View view2131624279;

  /**
   * Must run on the main thread. Any missing or wrongly typed view throws IllegalStateException
   * naming the field or method, and stops binding at that point.
   */
  @UiThread
  public ExerciseRepeatActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The icon, rating bar and circular seek bar are display views with no click handler.
    target.rriv_icon = Utils.findRequiredViewAsType(source, R.id.rriv_act_exercise_repeat_icon, "field 'rriv_icon'", RoundRectImageView.class);
    target.arb = Utils.findRequiredViewAsType(source, R.id.arb_act_exercise_repeat, "field 'arb'", RatingBar.class);
    target.csb = Utils.findRequiredViewAsType(source, R.id.csb_act_exercise_repeat, "field 'csb'", CircleSeekBar.class);
    // The view is found once and cast, and the same instance becomes iv_record and carries the
    // record listener.
    view = Utils.findRequiredView(source, R.id.iv_act_exercise_repeat_record, "field 'iv_record' and method 'onRecordClick'");
    target.iv_record = Utils.castView(view, R.id.iv_act_exercise_repeat_record, "field 'iv_record'", ImageView.class);
    view2131624288 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap calls onRecordClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_act_exercise_repeat_replay, "field 'iv_replay' and method 'onReplayClick'");
    target.iv_replay = Utils.castView(view, R.id.iv_act_exercise_repeat_replay, "field 'iv_replay'", ImageView.class);
    view2131624284 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplayClick(p0);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_repeat_title, "field 'tv_title'", TextView.class);
    // Reset and next are TextViews that act as buttons, each wired to its own handler.
    view = Utils.findRequiredView(source, R.id.tv_act_exercise_repeat_reset, "field 'tv_reset' and method 'onResetClick'");
    target.tv_reset = Utils.castView(view, R.id.tv_act_exercise_repeat_reset, "field 'tv_reset'", TextView.class);
    view2131624290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_act_exercise_repeat_next, "field 'tv_next' and method 'onNextClick'");
    target.tv_next = Utils.castView(view, R.id.tv_act_exercise_repeat_next, "field 'tv_next'", TextView.class);
    view2131624291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick(p0);
      }
    });
    // The sentence, progress and recording texts, the progress bar and the question container are
    // only stored.
    target.tv_sentence = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_repeat_sentence, "field 'tv_sentence'", TextView.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_repeat_progress, "field 'tv_progress'", TextView.class);
    target.tv_recording = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_repeat_recording, "field 'tv_recording'", TextView.class);
    target.rcpb = Utils.findRequiredViewAsType(source, R.id.rcpb_act_exercise_repeat, "field 'rcpb'", ProgressBar.class);
    target.rl_question = Utils.findRequiredViewAsType(source, R.id.rl_act_exercise_repeat_question, "field 'rl_question'", RelativeLayout.class);
    // Bound for its click handler alone, with no cast and no activity field.
    view = Utils.findRequiredView(source, R.id.iv_act_exercise_repeat_back, "method 'onBackClick'");
    view2131624279 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  /**
   * A subclass that overrides this must call it. A second call throws IllegalStateException
   * instead of dereferencing fields that are already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls each field the constructor set, so the activity no longer refers to these views.
    target.rriv_icon = null;
    target.arb = null;
    target.csb = null;
    target.iv_record = null;
    target.iv_replay = null;
    target.tv_title = null;
    target.tv_reset = null;
    target.tv_next = null;
    target.tv_sentence = null;
    target.tv_progress = null;
    target.tv_recording = null;
    target.rcpb = null;
    target.rl_question = null;

    // Removing each listener releases the anonymous class's hold on target.
    view2131624288.setOnClickListener(null);
    view2131624288 = null;
    view2131624284.setOnClickListener(null);
    view2131624284 = null;
    view2131624290.setOnClickListener(null);
    view2131624290 = null;
    view2131624291.setOnClickListener(null);
    view2131624291 = null;
    // The back view's listener is cleared as well, although the activity never held a field for
    // it.
    view2131624279.setOnClickListener(null);
    view2131624279 = null;

    // Cleared last, so the guard at the top rejects any later call.
    this.target = null;
  }
}
