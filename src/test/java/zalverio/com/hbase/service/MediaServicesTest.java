/*
 * Runs MusicService, MusicService2 and HBMediaService under Robolectric on empty files registered
 * with ShadowMediaPlayer. Commands go in as action intents through onStartCommand or through each
 * service's binder. Idling the main looper lets the shadow player finish preparing. State is read
 * back from the binder as a playing_state value or a State constant, and listener calls are
 * recorded to check their order. ShadowMediaPlayer's create listener hands over the latest player
 * so a load error can be injected. Each test destroys its service at the end.
 */
package zalverio.com.hbase.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zalverio.com.hbase.bean.MusicInfo;
import zalverio.com.hbase.listener.SimpleOnPlaybackStateChangeListener;
import zalverio.com.utilscollection.UtilsCollection;

/**
 * Play, pause and next of the media services on local files.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServicesTest {

    /**
     * The folder is created fresh and deleted for each test, so the song files never carry over.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String songA;
    private String songB;

    @Before
    public void setUp() throws Exception {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        // Local files sit under a "storage" folder, as on a device, so no cache proxy is used.
        File storage = folder.newFolder("storage");
        songA = localFile(storage, "a.mp3");
        songB = localFile(storage, "b.mp3");
    }

    /**
     * Creates an empty file and registers it with ShadowMediaPlayer as media 10000 ms long with no
     * preparation delay, so the shadow player can prepare it without real data.
     */
    private static String localFile(File dir, String name) throws Exception {
        File file = new File(dir, name);
        assertTrue(file.createNewFile());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        return file.getAbsolutePath();
    }

    /**
     * Runs the tasks posted to the main looper, among them the shadow player's prepared callback,
     * which moves a service from preparing to playing.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The last argument is 1 for these songs, while the restricted-song test passes 0.
     */
    private static MusicInfo song(int id, String path) {
        return new MusicInfo(id, "song" + id, null, null, path, 1);
    }

    @Test
    public void musicServicePlaysPausesAndGoesToTheNextSong() {
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();
        // The binder comes straight from onBind, with no client connection.
        MusicService.MusicPlaybackLocalBinder binder = (MusicService.MusicPlaybackLocalBinder) service.onBind(null);
        final List<String> events = new ArrayList<>();
        binder.registerOnPlaybackStateChangeListener(new SimpleOnPlaybackStateChangeListener() {
            @Override
            public void onMusicPaused() {
                events.add("paused");
            }

            @Override
            public void onPlayNewSong(MusicInfo info, int index, int total) {
                events.add("new " + info.resource_id);
            }
        });
        // The list has to be set before ACTION_PLAY, which starts its first song.
        binder.setCurrentPlayList(Arrays.asList(song(1, songA), song(2, songB)));

        service.onStartCommand(new Intent(MusicService.ACTION_PLAY), 0, 1);
        idle();
        assertEquals(1, binder.getCurrentBean().resource_id);
        assertEquals(MusicService.State.Playing, binder.getCurrentPlayInfo().getInt("playing_state"));

        service.onStartCommand(new Intent(MusicService.ACTION_PAUSE), 0, 2);
        // Pause takes effect at once, without idling the looper.
        assertEquals(MusicService.State.Paused, binder.getCurrentPlayInfo().getInt("playing_state"));

        // Next goes to the second song, and from the last one back to the first.
        service.onStartCommand(new Intent(MusicService.ACTION_NEXT), 0, 3);
        idle();
        assertEquals(2, binder.getCurrentBean().resource_id);
        assertEquals(MusicService.State.Playing, binder.getCurrentPlayInfo().getInt("playing_state"));
        service.onStartCommand(new Intent(MusicService.ACTION_NEXT), 0, 4);
        idle();
        assertEquals(1, binder.getCurrentBean().resource_id);
        // Listener calls arrive in command order; next reports a new song and never a pause.
        assertEquals(Arrays.asList("new 1", "paused", "new 2", "new 1"), events);
        controller.destroy();
    }

    @Test
    public void musicServiceGoesOnAfterASongFailsToLoadAndAfterAStop() {
        // The array captures the shadow of the most recently created player, which for this
        // service is the one loading the current song.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();
        MusicService.MusicPlaybackLocalBinder binder = (MusicService.MusicPlaybackLocalBinder) service.onBind(null);

        // The first song fails while it loads: playback stops, and next plays the second one.
        binder.setCurrentPlayList(Arrays.asList(song(1, songA), song(2, songB)));
        service.onStartCommand(new Intent(MusicService.ACTION_PLAY), 0, 1);
        // The error listener runs at once, so the Stopped state can be read right after it without
        // idling.
        player[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
        assertEquals(MusicService.State.Stopped, binder.getCurrentPlayInfo().getInt("playing_state"));
        service.onStartCommand(new Intent(MusicService.ACTION_NEXT), 0, 2);
        idle();
        assertEquals(2, binder.getCurrentBean().resource_id);

        // A one-song list, stopped (its player released), plays its song again on next.
        binder.setCurrentPlayList(Arrays.asList(song(1, songA)));
        // Stop releases the player, so the next command has to build a new one before the same
        // song can play again.
        service.onStartCommand(new Intent(MusicService.ACTION_STOP), 0, 3);
        service.onStartCommand(new Intent(MusicService.ACTION_NEXT), 0, 4);
        idle();
        assertEquals(1, binder.getCurrentBean().resource_id);
        assertEquals(MusicService.State.Playing, binder.getCurrentPlayInfo().getInt("playing_state"));
        controller.destroy();
    }

    @Test
    public void musicService2StopsOnAListOfOnlyRestrictedSongs() {
        ServiceController<MusicService2> controller = Robolectric.buildService(MusicService2.class).create();
        MusicService2 service = controller.get();
        MusicService2.MusicPlaybackLocalBinder binder = (MusicService2.MusicPlaybackLocalBinder) service.onBind(null);
        final List<Integer> limited = new ArrayList<>();
        binder.registerOnPlaybackStateChangeListener(new SimpleOnPlaybackStateChangeListener() {
            @Override
            public void onMusicPlayeLimit(MusicInfo info) {
                limited.add(info.resource_id);
            }
        });
        // The only song is built with 0 as its last argument, unlike the songs above.
        binder.setCurrentPlayList(Arrays.asList(new MusicInfo(5, "song5", null, null, songA, 0)));

        // The only song may not be played: the player reports it and stays stopped.
        service.onStartCommand(new Intent(MusicService2.ACTION_PLAY), 0, 1);
        idle();
        // The listener reports the song as limited instead of playing it.
        assertFalse(limited.isEmpty());
        assertEquals(MusicService2.State.Stopped, binder.getCurrentPlayInfo().getInt("playing_state"));
        controller.destroy();
    }

    @Test
    public void hbMediaServiceTogglesTheSameSourceAndSwitchesToANewOne() {
        ServiceController<HBMediaService> controller = Robolectric.buildService(HBMediaService.class).create();
        HBMediaService service = controller.get();
        HBMediaService.HBMediaBinder binder = (HBMediaService.HBMediaBinder) service.onBind(new Intent());

        binder.start(7, songA);
        // The state stays PREPARING until the looper runs the prepared callback.
        assertEquals(HBMediaService.State.PREPARING, binder.getState());
        idle();
        assertEquals(HBMediaService.State.STARTED, binder.getState());
        // isStarting matches both the content id and the source.
        assertTrue(binder.isStarting(7, songA));

        // The same source, whatever its query string, toggles pause and play.
        binder.start(7, songA + "?t=2");
        // Pausing needs no idle; the toggle changes the state at once.
        assertEquals(HBMediaService.State.PAUSED, binder.getState());
        binder.start(7, songA);
        assertEquals(HBMediaService.State.STARTED, binder.getState());

        // A new id and source replace the current one, so a fresh prepare starts and is finished
        // by idle.
        binder.start(8, songB);
        idle();
        assertEquals(HBMediaService.State.STARTED, binder.getState());
        assertEquals(8, binder.getCurrentContentId());
        assertFalse(binder.isStarting(7, songA));
        // Release returns the binder to IDLE.
        binder.release();
        assertEquals(HBMediaService.State.IDLE, binder.getState());
        controller.destroy();
    }
}
