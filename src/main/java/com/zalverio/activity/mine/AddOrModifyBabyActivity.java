/*
 * Lets the user either create a child profile or edit an existing one, with the mode set by the
 * "it_from_where" extra read in initParams. The name, sex and birthday inputs each set a flag, and
 * the add or save button is enabled only when all three flags are true. A photo picked in the
 * selector is uploaded at once, and the returned URL is kept in avatarUrl for the later add or
 * modify request. After a successful add, the server may ask for a questionnaire. It is shown one
 * question per dialog, and each answer fetches the next question until none remain. Finished flows
 * post an AddOrModifyBabyEvent and finish with RESULT_OK.
 */
package com.zalverio.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.util.MessageHandler;
import com.base.basesdk.data.response.mineResponse.AddBaby;
import com.zalverio.eventbusbean.AddOrModifyBabyEvent;
import com.zalverio.widget.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zalverio.com.api.data.param.account.UploadAvatar;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.baby.Qa;
import zalverio.com.api.data.response.baby.QuestionNaire;
import zalverio.com.hbase.cons.Common;
import zalverio.com.resource.pic.selector.PicSelectorActivity;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.op.DimenUtils;

@ContentView(R.layout.act_add_baby)
public class AddOrModifyBabyActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_add_baby)
    private NavigationBarView navigationBar;

    @ViewInject(R.id.et_act_add_baby_name)
    private EditText etName;

    @ViewInject(R.id.riv_act_add_baby_photo)
    private ImageView ivPhoto;

    @ViewInject(R.id.tv_act_add_baby_boy)
    private TextView tvBoy;

    @ViewInject(R.id.tv_act_add_baby_girl)
    private TextView tvGirl;

    @ViewInject(R.id.tv_act_add_baby_birthday)
    private TextView tvBirthday;

    @ViewInject(R.id.tv_act_add_baby_add)
    private TextView tvAddButton;

    /**
     * 是否填写了宝宝的称呼
     */
    private boolean nameFilled;

    /**
     * 是否填写了宝宝的性别
     */
    private boolean sexChosen;

    /**
     * 是否填写了宝宝的生日
     */
    private boolean birthdayChosen;

    /**
     * Read from app storage in initParams and sent with every API call in this screen, together
     * with token.
     */
    private int userId;

    private String token;

    /**
     * 宝宝的头像URL地址，对应的字段为avatar
     */
    private String avatarUrl;

    /**
     * 宝宝的生日，对应的字段为birthday
     */
    private String birthday;

    /**
     * 宝宝的性别，对应的字段为sex，1为男生，2为女生
     */
    private int sex;

    /**
     * Shows the red default icon while a remote avatar loads and when loading fails; used only for
     * the modify-mode avatar bind.
     */
    private ImageOptions avatarOptions;

    /**
     * Created on an upload when none exists, and set back to null by handleMessage after
     * dismissal, so the next upload builds a new one.
     */
    private ProgressDialog uploadProgress;

    private final MessageHandler uiHandler = new MessageHandler(this);

    /**
     * Built once by showBirthdayPicker and kept, so reopening it shows the date picked last time.
     */
    private Dialog birthdayDialog;

    /**
     * The question dialog now on screen; it is dismissed and cleared before the next question or a
     * finished add, and a new one is built for each question.
     */
    private Dialog questionDialog;

    /**
     * Response of addBaby; its baby id is what the questionnaire fetch and each answer are sent
     * for.
     */
    private AddBaby addedBaby;

    /**
     * Holds the current question; replaced by each answer response that asks for another one.
     */
    private QuestionNaire questionnaire;

    /**
     * Option of the answer tapped last; the submit button sends it, and that button stays disabled
     * in each new dialog until a tap.
     */
    private String selectedOption;

    /**
     * Either Common.FROM_MODIFY_BABY or Common.FROM_ADD_BABY selects the setup in initViews; it
     * defaults to add when the extra is absent.
     */
    private int fromWhere;

    /**
     * The profile being edited; it must be non-null in modify mode, since initViews reads it
     * without a check, and it is replaced by the server's copy after a save.
     */
    private Baby baby;

    /**
     * Only picks the analytics page name in onResume and onPause; it does not gate editing here.
     */
    private boolean canModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Params must be read first, because initViews branches on fromWhere and reads baby.
        initParams();
        initViews();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1023 matches the request code in openPhotoPicker; other results, cancellations and empty
        // data are ignored.
        if (requestCode == 1023 && resultCode == Activity.RESULT_OK && data != null) {
            if (uploadProgress == null) {
                uploadProgress = ProgressDialog.show(this, null, getString(R.string.is_uploading));
            } else {
                uploadProgress.show();
            }

            // Only the first returned path is uploaded.
            List<String> list = data.getStringArrayListExtra("it_bitmap_paths");
            if (list != null && !list.isEmpty()) {
                final String filePath = list.get(0);
                // Without a network the upload is skipped, and what 0 still closes the progress
                // dialog.
                if (NetWorkUtils.isNetworkAvailable()) {
                    // The bitmap is decoded before uploading because the file may be deleted on
                    // success, and this decoded copy is what the preview then shows.
                    final Bitmap bitmap = BitmapFactory.decodeFile(filePath);

                    ApiClient.uploadAvatar(userId, token, filePath, new ResponseCallback<UploadAvatar>() {
                        @Override
                        public void onSuccess(UploadAvatar result) {
                            File file = new File(filePath);
                            // The URL and preview are updated only if the local file is already
                            // gone or is deleted now; otherwise avatarUrl and the preview keep
                            // their earlier values.
                            if (!file.exists() || file.delete()) {
                                avatarUrl = result.getAvatar();
                                ivPhoto.setImageBitmap(bitmap);
                            }
                            // What 0 is the message handleMessage uses to dismiss and clear the
                            // upload progress dialog, whether or not the file could be deleted.
                            uiHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isUIThread) {
                            super.onError(ex, isUIThread);
                            uiHandler.sendEmptyMessage(0);
                        }
                    }, null);
                } else {
                    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_LONG).show();
                    uiHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        avatarOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.default_baby_icon_red)
                .setLoadingDrawableId(R.drawable.default_baby_icon_red)
                .build();
        // Any value other than add or modify sets up neither mode, so no name watcher is attached.
        fromWhere = getIntent().getIntExtra("it_from_where", Common.FROM_ADD_BABY);
        canModify = getIntent().getBooleanExtra("it_can_modify", false);
        // Read in modify mode only; getSerializableExtra gives null when the extra is absent, as
        // in a plain add.
        baby = (Baby) getIntent().getSerializableExtra("it_baby_item");
    }

    @SuppressLint("SimpleDateFormat")
    private void initViews() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All three flags start true because the existing profile already supplies name, sex and
        // birthday.
        if (fromWhere == Common.FROM_MODIFY_BABY) {// 修改宝宝信息：显示宝宝的称呼、生日、性别、头像
            nameFilled = birthdayChosen = sexChosen = true;

            navigationBar.setCenterTxtOrIcon(R.string.title_modify_baby_info, 0);

            // A stored avatar URL is shown and kept for the save; without one, a default image is
            // picked by sex and avatarUrl stays null unless a new photo is uploaded.
            if (!TextUtils.isEmpty(baby.getAvatar())) {
                x.image().bind(ivPhoto, baby.getAvatar(), avatarOptions);
                avatarUrl = baby.getAvatar();
            } else {
                if ("男".equals(baby.getSex())) {
                    ivPhoto.setImageResource(R.drawable.default_baby_avatar_boy);
                } else {
                    ivPhoto.setImageResource(R.drawable.default_baby_avatar_girl);
                }
                avatarUrl = null;
            }

            // The watcher is attached before setText below, so filling in the stored name runs it
            // too and sets nameFilled from that name.
            etName.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    nameFilled = s.length() > 0;
                    tvAddButton.setEnabled(nameFilled && birthdayChosen && sexChosen);
                }
            });
            etName.setText(baby.getName());

            // A missing birthday falls back to a fixed placeholder, so the parse below always gets
            // a yyyy-MM-dd value.
            if (!TextUtils.isEmpty(baby.getBirthday())) {
                birthday = baby.getBirthday();
            } else {
                birthday = "1900-01-01";
            }
            // The stored yyyy-MM-dd value is shown in a longer Chinese display form, while
            // birthday keeps the yyyy-MM-dd form that is sent; a parse failure only logs and
            // leaves the label as it was.
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat outFormat = new SimpleDateFormat("yyyy年MM月dd日出生");
            try {
                Date birthdayDate = inFormat.parse(birthday);
                tvBirthday.setText(outFormat.format(birthdayDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Sex is sent as 1 or 2: only the exact value 女 maps to 2, and any other value, null
            // included, maps to 1.
            if ("女".equals(baby.getSex())) {
                tvGirl.setSelected(true);
                tvBoy.setSelected(false);
                sex = 2;
            } else {
                tvBoy.setSelected(true);
                tvGirl.setSelected(false);
                sex = 1;
            }

            tvAddButton.setEnabled(true);
            tvAddButton.setText(R.string.save);

            // A view holds a single click listener, so this one replaces the earlier listener, and
            // in modify mode a tap saves through modifyBaby without going through validateInput.
            tvAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetWorkUtils.isNetworkAvailable()) {
                        // Disabled for the length of the request so it is not sent twice; both
                        // callbacks enable it again.
                        tvAddButton.setEnabled(false);
                        ApiClient.modifyBaby(userId, token,
                                baby.getBaby_id(), etName.getText().toString(),
                                birthday, sex, avatarUrl, baby.getStage(), -100,
                                new ResponseCallback<Baby>() {

                                    @Override
                                    public void onSuccess(Baby result) {
                                        tvAddButton.setEnabled(true);
                                        // The server's copy replaces the local one, so the result
                                        // intent carries the saved data back under it_baby_item.
                                        baby = result;

                                        EventBus.getDefault().post(new AddOrModifyBabyEvent());

                                        Intent intent = new Intent();
                                        intent.putExtra("it_baby_item", baby);
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();

                                        Toast.makeText(AddOrModifyBabyActivity.this, R.string.modify_baby_info_success, Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isUIThread) {
                                        super.onError(ex, isUIThread);
                                        tvAddButton.setEnabled(true);
                                    }
                                },
                                null);
                    } else {
                        Toast.makeText(AddOrModifyBabyActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (fromWhere == Common.FROM_ADD_BABY) {
            etName.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    nameFilled = s.length() > 0;
                    tvAddButton.setEnabled(nameFilled && birthdayChosen && sexChosen);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name follows canModify, not fromWhere, and onPause must end the same name that
        // starts here.
        MobclickAgent.onPageStart(canModify ? "baby.edit" : "baby.add");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(canModify ? "baby.edit" : "baby.add");
        MobclickAgent.onPause(this);
    }

    @Event({R.id.iv_act_add_baby_photo, R.id.riv_act_add_baby_photo})
    private void onPhotoClick(View view) {
        openPhotoPicker();
    }

    @Event({R.id.tv_act_add_baby_birthday})
    private void onBirthdayClick(View view) {
        showBirthdayPicker();
    }

    /**
     * Marks boy as sex 1 and sets its flag; the enable check leaves sexChosen out because it has
     * just become true.
     */
    @Event({R.id.tv_act_add_baby_boy})
    private void onBoyClick(View view) {
        tvBoy.setSelected(true);
        tvGirl.setSelected(false);
        sex = 1;
        sexChosen = true;
        tvAddButton.setEnabled(nameFilled && birthdayChosen);
    }

    /**
     * Same as onBoyClick, but with sex 2.
     */
    @Event({R.id.tv_act_add_baby_girl})
    private void onGirlClick(View view) {
        tvGirl.setSelected(true);
        tvBoy.setSelected(false);
        sex = 2;
        sexChosen = true;
        tvAddButton.setEnabled(nameFilled && birthdayChosen);
    }

    /**
     * In add mode a tap is validated first, and validateInput shows its own message dialog when a
     * check fails.
     */
    @Event({R.id.tv_act_add_baby_add})
    private void onAddClick(View view) {
        if (validateInput()) {
            submitNewBaby();
        }
    }

    /**
     * 选择图片
     */
    private void openPhotoPicker() {
        Intent intent = new Intent(this, PicSelectorActivity.class);
        // The picked paths come back in onActivityResult under request code 1023.
        startActivityForResult(intent, 1023);
    }

    /**
     * 显示日期选择器
     */
    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    private void showBirthdayPicker() {
        // The dialog and its listeners are built on the first call only; later calls just show it
        // again.
        if (birthdayDialog == null) {
            birthdayDialog = new Dialog(this, R.style.dialog);
            View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_time_picker, null);
            final DatePicker datePicker = (DatePicker) dialogContent.findViewById(R.id.dp_dialog_time_picker);

            // The earliest date that can be picked is today's month and day twelve years back; for
            // example, with current year Y the range starts in year Y-12.
            Calendar minDate = Calendar.getInstance();
            minDate.set(minDate.get(Calendar.YEAR) - 12, minDate.get(Calendar.MONTH), minDate.get(Calendar.DATE));
            datePicker.setMinDate(minDate.getTimeInMillis());

            // The latest date that can be picked is today; setting year, month and day leaves the
            // current time of day in place.
            Calendar maxDate = Calendar.getInstance();
            maxDate.setTimeInMillis(System.currentTimeMillis());
            maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DATE));
            datePicker.setMaxDate(maxDate.getTimeInMillis());

            TextView tvCancel = (TextView) dialogContent.findViewById(R.id.tv_dialog_time_picker_cancel);
            TextView tvConfirm = (TextView) dialogContent.findViewById(R.id.tv_dialog_time_picker_confirm);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    birthdayDialog.dismiss();
                }
            });

            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // DatePicker months are zero-based like Calendar's, so they go into
                    // calendar.set unchanged; month 0 formats as 01 below.
                    int year = datePicker.getYear();
                    int month = datePicker.getMonth();
                    int day = datePicker.getDayOfMonth();

                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, day);
                    Date date = calendar.getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    // Stored as yyyy-MM-dd, the form that validateInput checks and that the add
                    // and modify calls send; the label shows this raw form too, unlike the longer
                    // form set in modify mode.
                    birthday = dateFormat.format(date);

                    birthdayDialog.dismiss();
                    tvBirthday.setText(birthday);
                    birthdayChosen = true;
                    // birthdayChosen has just been set, so only the other two flags need checking.
                    tvAddButton.setEnabled(nameFilled && sexChosen);
                }
            });

            birthdayDialog.setContentView(dialogContent);
        }

        birthdayDialog.show();
    }

    /**
     * 提交针对最近一题的答案
     *
     * @param answer 所选选项
     */
    private void submitAnswer(String answer) {
        // Answers the question held in questionnaire for the baby made by submitNewBaby, so
        // addedBaby and questionnaire must already be set.
        if (NetWorkUtils.isNetworkAvailable()) {
            ApiClient.answerQuestionnaire(
                    userId, token, addedBaby.getBaby_info().getBaby_id(),
                    questionnaire.getQa().getQst_key(),
                    answer,
                    new ResponseCallback<QuestionNaire>() {

                        @Override
                        public void onSuccess(QuestionNaire result) {
                            // A null result does nothing and leaves the current dialog open; only
                            // onSuccess is overridden here.
                            if (result != null) {
                                if (questionDialog != null) {
                                    questionDialog.dismiss();
                                    questionDialog = null;
                                }

                                // Here the need flag is compared as the string "1", while the add
                                // response gives an int; any other value ends the questionnaire
                                // and completes the add.
                                if ("1".equals(result.getNeed_qstnaire())) {
                                    AddOrModifyBabyActivity.this.questionnaire = result;
                                    showQuestionDialog();
                                } else {
                                    EventBus.getDefault().post(new AddOrModifyBabyEvent());

                                    Toast.makeText(AddOrModifyBabyActivity.this, R.string.add_baby_success, Toast.LENGTH_SHORT).show();
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            }
                        }
                    },
                    null);
        } else {
            Toast.makeText(AddOrModifyBabyActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示问卷题目及答案选项的对话框
     */
    @SuppressLint({"InflateParams", "SetTextI18n"})
    private void showQuestionDialog() {
        // A new dialog per question; back presses and outside taps cannot close it, so the user
        // must answer to go on.
        questionDialog = new Dialog(this, R.style.dialog);
        questionDialog.setCanceledOnTouchOutside(false);
        questionDialog.setCancelable(false);

        View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_question, null);
        final TextView tvQuestion = (TextView) dialogContent.findViewById(R.id.tv_dialog_question_question);
        final LinearLayout answerLayout = (LinearLayout) dialogContent.findViewById(R.id.ll_dialog_question);
        final TextView tvSubmit = (TextView) dialogContent.findViewById(R.id.tv_dialog_question_submit);

        if (questionnaire != null && questionnaire.getQa() != null) {
            if (questionnaire.getQa().getAnswers() != null) {// 为所有答案添加选项及单击监听器
                // Items are built from the last answer to the first, and each is inserted at
                // position 0, so the layout ends in list order and getChildAt(index) finds that
                // answer's item; with answers A, B, C, C goes in first, then B before it, then A,
                // giving A, B, C.
                for (int i = questionnaire.getQa().getAnswers().size() - 1; i >= 0; i--) {
                    View itemView = LayoutInflater.from(this).inflate(R.layout.item_dialog_question, null);
                    TextView tvContent = (TextView) itemView.findViewById(R.id.tv_item_dialog_question);
                    ImageView ivCheck = (ImageView) itemView.findViewById(R.id.iv_item_dialog_question);

                    final int index = i;
                    final Qa.Answer answer = questionnaire.getQa().getAnswers().get(index);

                    tvContent.setSelected(false);
                    tvContent.setText(getString(R.string.answer, answer.getOption(), answer.getDesc()));
                    ivCheck.setVisibility(View.INVISIBLE);

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clears the highlight and check mark on the items before marking the
                            // tapped one at its own index.
                            for (int j = 0; j < answerLayout.getChildCount() - 1; j++) {
                                View childView = answerLayout.getChildAt(j);
                                TextView childTv = (TextView) childView.findViewById(R.id.tv_item_dialog_question);
                                ImageView childIv = (ImageView) childView.findViewById(R.id.iv_item_dialog_question);

                                childTv.setSelected(false);
                                childIv.setVisibility(View.INVISIBLE);
                            }

                            View clickedView = answerLayout.getChildAt(index);
                            TextView clickedTv = (TextView) clickedView.findViewById(R.id.tv_item_dialog_question);
                            ImageView clickedIv = (ImageView) clickedView.findViewById(R.id.iv_item_dialog_question);

                            clickedTv.setSelected(true);
                            clickedIv.setVisibility(View.VISIBLE);

                            // Submit becomes usable only after a choice, and selectedOption is
                            // what it will send.
                            tvSubmit.setEnabled(true);
                            selectedOption = answer.getOption();
                        }
                    });

                    answerLayout.addView(itemView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            DimenUtils.dp2px(50.0f)));
                }
            }

            tvQuestion.setText(questionnaire.getQa().getQuestion());
        }

        // Starts disabled for each new question, so a selectedOption left from the previous
        // question cannot be sent without a new tap.
        tvSubmit.setEnabled(false);
        tvSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitAnswer(selectedOption);
            }
        });

        questionDialog.setContentView(dialogContent);
        questionDialog.show();
    }

    private boolean validateInput() {
        boolean valid = false;

        // Checks run in order and stop at the first failure, each showing its own message: empty
        // name, name length outside 1 to 32, no birthday, no sex; sex stays 0 until a sex button
        // is tapped.
        if (TextUtils.isEmpty(etName.getText().toString())) {
            showInfoDialog(this, getString(R.string.add_baby_error_msg_1), getString(R.string.confirm), null).show();
        } else if (!isNameLengthValid()) {
            showInfoDialog(this, getString(R.string.add_baby_error_msg_4), getString(R.string.confirm), null).show();
        } else if (TextUtils.isEmpty(birthday)) {
            showInfoDialog(this, getString(R.string.add_baby_error_msg_2), getString(R.string.confirm), null).show();
        } else if (sex == 0) {
            showInfoDialog(this, getString(R.string.add_baby_error_msg_3), getString(R.string.confirm), null).show();
        } else {
            valid = true;
        }

        return valid;
    }

    private boolean isNameLengthValid() {
        // Counts the characters of the edited text, so a 32-character name passes and a
        // 33-character one fails.
        return (etName.getText().length() >= 1) && (etName.getText().length() <= 32);
    }

    /**
     * 新增宝宝
     */
    private void submitNewBaby() {
        if (NetWorkUtils.isNetworkAvailable()) {
            // Disabled while the request runs; both callbacks enable it again.
            tvAddButton.setEnabled(false);

            ApiClient.addBaby(userId, token, etName.getText().toString(),
                    birthday, sex, avatarUrl, -100,
                    new ResponseCallback<AddBaby>() {

                        @Override
                        public void onSuccess(AddBaby result) {
                            tvAddButton.setEnabled(true);

                            if (result != null) {
                                addedBaby = result;

                                // Any question dialog still open is closed before the outcome is
                                // handled.
                                if (questionDialog != null) {
                                    questionDialog.dismiss();
                                    questionDialog = null;
                                }

                                // A need flag of 0 finishes at once, and 1 asks the user to
                                // confirm and then fetches the first question; any other value
                                // leaves the screen open.
                                if (addedBaby.getNeed_qstnaire() == 0) {// 若无需答题，则添加宝宝成功
                                    EventBus.getDefault().post(new AddOrModifyBabyEvent());
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                } else if (addedBaby.getNeed_qstnaire() == 1) {// 若需要做答，则提示用户，确认后拉取问卷
                                    showInfoDialog(
                                            AddOrModifyBabyActivity.this,
                                            getString(R.string.please_finish_check),
                                            getString(R.string.confirm),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (NetWorkUtils.isNetworkAvailable()) {
                                                        // The first question is fetched only after the user
                                                        // confirms; showQuestionDialog and submitAnswer then
                                                        // carry the loop on from there.
                                                        ApiClient.getQuestionnaire(
                                                                userId, token, addedBaby.getBaby_info().getBaby_id(),
                                                                new ResponseCallback<QuestionNaire>() {

                                                                    @Override
                                                                    public void onSuccess(QuestionNaire result) {
                                                                        if (result != null) {
                                                                            questionnaire = result;
                                                                            showQuestionDialog();
                                                                        }
                                                                    }
                                                                },
                                                                null);
                                                    } else {
                                                        Toast.makeText(AddOrModifyBabyActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }
                                    ).show();
                                }
                            } else {
                                // A null body counts as a failure and keeps the screen open so the
                                // user can try again.
                                Toast.makeText(AddOrModifyBabyActivity.this, R.string.add_baby_fail, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isUIThread) {
                            super.onError(ex, isUIThread);
                            tvAddButton.setEnabled(true);
                        }
                    }, null);
        } else {
            Toast.makeText(AddOrModifyBabyActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 0 has an action: it closes and drops the upload dialog so that the next upload
        // creates a new one; every message is reported as handled.
        switch (msg.what) {
            case 0:
                if (uploadProgress != null) {
                    uploadProgress.dismiss();
                    uploadProgress = null;
                }
                break;
            default:
                break;
        }
        return true;
    }

}
