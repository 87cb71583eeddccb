// Stand-in for xUtils 3's HttpManager (repackaged as com.xutils.http), which no registry serves in this package: does the real requests, uploads and downloads with OkHttp.
package com.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.xutils.common.Callback;
import com.xutils.common.util.KeyValue;
import com.xutils.exception.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Each request runs on a worker thread; its callbacks are posted to the main thread. The result
 * is the response text, or, when the params name a save path, the File the response was written
 * to. A status outside 2xx is an error.
 */
public final class HttpManager {

    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    /**
     * Progress is reported at most this often (ms), besides the final count.
     */
    private static final long PROGRESS_INTERVAL = 200;

    private static HttpManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpManager() {
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * get and post return nothing here, so a request cannot be cancelled and onCancelled is never
     * called; xUtils returns a Callback.Cancelable from them.
     */
    public <T> void get(RequestParams params, Callback.ProgressCallback<T> callback) {
        send("GET", params, callback);
    }

    public <T> void post(RequestParams params, Callback.ProgressCallback<T> callback) {
        send("POST", params, callback);
    }

    private <T> void send(final String method, final RequestParams params, final Callback.ProgressCallback<T> callback) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onWaiting();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStarted();
                    }
                });
                // Unlike xUtils, which converts the response to the type the callback declares,
                // this only ever yields the response String or, with a save path, the File, and
                // the unchecked cast below does not convert it.
                Object result;
                try {
                    result = execute(method, params, callback);
                } catch (final Exception e) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onError(e, false);
                            } finally {
                                callback.onFinished();
                            }
                        }
                    });
                    return;
                }
                @SuppressWarnings("unchecked") final T value = (T) result;
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onSuccess(value);
                        } catch (Throwable e) {
                            callback.onError(e, true);
                        } finally {
                            callback.onFinished();
                        }
                    }
                });
            }
        });
    }

    private Object execute(String method, RequestParams params, Callback.ProgressCallback<?> callback) throws IOException, HttpException {
        HttpUrl base = params.getUri() == null ? null : HttpUrl.parse(params.getUri());
        if (base == null) {
            throw new HttpException("bad url: " + params.getUri());
        }
        HttpUrl.Builder url = base.newBuilder();
        for (KeyValue keyValue : params.queryParams) {
            url.addQueryParameter(keyValue.key, keyValue.value == null ? null : String.valueOf(keyValue.value));
        }
        Request.Builder request = new Request.Builder().url(url.build());
        if ("POST".equals(method)) {
            request.post(new ProgressBody(buildBody(params), callback));
        } else {
            request.get();
        }

        OkHttpClient httpClient = client;
        if (params.connectTimeout > 0) {
            httpClient = client.newBuilder().connectTimeout(params.connectTimeout, TimeUnit.MILLISECONDS).build();
        }
        try (Response response = httpClient.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new HttpException("HTTP " + response.code() + " " + response.message());
            }
            ResponseBody body = response.body();
            if (params.saveFilePath != null) {
                return save(body, new File(params.saveFilePath), callback);
            }
            return body == null ? "" : body.string();
        }
    }

    private RequestBody buildBody(RequestParams params) {
        boolean hasFile = false;
        for (KeyValue keyValue : params.bodyParams) {
            if (keyValue.value instanceof File) {
                hasFile = true;
            }
        }
        // A multipart body needs at least one part, so an empty one goes as an empty form.
        if ((params.multipart || hasFile) && !params.bodyParams.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (KeyValue keyValue : params.bodyParams) {
                if (keyValue.value instanceof File) {
                    File file = (File) keyValue.value;
                    multipart.addFormDataPart(keyValue.key, file.getName(), RequestBody.create(FILE_TYPE, file));
                } else {
                    multipart.addFormDataPart(keyValue.key, keyValue.value == null ? "" : String.valueOf(keyValue.value));
                }
            }
            return multipart.build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (KeyValue keyValue : params.bodyParams) {
            form.add(keyValue.key, keyValue.value == null ? "" : String.valueOf(keyValue.value));
        }
        return form.build();
    }

    private File save(ResponseBody body, File file, Callback.ProgressCallback<?> callback) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        long total = body == null ? 0 : body.contentLength();
        long current = 0;
        long lastReport = 0;
        try (OutputStream out = new FileOutputStream(file)) {
            if (body != null) {
                InputStream in = body.byteStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    current += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL) {
                        lastReport = now;
                        reportProgress(callback, total, current, true);
                    }
                }
            }
        }
        reportProgress(callback, total < 0 ? current : total, current, true);
        return file;
    }

    private void reportProgress(final Callback.ProgressCallback<?> callback, final long total, final long current, final boolean isDownloading) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, isDownloading);
            }
        });
    }

    private void onMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Passes a request body through, reporting how much of it has been written.
     */
    private final class ProgressBody extends RequestBody {

        private final RequestBody delegate;
        private final Callback.ProgressCallback<?> callback;

        ProgressBody(RequestBody delegate, Callback.ProgressCallback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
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
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                private long written;
                private long lastReport;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL || written == total) {
                        lastReport = now;
                        reportProgress(callback, total, written, false);
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
