/*
 * Runs a camera barcode scanner and routes each decoded text to a matching screen or dialog.
 * onStart checks the camera permission. onResume opens the camera right away if the preview
 * surface exists, or else waits for surfaceCreated; opening the camera creates a
 * CaptureActivityHandler. handleDecode receives a decode Result and passes its text to
 * processResultText. Invite links, course links, plain integers, web URLs and other text each go a
 * different way. Whenever scanning has to resume, the current captureHandler is quit synchronously
 * and replaced; onPause tears it down and closes the camera driver.
 */
package com.zalverio.zxing;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalverio.R;
import com.zalverio.activity.BaseActivity;
import com.zalverio.activity.WebViewActivity;
import com.zalverio.activity.found.ScanResultActivity;
import com.zalverio.activity.school.CourseContentsActivity2;
import com.zalverio.application.ZalveRioApplication;
import com.zalverio.view.NavigationBarView;
import com.zalverio.view.dialog.InfoDialog;
import com.zalverio.zxing.camera.CameraManager;
import com.zalverio.zxing.decoding.CaptureActivityHandler;
import com.zalverio.zxing.decoding.InactivityTimer;
import com.zalverio.zxing.view.ViewfinderView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Vector;

import org.xutils.x;

/**
 * ScanActivity
 */
public class ScanActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        SurfaceHolder.Callback {

    /**
     * True while the preview surface exists; onResume uses it to choose between opening the camera
     * now and registering for the surface callback.
     */
    private boolean surfaceCreated;
    /**
     * Null before the camera opens and after onPause; each restart path quits the old instance
     * before it assigns a new one.
     */
    private CaptureActivityHandler captureHandler;

    /**
     * Reset to null on every resume and passed unchanged to every new CaptureActivityHandler,
     * together with characterSet.
     */
    private Vector<BarcodeFormat> decodeFormats;

    private String characterSet;

    private InactivityTimer inactivityTimer;
    private ViewfinderView viewfinderView;
    private MediaPlayer mediaPlayer;

    /**
     * Recomputed on each resume; it stays true only when the ringer mode is normal.
     */
    private boolean beepEnabled;
    private boolean vibrateEnabled;

    /**
     * Applied to both channels of the beep player, on MediaPlayer's 0.0 to 1.0 volume scale.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds for each successful decode.
     */
    private static final long VIBRATE_DURATION = 200L;

    /**
     * The result dialog that is showing; every button handler dismisses it and clears it to null.
     */
    private Dialog resultDialog;
    /**
     * Built here in onCreate, so the later null checks normally find it ready; its only button
     * dismisses it and finishes the activity.
     */
    private InfoDialog infoDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan);
        // Must run before initCamera or onPause call CameraManager.get().
        CameraManager.init(this);
        viewfinderView = (ViewfinderView) findViewById(R.id.vv_act_scan);
        NavigationBarView nbv_act_scan = (NavigationBarView) findViewById(R.id.nbv_act_scan);
        nbv_act_scan.setLeftListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        surfaceCreated = false;
        inactivityTimer = new InactivityTimer(this);

        // The dialog cannot be cancelled by back or by an outside touch, so leaving it always
        // finishes the scanner.
        infoDialog = new InfoDialog(ScanActivity.this)
                .content(getString(R.string.please_check_your_camera_permission))
                .btnText(getString(R.string.confirm));
        infoDialog.setCancelable(false);
        infoDialog.setCanceledOnTouchOutside(false);
        infoDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (infoDialog != null)
                    infoDialog.dismiss();
                finish();
            }
        });


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Persisted count of camera permission requests; each request below stores count + 1.
        int count = ((ZalveRioApplication) x.app()).getIntData("sp_request_permission_count");
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                // With count 0 or 1, the request is made directly: a first launch stores 1 and a
                // second stores 2. From count 2 on, the request is repeated only if the system
                // says a rationale should be shown; otherwise the user is told to grant the
                // permission by hand.
                if (count > 1) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                        ((ZalveRioApplication) x.app()).setIntData("sp_request_permission_count", count + 1);
                    } else {
                        //没有任何弹框提示用户
                        if (infoDialog == null) {
                            infoDialog = new InfoDialog(this)
                                    .content(getString(R.string.please_check_your_camera_permission))
                                    .btnText(getString(R.string.confirm));
                            infoDialog.setCancelable(false);
                            infoDialog.setCanceledOnTouchOutside(false);
                            infoDialog.setOnBtnClickL(new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    if (infoDialog != null)
                                        infoDialog.dismiss();
                                    finish();
                                }
                            });
                        }
                        infoDialog.show();
                    }
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1003);
                    ((ZalveRioApplication) x.app()).setIntData("sp_request_permission_count", count + 1);
                }
            }
        } else {
            //如果是6.0以下，判断相机权限用Google提供的判断方法。
            try {
                // Below API 23 the permission is fixed at install time; this call throws
                // SecurityException when it is not held, which toasts and closes the scanner.
                enforceCallingOrSelfPermission(Manifest.permission.CAMERA, getString(R.string.please_check_your_camera_permission));
            } catch (SecurityException e) {
                Toast.makeText(this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                finish();
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1003 with matching array lengths is handled, and only a CAMERA denial
        // acts, by finishing. A grant needs nothing here, because opening the camera stays with
        // the resume and surface path.
        if (requestCode == 1003 && permissions.length == grantResults.length) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.CAMERA.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, R.string.please_check_your_camera_permission, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("qrcode.scan");
        MobclickAgent.onResume(this);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_act_scan);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // The surface survives some pauses, and then surfaceCreated will not fire again, so the
        // camera has to be opened here.
        if (surfaceCreated) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;
        characterSet = null;
        beepEnabled = true;

        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn off the beep, but vibration stays enabled.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            beepEnabled = false;
        }
        // Creates the player only once; later resumes reuse the prepared instance.
        initBeepSound();
        vibrateEnabled = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("qrcode.scan");
        MobclickAgent.onPause(this);
        // Decoding is stopped before the camera driver is closed. Clearing the field lets
        // initCamera create a fresh handler on the next resume.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Stops the inactivity timer created in onCreate.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1027 is the request code for both ScanResultActivity launches; an OK result is passed up
        // to this activity's caller and the scanner closes.
        if (requestCode == 1027 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    public void handleDecode(final Result rawResult) {

        // Feedback and the timer reset come before the text is checked, so even an empty result
        // beeps and vibrates.
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String scanContent = rawResult.getText();
        if (TextUtils.isEmpty(scanContent)) {
            Toast.makeText(ScanActivity.this, R.string.scan_fail, Toast.LENGTH_SHORT).show();
        } else {
            processResultText(scanContent);
        }
    }

    /**
     * 对扫描文字的处理
     *
     * @param text
     */
    private void processResultText(final String text) {
        // Restart pattern: quit the running handler, then build a new one so that decoding resumes
        // with the same formats and character set.
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(ScanActivity.this, R.string.scan_fail, Toast.LENGTH_SHORT).show();
            if (captureHandler != null) {
                captureHandler.quitSynchronously();
                captureHandler = null;
            }
            captureHandler = new CaptureActivityHandler(ScanActivity.this, decodeFormats,
                    characterSet);
            return;
        }

        if (text.startsWith("http://invite.example/qrcode?channel_id=") && !text.equals("http://invite.example/qrcode?channel_id=")) {
            Intent intent = new Intent(ScanActivity.this, ScanResultActivity.class);
            intent.putExtra("it_scan_result", text);
            intent.putExtra("it_scan_type", 200);
            startActivityForResult(intent, 1027);
            return;
        }


        // The course id is parsed and checked in openCoursePreview.
        if (text.startsWith("ayb://hb/course/preview?course_id=") && !text.equals("ayb://hb/course/preview?course_id=")) {
            openCoursePreview(text);
            return;
        }

        try {
            // Succeeds only for a signed decimal that fits in a long. For example, "12345" becomes
            // scan type 201, while "99999999999999999999" overflows and drops to the text branches
            // below.
            Long.parseLong(text);
            Intent intent = new Intent(ScanActivity.this, ScanResultActivity.class);
            intent.putExtra("it_scan_result", text);
            intent.putExtra("it_scan_type", 201);
            startActivityForResult(intent, 1027);
        } catch (NumberFormatException ex) {
            // A web URL asks for confirmation. One listener opens it in WebViewActivity and leaves
            // scanning stopped; the other dismisses the dialog and restarts decoding.
            if (text.startsWith("http://") || text.startsWith("https://")) {
                resultDialog = showConfirmDialog(ScanActivity.this, getString(R.string.should_turn_to_url) + text,
                        getString(R.string.cancel), getString(R.string.turn_to),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ScanActivity.this, WebViewActivity.class);
                                intent.putExtra("it_url", text);

                                if (resultDialog != null) {
                                    resultDialog.dismiss();
                                    resultDialog = null;
                                }
                                startActivity(intent);
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (resultDialog != null) {
                                    resultDialog.dismiss();
                                    resultDialog = null;
                                }
                                if (captureHandler != null) {
                                    captureHandler.quitSynchronously();
                                    captureHandler = null;
                                }
                                captureHandler = new CaptureActivityHandler(ScanActivity.this,
                                        decodeFormats, characterSet);
                            }
                        });
                resultDialog.show();
            } else {
                // Any other text is shown in a dialog. Copying finishes the scanner, and
                // dismissing restarts decoding.
                resultDialog = showConfirmDialog(ScanActivity.this, getString(R.string.scan_result_is) + text,
                        getString(R.string.cancel),
                        getString(R.string.copy_content),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                copyToClipboard(text);
                                Toast.makeText(ScanActivity.this, R.string.has_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                                if (resultDialog != null) {
                                    resultDialog.dismiss();
                                    resultDialog = null;
                                }
                                finish();
                            }
                        },
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (resultDialog != null) {
                                    resultDialog.dismiss();
                                    resultDialog = null;
                                }
                                if (captureHandler != null) {
                                    captureHandler.quitSynchronously();
                                    captureHandler = null;
                                }
                                captureHandler = new CaptureActivityHandler(ScanActivity.this,
                                        decodeFormats, characterSet);
                            }
                        });
                resultDialog.show();
            }
        }
    }


    private void openCoursePreview(final String text) {
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(ScanActivity.this, R.string.scan_fail, Toast.LENGTH_SHORT).show();
            if (captureHandler != null) {
                captureHandler.quitSynchronously();
                captureHandler = null;
            }
            captureHandler = new CaptureActivityHandler(ScanActivity.this, decodeFormats,
                    characterSet);
            return;
        }

        /**
         *- text:以ayb://hb/course/preview?course_id=开头，直接打开课程详情页。
         */
        if (text.startsWith("ayb://hb/course/preview?course_id=") && !text.equals("ayb://hb/course/preview?course_id=")) {
            String course_id = text.replace("ayb://hb/course/preview?course_id=", "");
            try {
                // A non-numeric id, or one outside the int range, throws here and falls through to
                // the failure path.
                int courseId = Integer.parseInt(course_id);
                Intent intent = new Intent(ScanActivity.this, CourseContentsActivity2.class);
                intent.putExtra("it_course_id", courseId);
                intent.putExtra("it_from_where", "course");
                startActivity(intent);
                return;
            } catch (NumberFormatException e) {
                // not a valid course id, handled as a failed scan below
            }
        }

        // Reached for any text that did not open a course; it reports a failed scan and restarts
        // decoding.
        Toast.makeText(ScanActivity.this, R.string.scan_fail, Toast.LENGTH_SHORT).show();
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        captureHandler = new CaptureActivityHandler(ScanActivity.this, decodeFormats,
                characterSet);
    }

    /**
     * 拷贝文本到剪切板
     *
     * @param copyText
     */
    @SuppressWarnings("deprecation")
    private void copyToClipboard(String copyText) {
        ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The text is trimmed before it is copied, so surrounding whitespace from the code is
        // dropped.
        copy.setText(copyText.trim());
    }


    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // The listener is installed before openDriver so that a camera error shows the
            // permission dialog, which then finishes the activity.
            CameraManager.get().setOnCameraErrorListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (infoDialog == null) {
                        infoDialog = new InfoDialog(ScanActivity.this)
                                .content(getString(R.string.please_check_your_camera_permission))
                                .btnText(getString(R.string.confirm));
                        infoDialog.setCancelable(false);
                        infoDialog.setCanceledOnTouchOutside(false);
                        infoDialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                if (infoDialog != null)
                                    infoDialog.dismiss();
                                finish();
                            }
                        });
                    }
                    infoDialog.show();
                }

            });
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException ioe) {
            // A failed open leaves captureHandler null, so no decoding starts.
            return;
        }
        // Creates a handler only if none exists, so calling this twice does not start a second
        // decoder.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(ScanActivity.this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag guards against opening the camera twice if onResume already did.
        if (!surfaceCreated) {
            surfaceCreated = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next resume wait for a new surfaceCreated callback.
        surfaceCreated = false;
    }



    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returned as a plain Handler; it is null while paused or if the camera failed to open.
     */
    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Routes the hardware volume keys to the music stream, the same stream the beep plays on.
     */
    private void initBeepSound() {
        if (beepEnabled && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A player that failed to load is dropped, so playBeepAndVibrate skips the sound.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        // Sound needs both a normal ringer mode at resume and a prepared player; vibration does
        // not depend on either.
        if (beepEnabled && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final OnCompletionListener beepCompletionListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start() plays the beep again from its beginning.
            mediaPlayer.seekTo(0);
        }
    };
}
