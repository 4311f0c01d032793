/*
 * Screen for editing a remark of at most 255 characters, prefilled from the it_signature intent
 * extra, with a live character counter. The right navigation button starts disabled and is enabled
 * by editing. It posts a RemarksEvent on the default EventBus, with the text under modify_remarks,
 * and closes the screen; the left button closes without posting. isChange, inherited from the base
 * edit activity, is set on every edit and cleared just before a submit finishes.
 */
package com.zalverio.mine.order;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalverio.mine.R;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.hbase.BaseEditActivity;
import zalverio.com.hbase.eventbusbean.RemarksEvent;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import org.greenrobot.eventbus.EventBus;

public class ModifyRemarksActivity extends BaseEditActivity {
	/**
	 * Length cap for the remark; the counter texts write the same 255 literally.
	 */
	public static final int MAX_COUNT = 255;
	NavigationBarView nbv;
	EditText et_remarks;
	TextView message_num;
	private String mCurrentSignature;

	@Override
	public int onSetLayoutId() {
		return R.layout.act_modify_remarks;
	}

	@Override
	public void initView() {
		super.initView();
		nbv = (NavigationBarView) findViewById(R.id.nbv);
		et_remarks = (EditText) findViewById(R.id.et_act_modify_signature);
		message_num = (TextView) findViewById(R.id.message_num);
	}

	@Override
	public void initData() {
		mCurrentSignature = getIntent().getStringExtra("it_signature");
	}

	@Override
	public void bindEvent() {
		nbv.setRightEnabled(false);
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
		if (mCurrentSignature != null) {
			et_remarks.setText(mCurrentSignature);
			// The starting count uses the trimmed text, so " ab " shows 2/255, while the watcher
			// below counts raw length including spaces.
			message_num.setText(mCurrentSignature.trim().length()+"/255");
		}
		// Puts the cursor after any prefilled text; with no extra the length is 0.
		et_remarks.setSelection(et_remarks.length());
		SimpleSystemServiceUtils.showSoftInput(et_remarks);
		et_remarks.addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				isChange = true;
				nbv.setRightEnabled(s.length() >= 0);
				int input_length = s.length();
				message_num.setText(String.valueOf(input_length)+"/255");
				// 超出最大长度时截断
				if (s.length()>MAX_COUNT){
					s.delete(MAX_COUNT,s.length());
					et_remarks.setText(s.subSequence(0,MAX_COUNT));
					et_remarks.setSelection(MAX_COUNT);
				}

			}

		});


	}

	@Override
	public void onClick(View v) {

	}

	private void modifySignature() {
		Bundle bundle = new Bundle();
		// The text is posted exactly as typed, without trimming, and may be empty.
		bundle.putString("modify_remarks",et_remarks.getText().toString());
		EventBus.getDefault().post(new RemarksEvent("modify_remarks",bundle));
		isChange = false;
		finish();
	}

	@Override
	public BasePresenter onSetPresent() {
		return null;
	}

	@Override
	protected String setReportPagerName() {
		return null;
	}
}
