/*
 * Provides a base activity for edit screens that guards against losing unsaved changes. Subclasses
 * set isChange when the user edits and call onPutSuccess or onPutError after a save. finish is
 * overridden so that leaving with unsaved changes first shows a confirm dialog. A successful save
 * posts UpdateEditInfoEvent with the response, clears isChange and then finishes.
 */
package zalverio.com.hbase;

import android.content.Intent;
import android.view.View;

import com.zalverio.widget.ios.AlertDialog;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.eventbean.NoneEvent;
import zalverio.com.hbase.eventbean.UpdateEditInfoEvent;
import zalverio.com.utilscollection.manager.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改基类
 */

public abstract class BaseEditActivity<BEAN, T extends BasePresenter> extends HBaseActivity<T> {

    protected Intent mIntent;

    /**
     * 标记数据是否更改过
     */
    protected boolean isChange;

    @Override
    public void initData() {
        // Caches the launching intent for subclasses.
        this.mIntent = getIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onPutError() {
        hideLoadingDialog();
        ToastUtils.showShort("修改失败");
    }

    public void onPutSuccess(BEAN response) {
        hideLoadingDialog();
        ToastUtils.showShort("修改成功");
        UpdateEditInfoEvent updateEditInfoEvent = new UpdateEditInfoEvent(response);
        EventBus.getDefault().post(updateEditInfoEvent);
        // isChange is cleared before finish so the activity closes immediately instead of
        // prompting.
        isChange = false;
        finish();
    }

    private AlertDialog mAlertCheckDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoneEvent(NoneEvent event) {

    }


    @Override
    public void finish() {
        if (isChange) {
            // The dialog is built once and reused on later back presses.
            if (mAlertCheckDialog == null) {
                mAlertCheckDialog = DialogManager.getInstance().createAlertDialog(mContext, "确定放弃此次编辑吗?", "确定退出", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isChange is cleared first so the nested finish call reaches super.finish
                        // instead of showing the dialog again.
                        isChange = false;
                        finish();
                        mAlertCheckDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertCheckDialog.dismiss();
                    }
                });
            }
            mAlertCheckDialog.show();
        } else {
            super.finish();
        }
    }
}
