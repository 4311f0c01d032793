/*
 * Collects written feedback, optional contact details and up to three images, then submits them
 * with device details. Submit checks the text and network, disables itself and shows a loading
 * dialog. With no images it calls feedback(null) directly; otherwise the presenter uploads the
 * images and uploadImageSuccess calls feedback with the returned URLs. feedback() gathers screen,
 * OS, app and network information into FeedBackParams for presenter.feedback. Success closes the
 * screen after two seconds, and either failure hides the dialog and re-enables submit. mImagePaths
 * is shared with the adapter and refilled from the picker (request 1044) and the viewer (request
 * 1038).
 */
package com.zalverio.mine.my;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.my.adapter.FeedBackAdapter;
import com.zalverio.mine.my.contract.FeekBackContract;
import com.zalverio.mine.my.presenter.FeedBackPresenter;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ScrollEditText;

import zalverio.com.api.data.param.mine.FeedBackParams;
import zalverio.com.api.data.response.mineResponse.FeedBackResponse;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.info.OSUtil;
import zalverio.com.utilscollection.manager.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈页面
 */

public class FeedbackActivity extends HBaseActivity<FeekBackContract.Presenter> implements FeekBackContract.View {
    private static final String TAG = "FeedBackActivity";

    /**
     * Sent to the picker as it_from_feed_back.
     */
    private static final int FromWhere = 0x01;

    private ScrollEditText mEt_suggest;
    private EditText mEt_contact_way;
    /**
     * The same list instance is handed to FeedBackAdapter, so it is changed in place and each
     * change must be followed by notifyDataSetChanged.
     */
    private ArrayList<String> mImagePaths = new ArrayList<>();
    private RecyclerView mEgvMineActFed;
    private FeedBackAdapter mFeedBackAdapter;
    private RelativeLayout mImgAddMineActFed;
    private TextView mTvShowMineActFed;
    private NavigationBarView mNbv;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_feedback;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }

    @Override
    public FeekBackContract.Presenter onSetPresent() {
        return new FeedBackPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv_act_feedback);
        mEt_suggest = (ScrollEditText) findViewById(R.id.et_act_feedback_suggest);
        mEt_contact_way = (EditText) findViewById(R.id.et_act_feedback_contact_way);
        mImgAddMineActFed = (RelativeLayout) findViewById(R.id.img_add_mine_act_fed);
        mTvShowMineActFed = (TextView) findViewById(R.id.tv_show_mine_act_fed);
        mEgvMineActFed = (RecyclerView) findViewById(R.id.egv_mine_act_fed);
    }

    @Override
    public void initData() {
        mFeedBackAdapter = new FeedBackAdapter(this, mImagePaths);
        mEgvMineActFed.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mEgvMineActFed.setAdapter(mFeedBackAdapter);
    }

    @Override
    public void bindEvent() {
        // Submit starts dimmed and disabled until the suggestion field has text.
        mNbv.setRightAlph(0.5f);
        mNbv.setRightEnabled(false);
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNbv.setRightTxtOrIcon(R.string.submit, 0);
        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkValidate already shows its own toast on empty text, so an empty submit
                // shows two messages.
                if (!checkValidate()) {
                    ToastUtils.showShort("不能提交为空");
                    return;
                }

                if (!checkHttp()) {
                    return;
                }
                // Disabled before the request so repeated taps cannot submit twice; only the two
                // failure callbacks enable it again.
                mNbv.setRightEnabled(false);
                showLoadingDialog();
                if (mImagePaths.isEmpty()) {
                    feedback(null);
                } else {
                    presenter.uploadImage(mContext, mImagePaths);
                }
            }
        });

        mEt_suggest.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any length above zero enables submit, spaces included, whereas the failure
                // handlers re-enable only for non-blank text.
                mNbv.setRightEnabled(s.length() > 0);
                if (s.length() > 0) {
                    mNbv.setRightAlph(1f);
                } else {
                    mNbv.setRightAlph(0.5f);
                }
            }
        });

        mEt_suggest.setFocusable(true);

        mFeedBackAdapter.setFeedBackAdapterListener(new FeedBackAdapter.FeedBackAdapterListener() {
            @Override
            public void onDeletePic(int position) {
                // Removes by grid index, then refreshes both the adapter and the hint, add-button
                // and list visibility.
                mImagePaths.remove(position);
                mFeedBackAdapter.notifyDataSetChanged();
                mImageListChangeNotify();
            }

            @Override
            public void onItemClick(int position, int left, int top, int width, int height) {
                Bundle bundle = new Bundle();
                bundle.putInt("left", left);
                bundle.putInt("top", top);
                bundle.putInt("it_img_width", width);
                bundle.putInt("it_img_height", height);
                bundle.putBoolean("it_should_animation", true);
                bundle.putStringArrayList("it_bitmap_paths", mImagePaths);
                bundle.putBoolean("it_show_delete_layout", false);
                bundle.putInt("it_position", position);
                // The viewer's answer comes back in onActivityResult under request code 1038.
                ARouter.getInstance().build("/pic/PicViewerActivity").with(bundle).navigation(mContext, 1038);
            }
        });

        mImgAddMineActFed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens 300 ms after the tap rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("it_content_type", Common.VIEW_TYPE_IMG);
                        bundle.putBoolean("it_can_select_multi", true);
                        bundle.putInt("it_from_feed_back",FromWhere);

                        // The current paths go to the picker; its result under 1044 replaces the
                        // whole list.
                        bundle.putSerializable("it_bitmap_paths", mImagePaths);
                        ARouter.getInstance().build("/pic/select")
                                .with(bundle)
                                .navigation(mContext, 1044);
                    }
                }, 300);

            }
        });
    }

    /**
     * 图片数组变动提示刷新
     */
    private void mImageListChangeNotify() {
        // Worked cases: with 0 images the hint is shown, the add button shown and the list hidden;
        // with 3 images the hint and add button are hidden and the list shown. Hiding the add
        // button at 3 or more is what caps the number of images.
        mTvShowMineActFed.setVisibility(mImagePaths.isEmpty() ? View.VISIBLE : View.GONE);
        mImgAddMineActFed.setVisibility(mImagePaths.size() >= 3 ? View.GONE : View.VISIBLE);
        mEgvMineActFed.setVisibility(mImagePaths.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private boolean checkValidate() {
        // Only a truly empty field fails; text made of spaces passes, since it is not trimmed.
        boolean validate = true;
        if (TextUtils.isEmpty(mEt_suggest.getText().toString())) {
            ToastUtils.shortToast(R.string.please_input_your_suggestion);
            validate = false;
        }

        return validate;
    }

    /**
     * 反馈
     */
    private void feedback(ArrayList<String> imageUrls) {
        if (!checkHttp())
            return;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        // Types 1, 2 and 3 map to labels, and any other value leaves network as an empty string.
        int type = NetWorkUtils.getNetworkType();
        String network = "";
        switch (type) {
            case 1:
                network = "WIFI网络";
                break;
            case 2:
                network = "WAP网络";
                break;
            case 3:
                network = "NET网络";
                break;
        }

        // Screen size is sent as, for example, "W-1080,H1920" for a 1080×1920 display.
        FeedBackParams params = new FeedBackParams(mEt_suggest.getText().toString(), mEt_contact_way.getText().toString(), imageUrls,
                Build.MODEL, Build.VERSION.RELEASE, "W-" + screenW + ",H" + screenH, OSUtil.getVersion(), network);
        presenter.feedback(params);
    }

    @Override
    public void uploadImageSuccess(List<String> urls) {
        // Submission stops here without sending feedback when the URL count differs from the local
        // image count, for example 2 URLs for 3 images.
        if (urls == null || urls.size() != mImagePaths.size()) {
            return;
        }
        feedback((ArrayList<String>) urls);
    }

    @Override
    public void uploadImageFail(Exception e) {
        hideLoadingDialog();
        ToastUtils.showShort(R.string.default_not_service);
        // Submit is enabled again only if the suggestion still has non-blank text.
        mNbv.setRightEnabled(mEt_suggest.getText().toString().trim().length() > 0);
    }

    @Override
    public void feedbackSuccess(FeedBackResponse response) {
        hideLoadingDialog();
        ToastUtils.showShort(getString(R.string.commit_suggest_success));

        // The screen closes 2000 ms after the success toast appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    @Override
    public void feedbackFail(Exception e) {
        hideLoadingDialog();
        ToastUtils.showShort(R.string.default_not_service);
        mNbv.setRightEnabled(mEt_suggest.getText().toString().trim().length() > 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the viewer (1038) and the picker (1044) both replace mImagePaths entirely;
        // any other request code or result is ignored.
        if (requestCode == 1038 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("it_delete_img_paths");
                // The list is cleared and refilled rather than reassigned, so the adapter keeps
                // the same instance.
                mImagePaths.clear();
                mImagePaths.addAll(paths);
                mFeedBackAdapter.notifyDataSetChanged();
                mImageListChangeNotify();
            }
        } else if (requestCode == 1044 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("it_bitmap_paths");
                // Same in-place refill as for the viewer result, followed by the adapter and
                // visibility refresh.
                mImagePaths.clear();
                mImagePaths.addAll(paths);
                mFeedBackAdapter.notifyDataSetChanged();
                mImageListChangeNotify();
            }
        }
    }
}
