/*
 * Feeds a ViewPager a fixed list of PagerFragments paired by index with a list of titles. getItem
 * stamps each fragment with its title. After setTitles swaps the list, getItemPosition uses that
 * title to find where a fragment now sits. It returns POSITION_NONE when the title is gone, so the
 * pager drops that fragment.
 */
package zalverio.com.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import zalverio.com.course.fragment.PagerFragment;

import java.util.List;

public class TopViewPagerAdapter extends FragmentPagerAdapter {

    List<PagerFragment> mPagerFragments;
    List<String> titles;

    public TopViewPagerAdapter(FragmentManager fm, List<PagerFragment> pagerFragments, List<String> pTitles) {
        super(fm);
        mPagerFragments = pagerFragments;
        titles = pTitles;
    }

    @Override
    public Fragment getItem(int position) {
        PagerFragment pagerFragment = mPagerFragments.get(position);
        // The titles list must be at least as long as the fragment list, or this get throws.
        pagerFragment.setTitle(titles.get(position));
        return pagerFragment;
    }

    @Override
    public int getCount() {
        return mPagerFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        PagerFragment cache = (PagerFragment) object;
        String title = cache.getTitle();
        // indexOf returns the first match, so duplicate titles all map to the first index.
        int index = titles.indexOf(title);
        if (index >= 0) {
            return index;
        }
        return POSITION_NONE;
    }

    public TopViewPagerAdapter setTitles(List<String> pTitles) {
        titles = pTitles;
        return this;
    }
}
