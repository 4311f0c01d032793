/*
 * Lets a user either create a check-in mission or, when a UserMissions arrives in the intent under
 * "usermissions_data", change only the notice of an existing one. initData picks the mode and
 * relies on the views found in initView. bindEvent relies on mUserMissions set by initData, so the
 * order initView, initData, bindEvent is needed. In create mode the cover picker, title
 * validation, cycle radio group and date dialog each set one of four boolean flags, and
 * checkButtonEnable enables createTv only when all four are true. The presenter does the network
 * work and reports back through the validation, create and edit callbacks below.
 */
package com.zalverio.mine.mission;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.mission.contract.CreateMissionsContract;
import com.zalverio.mine.mission.presenter.CreateMissionsPresenterImpl;
import com.zalverio.mine.widget.DateDialog;
import com.zalverio.widget.CircleImageView;
import com.zalverio.widget.NavigationBarView;

import zalverio.com.api.data.param.mission.CreateMissionsParam;
import zalverio.com.api.data.response.mission.UserMissions;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.CreateMissionEvent;
import zalverio.com.hbase.eventbusbean.EditMissionsNoticeEvent;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.info.SoftKeyBoardListener;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;
import zalverio.com.utilscollection.time.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Func1;

@Route(path = "/mine/CreateMissionsActivity")
public class CreateMissionsActivity extends HBaseActivity<CreateMissionsContract.Presenter> implements CreateMissionsContract.View, CreateMissionsContract.View2 {
    private NavigationBarView nbv;
    private View layoutSelectPhote;
    private CircleImageView themeImg;
    private ImageView themePhoneImg;
    private TextView setThemeTv;
    private EditText themeTitle;
    private ImageView validationResultImg;
    private TextView validationResultTv;
    private LinearLayout layoutThemeNameErrorOk;
    private EditText missionAnnouncementEt;
    private RadioButton radiobutton1;
    private RadioButton radiobutton2;
    private RadioButton radiobutton3;
    private RadioButton radiobutton4;
    private RadioGroup radiogroup;
    private TextView startTimeTv;
    private LinearLayout layoutStartTime;
    private TextView endTimeTv;
    private LinearLayout layoutEndTime;
    private TextView createTv;
    /**
     * Local file path of the picked cover image; stays null until onActivityResult receives a
     * non-empty path list.
     */
    private String themeImgPath = null;
    private DateDialog dateDialog = null;
    /**
     * Start and end days as "yyyy-MM-dd" text; end_at is only set by the date dialog, so it stays
     * null for the long-term cycle.
     */
    private String begin_at = null;
    private String end_at = null;

    /**
     * True only while the long-term option is chosen; it maps to type 2 for the request, and every
     * other cycle maps to type 1.
     */
    private boolean isLongTimeType = false;
    /**
     * Cycle length in days: 0 for long-term, or 7, 21 or 30; it stays -1 until a radio button is
     * checked.
     */
    private int cycle = -1;

    /**
     * Inputs to checkButtonEnable: title not empty, notice not empty, a start day chosen, and the
     * last title check passed.
     */
    private boolean isThemeTitleSelected = false;
    private boolean isMissionAnnouncementSelected = false;
    private boolean isMissionCycleSelected = false;
    private boolean isValidationOkSelected = false;
    /**
     * True once the current title has a validation result, pass or fail; any title edit resets it
     * so the preview button checks again.
     */
    private boolean isHasValidation = false;

    private TextView selectTimeTitle;
    private View layoutTime;

    UserMissions mUserMissions = null;  //获取UserMissions，判断是创建还是修改

    @Override
    protected String setReportPagerName() {
        return null;
    }

    /**
     * Finishes this screen when a CreateMissionEvent is delivered; the isFinishing check keeps
     * finish from being called on a screen that is already closing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CreateMissionEvent eventbusBean) {

        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_createmissions;
    }

    @Override
    public void initView() {
        super.initView();
        nbv = (NavigationBarView) findViewById(R.id.nbv);
        layoutSelectPhote = findViewById(R.id.layout_select_phote);
        themeImg = (CircleImageView) findViewById(R.id.theme_img);
        themePhoneImg = (ImageView) findViewById(R.id.theme_phone_img);
        setThemeTv = (TextView) findViewById(R.id.set_theme_tv);
        themeTitle = (EditText) findViewById(R.id.theme_title);
        validationResultImg = (ImageView) findViewById(R.id.validation_result_img);
        validationResultTv = (TextView) findViewById(R.id.validation_result_tv);
        layoutThemeNameErrorOk = (LinearLayout) findViewById(R.id.layout_theme_name_error_ok);
        missionAnnouncementEt = (EditText) findViewById(R.id.mission_announcement_et);
        radiobutton1 = (RadioButton) findViewById(R.id.radiobutton1);
        radiobutton2 = (RadioButton) findViewById(R.id.radiobutton2);
        radiobutton3 = (RadioButton) findViewById(R.id.radiobutton3);
        radiobutton4 = (RadioButton) findViewById(R.id.radiobutton4);
        radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        layoutStartTime = (LinearLayout) findViewById(R.id.layout_start_time);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        layoutEndTime = (LinearLayout) findViewById(R.id.layout_end_time);
        createTv = (TextView) findViewById(R.id.create_tv);
        selectTimeTitle = (TextView) findViewById(R.id.select_time_title);
        layoutTime = findViewById(R.id.layout_time);
    }

    @Override
    public CreateMissionsContract.Presenter onSetPresent() {
        return new CreateMissionsPresenterImpl(this, this);
    }

    @Override
    public void initData() {
        // Null means create mode; a non-null value switches the whole screen to editing that
        // mission's notice.
        mUserMissions = (UserMissions) getIntent().getSerializableExtra("usermissions_data");

        if (mUserMissions != null) {
            nbv.setmCenterText("修改公告");
            nbv.setmRightTextShow(false);
            selectTimeTitle.setText("打卡周期");
            createTv.setText("保存");
            // In edit mode the button sends only the trimmed notice and the mission id, and sends
            // nothing when the notice is blank.
            createTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String s = missionAnnouncementEt.getText().toString().trim();
                    if (!TextUtils.isEmpty(s)) {
                        presenter.editMissions(s, mUserMissions.mission_id);
                    }
                }
            });
            // Title, cycle and validation are fixed in edit mode, so they are marked done; the
            // notice flag starts false. setMissionsData fills the notice before bindEvent attaches
            // its watcher, so Save stays disabled until the user changes the notice.
            isThemeTitleSelected = true;
            isMissionAnnouncementSelected = false;
            isMissionCycleSelected = true;
            isValidationOkSelected = true;
            setMissionsData();
        } else {
            nbv.setmCenterText("创建打卡任务");
            selectTimeTitle.setText("选择打卡周期");
            createTv.setText("创建");
            // Hiding the keyboard does not always take focus from the title, so the focus listener
            // may not fire; validating here covers that case while the title still has focus.
            SoftKeyBoardListener.setListener(mContext, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                }

                @Override
                public void keyBoardHide(int height) {
                    if (themeTitle.hasFocus()) {
                        String commentStr = themeTitle.getText().toString();
                        if (!TextUtils.isEmpty(commentStr)) {
                            // 校验打卡任务
                            presenter.validationMissionsTitle(commentStr);
                        }
                    }
                }
            });
            // Create asks for confirmation first; the network call happens only from the dialog's
            // confirm button.
            createTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog();
                }
            });
            setNbvRightClickListener();
        }

    }

    /**
     * Shows an existing mission read-only except for the notice. The radio group listener is
     * attached only in create mode, so checking a button here changes neither cycle nor begin_at.
     */
    public void setMissionsData() {
        themePhoneImg.setVisibility(View.GONE);
        setThemeTv.setText("主题头像");
        ImageLoadUtils.loadImage(mUserMissions.cover, themeImg, R.drawable.default_invalid_name);
        // 设置标题
        themeTitle.setEnabled(false);
        themeTitle.setText(mUserMissions.title);
        // 打卡公告
        try {
            if (!TextUtils.isEmpty(mUserMissions.notice)) {
                missionAnnouncementEt.setText(mUserMissions.notice);
                // Moves the cursor to the end of the trimmed notice so editing continues after the
                // current text.
                String s = missionAnnouncementEt.getText().toString().trim();
                missionAnnouncementEt.setSelection(s.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Focus goes to the notice because it is the only field still editable.
        missionAnnouncementEt.setFocusable(true);
        missionAnnouncementEt.setFocusableInTouchMode(true);
        missionAnnouncementEt.requestFocus();
        // 设置周期
        switch (mUserMissions.cycle) {
            case 0:
                radiobutton1.setChecked(true);
                break;
            case 7:
                radiobutton2.setChecked(true);
                break;
            case 21:
                radiobutton3.setChecked(true);
                break;
            case 30:
                radiobutton4.setChecked(true);
                break;
            default:
                radiobutton1.setChecked(true);
                break;
        }
        radiobutton1.setEnabled(false);
        radiobutton2.setEnabled(false);
        radiobutton3.setEnabled(false);
        radiobutton4.setEnabled(false);

        startTimeTv.setText(mUserMissions.begin_at);
        endTimeTv.setText(mUserMissions.end_at);
    }

    /**
     * Packs the current form into a CreateMissionsParam for the preview screen, and also passes
     * whether createTv is enabled so the preview knows if the form is complete.
     */
    public void toMissionsPreviewActivity() {
        String commentStr = themeTitle.getText().toString();
        String noticetStr = missionAnnouncementEt.getText().toString().trim();
        int type = 1;
        if (isLongTimeType) {
            type = 2;
        }
        CreateMissionsParam createMissionsParam = new CreateMissionsParam();
        createMissionsParam.title = commentStr;
        createMissionsParam.cover = themeImgPath;
        createMissionsParam.notice = noticetStr;
        createMissionsParam.type = type;
        createMissionsParam.cycle = cycle;
        createMissionsParam.begin_at = begin_at;
        createMissionsParam.end_at = end_at;
        Bundle bundle = new Bundle();
        bundle.putSerializable("missions_createmissionsparam", createMissionsParam);
        bundle.putBoolean("missions_is_can_create", createTv.isEnabled());
        turnToAct(MissionsPreviewActivity.class, bundle);
    }

    /**
     * The right nav button opens the preview, and first validates the title if it has not been
     * checked yet. The button is disabled while this runs and re-enabled on every path, so double
     * taps do not start a second check.
     */
    public void setNbvRightClickListener() {
        nbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nbv.setRightEnabled(false);
                final String commentStr = themeTitle.getText().toString();
                // The Boolean is read from the field at click time, so the chain works on that
                // snapshot and not on later changes.
                Observable.just(isHasValidation).concatMap(new Func1<Boolean, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(Boolean isHasValidation) {
                        if (!isHasValidation) {
                            if (TextUtils.isEmpty(commentStr)) {
                                // An empty title is not sent for validation; a single null item
                                // lets the chain go straight to onCallNext.
                                return Observable.just(null);
                            } else {
                                // 校验标题
                                return presenter.chekIsHasValidation(commentStr, isHasValidation);
                            }

                        } else {
                            return Observable.just(null);
                        }
                    }
                }).subscribe(new SimpleCommonCallBack<Void>(presenter.getCompositeSubscription()) {
                    @Override
                    public void onCallHttpException(HttpExceptionBean exceptionHttp) {
                        nbv.setRightEnabled(true);
                    }

                    // A failed title check still leads to the preview; an HttpExceptionBean error
                    // is shown under the title first.
                    @Override
                    public void onCallError(Exception exception) {
                        nbv.setRightEnabled(true);
                        if (exception instanceof HttpExceptionBean) {
                            validationMissionsTitleFail((HttpExceptionBean) exception);
                        }
                        toMissionsPreviewActivity();
                    }

                    @Override
                    public void onCallNext(Void boolData) {
                        nbv.setRightEnabled(true);
                        // Marks the title valid only when this click actually ran the check, that
                        // is, the title was not yet validated and was not empty.
                        if (!isHasValidation && !TextUtils.isEmpty(commentStr)) {
                            validationMissionsTitleSuccess();
                        }
                        toMissionsPreviewActivity();
                        // Clearing focus after the check is meant to keep the focus listener from
                        // validating the same title again.
                        themeTitle.clearFocus();
                    }
                });

            }
        });

    }

    public void createBindEvent() {
        // 选择图片
        layoutSelectPhote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for a result; onActivityResult matches this same request code.
                ARouter.getInstance().build("/pic/select").navigation(mContext, Common.REQ_CODE_PIC_SELECTOR);
                overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in, zalverio.com.baseui.R.anim.act_anim_start_out);
            }
        });
        // 标题改变
        themeTitle.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the title makes the earlier result stale, so the result row is
                // hidden and isHasValidation goes back to false.
                isThemeTitleSelected = s.length() == 0 ? false : true;
                checkButtonEnable();
                isHasValidation = false;
                layoutThemeNameErrorOk.setVisibility(View.GONE);
            }
        });
        // 标题焦点改变
        themeTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus validates a non-empty title; gaining focus, or an empty title, only
                // hides the old result.
                if (!hasFocus) {
                    String s = themeTitle.getText().toString();
                    if (!TextUtils.isEmpty(s)) {
                        // 校验打卡任务
                        presenter.validationMissionsTitle(s);
                    } else {
                        layoutThemeNameErrorOk.setVisibility(View.GONE);
                    }
                } else {
                    layoutThemeNameErrorOk.setVisibility(View.GONE);
                }
            }
        });
        // 打卡开始时间
        layoutStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the start day reopens the date dialog with the cycle's day offset.
                // Long-term (cycle 0) does nothing because its start is fixed to today, and -1
                // matches no case.
                switch (cycle) {
                    case 0:
                        break;
                    case 7:
                        setTime(6);
                        break;
                    case 21:
                        setTime(20);
                        break;
                    case 30:
                        setTime(29);
                        break;
                }
            }
        });

        // Attached last because it checks the long-term option, which runs its listener and fills
        // in the default start day.
        setRadiogroupListener();
    }

    @Override
    public void bindEvent() {
        // Sets the button's first state from the flags fixed so far; in edit mode that is
        // disabled, because the notice flag is still false.
        checkButtonEnable();
        if (mUserMissions == null) {
            createBindEvent();
        }
        // 公告改变
        missionAnnouncementEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                isMissionAnnouncementSelected = s.length() == 0 ? false : true;
                checkButtonEnable();
            }
        });
    }

    /**
     * The dialog text warns that after creation only the notice can be changed. Confirm sends
     * title, cover path, notice, type, cycle and begin_at to the presenter.
     */
    public void showDialog() {
        DialogManager.getInstance().createAlertDialog(this, "创建完成后只有打卡公告可修改，其他均不可更改。", "确认创建",
                "确认", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String commentStr = themeTitle.getText().toString();
                        String noticetStr = missionAnnouncementEt.getText().toString().trim();
                        int type = 1;
                        if (isLongTimeType) {
                            type = 2;
                        }
                        presenter.createMissions(commentStr, themeImgPath, noticetStr, type, cycle, begin_at);
                    }
                });

    }

    public void setRadiogroupListener() {
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Shown by default, and hidden again only for the long-term option, which has no
                // date range to pick.
                layoutTime.setVisibility(View.VISIBLE);
                if (i == R.id.radiobutton1) {
                    layoutTime.setVisibility(View.GONE);
                    isLongTimeType = true;
                    // Long-term starts today and has no end; cycle 0, a filled start day and a
                    // true cycle flag are enough to enable creation without the dialog.
                    String format = TimeUtil.DATE_FORMAT_DATE;
                    long currentTime = TimeUtil.getCurrentTimeInLong();
                    String startTimeStr = TimeUtil.getTime(currentTime, format);
                    startTimeTv.setText(startTimeStr);
                    endTimeTv.setText("");
                    begin_at = startTimeStr;
                    cycle = 0;
                    isMissionCycleSelected = true;
                    checkButtonEnable();
                } else if (i == R.id.radiobutton2) {
                    isLongTimeType = false;
                    // Each fixed cycle passes days minus one because both the start day and the
                    // end day count; 7 gives end = start + 6.
                    setTime(6);
                    cycle = 7;
                } else if (i == R.id.radiobutton3) {
                    isLongTimeType = false;
                    setTime(20);
                    cycle = 21;
                } else if (i == R.id.radiobutton4) {
                    isLongTimeType = false;
                    setTime(29);
                    cycle = 30;
                }
            }
        });
        // Checked only after the listener is attached, so that a change here runs through it and
        // sets cycle 0 and today's start.
        radiobutton1.setChecked(true);
    }

    /**
     * Opens a start-day picker and derives the end day as start plus days. Example: days = 6 adds
     * 6 * 86,400,000 ms, so a start of day D ends on D + 6. The int product 29 * 86,400 =
     * 2,505,600 fits in an int before the 1000L widens the result.
     */
    private void setTime(final int days) {
        // The keyboard is hidden first so it does not cover the dialog.
        SimpleSystemServiceUtils.hideSoftInput(mContext);
        dateDialog = new DateDialog(this, null, new DateDialog.subNext() {
            @Override
            public void submit(String commentStr) {
                try {
                    dateDialog.dismiss();
                    begin_at = commentStr;
                    startTimeTv.setText(commentStr);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // Parses the chosen "yyyy-MM-dd" text, adds the whole-day offset in
                    // milliseconds and formats it back in the same pattern. A parse failure is
                    // only logged, so neither begin_at nor end_at changes.
                    String sd = sdf.format(sdf.parse(commentStr).getTime() + days * 24 * 60 * 60 * 1000L);
                    endTimeTv.setText(sd);
                    end_at = sd;
                    checkButtonEnable();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs on any dismiss, submit or not, and bases the cycle flag on whatever start text is
        // shown.
        dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String commentStr = startTimeTv.getText().toString();
                isMissionCycleSelected = TextUtils.isEmpty(commentStr) ? false : true;
                checkButtonEnable();
            }
        });
        dateDialog.setMinMaxTime(30);
        dateDialog.setTitleTvText("选择打卡开始日期");
        // The cancel action is hidden, so the dialog closes either by submitting a date or by
        // dismissing it.
        dateDialog.setCancleTvVisible(View.GONE);
        dateDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used when opening the image picker.
        if (requestCode == Common.REQ_CODE_PIC_SELECTOR && resultCode == RESULT_OK && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("it_bitmap_paths");
            if (pathList != null && pathList.size() > 0) {
                themeImgPath = pathList.get(0);
                ImageLoadUtils.loadImage("file://" + themeImgPath, themeImg, R.drawable.default_invalid_name);
                themePhoneImg.setVisibility(View.GONE);
            }
            // This label changes whenever a valid picker result comes back, even if its path list
            // was empty.
            setThemeTv.setText("上传主题头像");
        }
    }

    /**
     * 校验打卡标题失败
     *
     * @param error
     */
    @Override
    public void validationMissionsTitleFail(HttpExceptionBean error) {
        // isHasValidation is set to true so the preview button does not ask again for the same
        // title; the false OK flag disables creation until the title is edited and passes a check.
        isHasValidation = true;
        isValidationOkSelected = false;
        checkButtonEnable();
        layoutThemeNameErrorOk.setVisibility(View.VISIBLE);
        validationResultImg.setImageResource(R.mipmap.icon_zy);
        validationResultTv.setTextColor(getResources().getColor(R.color.red_f76969));
        // The server message replaces the label only when it is not empty; otherwise the previous
        // text stays.
        if (error != null && !TextUtils.isEmpty(error.getMessage())) {
            validationResultTv.setText("" + error.getMessage());
        }
    }

    /**
     * 校验打卡标题成功
     */
    @Override
    public void validationMissionsTitleSuccess() {
        // Passing validation is the only place in create mode where isValidationOkSelected becomes
        // true.
        isHasValidation = true;
        isValidationOkSelected = true;
        checkButtonEnable();
        layoutThemeNameErrorOk.setVisibility(View.VISIBLE);
        validationResultImg.setImageResource(R.mipmap.missions_true);
        validationResultTv.setText("打卡任务名称可用");
        validationResultTv.setTextColor(getResources().getColor(R.color.color_green_49ad66));
    }

    /**
     * 创建任务成功
     */
    @Override
    public void createMissionsSuccess(UserMissions usermissions) {
        ToastUtils.showShort("创建成功");
        // Other screens are told about the new mission before this screen opens its details.
        EventBus.getDefault().post(new CreateMissionEvent());
        toMissionsDetailsActivity(usermissions);
        finish();
    }

    /**
     * CLEAR_TOP brings an existing MissionsDetailsActivity to the top of the task if there is one,
     * removing the screens above it, and passes it the created mission.
     */
    public void toMissionsDetailsActivity(UserMissions usermissions) {
        Intent intent = new Intent(mContext, MissionsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("usermissions_data", usermissions);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        finish();
    }

    /**
     * 创建任务失败
     *
     * @param error
     */
    @Override
    public void createMissionsFail(Exception error) {
        // The server's message is shown when the error carries one; any other error shows the
        // generic failure text.
        if (error != null && error instanceof HttpExceptionBean && !TextUtils.isEmpty(((HttpExceptionBean) error).getMessage())) {
            ToastUtils.showShort(((HttpExceptionBean) error).getMessage());
        } else {
            ToastUtils.showShort("创建失败");
        }
    }

    /**
     * 检测按钮是否可点击
     */
    public void checkButtonEnable() {
        // All four flags must be true. Each listener changes one flag and calls this again, so the
        // button always matches the latest input.
        createTv.setEnabled(isThemeTitleSelected && isMissionAnnouncementSelected && isMissionCycleSelected && isValidationOkSelected);
    }

    /**
     * 编辑公告成功
     *
     * @param usermissions
     */
    @Override
    public void editMissionsSuccess(UserMissions usermissions) {
        ToastUtils.showShort("已更新");
        // The updated mission goes out on the event bus so other screens can refresh their notice,
        // then the preview opens with CLEAR_TOP and this screen closes.
        EventBus.getDefault().post(new EditMissionsNoticeEvent(usermissions));

        Intent intent = new Intent(mContext, MissionsPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("usermissions_data", usermissions);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        finish();
    }

    /**
     * 编辑公告失败
     */
    @Override
    public void editMissionsFail() {
        // Only a toast is shown; the typed notice stays so the user can retry Save.
        ToastUtils.showShort("保存失败");
    }
}
