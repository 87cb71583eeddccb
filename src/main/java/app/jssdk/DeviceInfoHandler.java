/*
 * Builds a description of the device and delivers it as a JSON string through the supplied
 * Handler. sendDeviceInfo fills a JsSdkDeviceEntity with the phone model, the system version and
 * the device id, plus fixed strings for OS, type, SDK version and site id. It wraps the entity
 * under the method name "deviceGetInfo", serializes it, and posts it as a message with what code
 * 200 for the Handler's owner to process.
 */
package app.jssdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.entities.JsSdkDeviceEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.PhoneInfoUtils;

public class DeviceInfoHandler {


    private Activity activity;
    private Handler handler;

    public DeviceInfoHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void sendDeviceInfo() {
        JsSdkEntity<JsSdkDeviceEntity> jsSdkEntity = new JsSdkEntity<>();
        JsSdkDeviceEntity deviceEntity = new JsSdkDeviceEntity();
        deviceEntity.setName(PhoneInfoUtils.getModel());
        deviceEntity.setOs("android");
        deviceEntity.setType("Android");
        deviceEntity.setVersion(PhoneInfoUtils.getSystemVerison());
        deviceEntity.setSign(DeviceUtils.getDeviceId(activity));
        deviceEntity.setJssdkVersion("1.0.0");
        deviceEntity.setSiteId("12163");
        jsSdkEntity.setMethod("deviceGetInfo");
        jsSdkEntity.setData(deviceEntity);

        // If serialization or posting throws, the exception is only printed and the Handler
        // receives no message, so the caller gets no reply at all.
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
