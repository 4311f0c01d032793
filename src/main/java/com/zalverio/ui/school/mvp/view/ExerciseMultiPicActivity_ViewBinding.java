/*
 * Binds the views of ExerciseMultiPicActivity: a replay button, four answer choices (each with an
 * image, a background image, a text and a clickable frame), the title, progress and question
 * texts, and a progress bar. Replay and back clicks go to their own handlers. All four answer
 * frames call the same onItemClick, which receives the tapped frame as its argument and so must
 * tell the answers apart itself. The constructor binds everything in one pass. unbind nulls the
 * fields, detaches all six listeners, and may run only once.
 */
package com.zalverio.ui.school.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.RoundRectImageView;

/**
 * T is the concrete activity type, so a subclass of ExerciseMultiPicActivity can reuse this
 * binding.
 */
public class ExerciseMultiPicActivity_ViewBinding<T extends ExerciseMultiPicActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind finishes. unbind uses a null value to reject a second
   * call.
   */
  protected T target;

  /**
   * Each of these six fields keeps one clickable view so its listener can be removed in unbind.
   * The field names do not follow answer order: view2131624273 holds fl_answer_1 and
   * view2131624261 holds fl_answer_4.
   */
  private View view2131624259;

  private View view2131624273;

  private View view2131624269;

  private View view2131624265;

  private View view2131624261;

  /**
   * The back view, which is kept only here because the activity has no field for it.
   */
  private View view2131624255;

  /**
   * Must run on the main thread. Lookups run in source order, so the first missing or wrongly
   * typed view throws IllegalStateException, and the views after it are left unbound.
   */
  @UiThread
  public ExerciseMultiPicActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The replay view is found once, then cast and stored, and the same instance gets the replay
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_act_exercise_multi_pic_replay, "field 'iv_replay' and method 'onReplayClick'");
    target.iv_replay = Utils.castView(view, R.id.iv_act_exercise_multi_pic_replay, "field 'iv_replay'", ImageView.class);
    view2131624259 = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a double tap calls onReplayClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplayClick(p0);
      }
    });
    // The four selection images are required views; if any one is missing from the layout, the
    // constructor throws.
    target.rriv_answer_1 = Utils.findRequiredViewAsType(source, R.id.rriv_act_exercise_multi_pic_selection_1, "field 'rriv_answer_1'", RoundRectImageView.class);
    target.rriv_answer_2 = Utils.findRequiredViewAsType(source, R.id.rriv_act_exercise_multi_pic_selection_2, "field 'rriv_answer_2'", RoundRectImageView.class);
    target.rriv_answer_3 = Utils.findRequiredViewAsType(source, R.id.rriv_act_exercise_multi_pic_selection_3, "field 'rriv_answer_3'", RoundRectImageView.class);
    target.rriv_answer_4 = Utils.findRequiredViewAsType(source, R.id.rriv_act_exercise_multi_pic_selection_4, "field 'rriv_answer_4'", RoundRectImageView.class);
    // The four background images that sit behind the selection images are bound the same way, with
    // no listener.
    target.rriv_answer_bg_1 = Utils.findRequiredViewAsType(source, R.id.rriv_act_exercise_multi_pic_bg_1, "field 'rriv_answer_bg_1'", RoundRectImageView.class);
    target.rriv_answer_bg_2 = Utils.findRequiredViewAsType(source, R.id.rriv_act_exercise_multi_pic_bg_2, "field 'rriv_answer_bg_2'", RoundRectImageView.class);
    target.rriv_answer_bg_3 = Utils.findRequiredViewAsType(source, R.id.rriv_act_exercise_multi_pic_bg_3, "field 'rriv_answer_bg_3'", RoundRectImageView.class);
    target.rriv_answer_bg_4 = Utils.findRequiredViewAsType(source, R.id.rriv_act_exercise_multi_pic_bg_4, "field 'rriv_answer_bg_4'", RoundRectImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_multi_pic_title, "field 'tv_title'", TextView.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_multi_pic_progress, "field 'tv_progress'", TextView.class);
    target.tv_question = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_multi_pic_question, "field 'tv_question'", TextView.class);
    // The answer texts are numbered 1 to 4, matching the selection images and frames bound below.
    target.tv_answer_1 = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_multi_pic_answer_1, "field 'tv_answer_1'", TextView.class);
    target.tv_answer_2 = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_multi_pic_answer_2, "field 'tv_answer_2'", TextView.class);
    target.tv_answer_3 = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_multi_pic_answer_3, "field 'tv_answer_3'", TextView.class);
    target.tv_answer_4 = Utils.findRequiredViewAsType(source, R.id.tv_act_exercise_multi_pic_answer_4, "field 'tv_answer_4'", TextView.class);
    // fl_pic is an answer frame that gets no click handler, unlike the four numbered frames that
    // follow.
    target.fl_pic = Utils.findRequiredViewAsType(source, R.id.fl_act_exercise_multi_pic_answer, "field 'fl_pic'", FrameLayout.class);
    // First of four answer frames that share onItemClick. The handler's argument is the tapped
    // view, which is what identifies the chosen answer.
    view = Utils.findRequiredView(source, R.id.fl_act_exercise_multi_pic_answer_1, "field 'fl_answer_1' and method 'onItemClick'");
    target.fl_answer_1 = Utils.castView(view, R.id.fl_act_exercise_multi_pic_answer_1, "field 'fl_answer_1'", FrameLayout.class);
    view2131624273 = view;
    // Each frame gets its own listener instance, but every one forwards to the same handler
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_act_exercise_multi_pic_answer_2, "field 'fl_answer_2' and method 'onItemClick'");
    target.fl_answer_2 = Utils.castView(view, R.id.fl_act_exercise_multi_pic_answer_2, "field 'fl_answer_2'", FrameLayout.class);
    view2131624269 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_act_exercise_multi_pic_answer_3, "field 'fl_answer_3' and method 'onItemClick'");
    target.fl_answer_3 = Utils.castView(view, R.id.fl_act_exercise_multi_pic_answer_3, "field 'fl_answer_3'", FrameLayout.class);
    view2131624265 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The last answer frame. Its view goes into view2131624261, the lowest-numbered of the four
    // answer fields.
    view = Utils.findRequiredView(source, R.id.fl_act_exercise_multi_pic_answer_4, "field 'fl_answer_4' and method 'onItemClick'");
    target.fl_answer_4 = Utils.castView(view, R.id.fl_act_exercise_multi_pic_answer_4, "field 'fl_answer_4'", FrameLayout.class);
    view2131624261 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // The progress bar has no listener and is only stored.
    target.rcpb = Utils.findRequiredViewAsType(source, R.id.rcpb_act_exercise_multi_pic, "field 'rcpb'", ProgressBar.class);
    // Bound for its click handler only, so no castView step and no field on the activity.
    view = Utils.findRequiredView(source, R.id.iv_act_exercise_multi_pic_back, "method 'onBackClick'");
    view2131624255 = view;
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

    // Every field the constructor set on the activity is nulled here, so any method that still
    // reads one after unbind gets null.
    target.iv_replay = null;
    target.rriv_answer_1 = null;
    target.rriv_answer_2 = null;
    target.rriv_answer_3 = null;
    target.rriv_answer_4 = null;
    target.rriv_answer_bg_1 = null;
    target.rriv_answer_bg_2 = null;
    target.rriv_answer_bg_3 = null;
    target.rriv_answer_bg_4 = null;
    target.tv_title = null;
    target.tv_progress = null;
    target.tv_question = null;
    target.tv_answer_1 = null;
    target.tv_answer_2 = null;
    target.tv_answer_3 = null;
    target.tv_answer_4 = null;
    target.fl_pic = null;
    target.fl_answer_1 = null;
    target.fl_answer_2 = null;
    target.fl_answer_3 = null;
    target.fl_answer_4 = null;
    target.rcpb = null;

    // Clearing each listener drops the anonymous class and its captured target from the view.
    view2131624259.setOnClickListener(null);
    view2131624259 = null;
    view2131624273.setOnClickListener(null);
    view2131624273 = null;
    view2131624269.setOnClickListener(null);
    view2131624269 = null;
    view2131624265.setOnClickListener(null);
    view2131624265 = null;
    view2131624261.setOnClickListener(null);
    view2131624261 = null;
    // The back view's listener is cleared too, even though the activity never had a field for it.
    view2131624255.setOnClickListener(null);
    view2131624255 = null;

    // Nulled last, so the check at the top rejects repeated calls.
    this.target = null;
  }
}
