/*
 * Reports the last known location to the JS side and can open a map screen. sendLocationInfo reads
 * the location held by the LocationUtils singleton and packs it under "locationGetInfo". It then
 * posts the JSON as a what=200 message on the Handler, the same route the other handlers in this
 * package use. openMap only starts NavMapActivity with the target passed as Intent extras and
 * shares no state with sendLocationInfo.
 */
package app.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.activities.NavMapActivity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkLocationEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.tencent.map.geolocation.TencentLocation;

public class LocationHandler {

    private Handler handler;
    private Activity activity;

    public LocationHandler(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void sendLocationInfo() {
        TencentLocation location = LocationUtils.getInstance().getLocation();
        JsSdkEntity<JsSdkLocationEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod("locationGetInfo");
        JsSdkLocationEntity entity = new JsSdkLocationEntity();
        // A missing location still produces a reply: state false and no data object, so the page
        // gets an answer in both cases.
        if (location == null) {
            entity.setState(false);
        } else {
            entity.setState(true);
            JsSdkLocationEntity.JSLocation jsLocation = new JsSdkLocationEntity.JSLocation();
            jsLocation.setLatitude(location.getLatitude());
            jsLocation.setLongitude(location.getLongitude());
            jsLocation.setCountry(location.getNation());
            jsLocation.setArea(location.getDistrict());
            jsLocation.setCity(location.getCity());
            // The address is a plain concatenation of the location parts with no separators,
            // running from nation down to street number.
            jsLocation.setAddress(location.getNation() + location.getProvince() + location.getCity() + location.getDistrict() + location.getTown() + location.getVillage() + location.getStreet() + location.getStreetNo());
            entity.setData(jsLocation);
        }
        jsSdkEntity.setData(entity);
        // On a serialization failure the exception is printed and no message is posted.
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

    /**
     * The target is passed as three extras keyed latitude, longitude and address. The 0 given to
     * setActivityAnimation matches the value used by every other animated launch in these
     * handlers.
     */
    public void openMap(double latitude, double longitude, String address) {
        Intent intent = new Intent(activity, NavMapActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("address", address);
        activity.startActivity(intent);
        AnimationUtil.setActivityAnimation(activity, 0);
    }
}
