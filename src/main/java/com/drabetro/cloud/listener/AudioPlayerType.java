package com.drabetro.cloud.listener;

/**
 * Commands sent to the audio player service and the states it reports back to the screens.
 */
public enum AudioPlayerType {
    // commands to the service
    SERVICE_PLAY_ENTRY,
    SERVICE_PLAY_NEXT,
    SERVICE_PLAY_PREVIOUS,
    SERVICE_PAUSE,
    SERVICE_NOTI_PAUSE,
    SERVICE_RESUME_PLAYING,
    SERVICE_SEEK_TO,
    SERVICE_RELEASE,
    SERVICE_CLEAR_PLAYER,
    SERVICE_LIVEAUDIO_PALY,
    // states reported by the service
    SERVICE_PREPARING,
    SERVICE_PREPARED,
    SERVICE_Prepared,
    SERVICE_LOADING,
    SERVICE_AUDIO_OVER,
    SERVICE_AudioOver,
    SERVICE_CHANGE_NAME,
    SERVICE_UPDATE_NAME,
    SERVICE_CLOSE_NAME,
    SERVICE_ERROR_NAME,
    SERVICE_NOAVAILABLE,
    SERVICE_UNAVAILABLE
}
