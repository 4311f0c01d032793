package zalverio.host;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.TreeSet;

/**
 * ARouter.init finds its route tables by scanning the APK's dex files, which a JVM has not. This
 * hands each table class of com.alibaba.android.arouter.routes (Root, Providers, Interceptors) to
 * LogisticsCenter.register, the path ARouter 1.5.2 keeps for its register plugin. Host and tests
 * only.
 */
public final class Routes {

    private static final String PACKAGE = "com.alibaba.android.arouter.routes";

    private Routes() {
    }

    public static void register() {
        try {
            Method register = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter")
                    .getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String name : tables()) {
                register.invoke(null, name);
            }
        } catch (Exception e) {
            throw new IllegalStateException("route tables", e);
        }
    }

    /**
     * As in a new process: the next ARouter.init runs afresh and starts the routes' screens from its
     * own application (an earlier application of this JVM left its own).
     */
    public static void forgetInit() {
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Routes.class.getClassLoader(),
                "com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
    }

    /**
     * As the application's start does in a new process: the route tables registered and ARouter
     * initialised afresh, for this test's application.
     */
    public static void initAfresh() {
        register();
        forgetInit();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    static TreeSet<String> tables() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> dirs = Routes.class.getClassLoader().getResources(PACKAGE.replace('.', '/'));
        while (dirs.hasMoreElements()) {
            URL url = dirs.nextElement();
            if (!"file".equals(url.getProtocol())) {
                continue;
            }
            String[] files = new File(url.toURI()).list();
            for (String file : files == null ? new String[0] : files) {
                if (file.endsWith(".class") && (file.startsWith("ARouter$$Root$$")
                        || file.startsWith("ARouter$$Providers$$") || file.startsWith("ARouter$$Interceptors$$"))) {
                    names.add(PACKAGE + "." + file.substring(0, file.length() - ".class".length()));
                }
            }
        }
        return names;
    }
}
