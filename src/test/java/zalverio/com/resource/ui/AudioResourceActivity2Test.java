/*
 * Plays a book's audios through MusicPlayManager and MusicService2 against the shelf test server,
 * then drives AudioResourceActivity2's title, queue dialog, next and pause controls. The
 * HostServices shadows let the service start as it does on a device. The first test adds a second
 * audio for the book and points both audios at server files that ShadowMediaPlayer treats as very
 * long. It then fetches them and plays the first before opening the player. Because MusicService2
 * keeps its state in statics, that test stops the service at the end, and the second test clears
 * the play list before opening the player.
 */
package zalverio.com.resource.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
import org.robolectric.shadows.ShadowLooper;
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
 * A book's audios, played from its page: the player shows the book's queue, goes on to the next
 * audio and pauses, through the picture-book player service (run as a device runs services).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostServices.class)
public class AudioResourceActivity2Test extends ShelfServerTestBase {

    @Test
    public void playsBookAudiosThenNextAndPause() throws Exception {
        // Adds resource 3 as a second visible audio (type 3) of the book with isbn 1001, so the
        // book's audio list holds two entries.
        server.store().insert("resources", "resource_id", Json.obj("resource_id", 3, "resource_type", 3,
                "resource_name", "The Little Bear (song)", "audio_lyric", "", "is_visible", 1, "isbn_id", 1001));
        // Long audios: the test's clock may run on far while it waits, and an audio that ends goes on
        // to the next by itself.
        for (int id : new int[]{1, 3}) {
            // Each audio gets a server URL, and ShadowMediaPlayer is told it lasts 100000000 ms
            // with no preparation delay. Playback therefore starts at once and cannot end on its
            // own while the test waits.
            JsonObject audio = server.store().get("resources", "resource_id", id);
            String file = server.url() + "files/media/audio-" + id + ".mp3";
            audio.addProperty("audio_url", file);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(100000000, 0));
        }
        List<Resource> audios = new ArrayList<>();
        // The request completes asynchronously, and audios fills when it answers.
        BookshelfApiWrapper.getInstance().getAudiosByBookIsbn(1001).subscribe(audios::addAll);
        awaitUntil(() -> audios.size() == 2);

        // As the book's audio tab does: play the first, then open the player.
        MusicPlayManager.getInstance().playAndStopPositionMusic(RuntimeEnvironment.getApplication(), audios, 0, null);
        // Playback starts inside the service; wait until it reports resource 1 as current and its
        // player is running.
        awaitUntil(() -> MusicService2.getCurrentPlayingSong() != null && MusicService2.getMediaPlayer().isPlaying());
        assertEquals(1, MusicService2.getCurrentPlayingSong().resource_id);
        AudioResourceActivity2 player = Robolectric.buildActivity(AudioResourceActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioResourceActivity2.class)).setup().get();

        TextView title = player.findViewById(R.id.tv_act_audio_resource_title);
        // The title follows the current song and is filled in after setup, so it is awaited.
        awaitUntil(() -> "The Little Bear (audio)".contentEquals(title.getText()));
        player.findViewById(R.id.iv_act_audio_resource_list).performClick();
        // The list button opens a dialog showing the queue, which holds both audios.
        Dialog queue = ShadowDialog.getLatestDialog();
        ListView rows = queue.findViewById(R.id.lv_dialog_bottom_audio_resource);
        assertEquals(2, rows.getAdapter().getCount());
        queue.dismiss();

        player.findViewById(R.id.iv_act_audio_resource_next).performClick();
        // Next moves the service on to resource 3 and starts it.
        awaitUntil(() -> MusicService2.getCurrentPlayingSong().resource_id == 3 && MusicService2.getMediaPlayer().isPlaying());

        // The play button toggles, so pressing it while playing pauses; both the media player and
        // the service then report not playing.
        player.findViewById(R.id.iv_act_audio_resource_play).performClick();
        awaitUntil(() -> !MusicService2.getMediaPlayer().isPlaying());
        assertFalse(MusicService2.isPlaying());

        // The service's state is static: leave it stopped for the next test.
        RuntimeEnvironment.getApplication().startService(new Intent(MusicService2.ACTION_STOP)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Stopping clears the current song, which is awaited so the next test starts with none.
        awaitUntil(() -> MusicService2.getCurrentPlayingSong() == null);
    }

    @Test
    public void offlineWithNothingPlayedKeepsThePlayerOpen() throws Exception {
        // As from the shelf's music icon on a fresh start: no play list and no saved one.
        MusicService2.updatCurrentPlayList(null);
        AudioResourceActivity2 player = Robolectric.buildActivity(AudioResourceActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), AudioResourceActivity2.class)).setup().get();
        ShadowLooper.idleMainLooper();

        // With nothing played, the offline button must leave the player open.
        player.findViewById(R.id.iv_act_audio_resource_offline).performClick();
        assertFalse(player.isFinishing());
    }
}
