/*
 * A dialog that shows the attachment linked to a course, its cover image and name, or a fixed
 * placeholder text and image when the attachment is null. Each constructor stores its arguments
 * and calls init, so the content is fully built when the dialog is created. The close area only
 * dismisses. The action button opens WebViewActivity with the attachment's name and URL when one
 * exists, then notifies the optional OnClickAttachmentClick and dismisses.
 */
package com.zalverio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalverio.R;
import zalverio.com.api.data.response.account.Attachment;
import zalverio.com.hbase.utils.OptionsUtil;
import zalverio.com.hybrid.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AttachmentDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private OnClickAttachmentClick mOnClickAttachmentClick;
    /**
     * May be null; init then shows the placeholder and the action button only acknowledges and
     * closes.
     */
    private Attachment             mAttachment;

    private View      close_layout;
    private ImageView mImageView;
    private TextView  title;
    private Button    go_see;

    public AttachmentDialog(Context context, boolean cancelable,
                            DialogInterface.OnCancelListener cancelListener, Attachment mAttachment, OnClickAttachmentClick mOnClickAttachmentClick) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.mOnClickAttachmentClick = mOnClickAttachmentClick;
        this.mAttachment = mAttachment;
        init();
    }

    public AttachmentDialog(Context context, int theme, Attachment mAttachment, OnClickAttachmentClick mOnClickAttachmentClick) {
        super(context, theme);
        this.mContext = context;
        this.mOnClickAttachmentClick = mOnClickAttachmentClick;
        this.mAttachment = mAttachment;
        init();
    }

    public AttachmentDialog(Context context, Attachment mAttachment, OnClickAttachmentClick mOnClickAttachmentClick) {
        super(context);
        this.mContext = context;
        this.mOnClickAttachmentClick = mOnClickAttachmentClick;
        this.mAttachment = mAttachment;
        init();
    }


    private void init() {
        // Inflated without a parent and set as content, so the window's own width and height
        // decide the size.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_attachment, null);
        close_layout = view.findViewById(R.id.close_layout);
        mImageView = (ImageView) view.findViewById(R.id.img_icon);
        title = (TextView) view.findViewById(R.id.title);
        go_see = (Button) view.findViewById(R.id.go_see);

        close_layout.setOnClickListener(this);
        go_see.setOnClickListener(this);

        if (mAttachment == null) {
            title.setText("该课程暂无关联书籍");
            go_see.setText("我知道了");
            mImageView.setImageResource(R.drawable.wuguanshuju);
        } else {
            title.setText(mAttachment.getAttachment_name());
            go_see.setText("去看看");
            // The cover loads asynchronously through Universal Image Loader's shared instance
            // using the display options from OptionsUtil.
            ImageLoader.getInstance().displayImage(mAttachment.getAttachment_cover(), mImageView, OptionsUtil.ic_unloaded_rect);
        }

        setContentView(view);
        // A tap outside the dialog cancels it as well as the close area.
        setCanceledOnTouchOutside(true);


        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.dialog_anim_style);
        // A transparent background with WRAP_CONTENT width and height leaves only the inflated
        // layout visible, sized to its content.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_layout:
                if (this.isShowing()) {
                    this.dismiss();
                }
                break;

            // Order is open page, then callback, then dismiss; the callback fires even when there
            // is no attachment and no page was opened.
            case R.id.go_see:
                if (mAttachment != null) {
                    Intent goToWebView = new Intent(mContext,
                            WebViewActivity.class);
                    goToWebView.putExtra("it_title", mAttachment.getAttachment_name());
                    goToWebView.putExtra("it_url", mAttachment.getAttachment_url());
                    mContext.startActivity(goToWebView);
                }
                if (mOnClickAttachmentClick != null) {
                    mOnClickAttachmentClick.onGoSeeClick();
                }
                if (this.isShowing()) {
                    this.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Implemented by callers that need to know the action button was pressed.
     */
    public interface OnClickAttachmentClick {
        public abstract void onGoSeeClick();
    }
}
