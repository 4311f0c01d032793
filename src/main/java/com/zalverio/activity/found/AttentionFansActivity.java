/*
 * Hosts a two-page pager, with page 0 showing an AttentionListFragment and page 1 a
 * FansListFragment, under a pair of header tabs whose text colours and container background mark
 * the current page. onCreate runs initData before initViews because the views need the fragment
 * manager and the starting page that initData reads from the intent. Tab taps, the pager listener
 * and the initial setup all style the header through selectTab. Each analytics resume call is
 * paired with a pause call.
 */
package com.zalverio.activity.found;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.am;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.fragment.AttentionListFragment;
import com.zalverio.fragment.BaseFragment;
import com.zalverio.fragment.FansListFragment;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_attention_fans)
public class AttentionFansActivity extends BaseActivity {

    /**
     * Page indices shared by the tab handlers, selectTab and the adapter; they must match the
     * order in which the adapter builds pages.
     */
    private static final int TAB_ATTENTION = 0;
    private static final int TAB_FANS = 1;
    /**
     * Sized 2, and its length is the page count the adapter reports; any extra slot would be
     * filled by the adapter's default branch with an AttentionListFragment.
     */
    private Fragment[] fragments = new Fragment[2];
    private FragmentManager fragmentManager;
    /**
     * Page to open first, read from the it_position extra; it is 0, the attention page, when the
     * extra is absent.
     */
    private int initialPosition;

    @ViewInject(R.id.ll_act_attention_fans)
    private LinearLayout tabContainer;

    @ViewInject(R.id.tv_act_attention_fans_attention)
    private TextView attentionTab;

    @ViewInject(R.id.tv_act_attention_fans_fans)
    private TextView fansTab;

    @ViewInject(R.id.nbv_act_attention_fans)
    private NavigationBarView navigationBar;

    @ViewInject(R.id.vp_act_attention_fans)
    private ViewPager viewPager;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
        initViews();
    }

    private void initData() {
        fragmentManager = getSupportFragmentManager();
        initialPosition = getIntent().getIntExtra("it_position", TAB_ATTENTION);

        createFragments();
    }

    /**
     * Fills both slots up front; the adapter overwrites a slot with a fresh instance whenever it
     * builds that page.
     */
    private void createFragments() {
        AttentionListFragment attentionFragment = new AttentionListFragment();
        fragments[0] = attentionFragment;

        FansListFragment fansFragment = new FansListFragment();
        fragments[1] = fansFragment;
    }

    private void initViews() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AttentionFansPagerAdapter adapter = new AttentionFansPagerAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
        // Of the three callbacks only the single-int one does work, restyling the header for the
        // position it receives; the other two are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.e() {
            @Override
            public void b(int state) {

            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void a(int position) {
                selectTab(position);
            }
        });
        // The header is styled directly for the starting page, then the pager is moved there with
        // smooth scrolling; with the default of 0 the pager is already on that page after
        // setAdapter.
        selectTab(initialPosition);
        viewPager.setCurrentItem(initialPosition, true);
    }

    @Event(R.id.tv_act_attention_fans_attention)
    private void onAttentionClick(View view) {
        // Tap handlers style the header at once rather than waiting for the pager, then animate to
        // the page.
        selectTab(TAB_ATTENTION);
        viewPager.setCurrentItem(TAB_ATTENTION, true);
    }

    @Event(R.id.tv_act_attention_fans_fans)
    private void onFansClick(View view) {
        selectTab(TAB_FANS);
        viewPager.setCurrentItem(TAB_FANS, true);
    }

    /**
     * The selected tab gets white text and the other black, and the background switches between
     * bg_top_left and bg_top_right; a position other than 0 or 1 leaves the colours and background
     * untouched.
     */
    private void selectTab(int position) {
        if (position == TAB_ATTENTION) {
            attentionTab.setTextColor(getResources().getColor(R.color.txt_white));
            fansTab.setTextColor(getResources().getColor(R.color.txt_black));
            tabContainer.setBackgroundResource(R.drawable.bg_top_left);
        } else if (position == TAB_FANS) {
            attentionTab.setTextColor(getResources().getColor(R.color.txt_black));
            fansTab.setTextColor(getResources().getColor(R.color.txt_white));
            tabContainer.setBackgroundResource(R.drawable.bg_top_right);
        }
    }

    private class AttentionFansPagerAdapter extends am {

        AttentionFansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new fragment on every call and records it in the matching slot of fragments;
         * position 1 gives FansListFragment and any other position AttentionListFragment.
         */
        @Override
        public Fragment a(int position) {
            BaseFragment fragment;
            switch (position) {
                case TAB_FANS:
                    fragment = new FansListFragment();
                    fragments[1] = fragment;
                    break;
                default:
                    fragment = new AttentionListFragment();
                    fragments[0] = fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int b() {
            return fragments.length;
        }
    }
}
