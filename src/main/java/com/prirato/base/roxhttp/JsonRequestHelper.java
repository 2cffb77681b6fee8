/*
 * Runs each GET or POST with HttpURLConnection and reports the outcome once. A 2xx body goes to
 * onSuccess; any other status, or -1 after an exception, goes to onFail. With a null listener the
 * request still runs and its result is dropped.
 */
package com.prirato.base.roxhttp;

import android.os.Handler;
import android.os.Looper;

import com.prirato.sdk.core.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** HTTP on a background thread; the listener (may be null) runs on the main looper. */
public class JsonRequestHelper {

    public interface OnRequestListener {
        void onSuccess(String response);

        /** statusCode is the HTTP status, or -1 when the request could not be made. */
        void onFail(int statusCode);
    }

    public static void get(String url, HashMap<String, String> header, OnRequestListener listener) {
        request("GET", url, header, null, listener);
    }

    public static void post(String url, HashMap<String, String> header, String body, OnRequestListener listener) {
        request("POST", url, header, body, listener);
    }

    private static void request(final String method, final String url, final HashMap<String, String> header,
                                final String body, final OnRequestListener listener) {
        // Each request gets its own new thread, with no pool or limit, and the call returns at
        // once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                String response = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connect and read timeouts are ten seconds each; when one expires it throws,
                    // so the listener sees onFail(-1).
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod(method);
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                    // GET passes a null body and never opens the output stream; setDoOutput must
                    // come before getOutputStream.
                    if (body != null) {
                        conn.setDoOutput(true);
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    status = conn.getResponseCode();
                    // Only a 2xx status has its body read; for example, a 404 leaves response null
                    // and ends in onFail(404).
                    if (status / 100 == 2) {
                        response = read(conn.getInputStream());
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // The status is reset because the exception can come after getResponseCode has
                    // set a real status, for example while the body is read; any failure then
                    // reports -1.
                    status = -1;
                    Logger.error("JsonRequestHelper", method + " " + url + " failed: " + e);
                }
                if (listener == null) {
                    return;
                }
                final int code = status;
                final String result = response;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is decided by a non-null body, so a 2xx with an empty body still
                        // calls onSuccess with "".
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onFail(code);
                        }
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        // Reads to the end of the stream, then decodes the whole body as UTF-8.
        return out.toString("UTF-8");
    }
}
