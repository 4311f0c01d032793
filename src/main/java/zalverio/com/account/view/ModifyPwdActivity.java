/*
 * Lets the user change their password, using an old-password field, a new-password field, a pair
 * of eye icons for each field, and a navigation bar whose right action submits. bindEvent wires
 * the bar, the icons and the text watchers to fields that initView looks up, so initView has to
 * run first. The watchers enable the submit action only while checkValidate or the CheckRegular
 * password rule allows it. modifyPwd checks for a network, then gives the trimmed passwords to the
 * presenter, which reports back through modifyPasswordSuccess, where a toast is shown and the
 * screen closes.
 */
package zalverio.com.account.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalverio.widget.ClearEditText2;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.account.R;
import zalverio.com.account.contract.ModifyPwdContract;
import zalverio.com.account.presenter.ModifyPwdPresenter;
import zalverio.com.account.utils.CheckRegular;
import zalverio.com.api.data.response.account.CommonMessage;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

@Route(path = "/account/ModifyPwdActivity")
public class ModifyPwdActivity extends HBaseActivity<ModifyPwdContract.Presenter> implements ModifyPwdContract.View {

    private static final String TAG = "ModifyPwdActivity";
    private ImageView iv_show;
    private ImageView iv_hide;
    NavigationBarView nbv;
    ClearEditText2 et_old;
    ClearEditText2 et_new;
    private ImageView iv_show1;
    private ImageView iv_hide1;

    @Override
    public int onSetLayoutId() {
        return R.layout.account_act_modify_pwd;
    }

    @Override
    public ModifyPwdContract.Presenter onSetPresent() {
        return new ModifyPwdPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        nbv = findViewById(R.id.nbv_act_modify_pwd);
        et_old = findViewById(R.id.et_act_modify_pwd_old);
        et_new = findViewById(R.id.et_act_modify_pwd_new);

        iv_hide = findViewById(R.id.iv_hide);
        iv_show = findViewById(R.id.iv_show);
        iv_hide1 = findViewById(R.id.iv_hide1);
        iv_show1 = findViewById(R.id.iv_show1);
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean checkHttp() {
        if (!NetWorkUtils.isNetworkActive()) {
            DialogManager.getInstance().createAlertTitleCancelDialog(this, getString(R.string.check_http_failure_title), getString(R.string.check_http_failure_content), getString(R.string.check_http_failure_btn)).show();
            return false;
        }
        return true;
    }

    @Override
    public void bindEvent() {
        nbv.setRightTxtSize(16);

        // Sets the starting state from the text the fields hold now, because the watchers below
        // react only to later edits.
        nbv.setRightEnabled(checkValidate() == 0);
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nbv.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                modifyPwd();
            }
        });

        // All four eye icons share this activity's onClick, which tells them apart by view id.
        iv_hide.setOnClickListener(this);
        iv_show.setOnClickListener(this);
        iv_hide1.setOnClickListener(this);
        iv_show1.setOnClickListener(this);

        et_old.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (checkValidate() == 0) {
                    nbv.setRightEnabled(true);
                } else {
                    // This branch runs when one field is empty. It enables submit only if the old
                    // field, whose text is s, is non-empty and the trimmed new password passes
                    // CheckRegular.checkPwd.
                    nbv.setRightEnabled(s.length() > 0 && CheckRegular.checkPwd(et_new.getText().toString().trim()) ? true : false);
                }
            }
        });
        et_new.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (checkValidate() == 0) {
                    nbv.setRightEnabled(true);
                } else {
                    // Same rule as the old-password watcher, with the inputs the other way round:
                    // the trimmed new text must pass checkPwd and the trimmed old text must be
                    // non-empty.
                    nbv.setRightEnabled(CheckRegular.checkPwd(et_new.getText().toString().trim()) && et_old.getText().toString().trim().length() > 0 ? true : false);
                }

            }
        });
        // Opens the keyboard on the old-password field so typing can start at once.
        SimpleSystemServiceUtils.showSoftInput(et_old);
    }

    private void modifyPwd() {
        // Without a network this shows a dialog and returns, so no request is made.
        if (!checkHttp()) {
            return;
        }
        String oldPwd = et_old.getText().toString().trim();
        String newPwd = et_new.getText().toString().trim();
        // The presenter takes the new password first and the old one second.
        presenter.modifyPassword(newPwd, oldPwd);
    }

    /**
     * @return 1 原始密码为空；2 新密码为空；0 均已填写
     */
    private int checkValidate() {
        // Uses the untrimmed text, so a field holding only spaces counts as filled here, even
        // though modifyPwd trims it to an empty string before sending.
        if (TextUtils.isEmpty(et_old.getText().toString())) {
            return 1;
        } else if (TextUtils.isEmpty(et_new.getText().toString())) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_hide) {
            hideShowNewOld(true, true);
        } else if (id == R.id.iv_show) {
            hideShowNewOld(false, true);
        } else if (id == R.id.iv_hide1) {
            hideShowNewOld(true, false);
        } else if (id == R.id.iv_show1) {
            hideShowNewOld(false, false);
        }

    }

    /**
     * isHide true means the hide icon was tapped. It swaps to the show icon and sets
     * HideReturnsTransformationMethod, which displays the text plainly; false does the reverse
     * with PasswordTransformationMethod. isOld picks the old field with iv_hide/iv_show, otherwise
     * the new field with iv_hide1/iv_show1.
     */
    private void hideShowNewOld(boolean isHide, boolean isOld) {
        if (isOld) {
            if (isHide) {
                iv_hide.setVisibility(View.GONE);
                iv_show.setVisibility(View.VISIBLE);
                et_old.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                // Moves the cursor back to the end of the text after the transformation is
                // swapped.
                et_old.setSelection(et_old.getText().length());
            } else {
                iv_show.setVisibility(View.GONE);
                iv_hide.setVisibility(View.VISIBLE);
                et_old.setTransformationMethod(PasswordTransformationMethod.getInstance());
                et_old.setSelection(et_old.getText().length());
            }
        } else {
            if (isHide) {
                iv_hide1.setVisibility(View.GONE);
                iv_show1.setVisibility(View.VISIBLE);
                et_new.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                et_new.setSelection(et_new.getText().length());
            } else {
                iv_show1.setVisibility(View.GONE);
                iv_hide1.setVisibility(View.VISIBLE);
                et_new.setTransformationMethod(PasswordTransformationMethod.getInstance());
                et_new.setSelection(et_new.getText().length());
            }

        }

    }

    @Override
    public void modifyPasswordSuccess(CommonMessage t) {
        ToastUtils.shortToast(R.string.modify_pwd_success);
        // Closes the screen after the toast; no result is set for the caller.
        finish();
    }

    @Override
    public void modifyPasswordFail(Exception e) {

    }

    @Override
    protected String setReportPagerName() {
        // Fixed page name that the base activity uses for reporting.
        return "account.changePassword";
    }
}
