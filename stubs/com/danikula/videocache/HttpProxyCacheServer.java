// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer), without the local
// proxy: getProxyUrl gives the URL of the file already cached for a URL, else the URL itself.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

public class HttpProxyCacheServer {

    private final File mCacheRoot;
    private final FileNameGenerator mFileNameGenerator;

    private HttpProxyCacheServer(Builder builder) {
        mCacheRoot = builder.cacheRoot;
        mFileNameGenerator = builder.fileNameGenerator;
    }

    public File getCacheFile(String url) {
        return new File(mCacheRoot, mFileNameGenerator.generate(url));
    }

    public boolean isCached(String url) {
        return url != null && getCacheFile(url).exists();
    }

    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return Uri.fromFile(getCacheFile(url)).toString();
        }
        return url;
    }

    public static final class Builder {

        private File cacheRoot;
        /**
         * The default name is the bare MD5 of the URL. AndroidVideoCache's own
         * Md5FileNameGenerator adds the URL's file extension after the hash.
         */
        private FileNameGenerator fileNameGenerator = new FileNameGenerator() {
            @Override
            public String generate(String url) {
                return ProxyCacheUtils.computeMD5(url);
            }
        };

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
