package com.cmstopcloud.librarys.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Posts a message with what and arg1, and optionally an object, to a handler.
 */
public class HandlerUtil {

    public static void sendMessages(Handler handler, int what, int arg1) {
        sendMessages(handler, what, arg1, null);
    }

    public static void sendMessages(Handler handler, int what, int arg1, Object obj) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what);
        message.arg1 = arg1;
        message.obj = obj;
        handler.sendMessage(message);
    }
}
