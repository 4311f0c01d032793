/*
 * Shows a centred dialog with a title, a content text and one button that closes it. Each
 * constructor runs init, which inflates the layout, wires the button and sizes the window to wrap
 * its content. Because of that, setMyTitle and setContent work any time after construction.
 * Outside touches and back presses also close the dialog.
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
import android.widget.TextView;

import com.asdf.app_school.R;

public class UnlockDialog extends Dialog implements View.OnClickListener {
    private Button goComplete;
    private TextView mTextView;
    private TextView mTitle;
    private Button go_see;
    private View   close_layout ;
    private Context mContext;

    public UnlockDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        init();
    }

    public UnlockDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        init();
    }



    public UnlockDialog(Context context) {
        super(context);
        this.mContext = context;
        init();
    }





    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_unlock, null);
        goComplete = (Button) view.findViewById(R.id.go_complete);
        mTextView = (TextView) view.findViewById(R.id.content);
        mTitle = (TextView) view.findViewById(R.id.title);
        goComplete.setOnClickListener(this);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        // Along with the outside-touch setting, this lets a back press close the dialog without
        // the button.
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

    public void setMyTitle(String title){
           mTitle.setText(title);
    }

    /**
     * The content is centred whatever line count the TextView reports. getLineCount returns 0
     * before the text has been laid out.
     */
    public void setContent(String content){
        mTextView.setText(content);
        if (mTextView.getLineCount()==1){
            mTextView.setGravity(Gravity.CENTER);
        }else{
            mTextView.setGravity(Gravity.CENTER);
        }
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_complete) {
            // The button dismisses the dialog only while it is showing.
            if ((isShowing()) == true) {
                UnlockDialog.this.dismiss();
            }
        }
    }

}
