/*
 * ViewPager adapter that serves fragments straight from a list, one page per entry, by index.
 */
package zalverio.com.baseui.adapter.simple;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * @desc: ViewPager的适配器, one page per fragment of the list
 */
public class SimpleFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
	protected List<T> mListPage;

	public SimpleFragmentPagerAdapter(FragmentManager fragmentManager, List<T> listPage) {
		super(fragmentManager);
		// Kept, not copied; the list must not change without a notifyDataSetChanged call.
		this.mListPage = listPage;
	}

	@Override
	public Fragment getItem(int position) {
		return mListPage.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as no pages.
		return mListPage == null ? 0 : mListPage.size();
	}
}
