/*
 * Streams an InputStream as an OkHttp request body in chunks of at most chunkSize bytes, flushing
 * after each chunk and adding its size to lastCompletedBytes. The length comes from the stream and
 * the media type from the given string.
 */
package com.drabetro.ctmediacloud.listener;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class FileRequestBody extends RequestBody {
    private final InputStream inputStream;
    private final String contentType;
    /**
     * Running byte count that starts at the caller's offset and grows by each chunk written.
     */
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
        try {
            // available() is the stream's own count of bytes readable without blocking; any
            // exception yields 0.
            return inputStream.available();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(inputStream);
            long read;
            // Each pass moves at most chunkSize bytes into the sink's buffer until -1 marks the
            // end, and the flush sends that chunk before the next read.
            while ((read = source.read(sink.buffer(), chunkSize)) != -1) {
                lastCompletedBytes += read;
                sink.flush();
            }
        } finally {
            // Closing the Okio source also closes inputStream, so the stream is spent after one
            // write.
            Util.closeQuietly(source);
        }
    }
}
