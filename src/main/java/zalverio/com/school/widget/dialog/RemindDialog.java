/*
 * Shows a centred dialog with a single button whose callback fires on dismissal. Each constructor
 * stores the context and the optional OnClickClickOK listener, and then init inflates the layout
 * and sizes the window to wrap its content. Because dismiss is overridden, the listener runs on
 * any dismissal. That includes the button and cancelling by back press or outside touch, since
 * Dialog.cancel ends in dismiss.
 */
package zalverio.com.school.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.asdf.app_school.R;

public class RemindDialog extends Dialog implements View.OnClickListener {
    private Button goComplete;
    private Context mContext;
    private OnClickClickOK mOnClickClickOK;

    public interface OnClickClickOK{
        void onClickOK();
    }

    public RemindDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,OnClickClickOK mOnClickClickOK) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.mOnClickClickOK = mOnClickClickOK;
        init();
    }

    public RemindDialog(Context context, int themeResId,OnClickClickOK mOnClickClickOK) {
        super(context, themeResId);
        this.mContext = context;
        this.mOnClickClickOK = mOnClickClickOK;
        init();
    }



    public RemindDialog(Context context,OnClickClickOK mOnClickClickOK) {
        super(context);
        this.mContext = context;
        this.mOnClickClickOK = mOnClickClickOK;
        init();
    }



    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_remind, null);
        goComplete = (Button) view.findViewById(R.id.go_complete);
        goComplete.setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // Back presses and outside touches close the dialog, and the dismiss override still
        // notifies the listener.
        setCancelable(true);

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialog_anim_style);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        //这里可以设置宽度和高度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_complete) {
            // The button dismisses the dialog only while it is showing, and that dismissal is what
            // runs the listener.
            if ((isShowing()) == true) {
                RemindDialog.this.dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        // The listener is optional. It runs before super.dismiss, while the dialog is still on
        // screen.
        if (mOnClickClickOK!=null){
            mOnClickClickOK.onClickOK();
        }
        super.dismiss();
    }
}
