/*
 * A modal dialog that shows upload progress as a bar and a percentage label. Back presses and
 * touches outside do not close it, so the cancel button is the only way out: it runs the optional
 * callback and then dismisses the dialog.
 */
package zalverio.com.record.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.asdf.app_record.R;
import com.zalverio.widget.MyProgressBar;

public class UpdataVideoDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView tvPercentage;
    private MyProgressBar mProgress;
    private OnClickClickCancle mOnClickClickCancle;
    private Button cancleBt;
    public UpdataVideoDialog(Context context, OnClickClickCancle onClickClickCancle) {
        super(context);
        this.mContext = context;
        // Each constructor stores the callback before init, so it is in place before the button is
        // wired.
        this.mOnClickClickCancle = onClickClickCancle;
        init();
    }

    public UpdataVideoDialog(Context context, int themeResId, OnClickClickCancle onClickClickCancle) {
        super(context, themeResId);
        this.mContext = context;
        this.mOnClickClickCancle = onClickClickCancle;
        init();
    }

    public UpdataVideoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, OnClickClickCancle onClickClickCancle) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.mOnClickClickCancle = onClickClickCancle;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_updata_video,null);
        mProgress = (MyProgressBar) view.findViewById(R.id.pb_update_dialog);
        tvPercentage = (TextView) view.findViewById(R.id.tv_percentage_update_dialog);
        cancleBt=(Button) view.findViewById(R.id.cancle_bt);
        cancleBt.setOnClickListener(this);
        setContentView(view);
        // Together with setCancelable(false), this stops outside touches and the back key from
        // closing the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The window is fetched after setContentView and sized to wrap its content.
        Window dialogwindow = getWindow();
        dialogwindow.setWindowAnimations(R.style.dialog_anim_style);
        WindowManager.LayoutParams lp = dialogwindow.getAttributes(); // 获取对话框当前的参数值
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogwindow.setAttributes(lp);
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        // progress is treated as a percentage: 37 moves the bar to 37 and sets the label to "37%".
        mProgress.setProgress(progress);
        tvPercentage.setText(progress + "%");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancle_bt) {
            if (mOnClickClickCancle!=null){
                // The callback may be null. The dialog is dismissed either way.
                mOnClickClickCancle.onClickCanle();
            }
            dismiss();
        }
    }

    public interface OnClickClickCancle{
        void onClickCanle();
    }
}
