// Stands in for the app maker's helper added inside Advanced Luban (me.shaohui.advancedluban.haibao,
// not in any registry). Compresses a list of local image paths with Luban and reports the results on
// the main thread: compressMulti keeps pictures within 500 KB, compressMulti2 (covers, courseware)
// within 1000 KB, compressMultiWithSize within the given KB.
package me.shaohui.advancedluban.haibao.Image;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

public class CompressWithLuBan {

    public void compressMulti(Context context, List<String> paths, CompressListener listener) {
        compressMultiWithSize(context, 500, paths, listener);
    }

    public void compressMulti2(Context context, List<String> paths, CompressListener listener) {
        compressMultiWithSize(context, 1000, paths, listener);
    }

    public void compressMultiWithSize(Context context, int maxSizeKb, List<String> paths, final CompressListener listener) {
        if (paths == null || paths.isEmpty()) {
            listener.onCompressFailed("no image");
            return;
        }
        List<File> files = new ArrayList<>();
        for (String path : paths) {
            files.add(new File(path.startsWith("file://") ? path.substring(7) : path));
        }
        Luban.compress(context, files)
                .setMaxSize(maxSizeKb)
                .putGear(Luban.THIRD_GEAR)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        ArrayList<String> result = new ArrayList<>();
                        for (File file : fileList) {
                            result.add(file.getAbsolutePath());
                        }
                        listener.onCompressSuccess(result, fileList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onCompressFailed(String.valueOf(e.getMessage()));
                    }
                });
    }
}
