/*
 * Two tests of the achievements screen. The first seeds one diary for baby 1, makes Mia the
 * current baby, and compares the four counters the screen shows, read from private fields, with
 * the expected values. The second starts with no babies, then sets baby 1 and posts
 * RefreshAddBabyEvent, and expects the baby's name to become visible.
 */
package com.zalverio.mine.baby;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalverio.mine.MineServerTestBase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbusbean.RefreshAddBabyEvent;

import static org.junit.Assert.assertEquals;

/**
 * The current baby's achievements: diaries written for the baby, books read, reading days and the
 * reading rank, as the server counts them.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyAchievementActivityTest extends MineServerTestBase {

    @Test
    public void achievementsCountedForTheCurrentBaby() throws Exception {
        JsonObject diary = new JsonObject();
        diary.addProperty("user_id", 1);
        diary.addProperty("baby_id", 1);
        diary.addProperty("content", "Mia read two books.");
        // The diary belongs to user 1 and baby 1, so it is the one counted in the diary field
        // below.
        server.store().insert("contents", "content_id", diary);
        Baby mia = new Baby();
        mia.baby_id = 1;
        mia.name = "Mia";
        // The screen takes its current baby from BaseApplication, so both the list and the id are
        // set before it is built.
        BaseApplication.setCurrentBabyList(Collections.singletonList(mia));
        BaseApplication.setCurrentBabyId(1);

        BabyAchievementActivity activity = Robolectric.buildActivity(BabyAchievementActivity.class).setup().get();
        TextView diaries = ReflectionHelpers.getField(activity, "tv_diary_number");
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the list refreshes 300 ms after start
        awaitUntil(() -> "1".contentEquals(diaries.getText()));
        // Only the diary is seeded here, so 8, 30 and 12% come from the server's own answer for
        // this user.
        assertEquals("8", text(activity, "tv_course_number"));
        assertEquals("30", text(activity, "tv_day_number"));
        assertEquals("12%", text(activity, "tv_read_rank"));
    }

    @Test
    public void firstBabyShownOnceAdded() throws Exception {
        // Starts with no babies at all, so the screen first builds without a current baby.
        BaseApplication.setCurrentBabyList(null);
        BabyAchievementActivity activity = Robolectric.buildActivity(BabyAchievementActivity.class).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // As the add-baby screen leaves it once the baby is added.
        Baby mia = new Baby();
        mia.baby_id = 1;
        BaseApplication.setCurrentBabyList(Collections.singletonList(mia));
        BaseApplication.setCurrentBabyId(1);
        // Posted only after the list and id are set, so the screen finds baby 1 when it handles
        // the event.
        EventBus.getDefault().post(new RefreshAddBabyEvent());
        TextView name = ReflectionHelpers.getField(activity, "tv_baby_name");
        // The local Baby has no name, so "Mia" must come from what the screen loads for baby 1.
        // isShown also needs the view and its parents visible.
        awaitUntil(() -> "Mia".contentEquals(name.getText()) && name.isShown());
    }

    /**
     * Reads a private TextView field by name and returns its current text as a String.
     */
    private static String text(BabyAchievementActivity activity, String field) {
        return ((TextView) ReflectionHelpers.getField(activity, field)).getText().toString();
    }
}
