/*
 * Column screen that shows ArticleFragment at index 0 and AuthorFragment at index 1 in a
 * ViewPager, plus a record button that is made visible for columnists. Clicking a header label
 * only moves the pager. The page-change listener then restyles the header and sets mFromWhere to
 * that page's name. Activity results with request code 1034 are passed on to the listener
 * registered through setReturnListener.
 */
package com.zalverio.ui.found.v;

import android.content.Intent;
import android.graphics.Color;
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

import zalverio.com.api.data.response.account.User;
import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.baseui.base.BaseFragment;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.ui.found.v.fragment.ArticleFragment;
import com.zalverio.ui.found.v.fragment.AuthorFragment;
import zalverio.com.record.ui.MoreWindowFragmentDialog;

public class ColumnActivity extends BaseActivity {

    @BindView(R.id.tv_act_column_article)
    TextView tv_article;
    @BindView(R.id.tv_act_column_author)
    TextView tv_author;
    @BindView(R.id.tv_act_column_record)
    TextView tv_record;
    @BindView(R.id.vp_act_column)
    ViewPager vp;

    @BindView(R.id.ll_act_column)
    LinearLayout ll_top;

    /**
     * Its length of 2 sets the page count that getCount returns.
     */
    private Fragment[] mFragments = new Fragment[2];
    private static final int INDEX_ARTICLE = 0;

    /**
     * Name of the current tab, "column.articles" or "column.authors". initData sets the article
     * value directly because the listener fires only on a page change.
     */
    private String mFromWhere;

    /**
     * Receives results for request code 1034; it stays null until setReturnListener is called.
     */
    private OnShareItemClickReturnListener mListener;
    private static final int INDEX_AUTHOR = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_column);
    }

    @Override
    public void initData() {
        User user = ZalveRioApplication.getUser();
        // The record button is changed only for columnists, and for them the ternary always yields
        // VISIBLE. For other users it keeps the visibility set in the layout.
        if (user != null && user.getIs_columnist() == 1) {
            setViewVisible(user.getIs_columnist() == 1 ?
                    View.VISIBLE : View.INVISIBLE, tv_record);
        }

        ColumnPagerAdapter mAdapter = new ColumnPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case INDEX_ARTICLE:
                        tv_article.setTextColor(getResources().getColor(R.color.txt_white));
                        tv_author.setTextColor(Color.parseColor("#333333"));
                        ll_top.setBackgroundResource(R.drawable.bg_top_left);
                        mFromWhere = "column.articles";
                        break;
                    case INDEX_AUTHOR:
                        tv_author.setTextColor(getResources().getColor(R.color.txt_white));
                        tv_article.setTextColor(Color.parseColor("#333333"));
                        ll_top.setBackgroundResource(R.drawable.bg_top_right);
                        mFromWhere = "column.authors";
                        break;
                    default:
                        break;
                }
            }
        });
        mFromWhere = "column.articles";
    }

    @OnClick(R.id.tv_act_column_article)
    public void onArtClick(View v) {
        // Header styling is not changed here; it comes from onPageSelected once the pager moves.
        // Clicking the tab that is already selected therefore changes nothing.
        vp.setCurrentItem(INDEX_ARTICLE, true);
    }

    @OnClick(R.id.tv_act_column_author)
    public void onAuthorClick(View v) {
        vp.setCurrentItem(INDEX_AUTHOR, true);
    }

    @OnClick(R.id.tv_act_column_record)
    public void onRecordClick(View v) {

        // The dialog is shown through mContext.getFragmentManager(), not the support manager that
        // the pager adapter uses.
        MoreWindowFragmentDialog dialog = new MoreWindowFragmentDialog();

        dialog.show(mContext.getFragmentManager(), MoreWindowFragmentDialog.TAG);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void bindEvent() {

    }


    /**
     * Bound to the navigation bar's left button id, so tapping it closes the screen.
     */
    @OnClick(R.id.nb_left_iv)
    public void onNBLeftClick(View v) {
        finish();
    }

    private class ColumnPagerAdapter extends FragmentPagerAdapter {

        ColumnPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The default branch is written first, but it still covers every position except
            // INDEX_AUTHOR, including 0. Each call stores the new page in mFragments.
            BaseFragment fragment = null;
            switch (position) {
                default:
                    ArticleFragment article = new ArticleFragment();
                    fragment = article;
                    mFragments[INDEX_ARTICLE] = article;
                    break;
                case INDEX_AUTHOR:
                    fragment = new AuthorFragment();
                    mFragments[INDEX_AUTHOR] = fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }

    public void setReturnListener(OnShareItemClickReturnListener listener) {
        mListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code get only the superclass handling.
        if (requestCode == 1034) {
            if (mListener != null)
                mListener.onReturn(resultCode, data);
        }

    }

    /**
     * Callback through which the activity forwards a result's code and Intent.
     */
    public interface OnShareItemClickReturnListener {
        void onReturn(int resultCode, Intent data);
    }
}
