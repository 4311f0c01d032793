/*
 * Fetches a lyric file by URL in the background, caches it under the external storage directory,
 * and hands its parsed rows to an LrcView. setUpLyric starts the download, and the result reaches
 * mLyricFile on the UI thread before searchLrc reads and parses it. A null or missing file clears
 * the view instead. playLrc and stopLrc post their seek and highlight calls to the view, so they
 * can be called off the UI thread.
 */
package com.zalverio.service.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.zalverio.R;
import com.zalverio.widget.lrc.DefaultLrcBuilder;
import com.zalverio.widget.lrc.ILrcBuilder;
import com.zalverio.widget.lrc.LrcRow;
import com.zalverio.widget.lrc.LrcView;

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

    private LrcView lrv;
    /**
     * Set only in onPostExecute; null when the path was empty or the download threw.
     */
    private File mLyricFile;
    private Context context;

    public LyricHelper(Context context, LrcView lrv) {
        this.context = context;
        this.lrv = lrv;
    }

    public void setUpLyric(String lyric_url) {

        // 异步获取歌词.并显示歌词
        AsyncTask<String, Void, File> asyncTask = new AsyncTask<String, Void, File>() {

            @Override
            protected File doInBackground(String... params) {
                File f = null;
                File partial = null;
                try {
                    String path = params[0];
                    if (!TextUtils.isEmpty(path)) {
                        // Keeps the leading slash: for a URL ending in /songs/a.lrc the name is
                        // "/a.lrc", so the file below becomes <external>/ayb/lyric/a.lrc. A path
                        // with no slash is used whole.
                        String name = path.substring(path.lastIndexOf("/") == -1 ? 0 : path.lastIndexOf("/"));
                        File pa = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/lyric");
                        if (!pa.exists()) {
                            pa.mkdirs();
                        }
                        f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/lyric" + name);
                        // An existing file is reused as a cache and no request is made for it.
                        if (!f.exists()) {
                            URL url = new URL(path);
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setRequestMethod("GET");
                            conn.setReadTimeout(300000);
                            // On a status of 300 or above nothing is written, so f stays set but
                            // does not exist, and searchLrc then clears the view.
                            if (conn.getResponseCode() < 300) {
                                byte[] bs = new byte[1024];
                                int len;
                                // partial marks the file being written so the catch block can
                                // delete it; a half-written file left on disk would be taken as
                                // cached on the next call for the same name.
                                partial = f;
                                // Both streams are closed also when the download fails midway.
                                try (InputStream is = conn.getInputStream();
                                     OutputStream os = new FileOutputStream(f)) {
                                    while ((len = is.read(bs)) != -1) {
                                        os.write(bs, 0, len);
                                    }
                                }
                                partial = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (partial != null) {
                        partial.delete();
                    }
                    // Any failure returns null, which also ends in clearing the lyrics.
                    f = null;
                }
                return f;
            }

            @Override
            protected void onPostExecute(File result) {
                // onPostExecute runs on the UI thread, so searchLrc may touch the view directly
                // from here.
                mLyricFile = result;
                searchLrc();
            }
        };
        asyncTask.execute(lyric_url);
    }

    // 如果存在歌词文件就显示歌词，否则清空歌词
    private void searchLrc() {
        if (mLyricFile != null && mLyricFile.exists()) {
            String lrc = mLyricFile.getAbsolutePath();
            ILrcBuilder builder = new DefaultLrcBuilder();
            List<LrcRow> rows = builder.getLrcRows(getFromPath(lrc));
            lrv.setLrc(rows);
            lrv.setLoadingTipText(context.getString(R.string.have_no_lrc));
            // Starts the display at time zero once the rows are set.
            playLrc(0);
        } else {
            lrv.setLrc(null);
        }
    }

    /**
     * Returns the file's non-blank lines, each ended with \r\n; any read error yields an empty
     * string, dropping lines already read.
     */
    private String getFromPath(String filePath) {
        String result = "";
        try {
            File f = new File(filePath);
            InputStreamReader inputReader = new InputStreamReader(new FileInputStream(f));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                if (!line.trim().equals(""))
                    result += line + "\r\n";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    // 播放歌词
    public void playLrc(final long timePassed) {
        // post runs the seek on the view's UI thread, so this method may be called from any
        // thread.
        lrv.post(new Runnable() {
            @Override
            public void run() {
                lrv.seekLrcToTime(timePassed);
            }
        });
    }

    // 停止歌词
    public void stopLrc() {
        lrv.post(new Runnable() {
            @Override
            public void run() {
                // Stopping resets the highlight to the first row and keeps the loaded lyrics.
                lrv.setHighlightRow(0);
            }
        });
    }

}
