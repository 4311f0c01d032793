/*
 * Shows a swipeable pager of video resources passed in through the launching intent, with one
 * NewVideoResourceFragment per Resource. initData reads the extras and then calls
 * initViewpagerData, which builds the fragments, attaches the adapter and sets the page counter.
 * bindEvent keeps the counter in step with the selected page and wires the back button. The
 * fragment list is filled once and shared with the adapter, which serves pages straight from it.
 */
package zalverio.com.resource.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zalverio.com.api.data.response.global.Resource;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.resource.R;
import zalverio.com.resource.ui.contract.NewVideoResourceContract;
import zalverio.com.resource.ui.presenter.NewVideoResourcePresenterImpl;

import java.util.ArrayList;
import java.util.List;

public class NewVideoResourceActivity extends HBaseActivity<NewVideoResourceContract.Presenter> implements NewVideoResourceContract.View {


    ImageView backBt;
    ViewPager mViewpager;
    TextView currentPagerTv;
    TextView totalPagerTv;

    /**
     * Resources from the "it_videos" extra; a null or empty list means no pages are built.
     */
    private List<Resource> mListData;
    private String mCurrentBookName;
    private String mCurrentShopUrl;
    private String from_where;

    /**
     * Filled once in initViewpagerData. The adapter reads pages from it by index, so its order is
     * the page order.
     */
    private ArrayList<NewVideoResourceFragment> mFragments = new ArrayList<NewVideoResourceFragment>();
    /**
     * Passed unchanged to every fragment, where they go into the download task key. initData
     * replaces the -1 start value with the extra, or with -100 when the extra is absent.
     */
    private int download_source_form = -1;
    private int download_source_type_id = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        super.initView();
        backBt = findViewById(R.id.back_bt);
        mViewpager = findViewById(R.id.viewpager);
        currentPagerTv = findViewById(R.id.current_pager_tv);
        totalPagerTv = findViewById(R.id.total_pager_tv);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_newvideoresource;
    }

    @Override
    public NewVideoResourceContract.Presenter onSetPresent() {
        return new NewVideoResourcePresenterImpl(this);
    }



    @Override
    public void initData() {
        mCurrentShopUrl = getIntent().getStringExtra("it_url");
        mCurrentBookName = getIntent().getStringExtra("it_book_name");
        // Unchecked cast: the extra must hold a serializable List of Resource.
        mListData = (List<Resource>) getIntent().getSerializableExtra("it_videos");
        download_source_form = getIntent().getIntExtra("download_source_form", -100);
        download_source_type_id = getIntent().getIntExtra("download_source_type_id", -100);
        from_where = getIntent().getStringExtra("it_from_where");
        initViewpagerData();
    }


    /**
     * 设置viewpager数据
     */
    private void initViewpagerData() {
        // Returns before an adapter is set. An empty or missing list therefore leaves the pager
        // empty and the counter views as the layout defines them.
        if (null == mListData || mListData.size() <= 0) return;
        for (int i = 0; i < mListData.size(); i++) {
            mFragments.add(NewVideoResourceFragment.newInstance(mListData.get(i), mCurrentBookName, mCurrentShopUrl, download_source_form, download_source_type_id));
        }
        VideoResoutceAdapter adapter = new VideoResoutceAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(adapter);
        // Keeps every page alive off screen, so each fragment's views and download icon are built
        // once rather than again on each swipe.
        mViewpager.setOffscreenPageLimit(mFragments.size());

        // With one page there is nothing to count. Otherwise the counter starts at page 1; for
        // example, 4 resources show "1" and "/4".
        if (mFragments.size() <= 1) {
            currentPagerTv.setVisibility(View.INVISIBLE);
            totalPagerTv.setVisibility(View.INVISIBLE);
        } else {
            currentPagerTv.setText("1");
            totalPagerTv.setText("/" + mFragments.size());
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        myAnimFinish();
    }

    @Override
    public void bindEvent() {
        backBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAnimFinish();
            }
        });
        mViewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third page (position 2) shows "3" next to the
                // total.
                currentPagerTv.setText("" + (position + 1));
            }
        });

    }

    @Override
    protected String setReportPagerName() {
        return null;
    }


    /**
     * viewpager的适配器
     */
    private class VideoResoutceAdapter extends FragmentPagerAdapter {


        /**
         * @param fm FragmentManager
         */
        VideoResoutceAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the prebuilt fragment at this index instead of creating a new one.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments != null ? mFragments.size() : 0;
        }
    }

}
