/*
 * Change-password screen. It validates the old and new password, then sends both to the presenter.
 * The generated binding fills nbv, tv_save, et_old and et_new. mTv_pwd_save is looked up
 * separately with the same id as tv_save, and it carries the click listener. checkValidate returns
 * a code that both gates the save button and, in onSaveClick, picks the error dialog or the
 * request. The presenter reports back through modifyPasswordSuccess or modifyPasswordFail.
 */
package com.zalverio.ui.account.mvp.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.base.basesdk.data.param.ModifyPasswordParams;
import com.base.basesdk.data.response.CommonMessage;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.listener.SimpleTextWatcher;
import com.zalverio.ui.account.mvp.present.ModifyPwdContract;
import com.zalverio.ui.account.mvp.present.imp.ModifyPwdPresenter;
import com.zalverio.widget.ClearEditText;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.DialogManager;

/**
 * 修改密码界面
 */

public class ModifyPwdActivity extends BaseActivity<ModifyPwdContract.Presenter> implements ModifyPwdContract.View {
    private static final String TAG = "ModifyPwdActivity";

    @BindView(R.id.nbv_act_modify_pwd)
    NavigationBarView nbv;
    @BindView(R.id.tv_act_modify_pwd_save)
    TextView tv_save;
    @BindView(R.id.et_act_modify_pwd_old)
    ClearEditText et_old;
    @BindView(R.id.et_act_modify_pwd_new)
    ClearEditText et_new;
    private TextView mTv_pwd_save;
    /**
     * Snapshot of the signed-in user id and token, taken from the application in initData.
     */
    private int mCurrentUserId;
    private String mCurrentToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_pwd);
    }

    @Override
    public void initView() {
        mTv_pwd_save = (TextView) findViewById(R.id.tv_act_modify_pwd_save);
    }

    @Override
    public void initData() {
        setMobClickAgentPager("account.changePassword");
        // Bound here, so `presenter` is only usable after initData has run.
        bindPresenter(new ModifyPwdPresenter(this));
        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken = ZalveRioApplication.getToken();
    }

    @Override
    public void bindEvent() {
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        et_new.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled when every check passes, or otherwise whenever the new
                // field is non-empty. For example, old "abc" and new "abc" give code 4, yet the
                // button is enabled and a click shows the matching dialog.
                if (checkValidate() == 0) {
                    tv_save.setEnabled(true);
                } else {
                    tv_save.setEnabled(s.length() <= 0 ? false : true);
                }
            }
        });
        // Save clicks go through this listener, not through onClick.
        mTv_pwd_save.setOnClickListener(v -> onSaveClick());
    }

    @Override
    public void onClick(View view) {


    }

    private void onSaveClick() {
        // Each nonzero code from checkValidate selects its message dialog. A code with no matching
        // case does nothing.
        switch (checkValidate()) {

            case 1:
                //旧密码为空
                DialogManager.getInstance().createInfoDialog(this, getString(R.string.modify_pwd_failure_1), getString(R.string.confirm), null).show();
                break;
            case 2:
                //新密码为空
                DialogManager.getInstance().createInfoDialog(this, getString(R.string.modify_pwd_failure_2), getString(R.string.confirm), null).show();
                break;
            case 0:
                //可以改
                modifyPwd();
                break;
            case 4:
                //设置新密码相同
                DialogManager.getInstance().createInfoDialog(this, getString(R.string.modify_pwd_failure_4), getString(R.string.confirm), null).show();
                break;
            case 6:
                DialogManager.getInstance().createInfoDialog(this, getString(R.string.modify_pwd_failure_6), getString(R.string.confirm), null).show();
                break;
            case 7:
                //新密码小于5位或者大于30位
                DialogManager.getInstance().createInfoDialog(this, getString(R.string.modify_pwd_failure_7), getString(R.string.confirm), null).show();
                break;

        }
    }

    private void modifyPwd() {
        if (CheckUtil.checkHttp()) {
            // Sends the fields' raw text, with no trimming or hashing.
            ModifyPasswordParams params = new ModifyPasswordParams(et_old.getText().toString(), et_new.getText().toString());
            presenter.modifyPassword(params);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * The checks run in order and the first failure wins: 1 means old empty, 2 means new empty, 4
     * means old equals new, and 7 means the new length falls outside 5 to 30. For example, both
     * fields empty gives 1, and old "a" with new "abcd" gives 7.
     */
    private int checkValidate() {
        int result = 0;
        if (TextUtils.isEmpty(et_old.getText().toString())) {
            result = 1;
        } else if (TextUtils.isEmpty(et_new.getText().toString())) {
            result = 2;
        } else if (et_old.getText().toString().equals(et_new.getText().toString())) {
            result = 4;
        }
        else if (et_new.getText().toString().length() < 5 || et_new.getText().toString().length() > 30) {
            result = 7;

        }
        return result;
    }


    @Override
    public void modifyPasswordSuccess(CommonMessage result) {
        // The screen closes first and the success toast is shown afterwards.
        finish();
        ToastUtils.shortToast(R.string.modify_pwd_success);


    }

    @Override
    public void modifyPasswordFail(Exception e) {

    }
}
