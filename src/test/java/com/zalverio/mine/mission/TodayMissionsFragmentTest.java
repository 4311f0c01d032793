/*
 * Hosts TodayMissionsFragment in a bare Host activity and hands it a joined, ended mission running
 * from 2024-01-01 to 2024-01-21 instead of loading one. A check-in seeded into the server's
 * contents table must come back as a selected day on the calendar. The fragment's missionsTimeSet
 * and requestDatas fields are read directly to see which days were marked and which months were
 * requested.
 */
package com.zalverio.mine.mission;

import android.view.View;

import com.google.gson.JsonObject;
import com.zalverio.mine.MineServerTestBase;
import com.zalverio.mine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

import zalverio.com.api.data.response.mission.UserMissions;

import static com.zalverio.mine.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The punch calendar of a joined, ended mission: it opens on the end month, marks the days the
 * user checked in on the server, and paging to months outside the mission asks the server nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayMissionsFragmentTest extends MineServerTestBase {

    @Test
    public void endedMissionShowsEndMonthPunchesAndPagesOnlyWithinItsMonths() throws Exception {
        JsonObject punch = new JsonObject();
        punch.addProperty("user_id", 1);
        punch.addProperty("mission_id", 1);
        punch.addProperty("content", "Read tonight.");
        punch.addProperty("create_at_format", "2024-01-05 20:00");
        // The check-in falls on 2024-01-05, inside the mission's range, so day 5 is the only day
        // the calendar should select.
        server.store().insert("contents", "content_id", punch);

        UserMissions mission = new UserMissions();
        mission.mission_id = 1;
        mission.is_joined = 1;
        mission.type = 1;
        mission.status = 3;
        mission.begin_at = "2024-01-01";
        mission.end_at = "2024-01-21";
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        TodayMissionsFragment fragment = new TodayMissionsFragment();
        // The mission is set before the fragment is added, so it is already in place when
        // commitNow creates the fragment's view synchronously.
        fragment.setmUserMissions(mission);
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        View calendar = fragment.getView().findViewById(R.id.calendar_view);
        // The marks come from a server reply, so the test waits until the fragment has recorded
        // the date string before it reads the calendar.
        awaitUntil(() -> fragment.missionsTimeSet.contains("2024-01-05"));
        assertTrue(find(calendar, "2024-01").isShown());
        assertTrue(find(calendar, "5").isSelected());
        // Day 6 has no check-in, so this catches a calendar that selects every day.
        assertTrue(!find(calendar, "6").isSelected());

        // December 2023 and February 2024 lie outside the mission: no request is made.
        find(calendar, "<").performClick();
        find(calendar, ">").performClick();
        find(calendar, ">").performClick();
        assertTrue(find(calendar, "2024-02").isShown());
        assertEquals(new HashSet<>(Arrays.asList("2024-01")), new HashSet<>(fragment.requestDatas));
        // Runs the host through pause, stop and destroy so the fragment's lifecycle ends within
        // the test.
        controller.pause().stop().destroy();
    }
}
