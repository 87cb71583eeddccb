/*
 * Plays one audio item at a time through a MediaPlayer in a background service. Commands arrive as
 * EBAudioServiceEntity events in onSetMediaAudio, or as notification button intents through
 * onStartCommand, and state goes back to the UI as EBAudioUIEntity events. A play command stores
 * currentPlayable, then playCurrent and prepareThenPlay prepare the player asynchronously.
 * onPrepared marks it prepared, starts it (after a resume seek if one is pending), starts the 500
 * ms progress loop and posts the notification for non-live audio. A phone-state listener pauses
 * playback during calls and resumes it afterwards, and most player access is synchronized on the
 * service because callbacks and the "updateui" thread share mediaPlayer and isPrepared.
 */
package com.calnolor.cj_yun.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.entities.EBAudioItemEntity;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.EBAudioUIEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.yangzhounews.R;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.AudioManagerProxy;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Registers itself as every MediaPlayer callback on each player it creates, so all playback events
 * come back to this one instance.
 */
public class AudioPlayerService extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    private static final String LOG_TAG = AudioPlayerService.class.getName();
    private static final String SERVICE_PREFIX = "drabetro.cloud.";

    public static final String SERVICE_PAUSE = SERVICE_PREFIX + "PAUSE";
    public static final String SERVICE_RESUME_PLAYING =
            SERVICE_PREFIX + "RESUME_PLAYING";
    public static String EXTRA_KEEP_AUDIO_FOCUS = SERVICE_PREFIX + "KEEP_AUDIO_FOCUS";
    /**
     * Ceiling in milliseconds for connectionErrorWaitTime, which grows fivefold per connection
     * error: from 10000 the next error makes 50000, which is over this limit and becomes a
     * reported error.
     */
    private static final int RETRY_SLEEP_TIME = 30000;
    /**
     * Milliseconds replayed after a call ends: a call at 45000 ms resumes at 15000, and a call at
     * 10000 ms resumes at 0 because of Math.max.
     */
    private static final int RESUME_REWIND_TIME = 30000;
    private MediaPlayer mediaPlayer;
    private boolean isPrepared = false;
    private boolean mediaPlayerHasStarted = false;
    private AudioManagerProxy audioManagerProxy;
    /**
     * Holds two things: the position snapshot written by updateProgress, and the resume point
     * onPrepared seeks to when it is above zero.
     */
    private int indexCurrentPosition;
    private int indexDuration;
    /**
     * Despite the name, this holds buffered milliseconds: 40 percent of a 200000 ms track gives
     * 80000.
     */
    private int indexBufferPercent;
    private TelephonyManager telephonyManager;
    private PhoneStateListener listener;
    /**
     * Reset by each playCurrent call and multiplied by handleConnectionError.
     */
    private int connectionErrorWaitTime;
    private EBAudioItemEntity currentPlayable = null;
    /**
     * Set only when the listener paused audio that was playing, so the idle state resumes only
     * that playback and not audio the user paused.
     */
    private boolean isPausedInCall = false;
    private int lastBufferPercent = 0;
    /**
     * Runs on the "updateui" HandlerThread, so progress reads never happen on the main thread.
     */
    private Handler mHandler;
    /**
     * Taken from the start intent; it selects the source URL, turns off the notification and
     * progress loop, and adds the live flag to state events.
     */
    private boolean isLiveAudio = false;
    private NotificationManager mNotificationManager;
    private Notification notification;
    /**
     * The same id is used by notify and cancel, so a new notification replaces the old one rather
     * than stacking.
     */
    private final int mNotificationID = 17;
    private NewsDetailEntity detailEntity;
    private boolean isNotiPause, isNotiCancle;
    private boolean isNoti = false;
    /**
     * True while the notification shows the paused state; notiPauseState(boolean) flips it and
     * resumes or pauses to match.
     */
    private boolean notiPaustState = false;
    private HandlerThread thread;
    /**
     * Set by onCompletion when the track ends; it stops updateProgress from posting, and the next
     * notification toggle rewinds to the start.
     */
    private boolean isPlayingOVer = false;
    /**
     * Marks that the pending seek came from onPrepared, so onSeekComplete knows to start playback.
     */
    private boolean isResumeSeek = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers onSetMediaAudio as the handler for EBAudioServiceEntity events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this, "onSetMediaAudio",
                EBAudioServiceEntity.class);
        // The player must exist before any command arrives, since several command branches call
        // mediaPlayer directly.
        initMediaAudio();
        audioManagerProxy = new AudioManagerProxy(getApplicationContext());
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        // The idle state is also reported when no call was in progress, so the
                        // flag prevents resuming audio on an unrelated idle event.
                        if (isPausedInCall) {
                            isPausedInCall = false;
                            seekTo(Math.max(0, getPosition() - RESUME_REWIND_TIME));
                            play();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Both ringing and off-hook pause, but only when audio is actually
                        // playing; pause(false) also gives up audio focus during the call.
                        if (isPlaying()) {
                            pause(false);
                            isPausedInCall = true;
                        }
                        break;
                }
            }
        };
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        // The progress loop posts to this thread; onDestroy ends it with quit().
        thread = new HandlerThread("updateui");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }


    /**
     * Releases any existing player and builds a new idle one with this service as every listener.
     * isPrepared is cleared so no method touches the new player before onPrepared.
     */
    private synchronized void initMediaAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPrepared = false;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * Each non-null intent overwrites all four fields, so an intent without "isLiveAudio" (such as
     * a notification button intent) sets isLiveAudio back to false. START_STICKY lets the system
     * restart the service with a null intent, which the null check handles.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (intent != null) {
            isLiveAudio = intent.getBooleanExtra("isLiveAudio", false);
            isNotiPause = intent.getBooleanExtra("pause", false);
            isNotiCancle = intent.getBooleanExtra("cancle", false);
            isNoti = intent.getBooleanExtra("isNoti", false);
            if (isNoti) {
                notifiSetting();
            }
        }
        return START_STICKY;
    }

    /**
     * Binding is not supported; control goes only through EventBus and start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Live audio plays currentPlayable.strAudioPath; other audio plays detailEntity.getAudio(),
     * and when detailEntity is null nothing is prepared but queued still becomes true.
     */
    private boolean playCurrent(int retryCount, int currentWaitTime) {
        connectionErrorWaitTime = currentWaitTime;
        boolean queued = false;
        try {
            if (currentPlayable == null) {
                sendPlayerState(AudioPlayerType.SERVICE_ERROR_NAME);
            } else {
                if (isLiveAudio) {
                    prepareThenPlay(currentPlayable.strAudioPath);
                } else {
                    if (detailEntity != null) {
                        prepareThenPlay(detailEntity.getAudio());
                    }
                }
                queued = true;
            }
        } catch (UnknownHostException | ConnectException e) {
            handleConnectionError();
        } catch (IOException | IllegalStateException e) {
            incrementErrorCount();
        }
        return queued;
    }

    /**
     * Returns 0 whenever the player is not prepared, including right after stop().
     */
    private synchronized int getPosition() {
        if (isPrepared) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * The null and isPrepared checks come first, so isPlaying() is never called on a missing or
     * unprepared player.
     */
    private synchronized boolean isPlaying() {
        return (mediaPlayer != null && isPrepared && mediaPlayer
                .isPlaying());
    }

    /**
     * Clears the stored position before seeking; the progress loop later refills it from the
     * player. LOADING is sent even when the player is not prepared and no seek happens.
     */
    private synchronized void seekTo(int pos) {
        if (isPrepared) {
            indexCurrentPosition = 0;
            mediaPlayer.seekTo(pos);
        }
        sendPlayerState(AudioPlayerType.SERVICE_LOADING);
    }

    /**
     * Runs stop() first, which releases focus and clears isPrepared, then reset() returns the
     * player to the idle state that setDataSource requires. prepareAsync returns at once, and
     * playback continues in onPrepared.
     */
    private void prepareThenPlay(String url) throws IllegalArgumentException,
            IllegalStateException, IOException {
        stop();
        String playUrl;
        playUrl = url;
        synchronized (this) {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(playUrl);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            Log.d(LOG_TAG, "Preparing: " + playUrl);
            mediaPlayer.prepareAsync();
            Log.d(LOG_TAG, "Waiting for prepare");
            sendPlayerState(AudioPlayerType.SERVICE_LOADING);
        }
    }

    /**
     * Nothing starts unless the player is prepared, an item is set and audio focus is granted.
     * When focus is refused, no state event is sent either.
     */
    private synchronized void play() {
        if (isPrepared && currentPlayable != null) {
            if (audioManagerProxy.getAudioFocus()) {
                mediaPlayer.start();
                mediaPlayerHasStarted = true;
                sendPlayerState(AudioPlayerType.SERVICE_CHANGE_NAME);
            }
        }
    }

    /**
     * Handles the two notification buttons: pause toggles playback, and cancel tells the UI to
     * pause and then removes the notification.
     */
    private void notifiSetting() {
        if (isNotiPause) {
            notiPauseState(false);
        }
        if (isNotiCancle) {
            EventBus.getDefault().post(
                    new EBAudioUIEntity(AudioPlayerType.SERVICE_PAUSE));
            notiCancleState();
        }
    }

    //通知栏的点击事件cancle
    private void notiCancleState() {
        if (currentPlayable != null) {
            if (isPlaying() == true) {
                mediaPlayer.pause();
            }
        }
        cancleNoti();
        AppUtil.saveDataToLocate(getApplicationContext(), "audiodata", null);
    }

    //通知栏的点击事件pause和paly，isCompletion通知栏的点击是否是自然播放完成
    private void notiPauseState(boolean isCompletion) {
        if (notiPaustState) {//pause和play是相反的值,因此当前为播放暂停状态
            notiPaustState = false;
            if (currentPlayable != null) {//是否添加了音乐MP3资源
                if (isPlayingOVer) {
                    mediaPlayer.seekTo(0);
                    mediaPlayer.start();
                    isPlayingOVer = false;
                } else {
                    mediaPlayer.start();
                    mediaPlayerHasStarted = true;
                }
            }
            notiPauseState(R.drawable.album_palying);
            sendPlayerState(AudioPlayerType.SERVICE_RESUME_PLAYING);
        } else {
            notiPaustState = true;
            notiPauseState(R.drawable.album_pause);
            if (currentPlayable != null) {
                if (isPlaying() == true) {
                    mediaPlayer.pause();
                }
            }
            if (isCompletion) {
                sendPlayerState(AudioPlayerType.SERVICE_AudioOver);
            } else {
                sendPlayerState(AudioPlayerType.SERVICE_PAUSE);
            }
        }
    }

    /**
     * The call listener passes false here, so focus is released while a call is active.
     */
    private synchronized void pause(boolean maintainFocus) {
        Log.d(LOG_TAG, "pause");
        // The player is paused and stays prepared, so play() can start it again.
        if (isPrepared) {
            mediaPlayer.pause();
        }

        if (!maintainFocus) {
            audioManagerProxy.releaseAudioFocus();
        }
        stopForeground(true);

    }

    /**
     * Focus is always released, but the player is stopped only when prepared. Clearing isPrepared
     * makes getPosition return 0 and stops updateProgress until the next onPrepared.
     */
    private synchronized void stop() {
        audioManagerProxy.releaseAudioFocus();

        if (isPrepared) {
            isPrepared = false;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }
    }

    /**
     * isPrepared is set only when a player still exists, since a command may have released
     * mediaPlayer during preparation. For non-live audio the notification is rebuilt on every
     * preparation, and a ClassNotFoundException removes it. SERVICE_Prepared is sent even while a
     * resume seek is still pending.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // The media player finished preparing, so we can start playing
        synchronized (this) {
            if (mediaPlayer != null) {
                isPrepared = true;
            }
        }
        // A positive indexCurrentPosition defers the start. The seek is issued here, and onSeekComplete
        // starts playback once it lands.
        if (indexCurrentPosition > 0) {
            // Seek to our last position if we were resuming a media that had
            // been QUEUED previously.
            isResumeSeek = true;
            mp.seekTo(indexCurrentPosition);
        } else {
            startPlaying();
        }
        //判断如果不是实时道播放的话，添加通知栏
        if (!isLiveAudio) {
            try {
                currentPlayingNoti();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                cancleNoti();
            }
        }
        sendPlayerState(AudioPlayerType.SERVICE_Prepared);
    }

    public void onSeekComplete(MediaPlayer mp) {
        // Playback starts here only on the resume path from onPrepared. A user seek does not set
        // isResumeSeek, so it does not start playback from this callback.
        if (isResumeSeek) {
            isResumeSeek = false;
            indexCurrentPosition = 0;
            startPlaying();
        }
        // Sent after every seek, including user seeks, and follows the LOADING state that seekTo
        // posted.
        sendPlayerState(AudioPlayerType.SERVICE_Prepared);
    }

    private void startPlaying() {
        play();
        if (isLiveAudio == false) {//判断是否是实时，假如是实时就不进行进度更新
            // Repeats every 500 ms on the "updateui" thread. It stops only through
            // removeCallbacksAndMessages in SERVICE_CLEAR_PLAYER and SERVICE_RELEASE, or when
            // onDestroy quits the thread. Live audio gets no progress loop.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    updateProgress();
                    mHandler.postDelayed(this, 500);
                }
            });
        }
    }

    /**
     * The order matters: unregistering first stops new commands from reaching a player being torn
     * down, and the thread quits last, after the progress loop has nothing left to read.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancleNoti();
        EventBus.getDefault().unregister(this);
        stop();
        synchronized (this) {
            if (mediaPlayer != null) {
                // A player that never started has its callbacks to this service detached before
                // it is released.
                if (mediaPlayerHasStarted) {
                    mediaPlayer.release();
                } else {
                    mediaPlayer.setOnBufferingUpdateListener(null);
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer.setOnErrorListener(null);
                    mediaPlayer.setOnInfoListener(null);
                    mediaPlayer.setOnPreparedListener(null);
                    mediaPlayer.setOnSeekCompleteListener(null);
                    mediaPlayer.release();
                }
                mediaPlayer = null;
            }
        }
        stopForeground(true);
        sendPlayerState(AudioPlayerType.SERVICE_CLOSE_NAME);
        // unregisters the phone state listener
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        thread.quit();
    }

    /**
     * Calls onDestroy directly, so the player, notification, EventBus registration and call
     * listener are torn down when the app's task is removed.
     */
    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.onTaskRemoved(rootIntent);
        }
        onDestroy();
    }

    /**
     * percent runs from 0 to 100. Each buffering callback pushes progress at once, in addition to
     * the 500 ms loop.
     */
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (isPrepared) {
            lastBufferPercent = percent;
            updateProgress();
        }
    }

    //进度更新
    private synchronized void updateProgress() {
        try {
            if (!isPlayingOVer && mediaPlayer != null && isPrepared) {
                indexDuration = mediaPlayer.getDuration();
                indexCurrentPosition = mediaPlayer.getCurrentPosition();
                indexBufferPercent = (int) (lastBufferPercent / 100.00 * indexDuration);
                EventBus.getDefault().post(
                        new EBAudioUIEntity(
                                AudioPlayerType.SERVICE_UPDATE_NAME, indexDuration,
                                indexBufferPercent, indexCurrentPosition, mediaPlayer.isPlaying(),
                                isPrepared, isPlayingOVer));
            }

        } catch (IllegalStateException e) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

    }

    /**
     * Counts the track as finished only past 98 percent. At 299000 of 300000 ms the result is
     * about 99.7, so the track is marked over and paused. At 150000 the result is 50, and the
     * notification toggle is flipped instead. A duration of 0 yields NaN or Infinity, and NaN
     * fails the test and takes the else branch.
     */
    public void onCompletion(MediaPlayer mp) {
        Log.e(LOG_TAG, "onComplete()" + mediaPlayer.getDuration() + "xx"
                + mediaPlayer.getCurrentPosition());
        float result = (float) (mediaPlayer.getCurrentPosition() * 100.00 / mediaPlayer
                .getDuration());
        if (result > 98) {
            indexCurrentPosition = 0;
            notiPaustState = true;
            notiPauseState(R.drawable.album_pause);//刷新上一次的播放状态到初始的播放状态即可，然后执行一次pause()的状态
            if (currentPlayable != null) {
                if (isPlaying() == true) {//不一定不执行，因为点击了播放之后可能执行了暂停的状态
                    mediaPlayer.pause();
                }
            }
            sendPlayerState(AudioPlayerType.SERVICE_AudioOver);//没有播放完成，但是快到结束的时候，
            isPlayingOVer = true;
        } else {
            notiPauseState(false);
            isPlayingOVer = false;
        }

    }

    /**
     * Only posts SERVICE_ERROR_NAME to the UI.
     */
    private void incrementErrorCount() {
        sendPlayerState(AudioPlayerType.SERVICE_ERROR_NAME);
    }

    /**
     * With the starting value 1 from playCurrent, one error makes the wait 5. That is under the
     * ceiling, so this branch only logs. Once the wait passes 30000 ms, the error is reported, the
     * wait is capped and the player is reset to idle.
     */
    private void handleConnectionError() {
        connectionErrorWaitTime *= 5;
        if (connectionErrorWaitTime > RETRY_SLEEP_TIME) {
            sendPlayerState(AudioPlayerType.SERVICE_ERROR_NAME);
            // Too many retries. reset counter and store player state. set some
            // flag to reflect error.
            connectionErrorWaitTime = RETRY_SLEEP_TIME;
            isPrepared = false;
            mediaPlayer.reset();
        } else {
            Log.w(LOG_TAG, "Connection error. Waiting for "
                    + connectionErrorWaitTime + " milliseconds.");
        }
    }

    /**
     * The player is reset to idle, so a later PLAY_ENTRY or NEXT must prepare it again. Returning
     * false tells MediaPlayer the error was not handled, so it goes on to call onCompletion.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(LOG_TAG, "onError(" + what + ", " + extra + ")");

        isPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        if (what == -38) {
            sendPlayerState(AudioPlayerType.SERVICE_NOAVAILABLE);
        } else {
            incrementErrorCount();
        }
        if (!isPrepared) {
            Log.e(LOG_TAG,
                    "MediaPlayer refused to play current item. Bailing on prepare.");
        }
        return false;
    }

    /**
     * Only logs; returning false marks the info as not handled.
     */
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Log.w(LOG_TAG, "onInfo(" + what + ", " + extra + ")");
        return false;
    }

    /**
     * Live audio events carry the isLiveAudio flag so the UI can tell them apart.
     */
    private void sendPlayerState(AudioPlayerType audioNAme) {
        if (isLiveAudio == false) {
            EventBus.getDefault().post(new EBAudioUIEntity(audioNAme));
        } else {
            EventBus.getDefault().post(
                    new EBAudioUIEntity(audioNAme, isLiveAudio));
        }
    }

    /**
     * Dispatches EventBus commands. Several branches call mediaPlayer directly rather than through
     * play(), so they skip the focus and isPrepared checks.
     */
    public void onSetMediaAudio(EBAudioServiceEntity data) {
        switch (data.cmdType) {
            // Resets the end flag and position so onPrepared starts at 0. When itementity is null
            // the previous item is played again, and a new item without detailEntity keeps the
            // previous detailEntity.
            case SERVICE_PLAY_ENTRY:
                isPlayingOVer = false;
                indexCurrentPosition = 0;
                if (data.itementity != null) {
                    currentPlayable = data.itementity;
                    if (currentPlayable.detailEntity != null) {
                        detailEntity = currentPlayable.detailEntity;
                    }
                }
                // The player is null only after CLEAR_PLAYER, RELEASE or a failed progress read.
                if (mediaPlayer == null) {
                    initMediaAudio();
                }
                playCurrent(0, 1);
                break;
            case SERVICE_RESUME_PLAYING://界面唤起之后，banner的继续播放
                if (currentPlayable != null) {
                    mediaPlayer.start();
                    mediaPlayerHasStarted = true;
                }
                // After a finished track notiPaustState is still true, so notiPauseState(true)
                // takes its resume branch, rewinds to 0 and clears isPlayingOVer.
                if (isPlayingOVer) {
                    notiPauseState(true);//继续执行一次初次播放的状态，是为了能够执行pause的命令
                } else {
                    notiPaustState = false;
                    notiPauseState(R.drawable.album_palying);
                }
                break;
            // notiPaustState becomes true only when audio was playing, but the pause image is
            // always shown.
            case SERVICE_PAUSE:
                if (currentPlayable != null) {
                    if (isPlaying() == true) {
                        notiPaustState = true;
                        mediaPlayer.pause();
                    }
                }
                notiPauseState(R.drawable.album_pause);
                break;
            case SERVICE_SEEK_TO:
                // -1 means rewind to the start without starting; any other value seeks and starts
                // the player at once.
                if (data.seekTo != -1) {
                    seekTo(data.seekTo);
                    mediaPlayer.start();
                } else {
                    isPlayingOVer = false;
                    seekTo(0);
                }
                sendPlayerState(AudioPlayerType.SERVICE_RESUME_PLAYING);
                break;
            // Each track change gets a new player, and the command is ignored when no item is
            // given.
            case SERVICE_PLAY_NEXT:
            case SERVICE_PLAY_PREVIOUS:
                isPlayingOVer = false;
                if (data.itementity != null) {
                    currentPlayable = data.itementity;
                    if (currentPlayable.detailEntity != null) {
                        detailEntity = currentPlayable.detailEntity;
                    }
                    initMediaAudio();
                    indexCurrentPosition = 0;
                    playCurrent(0, 1);
                }
                break;
            // stopSelf leads to onDestroy, which finds mediaPlayer already null. Removing
            // callbacks ends the progress loop on the handler thread.
            case SERVICE_CLEAR_PLAYER:
                synchronized (this) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                cancleNoti();
                stopSelf();
                mHandler.removeCallbacksAndMessages(null);
                break;

            // A player that has started before is simply restarted; otherwise the given item (or
            // the previous one) is prepared from the start.
            case SERVICE_LIVEAUDIO_PALY:
                if (mediaPlayerHasStarted) {
                    if (currentPlayable != null) {
                        mediaPlayer.start();
                        mediaPlayerHasStarted = true;
                    }
                } else {
                    indexCurrentPosition = 0;
                    if (data.itementity != null) {
                        currentPlayable = data.itementity;
                    }
                    playCurrent(0, 1);
                }
                break;

            // Like CLEAR_PLAYER, but the service keeps running, and the next PLAY_ENTRY creates a
            // new player.
            case SERVICE_RELEASE:
                synchronized (this) {
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                cancleNoti();
                mHandler.removeCallbacksAndMessages(null);
                break;
            case SERVICE_NOTI_PAUSE://其他类点击通知栏PAUSE的点击事件，然后通过EventBus执行有责任类执行通知栏的暂停和开始
                notiPauseState(false);
                break;
        }
    }

    /**
     * The content intent opens DetailNewsAudioActivity with the current news item. The request
     * code 3 differs from the 1 and 2 used for the buttons, so the three PendingIntents do not
     * replace one another. FLAG_ONGOING_EVENT keeps the notification from being swiped away. The
     * notification is stored so notiPauseState(int) can later change its button.
     */
    public void currentPlayingNoti() throws ClassNotFoundException {
        Intent noti = new Intent(this, DetailNewsAudioActivity.class);
        noti.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", currentPlayable.newsItemEntity);
        noti.putExtras(bundle);
        PendingIntent pi = PendingIntent.getActivity(this, 3, noti,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name));
        if (currentPlayable != null && detailEntity != null) {
            mBuilder.setTicker(detailEntity.getTitle());
        } else {
            mBuilder.setTicker(getString(R.string.app_name_album));
        }
        mBuilder.setContentIntent(pi);
        mBuilder.setContent(getRemoteView());
        notification = mBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotificationManager.notify(mNotificationID, notification);
    }

    /**
     * Both buttons send start intents to this service with "isNoti" set, and onStartCommand passes
     * them to notifiSetting.
     */
    private RemoteViews getRemoteView() {
        RemoteViews contentViews = new RemoteViews(getPackageName(), R.layout.notification_audio);
        contentViews.setImageViewResource(R.id.iv_icon, R.drawable.ic_launcher);
        if (currentPlayable != null && detailEntity != null) {
            contentViews.setTextViewText(R.id.tv_notititle, detailEntity.getTitle());
        } else {
            contentViews.setTextViewText(R.id.tv_notititle, getString(R.string.app_name_album));
        }
        contentViews.setTextViewText(R.id.tv_noticontent, getString(R.string.app_name));
        Intent intentpause = new Intent(this, AudioPlayerService.class);
        intentpause.putExtra("pause", true);
        intentpause.putExtra("isNoti", true);
        PendingIntent pendingIntentPause = PendingIntent.getService(this, 1, intentpause, PendingIntent.FLAG_UPDATE_CURRENT);
        contentViews.setOnClickPendingIntent(R.id.iv_noti_pause, pendingIntentPause);
        Intent intentCancle = new Intent(this, AudioPlayerService.class);
        intentCancle.putExtra("cancle", true);
        intentCancle.putExtra("isNoti", true);
        PendingIntent pendingIntentCancle = PendingIntent.getService(this, 2, intentCancle, PendingIntent.FLAG_UPDATE_CURRENT);
        contentViews.setOnClickPendingIntent(R.id.iv_noti_cancle, pendingIntentCancle);
        return contentViews;
    }

    /**
     * Clearing both fields turns notiPauseState(int) into a no-op until currentPlayingNoti runs
     * again. Repeated calls do nothing.
     */
    public void cancleNoti() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(mNotificationID);
            mNotificationManager = null;
            notification = null;
        }
    }

    /**
     * Changes only the pause button image in the stored RemoteViews and re-posts under the same
     * id, which replaces the shown notification.
     */
    public void notiPauseState(int sourceID) {
        if (notification != null && mNotificationManager != null) {
            notification.contentView.setImageViewResource(R.id.iv_noti_pause, sourceID);
            mNotificationManager.notify(mNotificationID, notification);
        }

    }

}
