// Stand-in for iFlytek MSC's SpeechRecognizer (com.iflytek.cloud), which no registry serves: speech input that recognizes the result a run or test sets.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Records nothing. A session reports onBeginOfSpeech when listening starts; stopListening ends the
 * speech (onEndOfSpeech) and hands over the result set with {@link #setResult(String)} as the last
 * result, or an error when none is set. Results are in the service's JSON form, which the app
 * parses itself. Callbacks run on the main thread.
 */
public class SpeechRecognizer {

    private static String result;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    /**
     * Sets what the following sessions recognize; null makes them end with an error.
     */
    public static void setResult(String resultString) {
        result = resultString;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /**
     * Starts a session, ending any earlier one without a result. Returns 0 (success).
     */
    public int startListening(final RecognizerListener listener) {
        this.listener = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (SpeechRecognizer.this.listener == listener && listener != null) {
                    listener.onBeginOfSpeech();
                }
            }
        });
        return 0;
    }

    public void stopListening() {
        final RecognizerListener target = listener;
        final String text = result;
        listener = null;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onEndOfSpeech();
                if (text != null) {
                    target.onResult(new RecognizerResult(text), true);
                } else {
                    target.onError(new SpeechError(1, "no speech recognized"));
                }
            }
        });
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
