/*
 * Shows a mission in a wrap-content dialog, with an icon chosen from the mission type and the
 * mission name as its title. Each constructor stores the context, mission and callback. Then init
 * inflates the layout, wires the close and go-complete buttons, sizes the window and calls
 * setViews, so the mission must be non-null when the dialog is built. The close button dismisses
 * the dialog. Go-complete only calls OnClickTaskClick and leaves the dialog open for the caller to
 * handle.
 */
package zalverio.com.school.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.asdf.app_school.R;

import zalverio.com.api.data.response.school.Mission;

public class TaskDialog extends Dialog implements View.OnClickListener {
    private Button goComplete;
    private ImageButton close_bt;
    private Context mContext;
    private TextView title;
    private OnClickTaskClick mOnClickTaskClick;
    private Mission mMission;
    private ImageView img;

    public TaskDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, Mission mission, OnClickTaskClick mOnClickTaskClick) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.mOnClickTaskClick = mOnClickTaskClick;
        this.mMission = mission;
        init();
    }



    public TaskDialog(Context context, int themeResId, Mission mMission,OnClickTaskClick mOnClickTaskClick) {
        super(context, themeResId);
        this.mContext = context;
        this.mOnClickTaskClick = mOnClickTaskClick;
        this.mMission = mMission;
        init();
    }



    public TaskDialog(Context context,Mission mission,OnClickTaskClick mOnClickTaskClick) {
        super(context);
        this.mContext = context;
        this.mOnClickTaskClick = mOnClickTaskClick;
        this.mMission = mission;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_task, null);
        close_bt = (ImageButton) view.findViewById(R.id.close_bt);
        title = (TextView) view.findViewById(R.id.title);
        img = (ImageView) view.findViewById(R.id.img);
        goComplete = (Button) view.findViewById(R.id.go_complete);
        close_bt.setOnClickListener(this);
        goComplete.setOnClickListener(this);
        setContentView(view);
        // Touches outside the dialog leave it open.
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialog_anim_style2);
        WindowManager.LayoutParams params = window.getAttributes();

        //这里可以设置宽度和高度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // This runs last, after every view has been looked up.
        setViews();
    }

    private void setViews() {
        // getMission_type must not be null. The types "1", "2", "3" and "-1" each pick an icon;
        // any other value keeps the image from the layout.
        if (mMission.getMission_type().equals("1")) {
            img.setImageResource(R.drawable.task_audio);
        } else if (mMission.getMission_type().equals("2")) {
            img.setImageResource(R.drawable.task_vodio);
        } else if (mMission.getMission_type().equals("3")) {
            img.setImageResource(R.drawable.task_pic);
        } else if (mMission.getMission_type().equals("-1")) {
            img.setImageResource(R.drawable.xiejilu);
        }

        // A null mission name shows empty text.
        if (mMission.getMission_name() != null) {
            title.setText(mMission.getMission_name());
        } else {
            title.setText("");
        }
    }


    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_bt) {
            // The close button dismisses the dialog only while it is showing.
            if ((isShowing()) == true) {
                TaskDialog.this.dismiss();
            }
        } else if (id == R.id.go_complete) {
            // The callback is optional, and the dialog stays open after it runs.
            if (mOnClickTaskClick!=null){
                mOnClickTaskClick.onGoCompleteClick();
            }
        }
    }

    public interface OnClickTaskClick {
        void onGoCompleteClick();
    }
}
