/*
 * Checks the server for a newer app version and takes the user through downloading and installing
 * it. If the reported version compares higher than the installed one, a non-cancelable dialog
 * appears; otherwise the TinkerHelper hot-patch check runs. Pressing download starts a background
 * thread that streams the APK to external storage. That thread posts status codes to a main-thread
 * Handler, which updates progress, reports errors, or checks the archive's signatures before
 * launching the installer. The static updateInfo is shared by the dialog, the click listener and
 * the download thread.
 */
package com.zalverio.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.basesdk.data.http.exception.HttpExceptionBean;
import com.base.basesdk.data.http.service.SchoolApiWrapper;
import com.base.basesdk.data.response.UpdateInfo;
import com.base.basesdk.module.base.SimpleCommonCallBack;
import com.base.basesdk.utils.CheckUtil;
import com.base.basesdk.utils.ToastUtils;
import com.base.basesdk.utils.VersionUtil;
import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.tinker.TinkerHelper;
import com.zalverio.utils.ExceptionUtil;
import com.zalverio.widget.MyProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashSet;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UpdateManager {
    private MyProgressBar mProgress;
    private TextView tvPrompt;
    private TextView tvContent;
    //当前进度
    private int progress;
    //下载中
    private static final int DOWN_UPDATE = 1;
    //下载结束
    private static final int DOWN_OVER = 2;
    //网络不通
    private static final int ERROR = 3;
    //有新版本
    private static final int NEW_VERSION = 0;
    //文件不完整
    public static final int FILE_INCOMPLETE = 5;
    /**
     * When true, the download loop stops after its current chunk and the partial file is deleted.
     */
    private boolean interceptFlag = false;

    /**
     * Base folder on external storage. mPath is its apk subfolder, which downloadApk creates when
     * missing.
     */
    public static final String FILE_VHOME = Environment.getExternalStorageDirectory().getPath() +
            File.separator + "ayb" + File.separator;
    public static String mPath = FILE_VHOME + "apk" + File.separator;
    private String mFileName;
    private Dialog dialog;
    private LinearLayout llTitle;
    private Button btnLater;
    private Button btnDownload;
    private CompositeSubscription mCompositeSubscription;
    private View btLayout;
    private View rlProgress;
    private boolean isChangeUrl = true;
    /**
     * Static, so it outlives any one instance. showUpdateDialog, the click listener and the
     * download thread all read it, so it must be set before any of them run.
     */
    public static UpdateInfo updateInfo;

    public UpdateManager(Context mContext) {
        this(mContext, true);
    }

    public UpdateManager(Context mContext, boolean isChangeUrl) {
        this.mContext = mContext;
        this.isChangeUrl = isChangeUrl;
    }

    private Context mContext;

    /**
     * 外部调用入口，检查新版本
     */
    public void checkApkVersion() {
        requestUpdata();
    }

    /**
     * 软件更新接口
     */
    private void requestUpdata() {
        if(CheckUtil.checkHttp()) {
            if (mCompositeSubscription == null) {
                mCompositeSubscription = new CompositeSubscription();
            }

            Subscription mSubscription = SchoolApiWrapper.getInstance().updataApp().subscribe(
                    new SimpleCommonCallBack<UpdateInfo>(mCompositeSubscription) {
                        @Override
                        public void onCallHttpException(HttpExceptionBean mHttpExceptionBean) {
                            super.onCallHttpException(mHttpExceptionBean);
                        }

                        // Errors are swallowed here, so a failed check shows nothing from this
                        // class.
                        @Override
                        public void onCallError(Exception t) {
                        }

                        @Override
                        public void onCallNext(UpdateInfo mUpdateInfo) {
                            try {
                                updateInfo = mUpdateInfo;
                                String new_version = mUpdateInfo.getVersion();
                                String old_version = VersionUtil.getVersion(mContext);
                                if (new_version != null && !new_version.equals("")) {
                                    // Only a result of 1 opens the dialog. Any other result, and a
                                    // null or empty server version, goes to the hot-patch check
                                    // instead.
                                    if (VersionUtil.versionComparison(new_version, old_version) == 1) {
                                        showUpdataInfo(mUpdateInfo);
                                    } else {
                                            TinkerHelper.getInstance(ZalveRioApplication.getInstance())
                                                    .hotUpdataApp();
                                    }
                                } else {
                                    TinkerHelper.getInstance(ZalveRioApplication.getInstance()).hotUpdataApp();
                                }
                            } catch (Exception e) {
                                ExceptionUtil.handleException(e);
                            }
                        }
                    }
            );
            mCompositeSubscription.add(mSubscription);

        }else{
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * 显示软件更新详情信息
     * @param mUpdateInfo
     */
    public void showUpdataInfo(UpdateInfo mUpdateInfo) {
        updateInfo = mUpdateInfo;
        // The file name embeds the version, so version 3.2.0 gives aiyuebang3.2.0.apk and each
        // version gets its own file.
        mFileName = "aiyuebang" + updateInfo.getVersion() + ".apk";
        showUpdateDialog();
    }

    /**
     * 显示下载新版本对话框
     */
    private void showUpdateDialog() {
        //如果当前activity未finish，dialog未show
        if (!(mContext instanceof Activity && ((Activity) mContext).isFinishing()) && (dialog == null || !dialog.isShowing())) {
            try {
                dialog = new Dialog(mContext);
                View v = LayoutInflater.from(mContext).inflate(R.layout.update_dialog, null);

                llTitle = (LinearLayout) v.findViewById(R.id.ll_title);
                mProgress = (MyProgressBar) v.findViewById(R.id.pb_update_dialog);
                tvPrompt = (TextView) v.findViewById(R.id.tv_no_minidiag_prompt);
                tvContent = (TextView) v.findViewById(R.id.tv_content_update_dialog);
                tvContent.setText(updateInfo.version_desc);
                tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
                rlProgress = v.findViewById(R.id.rl_progress);
                btnLater = (Button) v.findViewById(R.id.btn_later_update_dialog);
                // is_force equal to "1" marks a forced update. The left button then quits the app
                // instead of deferring.
                btnLater.setText(updateInfo.is_force.equals("1")?"退出App":"下次再说");
                btnDownload = (Button) v.findViewById(R.id.btn_download_update_dialog);
                btLayout = v.findViewById(R.id.bt_layout);
                TextView dialog_title = (TextView) v.findViewById(R.id.tv_title_update_dialog);
                dialog_title.setText("发现新版本v" + updateInfo.getVersion());

                btnLater.setOnClickListener(clickListener);
                btnDownload.setOnClickListener(clickListener);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(v);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                // The context is cast to Activity here, so a non-activity context lands in the
                // catch and no dialog is shown. Example: a 1080-pixel-wide display gives 1080*9/10
                // = 972 pixels.
                int width = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
                int places = 9;
                width = width * places / 10;

                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = width;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(params);

                // Back presses and outside taps cannot close it, so only the two buttons end the
                // dialog.
                dialog.setCancelable(false);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_download_update_dialog:
                    // The buttons are hidden so a second tap cannot start another download thread
                    // while one runs.
                    rlProgress.setVisibility(View.VISIBLE);
                    btLayout.setVisibility(View.GONE);
                    btnLater.setVisibility(View.GONE);
                    btnDownload.setVisibility(View.GONE);

                    downloadApk();
                    break;
                case R.id.btn_later_update_dialog:
                    //强制更新时直接退出应用
                    if(updateInfo.is_force.equals("1")){
                        // A declined forced update flushes analytics, runs the app's own exit,
                        // then kills the process so the old version cannot keep running.
                        MobclickAgent.onKillProcess(mContext);
                        ZalveRioApplication.exit();//退出程序
                        Process.killProcess(Process.myPid());
                        System.exit(0);
                    }else{
                        // Dropping the reference lets a later showUpdateDialog build a new dialog.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        //检查本地是否有热修复子版本更新
                        TinkerHelper.getInstance(ZalveRioApplication.getInstance()).hotUpdataApp();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private Thread downLoadThread;
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                URL url = new URL(updateInfo.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // getContentLength returns -1 when the server sends no length, so both the size
                // check and the progress figure depend on that header.
                int length = conn.getContentLength();
                File ApkFile = new File(mPath + mFileName);
                // A file already on disk with exactly the reported length counts as complete and
                // goes straight to install.
                if (ApkFile.exists() && ApkFile.length() == length) {
                    conn.disconnect();
                    mHandler.obtainMessage(DOWN_OVER).sendToTarget();
                } else {
                    // A same-named file of another length only triggers a warning toast. It is
                    // then removed and downloaded again.
                    if (ApkFile.exists() && ApkFile.length() != length) {
                        mHandler.obtainMessage(FILE_INCOMPLETE).sendToTarget();
                    }
                    // deleteAllFiles removes the existing target file before a fresh copy is
                    // written to the same path.
                    deleteAllFiles(new File(mPath));
                    File outFile = new File(mPath + mFileName);
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(outFile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    do {
                        int numread = is.read(buf);
                        count += numread;
                        // Progress is a whole percent: 524288 bytes of 2097152 gives 0.25*100 =
                        // 25.
                        progress = (int) (((float) count / length) * 100);
                        //更新进度
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        // read returns -1 at end of stream. The loop then forces 100 percent and
                        // asks the handler to install.
                        if (numread <= 0) {
                            progress = 100;
                            mHandler.sendEmptyMessage(DOWN_UPDATE);
                            //下载完成通知安装
                            mHandler.sendEmptyMessage(DOWN_OVER);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (!interceptFlag);

                    // A stopped download removes its partial file, so no size check later mistakes
                    // it for a finished one.
                    if (interceptFlag) {
                        File f = new File(mPath + mFileName);
                        if (f.exists()) {
                            f.delete();
                        }
                    }
                    fos.close();
                    is.close();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(ERROR);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(ERROR);
            }
        }
    };

    /**
     * 下载保存安装包
     */
    private void downloadApk() {
        //如果目录不存在，创建目录
        File file = new File(mPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Network reads are not allowed on Android's main thread, so the download runs on its own
        // thread and reports back through mHandler.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * 处理下载状态消息
     */
    private Handler mHandler = new Handler() {
        // The no-argument Handler runs on the looper of the thread that built this object,
        // normally the main thread, so it may touch views.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NEW_VERSION:
                    showUpdateDialog();
                    break;
                case DOWN_UPDATE:
                    // progress is written by the download thread just before DOWN_UPDATE is sent.
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    installApk();
                    break;
                case ERROR:
                    // The partial file is deleted so the next attempt does not reuse it. Both
                    // buttons reappear so the user can retry or leave.
                    File f = new File(mPath + mFileName);
                    if (f.exists()) {
                        f.delete();
                    }
                    ToastUtils.shortToast(R.string.please_retry_it_when_server_is_unreachable);
                    btnLater.setVisibility(View.VISIBLE);
                    btnDownload.setVisibility(View.VISIBLE);
                    break;
                case FILE_INCOMPLETE:
                    ToastUtils.shortToast(R.string.apk_file_is_broken);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 安装新版本应用
     */
    private void installApk() {
        File apkfile = new File(mPath + mFileName);
        if (!apkfile.exists()) {
            return;
        }
        getMd5ByFile(apkfile);
        // An archive whose signers differ from the installed app's is deleted and reported as
        // broken instead of installed.
        if (!hasInstalledAppSignatures(apkfile)) {
            apkfile.delete();
            ToastUtils.shortToast(R.string.apk_file_is_broken);
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        // A file URI with the package-archive MIME type opens the system installer.
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package" + "-archive");
        mContext.startActivity(i);

    }

    /**
     * 安装包的签名与当前已安装应用的签名一致时返回true
     */
    private boolean hasInstalledAppSignatures(File apkfile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // Missing or empty signature data counts as a mismatch, and so does any exception.
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo == null || installedInfo.signatures == null) {
                return false;
            }
            // Compared as sets, so order and duplicates do not matter, but both sides must hold
            // exactly the same signatures.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 获取文件的md5
     *
     * @param file
     * @return
     */
    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The whole file is mapped read-only and hashed in a single update call.
            MappedByteBuffer byteBuffer = in.getChannel().map(
                    FileChannel.MapMode.READ_ONLY, 0, file.length()
            );
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Signum 1 keeps the digest positive. toString(16) drops leading zeros, so the hex
            // string can be shorter than 32 characters.
            BigInteger bi = new BigInteger(1, md5.digest());
            value = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {          //如果文件流对象不为null，则需要关闭IO流
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null when opening, mapping or hashing fails.
        return value;
    }


    /**
     * 删除与当前版本安装包同路径的文件
     *
     * @param root
     */
    private void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only the entry whose path equals the current target file is removed; every other
                // entry in the folder is skipped.
                if (!f.getPath().equals(mPath + mFileName)) {
                    continue;
                }
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                } else {
                    if (f.exists()) { // 判断是否存在
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

}
