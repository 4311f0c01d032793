/*
 * Adds page titles to the parent fragment pager adapter, read from an array indexed the same way
 * as the pages.
 */
package zalverio.com.baseui.adapter.simple;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * @desc: ViewPager的适配器
 */
public class SimpleTitleFragmentAdapter<T extends Fragment> extends SimpleFragmentPagerAdapter {
	private String[] mTitles;

	public SimpleTitleFragmentAdapter(FragmentManager fragmentManager, List<T> listPage, String[] titles) {
		super(fragmentManager, listPage);
		this.mTitles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The titles array needs an entry for every page position, or this lookup throws.
		return mTitles[position];
	}

}
