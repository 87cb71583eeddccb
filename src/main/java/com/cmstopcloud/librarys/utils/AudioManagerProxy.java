package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Asks for and gives back the audio focus for music playback.
 */
public class AudioManagerProxy implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;
    private boolean hasFocus;

    public AudioManagerProxy(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * @return true when the focus was granted
     */
    public boolean getAudioFocus() {
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        hasFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return hasFocus;
    }

    public void releaseAudioFocus() {
        audioManager.abandonAudioFocus(this);
        hasFocus = false;
    }

    /**
     * Whether the music focus is held; asks for it first when it is not.
     */
    public boolean isHasFocus() {
        return hasFocus || getAudioFocus();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        hasFocus = focusChange == AudioManager.AUDIOFOCUS_GAIN;
    }
}
