/*
 * Finds each view that ExerciseDialogueActivity uses under the given root view, stores it in that
 * activity's fields, and wires the back, play and record views so their clicks call the activity's
 * handler methods. The constructor does all of this at once, and unbind reverses it. unbind may
 * run only once per instance. The three private View fields keep the clickable views so that
 * unbind can still detach their listeners after the activity's own fields are nulled.
 */
package com.zalverio.ui.school.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.CircleSeekBar;

/**
 * T is the concrete activity type, so a subclass of ExerciseDialogueActivity can be bound through
 * this same class.
 */
public class ExerciseDialogueActivity_ViewBinding<T extends ExerciseDialogueActivity> implements Unbinder {
  /**
   * Set by the constructor and nulled at the end of unbind. A null value is how unbind detects
   * that it is being called a second time.
   */
  protected T target;

  /**
   * Holds the back view only so unbind can remove its listener, because the activity's back_bt
   * field is cleared separately.
   */
  private View view2131624237;

  private View view2131624244;

  private View view2131624250;

  /**
   * Must run on the main thread. Each lookup throws IllegalStateException, naming the field or
   * method, if the id is missing from source or the view has the wrong class. A layout change that
   * drops or retypes any of these views therefore fails here, not at first use.
   */
  @UiThread
  public ExerciseDialogueActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.vv = Utils.findRequiredViewAsType(source, R.id.vv_act_exercise_dialogue, "field 'vv'", VideoView.class);
    // back_bt gets the raw View with no castView step, so the activity's field must accept a plain
    // View.
    view = Utils.findRequiredView(source, R.id.iv_act_exercise_dialogue_back, "field 'back_bt' and method 'onBackClick'");
    target.back_bt = view;
    view2131624237 = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // a double tap reaches onBackClick once. The anonymous class captures target, which is why
    // unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_act_exercise_dialogue_icon, "field 'iv_icon'", ImageView.class);
    // The view is looked up once and then cast, so the same object serves as the iv_play field and
    // carries the play listener.
    view = Utils.findRequiredView(source, R.id.iv_act_exercise_dialogue_play, "field 'iv_play' and method 'onPlayClick'");
    target.iv_play = Utils.castView(view, R.id.iv_act_exercise_dialogue_play, "field 'iv_play'", ImageView.class);
    view2131624244 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_act_exercise_dialogue_record, "field 'iv_record' and method 'onRecordClick'");
    target.iv_record = Utils.castView(view, R.id.iv_act_exercise_dialogue_record, "field 'iv_record'", ImageView.class);
    view2131624250 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRecordClick(p0);
      }
    });
    // The remaining views have no click handler and are only cast and stored in the activity's
    // fields.
    target.iv_result = Utils.findRequiredViewAsType(source, R.id.iv_act_exercise_dialogue_result, "field 'iv_result'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_dialogue_title, "field 'tv_title'", TextView.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_dialogue_progress, "field 'tv_progress'", TextView.class);
    target.tv_progress_bottom = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_dialogue_bottom_progress, "field 'tv_progress_bottom'", TextView.class);
    target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_dialogue_duration, "field 'tv_duration'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_dialogue_tip, "field 'tv_tip'", TextView.class);
    target.tv_answer = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_dialogue_answer, "field 'tv_answer'", TextView.class);
    target.tv_recording = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_dialogue_recording, "field 'tv_recording'", TextView.class);
    target.rl_video = Utils.findRequiredViewAsType(source, R.id.rl_act_exercise_dialogue_video, "field 'rl_video'", RelativeLayout.class);
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb_act_exercise_dialogue, "field 'pb'", ProgressBar.class);
    target.csb = Utils.findRequiredViewAsType(source, R.id.csb_act_exercise_dialogue, "field 'csb'", CircleSeekBar.class);
    target.rcpb = Utils.findRequiredViewAsType(source, R.id.rcpb_act_exercise_dialogue, "field 'rcpb'", ProgressBar.class);
  }

  /**
   * A subclass that overrides this must call it. A second call throws IllegalStateException
   * instead of failing later on the already-nulled view fields.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields releases its references to the views of this layout.
    target.vv = null;
    target.back_bt = null;
    target.iv_icon = null;
    target.iv_play = null;
    target.iv_record = null;
    target.iv_result = null;
    target.tv_title = null;
    target.tv_progress = null;
    target.tv_progress_bottom = null;
    target.tv_duration = null;
    target.tv_tip = null;
    target.tv_answer = null;
    target.tv_recording = null;
    target.rl_video = null;
    target.pb = null;
    target.csb = null;
    target.rcpb = null;

    // Setting a null listener drops the anonymous class, so the view no longer holds a reference
    // to target.
    view2131624237.setOnClickListener(null);
    view2131624237 = null;
    view2131624244.setOnClickListener(null);
    view2131624244 = null;
    view2131624250.setOnClickListener(null);
    view2131624250 = null;

    // Cleared last, so the guard above rejects any later call.
    this.target = null;
  }
}
