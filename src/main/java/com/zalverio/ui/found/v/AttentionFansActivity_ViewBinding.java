/*
 * Wires AttentionFansActivity's annotated fields to views found under a source view and sends
 * clicks on the two tab labels to onAttentionClick and onFansClick. The constructor sets all five
 * fields and both listeners. unbind undoes this and may run once: it nulls target, so a second
 * call throws IllegalStateException.
 */
package com.zalverio.ui.found.v;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;

public class AttentionFansActivity_ViewBinding<T extends AttentionFansActivity> implements Unbinder {
    protected T target;

    /**
     * The two label views that carry click listeners, kept so unbind can detach those listeners.
     */
    private View view2131624102;
    private View view2131624103;

    @UiThread
    public AttentionFansActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // The required-view lookups throw if the view is missing or has the wrong type, and the
        // quoted text names the field in the error.
        target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_attention_fans, "field 'nbv'", NavigationBarView.class);
        View view; 
        view= Utils.findRequiredView(source, R.id.tv_act_attention_fans_attention, "field 'tv_attention' and method 'onAttentionClick'");
        target.tv_attention = Utils.castView(view,R.id.tv_act_attention_fans_attention,"field 'tv_attention'",TextView.class );
        view2131624102 = view;
        // DebouncingOnClickListener drops clicks that arrive too close together, so a fast double
        // tap calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener(){
        	@Override
        	public void doClick(View v){
        	  target.onAttentionClick(v);
        	}

        });        
        
        view= Utils.findRequiredView(source, R.id.tv_act_attention_fans_fans, "field 'tv_fans' and method 'onFansClick'");
        target.tv_fans = Utils.castView(view,R.id.tv_act_attention_fans_fans,"field 'tv_fans'",TextView.class );
        view2131624103 = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
        	@Override
        	public void doClick(View v){
        	  target.onFansClick(v);
        	}

        });        

        target.vp = Utils.findRequiredViewAsType(source, R.id.vp_act_attention_fans, "field 'vp'", ViewPager.class);
        target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_act_attention_fans, "field 'll_top'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, because every field below has already been cleared by
        // the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.nbv = null;
        target.tv_attention = null;
        target.tv_fans = null;
        target.vp = null;
        target.ll_top = null;

        // Detaching the listeners drops the click handlers' references to the activity before the
        // stored views are released.
        view2131624102.setOnClickListener(null);
        view2131624102 = null;
        view2131624103.setOnClickListener(null);
        view2131624103 = null;
        this.target = null;
    }
}
