/*
 * Opens the baby edit screen with a Baby and the modify flag in its intent, writes a small PNG to
 * the cache directory, answers the avatar click's picker request with that file's path, and saves.
 * The check polls baby 1's stored row until its avatar address points under files/babies/. It then
 * confirms the name is still Mia.
 */
package com.zalverio.mine.baby;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.R;
import com.zalverio.mine.MineServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.host.Routes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing a baby's avatar: the edit screen opened as BabyAchievementActivity opens it, a picture
 * handed back by the picture picker, and Save uploads it and stores its address on the baby.
 */
@RunWith(RobolectricTestRunner.class)
public class AddModifyBabyActivityTest extends MineServerTestBase {

    @Test
    public void pickedPictureBecomesTheBabysAvatar() throws Exception {
        Routes.register();
        ARouter.init(RuntimeEnvironment.getApplication());
        Baby mia = new Baby();
        mia.baby_id = 1;
        mia.name = "Mia";
        mia.sex = "女";
        mia.birthday = "2019-05-01";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddModifyBabyActivity.class)
                .putExtra("it_baby_item", mia).putExtra("it_can_modify", true);
        AddModifyBabyActivity activity = Robolectric.buildActivity(AddModifyBabyActivity.class, intent).setup().get();

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8x8 bitmap compressed to PNG gives the upload a real image file.
            // try-with-resources closes the stream before the path is handed on.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getPath());
        activity.findViewById(R.id.ll_user_icon).performClick();
        // The avatar click starts the picker for a result. Replying to that same intent routes the
        // result to the request code the screen used.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("it_bitmap_paths", picked));
        activity.findViewById(R.id.tv_navigation_bar_right).performClick();

        // Polls baby 1's stored row until its avatar address contains files/babies/, where the
        // uploaded picture is kept.
        awaitUntil(() -> server.store().get("babies", "baby_id", 1).get("avatar").getAsString().contains("files/babies/"));
        assertEquals("Mia", server.store().get("babies", "baby_id", 1).get("name").getAsString());
    }
}
