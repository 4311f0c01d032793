/*
 * Connects the views of an activity's layout to that activity's fields, and later releases them.
 * The constructor looks up each view by its resource id inside the given source view and stores it
 * on the target, cast to the field's type. unbind writes null into those same fields and then
 * drops the target. The layout must already be in source when the binding is constructed, and
 * unbind may be called only once per binding.
 */
package com.zalverio.ui.mine.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.ObservableScrollView;
import com.zalverio.widget.RoundImageView;
import com.zalverio.widget.RoundProgressBarWithText;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * 其他用户详情
 */

public class OtherUserInfoActivity_ViewBinding<T extends OtherUserInfoActivity> implements Unbinder {
    /**
     * The activity whose fields are filled. It stays set from construction until unbind, and
     * unbind uses a null here to detect a second call.
     */
    protected T target;

    /**
     * Must run on the UI thread after the layout is inflated. Every lookup is required: Butter
     * Knife's helper throws when an id is not found under source, so a layout missing any of these
     * views fails here rather than later through a null field.
     */
    @UiThread
    public OtherUserInfoActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted text names the field and appears only in the error message if this lookup
        // fails. The same pattern repeats for each field below.
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl_act_other_user_info, "field 'srl'", SwipyRefreshLayout.class);
        target.osv = Utils.findRequiredViewAsType(source, R.id.osv_act_other_user_info, "field 'osv'", ObservableScrollView.class);
        target.riv_avatar = Utils.findRequiredViewAsType(source, R.id.riv_act_other_user_info_avatar, "field 'riv_avatar'", RoundImageView.class);
        target.tv_nb = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_nb, "field 'tv_nb'", TextView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_name, "field 'tv_name'", TextView.class);
        target.tv_signature = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_signature, "field 'tv_signature'", TextView.class);
        target.tv_province = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_province, "field 'tv_province'", TextView.class);
        target.tv_city = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_city, "field 'tv_city'", TextView.class);
        target.tv_diary_count = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_diary_count, "field 'tv_diary_count'", TextView.class);
        target.tv_fans_count = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_fans_count, "field 'tv_fans_count'", TextView.class);
        target.tv_baby_name = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_baby_name, "field 'tv_baby_name'", TextView.class);
        target.tv_baby_gender = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_baby_gender, "field 'tv_baby_gender'", TextView.class);
        target.tv_baby_age = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_baby_age, "field 'tv_baby_age'", TextView.class);
        target.tv_baby_days = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_days, "field 'tv_baby_days'", TextView.class);
        target.tv_baby_book_count = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_book_count, "field 'tv_baby_book_count'", TextView.class);
        target.tv_baby_rank = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_rank, "field 'tv_baby_rank'", TextView.class);
        target.tv_study_diary = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_study_record, "field 'tv_study_diary'", TextView.class);
        target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_act_other_user_info_no_data, "field 'tv_no_data'", TextView.class);
        // Unlike the other fields, this one is fetched as a plain View with no type cast, so any
        // kind of view under this id satisfies it.
        target.v_nb = Utils.findRequiredView(source, R.id.v_act_other_user_info_nb, "field 'v_nb'");
        target.ll_baby_info = Utils.findRequiredViewAsType(source, R.id.ll_act_other_user_info_baby_info, "field 'll_baby_info'", LinearLayout.class);
        target.ll_nb = Utils.findRequiredViewAsType(source, R.id.ll_act_other_user_info_nb, "field 'll_nb'", LinearLayout.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv_act_other_user_info, "field 'rv'", RecyclerView.class);
        target.rv_list = Utils.findRequiredViewAsType(source, R.id.rv_act_other_user_info_list, "field 'rv_list'", RecyclerView.class);
        target.iv_attention = Utils.findRequiredViewAsType(source, R.id.iv_act_other_user_info_attention, "field 'iv_attention'", ImageView.class);
        target.rpbwt = Utils.findRequiredViewAsType(source, R.id.rpbwt_act_other_user_info, "field 'rpbwt'", RoundProgressBarWithText.class);
    }

    /**
     * Reverses the constructor field by field, so the activity holds no view references after
     * teardown. This list must stay in step with the constructor whenever a field is added or
     * removed.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.srl = null;
        target.osv = null;
        target.riv_avatar = null;
        target.tv_nb = null;
        target.tv_name = null;
        target.tv_signature = null;
        target.tv_province = null;
        target.tv_city = null;
        target.tv_diary_count = null;
        target.tv_fans_count = null;
        target.tv_baby_name = null;
        target.tv_baby_gender = null;
        target.tv_baby_age = null;
        target.tv_baby_days = null;
        target.tv_baby_book_count = null;
        target.tv_baby_rank = null;
        target.tv_study_diary = null;
        target.tv_no_data = null;
        target.v_nb = null;
        target.ll_baby_info = null;
        target.ll_nb = null;
        target.rv = null;
        target.rv_list = null;
        target.iv_attention = null;
        target.rpbwt = null;

        // Clearing the reference last both frees the activity and arms the check above for any
        // later call.
        this.target = null;
    }
}
