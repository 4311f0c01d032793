/*
 * Adds a new baby or edits an existing one, chosen by the "it_can_modify" intent extra; in edit
 * mode the Baby passed as "it_baby_item" pre-fills the name, sex, birthday and avatar. The right
 * navigation button is the save action: in add mode it is enabled from three input flags, and in
 * edit mode it is enabled once something changes. Saving with a newly picked picture first uploads
 * it through the presenter, whose success callback then submits the add or modify request. Picking
 * a birthday fetches a questionnaire that is answered step by step in QuestionDialogFragment, and
 * its final answer yields the stage sent with the save. Add, modify and delete results update the
 * app-wide baby list in BaseApplication, post EventBus refresh events and finish the screen.
 */
package com.zalverio.mine.baby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.baby.contract.AddModifyBabyContract;
import com.zalverio.mine.baby.presenter.AddModifyBabyPresenter;
import com.zalverio.mine.widget.DateDialog;
import com.zalverio.mine.widget.DeleteBabyDialog;
import com.zalverio.mine.widget.QuestionDialogFragment;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ReboundVerticalScrollView;
import com.squareup.picasso.Picasso;

import zalverio.com.api.data.param.baby.AddBabyParams;
import zalverio.com.api.data.param.baby.ModifyBabyInfoParams;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.baby.PostBabiesAvatarsResponse;
import zalverio.com.api.data.response.baby.QuestionNaire;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.RefreshAddBabyEvent;
import zalverio.com.hbase.eventbusbean.RefreshBabyEvent;
import zalverio.com.hbase.eventbusbean.RefreshCurrentBabyInfoEvent;
import zalverio.com.hbase.eventbusbean.RefreshDeleteBabyEvent;
import zalverio.com.hbase.eventbusbean.WriteDiaryLocalRefreshEvent;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加宝宝，编辑宝宝
 */

@Route(path = "/mine/AddModifyBabyActivity")

public class AddModifyBabyActivity extends HBaseActivity<AddModifyBabyContract.Presenter> implements
        AddModifyBabyContract.View {
    /**
     * Paths returned by the picture selector. Non-null means a new avatar was picked, and only its
     * first entry is uploaded before saving.
     */
    private ArrayList<String> bitmapList;
    private NavigationBarView mNbv;
    private ReboundVerticalScrollView mOsv_scroll;
    /**
     * True in edit mode. It is read from the intent in initData, and bindEvent, the click handlers
     * and the presenter callbacks all branch on it.
     */
    private boolean canModify;
    /**
     * The baby being edited. In add mode the intent carries no baby, so this is only dereferenced
     * on edit-only paths: the edit branch of the name watcher, delete, and onModifyClick.
     */
    private Baby mModifyBabyData;
    private TextView mAdd_babyText;
    private TextView mTv_birthday;
    private ImageView mRiv_photo, riv_icon,
            iv_selected_boy,
            iv_selected_girl, iv_icon_boy,
            iv_icon_girl;
    private RelativeLayout mDelete_baby, mRl_test;
    private RelativeLayout mTv_girl;
    private LinearLayout ll_user_icon;
    private RelativeLayout mTv_boy;
    private TextView mTv_name, tv_reset, tv_boy, tv_girl, tv_baby_dec1;
    private LinearLayout Ll_reset;
    private RelativeLayout rl_baby_name;
    private EditText mEt_name;

    /**
     * Avatar sent with add or modify. It comes from the existing baby or from the upload result,
     * and null means no avatar is passed.
     */
    private String mCurrentAvatar;

    /**
     * In add mode the save button needs all three flags. bindEvent sets them all true in edit
     * mode, so the add-style checks always pass there.
     */
    private boolean hasInputName;
    private boolean hasInputBirthday;
    private boolean hasInputSex;

    private QuestionNaire mQuestionNaire;
    private TextView tv_test_begin;

    /**
     * Defaults to boy, but in add mode hasInputSex stays false until a sex row is tapped, so save
     * stays disabled until a sex is actually chosen.
     */
    private int mCurrentSex = Constants.BABY_GENGER.BOY;
    /**
     * mStage stays null unless a questionnaire reaches its final answer in
     * answerQuestionNaireSuccess, and both add and modify pass it as is.
     */
    private String mCurrentBirthday, mStage;

    private ProgressDialog mUploadProgressDialog;

    private DeleteBabyDialog deleteBabyDialog;
    private QuestionDialogFragment questionDialogFragment;
    /**
     * Questionnaire step counter sent to the dialog as the "from" string. It is reset to 1
     * whenever the dialog is opened and incremented on every non-null answer response.
     */
    int fromItem = 1;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_add_modify_baby;
    }

    @Override
    protected String setReportPagerName() {
        // The reported page name follows the mode, so it depends on canModify having already been
        // read from the intent.
        return canModify ? "baby.edit" : "baby.add";
    }

    @Override
    public AddModifyBabyContract.Presenter onSetPresent() {
        return new AddModifyBabyPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mOsv_scroll = (ReboundVerticalScrollView) findViewById(R.id.osv_Scroll);
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        mTv_birthday = (TextView) findViewById(R.id.tv_act_add_baby_birthday);
        mTv_boy = (RelativeLayout) findViewById(R.id.tv_act_add_baby_boy);
        ll_user_icon = (LinearLayout) findViewById(R.id.ll_user_icon);
        mTv_girl = (RelativeLayout) findViewById(R.id.tv_act_add_baby_girl);
        rl_baby_name = (RelativeLayout) findViewById(R.id.rl_baby_name);
        mTv_name = (TextView) findViewById(R.id.tv_act_add_baby_name);
        mEt_name = (EditText) findViewById(R.id.et_act_add_baby_name);
        mRiv_photo = (ImageView) findViewById(R.id.riv_user_icon);
        mAdd_babyText = (TextView) findViewById(R.id.tv_act_add_baby_photo);
        tv_boy = (TextView) findViewById(R.id.tv_boy);
        tv_girl = (TextView) findViewById(R.id.tv_girl);
        mDelete_baby = (RelativeLayout) findViewById(R.id.rl_delete_baby);
        mRl_test = (RelativeLayout) findViewById(R.id.rl_test);
        tv_test_begin = (TextView) findViewById(R.id.tv_test_begin);
        Ll_reset = (LinearLayout) findViewById(R.id.ll_reset);
        tv_reset = (TextView) findViewById(R.id.tv_reset);
        tv_baby_dec1 = (TextView) findViewById(R.id.tv_baby_dec1);
        riv_icon = (ImageView) findViewById(R.id.riv_icon);
        iv_selected_boy = (ImageView) findViewById(R.id.iv_selected_boy);
        iv_selected_girl = (ImageView) findViewById(R.id.iv_selected_girl);
        iv_icon_boy = (ImageView) findViewById(R.id.iv_icon_boy);
        iv_icon_girl = (ImageView) findViewById(R.id.iv_icon_girl);
        tv_test_begin.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        mDelete_baby.setOnClickListener(this);

    }


    @Override
    public void initData() {
        // In add mode no "it_baby_item" extra is expected, so mModifyBabyData is null.
        canModify = getIntent().getBooleanExtra("it_can_modify", false);
        mModifyBabyData = (Baby) getIntent().getSerializableExtra("it_baby_item");
        mNbv.setRightTxtSize(16);
        mNbv.setLeftTxtColor(getResources().getColor(R.color.app_dark));
        mNbv.setCenterTxtSize(17);
        mNbv.setLeftTxtSize(16);
        // All sex indicators start unselected. bindEvent selects one only in edit mode, and in add
        // mode a tap on a sex row does it.
        iv_selected_boy.setSelected(false);
        iv_selected_girl.setSelected(false);
        iv_icon_boy.setSelected(false);
        iv_icon_girl.setSelected(false);
        tv_boy.setSelected(false);
        tv_girl.setSelected(false);


    }

    @Override
    public void bindEvent() {
        mTv_birthday.setOnClickListener(this);
        mTv_boy.setOnClickListener(this);
        mTv_girl.setOnClickListener(this);
        ll_user_icon.setOnClickListener(this);
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleSystemServiceUtils.hideSoftInput(mContext);
                // Back hides the keyboard first, so it does not stay open over the previous
                // screen, and then closes with the animated finish.
                myAnimFinish();
            }
        });
        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleSystemServiceUtils.hideSoftInput(mContext);
                // Add mode routes through onAddClick. Edit mode uploads the picked picture first
                // if there is one, otherwise it modifies directly. After an upload,
                // uploadBabyAvatarSuccess chooses add or modify by the same flag.
                if (!canModify) {
                    onAddClick();
                } else {
                    if (bitmapList != null) {
                        presenter.uploadBabyAvatar(AddModifyBabyActivity.this, bitmapList
                                .get(0));
                    } else {
                        onModifyClick();
                    }

                }
            }
        });
        // The name is shown as a TextView, with a gray "姓名" placeholder when it is empty, and the
        // EditText only replaces it while the row is being edited.
        mEt_name.setVisibility(View.GONE);
        mTv_name.setVisibility(View.VISIBLE);
        if (mTv_name.getText().toString().trim().length() == 0) {
            mTv_name.setText("姓名");
            mTv_name.setTextColor(getResources().getColor(R.color.app_gray));
        }
        rl_baby_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTv_name.setVisibility(View.GONE);
                mEt_name.setVisibility(View.VISIBLE);
                SimpleSystemServiceUtils.showSoftInput(mEt_name);
            }
        });

        // Keeps the TextView and the EditText in step through babyName. Gaining focus loads the
        // current name with the cursor at the end, and losing focus swaps back to the TextView, in
        // gray placeholder form if the trimmed name is empty.
        mEt_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTv_name.setText(babyName);
                    mEt_name.setText(babyName);
                    mEt_name.setVisibility(View.VISIBLE);
                    mTv_name.setVisibility(View.GONE);
                    mEt_name.setSelection(mEt_name.length());
                } else {
                    mEt_name.setText(babyName);
                    if (babyName.trim().length() == 0) {
                        mTv_name.setText("姓名");
                        mTv_name.setTextColor(getResources().getColor(R.color.app_gray));
                    } else {
                        mTv_name.setText(babyName);
                        mTv_name.setTextColor(getResources().getColor(R.color.app_dark));
                    }
                    mEt_name.setVisibility(View.GONE);
                    mTv_name.setVisibility(View.VISIBLE);
                }
            }
        });

        // Caps the name at 32 trimmed characters, records it in babyName and recomputes whether
        // save is allowed after every edit.
        mEt_name.addTextChangedListener(new TextWatcher() {


            int selectionStart;
            int selectionEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires exactly when the trimmed length reaches 32, as a warning before
                // the cap starts removing input.
                if (mEt_name.getText().toString().trim().length() == 32) {
                    ToastUtils.showShort("输入字数已达到32字");
                }
                selectionStart = mEt_name.getSelectionStart();
                selectionEnd = mEt_name.getSelectionEnd();
                // Above 32 trimmed characters, the character just before the cursor (range
                // selectionStart - 1 to selectionEnd) is deleted, so the keystroke that crossed
                // the limit is undone.
                if (temp.toString().trim().length() > 32) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mEt_name.setText(s);
                    mEt_name.setSelection(tempSelection);
                }
                // babyName is what the focus listener and onModifyClick read. add() reads the
                // EditText directly instead.
                babyName = mEt_name.getText().toString().trim();

                if (canModify) {
                    // Edit mode needs a non-blank name that differs from the stored one. The
                    // comparison uses the untrimmed text, so with stored "Tom", typing "Tom "
                    // gives a non-blank trimmed value and "Tom " differs from "Tom", which enables
                    // save.
                    hasInputName = s.toString().trim().length() > 0 && !mModifyBabyData.getName().equals(s.toString());
                    mNbv.setRightEnabled(hasInputName);//不相等才能修改
                } else {
                    hasInputName = s.toString().trim().length() > 0;
                    // Add mode enables save only when name, birthday and sex flags are all set.
                    mNbv.setRightEnabled(hasInputName && hasInputBirthday && hasInputSex);
                }
            }
        });

        if (canModify) {


            if (canModify && "女".equals(mModifyBabyData.getSex())) {
                iv_selected_boy.setSelected(false);
                iv_selected_girl.setSelected(true);
                iv_icon_boy.setSelected(false);
                iv_icon_girl.setSelected(true);
                tv_boy.setSelected(false);
                tv_girl.setSelected(true);

            } else {
                iv_selected_boy.setSelected(true);
                iv_selected_girl.setSelected(false);
                iv_icon_boy.setSelected(true);
                iv_icon_girl.setSelected(false);
                mCurrentSex = Constants.BABY_GENGER.BOY;
                tv_boy.setSelected(true);
                tv_girl.setSelected(false);
            }
            // Save starts disabled in edit mode until a change is made. The three flags are set
            // true so the combined checks used by the sex taps pass.
            mNbv.setRightEnabled(false);
            hasInputName = true;
            hasInputBirthday = true;
            hasInputSex = true;
            mNbv.setCenterTxtOrIcon(R.string.title_modify_baby_info, 0);
            riv_icon.setVisibility(View.GONE);
            mAdd_babyText.setText("更换头像");
            mDelete_baby.setVisibility(View.VISIBLE);
            // A stored avatar URL is loaded with Picasso, with the red default icon as placeholder
            // and error image. Without one, a boy or girl default drawable is chosen by the stored
            // sex, and mCurrentAvatar is null so modify passes no avatar.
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
            babyName = mModifyBabyData.getName();
            mEt_name.setText(babyName);

            if (babyName.trim().length() == 0) {
                mTv_name.setText("姓名");
                mTv_name.setTextColor(getResources().getColor(R.color.app_gray));
            } else {
                mTv_name.setText(babyName);
                mTv_name.setTextColor(getResources().getColor(R.color.app_dark));
            }
            // A missing birthday falls back to "1900-01-01", and this value is submitted on modify
            // unless a new date is picked.
            if (!TextUtils.isEmpty(mModifyBabyData.getBirthday())) {
                mCurrentBirthday = mModifyBabyData.getBirthday();
            } else {
                mCurrentBirthday = "1900-01-01";
            }
            mTv_birthday.setText(mCurrentBirthday);


            // mCurrentSex is set here from the stored sex. Any value other than "女", including
            // null, counts as boy.
            if ("女".equals(mModifyBabyData.getSex())) {
                iv_selected_boy.setSelected(false);
                iv_selected_girl.setSelected(true);
                iv_icon_boy.setSelected(false);
                iv_icon_girl.setSelected(true);
                tv_boy.setSelected(false);
                tv_girl.setSelected(true);
                mCurrentSex = Constants.BABY_GENGER.GIRL;
            } else {
                iv_selected_boy.setSelected(true);
                iv_selected_girl.setSelected(false);
                iv_icon_boy.setSelected(true);
                iv_icon_girl.setSelected(false);
                tv_boy.setSelected(true);
                tv_girl.setSelected(false);
                mTv_boy.setSelected(true);
                mTv_girl.setSelected(false);
                mCurrentSex = Constants.BABY_GENGER.BOY;
            }
        } else {
            // In add mode all three flags are still false at this point, so save starts disabled
            // and the delete row is hidden.
            mNbv.setRightEnabled(hasInputName && hasInputBirthday && hasInputSex);
            mDelete_baby.setVisibility(View.GONE);
        }

        mOsv_scroll.setScrollViewListener(new ReboundVerticalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ReboundVerticalScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Hides the keyboard once the vertical scroll offset passes 5 in either direction,
                // so small jitters keep it open.
                if (Math.abs(y) > 5) {

                    SimpleSystemServiceUtils.hideSoftInput(mEt_name);
                    SimpleSystemServiceUtils.hideSoftInput(mContext);

                }
            }
        });

    }


    @Override
    public void onClick(final View v) {
        // One click handler for the views registered in initView and bindEvent, dispatched by view
        // id.
        int id = v.getId();
        if (id == R.id.ll_user_icon) {
            SimpleSystemServiceUtils.hideSoftInput(mContext);
            popupPicSelector();
        } else if (id == R.id.tv_act_add_baby_birthday) {
            popupBirthdayWindow();
        } else if (id == R.id.tv_act_add_baby_boy) {
            onBoyClick();
        } else if (id == R.id.tv_act_add_baby_girl) {
            onGirlClick();
        } else if (id == R.id.rl_delete_baby) {
            // The delete dialog shows the baby's name. Confirming calls the presenter with the id
            // as a string, and the result arrives in DeleteBabiesBabyIdSuccess or
            // DeleteBabiesBabyIdFail.
            deleteBabyDialog = new DeleteBabyDialog(AddModifyBabyActivity.this,
                    R.style.BaseDialogTheme, new DeleteBabyDialog.subNext() {
                @Override
                public void delete() {
                    presenter.DeleteBabiesBabyId(mModifyBabyData.baby_id + "");
                }
            });
            deleteBabyDialog.setDialogData(mModifyBabyData.name);
            deleteBabyDialog.show();
        } else if (id == R.id.tv_test_begin || id == R.id.tv_reset) {
            // Both the start button and the reset button open a fresh dialog at step 1, built from
            // the questionnaire last stored by getQuestionNaireSuccess or
            // answerQuestionNaireSuccess.
            questionDialogFragment = new QuestionDialogFragment();
            fromItem = 1;
            Bundle bundle = new Bundle();
            bundle.putSerializable("first", mQuestionNaire);
            bundle.putString("from", fromItem + "");
            questionDialogFragment.setArguments(bundle);
            questionDialogFragment.show(getSupportFragmentManager(), "");
            // DialogFragment.show() commits its transaction asynchronously, so the data supplier
            // and setDialogData are applied after a 10 ms delay instead of right after show().
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    questionDialogFragment.setData(new QuestionDialogFragment.SetData() {
                        @Override
                        public Bundle setData() {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("first", mQuestionNaire);
                            bundle.putString("from", fromItem + "");
                            return bundle;

                        }
                    });

                    questionDialogFragment.setDialogData();
                }
            }, 10);

            // Each submitted answer string goes to answerQuestionNaire, and the response drives
            // the next step in answerQuestionNaireSuccess.
            questionDialogFragment.setSubmit(new QuestionDialogFragment.subNext() {
                @Override
                public void submit(String from) {
                    answerQuestionNaire(from);
                }
            });
        }
    }

    private void onBoyClick() {
        SimpleSystemServiceUtils.hideSoftInput(mEt_name);
        iv_selected_boy.setSelected(true);
        iv_selected_girl.setSelected(false);
        iv_icon_boy.setSelected(true);
        iv_icon_girl.setSelected(false);
        tv_boy.setSelected(true);
        tv_girl.setSelected(false);
        hasInputSex = true;
        // The check compares the sex before this tap, so mCurrentSex is updated only afterwards.
        // In edit mode both branches enable save because all flags are true. In add mode the
        // button still needs a name and a birthday.
        if (canModify && mCurrentSex == Constants.BABY_GENGER.GIRL) {
            mNbv.setRightEnabled(true);
        } else {

            mNbv.setRightEnabled(hasInputName && hasInputBirthday && hasInputSex);
        }
        mCurrentSex = Constants.BABY_GENGER.BOY;

    }

    private void onGirlClick() {
        SimpleSystemServiceUtils.hideSoftInput(mEt_name);
        iv_selected_boy.setSelected(false);
        iv_selected_girl.setSelected(true);
        iv_icon_boy.setSelected(false);
        iv_icon_girl.setSelected(true);
        tv_boy.setSelected(false);
        tv_girl.setSelected(true);
        hasInputSex = true;
        // Mirrors onBoyClick. A switch from boy to girl in edit mode enables save at once, and
        // otherwise the add-mode rule applies.
        if (canModify && mCurrentSex == Constants.BABY_GENGER.BOY) {
            mNbv.setRightEnabled(true);
        } else {
            mNbv.setRightEnabled(hasInputName && hasInputBirthday && hasInputSex);
        }
        mCurrentSex = Constants.BABY_GENGER.GIRL;
    }

    /**
     * A picked picture is uploaded first, and uploadBabyAvatarSuccess then calls add(). Without
     * one the baby is added directly.
     */
    private void onAddClick() {
        if (bitmapList != null) {
            presenter.uploadBabyAvatar(AddModifyBabyActivity.this, bitmapList
                    .get(0));
        } else {
            add();
        }
    }

    /**
     * Opens the picture selector route. Its result returns through onActivityResult.
     */
    private void popupPicSelector() {
        // The request code must match the check in onActivityResult.
        ARouter.getInstance().build("/pic/select").navigation(mContext, Common.REQ_CODE_PIC_SELECTOR);
        overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in,
                zalverio.com.baseui.R.anim.act_anim_start_out);
    }


    private DateDialog dateDialog;

    /**
     * Save is disabled while a date is chosen. Picking a date does not set hasInputBirthday, so in
     * add mode the button comes back only through the questionnaire callbacks. If the dialog is
     * closed without a pick, it stays disabled.
     */
    private void popupBirthdayWindow() {
        SimpleSystemServiceUtils.hideSoftInput(mEt_name);
        SimpleSystemServiceUtils.hideSoftInput(mContext);
        mNbv.setRightEnabled(false);
        dateDialog = new DateDialog(AddModifyBabyActivity.this,
                mCurrentBirthday, new DateDialog.subNext() {
            @Override
            public void submit(String date1) {
                dateDialog.dismiss();
                // The picked date is shown, kept for the save, and used to request a questionnaire
                // for that date.
                mCurrentBirthday = date1;
                mTv_birthday.setText(mCurrentBirthday);
                // 获取测试问题
                presenter.getQuestionNaire(mCurrentBirthday);

            }
        });
        dateDialog.show();
    }


    private void add() {
        // This blocks a second tap while the request runs. addBabySuccess and addBabyFail re-enable
        // the button.
        mNbv.setRightEnabled(false);
        AddBabyParams params = new AddBabyParams(mEt_name.getText().toString(), mCurrentBirthday, mCurrentSex,
                mCurrentAvatar, mStage);
        presenter.addBaby(params);
    }

    private void onModifyClick() {

        // The sex constant is mapped to the "男"/"女" strings the modify request takes, and any
        // unknown value falls back to "男".
        String sex;
        if (mCurrentSex == Constants.BABY_GENGER.BOY) {
            sex = "男";
        } else if (mCurrentSex == Constants.BABY_GENGER.GIRL) {
            sex = "女";
        } else {
            sex = "男"; // 默认为男
        }
        // The name comes from babyName, which the watcher keeps trimmed, unlike add(), which sends
        // the raw EditText text.
        ModifyBabyInfoParams params = new ModifyBabyInfoParams(babyName, mCurrentBirthday,
                sex, mCurrentAvatar, mStage);
        presenter.modifyBabyInfo(mModifyBabyData.baby_id, params);
    }

    /**
     * 回答问题
     *
     * @param answers
     */
    private void answerQuestionNaire(String answers) {
        // mQuestionNaire and its qa must be non-null here. That holds once getQuestionNaireSuccess
        // has stored a questionnaire whose question block opened the dialog.
        if (checkHttp()) {
            presenter.answerQuestionNaire(mQuestionNaire.getQa().getQst_key(), mCurrentBirthday, answers);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    @Override
    public void getQuestionNaireSuccess(final QuestionNaire mQuestionNaire) {
        // A null response is ignored and leaves save disabled from popupBirthdayWindow.
        if (mQuestionNaire == null) {
            return;
        }
        this.mQuestionNaire = mQuestionNaire;
        // When the response carries answers, the test row is shown and save stays off, so the
        // questionnaire must be completed. Otherwise the birthday alone counts as entered: edit
        // mode enables save, and add mode hides both rows and needs only name and sex.
        if (mQuestionNaire.qa != null && mQuestionNaire.qa.getAnswers() != null) {
            mRl_test.setVisibility(View.VISIBLE);
            Ll_reset.setVisibility(View.GONE);
        } else {
            if (canModify) {
                mNbv.setRightEnabled(true);
            } else {
                mRl_test.setVisibility(View.GONE);
                Ll_reset.setVisibility(View.GONE);
                hasInputBirthday = true;
                mNbv.setRightEnabled(hasInputName && hasInputSex);

            }

        }

    }

    @Override
    public void getQuestionNaireFail(Exception e) {

    }

    /**
     * Starts empty so the trim calls in the focus listener work before anything has been typed.
     */
    private String babyName = "";

    @Override
    public void answerQuestionNaireSuccess(QuestionNaire mQuestionNaire) {
        if (mQuestionNaire != null) {
            // The step counter advances for every non-null response, so the next dialog refresh
            // reports the following step number.
            fromItem++;
            // need_qstnaire "1" means there is another question. The dialog is refreshed with the
            // new questionnaire, and save is left as it was.
            if ("1".equals(mQuestionNaire.need_qstnaire)) {//需要继续下一步
                this.mQuestionNaire = mQuestionNaire;
                questionDialogFragment.setData(new QuestionDialogFragment.SetData() {
                    @Override
                    public Bundle setData() {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("first", AddModifyBabyActivity.this.mQuestionNaire);
                        bundle.putString("from", fromItem + "");
                        return bundle;

                    }
                });
                // 刷新各类状态
                questionDialogFragment.setDialogData();
            } else {
                // Final step: the dialog gets only the step number and no question. The result row
                // replaces the test row, the stage is kept for the save and the suggested channel
                // is shown.
                hasInputBirthday = true;
                questionDialogFragment.setData(new QuestionDialogFragment.SetData() {
                    @Override
                    public Bundle setData() {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", fromItem + "");
                        return bundle;

                    }
                });
                // 刷新各类状态
                questionDialogFragment.setDialogData();

                // 刷新主页
                mRl_test.setVisibility(View.GONE);
                Ll_reset.setVisibility(View.VISIBLE);
                mStage = mQuestionNaire.stage;
                tv_baby_dec1.setText("您的宝宝适合 " + mQuestionNaire.channel_name);
                // In add mode this re-enables save without rechecking sex only through
                // hasInputSex, so the name and sex must still have been given.
                if (canModify) {
                    mNbv.setRightEnabled(true);
                } else {

                    hasInputBirthday = true;
                    mNbv.setRightEnabled(hasInputName && hasInputSex);

                }
            }
        }
    }

    @Override
    public void answerQuestionNaireFail(Exception e) {

    }

    @Override
    public void uploadBabyAvatarSuccess(PostBabiesAvatarsResponse avatar) {
        BitmapFactory.decodeFile(avatar.avatar);
        File aa = new File(avatar.avatar);
        if (aa.exists()) {
            if (!aa.delete()) {
                return;
            }
        }
        // The upload result becomes the avatar passed with the save. The request then continues in
        // the mode the screen was opened in.
        mCurrentAvatar = avatar.avatar;
        if (canModify) {
            onModifyClick();// 上传图片成功继续修改宝宝信息
        } else {
            add(); // 添加宝宝
        }
    }

    @Override
    public void uploadBabyAvatarFail(Exception e) {
        dismissMessage();
    }

    /**
     * 添加宝宝成功后通知APP其他界面刷新
     */
    @Override
    public void addBabySuccess(Baby addBabyData) {
        // The button is re-enabled before the null check, so a null result just shows the failure
        // toast. A real result reloads every baby through GetBabies, and getBabyDataSuccessful
        // then finishes the screen.
        mNbv.setRightEnabled(true);
        if (addBabyData == null) {
            ToastUtils.showShort(R.string.add_baby_fail);
            return;
        }

        presenter.GetBabies();// 强制刷新所有宝宝
    }

    @Override
    public void addBabyFail(Exception e) {
        dismissMessage();
        mNbv.setRightEnabled(true);
        // A server error has shown its own message already.
        if (!(e instanceof HttpExceptionBean)) {
            ToastUtils.showShort(R.string.add_baby_fail);
        }
    }

    /**
     * 修改宝宝信息成功
     *
     * @param baby
     */
    @Override
    public void modifyBabyInfoSuccess(Baby baby) {

        mNbv.setRightEnabled(true);

        // The returned baby replaces every entry with the same id in the app-wide list, and also
        // replaces the current baby when its id matches. Three refresh events then let other
        // screens reload before this one closes.
        mModifyBabyData = baby;
        List<Baby> babies = BaseApplication.getCurrentBabyList();
        for (int i = 0; i < babies.size(); i++) {
            if (mModifyBabyData.getBaby_id() == babies.get(i).getBaby_id()) {
                babies.set(i, mModifyBabyData);
            }
        }
        if (BaseApplication.getCurrentBabyId() == baby.getBaby_id()) {
            BaseApplication.setCurrentBaby(baby);
        }

        BaseApplication.setCurrentBabyList(babies);
        EventBus.getDefault().post(new WriteDiaryLocalRefreshEvent());
        EventBus.getDefault().post(new RefreshBabyEvent());
        EventBus.getDefault().post(new RefreshCurrentBabyInfoEvent());
        ToastUtils.shortToast(R.string.modify_baby_info_success);

        finish();

    }

    @Override
    public void modifyBabyInfoFail(Exception e) {
        // On failure only the save button is re-enabled, so the user can retry with the same
        // inputs.
        mNbv.setRightEnabled(true);

    }

    @Override
    public void DeleteBabiesBabyIdSuccess() {
        // Entries with the deleted baby's id are removed from the app-wide list before the refresh
        // and delete events are posted.
        deleteBabyDialog.dismiss();

        List<Baby> babies = BaseApplication.getCurrentBabyList();
        for (int i = 0; i < babies.size(); i++) {
            if (mModifyBabyData.baby_id == babies.get(i).getBaby_id()) {
                babies.remove(i);
            }
        }
        BaseApplication.setCurrentBabyList(babies);
        EventBus.getDefault().post(new RefreshBabyEvent());
        EventBus.getDefault().post(new RefreshDeleteBabyEvent());
        ToastUtils.showShort("删除成功");
        finish();
    }

    @Override
    public void DeleteBabiesBabyIdFail() {
        // The dialog is closed and a generic service message is shown. The baby list is left
        // unchanged.
        deleteBabyDialog.dismiss();
        ToastUtils.showShort(R.string.default_not_service);
    }


    /**
     * 获取宝宝信息
     *
     * @param child
     */

    @Override
    public void getBabyDataSuccessful(List<Baby> child, int position) {
        // An empty or null list clears the current list, the current baby and the current id
        // together, so no stale selection remains.
        if (child == null || child.size() == 0) {
            BaseApplication.setCurrentBabyList(null);
            BaseApplication.setCurrentBaby(null);
            BaseApplication.setCurrentBabyId(null);
        } else {
            BaseApplication.setCurrentBabyList(child);
            // position is used as a position in child here, so it must lie between 0 and size - 1.
            BaseApplication.setCurrentBaby(child.get(position));
            BaseApplication.setCurrentBabyId(child.get(position).baby_id);

        }
        // Posts the add-screen and baby refresh events, confirms the add, closes any progress
        // dialog and finishes.
        EventBus.getDefault().post(new RefreshAddBabyEvent());// 通知用户添加界面刷新
        EventBus.getDefault().post(new RefreshBabyEvent());
        ToastUtils.showShort("添加宝宝成功");
        dismissMessage();
        finish();

    }

    @Override
    public void getBabyDataFail() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 隐藏dialog
     */
    public void dismissMessage() {

        // The null check and reset make repeated calls harmless.
        if (mUploadProgressDialog != null) {
            mUploadProgressDialog.dismiss();
            mUploadProgressDialog = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Common.REQ_CODE_PIC_SELECTOR
                && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                bitmapList = data.getStringArrayListExtra("it_bitmap_paths");
                if (bitmapList != null && bitmapList.size() > 0) {
                    ImageLoadUtils.loadImage("file://"
                            + bitmapList.get(0), mRiv_photo, R.drawable.default_user_icon);
                    riv_icon.setVisibility(View.GONE);
                }
                mAdd_babyText.setText("更换头像");
                if (canModify) {
                    mNbv.setRightEnabled(mEt_name.getText().toString().trim().length() > 0);
                }
            }
        }
    }
}
