/*
 * Binds the navigation bar, the two tab texts, the pager and the header row of a
 * BookshelfMainFragment, and routes taps on the two tabs to onAttentionClick and onFansClick. The
 * tab views are also kept in fields so unbind can detach their listeners before clearing
 * everything, and a second unbind throws.
 */
package com.zalverio.ui.main.mvp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalverio.R;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.SwitchScrollViewPager;

public class BookshelfMainFragment_ViewBinding<T extends BookshelfMainFragment> implements Unbinder {
  protected T target;

  private View attentionView;

  private View fansView;

  @UiThread
  public BookshelfMainFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.nbv = Utils.findRequiredViewAsType(source, R.id.nbv_act_attention_fans, "field 'nbv'", NavigationBarView.class);
    View view;
    // findRequiredView followed by castView yields one view used both as the typed field and as
    // the raw view whose listener is detached later.
    view = Utils.findRequiredView(source, R.id.tv_act_attention_fans_attention, "field 'tv_attention' and method 'onAttentionClick'");
    target.tv_attention = Utils.castView(view, R.id.tv_act_attention_fans_attention, "field 'tv_attention'", TextView.class);
    attentionView = view;
    // ButterKnife's debouncing listener ignores rapid repeat taps, so a quick double tap triggers
    // the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAttentionClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_act_attention_fans_fans, "field 'tv_fans' and method 'onFansClick'");
    target.tv_fans = Utils.castView(view, R.id.tv_act_attention_fans_fans, "field 'tv_fans'", TextView.class);
    fansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFansClick(p0);
      }
    });
    target.vp = Utils.findRequiredViewAsType(source, R.id.vp_act_attention_fans, "field 'vp'", SwitchScrollViewPager.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_act_attention_fans, "field 'll_top'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means bindings were already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.nbv = null;
    target.tv_attention = null;
    target.tv_fans = null;
    target.vp = null;
    target.ll_top = null;

    // Listeners are removed so the tab views stop referring to the target through these anonymous
    // classes.
    attentionView.setOnClickListener(null);
    attentionView = null;
    fansView.setOnClickListener(null);
    fansView = null;

    this.target = null;
  }
}
