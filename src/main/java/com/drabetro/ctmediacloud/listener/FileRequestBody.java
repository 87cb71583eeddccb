package com.drabetro.ctmediacloud.listener;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.a0;
import okhttp3.f0.c_2;
import okhttp3.v;

import okio.d_2;
import okio.k;
import okio.r;

/**
 * Request body that streams inputStream, reading it in passes bounded by chunkSize.
 */
public class FileRequestBody extends a0 {
    private final InputStream inputStream;
    private final String contentType;
    private long lastCompletedBytes;
    private final int chunkSize;

    public FileRequestBody(InputStream inputStream, String contentType, long lastCompletedBytes, int chunkSize) {
        this.inputStream = inputStream;
        this.contentType = contentType;
        this.lastCompletedBytes = lastCompletedBytes;
        this.chunkSize = chunkSize;
    }

    @Override
    public long contentLength() {
        // Reports only what available() says can be read now, not a fixed total; an exception
        // yields 0.
        try {
            return inputStream.available();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public v contentType() {
        return v.a(contentType);
    }

    @Override
    public void writeTo(d_2 sink) throws IOException {
        r source = null;
        try {
            source = k.a(inputStream);
            long read;
            // A result of -1 ends the loop; flushing after every pass pushes each chunk on before
            // the next read.
            while ((read = source.a(sink.j(), chunkSize)) != -1) {
                lastCompletedBytes += read;
                sink.flush();
            }
        } finally {
            c_2.a(source);
        }
    }
}
