/*
 * Holds two pages in a pager whose swiping can be locked: a bookshelf page and a book check page.
 * Two header texts change colour to mark the active page. initData registers with EventBus, builds
 * both fragments and sets the adapter. bindEvent wires the navigation bar's right button and the
 * page listener, then selects the first page. A BookShelfEditEvent toggles edit mode, which locks
 * paging and turns the right button into a cancel that posts an event ending edit mode. Outside
 * edit mode the button opens the scanner if camera permission is granted, and otherwise shows a
 * permission dialog.
 */
package com.zalverio.ui.main.mvp.view;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.PermissionChecker;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import zalverio.com.api.data.response.account.StoreUrlResponse;
import zalverio.com.baseui.base.BaseFragment;
import zalverio.com.utilscollection.manager.CameraHelper;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import zalverio.com.hbase.eventbusbean.BookShelfEditEvent;
import com.zalverio.shelf.contract.BookCheckContract;
import com.zalverio.shelf.presenter.BookCheckPresenterImpl;
import com.zalverio.shelf.BookCheckFragment;
import zalverio.com.zxing.mvp.v.ScanActivity;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.SwitchScrollViewPager;
import zalverio.com.baseui.dialog.DialogManager;
import com.zalverio.widget.dialog.PermissionsDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookshelfMainFragment extends BaseFragment<BookCheckContract.Presenter> implements BookCheckContract.View {

    @BindView(R.id.nbv_act_attention_fans)
    NavigationBarView nbv;
    @BindView(R.id.tv_act_attention_fans_attention)
    TextView tv_attention;
    @BindView(R.id.tv_act_attention_fans_fans)
    TextView tv_fans;
    @BindView(R.id.ll_act_attention_fans)
    LinearLayout ll_top;
    @BindView(R.id.vp_act_attention_fans)
    SwitchScrollViewPager vp;

    /**
     * These values serve both as slots in mFragments and as pager positions, and selectFragment
     * compares against them.
     */
    private static final int BOOKSHELF_INDEX = 0;
    private static final int WEB_INDEX = 1;
    /**
     * Copies isCanEdit from the last BookShelfEditEvent; it is false until one arrives.
     */
    private boolean mIsCanEdit;
    /**
     * The adapter reads this array, so its length of two is the page count.
     */
    private Fragment[] mFragments = new Fragment[2];

    @Override
    public void onClick(View v) {

    }

    @Override
    public BookCheckContract.Presenter onSetPresent() {
        return new BookCheckPresenterImpl(this);
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.frags_book_shelf;
    }

    @Override
    public void initData() {
        // This registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        //初始化图书tab
        initFragments();
        // initFragments must run before the adapter is set, because getItem reads straight from
        // mFragments.
        AttentionFansPagerAdapter mAdapter = new AttentionFansPagerAdapter(getChildFragmentManager());
        vp.setAdapter(mAdapter);
    }

    /**
     * Fragments init
     */
    private void initFragments() {
        BookshelfFragment bookshelfFragment = new BookshelfFragment();
        BookCheckFragment bookCheckFragment = BookCheckFragment.newInstance();
        mFragments[BOOKSHELF_INDEX] = bookshelfFragment;
        mFragments[WEB_INDEX] = bookCheckFragment;
    }
    /**
     * This listener is shared, and onUserEvent sets it on the bar again after every change to the
     * button.
     */
    View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!mIsCanEdit) {

                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED) {  //有权限
                    // ScanActivity is launched through mContext with request code 1026, with this
                    // fragment given as the caller.
                    mContext.startActivityFromFragment(BookshelfMainFragment.this, new Intent(mContext, ScanActivity.class),
                            1026);
                } else {//没有权限
                    DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.CameraPermissions);
                }
            } else {
                // Posting isCanEdit false also reaches onUserEvent here, which restores the scan
                // icon and paging.
                EventBus.getDefault().post(new BookShelfEditEvent(false));
            }
        }
    };

    @Override
    public void bindEvent() {
        nbv.setRightListener(rightListener);
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int pos) {
                selectFragment(pos);
            }
        });
        // The starting tab colours are set directly rather than left to the page listener.
        selectFragment(BOOKSHELF_INDEX);
        // With only two pages, a limit of 2 keeps both pages' views alive while switching.
        vp.setOffscreenPageLimit(2);
        vp.setCurrentItem(BOOKSHELF_INDEX, true);
    }

    @OnClick(R.id.tv_act_attention_fans_attention)
    public void onAttentionClick(View v) {
        selectFragment(BOOKSHELF_INDEX);
        vp.setCurrentItem(BOOKSHELF_INDEX, true);
    }

    @OnClick(R.id.tv_act_attention_fans_fans)
    public void onFansClick(View v) {
        selectFragment(WEB_INDEX);
        vp.setCurrentItem(WEB_INDEX, true);
    }


    /**
     * Only indexes 0 and 1 recolour the tabs; any other value leaves them unchanged.
     */
    private void selectFragment(int index) {
        if (index == BOOKSHELF_INDEX) {
            tv_attention.setTextColor(getResources().getColor(R.color.bg_red));
            tv_fans.setTextColor(getResources().getColor(R.color.txt_black));
        } else if (index == WEB_INDEX) {
            tv_attention.setTextColor(getResources().getColor(R.color.txt_black));
            tv_fans.setTextColor(getResources().getColor(R.color.bg_red));
        }
    }



    @Override
    public void getStoreUrlSuccess(StoreUrlResponse result) {

    }

    @Override
    public void getStoreUrlFail() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BookShelfEditEvent editEvent) {
        mIsCanEdit = editEvent.isCanEdit;
        // Paging is disabled while editing, so a swipe cannot leave the current page mid-edit.
        vp.setPagingEnabled(!mIsCanEdit);
        if (editEvent.isCanEdit) {
            nbv.setRightTxtOrIcon(R.string.cancel, 0);
            nbv.setRightTxtColor(getResources().getColor(R.color.txt_gray));
        } else {
            // Leaving edit mode clears the left slot and shows the scan drawable as the right
            // button again.
            nbv.setLeftTxtOrIcon(0, 0);
            nbv.setRightTxtOrIcon(0, R.drawable.ic_book_rack_scan);
        }
        nbv.setRightListener(rightListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The adapter serves the prebuilt fragments from mFragments by position.
     */
    private class AttentionFansPagerAdapter extends FragmentPagerAdapter {
        AttentionFansPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragments[pos];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }
    }

    private boolean checkPermission() {
        int cameraId = CameraHelper.getFrontCameraID();
        Camera mCamera = CameraHelper.getCameraInstance(cameraId);
        boolean result;
        if (mCamera == null) {
            ToastUtils.showShort("打开相机失败,请开始摄像和录音权限！");
            DialogManager.getInstance().showPermissionsDialog(getActivity(), PermissionsDialog.RecordAudioPermissions);
            result = false;
        } else {
            mCamera.release();
            result = true;
        }
        return result;
    }
}
