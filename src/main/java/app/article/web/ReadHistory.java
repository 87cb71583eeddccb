/*
 * Saves the list of read content ids per menu on a short-lived background thread, and checks
 * whether an id is in such a list.
 */
package app.article.web;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.List;

public class ReadHistory {

    /**
     * Each call starts its own HandlerThread, posts one empty message, writes the list to a
     * per-menu file (menu_id 12 gives readme_readid_list_12), and then quits the thread. The list
     * is read when the message runs, not at call time.
     */
    public static void saveReadIds(final Context context, final List<String> readIdList, final int menu_id) {
        HandlerThread handlerThread;
        handlerThread = new HandlerThread("save_read");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String readIdListFile = "readme_readid_list_" + menu_id;
                AppUtil.saveDataToLocate(context, readIdListFile, readIdList);
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(0);
    }

    /**
     * A null list counts as nothing read, so the result is false.
     */
    public static boolean isRead(String contentId, List<String> readIdList) {
        if (readIdList != null) {
            return readIdList.contains(contentId);
        }
        return false;
    }
}
