// Stand-in for iFlytek MSC's SpeechSynthesizer (com.iflytek.cloud), which no registry serves: text-to-speech that reports onSpeakBegin then onCompleted without sound.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays no audio. startSpeaking reports onSpeakBegin and then onCompleted(null) on the main
 * thread; pausing holds the completion back until resumeSpeaking, and stopSpeaking or destroy
 * drop it.
 */
public class SpeechSynthesizer {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SynthesizerListener listener;
    private boolean paused;
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            SynthesizerListener target = listener;
            listener = null;
            if (target != null) {
                target.onCompleted(null);
            }
        }
    };

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener initListener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (initListener != null) {
            synthesizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /**
     * Starts speaking text, replacing any text still being spoken. Returns 0 (success).
     */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        mainHandler.removeCallbacks(completion);
        this.listener = listener;
        paused = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SpeechSynthesizer.this.listener == listener && listener != null) {
                    listener.onSpeakBegin();
                }
            }
        });
        mainHandler.post(completion);
        return 0;
    }

    public void pauseSpeaking() {
        if (listener != null && !paused) {
            paused = true;
            mainHandler.removeCallbacks(completion);
            listener.onSpeakPaused();
        }
    }

    public void resumeSpeaking() {
        if (listener != null && paused) {
            paused = false;
            listener.onSpeakResumed();
            mainHandler.post(completion);
        }
    }

    public void stopSpeaking() {
        mainHandler.removeCallbacks(completion);
        listener = null;
        paused = false;
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
