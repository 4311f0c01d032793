/*
 * Binds the write-diary screen's views into fields of a WriteDiaryActivity, or a subclass of it,
 * and clears them again. The constructor looks up each field by resource ID in the given source
 * view and assigns it straight into the target, so those fields must not be private. The
 * constructor has to run before unbind. unbind then nulls the same fields and drops the target,
 * and a second unbind throws.
 */
package com.zalverio.ui.record.writediary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.ExpandGridView;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.SlideSwitch;

/**
 * The generic bound lets the same binding serve any subclass of WriteDiaryActivity that inherits
 * these fields.
 */
public class WriteDiaryActivity_ViewBinding<T extends WriteDiaryActivity> implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how unbind detects a repeated call.
   */
  protected T target;

  /**
   * Each findRequiredView call throws an exception naming the field if the ID is absent from
   * source. The AsType form also throws if the view is not of the given class. So a layout change
   * that drops or retypes one of these views fails here at bind time rather than later as a null.
   */
  @UiThread
  public WriteDiaryActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_write_diary, "field 'nbv'", NavigationBarView.class);
    target.et_content = Utils.findRequiredViewAsType(source, R.id.et_act_write_diary_content, "field 'et_content'", EditText.class);
    // Looked up with no type check, so the field receives the view as a plain View.
    target.img_top_line = Utils.findRequiredView(source, R.id.img_top_line, "field 'img_top_line'");
    target.write_diary_layout = Utils.findRequiredView(source, R.id.write_diary_layout, "field 'write_diary_layout'");
    target.tv_baby = Utils.findRequiredViewAsType(source, R.id.tv_act_write_diary_baby, "field 'tv_baby'", TextView.class);
    target.tv_open = Utils.findRequiredViewAsType(source, R.id.tv_act_write_diary_open, "field 'tv_open'", TextView.class);
    target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_act_write_diary_duration, "field 'tv_duration'", TextView.class);
    target.iv_video = Utils.findRequiredViewAsType(source, R.id.write_video_cover, "field 'iv_video'", ImageView.class);
    target.videoTv = Utils.findRequiredView(source, R.id.video_tv, "field 'videoTv'");
    target.videoLayout = Utils.findRequiredView(source, R.id.video_layout, "field 'videoLayout'");
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.audio_update_dialog, "field 'mProgressBar'", ProgressBar.class);
    target.playStatus = Utils.findRequiredViewAsType(source, R.id.play_status, "field 'playStatus'", ImageView.class);
    target.play_time = Utils.findRequiredViewAsType(source, R.id.paly_time, "field 'play_time'", TextView.class);
    target.audioLayout = Utils.findRequiredView(source, R.id.audio_layout, "field 'audioLayout'");
    target.ll_audio_video = Utils.findRequiredViewAsType(source, R.id.ll_act_write_diary_audio_video, "field 'll_audio_video'", LinearLayout.class);
    target.fl_open = Utils.findRequiredViewAsType(source, R.id.fl_act_write_diary_open, "field 'fl_open'", FrameLayout.class);
    target.v_audio_video_top = Utils.findRequiredView(source, R.id.v_act_write_diary_audio_video_top, "field 'v_audio_video_top'");
    target.v_audio_video_bottom = Utils.findRequiredView(source, R.id.v_act_write_diary_audio_video_bottom, "field 'v_audio_video_bottom'");
    target.actv_book_name = Utils.findRequiredViewAsType(source, R.id.actv_act_write_diary_book_name, "field 'actv_book_name'", TextView.class);
    target.egv = Utils.findRequiredViewAsType(source, R.id.egv_act_write_diary, "field 'egv'", ExpandGridView.class);
    target.palyImg = Utils.findRequiredViewAsType(source, R.id.paly_img, "field 'palyImg'", ImageView.class);
    target.ss_baby = Utils.findRequiredViewAsType(source, R.id.ss_act_write_diary_baby, "field 'ss_baby'", SlideSwitch.class);
    target.ss_open = Utils.findRequiredViewAsType(source, R.id.ss_act_write_diary_open, "field 'ss_open'", SlideSwitch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, this.target is null, so any later call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbv = null;
    target.et_content = null;
    target.img_top_line = null;
    target.write_diary_layout = null;
    target.tv_baby = null;
    target.tv_open = null;
    target.tv_duration = null;
    target.iv_video = null;
    target.videoTv = null;
    target.videoLayout = null;
    target.mProgressBar = null;
    target.playStatus = null;
    target.play_time = null;
    target.audioLayout = null;
    target.ll_audio_video = null;
    target.fl_open = null;
    target.v_audio_video_top = null;
    target.v_audio_video_bottom = null;
    target.actv_book_name = null;
    target.egv = null;
    target.palyImg = null;
    target.ss_baby = null;
    target.ss_open = null;

    // Cleared only after every view field is nulled, and this is what makes a repeated unbind
    // throw at the check above.
    this.target = null;
  }
}
