/*
 * Shows two pages in a ViewPager, an AttentionFragment at index 0 and a FansFragment at index 1,
 * under a two-tab header. initData reads the starting index from the "it_position" intent extra
 * and installs the adapter. bindEvent depends on that index and adapter, so it has to run after
 * initData; it styles the header for the starting index and scrolls the pager there. Tab clicks
 * and page swipes both lead into selectFragment, which swaps the label colours and the header
 * background so the header matches the visible page.
 */
package com.zalverio.ui.found.v;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.baseui.base.BaseFragment;
import com.zalverio.R;
import com.zalverio.ui.found.p.AttentionFansContract;
import com.zalverio.mine.following.AttentionFragment;
import com.zalverio.mine.following.FansFragment;
import com.zalverio.widget.NavigationBarView;

public class AttentionFansActivity extends BaseActivity<AttentionFansContract.AttentionFansPresenter> implements AttentionFansContract.AttentionFansView {

    @BindView(R.id.nbv_act_attention_fans)
    NavigationBarView nbv;
    @BindView(R.id.tv_act_attention_fans_attention)
    TextView tv_attention;
    @BindView(R.id.tv_act_attention_fans_fans)
    TextView tv_fans;
    @BindView(R.id.vp_act_attention_fans)
    ViewPager vp;

    @BindView(R.id.ll_act_attention_fans)
    LinearLayout ll_top;

    /**
     * Page shown first; it falls back to INDEX_ATTENTION when the intent has no "it_position"
     * extra.
     */
    private int mCurrentIndex;

    /**
     * Its length of 2 is what getCount returns, so it sets the number of pages.
     */
    private Fragment[] mFragments = new Fragment[2];
    private FragmentManager fm;
    private static final int INDEX_ATTENTION = 0;
    private static final int INDEX_FANS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_attention_fans);
    }

    @Override
    public void initData() {
        fm = getSupportFragmentManager();
        mCurrentIndex = getIntent().getIntExtra("it_position", INDEX_ATTENTION);

        initFragments();

        AttentionFansPagerAdapter mAdapter = new AttentionFansPagerAdapter(fm);
        vp.setAdapter(mAdapter);
    }

    private void initFragments() {
        AttentionFragment aFragment = new AttentionFragment();
        mFragments[INDEX_ATTENTION] = aFragment;

        FansFragment fFragment = new FansFragment();
        mFragments[INDEX_FANS] = fFragment;
    }

    @Override
    public void bindEvent() {
        // The navigation bar's left button closes the screen.
        nbv.setLeftListener(v -> finish());

        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                selectFragment(pos);
            }
        });
        // Called directly because setCurrentItem does not fire onPageSelected when the pager is
        // already on that item, for example when mCurrentIndex is 0 and the pager starts on page
        // 0.
        selectFragment(mCurrentIndex);
        vp.setCurrentItem(mCurrentIndex, true);
    }

    @OnClick(R.id.tv_act_attention_fans_attention)
    public void onAttentionClick(View v) {
        // The header is styled at once. When the pager moves, the page-change listener calls
        // selectFragment again with the same index, which only reapplies the same colours.
        selectFragment(INDEX_ATTENTION);
        vp.setCurrentItem(INDEX_ATTENTION, true);
    }

    @OnClick(R.id.tv_act_attention_fans_fans)
    public void onFansClick(View v) {
        selectFragment(INDEX_FANS);
        vp.setCurrentItem(INDEX_FANS, true);
    }

    /**
     * Any index other than 0 or 1 leaves the header unchanged.
     */
    private void selectFragment(int index) {

        if (index == INDEX_ATTENTION) {

            tv_attention.setTextColor(getResources().getColor(R.color.txt_white));
            tv_fans.setTextColor(getResources().getColor(R.color.txt_black));
            ll_top.setBackgroundResource(R.drawable.bg_top_left);

        } else if (index == INDEX_FANS) {
            tv_attention.setTextColor(getResources().getColor(R.color.txt_black));
            tv_fans.setTextColor(getResources().getColor(R.color.txt_white));
            ll_top.setBackgroundResource(R.drawable.bg_top_right);

        }
    }

    @Override
    public void onClick(View v) {
    }

    private class AttentionFansPagerAdapter extends FragmentPagerAdapter {

        AttentionFansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // FragmentPagerAdapter calls this only when no fragment for the position is attached
            // yet. Each call builds a new page and overwrites the matching mFragments entry, and
            // any position other than INDEX_FANS yields the attention page.
            BaseFragment fragment = null;
            switch (pos) {
                case INDEX_FANS:
                    fragment = new FansFragment();
                    mFragments[INDEX_FANS] = fragment;
                    break;
                default:
                    fragment = new AttentionFragment();
                    mFragments[INDEX_ATTENTION] = fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }
}
