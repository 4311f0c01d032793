package zalverio.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import zalverio.stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: starts the server stand-in, then runs the app under Robolectric from its
 * manifest (the Application, the launcher activity, each screen the app opens), applies the steps,
 * prints the visible texts of the last screen and saves it to target/screen.png.
 * Steps (arguments): route:/group/Name?key=value&..., type:viewId=text, click:viewId, back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        server.start();
        System.out.println("server: " + server.url());
        System.setProperty("zalverio.host.url", server.url());
        System.setProperty("zalverio.host.steps", String.join("\n", args));
        Result result = new JUnitCore().run(AppRunner.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        DeviceMedia.install();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(app, found.get(0).activityInfo.name);
        open(launcher);
        settle();
        String steps = System.getProperty("zalverio.host.steps", "");
        for (String step : steps.split("\n")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step: " + step);
            Activity current = current();
            if (step.startsWith("route:")) {
                Uri uri = Uri.parse(step.substring(6));
                Postcard postcard = ARouter.getInstance().build(uri.getPath());
                for (String key : uri.getQueryParameterNames()) {
                    postcard.withString(key, uri.getQueryParameter(key));
                }
                postcard.navigation(current);
            } else if (step.startsWith("type:")) {
                String[] idText = step.substring(5).split("=", 2);
                textView(view(current, idText[0])).setText(idText[1]);
            } else if (step.startsWith("click:")) {
                view(current, step.substring(6)).performClick();
            } else if (step.equals("back")) {
                current.onBackPressed();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            settle();
        }
        Activity last = current();
        System.out.println("screen: " + last.getClass().getName());
        View root = last.getWindow().getDecorView();
        printTexts(root);
        save(root, new File("target/screen.png"));
    }

    private Activity current() {
        return screens.peek().get();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("open: " + type.getName() + (intent.getData() != null ? " " + intent.getData() : ""));
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    /** Runs the main looper, opening each screen the app starts, until nothing happens for 2 s. */
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 2000) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
                quietSince = System.currentTimeMillis();
            }
            while (screens.size() > 1 && current().isFinishing()) {
                screens.pop().pause().stop().destroy();
                screens.peek().resume();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    private static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getName());
        }
        return view;
    }

    /** The view itself when it shows text, else its first text field (e.g. an edit text inside a frame). */
    private static TextView textView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView inner = textView(((ViewGroup) view).getChildAt(i));
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + file.getPath());
    }
}
