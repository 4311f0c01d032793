/*
 * Runs an audio recording screen that records to an MP3 file, plays it back, and hands the file
 * path and length to WriteDiaryActivity, or lets the user pick an existing audio file instead. A
 * single record button steps through the RecordState values; each click calls the start/stop
 * helpers for recording, playback and the on-screen timer, then sets the next state. Recordings go
 * under the external storage folder ayb/record/audio, which is emptied on back navigation and in
 * onDestroy. Picked files are resolved from their Uri to a path, size and duration in
 * onActivityResult before the diary screen opens.
 */
package com.zalverio.activity.school;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.c;
import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.found.WriteDiaryActivity;
import com.zalverio.util.CameraHelper;
import com.zalverio.view.NavigationBarView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.act_record_audio)
public class RecordAudioActivity extends BaseActivity {

    private static final String PAGE_NAME = "RecordAudioActivity";

    // Shared across instances of this activity
    private static RecordState state = RecordState.IDLE;

    @ViewInject(R.id.nbv_act_record_audio)
    private NavigationBarView navigationBar;
    @ViewInject(R.id.ll_act_record_audio_time)
    private LinearLayout timeLayout;
    @ViewInject(R.id.c_act_record_audio_time)
    private Chronometer timer;
    @ViewInject(R.id.tv_act_record_audio_tips_top)
    private TextView tipsTopText;
    @ViewInject(R.id.iv_act_record_audio_tips_top)
    private ImageView tipsTopImage;
    @ViewInject(R.id.iv_act_record_audio_mic)
    private ImageView micView;
    @ViewInject(R.id.iv_act_record_audio_reset)
    private ImageView resetView;
    @ViewInject(R.id.iv_act_record_audio_record)
    private ImageView recordView;
    @ViewInject(R.id.iv_act_record_audio_finish)
    private ImageView finishView;

    /**
     * Null means nothing is recording; the start, stop and destroy code all test and clear this
     * field.
     */
    private c recorder;
    private MediaPlayer player;
    /**
     * Whole seconds since the latest startTimer call, refreshed on every chronometer tick.
     */
    private long elapsedSeconds;
    private String audioPath;
    /**
     * Recording length in milliseconds, filled in by stopTimer from the chronometer text while the
     * state is still RECORDING.
     */
    private long durationMillis;
    private String bookName;
    private String fromWhere;

    /**
     * Drives onRecordClick: IDLE→RECORDING→RECORD_FINISH→PLAYING, then PLAYING↔PAUSE, and
     * PLAY_FINISH (set when playback completes) back to PLAYING.
     */
    private enum RecordState {
        IDLE, PAUSE, PLAYING, RECORDING, RECORD_FINISH, PLAY_FINISH
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any state left by an earlier instance, since the field is static.
        state = RecordState.IDLE;
        initIntentData();
        initNavigationBar();
    }

    @Override
    protected void onDestroy() {
        if (recorder != null) {
            recorder.e();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        // Every file in the record folder is deleted, so recordings do not outlive this activity.
        clearRecordCache();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    private void initIntentData() {
        CameraHelper.init(this);
        bookName = getIntent().getStringExtra("it_book_name");
        fromWhere = getIntent().getStringExtra("it_from_where");
    }

    private void initNavigationBar() {
        navigationBar.setLeftTxtColor(getResources().getColor(R.color.txt_white));
        navigationBar.setRightTxtColor(getResources().getColor(R.color.txt_white));
        navigationBar.setRootBackground(Color.parseColor("#1A1A1A"));
        navigationBar.shouldShowLine(false);
        // Back: stops everything, deletes the recorded files, resets the state and closes the
        // screen.
        navigationBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
                stopPlayback();
                resetView.setVisibility(View.INVISIBLE);
                finishView.setVisibility(View.INVISIBLE);
                clearRecordCache();
                state = RecordState.IDLE;
                RecordAudioActivity.this.finish();
            }
        });
        // Right button: stops recording and playback, then opens the system picker; the state is
        // left as it is.
        navigationBar.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
                stopPlayback();
                resetView.setVisibility(View.INVISIBLE);
                finishView.setVisibility(View.INVISIBLE);
                pickAudioFile();
            }
        });
    }

    @Event(value = R.id.iv_act_record_audio_reset)
    private void onResetClick(View v) {
        resetRecording();
    }

    @Event(value = R.id.iv_act_record_audio_record)
    private void onRecordClick(View v) {
        if (state == RecordState.IDLE) {
            startRecording();
            // startRecording sets recorder to null when starting fails, so the state stays IDLE
            // and the button icon does not change.
            if (recorder == null) return;
            recordView.setImageResource(R.drawable.ic_record_recording);
            state = RecordState.RECORDING;
        } else if (state == RecordState.RECORDING) {
            // stopRecording runs before the state changes so that stopTimer, still seeing
            // RECORDING, stores durationMillis.
            stopRecording();
            recordView.setImageResource(R.drawable.ic_record_play);
            state = RecordState.RECORD_FINISH;
        } else if (state == RecordState.RECORD_FINISH) {
            startPlayback();
            recordView.setImageResource(R.drawable.ic_record_pause);
            state = RecordState.PLAYING;
        } else if (state == RecordState.PLAYING) {
            stopPlayback();
            recordView.setImageResource(R.drawable.ic_record_play);
            state = RecordState.PAUSE;
        } else if (state == RecordState.PAUSE) {
            startPlayback();
            recordView.setImageResource(R.drawable.ic_record_pause);
            state = RecordState.PLAYING;
        } else if (state == RecordState.PLAY_FINISH) {
            startPlayback();
            recordView.setImageResource(R.drawable.ic_record_pause);
            state = RecordState.PLAYING;
        }
    }

    @Event(value = R.id.iv_act_record_audio_finish)
    private void onFinishClick(View v) {
        // Content type 3 goes with the recorded path and length; request code 1034 lets
        // onActivityResult close this screen once the diary screen returns RESULT_OK.
        Intent intent = new Intent(RecordAudioActivity.this, WriteDiaryActivity.class);
        intent.putExtra("it_record_audio_path", audioPath);
        intent.putExtra("it_content_type", 3);
        intent.putExtra("it_record_duration", durationMillis);
        if (!TextUtils.isEmpty(bookName)) intent.putExtra("it_book_name", bookName);
        intent.putExtra("it_from_where", fromWhere);
        startActivityForResult(intent, 1034);
    }

    /**
     * Uses stop rather than pause, so the next startPlayback has to call prepare again and
     * playback starts from the beginning.
     */
    private void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        stopTimer();
        resetView.setVisibility(View.VISIBLE);
        finishView.setVisibility(View.VISIBLE);
    }

    private void startPlayback() {
        try {
            // The player and its data source are set once per recording, using audioPath at
            // that moment; resetRecording releases the player.
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(audioPath);
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stopPlayback();
                        recordView.setImageResource(R.drawable.ic_record_play);
                        state = RecordState.PLAY_FINISH;
                    }
                });
            }
            // prepare runs on every call because MediaPlayer needs it after stop before start can
            // work again.
            player.prepare();
            player.start();
            startTimer();
        } catch (IOException e) {
            // On failure the error is only printed, but the buttons are still hidden below and the
            // caller still sets PLAYING.
            e.printStackTrace();
        }
        resetView.setVisibility(View.INVISIBLE);
        finishView.setVisibility(View.INVISIBLE);
    }

    /**
     * Counts down from the last entry and lists the folder again on each pass while deleting every
     * file inside it; subfolders are left alone.
     */
    private void clearRecordCache() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/record/audio");
        if (file.exists()) {
            if (file.list() != null && file.list().length > 0) {
                for (int i = file.list().length - 1; i >= 0; i--) {
                    String path = file.list()[i];
                    File child = new File(file, path);
                    if (child.exists()) child.delete();
                }
            }
        }
    }

    private void stopRecording() {
        if (recorder != null) {
            recorder.e();
            recorder = null;
        }
        // stopTimer runs before the caller changes the state, so it can still read the recorded
        // length.
        stopTimer();
        micView.setImageResource(R.drawable.ic_record_audio_mic);
        resetView.setVisibility(View.VISIBLE);
        finishView.setVisibility(View.VISIBLE);
    }

    private void startRecording() {
        timeLayout.setVisibility(View.VISIBLE);
        tipsTopText.setVisibility(View.INVISIBLE);
        tipsTopImage.setVisibility(View.INVISIBLE);
        resetView.setVisibility(View.INVISIBLE);
        finishView.setVisibility(View.INVISIBLE);
        // A new file name per recording, so playback and the finish button use the latest take.
        audioPath = newAudioFilePath();
        recorder = new c(new File(audioPath));
        try {
            recorder.a();
            // The timer starts only after recording starts without an exception.
            startTimer();
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells onRecordClick that starting failed.
            recorder = null;
        }
    }

    private void startTimer() {
        // Captured once per start, so each recording or playback run counts from 00:00.
        final long startMillis = System.currentTimeMillis();
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                elapsedSeconds = (System.currentTimeMillis() - startMillis) / 1000;
                if (state == RecordState.RECORDING) {
                    // While recording, the mic icon switches each second: even seconds show the
                    // active icon, odd seconds the plain one.
                    if (elapsedSeconds % 2 == 0) {
                        micView.setImageResource(R.drawable.ic_record_audio_mic_recording);
                    } else {
                        micView.setImageResource(R.drawable.ic_record_audio_mic);
                    }
                } else {
                    micView.setImageResource(R.drawable.ic_record_audio_mic);
                }
                // Skips ticks where the wall clock went backwards and gave a negative elapsed
                // time.
                if (elapsedSeconds >= 0) {
                    if (elapsedSeconds < 60 * 15) {
                        // Example: 125 seconds gives "02" and "05", shown as 02:05.
                        String timeText = String.format(Locale.getDefault(), "%02d", elapsedSeconds / 60) + ":" + String.format(Locale.getDefault(), "%02d", elapsedSeconds % 60);
                        timer.setText(timeText);
                    } else {
                        // Recording stops by itself at 900 seconds (15 × 60); this tick does not
                        // update the text, so the timer still shows the last value written, 14:59.
                        if (state == RecordState.RECORDING) {
                            stopRecording();
                            state = RecordState.RECORD_FINISH;
                            recordView.setImageResource(R.drawable.ic_record_play);
                        }
                    }
                }
            }
        });
        timer.start();
    }

    private void stopTimer() {
        timer.stop();
        // Only a recording run stores a length; playback runs leave durationMillis as it was.
        if (state == RecordState.RECORDING) {
            String text = timer.getText().toString();
            String[] parts = text.split(":");
            // Reads back the mm:ss text written by the tick listener: "02:05" gives 2 × 60 000 + 5
            // × 1000 = 125 000 ms.
            long minutes = Long.parseLong(parts[0]);
            long seconds = Long.parseLong(parts[1]);
            durationMillis = minutes * 60 * 1000 + seconds * 1000;
        }
    }

    private int generateRandomSuffix() {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        // Six random decimal digits; Integer.valueOf drops leading zeros, so "004213" becomes
        // 4213.
        for (int i = 0; i < 6; i++) {
            int randInt = random.nextInt(10);
            builder.append(randInt);
        }
        return Integer.valueOf(builder.toString());
    }

    private String newAudioFilePath() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/record/audio");
        if (!file.exists()) {
            file.mkdirs();
        }

        // The name is the current epoch milliseconds followed by the random number, with ".mp3" on
        // the end.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ayb/record/audio/" + System.currentTimeMillis() + generateRandomSuffix() + ".mp3";
        File audioFile = new File(filePath);
        try {
            // A file left with the same name is deleted so that createNewFile can succeed.
            if (audioFile.exists()) {
                audioFile.delete();
            }

            boolean created = audioFile.createNewFile();
            // If the file could not be created, the path becomes empty rather than pointing at a
            // missing file.
            if (!created) filePath = "";
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    private void resetRecording() {
        // Deletes the current take before anything else, so a reset removes the file even while it
        // is still recording.
        if (!TextUtils.isEmpty(audioPath)) {
            File file = new File(audioPath);
            if (file.exists()) file.delete();
        }
        // Stopping here stores the length of the take just discarded and brings back the reset and
        // finish buttons; the lines below hide them again.
        if (state == RecordState.RECORDING) stopRecording();
        if (player != null) {
            // Releasing the player makes startPlayback build a new one with the next audioPath,
            // since the data source is only set when the player is null.
            player.release();
            player = null;
        }
        recordView.setImageResource(R.drawable.ic_record_audio_idle);
        resetView.setVisibility(View.INVISIBLE);
        finishView.setVisibility(View.INVISIBLE);
        timer.setText(R.string.default_time);
        audioPath = "";
        state = RecordState.IDLE;
    }

    private void pickAudioFile() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for any audio document the client can
        // open; request code 1030 sends the result to onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 1030);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1030 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            long size = getFileSize(uri);
            // 104857600 bytes is 100 × 1024 × 1024; a size of 0, returned when it could not be
            // read, passes this check.
            if (size <= 104857600L) {
                // This local variable shadows the field, so picking a file leaves the recorded
                // audioPath as it was.
                String audioPath = getFilePathFromUri(uri);
                Intent intent = new Intent(RecordAudioActivity.this, WriteDiaryActivity.class);
                intent.putExtra("it_record_audio_path", audioPath);
                intent.putExtra("it_content_type", 3);
                if (!TextUtils.isEmpty(bookName)) intent.putExtra("it_book_name", bookName);
                intent.putExtra("it_from_where", fromWhere);
                intent.putExtra("it_record_duration", getAudioDuration(uri));
                startActivityForResult(intent, 1034);
            } else {
                Toast.makeText(RecordAudioActivity.this, R.string.audio_file_size_limit, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1034 && resultCode == Activity.RESULT_OK) {
            // The diary screen finished with RESULT_OK, so this screen reports success to its own
            // caller and closes.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String getFilePathFromUri(Uri uri) {
        String path = null;
        if (uri != null) {
            String uriPath = uri.toString();
            if (!TextUtils.isEmpty(uriPath)) {
                if (uriPath.startsWith("content://")) {
                    boolean above19 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
                    if (above19 && DocumentsContract.isDocumentUri(this, uri)) {
                        if (isExternalStorageDocument(uri)) {
                            String docId = DocumentsContract.getDocumentId(uri);
                            // External storage ids look like "primary:Music/a.mp3", giving
                            // <external storage>/Music/a.mp3; ids from other volumes fall through
                            // and return null.
                            String[] parts = docId.split(":");
                            String type = parts[0];
                            if ("primary".equalsIgnoreCase(type)) {
                                return Environment.getExternalStorageDirectory() + "/" + parts[1];
                            }
                        } else if (isDownloadsDocument(uri)) {
                            String id = DocumentsContract.getDocumentId(uri);
                            // A "raw:" id already holds the path, e.g.
                            // "raw:/storage/emulated/0/Download/a.mp3" gives
                            // "/storage/emulated/0/Download/a.mp3".
                            if (id != null && id.startsWith("raw:")) {
                                return id.substring("raw:".length());
                            }
                            Uri contentUri;
                            try {
                                contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                            } catch (NumberFormatException e) {
                                return null;
                            }
                            return queryDataColumn(contentUri, null, null);
                        } else if (isMediaDocument(uri)) {
                            String docId = DocumentsContract.getDocumentId(uri);
                            // Media ids look like "audio:42": the type picks the MediaStore table
                            // and 42 becomes the _id selection argument.
                            String[] parts = docId.split(":");
                            String type = parts[0];
                            Uri contentUri = null;
                            if ("image".equals(type)) {
                                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            } else if ("video".equals(type)) {
                                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                            } else if ("audio".equals(type)) {
                                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                            }

                            String[] selectionArgs = new String[]{parts[1]};
                            return queryDataColumn(contentUri, "_id=?", selectionArgs);
                        }
                    } else {
                        if ("content".equalsIgnoreCase(uri.getScheme())) {
                            return queryDataColumn(uri, null, null);
                        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                            path = uri.getPath();
                        }
                    }
                } else if (uriPath.startsWith("file:///")) {
                    String pureFilePath = uriPath.substring("file://".length());
                    File file = new File(pureFilePath);
                    if (file.exists() && (!file.isDirectory())) {
                        path = pureFilePath;
                    }
                }
            }
        }
        return path;
    }

    /**
     * Returns the first row's data column for the query, or null when there is no cursor or no
     * rows; the finally block closes the cursor on every path.
     */
    private String queryDataColumn(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // The constant names the shared "_data" column, so the same query works for the image and
        // video tables as well.
        String column = MediaStore.Audio.Media.DATA;
        String[] projection = {column};

        try {
            cursor = getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor == null) return null;

            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private long getFileSize(Uri uri) {
        long size = 0;
        if (uri != null) {
            String uriPath = uri.toString();
            if (!TextUtils.isEmpty(uriPath)) {
                if (uriPath.startsWith("content://")) {
                    String column = MediaStore.Audio.Media.SIZE;
                    String[] projection = {column};
                    ContentResolver resolver = getContentResolver();
                    Cursor cursor = resolver.query(uri, projection, null, null, null);
                    if (cursor != null) {
                        int sizeIndex = cursor.getColumnIndexOrThrow(column);
                        // The value is read from whatever row moveToFirst leaves the cursor on.
                        cursor.moveToFirst();
                        size = cursor.getLong(sizeIndex);
                        cursor.close();
                    }
                } else if (uriPath.startsWith("file:///")) {
                    String pureFilePath = uriPath.substring("file://".length());
                    File file = new File(pureFilePath);
                    if (file.exists() && (!file.isDirectory())) {
                        size = file.length();
                    }
                }
            }
        }
        return size;
    }

    private long getAudioDuration(Uri uri) {
        long duration = 0;
        if (uri != null) {
            String uriPath = uri.toString();
            if (!TextUtils.isEmpty(uriPath)) {
                MediaPlayer mediaPlayer = new MediaPlayer();
                if (uriPath.startsWith("content://")) {
                    String column = MediaStore.Audio.Media.DURATION;
                    String[] projection = {column};
                    ContentResolver resolver = getContentResolver();
                    Cursor cursor = resolver.query(uri, projection, null, null, null);
                    if (cursor != null) {
                        int sizeIndex = cursor.getColumnIndexOrThrow(column);
                        cursor.moveToFirst();
                        // getInt limits the stored value to int range before it is widened to
                        // long.
                        duration = cursor.getInt(sizeIndex);
                        cursor.close();
                    }
                    if (duration == 0) {
                        try {
                            mediaPlayer.setDataSource(this, uri);
                            mediaPlayer.prepare();
                            duration = mediaPlayer.getDuration();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Reset and release run whether or not prepare worked, freeing the
                            // player in both branches that use it.
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                    }
                } else if (uriPath.startsWith("file:///")) {
                    String pureFilePath = uriPath.substring("file://".length());
                    File file = new File(pureFilePath);
                    if (file.exists() && (!file.isDirectory())) {
                        try {
                            mediaPlayer.setDataSource(this, uri);
                            mediaPlayer.prepare();
                            duration = mediaPlayer.getDuration();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            mediaPlayer.reset();
                            mediaPlayer.release();
                        }
                    }
                }
            }
        }
        return duration;
    }
}
