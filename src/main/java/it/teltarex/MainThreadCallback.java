/*
 * Subclasses give this to an OkHttp call and get the outcome on the UI thread. onResponse turns a
 * 2xx answer into a string through readBody and posts onSuccess with it. A transport failure, a
 * non-2xx status and an IOException while reading each go through postError instead. Both posting
 * paths use the one Handler, so onSuccess and onError run in the order they were posted.
 */
package it.teltarex;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp callback that reads the body on the calling thread and hands the result to onSuccess or
 * onError on the main thread. The requests set Accept-Encoding themselves, so OkHttp leaves a gzip
 * body compressed and it is decompressed here. A non-2xx answer goes to onError.
 */
public abstract class MainThreadCallback implements Callback {
    private static final String TAG = "_MainThreadCallback";

    /**
     * Bound to the main looper when the callback is constructed, so posted runnables run on the UI
     * thread whichever OkHttp thread produced the result.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(String body);

    public abstract void onError(Exception e);

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Log.d(TAG, "onFailure: " + e);
        postError(e);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // Final so the anonymous Runnable below can capture it after the try block has closed the
        // body.
        final String body;
        // try-with-resources closes the body on every exit from the block, including the early
        // non-2xx return. A null body is allowed, because a null resource is simply not closed.
        try (ResponseBody responseBody = response.body()) {
            if (!response.isSuccessful()) {
                Log.d(TAG, "HTTP " + response.code());
                postError(new IOException("Unexpected HTTP code " + response.code()));
                return;
            }
            body = readBody(response, responseBody);
        } catch (IOException e) {
            Log.d(TAG, "read failed: " + e);
            postError(e);
            return;
        }

        // Posted only after the body is closed; the text is already in memory, so onSuccess never
        // touches the network stream.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onSuccess(body);
            }
        });
    }

    private static String readBody(Response response, ResponseBody responseBody) throws IOException {
        if (responseBody == null) {
            // A response with no body counts as a success with an empty string.
            return "";
        }
        // Compared ignoring case, so "GZIP" also decompresses. A missing or other encoding is read
        // by ResponseBody.string, which uses the Content-Type charset and defaults to UTF-8.
        if (!"gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
            return responseBody.string();
        }
        // GZIPInputStream throws an IOException for a body that is not gzip data, and onResponse
        // turns it into onError.
        try (InputStream in = new GZIPInputStream(responseBody.byteStream())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            // Decompressed bytes are always decoded as UTF-8, whatever charset Content-Type names.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private void postError(final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onError(e);
            }
        });
    }
}
