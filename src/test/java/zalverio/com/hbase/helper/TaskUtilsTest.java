/*
 * Subscribes the test to the default EventBus and runs two tasks in turn through TaskUtils.setData
 * and taskCompleteRequest. For each one it waits until the server's baby_missions table holds a
 * row for that course and the TaskCompleteEvent count has reached the task's number.
 */
package zalverio.com.hbase.helper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zalverio.com.course.CourseServerTestBase;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.eventbusbean.TaskCompleteEvent;

/**
 * A task is reported to the server once its diary is published, and the pages that show it hear
 * so: the second task of a session too, after the first one's report has cleared the stored ids.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskUtilsTest extends CourseServerTestBase {

    /**
     * Counts TaskCompleteEvent posts, so the second iteration can only pass after a second event.
     */
    private int completed;

    @Subscribe
    public void onTaskComplete(TaskCompleteEvent event) {
        completed++;
    }

    @Test
    public void eachTaskOfASessionIsReported() throws Exception {
        // The baby id matches the baby_id that the server rows are looked up by.
        BaseApplication.setCurrentBabyId(1);
        EventBus.getDefault().register(this);
        for (int course = 1; course <= 2; course++) {
            TaskUtils.setData(true, course, course);
            TaskUtils.taskCompleteRequest();
            // The copy is effectively final so the lambda can use it, and the wait needs both the
            // row and the event count before the next task starts.
            int reported = course;
            awaitUntil(() -> server.store().findWhere("baby_missions", "baby_id", 1, "course_id", reported) != null
                    && completed == reported);
        }
        EventBus.getDefault().unregister(this);
    }
}
