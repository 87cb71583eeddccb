// Stand-in for ijkplayer-java (tv.danmaku.ijk.media.player), which no registry serves: only the listener interfaces the app implements; the com.zt.player stand-in drives them from android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

/**
 * A media player as seen by its listeners.
 */
public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}
