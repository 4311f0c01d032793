/*
 * Confirms that creating `HostApplication` runs the Tinker start. After startup, the default
 * uncaught exception handler is `SampleUncaughtExceptionHandler`, and `TinkerManager` holds an
 * `ApplicationLike` wrapping the running application.
 */
package com.zalverio.tinker.crash;

import com.zalverio.tinker.util.TinkerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zalverio.host.HostApplication;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The Tinker start keeps its ApplicationLike and installs the crash handler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SampleUncaughtExceptionHandlerTest {

    @Test
    public void theStartInstallsTheCrashHandler() {
        // The check runs inside the test body, after Robolectric has created the configured
        // application, so only startup work can have installed the handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof SampleUncaughtExceptionHandler);
        // `assertSame` requires the very application instance, not merely one of the same class.
        assertSame(RuntimeEnvironment.getApplication(), TinkerManager.getTinkerApplicationLike().getApplication());
    }
}
