/*
 * Tests BookDetailActivity against the shelf test server, opening it with an ISBN in the
 * it_isbn_id extra and waiting on views until the book's data arrives. Each test first calls
 * connectMediaService, which builds a real HBMediaService and registers its binder with
 * Robolectric so the screen's bind to that service connects. The tests cover adding a book to the
 * shelf, including the next book of a passed list, playing audio by resolving the started intent
 * to MusicService2 and running that service by hand, adding the audio to a playlist, the more
 * tab's video and the share tab's topics. openMoonNight holds the setup for ISBN 1002 that the
 * last two tests share.
 */
package com.zalverio.shelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import android.app.Dialog;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.SlidingTabLayout;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.zalverio.circle.read_circle.TopicContentsActivity;
import com.zalverio.widget.MyUltraViewPager;

import zalverio.com.api.data.response.bookShelfResponse.Book;
import zalverio.com.hbase.service.HBMediaService;
import zalverio.com.hbase.service.MusicService2;
import zalverio.com.resource.ui.ReadCirclePlayVideoActivity;
import zalverio.com.resource.widget.GestureVideoView;
import zalverio.com.resource.widget.dialog.PlayListMoveDialog;
import zalverio.host.Routes;
import zalverio.stub.server.Json;

/**
 * A book's page opened with its ISBN (route /bookshelf/BookDetailActivity): it shows the book from
 * the server and, for a book not on my shelf, offers to add it; adding puts it on my shelf. Its tabs
 * play the book's audio through the player service and add it to a playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest extends ShelfServerTestBase {

    @Test
    public void showsBookAndAddsItToMyShelf() throws Exception {
        connectMediaService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        // The ISBN is an int extra; 1002 opens the seeded book Moon Night, which is not yet on
        // user 1's shelf.
        intent.putExtra("it_isbn_id", 1002);
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_act_book_detail_name);
        View join = activity.findViewById(R.id.ll_join_shelf);

        awaitUntil(() -> "Moon Night".equals(name.getText().toString()));
        // The author line is formatted through the author_1 string resource, so the expected text
        // is built the same way instead of hard-coded.
        assertEquals(activity.getString(R.string.author_1, "C. Writer"),
                ((TextView) activity.findViewById(R.id.tv_act_book_detail_author)).getText().toString());
        assertEquals(View.VISIBLE, join.getVisibility());

        join.performClick();
        // The add is checked in the store first: user 1's shelf gains a row with goods id 102 for
        // the book opened by ISBN 1002.
        awaitUntil(() -> server.store().findWhere("shelf", "user_id", 1, "goods_id", 102) != null);
        TextView joinText = activity.findViewById(R.id.tv_join_shelf);
        awaitUntil(() -> "已加入书架".equals(joinText.getText().toString()));
        // Once added, the join row is disabled, so the book cannot be added twice.
        assertFalse(join.isEnabled());
    }

    @Test
    public void nextBookOfTheListCanBeAddedAfterThisOne() throws Exception {
        connectMediaService();
        ArrayList<Book> books = new ArrayList<>();
        // Only isbn_id is set on each Book; the list gives the pager its pages, with 1002 opened
        // first as page 0 and 1003 as page 1.
        for (int isbn : new int[]{1002, 1003}) {
            Book book = new Book();
            book.isbn_id = isbn;
            books.add(book);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("it_isbn_id", 1002).putExtra("it_bookshelf_book_img_list", books);
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        TextView name = activity.findViewById(R.id.tv_act_book_detail_name);
        View join = activity.findViewById(R.id.ll_join_shelf);
        awaitUntil(() -> "Moon Night".equals(name.getText().toString()));
        join.performClick();
        // Waiting for the row to disable means Moon Night's add has finished before the swipe.
        awaitUntil(() -> !join.isEnabled());

        // Swiping to Counting Apples, which is not on my shelf either, offers to add it.
        ((MyUltraViewPager) activity.findViewById(R.id.ultra_viewpager)).setCurrentItem(1);
        awaitUntil(() -> "Counting Apples".equals(name.getText().toString()));
        // The same join view serves every page, so it must be enabled again for a book that is not
        // on the shelf.
        assertTrue(join.isEnabled());
    }

    @Test
    public void tabsPlayAudioThroughTheServiceAndAddItToAPlaylist() throws Exception {
        connectMediaService();
        Routes.register();
        ARouter.init(RuntimeEnvironment.getApplication());
        // Resource 1's audio URL points at a file under the test server, and ShadowMediaPlayer is
        // told that source lasts 180000 ms with no prepare delay, so a MediaPlayer given it can
        // prepare and play.
        String file = server.url() + "files/media/little-bear.mp3";
        server.store().get("resources", "resource_id", 1).addProperty("audio_url", file);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(180000, 0));
        // An empty playlist named Morning for user 1, which the audio is added to later.
        server.store().insert("playlists", "playlist_id", Json.obj("playlist_id", 2, "user_id", 1,
                "playlist_name", "Morning", "playlist_cover", "", "resource_ids", new JsonArray()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra("it_isbn_id", 1001);
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        SlidingTabLayout tabs = activity.findViewById(R.id.tab_layout_sliding);
        // Three tabs mean the book has loaded; the short looper run lets the tabs and the pager
        // lay out, so their heights are above 0.
        awaitUntil(() -> tabs.getTabCount() == 3);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(tabs.getHeight() > 0 && activity.findViewById(R.id.viewpager).getHeight() > 0);
        // The audio fragment is found by type, so the order of fragments in the manager does not
        // matter; get throws if there is none.
        BookDetailAudioFragment audios = (BookDetailAudioFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BookDetailAudioFragment).findFirst().get();
        LRecyclerView list = audios.getView().findViewById(R.id.recyclerview_frag_category);
        // The play count, play-all and add-to-playlist controls live in the list's first header
        // view, not in a row.
        View header = ((LRecyclerViewAdapter) list.getAdapter()).getHeaderViews().get(0);
        TextView count = header.findViewById(R.id.tv_play_count);
        // The count text is awaited so the audio list has loaded into the header before any tap.
        awaitUntil(() -> "(共1首)".equals(count.getText().toString()));

        // Tapping the audio hands the list to the picture-book player service, which plays it.
        audios.onItemClick(null, 0);
        Intent play = null;
        // The loop keeps the last started service intent whose action is ACTION_PLAY_LIST; any
        // others are skipped, and play stays null if none matched.
        for (Intent started : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            play = MusicService2.ACTION_PLAY_LIST.equals(started.getAction()) ? started : play;
        }
        // The manifest's intent filter names the service that takes it.
        ResolveInfo taker = RuntimeEnvironment.getApplication().getPackageManager().resolveService(play, 0);
        assertEquals(MusicService2.class.getName(), taker.serviceInfo.name);
        // The resolved component is written into the intent so the service is built with exactly
        // this intent; startCommand with flags 0 and start id 1 delivers it as a first start.
        play.setClassName(taker.serviceInfo.packageName, taker.serviceInfo.name);
        ServiceController<MusicService2> player = Robolectric.buildService(MusicService2.class, play).create().startCommand(0, 1);
        // The current song is static on MusicService2; resource 1 is the seeded audio whose URL
        // was set above.
        awaitUntil(() -> MusicService2.getCurrentPlayingSong() != null);
        assertEquals(1, MusicService2.getCurrentPlayingSong().resource_id);
        player.destroy();

        // 加入播放列表: pick "Morning" and confirm.
        header.findViewById(R.id.tv_add_play).performClick();
        // Waiting on the dialog's type avoids acting on a dialog shown earlier.
        awaitUntil(() -> ShadowDialog.getLatestDialog() instanceof PlayListMoveDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView lists = dialog.findViewById(zalverio.com.resource.R.id.lv_dialog_bottom_audio_resource);
        // Row 1 of the picker is taken to be Morning, the playlist seeded above; the dialog's ids
        // come from the resource module's R.
        lists.performItemClick(lists.getAdapter().getView(1, null, lists), 1, 1);
        dialog.findViewById(zalverio.com.resource.R.id.ok_tv).performClick();
        // The store must list resource 1 in playlist 2's resource ids, so the add reached the
        // server.
        awaitUntil(() -> Json.ints(server.store().get("playlists", "playlist_id", 2), "resource_ids").contains(1));
        // Play-all still works once the list is in a playlist.
        awaitUntil(() -> "成功加入播放列表".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(header.findViewById(R.id.ll_play).isEnabled());
    }

    @Test
    public void moreTabPlaysTheBookVideoWithItsFile() throws Exception {
        BookDetailActivity activity = openMoonNight();
        View more = activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BookDetailMoreFragment).findFirst().get().getView();
        // The cover view is awaited because the more tab fills its view only after the book data
        // arrives.
        awaitUntil(() -> more.findViewById(R.id.cover_img) != null);
        more.findViewById(R.id.cover_img).performClick();
        // The cover tap starts the video player by intent, which is replayed into a built player
        // to check which file it plays.
        Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadCirclePlayVideoActivity.class.getName(), play.getComponent().getClassName());
        ReadCirclePlayVideoActivity player = Robolectric.buildActivity(ReadCirclePlayVideoActivity.class, play).setup().get();
        // The expected URI is the book's video file under this test's server, as the
        // GestureVideoView reports it.
        assertEquals(server.url() + "files/media/moon-night-video.wav",
                String.valueOf(((GestureVideoView) player.findViewById(zalverio.com.resource.R.id.emvv_act_channel_theory)).getVideoUri()));
    }

    @Test
    public void shareTabShowsTheTopicsOfTheBookDiariesAndOpensOne() throws Exception {
        BookDetailActivity activity = openMoonNight();
        ListView topics = activity.findViewById(R.id.expand_list);
        // One topic row comes from the diary of Moon Night; the hot topic section is expected to
        // be visible once topics exist.
        awaitUntil(() -> topics.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_hot_topic).getVisibility());
        // A null view is passed to the item click; the started intent must name
        // TopicContentsActivity and carry topic id 1.
        topics.performItemClick(null, 0, 0);
        Intent page = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicContentsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("it_topic_id", 0));
    }

    /** Moon Night's page: a diary of it carries a topic, and it has a video. */
    private static BookDetailActivity openMoonNight() throws Exception {
        connectMediaService();
        Routes.initAfresh();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class).putExtra("it_isbn_id", 1002);
        return Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
    }

    /**
     * The shared-diaries tab binds the media service, which answers as on a device.
     */
    static void connectMediaService() {
        // The service is created through Robolectric so its onCreate runs before onBind; the
        // returned binder is registered on the application's shadow for the service's
        // ComponentName, so a bindService to HBMediaService connects with this binder.
        HBMediaService service = Robolectric.buildService(HBMediaService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), HBMediaService.class), binder);
    }
}
