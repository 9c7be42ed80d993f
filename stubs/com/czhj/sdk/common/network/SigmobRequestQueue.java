/*
 * Stand-in for the ad network's request queue: it performs each request off the main thread and delivers
 * the answer on the main looper. The system property adservice.host (scheme://host:port) sends requests
 * to that server in place of the host the URL names.
 */
package com.czhj.sdk.common.network;

import android.os.Handler;
import android.os.Looper;

import com.czhj.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread runs requests one at a time in the order added, and parseResponse runs on
 * it. The result or the error is then posted to the main looper, with any error not already a
 * VolleyError wrapped in one.
 */
public class SigmobRequestQueue {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public <T> void add(final SigmobRequest<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T response = request.parseResponse(fetch(request.getUrl()));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverError(e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
                        }
                    });
                }
            }
        });
    }

    private static byte[] fetch(String url) throws Exception {
        String host = System.getProperty("adservice.host");
        if (host != null) {
            url = url.replaceFirst("^https?://[^/]+", host);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new VolleyError("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
