package zalverio.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * The device's storage for the start command: a mounted external storage, and a media store (the
 * "media" provider) that lists the pictures and videos of the folder named by the environment
 * variable ZALVERIO_MEDIA, as a device's media scanner lists those of its storage.
 */
public class DeviceMedia extends ContentProvider {

    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
            + " title TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " datetaken INTEGER, duration INTEGER, width INTEGER, height INTEGER, bucket_display_name TEXT)";

    private SQLiteDatabase database;

    /**
     * Mounts the external storage and registers the media store.
     */
    public static void install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(DeviceMedia.class).create(info);
    }

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE images " + COLUMNS);
        database.execSQL("CREATE TABLE video " + COLUMNS);
        String folder = System.getenv("ZALVERIO_MEDIA");
        if (folder != null) {
            scan(new File(folder));
        }
        return true;
    }

    private void scan(File file) {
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
        if (mime == null || !(mime.startsWith("image/") || mime.startsWith("video/"))) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("mime_type", mime);
        values.put("_size", file.length());
        values.put("date_added", file.lastModified() / 1000);
        values.put("date_modified", file.lastModified() / 1000);
        values.put("datetaken", file.lastModified());
        values.put("duration", 0);
        values.put("bucket_display_name", file.getParentFile().getName());
        database.insert(mime.startsWith("image/") ? "images" : "video", null, values);
    }

    /**
     * content://media/external/images/media[/id] and content://media/external/video/media[/id].
     */
    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    private static String selection(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return selection;
        }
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
                row[i] = rows.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) rows.getLong(i) : rows.getString(i);
            }
            copy.addRow(row);
        }
        rows.close();
        return copy;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        values.put("date_added", System.currentTimeMillis() / 1000);
        return ContentUris.withAppendedId(uri, database.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(table(uri), selection(uri, selection), selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(table(uri), values, selection(uri, selection), selectionArgs);
    }
}
