/*
 * Reports the current network type to the JS side. It reads the type from NetWorkUtil, wraps it
 * under "networkGetInfo", serializes it and posts the JSON string as a what=200 message on the
 * supplied Handler.
 */
package app.jssdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkNetworkEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.NetWorkUtil;
import com.cmstopcloud.librarys.utils.StringUtils;

public class NetworkHandler {

    private Activity activity;
    private Handler handler;

    public NetworkHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void sendNetworkInfo() {
        JsSdkEntity<JsSdkNetworkEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod("networkGetInfo");
        JsSdkNetworkEntity entity = new JsSdkNetworkEntity();

        String netWrok = NetWorkUtil.getCurrentNetworkType(activity);
        // An empty type string counts as offline, giving state false with no type. Any other value
        // gives state true with the type string passed through unchanged.
        if (StringUtils.isEmpty(netWrok)) {
            entity.setState(false);
        } else {
            entity.setState(true);
            entity.setType(netWrok);
        }
        jsSdkEntity.setData(entity);
        // If serialization fails, the exception is printed and nothing is posted.
        try {
            String content = FastJsonTools.createJsonString(jsSdkEntity);
            Message message = handler.obtainMessage();
            message.what = 200;
            message.obj = content;
            handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
