/*
 * Lets a user create a baby profile or edit an existing one. For a new baby it then offers an
 * optional survey that sets the baby's stage. onCreate injects the views and reads the user id,
 * token and launch extras. It also starts fetching the survey questions so they are ready later.
 * The photo, birthday and sex pickers write into shared fields (mCurrentAvatar, mCurrentBirthday,
 * mCurrentSex), and the add or save request reads those fields. Adding chains addBaby, the stage
 * dialog, one question dialog per survey entry, getBabyStage and modifyBabyInfo, and finishes with
 * the resulting BabyBean as the activity result.
 */
package com.zalverio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalverio.R;
import com.zalverio.bean.BabyBean;
import com.zalverio.bean.QuestionBean;
import com.zalverio.bean.RESPONSE_FAILURE;
import com.zalverio.bean.RESPONSE_UPLOAD_AVATAR;
import com.zalverio.bean.StageBean;
import com.zalverio.http.CommonURL;
import com.zalverio.util.CheckUtil;
import com.zalverio.util.DimenUtil;
import com.zalverio.view.NavigationBarView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class AddOrModifyBabyActivity extends BaseActivity {
    /**
     * Passed to MobclickAgent as the page name in onResume and onPause.
     */
    private static final String TAG = "AddOrModifyBabyActivity";

    @ViewInject(R.id.nbv_act_add_baby)
    private NavigationBarView nbv;
    @ViewInject(R.id.riv_act_add_baby_photo)
    private ImageView riv_photo;
    @ViewInject(R.id.et_act_add_baby_name)
    private EditText et_name;
    @ViewInject(R.id.tv_act_add_baby_birthday)
    private TextView tv_birthday;
    @ViewInject(R.id.tv_act_add_baby_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_act_add_baby_add)
    private TextView tv_add;
    @ViewInject(R.id.ll_act_add_baby_error_msg)
    private LinearLayout ll_error_msg;
    @ViewInject(R.id.tv_act_add_baby_error_msg)
    private TextView tv_error_msg;
    @ViewInject(R.id.tv_act_add_baby_photo)
    private TextView tv_photo;

    private Dialog mSexDialog;
    private Dialog mBirthdayDialog;
    private Dialog mCheckStageDialog;
    /**
     * 0 means no sex chosen yet, which checkValidate rejects. 1 and 2 come from the sex list
     * position plus one, or from the modify data.
     */
    private int mCurrentSex;
    private String mCurrentUserId;
    private String mCurrentToken;
    /**
     * Kept in yyyy-MM-dd form, because this exact string is sent to the server by add and modify.
     */
    private String mCurrentBirthday;
    private BitmapUtils utilsAvatar;
    /**
     * Holds the avatar value returned by the upload response or taken from the baby being edited.
     * It is null when there is none, and it is sent as is with add and modify.
     */
    private String mCurrentAvatar;
    /**
     * Filled once by initBabySurveyData and sorted when the test starts. generateQuestionDialog
     * indexes it by list position.
     */
    private ArrayList<QuestionBean> mQuestionList = new ArrayList<QuestionBean>();
    /**
     * Maps a question_id, as a string, to the option key chosen in its dialog. Each question holds
     * at most one entry.
     */
    private HashMap<String, String> mAnswerMap = new HashMap<String, String>();
    /**
     * Each entry is the question_id followed by the chosen key, appended when that question's
     * submit is pressed. The whole list is sent to getBabyStage.
     */
    private ArrayList<String> mAnswerList = new ArrayList<String>();
    /**
     * Stays 0 until getBabyStage answers, so add always sends the stage as "0".
     */
    private int mCurrentStage;
    private ProgressDialog mUploadProgressDialog;
    /**
     * The baby returned by addBaby. Its baby_id is used for the later stage update, and the bean
     * is returned as the result.
     */
    private BabyBean mAddedBabyData;
    /**
     * Collects every question dialog shown, so all of them can be dismissed together after the
     * stage is saved.
     */
    private ArrayList<Dialog> mDialogList = new ArrayList<Dialog>();
    private ProgressDialog mCheckStageProgressDialog;
    private int mFromWhere;
    private BabyBean mModifyBabyData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_baby);
        // Must run before initViews, because it fills the @ViewInject fields and binds the click()
        // handler that initViews may override.
        ViewUtils.inject(this);
        initData();
        initViews();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1004 is the request code used by popupPicSelector. Any other result is ignored.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> list = data.getStringArrayListExtra("it_bitmap_paths");
                if (list != null && list.size() > 0) {
                    // Only the first returned path is uploaded, even when the picker returns
                    // several.
                    final String filePath = list.get(0);
                    // Without network access nothing is uploaded and no progress dialog is shown;
                    // only the toast in the else branch appears.
                    if (CheckUtil.checkHttp(this)) {
                        // The progress dialog is shown only once an upload starts. Message 0 on
                        // mHandler is what dismisses it after a successful upload.
                        mUploadProgressDialog = ProgressDialog.show(this, null, getString(R.string.is_uploading));
                        // The bitmap is decoded before the upload starts because the file at
                        // filePath is deleted once the upload succeeds. The decoded copy is what
                        // gets displayed afterwards.
                        final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                        CommonURL.uploadBabyAvatar(filePath, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> arg0) {
                                // A status below 300 counts as success. Any other status has its
                                // body parsed as RESPONSE_FAILURE, and that message is toasted, or
                                // an empty toast if parsing gives null.
                                if (arg0.statusCode < 300) {
                                    File file = new File(filePath);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    String result = arg0.result;
                                    Gson gson = new Gson();
                                    RESPONSE_UPLOAD_AVATAR data = gson.fromJson(result, new TypeToken<RESPONSE_UPLOAD_AVATAR>() {
                                    }.getType());
                                    // Only the server's avatar value is kept for later requests.
                                    // The local file is no longer needed.
                                    mCurrentAvatar = data.getAvatar();
                                    riv_photo.setImageBitmap(bitmap);
                                    // Message 0 makes mHandler dismiss mUploadProgressDialog.
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    String result = arg0.result;
                                    Gson gson = new Gson();
                                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                                    }.getType());
                                    Toast.makeText(AddOrModifyBabyActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                                    mUploadProgressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(HttpException arg0, String arg1) {
                                // A transport failure closes the upload dialog and toasts the
                                // library's error text.
                                mUploadProgressDialog.dismiss();
                                Toast.makeText(AddOrModifyBabyActivity.this, "onFailure:" + arg1, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

    }

    private void initData() {
        // The user id and token sent with every add and modify request come from getData under
        // these keys.
        mCurrentUserId = getData("sp_user_id");
        mCurrentToken = getData("sp_token");
        // The same default icon is used while an avatar loads and when loading fails.
        utilsAvatar = new BitmapUtils(this).configDefaultLoadFailedImage(R.drawable.default_baby_icon_red).configDefaultLoadingImage(R.drawable.default_baby_icon_red);
        // 2008 selects modify mode in initViews. Any other value, including the default 2007,
        // leaves the screen in add mode.
        mFromWhere = getIntent().getIntExtra("it_from_where", 2007);
        // Only read in modify mode, so it may be absent when adding.
        mModifyBabyData = (BabyBean) getIntent().getSerializableExtra("it_baby_item");
        // Started here so the survey list is usually loaded before the stage test begins. If it is
        // still empty then, the test ends at once.
        initBabySurveyData();
    }

    @SuppressLint("SimpleDateFormat")
    private void initViews() {
        nbv.setLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the navigation bar reports RESULT_OK without a baby extra.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        // Modify mode fills the form from mModifyBabyData, so that extra must be present whenever
        // it_from_where is 2008.
        if (mFromWhere == 2008) {
            nbv.setCenterTxtOrIcon(R.string.title_modify_baby_info, 0);
            if (!TextUtils.isEmpty(mModifyBabyData.getAvatar())) {
                utilsAvatar.display(riv_photo, mModifyBabyData.getAvatar());
                mCurrentAvatar = mModifyBabyData.getAvatar();
            } else {
                // With no avatar the placeholder image follows the stored sex string, and nothing
                // is sent as avatar unless a new photo is uploaded.
                if ("男".equals(mModifyBabyData.getSex())) {
                    riv_photo.setImageResource(R.drawable.default_baby_avatar_boy);
                } else {
                    riv_photo.setImageResource(R.drawable.default_baby_avatar_girl);
                }
                mCurrentAvatar = null;
            }
            et_name.setText(mModifyBabyData.getName());
            if (!TextUtils.isEmpty(mModifyBabyData.getBirthday())) {
                mCurrentBirthday = mModifyBabyData.getBirthday();
            } else {
                // The fallback is the same as the birthday picker's earliest allowed day.
                mCurrentBirthday = "1900-01-01";
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // The label here uses zero-padded month and day, while the picker's confirm handler
            // writes the label without padding. For example, month 3 shows as 03 here and as 3
            // there.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日出生");
            try {
                Date date = sdf.parse(mCurrentBirthday);
                tv_birthday.setText(sdf1.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Any sex string other than the female literal is treated as boy, code 1.
            if ("女".equals(mModifyBabyData.getSex())) {
                tv_sex.setText(R.string.girl);
                mCurrentSex = 2;
            } else {
                tv_sex.setText(R.string.boy);
                mCurrentSex = 1;
            }
            tv_add.setText(R.string.save);
            // A view holds one click listener, so this replaces the injected click() handling for
            // tv_add. In modify mode the button saves without running checkValidate or add.
            tv_add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The existing stage is sent back unchanged. Name, birthday, sex and avatar
                    // come from the current form state.
                    CommonURL.modifyBabyInfo(mCurrentUserId, mCurrentToken, mModifyBabyData.getBaby_id(), et_name.getText().toString(), mCurrentBirthday, mCurrentSex, mCurrentAvatar, mModifyBabyData.getStage(), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            if (arg0.statusCode < 300) {
                                String result = arg0.result;
                                Gson gson = new Gson();
                                // The server's copy of the baby replaces the local one and is
                                // returned to the caller under it_baby_item.
                                mModifyBabyData = gson.fromJson(result, new TypeToken<BabyBean>() {
                                }.getType());
                                Intent intent = new Intent();
                                intent.putExtra("it_baby_item", mModifyBabyData);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                                Toast.makeText(AddOrModifyBabyActivity.this, R.string.modify_baby_info_success, Toast.LENGTH_SHORT).show();
                            } else {
                                String result = arg0.result;
                                Gson gson = new Gson();
                                RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                                }.getType());
                                Toast.makeText(AddOrModifyBabyActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause so that analytics time the visible
        // period of this screen.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @OnClick({R.id.riv_act_add_baby_photo, R.id.tv_act_add_baby_birthday, R.id.tv_act_add_baby_sex, R.id.tv_act_add_baby_add, R.id.tv_act_add_baby_photo})
    private void click(View v) {
        // The photo image and the photo label both open the same picker.
        switch (v.getId()) {
            case R.id.riv_act_add_baby_photo:
            case R.id.tv_act_add_baby_photo:
                popupPicSelector();
                break;
            case R.id.tv_act_add_baby_birthday:
                popupBirthdayWindow();
                break;
            case R.id.tv_act_add_baby_sex:
                popupSexWindow();
                break;
            case R.id.tv_act_add_baby_add:
                // Only reached in add mode, since modify mode replaces tv_add's listener.
                if (checkValidate()) {
                    add();
                }
                break;
            default:
                break;
        }
    }

    private void popupPicSelector() {
        Intent intent = new Intent(this, PicSelectorActivity.class);
        // The result arrives in onActivityResult under request code 1004.
        startActivityForResult(intent, 1004);
    }

    @SuppressLint({"InflateParams", "SimpleDateFormat"})
    private void popupBirthdayWindow() {
        // The dialog is built once and reused, so the picker keeps the last selected day between
        // openings.
        if (mBirthdayDialog == null) {
            mBirthdayDialog = new Dialog(this, R.style.dialog);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_time_picker, null);
            final DatePicker dp = (DatePicker) v.findViewById(R.id.dp_dialog_time_picker);
            Calendar cal = Calendar.getInstance();
            // Calendar months are zero-based, so month 0 here is January.
            cal.set(1900, 0, 1);
            dp.setMinDate(cal.getTimeInMillis());
            cal.setTimeInMillis(System.currentTimeMillis());
            // The upper bound is the same month and day five years after today.
            int maxY = cal.get(Calendar.YEAR) + 5;
            int maxM = cal.get(Calendar.MONTH);
            int maxD = cal.get(Calendar.DAY_OF_MONTH);
            cal.set(maxY, maxM, maxD);
            dp.setMaxDate(cal.getTimeInMillis());

            TextView tv_cancel = (TextView) v.findViewById(R.id.tv_dialog_time_picker_cancel);
            TextView tv_confirm = (TextView) v.findViewById(R.id.tv_dialog_time_picker_confirm);
            tv_cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBirthdayDialog.dismiss();
                }
            });
            tv_confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int year = dp.getYear();
                    int month = dp.getMonth();
                    int day = dp.getDayOfMonth();
                    Calendar date = Calendar.getInstance();
                    // Only year, month and day are replaced. For example, year 2015, month index 2
                    // and day 5 produce "2015-03-05" for the server and "2015年3月5日出生" for the
                    // label.
                    date.set(year, month, day);
                    Date time = date.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    mCurrentBirthday = sdf.format(time);
                    mBirthdayDialog.dismiss();
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年M月d日出生");
                    tv_birthday.setText(sdf1.format(time));
                }
            });
            mBirthdayDialog.setContentView(v);
        }
        mBirthdayDialog.show();
    }

    @SuppressLint("InflateParams")
    private void popupSexWindow() {
        // Built once. The list rows are created from the list_sex string array.
        if (mSexDialog == null) {
            mSexDialog = new Dialog(this, R.style.dialog);
            final LinearLayout v = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_list, null);
            final String[] array = getResources().getStringArray(R.array.list_sex);
            for (int i = 0; i < array.length; i++) {
                final int index = i;
                // A height of 0 with weight 1 gives each row an equal share of the dialog's
                // height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
                TextView itemView = (TextView) LayoutInflater.from(this).inflate(R.layout.dialog_list_item, null);
                itemView.setText(array[i]);
                itemView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        arg0.requestFocus();
                        // The position becomes the sex code: the first array entry gives 1 and the
                        // second gives 2, matching the codes used in modify mode.
                        mCurrentSex = index + 1;
                        tv_sex.setText(array[index]);
                        mSexDialog.dismiss();
                    }
                });
                v.addView(itemView, params);
                // Dividers go between rows only. Two entries get one divider.
                if (i != array.length - 1) {
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(this, 1f));
                    TextView line = new TextView(this);
                    line.setBackgroundResource(R.color.bg_gray);
                    v.addView(line, params1);
                }
            }
            mSexDialog.setContentView(v);
            mSexDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    // Focus moves to the list container each time the dialog is shown.
                    v.requestFocus();
                }
            });
        }
        mSexDialog.show();
    }

    @SuppressLint("InflateParams")
    private void popupCheckStageWindow() {
        // Shown after a successful addBaby. Either button ends with the added baby as the result,
        // directly or after the survey.
        if (mCheckStageDialog == null) {
            mCheckStageDialog = new Dialog(this, R.style.dialog);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_check_stage, null);
            TextView tv_test = (TextView) v.findViewById(R.id.tv_dialog_check_stage_test);
            TextView tv_ignore = (TextView) v.findViewById(R.id.tv_dialog_check_stage_ignore);
            tv_test.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sorting uses QuestionBean's own ordering. Positions after this are the
                    // question numbers used by generateQuestionDialog, and the last element marks
                    // the final question.
                    Collections.sort(mQuestionList);
                    Dialog dialog = generateQuestionDialog(0);
                    if (dialog != null) {
                        dialog.show();
                    } else {
                        mCheckStageDialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("it_baby_item", mAddedBabyData);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            });
            tv_ignore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCheckStageDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("it_baby_item", mAddedBabyData);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            mCheckStageDialog.setContentView(v);
            // Not cancelable, so the user must choose test or ignore before leaving this step.
            mCheckStageDialog.setCancelable(false);
        }
        mCheckStageDialog.show();
    }

    private void initBabySurveyData() {
        CommonURL.getBabySurvey(new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (arg0.statusCode < 300) {
                    String result = arg0.result;
                    Gson gson = new Gson();
                    // A null parse result leaves any earlier list untouched. A non-null one
                    // replaces it completely.
                    ArrayList<QuestionBean> temp = gson.fromJson(result, new TypeToken<ArrayList<QuestionBean>>() {
                    }.getType());
                    if (temp != null) {
                        mQuestionList.clear();
                        mQuestionList.addAll(temp);
                    }
                } else {
                    String result = arg0.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    Toast.makeText(AddOrModifyBabyActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
    }

    /**
     * Builds a non-cancelable dialog for the question at list position in. Each option is a row,
     * and the submit button is enabled only while an answer is recorded. Submit either opens the
     * dialog for in + 1 or, on the last question, sends all answers to get the stage and saves it
     * on the added baby. It returns null when no question exists at that position.
     */
    private Dialog generateQuestionDialog(final int in) {
        // Lookup is by list position, not by question_id.
        final QuestionBean item = getQuestionBeanById(in);
        if (item == null) {
            return null;
        } else {
            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_question, (ViewGroup) findViewById(R.id.ll_dialog_question_root));
            TextView tv_question = (TextView) v.findViewById(R.id.tv_dialog_question_question);
            final LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll_dialog_question);
            final TextView tv_submit = (TextView) v.findViewById(R.id.tv_dialog_question_submit);
            // One row is created per option, in the option set's own index order.
            for (int i = 0; i < item.getOptions().getAnswerCount(); i++) {
                final int index = i;
                View view = LayoutInflater.from(this).inflate(R.layout.item_dialog_question, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_item_dialog_question);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_item_dialog_question);
                tv.setTextColor(getResources().getColor(R.color.txt_black));
                // Rows read as the option key, a dot and the text, for example "A. text".
                tv.setText(item.getOptions().getKeyByIndex(i) + ". " + item.getOptions().getValueByIndex(i));
                iv.setVisibility(View.INVISIBLE);

                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every row is first reset to unselected. The branch below then either
                        // marks the clicked row or leaves all rows unselected.
                        for (int j = 0; j < ll.getChildCount(); j++) {
                            View child = ll.getChildAt(j);
                            TextView tv = (TextView) child.findViewById(R.id.tv_item_dialog_question);
                            ImageView iv = (ImageView) child.findViewById(R.id.iv_item_dialog_question);
                            tv.setTextColor(getResources().getColor(R.color.txt_black));
                            iv.setVisibility(View.INVISIBLE);
                        }
                        // With no answer stored, the clicked option's key is recorded and its row
                        // highlighted. If an answer already exists, whichever row is clicked, the
                        // answer is cleared and submit disabled, so a new choice takes one further
                        // click.
                        if (!mAnswerMap.containsKey(String.valueOf(item.getQuestion_id()))) {
                            mAnswerMap.put(String.valueOf(item.getQuestion_id()), item.getOptions().getKeyByIndex(index));
                            View child = ll.getChildAt(index);
                            TextView tv = (TextView) child.findViewById(R.id.tv_item_dialog_question);
                            ImageView iv = (ImageView) child.findViewById(R.id.iv_item_dialog_question);
                            tv.setTextColor(getResources().getColor(R.color.txt_red));
                            iv.setVisibility(View.VISIBLE);
                            tv_submit.setEnabled(true);
                        } else {
                            mAnswerMap.remove(String.valueOf(item.getQuestion_id()));
                            View child = ll.getChildAt(index);
                            TextView tv = (TextView) child.findViewById(R.id.tv_item_dialog_question);
                            ImageView iv = (ImageView) child.findViewById(R.id.iv_item_dialog_question);
                            tv.setTextColor(getResources().getColor(R.color.txt_black));
                            iv.setVisibility(View.INVISIBLE);
                            tv_submit.setEnabled(false);
                        }
                    }
                });

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(this, 40f));
                ll.addView(view, params);
            }
            // Questions are numbered from 1, so position 0 shows as "1. ".
            tv_question.setText((in + 1) + ". " + item.getQuestion());
            // Submit stays disabled until an option is chosen.
            tv_submit.setEnabled(false);

            if (mQuestionList.size() > 0) {
                // The last position gets the commit label; earlier ones get the next-question
                // label.
                if (in == mQuestionList.size() - 1) {
                    tv_submit.setText(R.string.commit);
                } else {
                    tv_submit.setText(R.string.next_question);
                }
            } else {
                tv_submit.setText(R.string.commit);
            }
            final Dialog currentDialog = dialog;
            tv_submit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same field holds the progress dialog from each submit. Message 1 or a
                    // failure callback dismisses the one stored last.
                    mCheckStageProgressDialog = ProgressDialog.show(AddOrModifyBabyActivity.this, null, getString(R.string.is_loading));
                    if (mAnswerMap.containsKey(String.valueOf(item.getQuestion_id()))) {
                        // The answer is added as id plus key. For example, question_id 3 with key
                        // "B" adds "3B". A question submitted with no stored answer adds nothing.
                        mAnswerList.add(item.getQuestion_id() + mAnswerMap.get(String.valueOf(item.getQuestion_id())));
                    }

                    if (mQuestionList.size() > 0) {
                        // 最后一条
                        if (mQuestionList.get(mQuestionList.size() - 1).getQuestion_id() == item.getQuestion_id()) {
                            CommonURL.getBabyStage(mAnswerList, new RequestCallBack<String>() {
                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    if (arg0.statusCode < 300) {
                                        String result = arg0.result;
                                        Gson gson = new Gson();
                                        StageBean temp = gson.fromJson(result, new TypeToken<StageBean>() {
                                        }.getType());
                                        if (temp != null) {
                                            // If the stage response parses to null, the previous
                                            // mCurrentStage, 0 after add, is saved.
                                            mCurrentStage = temp.getStage();
                                        }
                                        // The stage is saved with a second request on the baby
                                        // created by addBaby, resending the current form fields
                                        // with it.
                                        CommonURL.modifyBabyInfo(mCurrentUserId, mCurrentToken, mAddedBabyData.getBaby_id(), et_name.getText().toString(), mCurrentBirthday, mCurrentSex, mCurrentAvatar, mCurrentStage, new RequestCallBack<String>() {

                                            @Override
                                            public void onSuccess(ResponseInfo<String> arg0) {
                                                if (arg0.statusCode < 300) {
                                                    String result = arg0.result;
                                                    Gson gson = new Gson();
                                                    mAddedBabyData = gson.fromJson(result, new TypeToken<BabyBean>() {
                                                    }.getType());
                                                    // All question dialogs and the stage dialog are
                                                    // closed before finishing, so none stays attached to
                                                    // the finished activity.
                                                    for (int i = 0; i < mDialogList.size(); i++) {
                                                        Dialog d = mDialogList.get(i);
                                                        d.dismiss();
                                                    }
                                                    mCheckStageDialog.dismiss();
                                                    // Message 1 closes the progress dialog and toasts
                                                    // that the stage check succeeded.
                                                    mHandler.sendEmptyMessage(1);
                                                    Intent intent = new Intent();
                                                    intent.putExtra("it_baby_item", mAddedBabyData);
                                                    setResult(Activity.RESULT_OK, intent);
                                                    finish();
                                                } else {
                                                    String result = arg0.result;
                                                    Gson gson = new Gson();
                                                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                                                    }.getType());
                                                    Toast.makeText(AddOrModifyBabyActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            @Override
                                            public void onFailure(HttpException arg0, String arg1) {
                                                mCheckStageProgressDialog.dismiss();
                                                Toast.makeText(AddOrModifyBabyActivity.this, "onFailure:" + arg1, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    } else {
                                        String result = arg0.result;
                                        Gson gson = new Gson();
                                        RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                                        }.getType());
                                        Toast.makeText(AddOrModifyBabyActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    mCheckStageProgressDialog.dismiss();
                                    Toast.makeText(AddOrModifyBabyActivity.this, "onFailure:" + arg1, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            // Not the final question: the next dialog opens on top of this one,
                            // which stays in mDialogList until the end.
                            int indexNext = in + 1;
                            Dialog nextDialog = generateQuestionDialog(indexNext);
                            if (nextDialog != null) {
                                nextDialog.show();
                            } else {
                                currentDialog.dismiss();
                            }
                        }
                    } else {
                        int indexNext = in + 1;
                        Dialog nextDialog = generateQuestionDialog(indexNext);
                        if (nextDialog != null) {
                            nextDialog.show();
                        } else {
                            currentDialog.dismiss();
                        }
                    }
                }
            });
            dialog.setContentView(v);
            // Inserted at position in. Dialogs built in order 0, 1, 2 therefore line up with their
            // question positions.
            mDialogList.add(in, dialog);
            return dialog;
        }
    }

    /**
     * Returns the bean at position id. It returns null for a negative id or one at or past the
     * list size.
     */
    private QuestionBean getQuestionBeanById(int id) {
        if (mQuestionList != null) {
            for (int i = 0; i < mQuestionList.size(); i++) {
                QuestionBean bean = mQuestionList.get(i);
                if (i == id) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * Checks name, then birthday, then sex, and shows only the first failure. The error row is
     * hidden first, so a message from an earlier attempt does not stay visible.
     */
    private boolean checkValidate() {
        boolean result = true;
        ll_error_msg.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(et_name.getText().toString())) {
            ll_error_msg.setVisibility(View.VISIBLE);
            tv_error_msg.setText(getString(R.string.add_baby_error_msg_1));
            result = false;
        } else if (TextUtils.isEmpty(mCurrentBirthday)) {
            ll_error_msg.setVisibility(View.VISIBLE);
            tv_error_msg.setText(getString(R.string.add_baby_error_msg_2));
            result = false;
        } else if (mCurrentSex == 0) {
            ll_error_msg.setVisibility(View.VISIBLE);
            tv_error_msg.setText(getString(R.string.add_baby_error_msg_3));
            result = false;
        }
        return result;
    }

    private void add() {
        // Sex and stage are sent as strings. The stage is still 0 at this point and is set later
        // by the survey.
        CommonURL.addBaby(mCurrentUserId, mCurrentToken, et_name.getText().toString(), mCurrentBirthday, String.valueOf(mCurrentSex), mCurrentAvatar, String.valueOf(mCurrentStage), new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (arg0.statusCode < 300) {
                    String result = arg0.result;
                    Gson gson = new Gson();
                    mAddedBabyData = gson.fromJson(result, new TypeToken<BabyBean>() {
                    }.getType());
                    // The stage dialog opens only after the server confirms the new baby, because
                    // the survey later needs its baby_id.
                    popupCheckStageWindow();
                } else {
                    String result = arg0.result;
                    Gson gson = new Gson();
                    RESPONSE_FAILURE returnData = gson.fromJson(result, new TypeToken<RESPONSE_FAILURE>() {
                    }.getType());
                    Toast.makeText(AddOrModifyBabyActivity.this, returnData != null ? returnData.getMessage() : "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 ends an avatar upload and 1 ends a saved stage check. Any other value is ignored.
            switch (msg.what) {
                case 0:
                    mUploadProgressDialog.dismiss();
                    break;
                case 1:
                    mCheckStageProgressDialog.dismiss();
                    Toast.makeText(AddOrModifyBabyActivity.this, R.string.add_baby_check_success, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
