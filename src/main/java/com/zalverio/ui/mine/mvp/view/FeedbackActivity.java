/*
 * Collects a feedback text, an optional contact and a set of picked images, then submits them
 * through the presenter bound in initView. With images, a submit compresses and uploads each one.
 * Each uploadImageSuccess adds the returned path to uploadBackPaths, and once the success count
 * equals the number of selected images, feedback() builds FeedBackParams from those paths plus
 * device model, OS release, screen size, app version and a network label. Without images,
 * feedback() runs at once. The selected paths in mImagePaths are shared by the adapter, the picker
 * dialog and the viewer screen, and each change to them is followed by notifyDataSetChanged and
 * mImageListChangeNotify.
 */
package com.zalverio.ui.mine.mvp.view;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.base.basesdk.data.param.FeedBackParams;
import com.base.basesdk.data.response.mineResponse.Feedback;
import com.base.basesdk.data.response.mineResponse.UploadAvatar;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.R;
import com.zalverio.listener.SimpleTextWatcher;
import com.zalverio.ui.mine.adapter.FeedBackAdapter;
import com.zalverio.ui.mine.mvp.present.FeekBackContract;
import com.zalverio.ui.mine.mvp.present.imp.FeedBackPresenter;
import com.zalverio.ui.pic.viewer.PicViewerActivity;
import com.zalverio.utils.BitmapUtils;
import com.zalverio.utils.OSUtil;
import com.zalverio.utils.SimpleSystemServiceUtils;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.PhotoFrgDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity<FeekBackContract.Presenter> implements FeekBackContract.View {

	private static final String TAG = "FeedBackActivity";
	private NavigationBarView mNbv;
	private EditText mEt_suggest;
	private EditText mEt_contact_way;
	private ImageView mImgAddMineActFed;
	private TextView mTvShowMineActFed;
	private RecyclerView mEgvMineActFed;
	/**
	 * Handed to FeedBackAdapter by reference, so it is always edited in place (clear, addAll,
	 * remove) rather than replaced; replacing it would leave the adapter showing the old list.
	 */
	private ArrayList<String> mImagePaths = new ArrayList<>();
	private FeedBackAdapter mFeedBackAdapter;
	/**
	 * Passed to PhotoFrgDialog.setFromWhere each time the picker opens.
	 */
	private static final int FromWhere = 1;
	/**
	 * Successful uploads in the current submit; reset to zero at each submit that has images and
	 * compared with mImagePaths.size() to decide when to send the feedback.
	 */
	private int uploadImageCount;
	/**
	 * Paths returned by the uploads, in the order the uploads finish; cleared at each submit that
	 * has images and sent as the image list of FeedBackParams.
	 */
	private ArrayList<String> uploadBackPaths = new ArrayList<>();
	/**
	 * Created on the first open and reused on later opens.
	 */
	public PhotoFrgDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
	}

	@Override
	public void initView() {
		// The submit path and feedback() call presenter directly, so it has to be bound here
		// before any click can reach them.
		bindPresenter(new FeedBackPresenter(this));
		setMobClickAgentPager("FeedbackActivity");
		mNbv = (NavigationBarView) findViewById(R.id.nbv_act_feedback);
		mEt_suggest = (EditText) findViewById(R.id.et_act_feedback_suggest);
		mEt_contact_way = (EditText) findViewById(R.id.et_act_feedback_contact_way);
		mImgAddMineActFed = (ImageView) findViewById(R.id.img_add_mine_act_fed);
		mTvShowMineActFed = (TextView) findViewById(R.id.tv_show_mine_act_fed);
		mEgvMineActFed = (RecyclerView) findViewById(R.id.egv_mine_act_fed);
	}

	@Override
	public void initData() {
		// bindEvent registers listeners on mFeedBackAdapter, so this must run before bindEvent.
		mFeedBackAdapter = new FeedBackAdapter(this, mImagePaths);
		mEgvMineActFed.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		mEgvMineActFed.setAdapter(mFeedBackAdapter);
	}

	@Override
	public void bindEvent() {
		// The submit button starts dimmed and disabled; the text watcher below enables it once the
		// suggestion field has any text.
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
				// checkValidate shows its own toast when the suggestion is empty, and this branch
				// adds a second one before returning.
				if (!checkValidate()) {
					ToastUtils.shortToast(FeedbackActivity.this, "不能提交为空");
					return;
				}
				// With images, sending is deferred: each upload result arrives in
				// uploadImageSuccess, which calls feedback() after the last one. Without images,
				// the feedback is sent immediately.
				if (!mImagePaths.isEmpty()) {
					uploadImageCount = 0;
					uploadBackPaths.clear();
					// The compressed copies are uploaded, not the originally selected files.
					List<String> newList = BitmapUtils.compressImages(mImagePaths);
					for (int i = 0; i < newList.size(); i++) {
						showLoadingDialog(getString(R.string.is_suggest));
						// If the network check fails partway through, the loop returns and the
						// remaining images are not uploaded, so the success count never reaches
						// the total and no feedback is sent.
						if (!CheckUtil.checkHttp()) {
							hideLoadingDialog();
							ToastUtils.shortToast(R.string.check_http_failure);
							return;
						}
						presenter.uploadImage(newList.get(i));
					}
				} else {
					feedback();
				}

			}

		});
		mEt_suggest.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// Enabled state and alpha move together: empty text gives disabled at 0.5, any
				// character gives enabled at 1.0.
				mNbv.setRightEnabled(s.length() > 0);
				if (s.length() > 0) {
					mNbv.setRightAlph(1.0f);
				} else {
					mNbv.setRightAlph(0.5f);
				}
			}
		});
		mEt_suggest.setFocusable(true);
		SimpleSystemServiceUtils.showSoftInput(mEt_suggest);
		mFeedBackAdapter.setFeedBackAdapterListener(new FeedBackAdapter.FeedBackAdapterListener() {
			@Override
			public void onDeletePic(int position) {
				// Removes the image from the shared list the adapter shows; notifyDataSetChanged
				// redraws the strip and mImageListChangeNotify updates the add button and hint.
				mImagePaths.remove(position);
				mFeedBackAdapter.notifyDataSetChanged();
				mImageListChangeNotify();
			}

			@Override
			public void onItemClick(int position) {
				Bundle bundle = new Bundle();
				// Opens the viewer at the tapped image with the full list and the delete layout
				// flag off; request code 1038 must match the check in onActivityResult.
				bundle.putStringArrayList("it_bitmap_paths", mImagePaths);
				bundle.putBoolean("it_show_delete_layout", false);
				bundle.putInt("it_position", position);
				turnToActForResult(PicViewerActivity.class, bundle, 1038);
			}
		});

		mImgAddMineActFed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first and the dialog is posted 300 ms later on this
				// thread's looper, so it opens after the keyboard has gone.
				SimpleSystemServiceUtils.hideSoftInput(mContext);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showDialog();
					}
				}, 300);

			}
		});

	}

	//----选择图片
	private void showDialog() {
		final Bundle bundle = new Bundle();
		// The dialog gets the current selection through this bundle, returned from the
		// onSetPicBunle callback, with multi-select turned on.
		bundle.putSerializable("it_bitmap_paths", mImagePaths);
		bundle.putBoolean("it_can_select_multi", true);
		if (mDialog == null) mDialog = new PhotoFrgDialog();
		mDialog.setFromWhere(FromWhere);
		mDialog.show(mContext.getFragmentManager(), PhotoFrgDialog.TAG);
		mDialog.setPicPathBundle(new PhotoFrgDialog.setPicBundle() {
			@Override
			public Bundle onSetPicBunle() {
				return bundle;
			}
		});
		mDialog.setPicPathList(new PhotoFrgDialog.setPicPathList() {
			@Override
			public void onSetPicList(ArrayList<String> picList) {
				// The picked list replaces the whole selection rather than being appended to it.
				mImagePaths.clear();
				mImagePaths.addAll(picList);
				mFeedBackAdapter.notifyDataSetChanged();
				mImageListChangeNotify();
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	private void mImageListChangeNotify() {
		// Example: with 0 images the hint and add button show and the strip is hidden; with 3
		// images the hint and add button are hidden and only the strip shows.
		mTvShowMineActFed.setVisibility(mImagePaths.isEmpty() ? View.VISIBLE : View.GONE);
		mImgAddMineActFed.setVisibility(mImagePaths.size() >= 3 ? View.GONE : View.VISIBLE);
		mEgvMineActFed.setVisibility(!mImagePaths.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 检查判定
	 *
	 * @return true判定通过 false不通过
	 */
	private boolean checkValidate() {
		boolean res = true;
		// Only the suggestion is required; the contact field may be empty.
		if (TextUtils.isEmpty(mEt_suggest.getText().toString())) {
			ToastUtils.shortToast(R.string.please_input_your_suggestion);
			res = false;
		}
		return res;
	}

	private void feedback() {
		// Reached both straight from the submit button and from uploadImageSuccess after the last
		// upload.
		if (CheckUtil.checkHttp()) {
			// Screen size in pixels; for example, 1080 by 1920 becomes the string "W-1080,H1920".
			DisplayMetrics mDisplayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
			int width = mDisplayMetrics.widthPixels;
			int height = mDisplayMetrics.heightPixels;

			String network = "";
			// Types 1, 2 and 3 map to labels; any other value leaves network as the empty string.
			int type = CheckUtil.getNetworkType();
			if (type == 1) {
				network = "WIFI网络";
			} else if (type == 2) {
				network = "WAP网络";
			} else if (type == 3) {
				network = "NET网络";
			}
			FeedBackParams feedBackParam = new FeedBackParams(
					mEt_suggest.getText().toString(),
					mEt_contact_way.getText().toString(),
					uploadBackPaths,
					Build.MODEL,
					Build.VERSION.RELEASE,
					"W-" + width + ",H" + height,
					OSUtil.getVersion(),
					network);

			presenter.feedback(feedBackParam);
		} else {
			ToastUtils.shortToast(R.string.check_http_failure);
		}

	}

	@Override
	public void uploadImageSuccess(UploadAvatar result) {
		// Example: with two selected images, the first success makes the count 1 and only stores
		// its path; the second makes it 2, equal to the list size, and triggers feedback().
		uploadImageCount++;
		uploadBackPaths.add(result.getAvatar());
		if (uploadImageCount == mImagePaths.size()) {//图片都上传完，开始反馈
			feedback();
		}
	}

	@Override
	public void uploadImageFail(Exception e) {
		// The feedback request is not sent after a failure, because the success count stays below
		// the total.
		hideLoadingDialog();
		ToastUtils.showShort("图片上传失败!");
	}

	@Override
	public void feedbackSuccess(Feedback result) {
		hideLoadingDialog();
		ToastUtils.showShortCenter(getString(R.string.commit_suggest_success));
		// The page closes 2000 ms after the success toast, so the toast is on screen first.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 2000);
	}

	@Override
	public void feedbackFail(Exception e) {
		hideLoadingDialog();
		ToastUtils.showShort("提交意见失败");
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the viewer opened with 1038 are handled; the list returned under
		// "it_delete_img_paths" replaces the selection.
		if (requestCode == 1038) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				//接收删除图片信息
				ArrayList<String> deleteImagList = data.getStringArrayListExtra("it_delete_img_paths");
				mImagePaths.clear();
				mImagePaths.addAll(deleteImagList);
				mFeedBackAdapter.notifyDataSetChanged();
				mImageListChangeNotify();
			}
		}
	}

}
