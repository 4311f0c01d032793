/*
 * Shows a comment editor that publishes a comment on a content item, optionally as a reply to a
 * given user and comment, and then closes. initData binds the presenter, registers with EventBus
 * and reads the hint and ids from the launching Intent. bindEvent adds a layout listener that
 * finishes the screen when the gap between root height and editor height grows. Sending disables
 * the button, checks the text and the connection, then asks the presenter to publish. The
 * presenter's failure callback re-enables the button, while success posts an InitCommentData event
 * and finishes.
 */
package com.zalverio.ui.found.v;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.basesdk.data.response.foundResponse.Comment;
import zalverio.com.baseui.base.BaseActivity;
import com.socks.library.KLog;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import com.zalverio.R;
import com.zalverio.ui.found.bean.InitCommentData;
import zalverio.com.hbase.eventbean.NoneEvent;
import com.zalverio.ui.found.p.EditTextContract;
import com.zalverio.ui.found.p.impl.EditTextPresenterImpl;
import zalverio.com.utilscollection.op.DimenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EditTextActivity extends BaseActivity<EditTextContract.EditTextPresenter>
    implements EditTextContract.EditTextView {
  private static final int MAGIC_DISTANCE = 1000;
  @BindView(R.id.et_act_edit_text_comment) EditText et_comment;
  @BindView(R.id.tv_act_edit_text_send) TextView tv_send;
  @BindView(R.id.ll_act_edit_text_root) LinearLayout ll_root;
  private String mCurrentHint;
  private int mToUserId;
  private int mToCommentId;
  /**
   * Last measured root-minus-editor height; starts at 0 and is overwritten on every layout pass.
   */
  public int mLastHeight;
  /**
   * Stays true until the first layout pass with a positive difference, which only sets the
   * baseline.
   */
  private boolean isFirst = true;
  private int mCurrentContentId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_edit_text);
  }

  @Override
  public void onClick(View view) {
  }

  @Override
  public void initData() {
    bindPresenter(new EditTextPresenterImpl(this));
    EventBus.getDefault().register(this);
    mCurrentHint = getIntent().getStringExtra("it_current_hint");
    // A missing extra gives -100 for that id, and the presenter receives that value unchanged.
    mToUserId = getIntent().getIntExtra("it_to_user_id", -100);
    mToCommentId = getIntent().getIntExtra("it_to_comment_id", -100);
    mCurrentContentId = getIntent().getIntExtra("it_content_id", -100);
    // Stretches the root layout to the full screen width.
    ViewGroup.LayoutParams layoutParams = ll_root.getLayoutParams();
    layoutParams.width = DimenUtils.getScreenWidth();
    ll_root.setLayoutParams(layoutParams);
    // A null or empty hint extra falls back to the default prompt string.
    et_comment.setHint(TextUtils.isEmpty(mCurrentHint) ? mContext.getResources().getString(
        R.string.please_input_your_comment) : mCurrentHint);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Matches the register call in initData.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void bindEvent() {
    forSumsangAddFinishEvent();
  }

  private void forSumsangAddFinishEvent() {
    et_comment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        int h = et_comment.getRootView().getHeight() - et_comment.getHeight();
        KLog.d(h);
        KLog.d(mLastHeight);
        // First pass with h = 600 and mLastHeight = 0 records 600 as the baseline, so the check
        // below sees equality and does not finish; a later pass with h = 900 exceeds 600 and
        // finishes.
        if (h > mLastHeight && isFirst) {
          isFirst = false;
          mLastHeight = h;
        }
        // After the first measurement, a growing height difference closes the screen
        if (h > mLastHeight) {
          int magic = h - mLastHeight;
          KLog.d(magic);
          KLog.d(h);
          KLog.d(mLastHeight);

          finish();
        }
        // Every value is stored, smaller ones included, so a drop to 500 followed by a return to
        // 600 also counts as growth and finishes.
        mLastHeight = h;
      }
    });
  }

  @Override
  protected String setReportPagerName() {
    return "EditTextActivity";
  }

  @OnClick(R.id.tv_act_edit_text) public void onOtherClick(View view) {
    finish();
  }

  @OnClick(R.id.tv_act_edit_text_send) public void onSendClick(View view) {
    // Blocks further taps while the request is pending; the validation, connectivity and
    // presenter-failure paths re-enable it, and success closes the screen.
    tv_send.setEnabled(false);
    commitComment(mToUserId, mToCommentId);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Every back-key event is consumed here and finishes the screen, so onKeyDown's back branch
    // gets no back key through this path.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      finish();
      return true;
    } else {
      return super.dispatchKeyEvent(event);
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      finish();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Subscribe public void noneMethodForEventBus(NoneEvent noneEvent) {
  }

  private void commitComment(int to_user_id, int to_comment_id) {
    // Trimmed length must be 1 to 300: three spaces trim to length 0 and are rejected, and so is
    // text of 301 characters.
    if (et_comment.getText().toString().trim().length() < 1 || et_comment.getText()
        .toString()
        .trim()
        .length() > 300) {
      ToastUtils.shortToast(R.string.publish_comment_fail);
      tv_send.setEnabled(true);
    } else {
      if (!NetWorkUtils.isNetConnected()) {
        ToastUtils.shortToast(R.string.check_http_failure);
        tv_send.setEnabled(true);
      } else {
        // The untrimmed text is sent; the trim above only decides whether sending is allowed.
        presenter.publishComment(et_comment.getText().toString(), mCurrentContentId, to_user_id,
            to_comment_id);
      }
    }
  }

  @Override
  public void onPublishCommentFailed() {
    tv_send.setEnabled(true);
  }

  @Override
  public void onPublishCommentSuccess(Comment comment) {
    // Posted before finish, while this screen is still registered, so the post happens before
    // onDestroy unregisters it.
    EventBus.getDefault().post(new InitCommentData());
    finish();
  }
}
