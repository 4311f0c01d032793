/*
 * Drives UserInfoActivity's role picker against the test server. The logged-in user's role list is
 * set before the activity is built, so the profile shows it from creation. The first test opens
 * the dialog, checks the preselected role, picks two roles, closes the dialog, checks the profile
 * text, then saves and waits for the stored user's role array to hold both in order. The second
 * test checks that an empty role list shows empty text.
 */
package com.zalverio.mine.my;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.hbase.BaseApplication;

import static org.junit.Assert.assertEquals;

/**
 * The profile's role: the dialog preselects the shown role, the user picks dad and teacher, and
 * saving stores them, which the profile shows by name.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends MineServerTestBase {

    @Test
    public void chosenRolesAreSavedAndShownByName() throws Exception {
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        // The role is set before build so the activity's first render reads it.
        BaseApplication.getUser().role = Collections.singletonList("妈妈");
        ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup();
        UserInfoActivity activity = controller.get();
        TextView role = activity.findViewById(R.id.tv_act_user_info_role);
        assertEquals("妈妈", role.getText().toString());

        activity.findViewById(R.id.ll_act_user_info_role).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The role already shown on the profile must come back selected when the dialog opens.
        assertEquals(true, dialog.findViewById(R.id.role_mother).isSelected());
        dialog.findViewById(R.id.iv_dad).performClick();
        dialog.findViewById(R.id.iv_teacher).performClick();
        // Closing the dialog writes the picks to the profile text, joined with a full-width comma.
        dialog.findViewById(R.id.close_bt).performClick();
        assertEquals("爸爸，老师", role.getText().toString());

        activity.findViewById(R.id.tv_navigation_bar_right).performClick();
        // The save is asynchronous, so the test waits for the stored array to reach size 2 before
        // it reads the values.
        awaitUntil(() -> server.store().get("users", "user_id", 1).getAsJsonArray("role").size() == 2);
        JsonArray saved = server.store().get("users", "user_id", 1).getAsJsonArray("role");
        // The order is checked as well: the first pick first and the second second, matching the
        // text shown on the profile.
        assertEquals("爸爸", saved.get(0).getAsString());
        assertEquals("老师", saved.get(1).getAsString());
        controller.pause().stop().destroy();
    }

    @Test
    public void profileWithNoRoleOpensWithAnEmptyRole() {
        BaseApplication.getUser().role = Collections.emptyList();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // An empty list must show an empty string, not leftover or placeholder text.
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_act_user_info_role)).getText().toString());
    }
}
