/*
 * Pages address-list fragments and gives each page a tab title from a list parallel to the
 * fragment list.
 */
package zalverio.com.course.adapter;

import android.support.v4.app.FragmentManager;

import zalverio.com.baseui.adapter.simple.SimpleFragmentPagerAdapter;
import zalverio.com.course.AddressListFragment;

import java.util.List;

/**
 * des:地址列表主页
 */
public class AddressMainAdapter extends SimpleFragmentPagerAdapter<AddressListFragment> {

    private List<String> mTitles;

    public AddressMainAdapter(FragmentManager fm, List<AddressListFragment> datas, List<String> mTitles) {
        super(fm, datas);
        this.mTitles = mTitles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched to pages by index, so mTitles needs at least as many entries as there
        // are fragments.
        return mTitles.get(position);
    }
}
