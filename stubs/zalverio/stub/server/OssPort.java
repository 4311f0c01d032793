package zalverio.stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's back end (a small local replacement of its api server).
 * <p>
 * The OSS endpoint the upload credentials name: its own port on 127.0.0.1. For an IP endpoint the
 * OSS client sends the object key with an empty bucket part ("PUT //audio/x.mp3"), a request line
 * the JDK's HttpServer refuses, so this port reads HTTP/1.1 itself (Content-Length and chunked
 * bodies, kept-alive connections) and hands each call to {@link Oss#answer}.
 */
final class OssPort {

    private final Store store;
    private final String baseUrl;
    private final ServerSocket socket;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-oss");
        t.setDaemon(true);
        return t;
    });

    OssPort(Store store, String baseUrl) throws IOException {
        this.store = store;
        this.baseUrl = baseUrl;
        this.socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        executor.shutdownNow();
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                executor.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            while (true) {
                String requestLine = line(in);
                if (requestLine == null || requestLine.isEmpty()) {
                    return;
                }
                String[] parts = requestLine.split(" ");
                if (parts.length < 3) {
                    return;
                }
                Map<String, String> headers = new HashMap<>();
                String header;
                while ((header = line(in)) != null && !header.isEmpty()) {
                    int colon = header.indexOf(':');
                    if (colon > 0) {
                        headers.put(header.substring(0, colon).trim().toLowerCase(Locale.US), header.substring(colon + 1).trim());
                    }
                }
                byte[] body = body(in, headers);
                String target = parts[1];
                int q = target.indexOf('?');
                String path = q < 0 ? target : target.substring(0, q);
                while (path.startsWith("/")) {
                    path = path.substring(1);
                }
                Oss.Answer a = Oss.answer(parts[0], Request.decode(path), Request.parseQuery(q < 0 ? null : target.substring(q + 1)),
                        headers.get("content-type"), body, store, baseUrl);
                // The reason phrase is only ever OK or Error, whatever the status, where a real
                // HTTP server such as OSS sends the phrase that belongs to the code, e.g. Not
                // Found for 404.
                StringBuilder head = new StringBuilder("HTTP/1.1 " + a.status + " " + (a.status < 300 ? "OK" : "Error") + "\r\n");
                for (Map.Entry<String, String> h : a.headers.entrySet()) {
                    head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
                }
                boolean noBody = "HEAD".equals(parts[0]) || a.status == 204;
                head.append("Content-Length: ").append(noBody && a.status == 204 ? 0 : a.body.length).append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
                if (!noBody) {
                    out.write(a.body);
                }
                out.flush();
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private static byte[] body(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            while (true) {
                String size = line(in);
                int n = size == null ? 0 : Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) {
                    while (true) {
                        String trailer = line(in);
                        if (trailer == null || trailer.isEmpty()) {
                            return out.toByteArray();
                        }
                    }
                }
                copy(in, out, n);
                line(in);
            }
        }
        String length = headers.get("content-length");
        if (length != null) {
            copy(in, out, Integer.parseInt(length));
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] buffer = new byte[8192];
        while (n > 0) {
            int read = in.read(buffer, 0, Math.min(buffer.length, n));
            if (read < 0) {
                throw new IOException("body cut short");
            }
            out.write(buffer, 0, read);
            n -= read;
        }
    }

    /**
     * One CRLF-ended line, or null at the end of the stream.
     */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                byte[] bytes = out.toByteArray();
                int len = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
                return new String(bytes, 0, len, StandardCharsets.ISO_8859_1);
            }
            out.write(b);
        }
        return out.size() == 0 ? null : out.toString("ISO-8859-1");
    }
}
