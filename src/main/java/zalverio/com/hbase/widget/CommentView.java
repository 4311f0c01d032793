/*
 * A comment input bar made of an edit field, a send button and an audio-comment icon. Touching the
 * field shows the send button and the keyboard. Send trims the text, clears the field and passes
 * the text to each registered listener: the first gets a plain string, the second gets the shared
 * request parameter with its content filled in. The audio icon checks the record-audio and
 * external-storage permissions; if both are granted, it routes to the recording screen for a
 * result, otherwise it shows a permissions dialog whose left button finishes the host activity.
 * init casts the constructing context to Activity.
 */
package zalverio.com.hbase.widget;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.widget.dialog.PermissionsDialog;

import zalverio.com.api.data.param.content.CommentsRequestParam;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.R;
import zalverio.com.hbase.cons.Common;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

public class CommentView extends LinearLayout {

    private EditText etSearch;
    private TextView sendTv;
    private OnCommentListener listener;
    private OnCommentListener2 listener2;
    private Activity mContext;
    private View audioTextCommentImg;

    /**
     * Only forwarded to the recording screen in the navigation bundle.
     */
    private int content_id;
    /**
     * 评论对象
     */
    private CommentsRequestParam param;

    public CommentView(Context context) {
        super(context);
        init(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    /**
     * Slides the bar by its current height, from height to 0 to show and from 0 to height to hide,
     * over 500 ms; before layout the height is 0 and the bar does not move.
     */
    public void isShow(boolean isShow) {
        ObjectAnimator animator;
        int height = getHeight();
        if (isShow) {
            animator = ObjectAnimator.ofFloat(this, "translationY", height, 0);
        } else {
            animator = ObjectAnimator.ofFloat(this, "translationY", 0, height);
        }

        animator.setDuration(500);
        clearAnimation();
        animator.start();
    }

    public void setPosition(int orientation, int position) {
    }

    private void init(Context context) {
        // Throws ClassCastException when the view is built with a context that is not an Activity.
        mContext = (Activity) context;
        RelativeLayout.LayoutParams params;
        View view = LayoutInflater.from(context).inflate(R.layout.act_detail_commom_edit, null);

        etSearch = (EditText) view.findViewById(R.id.comment_et);
        sendTv = (TextView) view.findViewById(R.id.send_tv);
        audioTextCommentImg = view.findViewById(R.id.audio_text_comment_img);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        sendTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input trims to an empty string and is ignored; the field is
                // cleared before any listener runs.
                String title = etSearch.getText().toString().trim();
                if (title != null && !title.equals("")) {
                    etSearch.setText("");
                    if (listener != null) {
                        SimpleSystemServiceUtils.hideSoftInput(mContext);
                        // The parameter's content is updated only when a parameter has been set,
                        // so listener can be called while param is null.
                        if (param != null)
                            param.content = title;
                        listener.sendComment(title);
                    }
                    // Both listeners fire when both are set. This path writes to param without a
                    // null check, so setCommentsParam must be called before a send reaches
                    // listener2.
                    if (listener2 != null) {
                        SimpleSystemServiceUtils.hideSoftInput(mContext);
                        param.content = title;
                        listener2.sendComment(param);
                    }


                }
            }
        });
        audioTextCommentImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                toRecordAudioActivity();
            }
        });

        etSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sendTv.setVisibility(VISIBLE);
                showSoftInput();
                // Returning false lets the EditText still handle the touch itself for focus and
                // cursor placement.
                return false;
            }
        });
        addView(view, params);
    }

    /**
     * The left button finishes the host activity; the right button does nothing.
     */
    private PermissionsDialog.OnButtonClickClick mOnButtonClickClick = new PermissionsDialog.OnButtonClickClick() {
        @Override
        public void onClickLeft() {
            mContext.finish();
        }

        @Override
        public void onClickRight() {

        }
    };

    /**
     * 录制/上传音频
     */
    private void toRecordAudioActivity() {

        // Record-audio is checked first and storage only after it is granted, so a user missing
        // both permissions sees the audio dialog first.
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                SimpleSystemServiceUtils.hideSoftInput(mContext);
                sendTv.setVisibility(GONE);
                // The recording screen receives a source tag, the request parameter and the
                // content id. It is opened with Common.REQ_CODE_OPEN_AUDIO as the request code, so
                // its result returns to mContext.
                Bundle bundle = new Bundle();
                bundle.putString("it_from_where", "CommentView");
                bundle.putSerializable("CommentsRequestParam", param);
                bundle.putInt("content_id", content_id);
                // 录音页面的请求码
                ARouter.getInstance().build("/record/RecordAudioActivity")
                        .with(bundle)
                        .navigation(mContext, Common.REQ_CODE_OPEN_AUDIO);

            } else {
                DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.WriteExternalStoragePermissions, mOnButtonClickClick);
            }

        } else {
            DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.RecordAudioPermissions, mOnButtonClickClick);
        }
    }

    public void showSoftInput() {

        // Makes the whole bar visible before asking for the keyboard on the field.
        setVisibility(View.VISIBLE);
        SimpleSystemServiceUtils.showSoftInput(etSearch);
    }

    public void hideSoftInput() {
        // Hides the whole bar as well as the keyboard.
        setVisibility(GONE);
        SimpleSystemServiceUtils.hideSoftInput(mContext);
    }

    /**
     * 设置评论接口参数
     *
     * @param param
     */
    public void setCommentsParam(CommentsRequestParam param) {

        this.param = param;
    }

    public void setHindText(String hindText) {
        if (!TextUtils.isEmpty(hindText)) {
            // A new non-empty hint that differs from the current one also clears any typed text;
            // an empty hint or the same hint changes nothing.
            if (!hindText.equals(etSearch.getHint().toString())) {
                etSearch.setHint(hindText);
                etSearch.setText("");
            }
        }

    }

    public void setContentId(int content_id) {

        this.content_id = content_id;
    }

    /**
     * 发送评论的监听
     */
    public interface OnCommentListener {
        void sendComment(String string);
    }

    /**
     * 发送评论的监听2
     */
    public interface OnCommentListener2 {
        void sendComment(CommentsRequestParam param);
    }

    public void setOnCommentListenerListener(OnCommentListener listener) {
        this.listener = listener;
    }

    public void setOnCommentListenerListener2(OnCommentListener2 listener2) {
        this.listener2 = listener2;
    }

    public EditText getEtSearch() {

        return etSearch;
    }

    public CommentsRequestParam getParam() {
        return param;
    }

    /**
     * Only hides the audio icon; passing false does not show it again.
     */
    public void setIsShowScore(boolean isShowScore) {
        if (isShowScore) {
            if (audioTextCommentImg != null) {
                audioTextCommentImg.setVisibility(GONE);
            }
        }
    }
}
