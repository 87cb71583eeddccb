/*
 * Reads a text aloud in segments through the iFlytek cloud synthesizer. setContent splits the text
 * with StringUtils.splitStringToList using maxSegmentLength; speakNext starts the segment at
 * nowIndex and advances the index, and the listener's onCompleted keeps calling speakNext until no
 * segments remain, then posts a StatusType event on the default EventBus. The flags isSpeaking,
 * isPlaying and isFinished record that session's state for callers. stop also destroys the
 * synthesizer; initSynthesizer builds a new one.
 */
package app.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;

import com.drabetro.common.StatusType;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 语音控制调用的工具类
 */
public class SpeechReader {

    //语音对象， 这里使用讯飞提供的实现
    private SpeechSynthesizer synthesizer;
    //  是否已经在读文章内容，在初始化和关闭时设为否
    private boolean isSpeaking = false;
    //  是否正在播放
    private boolean isPlaying = false;
    //当前文章是否全部已经播报完毕
    private boolean isFinished = false;

    //取得文章内容，分割成若干段，用于分段播放
    private List<String> contents = new ArrayList<>();
    /**
     * Points at the next segment to start, not the one playing, because speakNext increments it
     * after startSpeaking. Example: with 3 segments, once the third has started nowIndex is 3.
     */
    private int nowIndex = 0;

    //每一段播放结束后，播放下一段的监听器
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        //会话结束回调接口，没有错误时，error为null
        @Override
        public void onCompleted(SpeechError error) {
            // Runs when a segment ends; since nowIndex already points past that segment, this
            // tells whether anything is left to read.
            if(hasNoMoreSegments()){
                //播放完了
                isPlaying = false;
                isFinished = true;
                // Subscribers learn that the whole text has finished through this event.
                EventBus.getDefault().post(new StatusType(3, 102));
            }else {
                //继续播放后继内容
                speakNext();
                isPlaying = true;
            }
        }

        //缓冲进度回调
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }
        //开始播放
        @Override
        public void onSpeakBegin() {

        }

        //暂停播放
        @Override
        public void onSpeakPaused() {

        }

        //播放进度回调
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        //恢复播放回调接口
        @Override
        public void onSpeakResumed() {

        }

        //会话事件回调接口
        @Override
        public void onEvent(int eventType, int firstParam, int secondParam, Bundle obj) {

        }
    };

    public SpeechReader(Context context) {
        initSynthesizer(context);
    }

    /**
     * 初始化合成对象
     */
    public void initSynthesizer(Context context) {

        // The app id is registered with SpeechUtility before the synthesizer is created from the
        // same context.
        SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + "YOUR_IFLYTEK_APP_ID");
        synthesizer = SpeechSynthesizer.createSynthesizer(context, null);
        // On failed creation the parameters are skipped and synthesizer stays null; every method
        // that uses it checks for null and then does nothing.
        if (synthesizer == null) {
            return;
        }
        // 引擎类型
        synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        //小宇
        synthesizer.setParameter(SpeechConstant.VOICE_NAME, "xiaoyu");
        // 设置合成语速
        synthesizer.setParameter(SpeechConstant.SPEED, "50");
        // 设置合成音调数值越大音调越高
        synthesizer.setParameter(SpeechConstant.PITCH, "50");
        // 设置合成音量
        synthesizer.setParameter(SpeechConstant.VOLUME, "50");

        // 设置合成音频流类型
        synthesizer.setParameter(SpeechConstant.STREAM_TYPE, AudioManager.STREAM_MUSIC + "");

    }

    public void speakNext() {
        // Returns without speaking when there is no content or the current segment is empty. An
        // empty segment also leaves nowIndex unchanged and starts no session, so no onCompleted
        // follows and the chain halts there. contents.get(nowIndex) needs nowIndex below
        // contents.size(), which onCompleted ensures by checking hasNoMoreSegments first.
        if (synthesizer == null || contents == null || contents.size() <= 0 || StringUtils.isEmpty(contents.get(nowIndex)))
            return;
        int code = synthesizer.startSpeaking(contents.get(nowIndex), synthesizerListener);
        isSpeaking = true;
        isPlaying = true;//这里是开始播放当前段，所以该改为true
        isFinished = false;//开始播放下一段，所以该改为false

        // Logged at error level through Logger2, so it appears only while DEBUG_LOG is on.
        Logger2.error("speech", "code=" + code);
        nowIndex ++;
    }
    //恢复播放
    public void resume() {
        // Resumes only if speakNext has started a session since the last stop; pause has no such
        // check.
        if (synthesizer != null && isSpeaking) {
            synthesizer.resumeSpeaking();
            isPlaying = true;
        }
    }

    // 暂停播放
    public void pause() {
        if (synthesizer != null) {
            synthesizer.pauseSpeaking();
            isPlaying = false;
        }
    }

    // 停止播放，销毁合成对象
    public void stop() {
        if (synthesizer != null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
            isSpeaking = false;
            isPlaying = false;
        }
        // The index is reset even when synthesizer is null, so the next read starts at the first
        // segment.
        resetIndex();
    }
    public void resetIndex() {
        nowIndex = 0;
    }
    public boolean isSpeaking() {
        return isSpeaking;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setContent(String content) {
        // Replaces the segments but leaves nowIndex where it was; resetIndex restarts reading from
        // the first segment.
        this.contents = StringUtils.splitStringToList(content, maxSegmentLength);
    }


    /**
     * 每段语音的最大字数
     */
    public static int maxSegmentLength = 500;

    public boolean hasNoMoreSegments(){
        // Null contents count as done. Example: 2 segments with nowIndex 2 gives true.
        return contents == null  || nowIndex >= contents.size();
    }

    public boolean isFinished() {
        return isFinished;
    }
}
