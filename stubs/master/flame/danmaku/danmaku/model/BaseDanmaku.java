// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: one comment flying over the video.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    /**
     * Space between the text and its border, in pixels.
     */
    public int padding;
    public float textSize;
    public int textColor;
    /**
     * 0 draws no border.
     */
    public int borderColor;

    private final int type;
    private long time;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * When, on the view's clock, the danmaku enters the screen.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
