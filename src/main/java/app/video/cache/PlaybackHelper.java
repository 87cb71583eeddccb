package app.video.cache;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Plays the short-video pager through the local cache proxy and preloads the start of the videos
 * next to the playing one. Preloading pauses while the pager scrolls and, once it rests, runs for
 * the {@link #PRELOAD_COUNT} pages in the scroll direction.
 */
public class PlaybackHelper {

    /**
     * Pages preloaded ahead of the playing one.
     */
    private static final int PRELOAD_COUNT = 2;
    /**
     * Bytes read per preloaded video, enough for its first seconds.
     */
    private static final int PRELOAD_LENGTH = 512 * 1024;

    private static PlaybackHelper instance;

    private final Context context;
    private final Map<String, PreloadTask> tasks = new LinkedHashMap<>();
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean paused;

    private PlaybackHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PlaybackHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PlaybackHelper(context);
        }
        return instance;
    }

    /**
     * The URL to give the player: the proxy address that serves and caches the video.
     */
    public String getPlayUrl(String url) {
        return ProxyCacheHolder.getProxy(context).getProxyUrl(url);
    }

    /**
     * Remembers a video of the pager and, unless scrolling, starts preloading it.
     */
    public synchronized void addPreloadTask(String url, int position) {
        if (url == null || url.length() == 0 || tasks.containsKey(url)) {
            return;
        }
        PreloadTask task = new PreloadTask(url, position);
        tasks.put(url, task);
        if (!paused) {
            task.start();
        }
    }

    public synchronized void removePreloadTask(String url) {
        PreloadTask task = tasks.remove(url);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * The pager moves: every preload stops so the playing video gets the bandwidth.
     */
    public synchronized void onScrolling(int position, boolean backward) {
        paused = true;
        for (PreloadTask task : tasks.values()) {
            task.cancel();
        }
    }

    /**
     * The pager rests on position: the pages that follow in the scroll direction preload.
     */
    public synchronized void onScrollIdle(int position, boolean backward) {
        paused = false;
        for (PreloadTask task : tasks.values()) {
            int distance = backward ? position - task.position : task.position - position;
            if (distance > 0 && distance <= PRELOAD_COUNT) {
                task.start();
            } else {
                task.cancel();
            }
        }
    }

    /**
     * Stops all preloading and forgets the videos; the helper can be used again afterwards.
     */
    public synchronized void release() {
        for (PreloadTask task : tasks.values()) {
            task.cancel();
        }
        tasks.clear();
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
        paused = false;
    }

    private class PreloadTask implements Runnable {
        final String url;
        final int position;
        private Future<?> future;
        private volatile boolean done;

        PreloadTask(String url, int position) {
            this.url = url;
            this.position = position;
        }

        void start() {
            if (done || (future != null && !future.isDone())) {
                return;
            }
            future = executor.submit(this);
        }

        void cancel() {
            if (future != null) {
                future.cancel(true);
                future = null;
            }
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(getPlayUrl(url)).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                int total = 0;
                int read;
                while (total < PRELOAD_LENGTH && !Thread.currentThread().isInterrupted()
                        && (read = in.read(buffer)) != -1) {
                    total += read;
                }
                in.close();
                done = total >= PRELOAD_LENGTH || !Thread.currentThread().isInterrupted();
            } catch (Exception ignored) {
                // a failed preload only means the video is fetched when it plays
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
