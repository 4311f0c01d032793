/*
 * Fetches a lyric file from a URL into a cache folder on external storage on a background task,
 * then parses it and hands the rows to an LrcView. setUpLyric starts the task, and its result is
 * stored in mLyricFile on the main thread. searchLrc then reads that file through getFromPath into
 * DefaultLrcBuilder. A file already cached under the same name is reused without a network
 * request. playLrc and stopLrc post seek or highlight changes to the view's queue and do nothing
 * when no view was given.
 */
package zalverio.com.hbase.service.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.zalverio.widget.lrc.DefaultLrcBuilder;
import com.zalverio.widget.lrc.LrcRow;
import com.zalverio.widget.lrc.LrcView;

import zalverio.com.hbase.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class LyricHelper {
    /**
     * Written only in onPostExecute, so it is read and replaced on the main thread.
     */
    private File mLyricFile; //本地歌词文件
    private Context context;
    private LrcView lrv;


    public LyricHelper(Context context, LrcView lrv) {
        this.context = context;
        this.lrv = lrv;
    }


    /**
     * Returns at once, and the view changes later in onPostExecute. A null or empty uri ends with
     * the view cleared.
     */
    public void setUpLyric(String uri ) {

         new AsyncTask<String,Void,File>(){
            @Override
            protected File doInBackground(String... args) {
                File partial = null;
                try {
                    String uri = args[0];
                    if (TextUtils.isEmpty(uri)) return null;
                    // Keeps the last slash, so a uri ending in /x/song.lrc yields "/song.lrc",
                    // which is appended straight to the folder path below. With no slash the whole
                    // uri is used.
                    String fileName = uri.substring(uri.lastIndexOf("/") != -1 ? uri.lastIndexOf("/") : 0);
                    File fileLyric = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/lyric");
                    if (!fileLyric.exists()) fileLyric.mkdirs();

                    File fileLyricLative = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/lyric" + fileName);
                    // Files are keyed only by the last path segment, so two uris sharing that name
                    // share one cached file.
                    if (fileLyricLative.exists()) return fileLyricLative;

                    URL url = new URL(uri);
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    // Read timeout is 1000 * 60 * 5 = 300000 ms, five minutes.
                    urlConnection.setReadTimeout(1000 * 60 * 5);
                    // Any status below 300 counts as success. Otherwise nothing is written, but
                    // the path is still returned, and searchLrc finds no file there and clears the
                    // view.
                    if (urlConnection.getResponseCode() < 300) {
                        byte[] bytes = new byte[1024];
                        int len;
                        partial = fileLyricLative;
                        // Both streams are closed also when the download fails midway.
                        try (InputStream inputStream = urlConnection.getInputStream();
                             OutputStream outputStream = new FileOutputStream(fileLyricLative)) {
                            while ((len = inputStream.read(bytes)) != -1) {
                                outputStream.write(bytes, 0, len);
                            }
                        }
                        // Reached only after the full copy with both streams closed, so the catch
                        // block no longer deletes the finished file.
                        partial = null;
                    }
                    return fileLyricLative;

                }catch (Exception e){
                    // Any failure yields null, which searchLrc turns into clearing the view. A
                    // file left half written is deleted so the next call downloads it again.
                    e.printStackTrace();
                    if (partial != null) {
                        partial.delete();
                    }
                }
                return  null ;
            }

            @Override
            protected void onPostExecute(File file) {
                // AsyncTask runs this on the main thread, which is why the view can be updated
                // directly from here.
                mLyricFile = file;
                searchLrc();
            }
        }.execute(uri);


    }

    private void searchLrc() {
        // A null file covers an empty uri and a thrown error. A missing file covers a non-success
        // status, since that path was never written.
        if (mLyricFile == null || !mLyricFile.exists()) {
            if (lrv != null) {
                lrv.setLrc(null);
            }
        } else {
            String lrcPath = mLyricFile.getAbsolutePath();
            // getFromPath returns "" when the file cannot be read, so the builder then gets an
            // empty string rather than an exception.
            List<LrcRow> lrcRowList = new DefaultLrcBuilder().getLrcRows(getFromPath(lrcPath));
            if (lrv != null) {
                lrv.setLrc(lrcRowList);
                lrv.setLoadingTipText(context.getString(R.string.have_no_lrc));
                // Once the rows are set, playLrc(0) puts the view back at the start.
                playLrc(0);
            }
        }
    }

    /**
     * Joins the non-blank lines with CRLF and drops blank or whitespace-only lines. For example,
     * "[00:01]a", "", "[00:02]b" become "[00:01]a\r\n[00:02]b\r\n". It decodes with the platform
     * default charset. Any read error returns "" and discards the partial text.
     */
    private String getFromPath(String path) {
        String result = "";
        try {
            File file = new File(path);
            InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(file));
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                if (line.trim().equals("")) continue;
                result += line + "\r\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }

    /**
     * Posting to the view's queue lets callers on any thread use this, and the seek runs later on
     * the view's thread.
     */
    public void playLrc(final long position) {
        if (lrv == null) return;
        lrv.post(new Runnable() {
            @Override
            public void run() {
                if (lrv == null) return;
                lrv.seekLrcToTime(position);
            }
        });
    }

    /**
     * Moves the highlight back to the first row but keeps the loaded lyrics.
     */
    public void stopLrc() {
        if (lrv == null) return;
        lrv.post(new Runnable() {
            @Override
            public void run() {
                if (lrv == null) return;
                lrv.setHighlightRow(0);
            }
        });
    }

}
