/*
 * Tracks live activities in one process-wide list behind a lazily made singleton. Every method
 * that touches the list holds the instance lock. currentActivity reads the end of the list.
 * finishAllActivity takes a snapshot, empties the list and finishes the snapshot outside the lock.
 */
package zalverio.com.utilscollection.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the open activities in the order they were added, so the app can find the one on top
 * and close them all at once. Activities add themselves when created and remove themselves when
 * destroyed.
 */
public class ActivityPageManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ActivityPageManager sInstance;

    /**
     * Insertion order: the last element is the newest.
     */
    private final LinkedList<Activity> mActivities = new LinkedList<>();

    private ActivityPageManager() {
    }

    public static synchronized ActivityPageManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityPageManager();
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        // Null and repeated adds are ignored, so one removeActivity always drops an activity.
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * The activity added last, or null when none is open.
     */
    public synchronized Activity currentActivity() {
        return mActivities.isEmpty() ? null : mActivities.getLast();
    }

    /**
     * Finishes every tracked activity, the newest first, and forgets them.
     */
    public void finishAllActivity() {
        List<Activity> activities;
        synchronized (this) {
            // Copying and clearing under the lock means a callback from finish that calls back
            // into the manager finds the list already empty and doesn't block.
            activities = new ArrayList<>(mActivities);
            mActivities.clear();
        }
        // Runs from the end of the snapshot, so the newest activity is finished first.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Activities that are already closing are skipped.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用: closes every open page.
     */
    public void exit(Context context) {
        finishAllActivity();
    }
}
