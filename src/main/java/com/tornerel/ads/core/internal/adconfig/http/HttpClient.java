/*
 * Sends one POST per call on a new daemon thread and hands the outcome to the callback through a
 * Handler on the main looper. Only an HTTP 200 reply is read; it is gunzipped when the server says
 * gzip and decoded as UTF-8. Any other status, or an I/O error, reaches onFail.
 */
package com.tornerel.ads.core.internal.adconfig.http;

import android.os.Handler;
import android.os.Looper;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/** HTTP on a background thread; the callback runs on the main thread. */
public class HttpClient {
    public interface Callback {
        void onSuccess(String data);

        /** code: the HTTP status, or -1 when no answer came. */
        void onFail(int code);
    }

    public static void post(final String url, final Map<String, String> headers, final byte[] body,
                            final int timeoutSeconds, final Callback callback) {
        Thread thread = new Thread(() -> {
            // Stays -1 when no status arrived; an I/O error while reading the body leaves the
            // status here, so onFail can receive 200.
            int code = -1;
            String result = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                // Seconds are turned into milliseconds for connect and read separately: 15 gives
                // 15000 ms each.
                conn.setConnectTimeout(timeoutSeconds * 1000);
                conn.setReadTimeout(timeoutSeconds * 1000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (!header.getKey().isEmpty()) { // a header without a name is not valid HTTP
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
                code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    result = read("gzip".equals(conn.getContentEncoding()) ? new GZIPInputStream(in) : in);
                }
                conn.disconnect();
            } catch (IOException e) {
                LogUtil.e("HttpClient", url + ": " + e);
            }
            final int finalCode = code;
            final String finalResult = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                // Any body read, even an empty one, counts as success; null means no 200 body was
                // read.
                if (finalResult != null) {
                    callback.onSuccess(finalResult);
                } else {
                    callback.onFail(finalCode);
                }
            });
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until the stream signals its end with -1.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
