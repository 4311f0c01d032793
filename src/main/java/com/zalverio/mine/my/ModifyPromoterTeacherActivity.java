/*
 * Edits one of two profile descriptions, teacher or promoter, chosen by the "it_from_where" extra.
 * It prefills the current text from the intent and enables the confirm button once the text is
 * edited to something non-empty. On confirm it posts the result on EventBus as a
 * PromoterTeacherEvent and closes, so whoever opened it receives the text through the event rather
 * than an activity result. No presenter is used.
 */
package com.zalverio.mine.my;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.zalverio.mine.R;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.BaseEditActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.PromoterTeacherEvent;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:修改推广人和老师简介
 */
public class ModifyPromoterTeacherActivity extends BaseEditActivity {
    private static final String TAG = "ModifyPromoterTeacherActivity";
    EditText et_signature;
    /**
     * Any value other than FROM_TEACHER_DEC is treated as promoter mode.
     */
    private int mFromWhere;
    NavigationBarView nbv;
    /**
     * Null when the extra is missing; setText(null) on an EditText shows empty text.
     */
    private String mCurrentSignature;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_modify_promoter_teacher;
    }

    @Override
    public void initView() {
        super.initView();
        nbv = findViewById(R.id.nbv);
        et_signature = (EditText) findViewById(R.id.et_act_modify_signature);
        nbv.setLeftTxtSize(16);
        nbv.setLeftTxtColor(getResources().getColor(R.color.app_dark));
    }

    @Override
    public void initData() {
        super.initData();
        // A missing extra defaults to promoter mode.
        mFromWhere = getIntent().getIntExtra("it_from_where", Common.FROM_PROMOTER_DEC);
        if (mFromWhere == Common.FROM_TEACHER_DEC) {
            nbv.setmCenterText("讲师简介");
            // Each mode reads its starting text from a different extra key.
            mCurrentSignature = getIntent().getStringExtra("it_to_modify_teacher");
        } else {
            /*推广人描述*/
            nbv.setmCenterText("推广人简介");
            mCurrentSignature = getIntent().getStringExtra("it_to_modify_promoter");

        }
    }

    @Override
    public void bindEvent() {
        nbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAnimFinish();
            }
        });
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改
                modifySignature();
            }
        });
        // Reads mCurrentSignature, so initData must already have run.
        et_signature.setText(mCurrentSignature);
        // The watcher is attached only after setText, so the prefill does not fire it. Confirm
        // stays disabled until the user edits, even if the prefilled text is non-empty.
        nbv.setRightEnabled(false);
        // Places the cursor after the prefilled text.
        et_signature.setSelection(et_signature.length());
        SimpleSystemServiceUtils.showSoftInput(et_signature);
        et_signature.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Uses the untrimmed length, so whitespace-only text still enables confirm.
                nbv.setRightEnabled(s.length() > 0);
            }
        });
    }

    /**
     * The event tag matches the bundle key, so a subscriber can read the text with the tag it
     * receives, for example "modify_teacher_dec".
     */
    private void modifySignature() {
        Bundle bundle = new Bundle();
        if (mFromWhere == Common.FROM_TEACHER_DEC) {
            bundle.putString("modify_teacher_dec", et_signature.getText().toString());
            EventBus.getDefault().post(new PromoterTeacherEvent("modify_teacher_dec", bundle));
        } else {
            bundle.putString("modify_promoter_dec", et_signature.getText().toString());
            EventBus.getDefault().post(new PromoterTeacherEvent("modify_promoter_dec", bundle));
        }
        myAnimFinish();
    }

    /**
     * Views get their own listeners in bindEvent, so this shared click handler has nothing to do.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Returns null because the screen talks to no presenter.
     */
    @Override
    public BasePresenter onSetPresent() {
        return null;
    }

    @Override
    protected String setReportPagerName() {
        return null;
    }
}
