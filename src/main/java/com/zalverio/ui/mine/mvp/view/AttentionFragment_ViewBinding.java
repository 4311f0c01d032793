/*
 * ButterKnife binding for AttentionFragment: the constructor looks up three views in source and
 * assigns them to the fragment's package-visible fields, and unbind clears them again.
 */
package com.zalverio.ui.mine.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class AttentionFragment_ViewBinding<T extends AttentionFragment> implements Unbinder {
    protected T target;

    @UiThread
    public AttentionFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout or the view has a different
        // type, and the quoted field name appears in the message.
        target.tv_have_no_data = Utils.findRequiredViewAsType(source, R.id.tv_frag_attention_have_no_data, "field 'tv_have_no_data'", TextView.class);
        target.lv = Utils.findRequiredViewAsType(source, R.id.lv_frag_attention, "field 'lv'", ListView.class);
        target.srl = Utils.findRequiredViewAsType(source, R.id.srl_frag_attention, "field 'srl'", SwipyRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_have_no_data = null;
        target.lv = null;
        target.srl = null;

        this.target = null;
    }
}
