/*
 * Connects OfflineActivity's annotated fields to views found under a source view, and routes
 * clicks on the select-all and delete views to onSelectAllClick and onDeleteClick. unbind reverses
 * this by clearing the fields and click listeners so that the views stop referencing the activity.
 */
package com.zalverio.ui.mine.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;

public class OfflineActivity_ViewBinding<T extends OfflineActivity> implements Unbinder {
    /**
     * Set in the constructor and set to null by unbind, which is how a second unbind is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the click listeners it set.
     */
    private View view2131624391;
    private View view2131624392;

    @UiThread
    public OfflineActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // Each required view is looked up by id and cast, failing with the quoted field
        // description if the view is missing or has the wrong type.
        target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_offline_res, "field 'nbv'", NavigationBarView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_act_offline_title, "field 'tv_title'", TextView.class);
        target.tv_duration = Utils.findRequiredViewAsType(source, R.id.tv_act_offline_duration, "field 'tv_duration'", TextView.class);
        View view;
        // Looked up and cast in separate steps because the same view also gets a click listener.
        view = Utils.findRequiredView(source, R.id.tv_act_offline_select_all, "field 'tv_select_all' and method 'onSelectAllClick'");
        target.tv_select_all = Utils.castView(view, R.id.tv_act_offline_select_all, "field 'tv_select_all'", TextView.class);
        view2131624391 = view;
        // ButterKnife's debouncing listener calls doClick only once for rapid repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onSelectAllClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_act_offline_delete, "field 'tv_delete' and method 'onDeleteClick'");
        target.tv_delete = Utils.castView(view, R.id.tv_act_offline_delete, "field 'tv_delete'", TextView.class);
        view2131624392 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onDeleteClick(view);
            }
        });
        target.tv_have_no_data = Utils.findRequiredViewAsType(source, R.id.tv_act_offline_have_no_data, "field 'tv_have_no_data'", TextView.class);
        target.iv_play_pause = Utils.findRequiredViewAsType(source, R.id.iv_act_offline_play_pause, "field 'iv_play_pause'", ImageView.class);
        target.sb = Utils.findRequiredViewAsType(source, R.id.sb_act_offline, "field 'sb'", SeekBar.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv_act_offline, "field 'lv'", RecyclerView.class);
        target.ll_data = Utils.findRequiredViewAsType(source, R.id.ll_act_offline_data, "field 'll_data'", LinearLayout.class);
        target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_act_offline_bottom, "field 'll_bottom'", LinearLayout.class);
        target.fl_controller = Utils.findRequiredViewAsType(source, R.id.fl_act_offline_controller, "field 'fl_controller'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.nbv = null;
        target.tv_title = null;
        target.tv_duration = null;
        target.tv_select_all = null;
        target.tv_delete = null;
        target.tv_have_no_data = null;
        target.iv_play_pause = null;
        target.sb = null;
        target.lv = null;
        target.ll_data = null;
        target.ll_bottom = null;
        target.fl_controller = null;

        // Clearing the listeners stops the views from holding the activity after unbinding.
        view2131624391.setOnClickListener(null);
        view2131624391 = null;
        view2131624392.setOnClickListener(null);
        view2131624392 = null;

        this.target = null;
    }
}
