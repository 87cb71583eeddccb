// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the callback a DanmakuView reports its drawing to.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        /**
         * The view has its danmakus and can be started.
         */
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        /**
         * Every danmaku on screen has left it.
         */
        void drawingFinished();
    }
}
