package com.zalverio.ui.splash.tip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.base.basesdk.module.base.BaseActivity;
import com.zalverio.R;
import com.zalverio.ui.bookshelf.mvp.v.BooksActivity;
import com.zalverio.ui.found.v.AudioDetailActivity;
import com.zalverio.ui.found.v.ImgTxtDetailActivity;
import com.zalverio.ui.found.v.ReaderShareActivity;
import com.zalverio.ui.found.v.VideoDetailActivity;
import com.zalverio.ui.mine.mvp.view.OtherUserInfoActivity;
import com.zalverio.ui.school.mvp.view.CourseContentActivity;
import com.zalverio.ui.splash.TipsFragment;
import com.zalverio.ui.splash.selection.SelectionActivity;

import java.util.ArrayList;

public class TipActivity extends BaseActivity {

    private static final String TAG = "TipActivity";

    private ViewPager vp;
    private TipsFragmentAdapter mAdapter;
    /**
     * The adapter holds this same list rather than a copy, so the order of this list is the page
     * order.
     */
    private ArrayList<TipsFragment> mImageFragment = new ArrayList<>();

    /**
     * One drawable per page, read by index 0 to 3 in initData.
     */
    private int[] mImageIds = {R.drawable.bg_tip_1,R.drawable.bg_tip_2,
            R.drawable.bg_tip_3,R.drawable.bg_tip_4,};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tip);

        onNewIntent(this.getIntent());
    }

    @Override
    public void initView() {
        setMobClickAgentPager(TAG);
        vp = (ViewPager) findViewById(R.id.vp);
    }

    @Override
    public void initData() {
        mImageFragment.add(TipsFragment.newInstance(mImageIds[0], false));
        mImageFragment.add(TipsFragment.newInstance(mImageIds[1], false));
        mImageFragment.add(TipsFragment.newInstance(mImageIds[2], false));
        // Only the fourth page gets true as its second argument, and bindEvent attaches its exit
        // listener to this same page at index 3.
        mImageFragment.add(TipsFragment.newInstance(mImageIds[3], true));

        mAdapter = new TipsFragmentAdapter(getSupportFragmentManager(), mImageFragment);
        vp.setAdapter(mAdapter);
    }

    @Override
    public void bindEvent() {
        // Index 3 is the last page added in initData; calling this before initData fills the list
        // would throw IndexOutOfBoundsException.
        mImageFragment.get(3).setTipsFragmentListener(view -> {
            turnToAct(SelectionActivity.class);
            finish();
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Pages come straight from the list given to the constructor, so getCount follows that list's
     * size, which is four here.
     */
    private static class TipsFragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<TipsFragment> fragments;

        public TipsFragmentAdapter(FragmentManager fm, ArrayList<TipsFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {

        String action = intent.getAction();

        String data = intent.getDataString();

        // Acts only on ACTION_VIEW with a non-empty data string; any other intent, such as a plain
        // launcher start, leaves the tip pager showing.
        if (Intent.ACTION_VIEW.equals(action) && !TextUtils.isEmpty(data)) {

            Uri uri = intent.getData();
            if (null == uri) {
                return;
            }

            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();

            if (!"ayb".equals(scheme) || !"hb".equals(host)) {
                return;
            }

            Intent in = new Intent();

            if ("/content/detail".equals(path)) {

                int type;
                try {
                    type = Integer.parseInt(uri.getQueryParameter("type"));

                    in.putExtra("it_content_id",
                            Integer.valueOf(uri.getQueryParameter("id")));
                } catch (NumberFormatException e) {
                    return;
                }
                in.putExtra("it_view_type", type);

                switch (type) {
                    case 1:
                    case 4:
                    case 5:
                        in.setClass(this, ImgTxtDetailActivity.class);
                        break;
                    case 2:
                        in.setClass(this, VideoDetailActivity.class);
                        break;
                    case 3:
                        in.setClass(this, AudioDetailActivity.class);
                        break;
                    // Any type other than 1 to 5 returns before startActivity, so no screen is
                    // opened and this activity is not finished.
                    default:
                        return;
                }
            } else if ("/qrcode/contents".equals(path)) {

                in.setClass(this, ReaderShareActivity.class);
                String isbn_id = uri.getQueryParameter("isbn");
                in.putExtra("it_isbn_id", isbn_id);

            } else if ("/qrcode/books".equals(path)) {
                in.setClass(this, BooksActivity.class);
                in.putExtra("it_channel_id", uri.getQueryParameter("channel_id"));
            } else if ("/user/profile".equals(path)) {
                in.setClass(this, OtherUserInfoActivity.class);
                in.putExtra("it_user_id", uri.getQueryParameter("user_id"));
                in.putExtra("it_baby_id", uri.getQueryParameter("baby_id"));
            } else if ("/bookshelf/book".equals(path)) {
                in.setClass(this, BooksActivity.class);
                in.putExtra("it_isbn_id", uri.getQueryParameter("isbn_id"));
            } else if ("/course/preview".equals(path) || "/course".equals(path)) {
                in.setClass(this, CourseContentActivity.class);
                in.putExtra("it_course_id", uri.getQueryParameter("course_id"));
                in.putExtra("it_from_where", "course");
            } else {
                in.setClass(this, SelectionActivity.class);
            }

            // Finishing right after starting the target takes this screen off the back stack, so
            // going back from the target does not show the tips.
            startActivity(in);
            finish();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
