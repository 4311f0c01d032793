/*
 * Connects RecordAudioActivity to its layout: the constructor looks up each required view by id
 * and stores it in the target's fields. For the reset, record and finish buttons it also attaches
 * click listeners that forward to the matching target handler. unbind reverses all of this and can
 * run only once per binding.
 */
package com.zalverio.ui.record.audio;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;

/**
 * Binds any RecordAudioActivity subtype. It keeps the target and the three clickable views so that
 * unbind can detach their listeners after the target's fields are cleared.
 */
public class RecordAudioActivity_ViewBinding<T extends RecordAudioActivity> implements Unbinder {
    protected T target;

    private View resetView;
    private View recordView;
    private View finishView;

    @UiThread
    public RecordAudioActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with an exception if the id is absent from source or has
        // another type; the quoted text only names the field in that error message.
        target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_record_audio, "field 'nbv'", NavigationBarView.class);
        target.c_time = Utils.findRequiredViewAsType(source, R.id.c_act_record_audio_time, "field 'c_time'", Chronometer.class);
        target.tv_tips_top = Utils.findRequiredViewAsType(source, R.id.tv_act_record_audio_tips_top, "field 'tv_tips_top'", TextView.class);

        // The lookup and the cast are split because the same view is needed twice, as the iv_reset
        // field and as the host of the click listener.
        View view = Utils.findRequiredView(source, R.id.iv_act_record_audio_reset, "field 'iv_reset' and method 'onResetClick'");
        target.iv_reset = Utils.castView(view, R.id.iv_act_record_audio_reset, "field 'iv_reset'", ImageView.class);
        resetView = view;
        // The debouncing listener drops a repeat click that arrives in quick succession, so
        // onResetClick is not run twice for one double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResetClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_act_record_audio_record, "field 'iv_record' and method 'onRecordClick'");
        target.iv_record = Utils.castView(view, R.id.iv_act_record_audio_record, "field 'iv_record'", ImageView.class);
        recordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRecordClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_act_record_audio_finish, "field 'iv_finish' and method 'onFinishClick'");
        target.iv_finish = Utils.castView(view, R.id.iv_act_record_audio_finish, "field 'iv_finish'", ImageView.class);
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFinishClick(p0);
            }
        });

        target.iv_mic = Utils.findRequiredViewAsType(source, R.id.iv_act_record_audio_mic, "field 'iv_mic'", ImageView.class);
        target.ll_time = Utils.findRequiredViewAsType(source, R.id.ll_act_record_audio_time, "field 'll_time'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // this.target is nulled at the end of unbind, so a second call lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.nbv = null;
        target.c_time = null;
        target.tv_tips_top = null;
        target.iv_reset = null;
        target.iv_record = null;
        target.iv_finish = null;
        target.iv_mic = null;
        target.ll_time = null;

        // Detaching the listeners drops the anonymous classes that capture target, so the views no
        // longer reach the activity.
        resetView.setOnClickListener(null);
        resetView = null;
        recordView.setOnClickListener(null);
        recordView = null;
        finishView.setOnClickListener(null);
        finishView = null;

        this.target = null;
    }
}
