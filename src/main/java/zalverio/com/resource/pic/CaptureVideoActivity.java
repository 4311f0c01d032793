package zalverio.com.resource.pic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍摄视频：交给系统相机录制到指定文件，结果原样返回给调用方
 */
public class CaptureVideoActivity extends Activity {

    private static final String EXTRA_FILE_PATH = "it_file_path";
    private static final int REQUEST_CAPTURE = 1;

    public static void start(Activity activity, String filePath, int requestCode) {
        Intent intent = new Intent(activity, CaptureVideoActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        activity.startActivityForResult(intent, requestCode);
    }

    private String mFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFilePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        if (savedInstanceState != null) {
            return;
        }
        File file = new File(mFilePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (capture.resolveActivity(getPackageManager()) == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        boolean ok = resultCode == RESULT_OK && new File(mFilePath).length() > 0;
        Intent result = new Intent();
        result.putExtra(EXTRA_FILE_PATH, mFilePath);
        setResult(ok ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}
