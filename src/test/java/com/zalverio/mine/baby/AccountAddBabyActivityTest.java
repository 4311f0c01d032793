/*
 * Robolectric tests of the add-baby screen against the stub server from MineServerTestBase. The
 * first test enters a name, gender and birthday, answers the questionnaire, presses next, then
 * checks the stored baby row. The second recreates the activity while the questionnaire is open
 * and checks that tapping an answer still enables submit. Both tests set up ARouter first and
 * reach the question through openQuestionnaire; question finds the dialog's view and returns null
 * while no dialog is shown.
 */
package com.zalverio.mine.baby;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;
import com.zalverio.mine.widget.QuestionDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import zalverio.host.Routes;

import static com.zalverio.mine.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding a baby after sign-up: the picked birthday fetches the questionnaire, the answer gives the
 * baby's stage, and next adds the baby with it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountAddBabyActivityTest extends MineServerTestBase {

    @Test
    public void babyAddedWithTheStageOfItsAnswer() throws Exception {
        Routes.register(); // ARouter's route tables, so its first init finds its interceptor service
        ARouter.init(RuntimeEnvironment.getApplication());
        AccountAddBabyActivity activity = Robolectric.buildActivity(AccountAddBabyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_act_add_baby_name)).setText("Tom");
        activity.findViewById(R.id.tv_act_add_baby_boy).performClick();

        openQuestionnaire(activity);
        View dialog = question(activity);
        ((View) find(dialog, "3-4").getParent()).performClick();
        dialog.findViewById(R.id.rl_dialog_question_submit).performClick();
        TextView channel = activity.findViewById(R.id.tv_baby_dec1);
        // The stage reaches the screen asynchronously, so the check polls until the text appears.
        awaitUntil(() -> "您的宝宝适合 Little readers".contentEquals(channel.getText()));

        activity.findViewById(R.id.rl_next).performClick();
        // The add request is asynchronous, so the test polls the store until the row exists.
        awaitUntil(() -> server.store().find("babies", "name", "Tom") != null);
        JsonObject tom = server.store().find("babies", "name", "Tom");
        assertEquals("3-4", tom.get("stage").getAsString());
        // updateDate takes a zero-based month, so month 0 is January.
        assertEquals("2020-01-15", tom.get("birthday").getAsString());
        assertEquals(1, tom.get("user_id").getAsInt());
    }

    @Test
    public void answerTappedAfterTheScreenIsRecreatedEnablesSubmit() throws Exception {
        Routes.register();
        ARouter.init(RuntimeEnvironment.getApplication());
        ActivityController<AccountAddBabyActivity> controller = Robolectric.buildActivity(AccountAddBabyActivity.class).setup();
        AccountAddBabyActivity activity = controller.get();
        openQuestionnaire(activity);

        // Turning the device recreates the screen and the questionnaire's pages.
        AccountAddBabyActivity recreated = controller.recreate().get();
        // The recreated activity restores its dialog fragment, so the test waits until that new
        // dialog shows the answer.
        awaitUntil(() -> question(recreated) != null && find(question(recreated), "3-4") != null);
        View dialog = question(recreated);
        ((View) find(dialog, "3-4").getParent()).performClick();
        // Submit is checked without being clicked, so nothing is sent.
        assertTrue(dialog.findViewById(R.id.rl_dialog_question_submit).isEnabled());
    }

    /** Picks the birthday 2020-01-15 and starts the test, up to its question with the answer 3-4. */
    private void openQuestionnaire(AccountAddBabyActivity activity) throws Exception {
        activity.findViewById(R.id.tv_act_add_baby_birthday).performClick();
        // The birthday click has just opened the date dialog, so it is the latest one.
        Dialog dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.dp_dialog_time_picker)).updateDate(2020, 0, 15);
        dates.findViewById(R.id.tv_dialog_time_picker_confirm).performClick();
        // With questions to answer, the test takes the place of next.
        View next = activity.findViewById(R.id.rl_next);
        awaitUntil(() -> next.getVisibility() == View.GONE);

        activity.findViewById(R.id.tv_test_begin).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the dialog gets its question 10 ms later, and pages to it
        // Polls until the dialog both exists and shows the answer 3-4.
        awaitUntil(() -> question(activity) != null && find(question(activity), "3-4") != null);
    }

    /**
     * Returns the decor view of the first QuestionDialogFragment that has a dialog, or null while
     * none does, so callers can poll it.
     */
    private static View question(AccountAddBabyActivity activity) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuestionDialogFragment && ((QuestionDialogFragment) fragment).getDialog() != null) {
                return ((QuestionDialogFragment) fragment).getDialog().getWindow().getDecorView();
            }
        }
        return null;
    }
}
