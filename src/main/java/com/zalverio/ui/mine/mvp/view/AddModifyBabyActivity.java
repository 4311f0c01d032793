/*
 * Screen for adding a new child profile or editing an existing one, chosen by the "it_from_where"
 * intent extra read in initData. Edit mode fills the form from the passed Baby and saves through
 * presenter.modifyBabyInfo; add mode validates the form and calls presenter.addBaby, and the
 * server may then ask for one or more questionnaire rounds before the child is accepted. Avatar
 * changes arrive as a ModifyBabyAverEvent on the EventBus, which uploads the picked file and keeps
 * the returned avatar URL for the next save. On success, the child is written into the
 * application's cached baby list, an AddOrModifyBabyEvent is posted, and the screen finishes.
 */
package com.zalverio.ui.mine.mvp.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.basesdk.data.param.AddBabyParams;
import com.base.basesdk.data.param.ModifyBabyInfoParams;
import com.base.basesdk.data.response.Baby;
import com.base.basesdk.data.response.mineResponse.AddBaby;
import com.base.basesdk.data.response.mineResponse.Qa;
import com.base.basesdk.data.response.mineResponse.QuestionNaire;
import com.base.basesdk.data.response.mineResponse.UploadAvatar;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.eventbusbean.AddOrModifyBabyEvent;
import com.zalverio.eventbusbean.ModifyBabyAverEvent;
import com.zalverio.listener.SimpleTextWatcher;
import com.zalverio.ui.mine.mvp.present.AddModifyBabyContract;
import com.zalverio.ui.mine.mvp.present.imp.AddModifyBabyPresenter;
import com.zalverio.ui.pic.selector.PicSelectorActivity;
import com.zalverio.utils.DimenUtils;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.DialogManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter drives every network call; each result comes back through one of the success or
 * fail callbacks below, which re-enable mTv_add or dismiss dialogs.
 */
public class AddModifyBabyActivity extends BaseActivity<AddModifyBabyContract.Presenter> implements AddModifyBabyContract.View {

    private static final String TAG = "AddModifyBabyActivity";

    private NavigationBarView mNbv;
    private TextView mTv_birthday;
    private TextView mTv_boy;
    private TextView mTv_girl;
    private TextView mTv_add;
    private EditText mEt_name;
    private Dialog mBirthdayDialog;
    private String mCurrentBirthday;
    private int mCurrentSex;
    /**
     * These three flags together decide whether mTv_add is enabled; each input handler recomputes
     * the button from the other two flags.
     */
    private boolean hasInputName;
    private boolean hasInputBirthday;
    private boolean hasInputSex;
    /**
     * Filled from the application in initData and not read anywhere else in this class.
     */
    private int mCurrentUserId;
    private String mCurrentToken;
    /**
     * Holds the avatar URL sent with add or modify: the stored avatar in edit mode, the upload
     * result after a new picture, or null when there is none.
     */
    private ImageView mRiv_photo;
    private String mCurrentAvatar;
    private TextView mAdd_babyText;
    private Baby mModifyBabyData;

    /**
     * 可以编辑孩子信息的标识
     */
    private boolean canModify;
    /**
     * 跳到此界面的源界面标识
     */
    private int mFromWhere;
    /**
     * 新增完宝贝后返回的数据，
     * 其中包含孩子信息和问卷数据
     */
    private AddBaby mAddedBabyData;
    /**
     * 问卷数据
     */
    private QuestionNaire mQuestionNaire;
    /**
     * 显示问卷的dialog
     */
    private Dialog mQuestionDialog;
    /**
     * 用户选中的问卷答案
     */
    private String mCurrentAnswer;
    /**
     * Created lazily on the first upload, then reused; dismissMessage drops it so the next upload
     * creates a fresh one.
     */
    private ProgressDialog mUploadProgressDialog;
    /**
     * Local path of the picture being uploaded; uploadBabyAvatarSuccess decodes it and then
     * deletes the file.
     */
    private String mPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_modify_baby);
    }

    /**
     * 设置友盟页面统计名称
     */
    @Override
    protected String setMobClickPagerName() {
        // The page name depends on canModify, so it reflects the intent extra only after initData
        // has run.
        return canModify ? "baby.edit" : "baby.add";
    }

    @Override
    public void initView() {
        mNbv = (NavigationBarView) findViewById(R.id.nbv_act_add_baby);
        mTv_birthday = (TextView) findViewById(R.id.tv_act_add_baby_birthday);
        mTv_boy = (TextView) findViewById(R.id.tv_act_add_baby_boy);
        mTv_girl = (TextView) findViewById(R.id.tv_act_add_baby_girl);
        mTv_add = (TextView) findViewById(R.id.tv_act_add_baby_add);
        mEt_name = (EditText) findViewById(R.id.et_act_add_baby_name);
        mRiv_photo = (ImageView) findViewById(R.id.riv_act_add_baby_photo);
        mAdd_babyText = (TextView) findViewById(R.id.tv_act_add_baby_photo);


    }

    @Override
    public void initData() {
        // The presenter must be bound before any click can call presenter methods; bindEvent
        // depends on the extras read here, so initData has to run before bindEvent.
        bindPresenter(new AddModifyBabyPresenter(this));
        //注册EventBus
        EventBus.getDefault().register(this);
        mCurrentUserId = ZalveRioApplication.getUserId();
        mCurrentToken = ZalveRioApplication.getToken();
        // When the extra is missing, the value falls back to 2001, which makes bindEvent take the
        // add-mode branch.
        mFromWhere = getIntent().getIntExtra("it_from_where", 2001);
        canModify = getIntent().getBooleanExtra("it_can_modify", false);
        mModifyBabyData = (Baby) getIntent().getSerializableExtra("it_baby_item");
    }

    @Override
    public void bindEvent() {

        mTv_birthday.setOnClickListener(this);
        mTv_boy.setOnClickListener(this);
        mTv_girl.setOnClickListener(this);
        mTv_add.setOnClickListener(this);
        mRiv_photo.setOnClickListener(this);
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only 2006 and 2001 get a branch; any other value leaves the name field with no watcher,
        // so typing never enables mTv_add.
        if (mFromWhere == 2006) {

            // All three flags start true because the form is pre-filled from mModifyBabyData,
            // which must not be null in this branch.
            hasInputName = true;
            hasInputBirthday = true;
            hasInputSex = true;

            mNbv.setCenterTxtOrIcon(R.string.title_modify_baby_info, 0);

            // With no stored avatar, the placeholder image depends on sex: "男" gets the boy icon
            // and any other value gets the girl icon.
            if (!TextUtils.isEmpty(mModifyBabyData.getAvatar())) {

                Picasso.with(mContext)
                        .load(mModifyBabyData.getAvatar())
                        .placeholder(R.drawable.default_baby_icon_red)
                        .error(R.drawable.default_baby_icon_red)
                        .into(mRiv_photo);

                mCurrentAvatar = mModifyBabyData.getAvatar();
            } else {
                if ("男".equals(mModifyBabyData.getSex())) {
                    mRiv_photo.setImageResource(R.drawable.default_baby_avatar_boy);
                } else {
                    mRiv_photo.setImageResource(R.drawable.default_baby_avatar_girl);
                }
                mCurrentAvatar = null;
            }


            // The watcher is attached before setText below, so filling in the stored name already
            // runs it once and sets hasInputName.
            mEt_name.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                    hasInputName = s.length() > 0;
                    mTv_add.setEnabled(hasInputName && hasInputBirthday && hasInputSex);
                }
            });

            mEt_name.setText(mModifyBabyData.getName());
            if (!TextUtils.isEmpty(mModifyBabyData.getBirthday())) {

                mCurrentBirthday = mModifyBabyData.getBirthday();
            } else {

                // A missing birthday falls back to this fixed date so that the parse below still
                // succeeds and the label shows it.
                mCurrentBirthday = "1900-01-01";
            }
            // Birthdays are stored as yyyy-MM-dd and shown in a longer Chinese format; if parsing
            // fails, the label keeps its layout text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日出生");
            Date date = null;
            try {
                date = sdf.parse(mCurrentBirthday);
                mTv_birthday.setText(sdf1.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Only "女" selects girl (2); every other value, including null, selects boy (1).
            if ("女".equals(mModifyBabyData.getSex())) {
                mTv_girl.setSelected(true);
                mTv_boy.setSelected(false);
                mCurrentSex = 2;
            } else {
                mTv_boy.setSelected(true);
                mTv_girl.setSelected(false);
                mCurrentSex = 1;
            }
            // This runs after the watcher's first call, so the button starts enabled whatever that
            // call decided.
            mTv_add.setEnabled(true);

            mTv_add.setText(R.string.save);

            // This replaces the activity as mTv_add's click listener, so in edit mode onClick's
            // add case and checkValidate never run.
            mTv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (CheckUtil.checkHttp()) {
                        // The button stays disabled until modifyBabyInfoSuccess or
                        // modifyBabyInfoFail turns it back on, which blocks a second submit.
                        mTv_add.setEnabled(false);
                        ModifyBabyInfoParams param = new ModifyBabyInfoParams(mEt_name.getText().toString(),
                                mCurrentBirthday, String.valueOf(mCurrentSex),
                                mCurrentAvatar,
                                String.valueOf(mModifyBabyData.getStage()));
                        presenter.modifyBabyInfo(mModifyBabyData.getBaby_id(), param);
                    } else {
                        ToastUtils.shortToast(R.string.check_http_failure);
                    }


                }
            });


        } else if (mFromWhere == 2001) {


            mEt_name.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    hasInputName = s.length() > 0;
                    mTv_add.setEnabled(hasInputName && hasInputBirthday && hasInputSex);
                }
            });
        }

    }

    @Override
    public void onClick(View view) {
        // The listener is registered on mTv_birthday, mTv_boy, mTv_girl, mTv_add and mRiv_photo;
        // tv_act_add_baby_photo has a case but no listener is set on it in this file.
        switch (view.getId()) {
            case R.id.tv_act_add_baby_birthday:
                popupBirthdayWindow();
                break;
            case R.id.tv_act_add_baby_boy:
                onBoyClick();
                break;
            case R.id.tv_act_add_baby_girl:
                onGirlClick();
                break;
            case R.id.riv_act_add_baby_photo:
            case R.id.tv_act_add_baby_photo:
                popupPicSelector();
                break;
            case R.id.tv_act_add_baby_add:
                onAddClick();
                break;
        }
    }

    /**
     * 男孩按钮点击事件
     */
    private void onBoyClick() {
        mTv_boy.setSelected(true);
        mTv_girl.setSelected(false);
        // Sex codes: 0 means not chosen yet (the field default), 1 is boy and 2 is girl.
        mCurrentSex = 1;
        hasInputSex = true;
        // hasInputSex is true at this point, so only name and birthday still gate the button.
        mTv_add.setEnabled(hasInputName && hasInputBirthday);
    }

    /**
     * 女孩按钮点击事件
     */
    private void onGirlClick() {
        mTv_girl.setSelected(true);
        mTv_boy.setSelected(false);
        mCurrentSex = 2;
        hasInputSex = true;
        mTv_add.setEnabled(hasInputName && hasInputBirthday);
    }

    /**
     * 添加按钮点击事件
     */
    private void onAddClick() {
        // Reached only in add mode, because edit mode replaces mTv_add's listener.
        if (checkValidate()) {
            add();
        }
    }

    /**
     * 弹出头像设置弹框
     */
    private void popupPicSelector() {
        Intent intent = new Intent(this, PicSelectorActivity.class);
        intent.putExtra("from_add_modify_baby", true);
        startActivityForResult(intent, 1023);

    }

    /**
     * 弹出孩子生日选择弹框
     */
    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    private void popupBirthdayWindow() {
        // The dialog is built once and reused, so reopening it shows the date picked last time.
        if (mBirthdayDialog == null) {
            mBirthdayDialog = new Dialog(this, R.style.dialog);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_time_picker, null);
            final DatePicker dp = (DatePicker) v.findViewById(R.id.dp_dialog_time_picker);
            Calendar cal = Calendar.getInstance();
            //设置最小时间为12年前
            cal.set(cal.get(Calendar.YEAR) - 12, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dp.setMinDate(cal.getTimeInMillis());
            //设置最大时间为今天
            cal.setTimeInMillis(System.currentTimeMillis());
            int maxY = cal.get(Calendar.YEAR);
            int maxM = cal.get(Calendar.MONTH);
            int maxD = cal.get(Calendar.DAY_OF_MONTH);
            // Setting only year, month and day keeps the current time of day, so the upper bound
            // is the present moment.
            cal.set(maxY, maxM, maxD);
            dp.setMaxDate(cal.getTimeInMillis());

            TextView tv_cancel = (TextView) v.findViewById(R.id.tv_dialog_time_picker_cancel);
            TextView tv_confirm = (TextView) v.findViewById(R.id.tv_dialog_time_picker_confirm);
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBirthdayDialog.dismiss();
                }
            });
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int year = dp.getYear();
                    int month = dp.getMonth();
                    int day = dp.getDayOfMonth();
                    Calendar date = Calendar.getInstance();
                    // The chosen date is formatted as yyyy-MM-dd, and that same raw string is
                    // shown in the label, unlike the Chinese format used in edit mode.
                    date.set(year, month, day);
                    Date time = date.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    mCurrentBirthday = sdf.format(time);
                    mBirthdayDialog.dismiss();
                    mTv_birthday.setText(mCurrentBirthday);
                    hasInputBirthday = true;
                    // hasInputBirthday was just set, so only name and sex remain as conditions.
                    mTv_add.setEnabled(hasInputName && hasInputSex);
                }
            });


            mBirthdayDialog.setContentView(v);
        }
        mBirthdayDialog.show();
    }

    /**
     * 回答问卷
     */
    private void answerQuestionNaire(String answer) {
        // Needs mAddedBabyData and mQuestionNaire to be set, which happens only after
        // addBabySuccess and getQuestionNaireSuccess.
        if (CheckUtil.checkHttp()) {
            presenter.answerQuestionNaire(mAddedBabyData.getBaby_info().getBaby_id(),
                    mQuestionNaire.getQa().getQst_key(), answer);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * 显示问卷的dialog
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void showQuestionDialog() {
        // A new dialog is built for every question round, and it cannot be dismissed by back or
        // outside touch, so the user has to submit an answer.
        mQuestionDialog = new Dialog(this, R.style.dialog);
        mQuestionDialog.setCanceledOnTouchOutside(false);
        mQuestionDialog.setCancelable(false);

        View v = LayoutInflater.from(this).inflate(R.layout.dialog_question, null);

        TextView tv_question = (TextView) v.findViewById(R.id.tv_dialog_question_question);
        final LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_dialog_question);
        final TextView tv_submit = (TextView) v.findViewById(R.id.tv_dialog_question_submit);

        if (mQuestionNaire != null && mQuestionNaire.getQa() != null) {
            if (mQuestionNaire.getQa().getAnswers() != null) {
                // Answers are walked from last to first and each is inserted at index 0, so the
                // list order is kept: for answers A, B, C the layout goes [C], then [B, C], then
                // [A, B, C], and answer i sits at child index i.
                for (int i = mQuestionNaire.getQa().getAnswers().size() - 1; i >= 0; i--) {
                    final int index = i;
                    View view = LayoutInflater.from(this).inflate(R.layout.item_dialog_question, null);
                    TextView tv = (TextView) view.findViewById(R.id.tv_item_dialog_question);
                    final ImageView iv = (ImageView) view.findViewById(R.id.iv_item_dialog_question);
                    final Qa.Answer item = mQuestionNaire.getQa().getAnswers().get(i);
                    tv.setSelected(false);
                    tv.setText(getString(R.string.answer, item.getOption(), item.getDesc()));
                    iv.setVisibility(View.INVISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the highlight on the earlier rows before marking the tapped
                            // row at its own index.
                            for (int j = 0; j < ll.getChildCount() - 1; j++) {
                                View child = ll.getChildAt(j);
                                TextView tv = (TextView) child.findViewById(R.id.tv_item_dialog_question);
                                ImageView iv = (ImageView) child.findViewById(R.id.iv_item_dialog_question);
                                tv.setSelected(false);
                                iv.setVisibility(View.INVISIBLE);
                            }
                            View child = ll.getChildAt(index);
                            TextView tv = (TextView) child.findViewById(R.id.tv_item_dialog_question);
                            ImageView iv = (ImageView) child.findViewById(R.id.iv_item_dialog_question);
                            tv.setSelected(true);
                            iv.setVisibility(View.VISIBLE);
                            tv_submit.setEnabled(true);
                            // The chosen option code, not its description, is what gets submitted.
                            mCurrentAnswer = item.getOption();
                        }
                    });
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(50.0F));
                    ll.addView(view, 0, params);
                }
            }
            tv_question.setText(mQuestionNaire.getQa().getQuestion());
        }

        // Submit stays disabled until an answer row is tapped, so mCurrentAnswer is set before the
        // first submit of each dialog.
        tv_submit.setEnabled(false);
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerQuestionNaire(mCurrentAnswer);
            }
        });

        mQuestionDialog.setContentView(v);
        mQuestionDialog.show();
    }

    /**
     * Checks run in order (empty name, name length, birthday, sex); only the first failure shows a
     * dialog.
     */
    private boolean checkValidate() {
        boolean result = true;
        if (TextUtils.isEmpty(mEt_name.getText().toString())) {
            DialogManager.getInstance().createInfoDialog(this, getString(R.string.add_baby_error_msg_1), getString(R.string.confirm), null).show();
            result = false;
        } else if (!checkName()) {
            DialogManager.getInstance().createInfoDialog(this, getString(R.string.add_baby_error_msg_4), getString(R.string.confirm), null).show();
            result = false;
        } else if (TextUtils.isEmpty(mCurrentBirthday)) {
            DialogManager.getInstance().createInfoDialog(this, getString(R.string.add_baby_error_msg_2), getString(R.string.confirm), null).show();
            result = false;
        } else if (mCurrentSex == 0) {
            DialogManager.getInstance().createInfoDialog(this, getString(R.string.add_baby_error_msg_3), getString(R.string.confirm), null).show();
            result = false;
        }
        return result;
    }

    private boolean checkName() {
        // Because the empty case is already rejected in checkValidate, only the 32-character upper
        // limit can fail here; a 33-character name fails.
        if (mEt_name.getText().length() >= 1 && mEt_name.getText().length() <= 32) {
            return true;
        } else {
            return false;
        }
    }

    private void add() {
        if (CheckUtil.checkHttp()) {
            // Disabled until addBabySuccess re-enables it.
            mTv_add.setEnabled(false);
            AddBabyParams params = new AddBabyParams(mEt_name.getText().toString(), mCurrentBirthday,
                    mCurrentSex, mCurrentAvatar, -100);
            presenter.addBaby(params);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * 编辑孩子信息成功回调
     */
    @Override
    public void modifyBabyInfoSuccess(Baby result) {
        mTv_add.setEnabled(true);
        mModifyBabyData = result;
        /**
         * 修改完宝宝信息之后，需要更改当前宝宝信息
         */
        List<Baby> list = ZalveRioApplication.getCurrentBabyList();

        // Every cached entry whose id matches the returned baby is replaced in place, and the list
        // is then stored back in the application.
        for (int i = 0; i < list.size(); i++) {
            if (mModifyBabyData.getBaby_id() == list.get(i).getBaby_id()) {
                list.set(i, mModifyBabyData);
            }
        }
        ZalveRioApplication.setCurrentBabyList(list);
        //通知宝宝信息已更新
        EventBus.getDefault().post(new AddOrModifyBabyEvent());
        ToastUtils.shortToast(R.string.modify_baby_info_success);
        finish();
    }

    /**
     * 编辑孩子信息失败回调
     */
    @Override
    public void modifyBabyInfoFail(Exception e) {
        mTv_add.setEnabled(true);
    }


    @Override
    public void addBabySuccess(AddBaby result) {
        mTv_add.setEnabled(true);
        // A null result is treated as a failure and the form stays open for another try.
        if (result == null) {
            ToastUtils.shortToast(R.string.add_baby_fail);
        } else {
            mAddedBabyData = result;
            // Clears a questionnaire dialog left over from an earlier attempt before handling the
            // new result.
            if (mQuestionDialog != null) {
                mQuestionDialog.dismiss();
                mQuestionDialog = null;
            }
            // A need_qstnaire of 0 accepts the child at once and puts it first in the cached list;
            // 1 asks for the questionnaire; any other value does nothing beyond re-enabling the
            // button.
            if (mAddedBabyData.getNeed_qstnaire() == 0) {
                //不需要弹出答题
                List<Baby> list = ZalveRioApplication.getCurrentBabyList();
                list.add(0, mAddedBabyData.getBaby_info());
                ZalveRioApplication.setCurrentBabyList(list);
                //通知宝宝信息已更新
                EventBus.getDefault().post(new AddOrModifyBabyEvent());
                finish();
            } else if (mAddedBabyData.getNeed_qstnaire() == 1) {
                //需要弹出答题,弹出dialog激励填写答题
                DialogManager.getInstance().createInfoDialog(this, getString(R.string.please_finish_check), getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CheckUtil.checkHttp()) {
                            // The questionnaire is fetched only after the user confirms the
                            // prompt, using the id of the newly added baby.
                            presenter.getQuestionNaire(mAddedBabyData.getBaby_info().getBaby_id());
                        } else {
                            ToastUtils.shortToast(R.string.check_http_failure);
                        }
                    }
                }).show();
            }
        }
    }

    @Override
    public void addBabyFail(Exception e) {

    }


    @Override
    public void getQuestionNaireSuccess(QuestionNaire result) {
        // A null result shows nothing; otherwise it becomes the current questionnaire that
        // showQuestionDialog and answerQuestionNaire read.
        if (result != null) {
            mQuestionNaire = result;
            showQuestionDialog();
        }

    }

    @Override
    public void getQuestionNaireFail(Exception e) {

    }

    @Override
    public void answerQuestionNaireSuccess(QuestionNaire result) {
        if (result != null) {
            if (mQuestionDialog != null) {
                mQuestionDialog.dismiss();
                mQuestionDialog = null;
            }
            // The server can ask for more rounds: each reply with need_qstnaire 1 opens a new
            // question dialog, and any other value completes the add the same way the
            // no-questionnaire path in addBabySuccess does.
            if (result.getNeed_qstnaire() == 1) {
                mQuestionNaire = result;
                // mCurrentAnswer still holds the previous round's answer, but the new dialog's
                // submit button stays disabled until a new row is picked.
                showQuestionDialog();
            } else {
                List<Baby> list = ZalveRioApplication.getCurrentBabyList();
                list.add(0, mAddedBabyData.getBaby_info());
                ZalveRioApplication.setCurrentBabyList(list);
                EventBus.getDefault().post(new AddOrModifyBabyEvent());
                ToastUtils.shortToast(R.string.add_baby_success);
                finish();
            }
        }
    }

    @Override
    public void answerQuestionNaireFail(Exception e) {

    }

    @Override
    public void uploadBabyAvatarSuccess(UploadAvatar result) {

        // The bitmap is decoded before the file is deleted below; reversing the order would leave
        // nothing to decode.
        final Bitmap bitmap = BitmapFactory.decodeFile(mPath);

        final File file = new File(mPath);

        // If the file exists and cannot be deleted now, it is marked for deletion on exit.
        if (file.exists() && !file.delete()) {
            file.deleteOnExit();
        }

        // Only the server URL is kept for saving; the local bitmap is just a preview.
        mCurrentAvatar = result.getAvatar();
        mRiv_photo.setImageBitmap(bitmap);
        dismissMessage();

    }

    @Override
    public void uploadBabyAvatarFail(Exception e) {
        dismissMessage();
    }

    /**
     * Delivered on the main thread, so the progress dialog and presenter call run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModifyBabyAverEvent event) {
        if (event != null) {
            String msg = event.getMsg();
            Bundle bundle = event.getBundle();
            switch (msg) {
                case "to_addmodify_baby":
                    // An empty or missing path starts no upload and shows no dialog.
                    mPath = bundle.getString("it_bitmap_paths");
                    if (!TextUtils.isEmpty(mPath)) {
                        if (mUploadProgressDialog == null) {
                            mUploadProgressDialog = ProgressDialog.show(this, null, getString(R.string.is_uploading));
                        } else {
                            mUploadProgressDialog.show();
                        }
                        presenter.uploadBabyAvatar(mPath);
                    }


                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in initData, so events are not delivered to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);

    }

    /**
     * Setting the field to null makes the next upload create a new progress dialog instead of
     * reusing this one.
     */
    public void dismissMessage() {
        if (null != mUploadProgressDialog) {
            mUploadProgressDialog.dismiss();
            mUploadProgressDialog = null;
        }
    }
}
