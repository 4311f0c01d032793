package zalverio.com.resource.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalverio.shelf.ShelfServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import zalverio.com.api.data.response.global.Resource;
import zalverio.com.api.service.BookshelfApiWrapper;
import zalverio.com.hbase.service.MusicService2;
import zalverio.com.hbase.service.helper.MusicPlayManager;
import zalverio.com.resource.R;
import zalverio.host.HostServices;
import zalverio.stub.server.Json;

/**
 * A book's audios, played from its page through the picture-book player service (run as a device
 * runs services): the player shows the playing audio and opens the book's queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class AudioResourceActivity2Test extends ShelfServerTestBase {

    @Test
    public void playsBookAudiosAndOpensTheQueue() throws Exception {
        server.store().insert("resources", "resource_id", Json.obj("resource_id", 3, "resource_type", 3,
                "resource_name", "The Little Bear (song)", "audio_lyric", "", "is_visible", 1, "isbn_id", 1001));
        for (int id : new int[]{1, 3}) {
            JsonObject audio = server.store().get("resources", "resource_id", id);
            String file = server.url() + "files/media/audio-" + id + ".mp3";
            audio.addProperty("audio_url", file);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        List<Resource> audios = new ArrayList<>();
        BookshelfApiWrapper.getInstance().getAudiosByBookIsbn(1001).subscribe(audios::addAll);
        awaitUntil(() -> audios.size() == 2);

        // As the book's audio tab does: play the first, then open the player.
        MusicPlayManager.getInstance().playAndStopPositionMusic(RuntimeEnvironment.getApplication(), audios, 0, null);
        awaitUntil(() -> MusicService2.getCurrentPlayingSong() != null && MusicService2.getMediaPlayer().isPlaying());
        AudioResourceActivity2 player = Robolectric.buildActivity(AudioResourceActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioResourceActivity2.class)).setup().get();

        TextView title = player.findViewById(R.id.tv_act_audio_resource_title);
        awaitUntil(() -> MusicService2.getCurrentPlayingSong().resource_name.contentEquals(title.getText()));
        player.findViewById(R.id.iv_act_audio_resource_list).performClick();
        Dialog queue = ShadowDialog.getLatestDialog();
        ListView rows = queue.findViewById(R.id.lv_dialog_bottom_audio_resource);
        assertEquals(2, rows.getAdapter().getCount());
        queue.dismiss();

        // The service's state is static: leave it stopped for the next test.
        awaitUntil(() -> MusicService2.getMediaPlayer() != null && MusicService2.getMediaPlayer().isPlaying());
        RuntimeEnvironment.getApplication().startService(new Intent(MusicService2.ACTION_STOP)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        awaitUntil(() -> MusicService2.getCurrentPlayingSong() == null);
    }
}
