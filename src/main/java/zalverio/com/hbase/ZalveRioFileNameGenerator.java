/*
 * Builds the cache file name for a URL from its MD5 hash, a short extension and a fixed suffix,
 * for the video cache library.
 */
package zalverio.com.hbase;

import android.text.TextUtils;

import com.danikula.videocache.ProxyCacheUtils;
import com.danikula.videocache.file.FileNameGenerator;

/**
 * 根据url生成的缓存文件名字
 */
public class ZalveRioFileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;
    private static final String ZALVERIO = ".zalverio";

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = ProxyCacheUtils.computeMD5(url);
        // Result is the URL's MD5 plus ".ext.zalverio", or just ".zalverio" when no extension
        // qualifies.
        return TextUtils.isEmpty(extension) ? name + ZALVERIO : name + "." + extension + ZALVERIO;
    }

    private String getExtension(String url) {
        String extension;
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // Accepts only a dot after the last slash with at most four characters behind it: "v.mp4"
        // yields "mp4", while "v.mp4?x=1" leaves seven characters and yields empty.
        if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()) {
            extension = url.substring(dotIndex + 1, url.length());
        } else {
            extension = "";
        }
        return extension;
    }

}
