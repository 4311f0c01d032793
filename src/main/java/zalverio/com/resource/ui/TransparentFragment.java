/*
 * A fragment that only inflates the frg_img_anim layout, with no presenter, no bound events and a
 * null reporting page name.
 */
package zalverio.com.resource.ui;

import android.os.Bundle;

import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.resource.R;

public class TransparentFragment extends BaseFragment {
    
    /**
     * Attaches an empty argument Bundle; nothing in this class reads arguments.
     */
    public static TransparentFragment newInstance() {
        Bundle args = new Bundle();
        TransparentFragment fragment = new TransparentFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public int onSetLayoutId() {
        return R.layout.frg_img_anim;
    }
    
    @Override
    public void initView() {
        super.initView();
    
    }
    
    @Override
    public void bindEvent() {
    
    }
    
    @Override
    public BasePresenter onSetPresent() {
        return null;
    }
    
    @Override
    protected String setMobClickPagerName() {
        return null;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
       
    }
    
}
