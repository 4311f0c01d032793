/*
 * Gives all three ViewPager page-change callbacks empty bodies, so subclasses override only what
 * they need; PageSelectedOnSubscribe overrides only onPageSelected.
 */
package zalverio.com.hbase.listener;

import android.support.v4.view.ViewPager;

public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
