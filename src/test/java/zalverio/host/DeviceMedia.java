/*
 * Gives Robolectric tests a device-like media layer. storage() places the external storage in a
 * temporary folder under the device path. install() then mounts it, routes every MediaPlayer
 * source through decode() and registers this provider, whose onCreate copies the ZALVERIO_MEDIA
 * folder into that storage and scans it into two in-memory SQLite tables. Scanning a video calls
 * film(), which gives the shadow retriever a duration, a size and one coloured frame per 100 ms;
 * the Retriever shadow rounds requested times onto that grid, and the Camera shadow reuses film()
 * for its recordings. storage() must run before the provider is created, since onCreate reads the
 * external storage directory.
 */
package zalverio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.stream.Stream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * The device's storage for the start command: a mounted external storage at a device's path
 * ({@link #storage}), and a media store (the "media" provider) that lists the pictures and videos
 * of the folder named by the environment variable ZALVERIO_MEDIA, copied into that storage, as a
 * device's media scanner lists those of its storage. A video's frames are what the platform's
 * retriever decodes from it ({@link #film}), and the camera's recordings are videos of that folder
 * ({@link Camera}). A media player's source lasts as long as a decoder reads it ({@link #decode},
 * {@link Player}), and a video view plays its video to the end ({@link Video}).
 */
public class DeviceMedia extends ContentProvider {

    /**
     * Column list shared by the images and video tables, so one scan row and one query shape fit
     * either table; with AUTOINCREMENT, SQLite never hands out a deleted row's id again.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " datetaken INTEGER, duration INTEGER, width INTEGER, height INTEGER, bucket_display_name TEXT)";

    /**
     * In-memory database made in onCreate, so each provider built by install starts empty and is
     * filled again by the scan.
     */
    private SQLiteDatabase database;

    /**
     * Puts the external storage where a device has it, under /storage/emulated/0 (the app takes a
     * path there for a file of its own, e.g. to upload a diary's recording), in a folder of this
     * application's own, so that runs side by side keep apart; the folder goes as the JVM ends.
     */
    public static void storage() {
        try {
            // The device path is created on the host file system first; each call then makes a
            // fresh, uniquely named folder inside it, so two JVMs running at once get different
            // roots.
            Path root = Files.createTempDirectory(Files.createDirectories(Paths.get("/storage/emulated/0")), "zalverio");
            ShadowEnvironment.setExternalStorageDirectory(root);
            ShadowEnvironment.setExternalStoragePublicDirectory(root);
            // The hook runs at JVM exit; walking in reverse order visits children before their
            // parent, so each folder is already empty when its delete runs.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                try (Stream<Path> files = Files.walk(root)) {
                    files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
                } catch (IOException e) {
                    // Nothing left to delete.
                }
            }));
        } catch (IOException e) {
            throw new IllegalStateException("cannot make the external storage under /storage/emulated/0", e);
        }
    }

    /**
     * Mounts the external storage, registers the media store and lets media players decode their sources.
     */
    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // From here on, every MediaPlayer source is looked up through decode.
        ShadowMediaPlayer.setMediaInfoProvider(DeviceMedia::decode);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(DeviceMedia.class).create(info);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database.
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE images " + COLUMNS);
        database.execSQL("CREATE TABLE video " + COLUMNS);
        // Without the variable, the store simply stays empty.
        String folder = System.getenv("ZALVERIO_MEDIA");
        if (folder != null) {
            Path source = Paths.get(folder).toAbsolutePath().normalize();
            // The copy keeps the folder's own name: a folder /tmp/clips lands at <storage>/clips.
            Path copy = Environment.getExternalStorageDirectory().toPath().resolve(source.getFileName());
            // If the copy already exists, nothing is copied again, but it is still scanned below;
            // otherwise the walk yields the source folder first, so the copy's root is created
            // before any file inside it, and parents always come before children.
            try (Stream<Path> files = Files.exists(copy) ? Stream.empty() : Files.walk(source)) {
                // Each path is rebuilt relative to the source under the copy; copying a folder
                // creates an empty folder there.
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, copy.resolve(source.relativize(file).toString()));
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot copy " + folder + " into the storage", e);
            }
            // Only the copy is scanned, so every _data path points into the device storage, not
            // the host folder.
            scan(copy.toFile());
        }
        return true;
    }

    private void scan(File file) {
        // listFiles gives null for a plain file, which is how the recursion tells files from
        // folders.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child);
            }
            return;
        }
        String name = file.getName();
        // Robolectric's MimeTypeMap knows no extension; the JVM's table names these files' types.
        String mime = URLConnection.guessContentTypeFromName(name.toLowerCase(Locale.US));
        // Files the JVM's table does not type as image or video, such as text or an unknown
        // extension, stay out of the store.
        if (mime == null || !(mime.startsWith("image/") || mime.startsWith("video/"))) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        // Only the last extension is dropped: "holiday.clip.mp4" gives "holiday.clip", and a name
        // without a dot is kept whole.
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("mime_type", mime);
        values.put("_size", file.length());
        // date_added and date_modified are in seconds, while datetaken below is in milliseconds.
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        // Duration is always stored as 0; the length a player or retriever sees comes from decode
        // and film instead.
        values.put("duration", 0);
        values.put("bucket_display_name", file.getParentFile().getName());
        // Width and height stay null in the rows.
        database.insert(mime.startsWith("image/") ? "images" : "video", null, values);
        if (mime.startsWith("video/")) {
            // Videos also get retriever data under the same absolute path, so a retriever opened
            // on a row's _data finds it.
            film(file);
        }
    }

    /**
     * What a device's decoder gives for this video: its length in whole seconds (from the MP4's
     * movie header, 3 s when it has none), its size, and a frame each 0.1 s, whose colour moves on
     * with the time (JVM Robolectric decodes no video; its retriever answers what is added here).
     */
    static void film(File video) {
        String path = video.getAbsolutePath();
        long millis;
        try {
            // -1 means no mvhd box was found or the file could not be read; both lead to the 3 s
            // default.
            millis = durationMillis(Files.readAllBytes(video.toPath()));
        } catch (IOException e) {
            millis = -1;
        }
        // Milliseconds round to the nearest whole second, at least 1: 5400 ms gives (5400 + 500) /
        // 1000 = 5 s, and 300 ms gives 1 s.
        long seconds = millis < 0 ? 3 : Math.max(1, (millis + 500) / 1000);
        int width = 120;
        int height = 160;
        // The reported duration is the rounded value, e.g. "5000", not the header's exact length.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        // Frames run from 0 to the end inclusive, 100 ms apart: a 5 s video gets 51 frames keyed
        // 0, 100000, ..., 5000000 µs.
        for (long ms = 0; ms <= seconds * 1000; ms += 100) {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Hue grows linearly over the length plus one step, so for 5 s the last frame has hue
            // 5000 × 360 / 5100 ≈ 353 and never returns to the first frame's red.
            frame.eraseColor(Color.HSVToColor(new float[]{ms * 360f / (seconds * 1000 + 100), 0.5f, 0.9f}));
            ShadowMediaMetadataRetriever.addFrame(path, ms * 1000, frame);
        }
    }

    /**
     * The platform's retriever, as a device's: for any time within the video, the frame closest to
     * it (of {@link #film}'s, one each 0.1 s); JVM Robolectric's answers only the times added.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {

        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // The time is rounded to the nearest 100 ms in microseconds, the keys film uses:
            // 1,234,567 µs gives 12.35 → 12 → 1,200,000, and 1,250,000 rounds up to 1,300,000.
            return super.getFrameAtTime(Math.round(timeUs / 100000.0) * 100000, option);
        }
    }

    /**
     * What a device's decoder reads of a media player's source (a URL or a file): its length, as
     * the JVM's decoder (javax.sound: WAV, AU, AIFF) reads it, or a video's, as its MP4 movie
     * header gives it; none for a source it can't read.
     */
    static ShadowMediaPlayer.MediaInfo decode(DataSource source) {
        try {
            // The source string is read from DataSource's private dataSource field.
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String path = (String) field.get(source);
            // A string starting with "/" is opened as a file; anything else must parse as a URL,
            // or the exception ends in null below.
            URLConnection connection = (path.startsWith("/") ? new File(path).toURI().toURL() : new URL(path)).openConnection();
            // The 5 s limits bound how long looking up a source can wait on a host that does not
            // answer.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            byte[] data;
            try (InputStream in = connection.getInputStream()) {
                // The whole source is held in memory, so the sound attempt and the MP4 attempt
                // each read it from the start.
                data = in.readAllBytes();
            }
            try {
                // javax.sound throws for anything it does not recognise, which falls through to
                // the MP4 header.
                return length(new ByteArrayInputStream(data));
            } catch (Exception notSound) {
                long millis = durationMillis(data);
                // MediaInfo takes the length in milliseconds and a preparation delay, here 0.
                return millis < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) millis, 0);
            }
        } catch (Exception e) {
            // Any failure, from reflection, connection or reading, counts as no length.
            return null;
        }
    }

    private static ShadowMediaPlayer.MediaInfo length(InputStream in) throws Exception {
        AudioFileFormat format = AudioSystem.getAudioFileFormat(new BufferedInputStream(in));
        // Length in milliseconds is frames × 1000 / frame rate: 16000 frames at 8000 Hz give 2000
        // ms.
        return new ShadowMediaPlayer.MediaInfo((int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate()), 0);
    }

    /**
     * A media player's source given as a file descriptor (e.g. a raw resource's, as the scan
     * screen's beep): its length, as the JVM's decoder reads it from the descriptor's offset.
     */
    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {

        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
            // The caller owns the descriptor: it stays open.
            FileInputStream in = new FileInputStream(fd);
            // Moving the channel to the offset makes the decoder start at the resource's own
            // bytes, not at the start of the file behind the descriptor.
            in.getChannel().position(offset);
            try {
                // The length is registered for this exact source before super.setDataSource runs,
                // so it is already in place when the player looks the source up.
                addMediaInfo(DataSource.toDataSource(fd, offset, length), length(in));
            } catch (Exception e) {
                // A source the decoder can't read has no length.
            }
            super.setDataSource(fd, offset, length);
        }
    }

    /**
     * A video view as a device's: it prepares the video it was given with a media player, whose
     * source lasts as long as the decoder reads it (as for other media), calls its prepared
     * listener, plays once started and calls its completion listener at the video's end; a video
     * the decoder can't read calls its error listener. (JVM Robolectric's keeps its listeners and
     * calls none.)
     */
    @Implements(VideoView.class)
    public static class Video extends ShadowVideoView {

        @RealObject
        private VideoView view;
        /**
         * Player for the current video; open replaces it and release clears it.
         */
        private MediaPlayer player;
        /**
         * True only once the current player's prepared callback has run; until then, start, pause
         * and seekTo do not reach the player.
         */
        private boolean prepared;
        /**
         * Set by a start that came before preparation, so playback begins as soon as the prepared
         * callback runs.
         */
        private boolean playWhenPrepared;

        @Implementation
        @Override
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
            open(Uri.parse(path));
        }

        @Implementation
        @Override
        protected void setVideoURI(Uri uri) {
            super.setVideoURI(uri);
            open(uri);
        }

        private void open(Uri uri) {
            // The previous player is released first, so a view has at most one player at a time.
            release();
            MediaPlayer opened = new MediaPlayer();
            player = opened;
            // The view's listeners are looked up when each callback fires, so a listener set after
            // setVideoPath is still called.
            opened.setOnPreparedListener(mp -> {
                prepared = true;
                if (getOnPreparedListener() != null) {
                    getOnPreparedListener().onPrepared(mp);
                }
                if (playWhenPrepared) {
                    // Calls the view's start, not the player's, so super records the start as well
                    // and, with prepared now true, the player plays.
                    start();
                }
            });
            opened.setOnCompletionListener(mp -> {
                if (getOnCompletionListener() != null) {
                    getOnCompletionListener().onCompletion(mp);
                }
            });
            try {
                opened.setDataSource(view.getContext(), uri);
                opened.prepareAsync();
            } catch (IOException | IllegalArgumentException e) {
                // The check drops the posted error if another video was opened or playback stopped
                // before it ran.
                view.post(() -> {
                    if (player == opened && getOnErrorListener() != null) {
                        getOnErrorListener().onError(opened, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                });
            }
        }

        private void release() {
            if (player != null) {
                player.release();
            }
            // Cleared even when no player was open, so a pending start from an earlier video
            // cannot carry over.
            player = null;
            prepared = false;
            playWhenPrepared = false;
        }

        @Implementation
        @Override
        protected void start() {
            super.start();
            // A start before preparation only sets the flag; a start after it plays at once and
            // clears the flag.
            playWhenPrepared = !prepared;
            if (prepared) {
                player.start();
            }
        }

        @Implementation
        @Override
        protected void pause() {
            super.pause();
            // Pausing also cancels a start still waiting for preparation.
            playWhenPrepared = false;
            if (prepared) {
                player.pause();
            }
        }

        @Implementation
        @Override
        protected void stopPlayback() {
            super.stopPlayback();
            // Releasing clears prepared, so afterwards isPlaying is false, the position is 0 and
            // the duration is -1.
            release();
        }

        @Implementation
        @Override
        protected void seekTo(int msec) {
            super.seekTo(msec);
            // A seek before preparation is kept only in super's record.
            if (prepared) {
                player.seekTo(msec);
            }
        }

        @Implementation
        @Override
        protected boolean isPlaying() {
            return prepared && player.isPlaying();
        }

        @Implementation
        @Override
        protected int getCurrentPosition() {
            return prepared ? player.getCurrentPosition() : 0;
        }

        @Implementation
        @Override
        protected int getDuration() {
            // -1 before preparation; afterwards, the player's length from its media info, such as
            // decode's MP4 header value.
            return prepared ? player.getDuration() : -1;
        }
    }

    /** The duration in the MP4 "mvhd" box, or -1. */
    private static long durationMillis(byte[] data) {
        try {
            // i starts at 4 because a box's four-letter type follows its four-byte size; the bound
            // keeps version 0 reads inside the array, and a short version 1 box throws and is
            // caught below.
            for (int i = 4; i + 32 < data.length; i++) {
                // The first match of the four bytes anywhere in the data counts, not only at box
                // boundaries.
                if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
                    ByteBuffer box = ByteBuffer.wrap(data, i + 4, data.length - i - 4);
                    // The top byte of the first word is the box version; the other three bytes are
                    // flags.
                    int version = box.getInt() >>> 24;
                    // Version 1 has 64-bit creation time, modification time and duration; version
                    // 0 has 32-bit ones.
                    if (version == 1) {
                        box.getLong();
                        box.getLong();
                        // The timescale is unsigned units per second, and duration × 1000 /
                        // timescale gives milliseconds: 270000 units at 90000 per second give 3000
                        // ms.
                        long scale = box.getInt() & 0xffffffffL;
                        return scale == 0 ? -1 : box.getLong() * 1000 / scale;
                    }
                    box.getInt();
                    box.getInt();
                    long scale = box.getInt() & 0xffffffffL;
                    // Version 0's duration is read as unsigned too; a zero timescale gives -1
                    // instead of a division by zero.
                    return scale == 0 ? -1 : (box.getInt() & 0xffffffffL) * 1000 / scale;
                }
            }
        } catch (RuntimeException e) {
            return -1;
        }
        return -1;
    }

    /**
     * The camera's part of a video recording: when a MediaRecorder that films with the camera
     * stops, its output file holds a video of the ZALVERIO_MEDIA folder (the first by name), as a
     * device's camera leaves a video there, and the retriever gives its frames. A recorder of
     * sound alone leaves what the microphone heard: silence here, as long as it recorded, in a WAV
     * file, which the JVM's decoder reads.
     */
    @Implements(MediaRecorder.class)
    public static class Camera extends ShadowMediaRecorder {

        /**
         * Uptime in milliseconds when start ran; stop measures the sound recording's length from
         * it.
         */
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            String output = getOutputPath();
            // Any other video source is treated as a sound recording.
            boolean filming = getVideoSource() == MediaRecorder.VideoSource.CAMERA;
            super.stop();
            if (!filming && output != null) {
                // At 8000 frames per second there are 8 frames per millisecond: 1500 ms give 12000
                // frames, which is 24000 bytes of 16-bit silence.
                int frames = (int) (SystemClock.uptimeMillis() - started) * 8;
                try {
                    // 8 kHz, 16-bit, signed, little-endian mono, which length reads back as the
                    // recorded milliseconds.
                    AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames * 2]),
                            new AudioFormat(8000, 16, 1, true, false), frames), AudioFileFormat.Type.WAVE, new File(output));
                } catch (IOException e) {
                    throw new IllegalStateException("cannot write the recording " + output, e);
                }
            }
            // Without an output path, nothing is written for either kind of recording.
            if (!filming || output == null) {
                return;
            }
            File target = new File(output);
            // With no video in the folder, or no folder set, the output file stays as the recorder
            // left it.
            File video = firstVideo();
            if (video == null) {
                return;
            }
            try {
                Files.copy(video.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                throw new IllegalStateException("cannot write the recording " + output, e);
            }
            // Frames are registered under the output path, so a retriever on the recording answers
            // as one on the scanned original does.
            film(target);
        }

        private static File firstVideo() {
            String folder = System.getenv("ZALVERIO_MEDIA");
            File[] files = folder == null ? null : new File(folder).listFiles();
            if (files == null) {
                return null;
            }
            // Files sort by path name, so "a.mp4" comes before "b.mp4"; only the folder's top
            // level is searched, and isFile skips sub-folders.
            Arrays.sort(files);
            for (File file : files) {
                String mime = URLConnection.guessContentTypeFromName(file.getName().toLowerCase(Locale.US));
                if (file.isFile() && mime != null && mime.startsWith("video/")) {
                    return file;
                }
            }
            return null;
        }
    }

    /**
     * content://media/external/images/media[/id] and content://media/external/video/media[/id].
     */
    private static String table(Uri uri) {
        // Any path with a "video" segment maps to the video table; every other path maps to
        // images.
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    private static String selection(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment counts as an id, so nothing but digits is spliced into
        // the SQL.
        if (last == null || !last.matches("\\d+")) {
            return selection;
        }
        // The caller's selection is bracketed so an OR in it cannot widen the id filter:
        // ".../video/media/7" with "title = ?" gives "_id = 7 AND (title = ?)".
        return "_id = " + last + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The rows come as a device's app gets them from the media store: through a window, whose
        // column lookup ignores case.
        Cursor rows = database.query(table(uri), projection, selection(uri, selection), selectionArgs, null, null, sortOrder);
        MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
        while (rows.moveToNext()) {
            Object[] row = new Object[rows.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                // Integer cells stay longs; every other cell, null included, goes through
                // getString.
                row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
            }
            copy.addRow(row);
        }
        // The database cursor is closed here; callers hold only the copy.
        rows.close();
        return copy;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // date_added is always set to now in seconds, overriding any value the caller passed.
        values.put("date_added", System.currentTimeMillis() / 1000);
        // The new row's id is appended to the given URI, e.g. .../video/media becomes
        // .../video/media/8.
        return ContentUris.withAppendedId(uri, database.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // An id in the URI narrows delete and update the same way it narrows query.
        return database.delete(table(uri), selection(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(table(uri), values, selection(uri, selection), selectionArgs);
    }
}
