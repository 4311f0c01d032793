package zalverio.com.record.ui;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.asdf.app_record.R;
import com.zalverio.circle.CircleServerTestBase;
import com.zalverio.circle.found.FoundFragmentTest;
import com.zalverio.circle.read_circle.ReadDynamicFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import zalverio.com.api.common.CommonUrl;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.download.service.BackGroundUploadService2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Writing an audio diary as the recorder hands it back to the editor: the editor settles (its
 * layout listener asks for no layouts without end), 发表 hands the diary to the background upload
 * service, which uploads the recording and publishes it, and the diary feed then lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteDiaryActivityTest extends CircleServerTestBase {

    @Test
    public void audioDiaryIsUploadedAndListedInTheFeed() throws Exception {
        CommonUrl.AccountService_BaseUrl = server.url() + "account/v1/";
        Application app = RuntimeEnvironment.getApplication();
        // As the application starts it.
        ServiceController<BackGroundUploadService2> service = Robolectric.buildService(BackGroundUploadService2.class).create().startCommand(0, 1);
        IBinder binder = service.get().onBind(new Intent(app, BackGroundUploadService2.class));
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackGroundUploadService2.class), binder);

        File recording = new File(app.getCacheDir(), "reading.mp3");
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[2048]);
        }
        Intent intent = new Intent(app, WriteDiaryActivity.class)
                .putExtra("it_content_type", 3)
                .putExtra("it_record_audio_path", recording.getAbsolutePath())
                .putExtra("it_record_duration", 3000L)
                .putExtra("it_from_where", "WriteDiaryActivity");
        ActivityController<WriteDiaryActivity> controller = Robolectric.buildActivity(WriteDiaryActivity.class, intent).setup();
        WriteDiaryActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_act_write_diary_content)).setText("Tonight we read The Little Bear twice.");
        AtomicInteger layouts = new AtomicInteger();
        ViewTreeObserver.OnGlobalLayoutListener counter = layouts::incrementAndGet;
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(counter);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int settled = layouts.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(settled, layouts.get());

        activity.findViewById(R.id.submit).performClick();
        awaitUntil(() -> server.store().findWhere("contents", "user_id", 1,
                "content", "Tonight we read The Little Bear twice.") != null);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        ActivityController<FoundFragmentTest.Host> home = Robolectric.buildActivity(FoundFragmentTest.Host.class).setup();
        Fragment discover = ReflectionHelpers.getField(home.get(), "fragment");
        ((ViewPager) discover.getView().findViewById(com.zalverio.circle.R.id.viewpager)).setCurrentItem(1, false);
        ReadDynamicFragment feed = ReflectionHelpers.getField(discover, "mReadDynamicFragment");
        awaitUntil(() -> {
            List<Content> diaries = ReflectionHelpers.getField(feed, "mDataList");
            for (Content c : diaries) {
                if (c.getContent_id() != null && "Tonight we read The Little Bear twice.".equals(c.content)) {
                    return true;
                }
            }
            return false;
        });
        home.pause().stop().destroy();
        service.destroy();
    }
}
