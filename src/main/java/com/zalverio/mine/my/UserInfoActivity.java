/*
 * Shows and edits the signed-in user's profile: avatar, name, signature, role, cover image and
 * lecturer description. initData and onResume copy the global user from BaseApplication into
 * mUserData, and setData fills the views from it. Edits are held in fields (user_name, signature,
 * avatar, listRole, lecturer_desc, promoter_desc) until the navigation bar's right button calls
 * saveInfo, which sends them through the presenter. A picked avatar is uploaded first and only its
 * returned URL is kept for saving. Description edits and account changes arrive as EventBus events
 * on the main thread, and a successful save replaces the global user and closes the screen.
 */
package com.zalverio.mine.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.mine.R;
import com.zalverio.mine.my.contract.UserInfoContract;
import com.zalverio.mine.my.presenter.UserInfoPresenter;
import com.zalverio.mine.utils.EditTextUtils;
import com.zalverio.mine.utils.MyTextUtils;
import com.zalverio.mine.widget.CheckRoleDialog;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.ReboundVerticalScrollView;
import com.zalverio.widget.RoundImageView;
import com.zalverio.widget.ScrollEditText;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import zalverio.com.api.data.param.account.ModifyUserInfoParams;
import zalverio.com.api.data.param.account.UploadAvatar;
import zalverio.com.api.data.response.account.User;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.HBaseActivity;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.eventbusbean.AccountEvent;
import zalverio.com.hbase.eventbusbean.PromoterTeacherEvent;
import zalverio.com.hbase.listener.SimpleTextWatcher;
import zalverio.com.hbase.load.ImageLoadUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/mine/UserInfoActivity")
public class UserInfoActivity extends HBaseActivity<UserInfoContract.Presenter> implements UserInfoContract.View {
    /**
     * Upper bound for the name; the name watcher cuts longer input back to this many characters.
     */
    public static final int NAME_MAX_COUNT = 32;
    /**
     * Upper bound for the signature, also used for the remaining-characters counter, e.g. a
     * 30-character signature shows 70.
     */
    public static final int SIGNATURE_MAX_COUNT = 100;

    private NavigationBarView mNbv;
    private ReboundVerticalScrollView osv_Scroll;
    private RelativeLayout mRl_user_icon;
    private RoundImageView mRiv_avatar;
    private TextView mTv_name;
    private EditText mEt_name;
    private TextView mTv_role;
    private TextView mTv_signature;
    private ScrollEditText mScrollEt_signature;
    private TextView mTv_promoter;
    private ImageView mBack_img;
    private TextView iv_icon_ground;
    private LinearLayout rl_promoter_dec;
    private CheckRoleDialog mCheckRoleDialog;
    /**
     * Slot 0 holds the parent role code ("1" or "2") and slot 1 the teacher code ("3"); unset
     * slots stay null. The array preselects the role dialog and is replaced by the dialog's result
     * on confirm.
     */
    private String[] mCurrentRole = new String[2];
    private User mUserData;
    private TextView message_num;
    private TextView tv_dec;
    /**
     * Set only by uploadUserAvatarSuccess, so saveInfo sends an avatar only after a new one was
     * uploaded from this screen.
     */
    private String avatar;//头像
    private String signature;//签名
    private String user_name;//名字
    /**
     * Stays null until the role dialog is confirmed; saveInfo sends roles only when it is not
     * null.
     */
    private ArrayList<String> listRole;
    /**
     * Both descriptions are filled only from PromoterTeacherEvent and stay null otherwise.
     */
    private String lecturer_desc;
    private String promoter_desc;

    @Override
    protected String setReportPagerName() {
        return "user.profile";
    }

    @Override
    public int onSetLayoutId() {
        return R.layout.act_user_info1;
    }

    @Override
    public UserInfoContract.Presenter onSetPresent() {
        return new UserInfoPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        mNbv = (NavigationBarView) findViewById(R.id.nbv);
        osv_Scroll = (ReboundVerticalScrollView) findViewById(R.id.osv_Scroll);
        mRl_user_icon = (RelativeLayout) findViewById(R.id.rl_user_icon);
        mRiv_avatar = (RoundImageView) findViewById(R.id.riv_act_user_info);
        mBack_img = (ImageView) findViewById(R.id.iv_back_ground_trans);
        mTv_name = (TextView) findViewById(R.id.tv_act_user_info_name);
        mEt_name = (EditText) findViewById(R.id.et_act_user_info_name);
        mTv_role = (TextView) findViewById(R.id.tv_act_user_info_role);
        mTv_signature = (TextView) findViewById(R.id.act_user_info_signature);
        mScrollEt_signature = (ScrollEditText) findViewById(R.id.tv_act_user_info_signature);
        message_num = (TextView) findViewById(R.id.message_num);
        iv_icon_ground = (TextView) findViewById(R.id.iv_icon_ground);
        RelativeLayout mRl_role = (RelativeLayout) findViewById(R.id.ll_act_user_info_role);
        mRl_user_icon.setOnClickListener(view -> popupPicSelector());
        mRl_role.setOnClickListener(view -> onRoleClick());
        // The cover text and the background image both open cover replacement.
        iv_icon_ground.setOnClickListener(view -> onCoverReplaceClick());
        mBack_img.setOnClickListener(view -> onCoverReplaceClick());
        rl_promoter_dec = (LinearLayout) findViewById(R.id.rl_promoter_dec);
        mTv_promoter = (TextView) findViewById(R.id.tv_promoter);
        tv_dec = (TextView) findViewById(R.id.tv_dec);
        mNbv.setLeftTxtSize(16);
        mNbv.setLeftTxtColor(getResources().getColor(R.color.app_dark));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the global user so mUserData follows changes made elsewhere; the views are
        // refilled only by setData, which this path does not call.
        initUserData();
    }

    @Override
    public void initData() {
        initUserData();
    }


    /**
     * When no global user exists, the previous mUserData is kept rather than cleared.
     */
    private void initUserData() {
        User user = BaseApplication.getUser();
        if (user == null) {
            return;
        }
        mUserData = user;
    }

    @Override
    public void bindEvent() {
        // Save starts disabled; name or signature edits, role confirmation, a finished avatar
        // upload and description events enable it again.
        mNbv.setRightEnabled(false);
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleSystemServiceUtils.hideSoftInput(mContext);
                myAnimFinish();
            }
        });
        mNbv.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleSystemServiceUtils.hideSoftInput(mContext);
                saveInfo();
            }
        });

        // Without user data only the navigation bar listeners are installed; editing, the
        // description row and the scroll listener stay unbound.
        if (mUserData == null) {
            return;
        }
        setData();
        EditTextUtils.editTextSwitchTextView(mEt_name, mTv_name);
        EditTextUtils.editTextSwitchTextView(mScrollEt_signature, mTv_signature);
        mEt_name.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                mNbv.setRightEnabled(editable.length() >= 0);
                // Input longer than 32 characters is cut to its first 32 and the caret moved to
                // the end, e.g. a 35-character paste keeps 32; the re-set text triggers this
                // watcher again, but at 32 characters nothing more is cut.
                if (editable.length() > NAME_MAX_COUNT) {
                    editable.delete(NAME_MAX_COUNT, editable.length());
                    mEt_name.setText(editable.subSequence(0, NAME_MAX_COUNT));
                    mEt_name.setSelection(NAME_MAX_COUNT);
                }
                // Trimmed copy that saveInfo sends as the new name.
                user_name = mEt_name.getText().toString().trim();
            }
        });
        mScrollEt_signature.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                mNbv.setRightEnabled(editable.length() >= 0);
                int editStart = editable.length();
                if (editable.length() > SIGNATURE_MAX_COUNT) {
                    editable.delete(SIGNATURE_MAX_COUNT, editable.length());
                    mScrollEt_signature.setText(editable.subSequence(0, SIGNATURE_MAX_COUNT));
                    mScrollEt_signature.setSelection(SIGNATURE_MAX_COUNT);
                }
                // Only while the signature editor has focus do the stored signature and the
                // counter follow the text, so text set while the editor is hidden leaves them as
                // they are.
                if (mScrollEt_signature.hasFocus()) {
                    signature = mScrollEt_signature.getText().toString().trim();
                    // 留言剩余字数
                    message_num.setText("" + (SIGNATURE_MAX_COUNT - editStart));
                }
            }
        });
        rl_promoter_dec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the description editor with the lecturer description taken from mUserData;
                // the edited result comes back through PromoterTeacherEvent.
                onPromoterTeacherClick(Common.FROM_TEACHER_DEC, "it_to_modify_teacher", mUserData.getLecturer_desc());
            }
        });
        osv_Scroll.setScrollViewListener(new ReboundVerticalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ReboundVerticalScrollView scrollView, int x, int y, int oldx, int oldy) {
                KLog.e("y:" + y);
                // Any reported vertical position beyond 2 in either direction hides the keyboard,
                // so scrolling closes an open editor.
                if (Math.abs(y) > 2) {
                    SimpleSystemServiceUtils.hideSoftInput(mContext);
                }
            }
        });
    }

    /**
     * Fills every view from mUserData and puts name and signature back into display mode, with the
     * text views shown and the editors hidden.
     */
    private void setData() {
        if (!TextUtils.isEmpty(mUserData.getAvatar())) {
            Picasso.with(this).load(mUserData.getAvatar())
                    .placeholder(R.drawable.default_user_icon)
                    .error(R.drawable.default_user_icon)
                    .tag(this)
                    .into(mRiv_avatar);
        }
        user_name = mUserData.getUser_name().trim();
        // An empty name is stored as "" so later trim() and length() calls on user_name have a
        // string to work on.
        if (TextUtils.isEmpty(user_name)) {
            user_name = "";
        }
        mTv_name.setText(user_name);
        mEt_name.setText(user_name);
        mEt_name.setVisibility(View.GONE);
        mTv_name.setVisibility(View.VISIBLE);

        signature = mUserData.getSignature();
        if (TextUtils.isEmpty(signature)) {
            signature = "";
        }
        mTv_signature.setText(signature);
        mScrollEt_signature.setText(signature);
        mTv_signature.setVisibility(View.VISIBLE);
        mScrollEt_signature.setVisibility(View.GONE);
        // Counter starts from the loaded signature, e.g. 100 for an empty one.
        message_num.setText("" + (SIGNATURE_MAX_COUNT - signature.length()));
        MyTextUtils.setLines(mTv_signature, 3);
        // The shown role joins the first entry and, when non-empty, the second with a full-width
        // comma. Codes are then set by label: parent labels give "1" or "2" in slot 0, and the
        // teacher label gives "3" in slot 1.
        if (mUserData.getRole() != null) {
            StringBuilder role = new StringBuilder();
            if (!mUserData.getRole().isEmpty()) role.append(mUserData.getRole().get(0));
            if (mUserData.getRole().size() > 1 && !TextUtils.isEmpty(mUserData.getRole().get(1))) {
                role.append("，").append(mUserData.getRole().get(1));
            }
            mTv_role.setText(role.toString());
            if (mUserData.getRole().contains("妈妈")) {
                mCurrentRole[0] = "1";
            }
            // When both parent labels are present this check runs last, so slot 0 ends as "2".
            if (mUserData.getRole().contains("爸爸")) {
                mCurrentRole[0] = "2";
            }
            if (mUserData.getRole().contains("老师")) {
                mCurrentRole[1] = "3";
            }
        }

        // Only the first cover is shown; without covers the background keeps its layout image.
        List<String> covers = mUserData.getCovers();
        if (covers != null && !covers.isEmpty()) {
            ImageLoadUtils.loadImage(covers.get(0), mBack_img, R.mipmap.mine_backgroundimage);
        }

        // The description row appears only for getIs_lecturer() > 0; an empty description shows a
        // placeholder in hint colour.
        if (mUserData.getIs_lecturer() > 0) {
            rl_promoter_dec.setVisibility(View.VISIBLE);
            tv_dec.setText("讲师简介");
            if (TextUtils.isEmpty(mUserData.getLecturer_desc())) {
                mTv_promoter.setText("未填写");
                mTv_promoter.setTextColor(getResources().getColor(R.color.txt_gray_hint));
            } else {
                mTv_promoter.setText(mUserData.getLecturer_desc());
                mTv_promoter.setTextColor(getResources().getColor(R.color.text_black));
            }
        } else {
            rl_promoter_dec.setVisibility(View.GONE);
        }
    }

    /**
     * Sends nothing when checkHttp() fails. Only non-empty values are copied into params, so an
     * emptied name or signature is left out of the request instead of being sent as empty.
     */
    private void saveInfo() {
        if (checkHttp()) {
            ModifyUserInfoParams params = new ModifyUserInfoParams();
            if (!TextUtils.isEmpty(signature))
                params.signature = signature;
            if (!TextUtils.isEmpty(user_name))
                params.user_name = user_name;
            if (!TextUtils.isEmpty(avatar))
                params.avatar = avatar;
            if (listRole != null) {
                params.role = listRole.toArray(new String[listRole.size()]);
            }
            if (!TextUtils.isEmpty(lecturer_desc))
                params.lecturer_desc = lecturer_desc;
            if (!TextUtils.isEmpty(promoter_desc))
                params.promoter_desc = promoter_desc;
            presenter.modifyUserInfo(params);
        }
    }

    private void popupPicSelector() {
        // Request code 1022 is the one onActivityResult matches to take the picked image paths.
        ARouter.getInstance().build("/pic/select").navigation(mContext, 1022);
        overridePendingTransition(zalverio.com.baseui.R.anim.act_anim_start_in, zalverio.com.baseui.R.anim.act_anim_start_out);
    }

    /**
     * The dialog opens preselected with mCurrentRole; a confirm with a null result keeps the
     * previous roles and label.
     */
    private void onRoleClick() {
        mCheckRoleDialog = new CheckRoleDialog(this, R.style.BaseDialogTheme, new CheckRoleDialog.OnSureClickListener() {
            @Override
            public void onSureClick() {
                // Save is enabled only when the shown name is non-empty.
                mNbv.setRightEnabled(mTv_name.getText().toString().trim().length() > 0);
                if (mCheckRoleDialog.getRole == null) {
                    return;
                }
                mCurrentRole = mCheckRoleDialog.getRole;
                if (mCurrentRole != null) {
                    // Rebuilt on each confirm: slot 0 first, then slot 1 if non-empty and not
                    // already added. E.g. {"2","3"} gives ["2","3"] and {null,"3"} gives ["3"].
                    listRole = new ArrayList<>();
                    if (!TextUtils.isEmpty(mCurrentRole[0])) {
                        listRole.add(mCurrentRole[0]);
                    }
                    if (!TextUtils.isEmpty(mCurrentRole[1]) && !listRole.contains(mCurrentRole[1])) {
                        listRole.add(mCurrentRole[1]);
                    }
                }
                // The label is rebuilt from the codes: "1" and "2" map to the parent labels and
                // any non-empty slot 1 adds the teacher label, preceded by a comma only when a
                // parent label came first.
                StringBuilder builder = new StringBuilder();
                if (mCurrentRole.length == 0) {
                    builder.append("");
                } else if (mCurrentRole[0] != null && mCurrentRole[0].equals("1")) {
                    builder.append("妈妈");
                } else if (mCurrentRole[0] != null && mCurrentRole[0].equals("2")) {
                    builder.append("爸爸");
                }
                if (!TextUtils.isEmpty(mCurrentRole[1])) {
                    if (builder.length() > 0) builder.append("，");
                    builder.append("老师");
                }
                mTv_role.setText(builder.toString());
            }
        });
        mCheckRoleDialog.setDialogData(mCurrentRole);
        mCheckRoleDialog.show();
    }

    /**
     * The editor receives the value under requestKey and the origin under "it_from_where".
     */
    private void onPromoterTeacherClick(int fromWhere, String requestKey, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(requestKey, value);
        bundle.putInt("it_from_where", fromWhere);
        mContext.turnToActHasAnim(ModifyPromoterTeacherActivity.class, bundle);
    }

    private void onCoverReplaceClick() {
        Bundle bundle = new Bundle();
        bundle.putString("it_from_where", "user_info_activity");
        // Passes the current cover list so the replacement screen starts from it.
        bundle.putStringArrayList("it_user_cover", (ArrayList<String>) mUserData.getCovers());
        mContext.turnToActHasAnim(CoverReplaceActivity.class, bundle);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1022 with at least one path and a working network
        // starts an upload; the loading dialog shown here is hidden by uploadUserAvatarSuccess or
        // uploadUserAvatarFail.
        if (requestCode == 1022 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> paths = data.getStringArrayListExtra("it_bitmap_paths");
                if (paths == null || paths.isEmpty()) return;
                if (!checkHttp()) return;
                showLoadingDialog(getString(R.string.is_modify_user_info));
                presenter.uploadUserAvatar(paths, this);
            }
        }
    }


    /**
     * The event's message picks which description changed; the new value is stored for saveInfo
     * and shown after a 50 ms delay, and both cases write to the same text view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PromoterTeacherEvent event) {
        if (event != null) {
            String comment = event.getMsg();
            Bundle bundle = event.getBundle();
            switch (comment) {
                case "modify_teacher_dec":
                    lecturer_desc = bundle.getString("modify_teacher_dec");
                    mTv_promoter.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(lecturer_desc)) {
                                mTv_promoter.setText("" + lecturer_desc);
                                mTv_promoter.setTextColor(getResources().getColor(R.color.text_black));
                            }
                            // Save is enabled only when the current name is non-empty.
                            mNbv.setRightEnabled(user_name.trim().length() > 0);
                        }
                    }, 50);
                    break;
                case "modify_promoter_dec":
                    promoter_desc = bundle.getString("modify_promoter_dec");
                    mTv_promoter.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(promoter_desc)) {
                                mTv_promoter.setText("" + promoter_desc);
                                mTv_promoter.setTextColor(getResources().getColor(R.color.text_black));
                            }
                            mNbv.setRightEnabled(user_name.trim().length() > 0);
                        }
                    }, 50);
                    break;
            }
        }
    }

    /**
     * Reloads the global user and refills every view, discarding unsaved name and signature text
     * shown in the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        initUserData();
        setData();
    }


    @Override
    public void uploadUserAvatarSuccess(UploadAvatar uploadAvatar) {
        // Only stored here; the profile change that uses it is sent later by saveInfo.
        avatar = uploadAvatar.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.with(this)
                    .load(avatar)
                    .placeholder(R.drawable.default_user_icon)
                    .error(R.drawable.default_user_icon)
                    .tag(this)
                    .into(mRiv_avatar);
        }
        // Save is enabled only when the shown name has text.
        mNbv.setRightEnabled(mTv_name.length() > 0);
        hideLoadingDialog();
    }

    @Override
    public void uploadUserAvatarFail(Exception e) {
        // The avatar field keeps its earlier value, so a failed upload does not change what
        // saveInfo sends.
        hideLoadingDialog();
    }

    @Override
    public void modifyUserInfoSuccess(User data) {
        // The returned user replaces both the local copy and the global one before the screen
        // closes.
        mUserData = data;

        BaseApplication.setUser(data);
        ToastUtils.showShort(R.string.modify_baby_info_success);
        hideLoadingDialog();
        myAnimFinish();
    }

    @Override
    public void modifyUserInfoFail(Exception e) {
        // Edits stay in their fields, so pressing save again resends the same values.
        hideLoadingDialog();
    }
}
