/*
 * Turns a list of files into one multipart/form-data body and guesses each part's media type from
 * its file name. When a listener is given, each part is wrapped so that writing its bytes reports
 * progress, and the counts restart for every part rather than running across the whole body. The
 * builder holds no state beyond its lazily created singleton.
 */
package zalverio.com.api.helper;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;
import zalverio.com.api.listener.MyUploadListener;

/**
 * Builds the multipart bodies of the upload endpoints: one form part named "file" per file.
 */
public class MultipartBuilder {

    private static final String PART_NAME = "file";

    private static MultipartBuilder instance;

    private MultipartBuilder() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized MultipartBuilder getInstance() {
        if (instance == null) {
            instance = new MultipartBuilder();
        }
        return instance;
    }

    public MultipartBody filesToMultipartBody(List<File> files) {
        return filesToMultipartBody(files, null);
    }

    /**
     * With a listener, each file part reports its progress while it is written.
     */
    public MultipartBody filesToMultipartBody(List<File> files, MyUploadListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            RequestBody body = RequestBody.create(mediaTypeOf(file), file);
            if (listener != null) {
                body = new ProgressRequestBody(body, listener);
            }
            // Every part shares the name file and uses the file's own name as filename; an empty
            // list makes build throw IllegalStateException, since OkHttp needs at least one part.
            builder.addFormDataPart(PART_NAME, file.getName(), body);
        }
        return builder.build();
    }

    private static MediaType mediaTypeOf(File file) {
        // Guesses from the extension only, e.g. photo.jpg gives image/jpeg; an unknown extension
        // falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    private static final class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final MyUploadListener listener;

        ProgressRequestBody(RequestBody delegate, MyUploadListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Read once per write; a length of -1 means unknown, and then done is never true.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written = 0;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // Called for every chunk pushed down, so a 20000-byte part reports growing
                    // totals that end at 20000 with done true; each writeTo call makes a fresh
                    // counter, so a second write starts again from 0.
                    listener.onProgress(written, total, written == total);
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            // Pushes bytes still held in the buffer down to the counting sink; without it the last
            // chunk and its final progress call would be lost. The sink is not closed, since
            // OkHttp owns it.
            buffered.flush();
        }
    }
}
