/*
 * Collects a new baby's name, birthday and sex on one screen and sends them through the add/modify
 * presenter, whose results come back through the View callbacks below. Picking a birthday asks the
 * presenter for a questionnaire. If it has answers, a test section replaces the Next button, and a
 * QuestionDialogFragment shows one question per answer round trip until the server stops asking
 * and returns a stage. The three hasInput flags act as a shared gate: each handler recomputes
 * whether Next is enabled from them. A successful add makes the new baby the only entry in the
 * app's current baby list, posts RefreshBabyEvent and returns to the main route after finishing
 * all activities.
 */
package com.zalverio.mine.baby;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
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

import zalverio.com.api.data.param.baby.AddBabyParams;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.api.data.response.baby.PostBabiesAvatarsResponse;
import zalverio.com.api.data.response.baby.QuestionNaire;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Constants;
import zalverio.com.hbase.eventbusbean.RefreshBabyEvent;
import zalverio.com.utilscollection.manager.ActivityPageManager;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Reached through the ARouter path below. The base class builds the presenter from onSetPresent
 * and calls initView, initData and bindEvent, which set up the views this class wires.
 */
@Route(path = "/mine/AccountAddBabyActivity")
public class AccountAddBabyActivity extends HBaseActivity<AddModifyBabyContract.Presenter> implements AddModifyBabyContract.View {

    /**
     * Question counter passed to the dialog as the "from" string. onClick resets it to 1 when a
     * test starts, and each successful answer adds one, so the second question is sent with "2".
     */
    int fromItem = 1;
    private NavigationBarView mNbv;
    private TextView mTv_name;
    private EditText mEt_name;
    private TextView mTv_birthday;
    private RelativeLayout mTv_boy;
    private RelativeLayout mTv_girl;

    private LinearLayout Ll_reset;
    private ReboundVerticalScrollView mOsv_scroll;

    private RelativeLayout rl_baby_name;

    private TextView tv_boy;
    private TextView tv_girl;

    private RelativeLayout rl_next;

    private ImageView iv_next;
    private TextView tv_reset;
    private ImageView iv_selected_boy;
    private ImageView iv_selected_girl;
    private ImageView iv_icon_boy;
    private ImageView iv_icon_girl;
    private RelativeLayout mRl_test;
    private TextView tv_test_begin;
    /**
     * Defaults to BOY, but hasInputSex starts false and initData clears every sex view, so the
     * user must still tap a choice before Next can be enabled.
     */
    private int mCurrentSex = Constants.BABY_GENGER.BOY;

    private DeleteBabyDialog deleteBabyDialog;

    private String mCurrentAvatar;
    private String mCurrentBirthday;

    private ImageView riv_icon;

    /**
     * Stage returned by the final questionnaire answer; add() sends it with the new baby and
     * leaves it null if no questionnaire was needed.
     */
    private String mStage;
    private Baby mModifyBabyData;
    /**
     * Gate flags for Next. hasInputBirthday becomes true only when the questionnaire step is done
     * (no questions, or a final answer), not merely when a date is picked.
     */
    private boolean hasInputName;
    private boolean hasInputBirthday;
    private boolean hasInputSex;

    /**
     * Read from the "it_can_modify" extra; when true, the name watcher compares against
     * mModifyBabyData and enables Next on the name alone.
     */
    private boolean canModify;
    private ProgressDialog mUploadProgressDialog;
    private Dialog mQuestionDialog;
    private QuestionNaire mQuestionNaire;
    /**
     * Trimmed copy of the edit text, kept by the watcher and used to refill both name views when
     * focus changes.
     */
    private String babyName = "";
    private DateDialog dateDialog;
    private QuestionDialogFragment questionDialogFragment;
    private LinearLayout ll_user_icon;
    private ArrayList<String> bitmapList;
    private TextView tv_baby_dec1;

    @Override
    public int onSetLayoutId() {
        return R.layout.act_account_add_baby;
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
        tv_boy = (TextView) findViewById(R.id.tv_boy);
        tv_girl = (TextView) findViewById(R.id.tv_girl);
        rl_next = (RelativeLayout) findViewById(R.id.rl_next);
        iv_next = (ImageView) findViewById(R.id.iv_next);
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

        rl_next.setOnClickListener(this);
        tv_test_begin.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mNbv.setRightTxtSize(16);
        mNbv.setRightTxtColor(getResources().getColor(R.color.text_color_576b95));

        canModify = getIntent().getBooleanExtra("it_can_modify", false);
        mModifyBabyData = (Baby) getIntent().getSerializableExtra("it_baby_item");

        // Clears all six sex indicators so neither sex shows as chosen on entry, whatever
        // mCurrentSex holds.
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
        // Back asks for confirmation; on confirm, it opens the main route and finishes every
        // activity in the manager's stack rather than just this one.
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().createAlertDialog(AccountAddBabyActivity.this, "确定退出编辑宝宝信息吗?", "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ARouter.getInstance().build("/main/main").navigation();
                        ActivityPageManager.getInstance().finishAllActivity();
                    }
                });
            }
        });

        // The right button takes the same exit as confirmed back, with no dialog.
        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/main/main").navigation();
                ActivityPageManager.getInstance().finishAllActivity();
            }
        });

        // The name row starts in display mode: a read-only TextView that shows a gray placeholder
        // while no name is set. The EditText appears only after the row is tapped.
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

        // Swaps between edit and display mode with focus. On blur, the TextView shows babyName in
        // the dark color, or the gray placeholder if the trimmed name is empty.
        mEt_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTv_name.setText(babyName);
                    mEt_name.setText(babyName);
                    mEt_name.setVisibility(View.VISIBLE);
                    mTv_name.setVisibility(View.GONE);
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

        mEt_name.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The toast fires at exactly 32 characters. The deletion below then handles
                // anything typed past that, removing the character just before the cursor.
                if(mEt_name.getText().length() == 32){
                    ToastUtils.showShort("输入字数已达到32字");
                }
                // Drop the last typed character once the name exceeds 32 characters
                selectionStart = mEt_name.getSelectionStart();
                selectionEnd = mEt_name.getSelectionEnd();
                if (temp.length() > 32) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    mEt_name.setText(s);
                    mEt_name.setSelection(tempSelection);
                }
                // babyName is trimmed, but hasInputName below tests the untrimmed Editable, so a
                // name of only spaces still counts as input.
                babyName = mEt_name.getText().toString().trim();

                // When modifying, Next depends only on the name being non-empty and different from
                // the stored name; for example, retyping the same name leaves it disabled.
                if (canModify) {
                    hasInputName = s.length() > 0 && !mModifyBabyData.getName().equals(s.toString());
                    rl_next.setEnabled(hasInputName);
                    iv_next.setEnabled(hasInputName);
                } else {
                    hasInputName = s.length() > 0;
                    rl_next.setEnabled(hasInputName && hasInputBirthday && hasInputSex);
                    iv_next.setEnabled(hasInputName && hasInputBirthday && hasInputSex);
                }
            }
        });

        // Initial gate state; all flags start false, so Next starts disabled.
        rl_next.setEnabled(hasInputName && hasInputBirthday && hasInputSex);
        iv_next.setEnabled(hasInputName && hasInputBirthday && hasInputSex);
        // Hides the keyboard once the absolute vertical scroll offset exceeds 5, so small jitters
        // near the top leave it open.
        mOsv_scroll.setScrollViewListener(new ReboundVerticalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ReboundVerticalScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (Math.abs(y) > 5) {
                    SimpleSystemServiceUtils.hideSoftInput(mEt_name);
                    SimpleSystemServiceUtils.hideSoftInput(mContext);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_act_add_baby_birthday) {
            popupBirthdayWindow();
        } else if (id == R.id.tv_act_add_baby_boy) {
            onBoyClick();
        } else if (id == R.id.tv_act_add_baby_girl) {
            onGirlClick();
        } else if (id == R.id.rl_delete_baby) {
            // Confirms deletion by the baby's name, then sends baby_id as a string. The result
            // arrives in DeleteBabiesBabyIdSuccess or DeleteBabiesBabyIdFail.
            deleteBabyDialog = new DeleteBabyDialog(this, R.style.BaseDialogTheme, new DeleteBabyDialog.subNext() {
                @Override
                public void delete() {
                    presenter.DeleteBabiesBabyId(mModifyBabyData.baby_id + "");
                }
            });
            deleteBabyDialog.setDialogData(mModifyBabyData.name);
            deleteBabyDialog.show();
        } else if (id == R.id.tv_test_begin || id == R.id.tv_reset) {
            // Both "begin test" and "reset" restart the questionnaire at item 1 with the
            // questionnaire last fetched for the chosen birthday.
            questionDialogFragment = new QuestionDialogFragment();
            fromItem = 1;
            Bundle data = new Bundle();
            data.putSerializable("first", mQuestionNaire);
            data.putString("from",fromItem+"");
            questionDialogFragment.setArguments(data);
            questionDialogFragment.show(getSupportFragmentManager(), "");

            // DialogFragment.show() commits its transaction asynchronously. The short delay lets
            // the fragment attach before setDialogData refreshes it from the SetData callback.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The callback builds a fresh Bundle on each call, so it always reports the
                    // current mQuestionNaire and fromItem rather than the values at registration
                    // time.
                    questionDialogFragment.setData(new QuestionDialogFragment.SetData() {
                        @Override
                        public Bundle setData() {
                            Bundle data = new Bundle();
                            data.putSerializable("first", mQuestionNaire);
                            data.putString("from",fromItem+"");
                            return data;
                        }
                    });
                    questionDialogFragment.setDialogData();
                }
            }, 10);

            // Each selected answer goes to answerQuestionNaire, and the reply arrives in
            // answerQuestionNaireSuccess.
            questionDialogFragment.setSubmit(new QuestionDialogFragment.subNext() {
                @Override
                public void submit(String answerID) {
                    answerQuestionNaire(answerID);
                }
            });
        } else if (id == R.id.rl_next) {
            add();
        }
    }

    /**
     * Marks all three boy views selected and all three girl views unselected, sets the sex flag
     * and recomputes the Next gate.
     */
    private void onBoyClick() {
        SimpleSystemServiceUtils.hideSoftInput(mEt_name);
        iv_selected_boy.setSelected(true);
        iv_selected_girl.setSelected(false);
        iv_icon_boy.setSelected(true);
        iv_icon_girl.setSelected(false);
        tv_boy.setSelected(true);
        tv_girl.setSelected(false);
        hasInputSex = true;
        rl_next.setEnabled(hasInputName && hasInputBirthday && hasInputSex);
        iv_next.setEnabled(hasInputName && hasInputBirthday && hasInputSex);
        mCurrentSex = Constants.BABY_GENGER.BOY;
    }

    /**
     * Mirror of onBoyClick for the girl choice.
     */
    private void onGirlClick() {
        SimpleSystemServiceUtils.hideSoftInput(mEt_name);
        iv_selected_boy.setSelected(false);
        iv_selected_girl.setSelected(true);
        iv_icon_boy.setSelected(false);
        iv_icon_girl.setSelected(true);
        tv_boy.setSelected(false);
        tv_girl.setSelected(true);
        hasInputSex = true;
        rl_next.setEnabled(hasInputName && hasInputBirthday && hasInputSex);
        iv_next.setEnabled(hasInputName && hasInputBirthday && hasInputSex);
        mCurrentSex = Constants.BABY_GENGER.GIRL;
    }

    private void popupBirthdayWindow() {
        SimpleSystemServiceUtils.hideSoftInput(mEt_name);
        SimpleSystemServiceUtils.hideSoftInput(mContext);
        // Next is disabled while a date is being chosen, because a new birthday restarts the
        // questionnaire step, and getQuestionNaireSuccess or answerQuestionNaireSuccess enable it
        // again.
        rl_next.setEnabled(false);
        iv_next.setEnabled(false);
        dateDialog = new DateDialog(this, mCurrentBirthday, new DateDialog.subNext() {
            @Override
            public void submit(String date) {
                dateDialog.dismiss();
                mCurrentBirthday = date;
                mTv_birthday.setText(mCurrentBirthday);
                // The questionnaire depends on the birthday, so it is fetched again each time a
                // date is submitted.
                presenter.getQuestionNaire(mCurrentBirthday);
            }
        });
        dateDialog.show();
    }

    /**
     * Sends the current question's key, the birthday and the selected answer ids when checkHttp()
     * passes; otherwise it only shows the connection-failure toast.
     */
    private void answerQuestionNaire(String selectIds) {
        if (checkHttp()) {
            presenter.answerQuestionNaire(mQuestionNaire.getQa().getQst_key(), mCurrentBirthday, selectIds);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    private void add() {
        // Next is disabled before the request so repeated taps cannot send a second add.
        // addBabyFail enables it again.
        rl_next.setEnabled(false);
        iv_next.setEnabled(false);
        // Uses the raw EditText text, not the trimmed babyName, together with the chosen birthday,
        // sex, avatar and questionnaire stage.
        AddBabyParams params = new AddBabyParams(mEt_name.getText().toString(), mCurrentBirthday, mCurrentSex, mCurrentAvatar, mStage);
        presenter.addBaby(params);
    }

    @Override
    public void addBabySuccess(Baby baby) {
        // A null baby counts as failure; it returns early, so Next is not re-enabled on this path.
        if (baby == null) {
            ToastUtils.shortToast(R.string.add_baby_fail);
            return;
        }
        // Replaces the app's current baby list with a one-element list holding only the new baby.
        List<Baby> list = new ArrayList<Baby>();
        list.add(baby);
        BaseApplication.setCurrentBabyList(list);
        // Listeners refresh their baby data; any open question dialog and progress dialog are
        // closed before the whole stack is finished.
        EventBus.getDefault().post(new RefreshBabyEvent());
        if (mQuestionDialog != null) {
            mQuestionDialog.dismiss();
            mQuestionDialog = null;
        }
        dismissMessage();
        ARouter.getInstance().build("/main/main").navigation();
        ActivityPageManager.getInstance().finishAllActivity();
    }

    @Override
    public void addBabyFail(Exception e) {
        dismissMessage();
        // A server error has shown its own message already.
        if (!(e instanceof HttpExceptionBean)) {
            ToastUtils.shortToast(R.string.add_baby_fail);
        }
        // Restores Next from the gate flags that add() ignored when it disabled the button.
        rl_next.setEnabled(hasInputName && hasInputBirthday && hasInputSex);
        iv_next.setEnabled(hasInputName && hasInputBirthday && hasInputSex);
    }

    @Override
    public void getBabyDataFail() {

    }

    @Override
    public void getBabyDataSuccessful(List<Baby> list, int position) {

    }

    @Override
    public void getQuestionNaireSuccess(QuestionNaire questionNaire) {
        // A null questionnaire is ignored, which leaves Next disabled after a date pick.
        if (questionNaire == null) {
            return;
        }
        mQuestionNaire = questionNaire;
        // With no question or no answers, no test is needed: the birthday step completes at once
        // and Next is gated on name and sex only.
        if (questionNaire.qa == null || questionNaire.qa.getAnswers() == null) {
            mRl_test.setVisibility(View.GONE);
            Ll_reset.setVisibility(View.GONE);
            rl_next.setVisibility(View.VISIBLE);
            hasInputBirthday = true;
            rl_next.setEnabled(hasInputName && hasInputSex);
            iv_next.setEnabled(hasInputName && hasInputSex);
        } else {
            // A test is required; Next stays hidden until answerQuestionNaireSuccess reports a
            // final result.
            mRl_test.setVisibility(View.VISIBLE);
            Ll_reset.setVisibility(View.GONE);
            rl_next.setVisibility(View.GONE);
        }
    }

    @Override
    public void getQuestionNaireFail(Exception e) {

    }

    @Override
    public void answerQuestionNaireSuccess(QuestionNaire questionNaire) {
        if (questionNaire == null) {
            return;
        }
        fromItem = fromItem +1;
        // "1" means the server wants another question. The new questionnaire replaces
        // mQuestionNaire and the dialog reloads it with the incremented counter.
        if("1".equals(questionNaire.need_qstnaire)){
            mQuestionNaire = questionNaire;
            questionDialogFragment.setData(new QuestionDialogFragment.SetData() {
                @Override
                public Bundle setData() {
                    Bundle data = new Bundle();
                    data.putSerializable("first", mQuestionNaire);
                    data.putString("from",fromItem+"");
                    return data;
                }
            });
            questionDialogFragment.setDialogData();
        }else{
            hasInputBirthday = true;
            // On the final answer the bundle carries only "from", without a "first" questionnaire,
            // when the dialog is refreshed.
            questionDialogFragment.setData(new QuestionDialogFragment.SetData() {
                @Override
                public Bundle setData() {
                    Bundle data = new Bundle();
                    data.putString("from",fromItem+"");
                    return data;
                }
            });
            questionDialogFragment.setDialogData();
            mRl_test.setVisibility(View.GONE);
            Ll_reset.setVisibility(View.GONE);
            rl_next.setVisibility(View.VISIBLE);
            // The stage is kept for add(), and the suggested channel name is shown to the user.
            mStage = questionNaire.stage;
            tv_baby_dec1.setText("您的宝宝适合 " + questionNaire.channel_name);
            hasInputBirthday = true;
            rl_next.setEnabled(hasInputName && hasInputSex);
            iv_next.setEnabled(hasInputName && hasInputSex);
        }
    }

    @Override
    public void answerQuestionNaireFail(Exception e) {

    }

    @Override
    public void modifyBabyInfoSuccess(Baby baby) {

    }

    @Override
    public void modifyBabyInfoFail(Exception e) {

    }

    @Override
    public void uploadBabyAvatarSuccess(PostBabiesAvatarsResponse response) {

    }

    @Override
    public void uploadBabyAvatarFail(Exception e) {

    }

    /**
     * After deletion only this activity finishes, unlike a successful add, which clears the whole
     * stack.
     */
    @Override
    public void DeleteBabiesBabyIdSuccess() {
        deleteBabyDialog.dismiss();
        EventBus.getDefault().post(new RefreshBabyEvent());
        ToastUtils.showShort("删除成功");
        finish();
    }

    @Override
    public void DeleteBabiesBabyIdFail() {
        deleteBabyDialog.dismiss();
        ToastUtils.showShort("删除失败");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Closes the upload progress dialog if one is held and drops the reference, so a second call
     * does nothing.
     */
    public void dismissMessage() {
        if (mUploadProgressDialog != null) {
            mUploadProgressDialog.dismiss();
            mUploadProgressDialog = null;
        }
    }

    /**
     * Page name this screen reports to the base activity.
     */
    @Override
    protected String setReportPagerName() {
        return "baby.add";
    }

}
