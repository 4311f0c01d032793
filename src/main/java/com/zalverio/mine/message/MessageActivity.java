/*
 * Hosts the message screen: a ViewPager with two MessageFragment pages (unread at index 0, read at
 * index 1) tied to a sliding tab bar. A right-hand navigation bar button marks every message read.
 * Presenter results reach the fragments by using readType directly as the index into mFragments,
 * so the list order must stay fixed. After an unread page loads, a bulk mark-read succeeds or a
 * single message is marked read, the activity asks the presenter for the unread count and
 * broadcasts it over EventBus.
 */
package com.zalverio.mine.message;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SlidingTabLayout;
import com.zalverio.mine.R;
import com.zalverio.mine.message.common.MessageCommon;
import com.zalverio.mine.message.contract.MesseageContract;
import com.zalverio.mine.message.presenter.MessagePresenter;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.api.data.response.message.GetMessagesUnreadNumberResponse;
import zalverio.com.api.data.response.message.MessagesResponse;
import zalverio.com.baseui.adapter.simple.SimpleTitleFragmentAdapter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.eventbean.NoneEvent;
import zalverio.com.hbase.eventbusbean.MessageNoticeEvent;
import zalverio.com.hbase.eventbusbean.MessageNoticeNumberEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息页容器
 */
@Route(path = "/mine/MessageActivity")
public class MessageActivity extends HBaseActivity<MesseageContract.Presenter> implements MesseageContract.View {

    NavigationBarView mNbv;
    SlidingTabLayout mTabLayoutSlidingMessageActMain;
    ViewPager mViewpagerMessageActMain;
    /**
     * Created on the first tap and reused for later taps.
     */
    private AlertDialog mReadAllDialog;
    private ArrayList<MessageFragment> mFragments;


    @Override
    public int onSetLayoutId() {
        return R.layout.act_messages;
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        mTabLayoutSlidingMessageActMain = (SlidingTabLayout) findViewById(R.id.tab_sliding);
        mViewpagerMessageActMain = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public void initData() {
        mFragments = new ArrayList<>();
        // 0：未读，1：已读
        mFragments.add(MessageFragment.newInstance(MessageCommon.READ_STATE.UNREAD));
        // The order here matters: GetMessages_Success and GetMessages_Fail index this list by
        // readType, and PutMessages_Success assumes the unread page is at 0.
        mFragments.add(MessageFragment.newInstance(MessageCommon.READ_STATE.READ));

        String[] pageTitles = getResources().getStringArray(R.array.message_status);
        SimpleTitleFragmentAdapter pagerAdapter = new SimpleTitleFragmentAdapter(getSupportFragmentManager(), mFragments, pageTitles);
        mViewpagerMessageActMain.setAdapter(pagerAdapter);
        mTabLayoutSlidingMessageActMain.setViewPager(mViewpagerMessageActMain);

        mNbv.setRightTxtSize(16);
        mNbv.setRightTxtColor(getResources().getColor(R.color.app_green));
        // The button starts disabled. GetMessages_Success enables it when the unread list is
        // non-empty, and setNavRightEnable can also change it.
        mNbv.setRightEnabled(false);
    }

    @Override
    public void bindEvent() {
        mViewpagerMessageActMain.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The mark-all-read button shows only on the unread page.
                mNbv.setRightVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }
        });
        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putAllRead();
            }
        });
    }

    private void putAllRead() {
        if (null == mReadAllDialog) {
            // Confirming with no network sends nothing. Otherwise the loading dialog shown here is
            // hidden by either PutMessages_Success or PutMessages_Fail.
            mReadAllDialog = DialogManager.getInstance().createAlertDialog(mContext, "确定将全部消息置为已读吗？", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkHttp()) {
                        return;
                    }
                    showLoadingDialog();
                    presenter.PutMessages();
                }
            });
        }
        mReadAllDialog.show();
    }

    private void initUnReadNumber() {
        presenter.GetMessagesUnreadNumber();
    }

    @Override
    public MesseageContract.Presenter onSetPresent() {
        return new MessagePresenter(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The null check covers calls made before initView has looked up mNbv.
     */
    public void setNavRightEnable(boolean enable) {
        if (mNbv != null) {
            mNbv.setRightEnabled(enable);
        }
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public void GetMessages_Success(MessagesResponse response, Integer readType) {
        // Only unread results with a non-null item list touch the button and refresh the count.
        // For example, readType 0 with an empty list disables the button, while readType 1 never
        // changes it.
        if (readType == MessageCommon.READ_STATE.UNREAD && response!= null) {
            if (response.getItems() != null) {
                mNbv.setRightEnabled(!response.getItems().isEmpty());
                initUnReadNumber();
            }
        }
        // This runs even when response is null; the fragment for that readType receives it
        // unchanged.
        mFragments.get(readType).onGetDataSuccess(response);
    }

    @Override
    public void GetMessages_Fail(Integer readType) {
        mFragments.get(readType).onGetDataError();
    }

    @Override
    public void GetMessagesUnreadNumber_Success(GetMessagesUnreadNumberResponse response) {
        // The count is stored app-wide and then posted twice: once as a has-unread flag and once
        // as the raw number. For a count of 3, subscribers get true and 3.
        BaseApplication.setUnReadMessageNumber(response.number);
        EventBus.getDefault().post(new MessageNoticeEvent(response.number > 0));
        EventBus.getDefault().post(new MessageNoticeNumberEvent(response.number));
    }

    /**
     * A failed count request leaves the stored count and earlier events as they were.
     */
    @Override
    public void GetMessagesUnreadNumber_Fail() {

    }

    @Override
    public void PutMessages_Success() {
        // The button is disabled only while the unread page is showing, but the unread fragment at
        // index 0 is updated in every case.
        if (mViewpagerMessageActMain.getCurrentItem() == 0) {
            mNbv.setRightEnabled(false);
        }
        mFragments.get(0).onPutAllReadSuccess();
        hideLoadingDialog();
        initUnReadNumber();
    }

    @Override
    public void PutMessages_Fail() {
        hideLoadingDialog();
    }

    /**
     * Marking a single message read triggers the same unread count refresh as the bulk action.
     */
    @Override
    public void onPutReadSuccess() {
        initUnReadNumber();
    }

    @Override
    public void onPutReadError() {

    }

    /**
     * The handler is empty, so a NoneEvent delivered here has no effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(NoneEvent event) {

    }
}
