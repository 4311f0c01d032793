/*
 * Shows the signed-in user's avatar, name, roles, location and signature, and sends edits of these
 * to the presenter. Each row opens a picker, an edit screen or a role dialog. Edited values come
 * back as AccountEvent messages through EventBus, which onEventMainThread turns into presenter
 * calls. A successful update is merged into mUserData, stored in the app-wide user and the cache,
 * and redrawn by initUserData plus bindEvent. A presenter is bound and EventBus registered in
 * initData, and EventBus is unregistered in onDestroy.
 */
package com.zalverio.ui.mine.mvp.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.basesdk.data.param.ModifyUserInfoParams;
import com.base.basesdk.data.response.User;
import com.base.basesdk.data.response.UserInfo;
import com.base.basesdk.data.response.mineResponse.UploadAvatar;
import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.eventbusbean.AccountEvent;
import com.zalverio.ui.mine.mvp.present.UserInfoContract;
import com.zalverio.ui.mine.mvp.present.imp.UserInfoPresenter;
import com.zalverio.ui.pic.selector.PicSelectorActivity;
import com.zalverio.utils.CacheUtils;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends BaseActivity<UserInfoContract.Presenter> implements UserInfoContract.View {

    private static final String TAG = "UserInfoActivity";

    private NavigationBarView mNbv;

    private RoundImageView mRiv_avatar;

    private TextView mTv_name, mTv_role, mTv_location, mTv_signature;

    // [0]: parent role ("1" mother, "2" father), [1]: teacher role ("3")
    private String[] mCurrentRole = new String[2];

    /**
     * Snapshot of the app-wide user's info. It stays null when no user is signed in, and then
     * bindEvent leaves every field blank.
     */
    private UserInfo mUserData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info);
    }

    @Override
    public void initView() {
        // Each row's click goes to its own private handler through a lambda, so the onClick
        // override further down is never needed for these rows.
        mNbv = (NavigationBarView) findViewById(R.id.nbv_act_user_info);
        mRiv_avatar = (RoundImageView) findViewById(R.id.riv_act_user_info);
        mTv_name = (TextView) findViewById(R.id.tv_act_user_info_name);
        mTv_role = (TextView) findViewById(R.id.tv_act_user_info_role);
        mTv_location = (TextView) findViewById(R.id.tv_act_user_info_location);
        mTv_signature = (TextView) findViewById(R.id.tv_act_user_info_signature);

        LinearLayout ll_icon = (LinearLayout) findViewById(R.id.ll_act_user_info_icon);
        LinearLayout ll_username = (LinearLayout) findViewById(R.id.ll_act_user_info_username);
        LinearLayout ll_role = (LinearLayout) findViewById(R.id.ll_act_user_info_role);
        LinearLayout ll_location = (LinearLayout) findViewById(R.id.ll_act_user_info_location);
        LinearLayout ll_signature = (LinearLayout) findViewById(R.id.ll_act_user_info_signature);

        ll_icon.setOnClickListener(view -> onIconClick());
        ll_username.setOnClickListener(view -> onNameClick());
        ll_role.setOnClickListener(view -> onRoleClick());
        ll_location.setOnClickListener(view -> onLocationClick());
        ll_signature.setOnClickListener(view -> onSignatureClick());


    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the app-wide user on every resume, so changes made while another screen was on
        // top are shown when the user returns.
        initUserData();
        bindEvent();
    }

    @Override
    public void initData() {
        bindPresenter(new UserInfoPresenter(this));
        setMobClickAgentPager("user.profile");
        // Registration here is paired with the unregister in onDestroy. Between the two calls,
        // edit results reach onEventMainThread.
        EventBus.getDefault().register(this);
        initUserData();

    }

    /**
     * Points mUserData at the app-wide user's UserInfo object itself, without a copy. If there is
     * no user, the previous value is kept.
     */
    private void initUserData() {
        User user = ZalveRioApplication.getUser();
        if (null != user) {
            mUserData = user.getUserInfo();
        }
    }

    @Override
    public void bindEvent() {
        // Besides wiring the back button, fills every field from mUserData, so calling it again
        // after initUserData redraws the screen.
        mNbv.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (mUserData != null) {
            if (!TextUtils.isEmpty(mUserData.getAvatar())) {
                // Tagging the request with this activity lets Picasso group or cancel the load by
                // that tag. The default icon shows while loading and on error.
                Picasso.with(this)
                        .load(mUserData.getAvatar())
                        .placeholder(R.drawable.default_user_icon)
                        .error(R.drawable.default_user_icon)
                        .tag(this)
                        .into(mRiv_avatar);
            }

            mTv_name.setText(mUserData.getUser_name());
            // Joins at most the first two role names with an ideographic comma, for example
            // ["Mother", "Teacher"] gives "Mother、Teacher". A blank second entry is dropped.
            if (mUserData.getRole() != null && !mUserData.getRole().isEmpty()) {
                StringBuilder role = new StringBuilder();
                role.append(mUserData.getRole().get(0));
                if (mUserData.getRole().size() > 1 && !TextUtils.isEmpty(mUserData.getRole().get(1))) {
                    role.append("\u3001").append(mUserData.getRole().get(1));
                }
                mTv_role.setText(role.toString());
            } else {
                mTv_role.setText("");
            }
            // Location is written only when both province and city are present. Otherwise the view
            // keeps whatever text it already had.
            if (!TextUtils.isEmpty(mUserData.getProvince()) && !TextUtils.isEmpty(mUserData.getCity())) {
                String mUserLocation = mUserData.getProvince() + getString(R.string.space) + mUserData.getCity();

                mTv_location.setText(mUserLocation);
            }
            if (!TextUtils.isEmpty(mUserData.getSignature())) {
                mTv_signature.setText(mUserData.getSignature());
            } else {
                mTv_signature.setText("");
            }
        }
    }


    private void onIconClick() {
        popupPicSelector();
    }


    private void popupPicSelector() {
        Intent intent = new Intent(this, PicSelectorActivity.class);
        // The request code is not read in this class. The chosen image paths are handled in the
        // "it_bitmap_paths" case of onEventMainThread.
        startActivityForResult(intent, 1023);
    }

    private void onNameClick() {
        Intent intent = new Intent(this, ModifyUsernameActivity.class);
        // Passes the name as currently displayed, so the edit screen starts from what the user
        // sees.
        intent.putExtra("it_username", mTv_name.getText());
        startActivityForResult(intent, 1018);
    }

    private void onRoleClick() {
        // Starts from an empty selection so choices from an earlier dialog do not carry over. The
        // preselection further down refills the array.
        mCurrentRole = new String[2];
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View content_now = LayoutInflater.from(this).inflate(R.layout.dialog_role, null);
        final CheckBox cb_mother = (CheckBox) content_now.findViewById(R.id.cb_dialog_role_mother);
        final CheckBox cb_father = (CheckBox) content_now.findViewById(R.id.cb_dialog_role_father);
        final CheckBox cb_teacher = (CheckBox) content_now.findViewById(R.id.cb_dialog_role_teacher);
        TextView tv_sure = (TextView) content_now.findViewById(R.id.tv_sure);

        // Only the confirm button submits. Touching outside will not close the dialog.
        dialog.setCanceledOnTouchOutside(false);

        tv_sure.setOnClickListener(v -> {
            dialog.dismiss();
            submit();
        });

        cb_mother.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mother and father exclude each other. Checking one unchecks and disables the
                // other, and both write slot 0, so slot 0 holds at most one parent code.
                if (isChecked) {
                    mCurrentRole[0] = "1";
                    cb_father.setChecked(false);
                    cb_father.setEnabled(false);
                } else {
                    mCurrentRole[0] = "";
                    cb_father.setEnabled(true);
                }
            }
        });

        cb_father.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCurrentRole[0] = "2";
                    cb_mother.setChecked(false);
                    cb_mother.setEnabled(false);

                } else {
                    mCurrentRole[0] = "";
                    cb_mother.setEnabled(true);
                }

            }
        });

        cb_teacher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCurrentRole[1] = "3";
                } else {
                    mCurrentRole[1] = "";
                }
            }
        });

        // The preselection must come after the listeners are attached: setChecked fires them,
        // which loads the user's current roles into mCurrentRole. Confirming with no changes
        // therefore resends the existing roles. Roles are matched against the localized display
        // strings, while submit sends the numeric codes. Father is tested first, so if the list
        // held both parents only father would be checked.
        if (mUserData != null && mUserData.getRole() != null) {
            if (mUserData.getRole().contains(getString(R.string.father))) {
                cb_father.setChecked(true);
            } else if (mUserData.getRole().contains(getString(R.string.mother))) {
                cb_mother.setChecked(true);
            }

            if (mUserData.getRole().contains(getString(R.string.teacher))) {
                cb_teacher.setChecked(true);
            }
        }

        dialog.setContentView(content_now);
        dialog.show();

    }

    /**
     * Builds the role list from the two slots in order, parent first and then teacher, skipping
     * empty ones. For example, mother plus teacher gives ["1", "3"], and nothing checked gives an
     * empty array. No request is sent without a network connection. Unlike the event cases, this
     * path opens no loading dialog before calling the presenter.
     */
    public void submit() {
        if (mCurrentRole != null) {
            ArrayList<String> mTempRole = new ArrayList<>();
            if (!TextUtils.isEmpty(mCurrentRole[0])) {
                mTempRole.add(mCurrentRole[0]);
            }
            if (!TextUtils.isEmpty(mCurrentRole[1]) && !mTempRole.contains(mCurrentRole[1])) {
                mTempRole.add(mCurrentRole[1]);
            }

            if (CheckUtil.checkHttp()) {
                ModifyUserInfoParams modifyUserInfoParams = new ModifyUserInfoParams(mTempRole.toArray(new String[mTempRole.size()]));
                presenter.modifyUserInfo(modifyUserInfoParams);

            } else {
                ToastUtils.shortToast(R.string.check_http_failure);
            }
        }
    }


    private void onLocationClick() {
        // Does nothing when no user data is loaded, since the current province and city come from
        // mUserData.
        if (null != mUserData) {
            Intent intent = new Intent(this, ModifyProvinceActivity.class);
            intent.putExtra("it_province_name", mUserData.getProvince());
            intent.putExtra("it_city_name", mUserData.getCity());
            startActivityForResult(intent, 1016);
        }
    }

    private void onSignatureClick() {
        Intent intent = new Intent(this, ModifySignatureActivity.class);
        // Like the name row, this passes the displayed text rather than the stored value.
        intent.putExtra("it_signature", mTv_signature.getText());
        startActivityForResult(intent, 1017);
    }

    @Override
    public void onClick(View view) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AccountEvent event) {
        // The message string picks the action and the bundle carries the value. A null msg would
        // make the String switch throw NullPointerException.
        if (event != null) {
            String msg = event.getMsg();
            Bundle bundle = event.getBundle();

            switch (msg) {
                case "it_bitmap_paths":

                    // The loading dialog opens only when paths are present. It stays open through
                    // both the upload and the follow-up modifyUserInfo, and a success or fail
                    // callback closes it.
                    String bitmapPaths = bundle.getString("it_bitmap_paths");
                    if (!TextUtils.isEmpty(bitmapPaths)) {
                        showLoadingDialog(getString(R.string.is_modify_user_info));
                        presenter.uploadUserAvatar(bitmapPaths);
                    }

                    break;

                case "modify_user_name":
                    showLoadingDialog(getString(R.string.is_modify_user_info));
                    String user_name = bundle.getString("modify_user_name");
                    // Only the name is set here: null goes to the other string field and -100 to
                    // both id arguments, which the signature case also passes for ids it does not
                    // set.
                    ModifyUserInfoParams user_name_param = new ModifyUserInfoParams(user_name, -100, -100, null);
                    presenter.modifyUserInfo(user_name_param);
                    break;


                case "modify_location":
                    showLoadingDialog(getString(R.string.is_modify_user_info));
                    // Missing ids read as 0, because Bundle.getInt falls back to 0.
                    int province_id = bundle.getInt("it_province_id");
                    int city_id = bundle.getInt("it_city_id");
                    ModifyUserInfoParams modifyUserInfoParams = new ModifyUserInfoParams(null, province_id, city_id, null);
                    presenter.modifyUserInfo(modifyUserInfoParams);
                    break;

                case "modify_signature":
                    showLoadingDialog(getString(R.string.is_modify_user_info));
                    String signature = bundle.getString("modify_signature");
                    ModifyUserInfoParams signatureInfoParams = new ModifyUserInfoParams(null, -100, -100, signature);
                    presenter.modifyUserInfo(signatureInfoParams);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void uploadUserAvatarSuccess(UploadAvatar uploadAvatar) {
        // Second step of the avatar change: the uploaded image's address is saved to the profile
        // through modifyUserInfo. The loading dialog stays open until that call reports back.
        ModifyUserInfoParams modifyUserInfoParams = new ModifyUserInfoParams(uploadAvatar.getAvatar());

        presenter.modifyUserInfo(modifyUserInfoParams);

    }

    @Override
    public void uploadUserAvatarFail(Exception e) {
        hideLoadingDialog();

        ToastUtils.showShort(R.string.modify_fail);
    }

    @Override
    public void modifyUserInfoSuccess(UserInfo userInfo) {

        // Overwrites all six display fields from the server reply, so the reply must carry the
        // full profile, not just the edited field. Because mUserData is the app user's own object,
        // the setUserInfo call below stores the merged values.
        mUserData.setAvatar(userInfo.getAvatar());
        mUserData.setUser_name(userInfo.getUser_name());
        mUserData.setRole(userInfo.getRole());
        mUserData.setProvince(userInfo.getProvince());
        mUserData.setCity(userInfo.getCity());
        mUserData.setSignature(userInfo.getSignature());

        // Store the merged info in the app-wide user and the cache before redrawing, because
        // initUserData reads back from ZalveRioApplication.
        ZalveRioApplication.getUser().setUserInfo(mUserData);

        // Persists the updated user under the "user" key, so the change survives beyond this
        // in-memory copy.
        CacheUtils.get(this).put("user", ZalveRioApplication.getUser());

        initUserData();
        bindEvent();
        Bundle bundle = new Bundle();

        // The bundle is empty. The message alone tells other subscribers that the profile changed.
        EventBus.getDefault().post(new AccountEvent("modify_user_info", bundle));

        ToastUtils.shortToast(R.string.modify_baby_info_success);

        // Also closes the dialog opened by the event cases or by the avatar upload.
        hideLoadingDialog();
    }

    @Override
    public void modifyUserInfoFail(Exception e) {
        // Every path that ends in failure closes the loading dialog and shows the same
        // modify-failed toast.
        hideLoadingDialog();

        ToastUtils.showShort(R.string.modify_fail);
    }
}
