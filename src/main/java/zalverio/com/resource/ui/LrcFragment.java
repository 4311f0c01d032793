/*
 * Fragment that only finds the lyrics view in its layout and hands it out. It has no presenter, no
 * event bindings and no page name, so the host drives the LrcView through getLrcView.
 */
package zalverio.com.resource.ui;

import android.os.Bundle;

import com.zalverio.widget.lrc.LrcView;

import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.resource.R;

/**
 * 播放页的歌词页：显示随播放滚动的歌词
 */
public class LrcFragment extends BaseFragment {

    private LrcView mLrcView;

    public static LrcFragment newInstance() {
        // The arguments bundle is empty and nothing here reads it.
        Bundle args = new Bundle();
        LrcFragment fragment = new LrcFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frg_lrc;
    }

    @Override
    public void initView() {
        super.initView();
        mLrcView = (LrcView) mContentView.findViewById(R.id.lrc_view);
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

    /**
     * 视图创建前为 null
     */
    public LrcView getLrcView() {
        return mLrcView;
    }
}
