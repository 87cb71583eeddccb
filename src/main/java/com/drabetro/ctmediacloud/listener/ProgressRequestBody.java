package com.drabetro.ctmediacloud.listener;

import com.drabetro.ctmediacloud.base.UploadSubscriber;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Wraps another body and reports cumulative written bytes to uploadSubscriber as they pass
 * through.
 */
public class ProgressRequestBody extends RequestBody {
    //实际的待包装请求体
    private final RequestBody requestBody;
    //进度回调接口
    private final UploadSubscriber uploadSubscriber;
    //包装完成的BufferedSink
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody requestBody, UploadSubscriber uploadSubscriber) {
        this.requestBody = requestBody;
        this.uploadSubscriber = uploadSubscriber;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * 重写调用实际的请求体的writeTo（）方法
     *
     * @param sink 写入方法
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // A new wrapper is built for each writeTo call around the given sink, so writtenBytesCount
        // starts from zero on every call.
        //包装
        bufferedSink = Okio.buffer(sink(sink));
        //写入
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 写入，回调进度接口
     *
     * @param sink Sink
     * @return Sink
     */
    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            //当前写入字节数
            long writtenBytesCount = 0L;
            //总字节长度，避免多次调用contentLength()方法
            long totalBytesCount = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are counted only after super.write returns, so a write that throws is
                // never reported.
                super.write(source, byteCount);

                writtenBytesCount += byteCount;
                // If contentLength() returns 0, this lookup repeats on every write.
                if (totalBytesCount == 0) {
                    //获取contentLength()的值，后续不再调用
                    totalBytesCount = contentLength();
                }
                // One callback per write; it reports the count captured when that write finished.
                Observable.just(writtenBytesCount).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        //利用Rxjava把回调方法切换到主线程执行
                        uploadSubscriber.onLoading(aLong, totalBytesCount);
                    }
                });
            }
        };
    }
}
