/*
 * Sends JSON bodies by HTTP POST and delivers the parsed JSON answers back on the main thread.
 * post serialises the body on the caller's thread, runs execute on a shared cached pool, and posts
 * onSuccess or onError to a main-looper Handler, so listeners can touch views. execute opens one
 * connection per request, writes the UTF-8 body with a fixed length, turns any status outside 2xx
 * into an IOException and reads the whole body with readFully. A body that is not a JSON object
 * reaches onError as a JSONException.
 */
package com.garbetec.fasttrackcargos.tasks;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Posts JSON requests to the backend on worker threads and answers on the main thread.
 */
public class Volley {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    /**
     * Created lazily; getInstance is synchronized so that two threads cannot build two pools.
     */
    private static Volley instance;

    private final ExecutorService executor;

    private Volley() {
        // A cached pool creates threads on demand and reuses idle ones, so parallel requests do
        // not queue behind each other; idle threads end after a minute.
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // Daemon threads, so an idle pool never keeps the process alive.
                Thread thread = new Thread(runnable, "volley-request");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    public static synchronized Volley getInstance() {
        if (instance == null) {
            instance = new Volley();
        }
        return instance;
    }

    /** POSTs body as JSON to url; the listener gets the response object or the failure. */
    public void post(final String url, final JSONObject body, final VolleyResponseListener listener) {
        // The body is serialised before the hand-off, so changes the caller makes to it afterwards
        // do not affect what is sent.
        final String payload = body.toString();
        // Bound to the main looper whatever thread calls post, so both callbacks run on the UI
        // thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject response = new JSONObject(execute(url, payload));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });
                } catch (final IOException | JSONException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }

    private String execute(String url, String payload) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
            // The byte count, not the character count, sets the length, because UTF-8 can use
            // several bytes per character; "é" is one char but two bytes.
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }

            int status = connection.getResponseCode();
            // Any status outside 200 to 299, such as 404 or 500, becomes an IOException that
            // reaches onError, and the error body is not read.
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            return readFully(connection.getInputStream());
        } finally {
            // In a finally block, so the connection is released after success, an error status or
            // an I/O failure.
            connection.disconnect();
        }
    }

    private static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            // read returns -1 at end of stream. Decoding the whole buffer once at the end avoids
            // splitting a multi-byte character across 4096-byte chunks.
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
