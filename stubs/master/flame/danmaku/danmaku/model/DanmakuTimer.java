// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the clock of a DanmakuView.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
    /**
     * Time of the danmaku clock in milliseconds.
     */
    public long currMillisecond;
}
