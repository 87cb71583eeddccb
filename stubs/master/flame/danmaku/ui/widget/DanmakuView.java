// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: a view that scrolls danmakus from right to left over the video on its own clock.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Danmakus enter at the right edge at their time on the view's clock and cross the view in
 * about four seconds (times the context's scroll speed factor). The clock runs only between
 * start()/resume() and pause().
 */
public class DanmakuView extends View {
    /**
     * Every danmaku here scrolls from right to left whatever its type, unlike the library, where
     * top and bottom types stay fixed at their edge of the view.
     */
    private static final long CROSS_DURATION = 4000;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private final List<BaseDanmaku> waiting = new ArrayList<>();
    private final List<Shown> shown = new ArrayList<>();

    private DrawHandler.Callback callback;
    private DanmakuContext context;
    private boolean prepared;
    private boolean paused = true;
    /**
     * Uptime at which the clock read 0, valid while running.
     */
    private long clockBase;

    /**
     * The clock and the frames run on the main thread in this stub, unlike the library, which
     * times and draws danmakus through a DrawHandler on its own thread.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!prepared || paused) {
                return;
            }
            timer.currMillisecond = SystemClock.uptimeMillis() - clockBase;
            if (callback != null) {
                callback.updateTimer(timer);
            }
            invalidate();
            // Frames run only while danmakus wait or cross; addDanmaku starts them again.
            if (!waiting.isEmpty() || !shown.isEmpty()) {
                postOnAnimation(this);
            }
        }
    };

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2f);
    }

    /**
     * Draws through a hardware layer when on.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
        setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Takes the parser's danmakus and the settings; the callback hears prepared() right after.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext danmakuContext) {
        this.context = danmakuContext;
        waiting.clear();
        shown.clear();
        IDanmakus danmakus = parser == null ? null : parser.getDanmakus();
        if (danmakus != null) {
            waiting.addAll(danmakus.getCollection());
        }
        prepared = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (prepared && callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Starts the clock from 0.
     */
    public void start() {
        timer.currMillisecond = 0;
        paused = true;
        resume();
    }

    public void pause() {
        if (!paused) {
            timer.currMillisecond = SystemClock.uptimeMillis() - clockBase;
            paused = true;
            removeCallbacks(frame);
        }
    }

    public void resume() {
        if (prepared && paused) {
            paused = false;
            clockBase = SystemClock.uptimeMillis() - timer.currMillisecond;
            removeCallbacks(frame);
            postOnAnimation(frame);
        }
    }

    /**
     * Stops for good and drops every danmaku.
     */
    public void release() {
        prepared = false;
        paused = true;
        removeCallbacks(frame);
        waiting.clear();
        shown.clear();
        invalidate();
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        if (danmaku != null && prepared) {
            waiting.add(danmaku);
            if (!paused) {
                removeCallbacks(frame);
                postOnAnimation(frame);
            }
        }
    }

    /**
     * The view's clock in milliseconds.
     */
    public long getCurrentTime() {
        if (!paused) {
            return SystemClock.uptimeMillis() - clockBase;
        }
        return timer.currMillisecond;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || context == null || getWidth() == 0) {
            return;
        }
        long now = timer.currMillisecond;
        float duration = CROSS_DURATION * Math.max(0.1f, context.getScrollSpeedFactor());
        enterDue(now, duration);
        boolean hadDanmakus = !shown.isEmpty();
        Iterator<Shown> iterator = shown.iterator();
        while (iterator.hasNext()) {
            Shown item = iterator.next();
            float x = xAt(item, now, duration);
            if (x + item.width < 0) {
                iterator.remove();
                continue;
            }
            drawDanmaku(canvas, item, x);
        }
        if (hadDanmakus && shown.isEmpty() && waiting.isEmpty() && callback != null) {
            callback.drawingFinished();
        }
    }

    private float xAt(Shown item, long now, float duration) {
        float distance = getWidth() + item.width;
        return getWidth() - distance * (now - item.danmaku.getTime()) / duration;
    }

    /**
     * Moves the danmakus whose time has come onto a free line.
     */
    private void enterDue(long now, float duration) {
        Iterator<BaseDanmaku> iterator = waiting.iterator();
        while (iterator.hasNext()) {
            BaseDanmaku danmaku = iterator.next();
            if (danmaku.getTime() > now) {
                continue;
            }
            iterator.remove();
            if (TextUtils.isEmpty(danmaku.text) || (context.isDuplicateMergingEnabled() && isOnScreen(danmaku.text))) {
                continue;
            }
            Shown item = new Shown(danmaku);
            applyPaint(danmaku);
            item.width = textPaint.measureText(danmaku.text.toString()) + 2 * danmaku.padding;
            item.height = textPaint.getFontSpacing() + 2 * danmaku.padding;
            int line = findLine(item, now, duration);
            if (line < 0) {
                continue;
            }
            item.line = line;
            shown.add(item);
            if (callback != null) {
                callback.danmakuShown(danmaku);
            }
        }
    }

    private boolean isOnScreen(CharSequence text) {
        for (Shown item : shown) {
            if (TextUtils.equals(item.danmaku.text, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first line whose last danmaku has fully entered; -1 when overlapping is prevented and
     * no line is free, otherwise the line that cleared longest ago.
     */
    private int findLine(Shown item, long now, float duration) {
        float lineHeight = item.height + context.getDanmakuMargin();
        int lines = Math.max(1, (int) (getHeight() / lineHeight));
        int maxLines = context.getMaximumLines(item.danmaku.getType());
        if (maxLines > 0) {
            lines = Math.min(lines, maxLines);
        }
        float[] rightEdge = new float[lines];
        for (Shown other : shown) {
            if (other.line < lines) {
                rightEdge[other.line] = Math.max(rightEdge[other.line], xAt(other, now, duration) + other.width);
            }
        }
        int best = 0;
        for (int i = 0; i < lines; i++) {
            if (rightEdge[i] <= getWidth()) {
                return i;
            }
            if (rightEdge[i] < rightEdge[best]) {
                best = i;
            }
        }
        return context.isPreventOverlapping(item.danmaku.getType()) ? -1 : best;
    }

    private void applyPaint(BaseDanmaku danmaku) {
        textPaint.setTextSize(danmaku.textSize * context.getScaleTextSize());
        textPaint.setColor(danmaku.textColor);
    }

    private void drawDanmaku(Canvas canvas, Shown item, float x) {
        BaseDanmaku danmaku = item.danmaku;
        applyPaint(danmaku);
        float top = item.line * (item.height + context.getDanmakuMargin()) + context.getDanmakuMargin();
        float baseline = top + danmaku.padding - textPaint.ascent();
        String text = danmaku.text.toString();
        if (context.getDanmakuStyle() == DanmakuContext.DANMAKU_STYLE_STROKEN) {
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(context.getStrokeWidth());
            // The outline is black, or white for black text, unlike the library, which draws the
            // stroke in the danmaku's own shadow color.
            textPaint.setColor(danmaku.textColor == Color.BLACK ? Color.WHITE : Color.BLACK);
            canvas.drawText(text, x + danmaku.padding, baseline, textPaint);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setColor(danmaku.textColor);
        }
        canvas.drawText(text, x + danmaku.padding, baseline, textPaint);
        if (danmaku.borderColor != 0) {
            borderPaint.setColor(danmaku.borderColor);
            canvas.drawRect(x, top, x + item.width, top + item.height, borderPaint);
        }
    }

    private static class Shown {
        final BaseDanmaku danmaku;
        float width;
        float height;
        int line;

        Shown(BaseDanmaku danmaku) {
            this.danmaku = danmaku;
        }
    }
}
