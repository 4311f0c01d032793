/*
 * Encrypts a downloaded media file in place and decrypts it into a temporary folder. Both
 * directions build a Crypto whose keys come from SharedPrefsBackedKeyChain on the application
 * context, so they share the same stored key. encryption and decryption wrap goDncryption and
 * goDecryption in an Observable that does the work on the io scheduler and delivers one result,
 * then completion, on the main thread. clearDecryptionFile empties the temporary folder on the
 * application executor.
 */
package zalverio.com.download.utils;

import com.facebook.android.crypto.keychain.SharedPrefsBackedKeyChain;
import com.facebook.crypto.Crypto;
import com.facebook.crypto.Entity;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;
import com.socks.library.KLog;

import zalverio.com.download.okodownload.DownloadInfo;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.hbase.cons.Common;
import zalverio.com.hbase.listener.SimpleSubscriber;
import zalverio.com.utilscollection.io.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewEncryptionUtils {
    /**
     * Emits true only when goDncryption has replaced the original file with its encrypted form;
     * failures inside goDncryption's try block arrive as false rather than as an error.
     */
    public static void encryption(final DownloadInfo downloadInfo, final String path, SimpleSubscriber subscriber) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                // This sets a handler for this worker thread only; it logs and then passes the
                // exception on to the process-wide default handler.
                Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        KLog.e("mingyu-EncryptionUtils", e);
                        Thread.UncaughtExceptionHandler fallback = Thread.getDefaultUncaughtExceptionHandler();
                        if (fallback != null) {
                            fallback.uncaughtException(t, e);
                        }
                    }
                });

                boolean result = goDncryption(downloadInfo, path);
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
    /**
     * Emits the absolute path of the decrypted copy, or null when decryption threw.
     */
    public static void decryption(final String path, SimpleSubscriber subscriber) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String decryptionPath = goDecryption(path);
                subscriber.onNext(decryptionPath);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Marks the DownloadInfo as encrypting and saves it before any file is touched. The encrypted
     * bytes go to a sibling file whose name is the original name prefixed with hb. The original is
     * then deleted and the sibling renamed to the original path. If the delete fails, the method
     * returns false and both files remain; if the rename fails, only the prefixed file is left.
     */
    public static boolean goDncryption(DownloadInfo downloadInfo, String path) {
        downloadInfo.setEncryptioning(true);
        downloadInfo.update(downloadInfo.getId());
        Crypto crypto = new Crypto(new SharedPrefsBackedKeyChain(BaseApplication.getInstance()), new SystemNativeCryptoLibrary());
        if (!crypto.isAvailable()) {
            KLog.e("ENCRYPTION FAIL!");
            return false;
        }
        try {
            File fileOrigin = new File(path);
            File newFile = new File(fileOrigin.getParentFile(), "hb" + fileOrigin.getName());
            String encryptionPath = newFile.getAbsolutePath();

            File file = new File(encryptionPath);

            // goDecryption reads the data back with the same Entity name.
            OutputStream outputStream = crypto.getCipherOutputStream(
                    new BufferedOutputStream(new FileOutputStream(file)),
                    new Entity("text"));

            InputStream inputStream = new BufferedInputStream(new FileInputStream(path));
            byte[] buffer = new byte[1024];

            int readBytes = 0;

            // read returns -1 at end of file, which ends the loop; each chunk holds up to 1024
            // bytes.
            while ((readBytes = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readBytes);
            }
            // Closing flushes the buffered encrypted bytes to disk, which has to happen before the
            // original is deleted and the file renamed.
            outputStream.close();
            inputStream.close();
            KLog.e( "加密成功");

            //加密文件重命名
            if (fileOrigin.delete()) {
                return FileUtils.renameFile(file.getAbsolutePath(), path);
            }else{
                return false;
            }
        } catch (Exception e) {
            KLog.e( "加密失败");
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Writes the plain bytes into Common.DIR_ENCRYPTION_TEMP under the encrypted file's name, so
     * decrypting another file with the same name replaces the earlier copy. Returns that path, or
     * null if any step throws.
     */
    public static String goDecryption(String path) {
        Crypto crypto = new Crypto(new SharedPrefsBackedKeyChain(BaseApplication.getInstance()), new SystemNativeCryptoLibrary());
        try {
            File encryptFile = new File(path);
            InputStream inputStream = crypto.getCipherInputStream(
                    new FileInputStream(encryptFile),
                    new Entity("text"));
            byte[] buffer = new byte[1024];
            int readBytes = 0;
            String decryptionPath;

            // Creates the temporary folder if it is absent so the FileOutputStream below has a
            // parent directory.
            File FileDir = new File(Common.DIR_ENCRYPTION_TEMP);
            if (!FileDir.exists()) {
                FileDir.mkdirs();
            }
            File newFile = new File(Common.DIR_ENCRYPTION_TEMP, encryptFile.getName());
            decryptionPath = newFile.getAbsolutePath();
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(decryptionPath));

            while ((readBytes = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, readBytes);
            }
            KLog.e("解密成功");
            inputStream.close();
            outputStream.close();
            return decryptionPath;
        } catch (Exception e) {
            e.printStackTrace();
            KLog.e(e);
        }

        KLog.e("解密失败");
        return null;
    }

    /**
     * Runs on the application executor so the caller does not wait for the deletion; errors are
     * only logged.
     */
    public static void clearDecryptionFile() {
        BaseApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(Common.DIR_ENCRYPTION_TEMP);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    FileUtils.delete(file);
                } catch (Exception e) {
                    KLog.e(e);
                }
            }
        });
    }
}
