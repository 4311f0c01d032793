/*
 * Test application that readies storage and the process list while attaching. Before the app's own
 * onCreate, it points the saved service settings at the URL in zalverio.host.url and registers the
 * routes. After onCreate, it switches Fresco to Java buffer memory and waits up to 10 s for
 * ARouter to be usable. The default uncaught-exception handler is captured when the instance is
 * built and restored in onTerminate.
 */
package zalverio.host;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.squareup.picasso.Picasso;
import com.zalverio.tinker.app.SampleApplication;

import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Collections;


/**
 * The manifest's Application (SampleApplication) with the host's part only, for Robolectric:
 * the external storage lies at a device's path before the app starts ({@link DeviceMedia#storage}),
 * Fresco's loader gets a library folder and its pipeline Java memory, the process is listed as running, the app's own settings point at the server stand-in
 * (system property zalverio.host.url), the route tables are registered before ARouter.init runs
 * (afresh for each application, as in a new process), and the start waits until the app's
 * background ARouter init is done. The app's crash handler
 * (which ends the process) is JVM-wide: it is put back as found when the application terminates,
 * so that it does not outlive this application into later tests of the same JVM.
 */
public class HostApplication extends SampleApplication {

    /**
     * Read when the instance is constructed, before the app's onCreate can replace the JVM's
     * default handler.
     */
    private final Thread.UncaughtExceptionHandler handlerBefore = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    protected void attachBaseContext(Context base) {
        // Storage is placed before super, so the app's attach already sees the device path.
        DeviceMedia.storage();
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
        // Without the property, the app keeps whatever settings it already has.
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
        Routes.forgetInit();
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null); // as in a new process: the app sets its own
        super.onCreate();
        // Runs after super, since the app's onCreate is what configures the pipeline this changes.
        useBufferMemory();
        // getInstance throws until the background init has finished; each failure sleeps 20 ms,
        // and after 10 s or an interrupt the start returns anyway.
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

    /**
     * A JVM has no libimagepipeline.so for Fresco's native memory chunks: the pipeline the app
     * configured keeps its settings and takes Fresco's own Java buffer chunks instead.
     */
    private void useBufferMemory() {
        try {
            Field configField = ImagePipelineFactory.class.getDeclaredField("mConfig");
            configField.setAccessible(true);
            ImagePipelineConfig config = (ImagePipelineConfig) configField.get(ImagePipelineFactory.getInstance());
            Field type = ImagePipelineConfig.class.getDeclaredField("mMemoryChunkType");
            type.setAccessible(true);
            type.setInt(config, MemoryChunkType.BUFFER_MEMORY);
            Field made = PoolFactory.class.getDeclaredField("mPooledByteBufferFactory");
            made.setAccessible(true);
            // Drops the pool factory's byte buffer factory so that one made for the native chunk
            // type is not reused.
            made.set(config.getPoolFactory(), null);
            // Initialising again with the same, altered config keeps the app's other pipeline
            // settings.
            Fresco.initialize(this, config);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    }

    private static String read(String url) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            // The \A delimiter makes the whole response one token; an unreachable URL gives null.
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
