/*
 * Runs the app from the command line: main starts a StubServer, passes its URL, the steps and an
 * SMS-code lookup through system properties, and runs the run test through JUnit under
 * Robolectric. run launches the manifest's launcher activity, applies each step, then prints the
 * visible texts of the top screen and of any dialog or popup it shows, and saves the screen as a
 * PNG. The screens deque and the starts map hold the open screens' controllers and how each was
 * started; launch, step and settle are the only callers that change them. After every step settle
 * opens the screens the app started and pops the finished ones, and view, root and click act on
 * the topmost popup, else dialog, else screen.
 */
package zalverio.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import zalverio.stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: starts the server stand-in, then runs the app under Robolectric from its
 * manifest (the Application, the launcher activity, each screen the app opens), applies the steps,
 * prints the visible texts of the last screen and saves it to target/screen.png.
 * Steps (arguments): route:/group/Name?key=value&..., type:viewId=text, click:viewId, tap:Text, touch:viewId@x,y, longclick:viewId, back (a shown
 * dialog or popup window, the one opened last, first takes clicks and back), wait:SECONDS (the user waits that long). The text
 * @sms:86:MOBILE is the code the stand-in last sent to that phone, as the user reads it from the
 * message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class, shadows = {HostServices.class, DeviceMedia.Camera.class, DeviceMedia.Player.class,
        DeviceMedia.Retriever.class, DeviceMedia.Video.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    // Controllers of the open screens, top first; current() peeks it, so launch must have pushed a
    // screen before any step.
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** How each open screen was started, for the result it hands back to the screen below. */
    private final Map<Activity, ShadowActivity.IntentForResult> starts = new HashMap<>();

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        server.start();
        System.out.println("server: " + server.url());
        // The URL and the steps cross into the Robolectric run as system properties; the steps are
        // joined by newlines here and split again in run.
        System.setProperty("zalverio.host.url", server.url());
        System.setProperty("zalverio.host.steps", String.join("\n", args));
        // The run's classes come from Robolectric's own loader: it reads the codes through a JDK type.
        System.getProperties().put("zalverio.host.sms", (Function<String, String>) key -> server.store().smsCode(key));
        // JUnitCore runs this class's tests, i.e. run, under the RobolectricTestRunner named by
        // @RunWith.
        Result result = new JUnitCore().run(AppRunner.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The server is stopped only after the run; the JVM then exits with 0 when the run passed,
        // 1 otherwise, after the failures' traces.
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        launch();
        // A missing property gives one empty string and empty lines are skipped, so with no
        // arguments only the launch happens.
        for (String step : System.getProperty("zalverio.host.steps", "").split("\n")) {
            if (!step.isEmpty()) {
                step(step);
            }
        }
        // The deque's top is reported even when it is finishing, as when the last screen closes
        // itself, since settle never pops the bottom screen.
        Activity last = current();
        System.out.println("screen: " + last.getClass().getName() + (last.isFinishing() ? " (finished: no screen is left)" : ""));
        View root = last.getWindow().getDecorView();
        printTexts(root);
        if (shownDialog() != null) {
            System.out.println("dialog:");
            printTexts(shownDialog().getWindow().getDecorView());
        }
        if (shownPopup() != null) {
            System.out.println("popup:");
            printTexts(shownPopup().getContentView().getRootView());
        }
        // Only the screen is drawn to the file, not a dialog or popup over it.
        save(root, new File("target/screen.png"));
    }

    /** Opens the manifest's launcher activity and what it starts. */
    protected void launch() throws Exception {
        DeviceMedia.install();
        // Frames come as the clock moves, so an endless animation does not move it on by itself.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // A start that no activity takes throws, as on a device; the platform's permission screen is there.
        shadowOf(app).checkActivities(true);
        // GrantPermissionsActivity in the permission controller package gets an
        // ACTION_REQUEST_PERMISSIONS filter, so a permission request resolves instead of failing
        // under checkActivities.
        ComponentName grant = new ComponentName(app.getPackageManager().getPermissionControllerPackageName(), "GrantPermissionsActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(grant);
        IntentFilter request = new IntentFilter(PackageManager.ACTION_REQUEST_PERMISSIONS);
        request.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(grant, request);
        // The user allows what the app asks for on that screen.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // The first launcher activity found is taken; with none declared, get(0) throws.
        launcher.setClassName(app, found.get(0).activityInfo.name);
        // Request code -1 marks a start that returns no result, so settle hands nothing from this
        // screen down.
        open(new ShadowActivity.IntentForResult(launcher, -1));
        // Opens whatever the launcher activity starts during the first 1.5 s or more.
        settle();
    }

    /** Applies one step to the current screen, then lets the app settle. */
    protected void step(String step) throws Exception {
        System.out.println("step: " + step);
        Activity current = current();
        if (step.startsWith("route:")) {
            // Each value as written after its '=' (it may hold ':' or '/').
            String[] pathQuery = step.substring(6).split("\\?", 2);
            Postcard postcard = ARouter.getInstance().build(pathQuery[0]);
            // Each pair is split at its first '=' only, so a value keeps later '=' signs; a key
            // with no '=' gets an empty string.
            for (String pair : pathQuery.length > 1 ? pathQuery[1].split("&") : new String[0]) {
                String[] keyValue = pair.split("=", 2);
                postcard.withString(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            // navigation(current) starts the routed screen from the current activity; the settle
            // at the end opens it.
            postcard.navigation(current);
        } else if (step.startsWith("type:")) {
            // Split at the first '=' only, so the text may itself hold '='.
            String[] idText = step.substring(5).split("=", 2);
            // The key after '@sms:' (e.g. 86:13800000001) goes to the function main put among the
            // system properties; that property exists only in a run started through main.
            String text = idText[1].startsWith("@sms:")
                    ? ((Function<String, String>) System.getProperties().get("zalverio.host.sms")).apply(idText[1].substring(5)) : idText[1];
            // textView descends to the first TextView, so an id that names a container of an edit
            // text still works.
            textView(view(current, idText[0])).setText(text);
        } else if (step.startsWith("click:")) {
            click(view(current, step.substring(6)));
        } else if (step.startsWith("tap:")) {
            View shown = shownText(root(current), step.substring(4));
            if (shown == null) {
                throw new IllegalArgumentException("no text " + step.substring(4) + " shown on " + current.getClass().getName());
            }
            click(shown);
        } else if (step.startsWith("touch:")) {
            // A finger's touch, down then up, at a point of the view given as fractions of its width
            // and height; the window takes it there, as from a finger.
            String[] idPoint = step.substring(6).split("@", 2);
            View view = view(current, idPoint[0]);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() * Float.parseFloat(idPoint[1].split(",")[0]);
            float y = at[1] + view.getHeight() * Float.parseFloat(idPoint[1].split(",")[1]);
            // The screen shows the window drawn before a finger touches it (a view hit-tests what it drew).
            View root = view.getRootView();
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            long now = SystemClock.uptimeMillis();
            // Down and up carry the same time, so the pair is a tap of no length, never a long
            // press.
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        } else if (step.startsWith("longclick:")) {
            // A long press goes to the nearest view around the named one that takes it, e.g. its row.
            View view = view(current, step.substring(10));
            // Climbs until a long-clickable view or the root; if none takes it, the root gets
            // performLongClick anyway.
            while (!view.isLongClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performLongClick();
        } else if (step.equals("back")) {
            // A shown popup window or dialog takes the back key; else the screen gets it pressed
            // and let go, as on a device.
            if (shownPopup() != null) {
                shownPopup().dismiss();
            } else if (shownDialog() != null) {
                shownDialog().onBackPressed();
            } else {
                // Both the down and the up are sent, since an activity acts on back when the key
                // is let go.
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (step.startsWith("wait:")) {
            // The user waits that many seconds before the next step.
            settle(Long.parseLong(step.substring(5)) * 1000);
            // Returns early: the wait's own settle already ran, so no further 1.5 s is added to
            // the time the user waited.
            return;
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        // Every other step is followed by the default 1.5 s of settling, which is how soon the
        // next step comes.
        settle();
    }

    protected Activity current() {
        // Throws NullPointerException when no screen was opened yet, as peek then returns null.
        return screens.peek().get();
    }

    private void open(ShadowActivity.IntentForResult start) throws ClassNotFoundException {
        Intent intent = start.intent;
        // The class comes from the intent's component, so only starts with a component may reach
        // here; settle skips the others.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("open: " + type.getName() + (intent.getData() != null ? " " + intent.getData() : ""));
        // setup() takes the screen through create, start, resume and visible before it is pushed
        // on top.
        screens.push(Robolectric.buildActivity(type, intent).setup());
        // Keyed by the activity instance, so its start can be found when that instance finishes.
        starts.put(current(), start);
    }

    protected void settle() throws Exception {
        settle(1500);
    }

    /**
     * Runs the main looper, opening each screen the app starts and handing a finished screen's
     * result to the screen below. Its clock moves a frame at a time as real time passes (so the
     * app's own reading of the time, System.currentTimeMillis, sees that time pass too), for the
     * given time after the step and 1.5 s after each screen that opens or closes, so delayed work
     * and animations run, and a user's next step comes that soon (e.g. a second back within the 2 s
     * the main screen gives to exit); then it stands.
     */
    private void settle(long millis) throws Exception {
        Duration frame = ShadowChoreographer.getFrameDelay();
        long real = System.currentTimeMillis();
        // end grows as screens open or close; the loop runs until the moved clock reaches it.
        long end = millis;
        for (long moved = 0; moved < end; ) {
            // A frame once its time has come, so that an animation gets its frames as on a device.
            moved += frame.toMillis();
            // Sleeps until real time has caught up with the moved time: with a 10 ms frame, the
            // 20th frame waits until 200 ms have passed since entry; if the app ran slower, no
            // sleep.
            Thread.sleep(Math.max(0, real + moved - System.currentTimeMillis()));
            // idleFor moves the looper clock one frame on and runs what falls due within it.
            shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idleFor(frame);
            // The starts since the last frame, opened oldest first, so that the last started is on top.
            Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
            // Only the current screen's starts are drained; a screen below the top opens nothing.
            for (ShadowActivity.IntentForResult next = shadowOf(current()).getNextStartedActivityForResult(); next != null;
                    next = shadowOf(current()).getNextStartedActivityForResult()) {
                started.push(next);
            }
            for (ShadowActivity.IntentForResult next : started) {
                // A start with no component, e.g. an implicit view intent, is drained but not
                // opened.
                if (next.intent.getComponent() != null) {
                    open(next);
                    // Each opened screen keeps the loop going until 1.5 s after this frame.
                    end = Math.max(end, moved + 1500);
                }
            }
            // The bottom screen is never popped, so current() always has a screen.
            while (screens.size() > 1 && current().isFinishing()) {
                // The closed screen goes through pause, stop and destroy, in that order.
                Activity done = screens.pop().pause().stop().destroy().get();
                ShadowActivity.IntentForResult start = starts.remove(done);
                // Only starts made for a result (request code 0 or more) deliver one; launch's -1
                // never does.
                if (start.requestCode >= 0) {
                    shadowOf(current()).receiveResult(start.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                // The screen now on top resumes only after it has received the result.
                screens.peek().resume();
                end = Math.max(end, moved + 1500);
            }
        }
    }

    /** A dialog the current screen shows is on top of it. */
    private Dialog shownDialog() {
        // Only the latest dialog is checked, and only while showing with a context that unwraps to
        // the current activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return activity(dialog.getContext()) == current() ? dialog : null;
    }

    /** A popup window the current screen shows, if it opened after the shown dialog, if any. */
    private PopupWindow shownPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing() || activity(popup.getContentView().getContext()) != current()) {
            return null;
        }
        Dialog dialog = shownDialog();
        // With both shown, the popup counts only when its root stands later in the window list
        // than the dialog's decor view.
        return dialog == null || windowOrder(popup.getContentView().getRootView()) > windowOrder(dialog.getWindow().getDecorView())
                ? popup : null;
    }

    private static Context activity(Context context) {
        // Unwraps ContextWrappers until an Activity or a context that is no wrapper, so a dialog's
        // themed context maps to its activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** Where a window's root stands among the windows shown, the last opened being on top. */
    private static int windowOrder(View root) {
        try {
            Object windows = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
            // WindowManagerGlobal's private mViews list is read by reflection; a root not in it
            // gives -1.
            return ReflectionHelpers.<List<View>>getField(windows, "mViews").indexOf(root);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The view of that id, or with {@code id#n} the n-th shown one (from 1, in layout order), e.g. the
     * n-th list row's; on the shown popup window or dialog, which covers the screen, else on the screen.
     */
    private View view(Activity activity, String idName) {
        // E.g. item_view#2 gives the name item_view and the index 2.
        String[] nameIndex = idName.split("#", 2);
        int id = activity.getResources().getIdentifier(nameIndex[0], "id", activity.getPackageName());
        // The index sits in a one-element array, so the recursive shown counts it down across all
        // branches.
        View view = nameIndex.length == 1 ? root(activity).findViewById(id) : shown(root(activity), id, new int[]{Integer.parseInt(nameIndex[1])});
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getName()
                    + (shownPopup() != null ? "'s popup window" : shownDialog() != null ? "'s dialog" : ""));
        }
        return view;
    }

    /** The shown popup window, else the shown dialog, else the screen: what covers the display. */
    private View root(Activity activity) {
        return shownPopup() != null ? shownPopup().getContentView().getRootView()
                : shownDialog() != null ? shownDialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /** The first shown text view that reads exactly this text (e.g. a tab title the code builds without an id). */
    public static View shownText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Depth first in child order, skipping hidden subtrees; with left at 2, the second shown view
    // of that id is returned.
    private static View shown(View view, int id, int[] left) {
        if (!view.isShown()) {
            return null;
        }
        // The count drops only for a matching id, since && skips the decrement otherwise.
        if (view.getId() == id && --left[0] == 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id, left);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A tap, as on a device: the view, or the view around it, that takes clicks gets it (unless it
     * is disabled); inside a list row that does not, the list gets the tap on that row.
     */
    private static void click(View view) {
        // Climbs to the nearest clickable view, but stops at a direct child of an AdapterView or
        // RecyclerView, which is the row.
        View row = view;
        while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)
                && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        if (!row.isClickable() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            // performItemClick calls the list's item listener with the row's position and item id.
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else if (!row.isClickable() && row.getParent() instanceof RecyclerView) {
            // The list's own touch listeners find the row under the finger.
            long now = SystemClock.uptimeMillis();
            // getLeft and getTop are in the list's coordinates, so this is the row's centre as the
            // RecyclerView sees it.
            float x = row.getLeft() + row.getWidth() / 2f;
            float y = row.getTop() + row.getHeight() / 2f;
            ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        } else if (row.isEnabled()) {
            // A disabled view takes no click, as on a device.
            row.performClick();
        }
    }

    /** The view itself when it shows text, else its first text field (e.g. an edit text inside a frame). */
    private static TextView textView(View view) {
        // Depth first; null when no TextView exists, and then setText in step throws.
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
        // Hidden subtrees and empty texts print nothing.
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
        // A root never laid out (size 0) is drawn on 480×800 instead, since createBitmap rejects a
        // zero size.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + file.getPath());
    }
}
