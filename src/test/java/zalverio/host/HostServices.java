/*
 * Context shadow that runs declared services on the main looper. startService and bindService
 * resolve the intent through the package manager, then build and create one controller per
 * component, kept in a static map. They post the start command, or the onBind hand-off, to the
 * main looper, and reset() empties the map between tests.
 */
package zalverio.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's services, run as a device runs them: a start or a bind resolves against the
 * manifest (nothing runs for a service it does not declare), the service is created once
 * through Robolectric's ServiceController, then gets each start command and hands its binder
 * to each connection, on the main looper.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class HostServices extends ShadowContextImpl {

    /**
     * One controller per component, kept across starts and binds until reset, so each service is
     * created only once.
     */
    private static final Map<ComponentName, ServiceController<? extends Service>> RUNNING = new HashMap<>();
    /**
     * Start ids count up across all services and are not cleared by reset.
     */
    private static int startId;

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        // super still records the intent, as Robolectric's shadow does.
        super.startService(intent);
        ComponentName name = resolve(intent);
        if (name != null) {
            // The command runs later on the main looper, after the caller returns, with flags 0.
            new Handler(Looper.getMainLooper()).post(() -> running(name, intent).withIntent(intent).startCommand(0, ++startId));
        }
        // null tells the caller the service is not declared.
        return name;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName name = resolve(intent);
        if (name == null) {
            return false;
        }
        // Each bind calls onBind again and passes its binder straight to the connection.
        new Handler(Looper.getMainLooper()).post(
                () -> connection.onServiceConnected(name, running(name, intent).get().onBind(intent)));
        return true;
    }

    private static ComponentName resolve(Intent intent) {
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return found == null ? null : new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name);
    }

    private static ServiceController<? extends Service> running(ComponentName name, Intent intent) {
        ServiceController<? extends Service> running = RUNNING.get(name);
        if (running == null) {
            try {
                running = Robolectric.buildService(Class.forName(name.getClassName()).asSubclass(Service.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            RUNNING.put(name, running);
            // create runs once, right after building, before any start command or bind reaches the
            // service.
            running.create();
        }
        return running;
    }

    @Resetter
    public static void reset() {
        RUNNING.clear();
    }
}
