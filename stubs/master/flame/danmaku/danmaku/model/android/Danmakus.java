// Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: the list-backed set of danmakus.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public Collection<BaseDanmaku> getCollection() {
        return items;
    }
}
