/*
 * Profile editor for the signed-in user. It loads the user's row from the local database into a
 * UserInfo and fills the avatar, name, role, location and signature views. Name, signature,
 * location and avatar are edited in other activities opened for a result (request codes 1018,
 * 1017, 1016 and 1023), and onActivityResult applies each result to the views. Avatar and location
 * changes are also sent to the server, and the avatar column is written back to the database.
 * Roles are picked in a checkbox dialog that sends the selection to the server when it is
 * dismissed; the avatar upload's progress dialog is closed in handleMessage on message what 0.
 */
package com.zalverio.activity.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.account.ModifyProvinceActivity;
import com.zalverio.activity.account.ModifySignatureActivity;
import com.zalverio.activity.account.ModifyUsernameActivity;
import com.zalverio.activity.found.PicSelectorActivity;
import com.zalverio.api.ApiClient;
import com.zalverio.callback.ResponseCallback;
import com.zalverio.entity.UserEntity;
import com.zalverio.reponse.UploadAvatar;
import com.zalverio.reponse.UserInfo;
import com.zalverio.util.BabyConverter;
import com.zalverio.util.MessageHandler;
import com.zalverio.util.NetworkUtils;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.act_user_info)
public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.nbv_act_user_info)
    private NavigationBarView navigationBar;

    @ViewInject(R.id.riv_act_user_info)
    private RoundImageView avatarImage;         // 头像
    @ViewInject(R.id.tv_act_user_info_name)
    private TextView nameText;                  // 姓名
    @ViewInject(R.id.tv_act_user_info_role)
    private TextView roleText;                  // 身份
    @ViewInject(R.id.tv_act_user_info_location)
    private TextView locationText;              // 地理位置
    @ViewInject(R.id.tv_act_user_info_signature)
    private TextView signatureText;               // 个性签名

    /**
     * Built in initData with the default user icon for both loading and failure; used by both
     * avatar binds.
     */
    private ImageOptions imageOptions;    // 图片加载选项

    /**
     * Read once in initData and not reread, so they stay fixed for the life of the screen.
     */
    private int userId;                     // 用户ID
    private String token;                     // Token

    /**
     * Opened for avatar uploads only; handleMessage dismisses it but does not clear the field.
     */
    private ProgressDialog progressDialog;  // 进度条对话框

    /**
     * Starts empty and is replaced by the database row in loadLocalUser, then by server responses
     * after location or role updates.
     */
    private UserInfo userInfo = new UserInfo();
    /**
     * Slot 0 holds the parent code ("1" mother, "2" father) and slot 1 holds "3" for teacher. Both
     * are reset to null each time the role dialog opens and set to "" when a box is unchecked.
     */
    private String[] roles = new String[2]; // 存放身份

    private final MessageHandler messageHandler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run before updateView, because it loads userInfo and builds imageOptions,
        // which updateView reads.
        initData();
        updateView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the page end call in onPause under the same page name.
        MobclickAgent.onPageStart("user.profile");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("user.profile");
        MobclickAgent.onPause(this);
    }

    // 初始化
    private void initData() {
        userId = getZalveRioApp().getIntData("sp_user_id");
        token = getZalveRioApp().getStringData("sp_token");
        imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.default_user_icon)
                .setLoadingDrawableId(R.drawable.default_user_icon)
                .build();
        // Runs after userId is read, because the lookup uses it.
        loadLocalUser();
    }

    // 加载本地用户数据库
    private void loadLocalUser() {
        // 读出用户数据
        try {
            // When no row exists, userInfo stays empty and updateView shows empty fields. Database
            // errors are printed and ignored.
            UserEntity userEntity = getZalveRioApp().getDB().findById(UserEntity.class, userId);
            if (userEntity != null) {
                userInfo = BabyConverter.convert(userEntity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1023 comes from pickAvatar; the selector returns file paths under
        // "it_bitmap_paths".
        if ((requestCode == 1023) && resultCode == RESULT_OK && data != null) {
            // The progress dialog opens before any check, so every branch below ends by sending
            // message 0.
            progressDialog = ProgressDialog.show(UserInfoActivity.this, null, getString(R.string.is_uploading));
            List<String> photoList = data.getStringArrayListExtra("it_bitmap_paths");
            if (photoList != null && !photoList.isEmpty()) {
                // Only the first selected path is uploaded.
                final String filePath = photoList.get(0);
                // An empty path shows the same network-failure toast as having no connection.
                if (!NetworkUtils.isNetworkAvailable() || TextUtils.isEmpty(filePath)) {
                    Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_LONG).show();
                    messageHandler.sendMessage(0);
                } else {
                    ApiClient.uploadAvatar(userId, token, filePath,
                            new ResponseCallback<UploadAvatar>() {
                                @Override
                                public void onSuccess(UploadAvatar uploadAvatar) {
                                    // The picked local file is deleted once the upload succeeds.
                                    File file = new File(filePath);
                                    // If the file exists but cannot be deleted, the database and
                                    // image updates are skipped and only the progress dialog
                                    // closes. A file that is already gone counts as success.
                                    if (file.exists() && !file.delete()) {
                                        messageHandler.sendMessage(0);
                                    } else {
                                        try {
                                            // A new entity carrying only the id and the avatar;
                                            // limiting the update to the "avatar" column leaves
                                            // the user's other columns untouched.
                                            UserEntity userEntity = new UserEntity();
                                            userEntity.setUser_id(userId);
                                            userEntity.setAvatar(uploadAvatar.getAvatar());
                                            getZalveRioApp().getDB().update(userEntity, "avatar");
                                        } catch (DbException e) {
                                            e.printStackTrace();
                                        }
                                        // The image is rebound only when the server returned a
                                        // non-empty avatar address.
                                        if (!TextUtils.isEmpty(uploadAvatar.getAvatar())) {
                                            x.image().bind(avatarImage, uploadAvatar.getAvatar(), imageOptions);
                                        }
                                        messageHandler.sendMessage(0);
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    super.onError(ex, isOnCallback);
                                    // Errors only close the progress dialog; the local file and
                                    // the database are left as they were.
                                    messageHandler.sendMessage(0);
                                }
                            }, null);
                }
            } else {
                // An empty or missing path list closes the progress dialog without uploading.
                messageHandler.sendMessage(0);
            }
        } else if (requestCode == 1018 && resultCode == RESULT_OK && data != null) {
            // The new name is shown and kept in userInfo so later screens opened from here see it;
            // it is not written to the database here.
            String userName = data.getStringExtra("it_username");
            nameText.setText(userName);
            userInfo.setUser_name(userName);
        } else if (requestCode == 1017 && resultCode == RESULT_OK && data != null) {
            // Only the text view changes; userInfo's signature is not updated.
            String signature = data.getStringExtra("it_signature");
            signatureText.setText(signature);
        } else if (requestCode == 1016 && resultCode == RESULT_OK && data != null) {
            // Both ids fall back to -100 when the extra is missing and are sent to the server as
            // they are.
            int provinceId = data.getIntExtra("it_province_id", -100);
            int cityId = data.getIntExtra("it_city_id", -100);

            if (NetworkUtils.isNetworkAvailable()) {
                // Only the province and city ids are set in this update; the other fields are
                // passed as null.
                ApiClient.updateUserInfo(userId, token, null, null,
                        null, provinceId, cityId, null,
                        null, null, new ResponseCallback<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo userInfo) {
                                // The server's response replaces userInfo, and the location is
                                // shown as province, the space string, then city.
                                UserInfoActivity.this.userInfo = userInfo;
                                String location = userInfo.getProvince()
                                        + getString(R.string.space) + userInfo.getCity();
                                locationText.setText(location);
                            }
                        }, null);
            } else {
                // Offline, the picked location is dropped and nothing is shown or saved.
                Toast.makeText(this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The back button always finishes with RESULT_OK, whether or not anything changed.
     */
    private void updateView() {
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        // Without an avatar address, the view keeps whatever the layout shows.
        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
            x.image().bind(avatarImage, userInfo.getAvatar(), imageOptions);
        }
        nameText.setText(userInfo.getUser_name());
        // The first role is always shown; the second is added with "、" only if it exists and is
        // non-empty. For example, [Mother, Teacher] becomes "Mother、Teacher". Roles after the
        // second are not shown here, although the role-dialog response shows all of them.
        if (userInfo.getRole() != null) {
            StringBuilder seat = new StringBuilder();
            seat.append(userInfo.getRole().get(0));
            if (userInfo.getRole().size() > 1 && !TextUtils.isEmpty(userInfo.getRole().get(1))) {
                seat.append("、").append(userInfo.getRole().get(1));
            }
            roleText.setText(seat.toString());
        }
        // Location is shown only when both province and city are non-empty.
        if (!TextUtils.isEmpty(userInfo.getProvince())
                && !TextUtils.isEmpty(userInfo.getCity())) {
            String location = userInfo.getProvince() + getString(R.string.space) + userInfo.getCity();
            locationText.setText(location);
        }
        if (!TextUtils.isEmpty(userInfo.getSignature())) {
            signatureText.setText(userInfo.getSignature());
        }
    }

    // 头像
    @Event(R.id.iv_act_user_info_icon)
    private void onIconClick(View view) {
        pickAvatar();
    }

    // 设置用户名
    @Event(R.id.ll_act_user_info_name)
    private void onNameClick(View view) {
        Intent intent = new Intent(this, ModifyUsernameActivity.class);
        // The current name is passed in to prefill the editor; the result returns under 1018.
        intent.putExtra("it_username", nameText.getText());
        startActivityForResult(intent, 1018);
    }

    // 设置身份
    @Event(R.id.ll_act_user_info_role)
    @SuppressLint("InflateParams")
    private void onRoleClick(View view) {
        // A new dialog is built on every tap, and both role slots are cleared so an earlier
        // selection does not carry over.
        Dialog dialog = new Dialog(this, R.style.dialog);
        roles[0] = null;
        roles[1] = null;
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_role, null);
        final CheckBox motherCheckBox = (CheckBox) rootView.findViewById(R.id.cb_dialog_role_mother);
        final CheckBox fatherCheckBox = (CheckBox) rootView.findViewById(R.id.cb_dialog_role_father);
        final CheckBox teacherCheckBox = (CheckBox) rootView.findViewById(R.id.cb_dialog_role_teacher);

        // Mother and father exclude each other: checking one unchecks and disables the other, so
        // slot 0 holds at most one of "1" or "2". Unchecking enables the other box again.
        motherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    roles[0] = "1";
                    fatherCheckBox.setChecked(false);
                    fatherCheckBox.setEnabled(false);
                } else {
                    roles[0] = "";
                    fatherCheckBox.setEnabled(true);
                }
            }
        });
        fatherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    roles[0] = "2";
                    motherCheckBox.setChecked(false);
                    motherCheckBox.setEnabled(false);
                } else {
                    roles[0] = "";
                    motherCheckBox.setEnabled(true);
                }
            }
        });
        // Teacher is independent of the parent choice and uses slot 1 only.
        teacherCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    roles[1] = "3";
                } else {
                    roles[1] = "";
                }
            }
        });
        // Preselection compares the stored role names with the localized father, mother and
        // teacher strings. Father wins if both parents are listed. setChecked fires the listeners
        // above, so roles already reflects the current state before the user changes anything.
        if (userInfo != null && userInfo.getRole() != null) {
            if (userInfo.getRole().contains(getString(R.string.father))) {
                fatherCheckBox.setChecked(true);
            } else if (userInfo.getRole().contains(getString(R.string.mother))) {
                motherCheckBox.setChecked(true);
            }
            if (userInfo.getRole().contains(getString(R.string.teacher))) {
                teacherCheckBox.setChecked(true);
            }
        }
        // Runs however the dialog closes, so an update is sent on every dismissal, even when
        // nothing changed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (roles != null) {
                    List<String> roleList = new ArrayList<>();
                    // Null and empty slots are skipped. Example: mother plus teacher gives ["1",
                    // "3"]; with no box checked, an empty array is sent.
                    if (!TextUtils.isEmpty(roles[0])) {
                        roleList.add(roles[0]);
                    }
                    if (!TextUtils.isEmpty(roles[1]) && !roleList.contains(roles[1])) {
                        roleList.add(roles[1]);
                    }
                    if (NetworkUtils.isNetworkAvailable()) {
                        // Only the role array is set in this update; the other fields are null and
                        // both location ids are -100.
                        ApiClient.updateUserInfo(userId, token, null, null, null, -100,
                                -100, roleList.toArray(new String[roleList.size()]),
                                null, null, new ResponseCallback<UserInfo>() {
                                    @Override
                                    public void onSuccess(UserInfo userInfo) {
                                        // The response replaces userInfo, and all returned roles
                                        // are joined with "、" in their given order.
                                        UserInfoActivity.this.userInfo = userInfo;
                                        if (userInfo.getRole() != null) {
                                            StringBuilder seat = new StringBuilder();
                                            for (int i = 0; i < userInfo.getRole().size(); i++) {
                                                seat.append(userInfo.getRole().get(i));
                                                if (i != userInfo.getRole().size() - 1) {
                                                    seat.append("、");
                                                }
                                            }
                                            roleText.setText(seat.toString());
                                            try {
                                                // 更新身份
                                                UserEntity userEntity = BabyConverter.convert(userInfo);
                                                getZalveRioApp().getDB().update(userEntity, "role_1", "role_2");
                                            } catch (DbException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }, null);
                    } else {
                        // Offline, the selection is dropped and nothing is sent or saved.
                        Toast.makeText(UserInfoActivity.this, R.string.check_http_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        dialog.setContentView(rootView);
        dialog.show();
    }

    // 地理位置
    @Event(R.id.ll_act_user_info_location)
    private void onLocationClick(View view) {
        Intent intent = new Intent(this, ModifyProvinceActivity.class);
        // The current province and city names are passed for the picker; the chosen ids return
        // under 1016.
        intent.putExtra("it_province_name", userInfo.getProvince());
        intent.putExtra("it_city_name", userInfo.getCity());
        startActivityForResult(intent, 1016);
    }

    // 个性签名
    @Event(R.id.ll_act_user_info_signature)
    private void onSignatureClick(View view) {
        Intent intent = new Intent(this, ModifySignatureActivity.class);
        // The current signature text is passed to prefill the editor; the result returns under
        // 1017.
        intent.putExtra("it_signature", signatureText.getText());
        startActivityForResult(intent, 1017);
    }

    // 选择头像
    private void pickAvatar() {
        Intent intent = new Intent(this, PicSelectorActivity.class);
        // The selected paths come back under 1023 and are handled in onActivityResult.
        startActivityForResult(intent, 1023);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only what 0 is handled, and it matches the value every avatar-upload branch sends.
        switch (msg.what) {
            case 0:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                break;
        }
        return true;
    }
}
