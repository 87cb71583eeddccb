/*
 * Moves reads and writes of a per-live like map and a per-content played-audio list off the
 * calling thread. Each method starts its own HandlerThread and posts one empty message to a
 * Handler on that thread's looper. Inside handleMessage it builds the storage key, calls AppUtil
 * to load or save, and quits the thread. The two read methods send the result as a Message to the
 * caller's Handler, so it arrives on that Handler's looper. A read and its matching save build the
 * same key, which is how a later read finds an earlier save.
 */
package app.article.web;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class AsyncCacheHelper {

    /**
     * Example key: an empty shareSiteId with memberId "7", contentId "42" and liveId 3 gives
     * "all_media_live_7_42_3". A shareSiteId of "s1" gives "all_media_live_s1_7_42_3".
     */
    public static void readLikesAsync(final Context mContext, final String shareSiteId, final String memberId,
                                      final String contentId, final int liveId, final Handler mHandler) {
        final HandlerThread mThread = new HandlerThread("read_likes_cache");
        mThread.start();
        Handler mWorkerHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String LIKE_SHARE_KEY;
                if (StringUtils.isEmpty(shareSiteId)) {
                    LIKE_SHARE_KEY = "all_media_live_" + memberId + "_" + contentId + "_" + liveId;
                } else {
                    LIKE_SHARE_KEY = "all_media_live_" + shareSiteId + "_"
                            + memberId + "_" + contentId + "_" + liveId;
                }
                //子线程发送单条消息即可
                Message message = Message.obtain();
                message.what = 101;
                // obj holds whatever loadDataFromLocate returns for the key, and the receiver must
                // cast it. The what value 101 is the only thing that separates this reply from the
                // audio reply.
                message.obj = AppUtil.loadDataFromLocate(mContext, LIKE_SHARE_KEY);
                mHandler.sendMessage(message);
                // Quitting after the single message ends the thread; without it, every call would
                // leave a looper thread running.
                mThread.quit();
            }
        };
        // The empty message only triggers handleMessage; its contents are never read.
        mWorkerHandler.sendEmptyMessage(0);
    }

    public static void saveLikesAsync(final Context mContext, final String shareSiteId, final String memberId, final String contentId, final int liveId,
                                      final HashMap<Integer, Boolean> likesMap) {
        final HandlerThread mThread = new HandlerThread("save_likes_cache");
        mThread.start();
        Handler mWorkerHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String LIKE_SHARE_KEY;
                if (StringUtils.isEmpty(shareSiteId)) {
                    LIKE_SHARE_KEY = "all_media_live_" + memberId + "_" + contentId + "_" + liveId;
                } else {
                    LIKE_SHARE_KEY = "all_media_live_" + shareSiteId + "_"
                            + memberId + "_" + contentId + "_" + liveId;
                }
                // likesMap is captured by reference and written on the worker thread. Changes the
                // caller makes before this line runs can therefore end up in what is saved.
                AppUtil.saveDataToLocate(mContext, LIKE_SHARE_KEY, likesMap);
                mThread.quit();
            }
        };
        mWorkerHandler.sendEmptyMessage(0);
    }

    /**
     * Keyed by content only, not by member or live id: an empty shareSiteId with contentId "42"
     * gives "all_media_live_42_audio".
     */
    public static void readAudioPlayedAsync(final Context mContext, final String shareSiteId, final String contentId, final Handler mHandler) {
        final HandlerThread mThread = new HandlerThread("read_audio_played_cache");
        mThread.start();
        Handler mWorkerHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String LIKE_SHARE_KEY;
                if (StringUtils.isEmpty(shareSiteId)) {
                    LIKE_SHARE_KEY = "all_media_live_" + contentId + "_audio";
                } else {
                    LIKE_SHARE_KEY = "all_media_live_" + shareSiteId + "_" + contentId + "_audio";
                }

                Message message = Message.obtain();
                // The caller's handler sees what 103 for this reply, where the like read uses 101.
                message.what = 103;
                message.obj = AppUtil.loadDataFromLocate(mContext, LIKE_SHARE_KEY);
                mHandler.sendMessage(message);
                mThread.quit();
            }
        };
        mWorkerHandler.sendEmptyMessage(0);
    }

    public static void saveAudioPlayedAsync(final Context mContext, final String shareSiteId,
                                            final String contentId, final ArrayList<String> urlList) {
        final HandlerThread mThread = new HandlerThread("save_likes_cache");
        mThread.start();
        Handler mWorkerHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String LIKE_SHARE_KEY;
                if (StringUtils.isEmpty(shareSiteId)) {
                    LIKE_SHARE_KEY = "all_media_live_" + contentId + "_audio";
                } else {
                    LIKE_SHARE_KEY = "all_media_live_" + shareSiteId + "_" + contentId + "_audio";
                }

                AppUtil.saveDataToLocate(mContext, LIKE_SHARE_KEY, urlList);
                mThread.quit();
            }
        };
        mWorkerHandler.sendEmptyMessage(0);
    }
}
