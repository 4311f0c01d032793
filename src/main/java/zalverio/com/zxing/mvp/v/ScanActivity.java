/*
 * Runs the camera scanner screen: it opens the camera once the preview surface exists, decodes
 * through CaptureActivityHandler, then routes the decoded text. onResume and the surface callbacks
 * share hasSurface, so the camera opens from onResume when the surface has outlived a pause and
 * from surfaceCreated otherwise; onPause stops the handler and closes the driver. handleDecode
 * beeps, vibrates and passes the text to parseScanResult, which sends channel, book and
 * plain-number codes to the presenter, opens web pages or app links, or offers to copy plain text.
 * Cancelling a dialog, or decoding empty text, builds a new handler to scan again.
 */
package zalverio.com.zxing.mvp.v;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.asdf.zxing.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalverio.widget.ios.AlertDialog;
import com.socks.library.KLog;

import zalverio.com.baseui.base.BaseActivity;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.op.DimenUtils;
import zalverio.com.utilscollection.op.SimpleSystemServiceUtils;
import zalverio.com.zxing.camera.CameraManager;
import zalverio.com.zxing.decoding.CaptureActivityHandler;
import zalverio.com.zxing.decoding.InactivityTimer;
import zalverio.com.zxing.mvp.ScanContract;
import zalverio.com.zxing.mvp.p.ScanPresenterImpl;
import zalverio.com.zxing.view.ViewfinderView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * 描述：扫描页面
 */

public class ScanActivity extends BaseActivity<ScanContract.Presenter> implements SurfaceHolder.Callback, ActivityCompat.OnRequestPermissionsResultCallback, ScanContract.View {


    public static final String TAG = "qrcode.scan";

    /**
     * Beep volume set on both channels, a tenth of full scale.
     */
    private final static float BEEP_VOLUME = 0.10f;
    private final static long VIBRATE_DURATION = 200L;
    View mNbv;
    SurfaceView mSv;
    ViewfinderView viewfinderView;
    View content_tv;

    Animation translateAnimation;
    /**
     * Decoding handler; null while paused, before the camera opens, or after opening failed.
     */
    private CaptureActivityHandler handler;
    /**
     * True between surfaceCreated and surfaceDestroyed; tells onResume whether the surface already
     * exists.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Turned off when the ringer is not in normal mode; recomputed on each resume.
     */
    private boolean playBeep;
    private boolean vibrate;
    private View scanBorderLayout;
    private View scanLine;

    /**
     * Both this and characterSet are reset to null on each resume and passed as they are to every
     * new CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Only one result dialog is tracked; releaseDialog dismisses and clears it.
     */
    private AlertDialog mResultDialog;


    @Override
    public int onSetLayoutId() {
        return R.layout.act_scan;
    }

    @Override
    public ScanContract.Presenter onSetPresent() {
        return new ScanPresenterImpl(this);
    }

    @Override
    public void initView() {

        mNbv = findViewById(R.id.nbv);
        mSv = (SurfaceView) findViewById(R.id.sv);
        viewfinderView = (ViewfinderView) findViewById(R.id.vv);
        content_tv = findViewById(R.id.content);
        scanBorderLayout = findViewById(R.id.scan_border_Layout);
        scanLine = findViewById(R.id.scan_line);

    }

    @Override
    public void initData() {

        // CameraManager.init must run before any CameraManager.get() call, both in the posted
        // layout code below and in initCamera.
        CameraManager.init(getApplicationContext());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // Posting runs this after content_tv is attached; if the framing rect is still null,
        // nothing is laid out or animated.
        content_tv.post(new Runnable() {
            @Override
            public void run() {
                Rect framingRect = CameraManager.get().getFramingRect();
                if (framingRect == null) {
                    return;
                }
                // Example: a framing rect from top 300 to bottom 800 gives viewHeight 500, puts
                // the tip text 25 dp below y 800, and sizes the border to the rect's width and 500
                // px height.
                int viewHeight = framingRect.bottom - framingRect.top;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content_tv.getLayoutParams();
                layoutParams.topMargin = framingRect.bottom + DimenUtils.dp2px(25);
                content_tv.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) scanBorderLayout.getLayoutParams();
                layoutParams2.topMargin = framingRect.top;
                layoutParams2.width = framingRect.right - framingRect.left;
                layoutParams2.height = framingRect.bottom - framingRect.top;
                scanBorderLayout.setLayoutParams(layoutParams2);

                // The scan line moves down by viewHeight and back at constant speed, 1500 ms each
                // way, without end.
                Animation translateAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, viewHeight
                );
                translateAnimation.setInterpolator(new LinearInterpolator());
                translateAnimation.setRepeatMode(Animation.REVERSE);
                translateAnimation.setRepeatCount(Animation.INFINITE);
                translateAnimation.setDuration(1500);
                scanLine.startAnimation(translateAnimation);
            }
        });

        final View huaweiImg = findViewById(R.id.huawei_img);
        // The image view is hidden 500 ms after setup.
        huaweiImg.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (huaweiImg == null) {
                    return;
                }
                huaweiImg.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        myAnimFinish();
    }

    @Override
    public void bindEvent() {
        mNbv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAnimFinish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = mSv.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists.
            // Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // SURFACE_TYPE_PUSH_BUFFERS is needed for camera previews on older Android versions
            // and is ignored on newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off; vibration stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // The player is created only once, and only while the beep is on.
        initBeepSound();
        vibrate = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // The handler is stopped before the camera driver closes, and dropping the reference
            // lets initCamera create a fresh one on resume.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    /**
     * 处理结果 和 toast
     *
     * @param obj
     */
    public void handleDecode(Result obj) {

        // Reports activity to the inactivity timer, then beeps and vibrates before looking at the
        // text.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        final String resultString = obj.getText();
        // Empty text rebuilds the capture handler so scanning goes on without leaving this screen.
        if (TextUtils.isEmpty(resultString)) {
            ToastUtils.showShort(R.string.scan_fail);
            resetCaptureHandler();
        } else {
            parseScanResult(resultString);
        }
    }


    /**
     * Stops any current handler and always creates a new one; this is how scanning restarts after
     * a result.
     */
    private void resetCaptureHandler() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }

        handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
    }


    private void parseScanResult(final String resultString) {

        // A code counts as a service link only if it contains the host text and is not exactly
        // that text.
        boolean isForPullUser = resultString.contains("zl.sample-host.example.");
        isForPullUser = (isForPullUser && !resultString.equals("zl.sample-host.example.")) ? true : false;


        // The checks below are tried in order: channel codes first, then course links, book codes,
        // plain numbers, web URLs, app schemes, and finally free text.
        boolean isClub = isForPullUser && resultString.contains("/qrcode?channel_id=");
        boolean isBaobaoBooksChannel = isForPullUser && resultString.contains("/channel/");


        boolean isCourse = resultString.startsWith("ayb://hb/course/preview?course_id=");
        isCourse = isCourse && !resultString.equals("ayb://hb/course/preview?course_id=") ? true : false;


        // Example: ".../qrcode?isbn=9787020002207" is a book code, and turnToAct sends only the
        // part after the last "=".
        boolean isBook = isForPullUser && resultString.contains("/qrcode?isbn=") && !resultString.equals("/qrcode?isbn=");


        if (isClub || isBaobaoBooksChannel) {

            // Channel codes go to the presenter whole, as type 200; the presenter extracts the id
            // itself.
            turnToAct(1, resultString);

        } else if (isCourse) {

            toCourseContentActivity(resultString);

        } else if (isBook) {
            turnToAct(2, resultString);
        } else {


            // Any text Long.parseLong accepts, such as "9787020002207", is treated as a bare ISBN;
            // a 20-digit number overflows long, fails to parse and falls through to the URL
            // checks.
            boolean isIsbn = true;
            try {
                Long.parseLong(resultString);
            } catch (Exception e) {
                isIsbn = false;
            }
            if (isIsbn) {
                //纯isbn id
                presenter.scanResultHandle(201, resultString);


            } else {
                boolean isWeUrl = resultString.startsWith("http://") || resultString.startsWith("https://");

                if (isWeUrl) {
                    // Club binding pages on either host, over http or https, open in the web view
                    // at once; other web URLs ask first.
                    boolean isHelloWebView = resultString.startsWith("http://www.club-host-a.example/binding/clubs/") ||
                            resultString.startsWith("https://www.club-host-a.example/binding/clubs/") ||
                            resultString.startsWith("https://www.club-host-b.example/binding/clubs/") ||
                            resultString.startsWith("http://www.club-host-b.example/binding/clubs/");


                    if (isHelloWebView) {
                        //调用到 hybrid 的 webview
                        Bundle bundle = new Bundle();
                        bundle.putString("it_url", resultString);
                        ARouter.getInstance()
                                .build("/hybrid/webviewactivity")
                                .with(bundle)
                                .navigation();
                        finish();

                    } else {
                        // Confirming opens the URL in the web view and closes the scanner; the
                        // cancel action set in showTipsDialog restarts scanning.
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("it_url", resultString);
                                ARouter.getInstance().build("/hybrid/webviewactivity").with(bundle).navigation();
                                releaseDialog();
                                finish();
                            }
                        };
                        showTipsDialog(getString(R.string.should_turn_to_url) + resultString, getString(R.string.cancel), getString(R.string.turn_to), listener);
                    }


                } else {
                    // App-scheme links go to checkUrl; anything else is plain text that the user
                    // may copy.
                    boolean isWeSchema = resultString.startsWith("zalverio://") || resultString.startsWith("ayb://");
                    if (isWeSchema) {
                        checkUrl(resultString);
                    } else {
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Copying closes the scanner; cancelling restarts scanning.
                                SimpleSystemServiceUtils.copyContent(mContext, resultString);
                                ToastUtils.showShort(R.string.has_copied_to_clipboard);
                                releaseDialog();
                                finish();
                            }
                        };
                        showTipsDialog(getString(R.string.scan_result_is) + resultString, getString(R.string.cancel), getString(R.string.copy_content), listener);
                    }
                }


            }

        }

    }

    private void toCourseContentActivity(String resultString) {
    }


    /**
     * 协议处理
     *
     * @param urlStr
     */
    private void checkUrl(String urlStr) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }
        // Only the zalverio or ayb scheme with host "hb" is handled; other hosts leave the screen
        // as it is.
        Uri uri = Uri.parse(urlStr);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (("zalverio".equals(scheme) || "ayb".equals(scheme)) && "hb".equals(host)) {
            Intent intent = null;
            try {
                // JumpAppHelper is looked up by name at run time, and its static parseUri(Uri) is
                // invoked with a null target; if the class or method is missing, the exception is
                // printed and the screen stays.
                Class<?> jumpAppHelper = Class.forName("com.zalverio.helper.JumpAppHelper");
                Method parseUriMethod = jumpAppHelper.getMethod("parseUri", Uri.class);

                Object ret = parseUriMethod.invoke(null, uri);
                // Only a non-null Intent starts an activity and closes the scanner.
                if (ret != null && ret instanceof Intent) {
                    intent = (Intent) ret;
                }
                if (intent != null) {
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void toFinish() {
        finish();
    }

    @Override
    public void resetScan() {
        // Restarts decoding by rebuilding the capture handler.
        resetCaptureHandler();
    }


    /**
     * 解析结果的Dialog
     *
     * @param msg
     * @param cancelText
     * @param okText
     * @param okOnClickListener
     */

    private void showTipsDialog(String msg, String cancelText, String okText, View.OnClickListener okOnClickListener) {

        // The cancel action is fixed here: it dismisses the dialog and restarts capture; only the
        // confirm action differs between callers.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseDialog();
                resetCaptureHandler();
            }
        };

        // The dialog is stored in mResultDialog so both the confirm and cancel paths can dismiss
        // it through releaseDialog.
        mResultDialog = DialogManager.getInstance().createConfirmDialog(this, msg, okText, cancelText, okOnClickListener, clickListener);
        mResultDialog.show();
    }


    private void releaseDialog() {
        // Calling this again after a dismissal does nothing, because the field is cleared.
        if (mResultDialog != null) {
            mResultDialog.dismiss();
            mResultDialog = null;
        }
    }


    // type 1: 渠道二维码, type 2: isbn 二维码
    private void turnToAct(int type, String resultString) throws NumberFormatException {
        // Type 1 sends the whole text as 200; type 2 sends the text after the last "=" as 201; any
        // other type does nothing. A non-numeric id is caught in the presenter's scanResultHandle.
        if (type == 1) {
            presenter.scanResultHandle(200, resultString);
        } else if (type == 2) {
            String isbn = resultString.substring(resultString.lastIndexOf("=") + 1);
            presenter.scanResultHandle(201, isbn);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // This listener is handed to CameraManager before openDriver; when it runs, it shows
            // the camera-permission dialog, whose confirm button closes the activity.
            CameraManager.get().setConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //没有开启摄像头权限的退出
                    showCameraPermissionErrorDialog(mContext, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                }
            });

            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            // If opening the driver throws, the error is logged and no handler is created, so
            // nothing is decoded.
            KLog.e(ioe.getMessage());
            return;
        } catch (RuntimeException e) {
            KLog.e(e.getMessage());
            return;
        }
        // A handler is created only when none exists, so a repeated call keeps the running one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    public void showCameraPermissionErrorDialog(Context context, View.OnClickListener clickListener) {
        // Builds a confirm dialog with only a confirm label; the given listener runs when it is
        // pressed.
        String msg = context.getString(R.string.please_check_your_camera_permission);
        DialogManager.getInstance().createConfirmDialog(context, msg, context.getString(R.string.confirm), clickListener).show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The hasSurface guard keeps a second surfaceCreated call from opening the camera again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of opening the
        // camera directly.
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            // The hardware volume keys then control the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor is closed once the player holds its data source.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // An IOException leaves mediaPlayer null, so playBeepSoundAndVibrate skips the
                // beep.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // Vibration does not depend on the beep and is always on after onResume.
        if (vibrate) {
            SimpleSystemServiceUtils.startVibrate(mContext, VIBRATE_DURATION);
        }
    }

    /**
     * Rewinds after each play so the next decode plays the beep from the start; as a field
     * initializer it exists before onResume calls initBeepSound.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    protected String setReportPagerName() {
        return TAG;
    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void onClick(View v) {
    }
}
