/*
 * Runs a camera scanning screen and routes each decoded text to another screen or to a dialog. The
 * camera opens in initCamera, called from onResume when a surface already exists or otherwise from
 * surfaceCreated. initCamera then builds a CaptureActivityHandler, and onPause quits it and closes
 * the camera driver. handleDecode takes the decoded Result, beeps and vibrates, then hands the
 * text to parseScanResult. That method picks the first matching pattern and either moves to a
 * result, course or web screen or shows a dialog. Cancelling a dialog rebuilds the handler, and
 * the shared handler field is what resetCaptureHandler and onPause replace or null.
 */
package com.zalverio.ui.scan.mvp.v;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.base.basesdk.module.base.BaseActivity;
import com.base.basesdk.thirdparty.klog.KLog;
import com.base.basesdk.utils.DensityUtils;
import com.base.basesdk.utils.ToastUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalverio.R;
import com.zalverio.hybrid.WebViewActivity;
import com.zalverio.ui.bookshelf.mvp.v.ScanResultActivity;
import com.zalverio.ui.scan.camera.CameraManager;
import com.zalverio.ui.scan.decoding.CaptureActivityHandler;
import com.zalverio.ui.scan.decoding.InactivityTimer;
import com.zalverio.ui.scan.mvp.ScanContract;
import com.zalverio.ui.scan.mvp.p.ScanPresenterImpl;
import com.zalverio.ui.scan.view.ViewfinderView;
import com.zalverio.ui.school.mvp.view.CourseContentActivity;
import com.zalverio.utils.SimpleSystemServiceUtils;
import com.zalverio.widget.NavigationBarView;
import com.zalverio.widget.dialog.DialogManager;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫码界面
 */
public class ScanActivity extends BaseActivity<ScanContract.Presenter> implements SurfaceHolder.Callback, ActivityCompat.OnRequestPermissionsResultCallback, ScanContract.View {

    /**
     * These two constants only select a branch of turnToAct's switch; the scan type values
     * actually stored in the bundle are 200 and 201.
     */
    private static final int ISBN_TYPE = 2;
    private static final int CHANNEL_TYPE = 1;
    @BindView(R.id.nbv)
    NavigationBarView mNbv;
    @BindView(R.id.sv)
    SurfaceView mSv;

    /**
     * Null whenever no decoding handler is running; getHandler exposes whatever is current,
     * including null.
     */
    private CaptureActivityHandler handler;
    @BindView(R.id.vv)
    ViewfinderView viewfinderView;

    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; onResume reads it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Both are reset to null on every resume and passed unchanged into each new
     * CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * False when the ringer mode is not normal at resume, which suppresses both creating and
     * starting the beep player; vibration is unaffected.
     */
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Holds at most one result dialog; releaseDialog dismisses it and clears the reference.
     */
    private Dialog mResultDialog;
    @BindView(R.id.content)
    View content_tv;

    @Override
    public void onClick(View v) {
    }

    @Override
    public void hideLoadingDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_scan);
        // Posted so it runs after layout, once the framing rect can be read; the content view is
        // then placed 25dp below the frame's bottom edge, and a null frame leaves the layout
        // untouched.
        content_tv.post(new Runnable() {
            @Override
            public void run() {
                Rect frame = CameraManager.get().getFramingRect();
                if (frame != null) {
                    // The cast requires the content view's parent to be a RelativeLayout.
                    RelativeLayout.LayoutParams originParams = (RelativeLayout.LayoutParams) content_tv.getLayoutParams();
                    originParams.topMargin = frame.bottom + DensityUtils.dp2px(mContext, 25);
                    content_tv.setLayoutParams(originParams);
                }
            }
        });
    }

    @Override
    public void initData() {
        bindPresenter(new ScanPresenterImpl(this));
        // Initialised with the application context rather than the activity before any
        // CameraManager.get() use in initCamera or onPause.
        CameraManager.init(getApplicationContext());
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    public void bindEvent() {
        mNbv.setLeftListener(v -> finish());
    }

    @Override
    public void initView() {

    }

    @Override
    protected String setMobClickPagerName() {
        return "qrcode.scan";
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder surfaceHolder = mSv.getHolder();
        // A surface that survived the pause lets the camera reopen immediately; otherwise the
        // callback is registered and surfaceCreated opens it.
        if (hasSurface) {

            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Decoding is stopped before the camera driver is closed, and the handler is nulled so the
        // next initCamera builds a fresh one.
        if (handler != null) {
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
     * 处理扫描结果
     *
     * @param rawResult
     */
    public void handleDecode(Result rawResult) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = rawResult.getText();
        // An empty result does not leave the screen: it shows the failure toast and restarts
        // decoding.
        if (TextUtils.isEmpty(resultString)) {
            ToastUtils.showShort(R.string.scan_fail);
            resetCaptureHandler();
            return;
        }

        parseScanResult(resultString);

    }

    /**
     * The old handler is quit before its replacement is created so only one exists; the rebuild
     * reuses the current formats and character set.
     */
    private void resetCaptureHandler() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
    }

    /**
     * Checks run in a fixed order: channel links, course link, ISBN links, a plain number, any
     * http or https text, then anything else. Each prefix test also rejects a string equal to the
     * bare prefix, so a link with an empty parameter skips that branch. A bare http prefix of this
     * kind ends up in the open-in-browser dialog.
     */
    private void parseScanResult(String resultString) {
        //频道二维码（参数形式）
        boolean channelQrcodeUrl = resultString.startsWith("http://qrcode.example/ayb/qrcode?channel_id=") && !"http://qrcode.example/ayb/qrcode?channel_id=".equals(resultString);
        //频道二维码（路径形式）
        boolean activityQrcodeUrl = resultString.startsWith("http://qrcode.example/ayb/channel/") && !"http://qrcode.example/ayb/channel/".equals(resultString);

        //频道二维码（参数形式）
        boolean channelQrcodeUrlSimple = resultString.startsWith("http://qrcode.example/app/qrcode?channel_id=") && !"http://qrcode.example/app/qrcode?channel_id=".equals(resultString);
        //频道二维码（路径形式）
        boolean activityQrcodeUrlSimple = resultString.startsWith("http://qrcode.example/app/channel/") && !"http://qrcode.example/app/channel/".equals(resultString);


        // Each pattern accepts both host path variants, and channel and path forms lead to the
        // same result type.
        channelQrcodeUrl = channelQrcodeUrl || channelQrcodeUrlSimple;
        activityQrcodeUrl = activityQrcodeUrl || activityQrcodeUrlSimple;


        if (channelQrcodeUrl || activityQrcodeUrl) {
            turnToAct(CHANNEL_TYPE, resultString);
            return;
        }
        //课程二维码
        boolean courseQrcodeUrl = resultString.startsWith("ayb://hb/course/preview?course_id=") && !"ayb://hb/course/preview?course_id=".equals(resultString);
        if (courseQrcodeUrl) {
            toCourseContentActivity(resultString);
            return;
        }
        //ISBN码
        boolean qrCodeIsbn = resultString.startsWith("http://qrcode.example/ayb/qrcode?isbn=") && !"http://qrcode.example/ayb/qrcode?isbn=".equals(resultString);

        //ISBN码
        boolean qrCodeIsbnSimple = resultString.startsWith("http://qrcode.example/app/qrcode?isbn=") && !"http://qrcode.example/app/qrcode?isbn=".equals(resultString);
        //ISBN码
        qrCodeIsbn = qrCodeIsbn || qrCodeIsbnSimple;
        if (qrCodeIsbn) {
            turnToAct(ISBN_TYPE, resultString);
            return;
        }
        //纯数字图书编码
        try {
            // Text that fits a signed long, for example 9787111, goes to the result screen
            // unchanged with type 201; a leading sign is accepted, and a 20-digit number overflows
            // long and falls into the catch branch.
            Long.parseLong(resultString);
            Bundle bundle = new Bundle();
            bundle.putString("it_scan_result", resultString);
            bundle.putInt("it_scan_type", 201);
            turnToAct(ScanResultActivity.class, bundle);
        } catch (NumberFormatException e) {
            //url链接 or other
            if (resultString.startsWith("http://") || resultString.startsWith("https://")) {
                // Confirming opens the link in WebViewActivity and closes both the dialog and this
                // screen; cancelling restarts scanning through showTipsDialog's second listener.
                showTipsDialog(
                        getString(R.string.should_turn_to_url) + resultString,
                        getString(R.string.cancel),
                        getString(R.string.turn_to),
                        v -> {
                            Bundle url_bundle = new Bundle();
                            url_bundle.putString("it_url", resultString);
                            turnToAct(WebViewActivity.class, url_bundle);
                            releaseDialog();
                            finish();
                        }
                );
            } else {
                //弹框提示
                showTipsDialog(
                        getString(R.string.scan_result_is) + resultString,
                        getString(R.string.cancel),
                        getString(R.string.copy_content),
                        v -> {
                            //复制结果到系统剪贴板
                            SimpleSystemServiceUtils.copyContent(mContext, resultString);
                            // After copying, the dialog and screen close just as in the link
                            // branch.
                            ToastUtils.showShort(R.string.has_copied_to_clipboard);
                            releaseDialog();
                            finish();
                        }
                );
            }
        }
    }

    private void showTipsDialog(String tips, String cancel, String confirm, View.OnClickListener clickListener) {
        // createConfirmDialog receives the confirm text before the cancel text; clickListener
        // handles confirm, and the second listener handles cancel by clearing the dialog and
        // rebuilding the handler.
        mResultDialog = DialogManager.getInstance().createConfirmDialog(
                this,
                tips,
                confirm,
                cancel,
                clickListener,
                v -> {
                    //重新开始扫描
                    releaseDialog();
                    resetCaptureHandler();
                }
        );
        mResultDialog.show();
    }

    /**
     * Safe to call repeatedly because the field is nulled after the first dismiss.
     */
    private void releaseDialog() {
        if (mResultDialog != null) {
            mResultDialog.dismiss();
            mResultDialog = null;
        }
    }

    /**
     * 转到扫描结果界面
     *
     * @param scanType   CHANNEL_TYPE: 扫描类型 200
     *                   ISBN_TYPE: 扫描类型 201，结果取最后一个 "=" 之后的内容
     * @param resultData 扫描结果
     * @throws NumberFormatException
     */
    private void turnToAct(int scanType, String resultData) throws NumberFormatException {
        Bundle bundle = new Bundle();

        // A scanType matching neither case stores no type key and passes the text through
        // unchanged.
        switch (scanType) {
            case CHANNEL_TYPE:
                bundle.putInt("it_scan_type", 200);
                break;
            case ISBN_TYPE:
                bundle.putInt("it_scan_type", 201);
                // ISBN keeps only what follows the last '='; for example a link ending in
                // isbn=9787111 yields 9787111. The matched prefixes always contain '=', so the
                // index is never -1 here.
                int start_tag = resultData.lastIndexOf("=");
                resultData = resultData.substring(start_tag + 1);
                break;
        }
        bundle.putString("it_scan_result", resultData);
        // Starts the result screen with request code 1027, then closes the scanner.
        turnToAct(ScanResultActivity.class, bundle, 1027);
        finish();
    }

    /**
     * 跳转到 课程详情
     *
     * @param result
     */
    private void toCourseContentActivity(String result) {
        // replace strips every occurrence of the prefix, and the rest must parse as an int:
        // course_id=42 gives 42, while 42&x=1 or an overflowing value shows the failure toast and
        // rescans.
        String courseId = result.replace("ayb://hb/course/preview?course_id=", "");
        int courseIDInt;
        try {
            courseIDInt = Integer.parseInt(courseId);
        } catch (NumberFormatException e) {
            ToastUtils.showShort(R.string.scan_fail);
            resetCaptureHandler();
            return;
        }
        Bundle mBundle = new Bundle();
        mBundle.putInt("it_course_id", courseIDInt);
        mBundle.putString("it_from_where", "course");
        turnToAct(CourseContentActivity.class, mBundle);
        finish();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // The permission error listener is registered before opening, and its dialog button
            // finishes this screen.
            CameraManager.get().setConfirmClickListener((View view) -> DialogManager.getInstance().showCameraPermissionErrorDialog(mContext, v -> finish()));
            CameraManager.get().openDriver(surfaceHolder);

        } catch (IOException | RuntimeException e) {
            KLog.e(e.getMessage());
            return;
        }
        // Only one handler is built even if initCamera is reached from both onResume and
        // surfaceCreated.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself is released in onPause, not here.
        hasSurface = false;

    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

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
        // The player is built once and reused across resumes; if the first resume was silent, a
        // later resume with normal ringer builds it.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The descriptor is closed after setDataSource; on IOException the player is dropped,
            // so playBeepSoundAndVibrate skips the sound.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer
                        .setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            SimpleSystemServiceUtils.startVibrate(mContext, VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = mediaPlayer -> mediaPlayer.seekTo(0);
}
