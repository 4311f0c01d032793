/*
 * Checks the server for a newer app version, shows an update dialog, downloads the package on a
 * background thread and hands it to the system installer once its signature matches the running
 * app. requestUpdata stores the server's UpdateInfo in the shared static updateInfo; when that
 * version compares as newer, showUpdataInfo derives mFileName and builds the dialog, otherwise
 * TinkerHelper's hotUpdataApp is called instead. The download runnable writes to mPath + mFileName
 * and posts progress, completion and errors to mHandler, which updates the dialog and on
 * completion runs checkIsAndroidO and then installApk. mFileName must be set before a download or
 * install, since both build the file path from it.
 */
package com.zalverio.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalverio.ZalveRioApplication;
import com.zalverio.R;
import com.zalverio.tinker.TinkerHelper;
import com.zalverio.widget.MyProgressBar;
import com.zalverio.widget.dialog.PermissionsDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import zalverio.com.api.data.param.account.UpdateInfo;
import zalverio.com.api.exception.HttpExceptionBean;
import zalverio.com.api.service.AccountApiWrapper;
import zalverio.com.baseui.base.SimpleCommonCallBack;
import zalverio.com.baseui.dialog.DialogManager;
import zalverio.com.utilscollection.ex.ExceptionUtil;
import zalverio.com.utilscollection.info.NetWorkUtils;
import zalverio.com.utilscollection.manager.ToastUtils;
import zalverio.com.utilscollection.manager.VersionUtil;
import zalverio.com.utilscollection.op.DimenUtils;

import io.reactivex.functions.Consumer;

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

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class UpdateManager {

    /**
     * Static, so it is shared by every instance; onCallNext and showUpdataInfo set it, and the
     * dialog, click listener and download thread all read it.
     */
    public static UpdateInfo updateInfo;
    /**
     * Codes carried in Message.what to mHandler; DOWN_UPDATE and DOWN_OVER come from the download
     * thread, while ERROR and FILE_INCOMPLETE report failed or mismatched downloads.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int NEW_VERSION = 0;
    private static final int ERROR = 3;
    public static final int FILE_INCOMPLETE = 5;
    /**
     * Resolved once when the class loads, from the external storage root at that moment.
     */
    public static final String FILE_VHOME = Environment.getExternalStorageDirectory().getPath() + File.separator + "ayb" + File.separator;
    /**
     * Folder for downloaded packages; every file this class reads, writes or deletes is mPath +
     * mFileName, so mPath keeps its trailing separator.
     */
    public static String mPath = FILE_VHOME + "apk" + File.separator;
    private Context mContext;
    /**
     * Stored by the constructor; the one-argument constructor passes true.
     */
    private boolean isChangeUrl = false;

    private String mFileName;
    /**
     * Whole-number percentage computed on the download thread from bytes read over the content
     * length, and read by mHandler on each DOWN_UPDATE.
     */
    private int progress;
    private Thread downLoadThread;
    private Dialog dialog;
    private MyProgressBar mProgress;
    private View rlProgress;
    private Button btnLater;
    private Button btnDownload;
    private Button btnCancel;
    private View btLayout;
    private TextView tvContent;
    /**
     * True when no check is running; requestUpdata clears it, and onCallError or the end of
     * onCallNext sets it again, so checkApkVersion ignores calls made while a request is in
     * flight.
     */
    private boolean isCheckFinish = true;
    /**
     * Set by the cancel button and reset by downloadApk before each new thread; the download loop
     * polls it after every chunk it writes.
     */
    private boolean interceptFlag = false;
    private CompositeSubscription mCompositeSubscription;
    private LinearLayout llTitle;
    /**
     * Created without a Looper argument, so it binds to the thread that builds this UpdateManager,
     * and every view change from the download thread goes through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    // Closes the progress dialog before the installer or permission prompt opens.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    checkIsAndroidO(mContext);
                    break;
                case NEW_VERSION:
                    showUpdateDialog();
                    break;
                case ERROR:
                    // Removes the partial file so the next attempt starts fresh, then brings back
                    // the Later and Download buttons so the user can retry.
                    File file = new File(mPath + mFileName);
                    if (file.exists()) {
                        file.delete();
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
     * Delegates with isChangeUrl set to true.
     */
    public UpdateManager(Context context) {
        this(context, true);
    }

    public UpdateManager(Context context, boolean isChangeUrl) {
        this.mContext = context;
        this.isChangeUrl = isChangeUrl;
    }

    /**
     * Maps the whole file read-only and digests it; BigInteger drops leading zeros, so a digest
     * whose first byte is 0x0a gives a 31-character hex string. Any exception is printed and null
     * is returned.
     */
    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            BigInteger bi = new BigInteger(1, md5.digest());
            value = bi.toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public void checkApkVersion() {
        // Skips the request while an earlier check has not finished.
        if (isCheckFinish) {
            requestUpdata();
        }
    }

    /**
     * 请求版本升级
     */
    private void requestUpdata() {
        //判断是否有网络，如果没有则提示
        if (NetWorkUtils.isNetConnected()) {
            // Cleared before subscribing so repeat calls are ignored until a callback resets it.
            isCheckFinish = false;
            if (mCompositeSubscription == null) {
                mCompositeSubscription = new CompositeSubscription();
            }
            Subscription subscription = AccountApiWrapper.getInstance().updataApp()
                    .subscribe(new SimpleCommonCallBack<UpdateInfo>(mCompositeSubscription) {
                        @Override
                        public void onCallHttpException(HttpExceptionBean httpExceptionBean) {
                            super.onCallHttpException(httpExceptionBean);

                        }

                        @Override
                        public void onCallError(Exception e) {
                            // Resets the guard so a later check can run after a failed request.
                            isCheckFinish = true;
                        }


                        @Override
                        public void onCallNext(UpdateInfo updateInfo) {
                            try {
                                // Stored before any check, so the dialog and download code see
                                // this response even if a later step throws.
                                UpdateManager.updateInfo = updateInfo;
                                String version = updateInfo.getVersion();
                                String currentVersion = VersionUtil.getVersion(mContext);
                                // A null or empty version means no full update: the hot update
                                // path runs and no dialog is shown.
                                if (version == null || version.equals("")) {
                                    TinkerHelper.getInstance(ZalveRioApplication.getInstance()).hotUpdataApp();
                                    isCheckFinish = true;
                                    return;
                                }
                                int com = VersionUtil.versionComparison(version, currentVersion);
                                // Only a comparison result of 1 opens the dialog; any other
                                // result, equal versions included, falls through to the hot update
                                // path.
                                if (com == 1) {
                                    showUpdataInfo(updateInfo);
                                } else {
                                    TinkerHelper.getInstance(ZalveRioApplication.getInstance()).hotUpdataApp();
                                }
                            } catch (Exception e) {
                                ExceptionUtil.handleException(e);
                            }
                            // Reached after both branches and after a caught exception, so a later
                            // check can run again. The early return on an empty version resets the
                            // flag itself.
                            isCheckFinish = true;
                        }

                    });
            mCompositeSubscription.add(subscription);
        } else {
            ToastUtils.shortToast(R.string.check_http_failure);
        }
    }

    /**
     * 显示升级信息
     */
    public void showUpdataInfo(UpdateInfo updateInfo) {
        UpdateManager.updateInfo = updateInfo;
        // The file name follows the version, so version "2.3.0" gives "aiyuebang2.3.0.apk"; a new
        // version never reuses an older file name.
        mFileName = "aiyuebang" + UpdateManager.updateInfo.getVersion() + ".apk";
        showUpdateDialog();
    }

    /**
     * 显示升级的Dialog
     */
    public void showUpdateDialog() {
        // A dialog cannot be shown on an Activity that is finishing, so the call returns early.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // Stops a second dialog from stacking over one already showing.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        try {
            dialog = new Dialog(mContext);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.update_dialog, null);
            llTitle = (LinearLayout) contentView.findViewById(R.id.ll_title);
            mProgress = contentView.findViewById(R.id.pb_update_dialog);
            tvContent = contentView.findViewById(R.id.tv_content_update_dialog);
            tvContent.setText(updateInfo.version_desc + "\n");
            tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            rlProgress = contentView.findViewById(R.id.rl_progress);
            btnLater = contentView.findViewById(R.id.btn_later_update_dialog);
            // A forced update ("1") hides Later, leaving only Download.
            btnLater.setVisibility(updateInfo.is_force.equals("1") ? View.GONE : View.VISIBLE);
            tvContent.setMaxHeight(DimenUtils.dp2px(180));
            btnDownload = contentView.findViewById(R.id.btn_download_update_dialog);
            btnCancel = contentView.findViewById(R.id.btn_cancel_update_dialog);
            btLayout = contentView.findViewById(R.id.bt_layout);
            TextView tvTitle = contentView.findViewById(R.id.tv_title_update_dialog);
            tvTitle.setText("发现新版本v" + updateInfo.getVersion());
            btnLater.setOnClickListener(clickListener);
            btnDownload.setOnClickListener(clickListener);
            btnCancel.setOnClickListener(clickListener);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Casts the context to Activity and sizes the dialog to 90% of the screen width; for
            // example, 1080 px gives 972 px.
            int dialogWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 9 / 10;
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = dialogWidth;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(layoutParams);
            // Back and outside taps do nothing, so only the dialog's buttons close it.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        File directory = new File(mPath);
        if (!directory.exists()) {
            // Creates the folder, parents included, before the thread opens a file inside it.
            directory.mkdirs();
        }
        // Cleared before starting so a cancel from an earlier download does not stop the new one
        // at once.
        interceptFlag = false;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * android8.0以上的系统需要对安装未知来源的权限进行申请
     */
    private void checkIsAndroidO(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and later, installing a package needs the app to be allowed to
            // install unknown apps; this checks whether that is already granted.
            boolean b = context.getPackageManager().canRequestPackageInstalls();
            if (b) {
                installApk();
            } else {
                // The context must be a FragmentActivity here, or the cast throws.
                RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
                rxPermissions.requestEach(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                        .subscribe(new Consumer<Permission>() {
                            @Override
                            public void accept(Permission permission) throws Exception {
                                if (permission.granted) {// 用户已经同意该权限
                                    installApk();
                                } else if (!permission.shouldShowRequestPermissionRationale) {// 用户拒绝了该权限，并且选中『不再询问』
                                    DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.REQUEST_INSTALL_PACKAGES);
                                }
                            }
                        });
            }

        } else {
            installApk();
        }
    }

    /**
     * 安装下载完成后的apk
     */
    private void installApk() {
        File file = new File(mPath + mFileName);
        // With no downloaded file there is nothing to install, and nothing is shown.
        if (!file.exists()) {
            return;
        }
        // A package that does not match this app's name and signatures is deleted and reported as
        // broken, not installed.
        if (!isSignedLikeThisApp(file)) {
            file.delete();
            ToastUtils.shortToast(R.string.apk_file_is_broken);
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        File f = new File(mPath, mFileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //版本在7.0以上是不能直接通过uri访问的
            Uri apkUri =
                    FileProvider
                            .getUriForFile(mContext, "com.zalverio.store.fileprovider", f);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI without holding storage permission.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        }
        mContext.startActivity(i);
    }

    /**
     * Returns true only when the archive parses, declares this app's package name and has the same
     * signatures as the installed app, compared element by element in order; any missing data or
     * lookup failure returns false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return mContext.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 删除目录中与当前apk同路径的文件
     */
    private void deleteAllFiles(File file) {
        File[] files = file.listFiles();
        // listFiles returns null when the path is not a readable directory, so there is nothing to
        // walk.
        if (files == null) {
            return;
        }
        int length = files.length;
        File file2;
        for (int i = 0; i < length; ++i) {
            file2 = files[i];
            if (file2.getPath().equals(mPath + mFileName)) {
                if (file2.isDirectory()) {
                    this.deleteAllFiles(file2);
                } else {
                    try {
                        if (file2.exists()) {
                            file2.delete();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_cancel_update_dialog:
                    // Setting interceptFlag makes the download loop stop after its current chunk
                    // and delete the partial file.
                    dialog.dismiss();
                    dialog = null;
                    interceptFlag = true;
                    // For a forced update, cancelling ends the whole process, because the app may
                    // not keep running on the old version.
                    if (updateInfo.is_force.equals("1")) {
                        MobclickAgent.onKillProcess(mContext);
                        ZalveRioApplication.exit();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } else if (updateInfo.is_force.equals("0")) {

                    }
                    break;
                case R.id.btn_later_update_dialog:
                    // Later is hidden for forced updates, but the ERROR handler shows it again, so
                    // a forced update can reach this exit path.
                    if (updateInfo.is_force.equals("1")) {
                        MobclickAgent.onKillProcess(mContext);
                        ZalveRioApplication.exit();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    } else {
                        // For an optional update the dialog closes and the hot update path runs
                        // instead.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        TinkerHelper.getInstance(ZalveRioApplication.getInstance()).hotUpdataApp();
                    }
                    break;
                case R.id.btn_download_update_dialog:
                    // Switches the dialog to its progress view before the permission result
                    // arrives; if permission is refused, the progress view stays with only Cancel
                    // usable.
                    rlProgress.setVisibility(View.VISIBLE);
                    btLayout.setVisibility(View.GONE);
                    btnLater.setVisibility(View.GONE);
                    btnDownload.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.VISIBLE);
                    // The context must be an Activity here, or the cast throws.
                    RxPermissions rxPermissions = new RxPermissions((Activity) mContext);
                    rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {// 用户已经同意该权限
                                        // The download only starts once external storage can be
                                        // written, since mPath is on external storage.
                                        downloadApk();
                                    } else if (!permission.shouldShowRequestPermissionRationale) {// 用户拒绝了该权限，并且选中『不再询问』
                                        DialogManager.getInstance().showPermissionsDialog(mContext, PermissionsDialog.WriteExternalStoragePermissions);
                                    }
                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the thread that downloadApk starts and never touches views; it reports through
     * mHandler.
     */
    private Runnable mdownApkRunnable = new Runnable() {

        @SuppressWarnings("unused")
        @Override
        public void run() {

            try {

                URL url = new URL(updateInfo.url);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.connect();
                // This is -1 when the server gives no length.
                int length = conn.getContentLength();
                File file = new File(mPath + mFileName);
                // A file already on disk with the same length as the server reports is treated as
                // complete; for example, 5,242,880 bytes on disk and in the header skip straight
                // to DOWN_OVER.
                if (file.exists() && file.length() == length) {
                    conn.disconnect();
                    mHandler.obtainMessage(DOWN_OVER).sendToTarget();
                    return;
                } else if (file.exists() && file.length() != length) {
                    mHandler.obtainMessage(FILE_INCOMPLETE).sendToTarget();
                }
                // Clears the old file under this name before writing a new one.
                deleteAllFiles(new File(mPath));
                file = new File(mPath + mFileName);
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    // Reads at most 1024 bytes; read returns -1 at the end of the stream.
                    int numread = is.read(buf);
                    // At end of stream the -1 is added before the check; with a 2048-byte file,
                    // count reaches 2048 (100%), then drops to 2047 (99%), and the line below
                    // forces 100.
                    count += numread;
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // A read of zero is also treated as the end, so the download then reports
                    // completion.
                    if (numread <= 0) {
                        progress = 100;
                        // 更新进度
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    // 写入文件
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);// 点击取消就停止下载.
                // A cancelled download leaves no partial file, so installApk cannot pick it up
                // later.
                if (interceptFlag) {
                    file = new File(mPath + mFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                fos.close();
                is.close();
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

}
