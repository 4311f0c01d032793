/*
 * Edits the user's signature without contacting a server. initData reads the current text from the
 * "it_signature" extra, bindEvent shows it selected in the edit field, and the right button posts
 * an AccountEvent named "modify_signature" whose bundle holds the new text under the same key. The
 * screen then closes, and whatever subscriber receives the event applies the change.
 */
package com.zalverio.ui.mine.mvp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import zalverio.com.baseui.base.BaseActivity;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import zalverio.com.hbase.eventbusbean.AccountEvent;
import com.zalverio.widget.NavigationBarView;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改个性签名界面
 */
public class ModifySignatureActivity extends BaseActivity {

    private static final String TAG = "ModifySignatureActivity";
    @BindView(R.id.nbv_act_modify_signature)
    NavigationBarView nbv;
    @BindView(R.id.et_act_modify_signature)
    EditText et_signature;

    private int mCurrentUserId;
    private String mCurrentToken;
    /**
     * Null when the caller passed no extra, which leaves the field empty.
     */
    private String mCurrentSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_signature);
    }

    @Override
    public void initView() {
        setReportPager(TAG);
    }

    @Override
    public void initData() {
        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken = ZalveRioApplication.getToken();

        mCurrentSignature = getIntent().getStringExtra("it_signature");
    }

    @Override
    public void bindEvent() {
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifySignature();
            }
        });

        et_signature.setText(mCurrentSignature);
        // With all text selected, the first keystroke replaces the old signature.
        et_signature.selectAll();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 保存个性签名
     */
    private void modifySignature() {
        // The text is posted as typed, with no length or emptiness check, so an empty signature is
        // allowed.
        Bundle bundle = new Bundle();
        bundle.putString("modify_signature", et_signature.getText().toString());
        // Posted before finish, so subscribers receive the new text while this screen is still
        // closing.
        EventBus.getDefault().post(new AccountEvent("modify_signature", bundle));
        finish();
    }
}
