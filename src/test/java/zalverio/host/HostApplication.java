package zalverio.host;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalverio.tinker.app.SampleApplication;

import org.robolectric.Shadows;

import java.util.Collections;


/**
 * The manifest's Application (SampleApplication) with the host's part only, for Robolectric:
 * Fresco's loader gets a library folder, the process is listed as running, the app's own settings point at the server stand-in
 * (system property zalverio.host.url), the route tables are registered before ARouter.init runs,
 * and the start waits until the app's background ARouter init is done.
 */
public class HostApplication extends SampleApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        getApplicationInfo().nativeLibraryDir = base.getCacheDir().getPath();
        // This process, as a device lists it (the app asks for its process name on a repeated init).
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                getPackageName(), Process.myPid(), null);
        Shadows.shadowOf((ActivityManager) base.getSystemService(ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    @Override
    public void onCreate() {
        String url = System.getProperty("zalverio.host.url");
        if (url != null) {
            // As ApiDialog writes them, and with the service addresses a previous start stored, so
            // that no call goes to the hosts of the bundled defaults.
            getSharedPreferences("zalverio", MODE_PRIVATE).edit()
                    .putString("OpenApiBaseUrl", url + "open/")
                    .putString("HBOpenApiBase", url + "hbopen/")
                    .putString("ApiBaseUrlBean", read(url + "open/basic/apis?client_type=zalverio-android&version=0"))
                    .putString("HBApiBaseUrlBean", read(url + "hbopen/basic/apis?client_type=zalverio-android&version=0"))
                    .commit();
        }
        Routes.register();
        super.onCreate();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            try {
                ARouter.getInstance();
                return;
            } catch (RuntimeException notYet) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static String read(String url) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
