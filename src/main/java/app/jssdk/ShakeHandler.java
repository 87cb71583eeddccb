/*
 * Detects shakes from the accelerometer and reports them to the JS side. toggleListening registers
 * or unregisters this class as the sensor listener. onSensorChanged treats any axis above 17 in
 * magnitude as a shake: it vibrates for one second and posts a "shakeEnable" message with status
 * "start", then a background thread posts "stop" about a second later. The shaking flag blocks new
 * detections until that stop has been sent, so one shake produces one start/stop pair.
 */
package app.jssdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkShakeEntity;
import com.drabetro.ctmediacloud.util.FastJsonTools;

@SuppressLint("HandlerLeak")
public class ShakeHandler implements SensorEventListener {

    private SensorManager sensorManager = null;
    private Vibrator vibrator = null;
    private boolean listening = false;
    private Activity activity;
    private Handler handler;
    private boolean shaking;

    public ShakeHandler(Activity activity, Handler handler) {
        this.activity = activity;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        this.handler = handler;
    }

    /**
     * Each call flips the current state, so callers have to pair their calls to end up where they
     * intend. SENSOR_DELAY_NORMAL sets the sampling rate.
     */
    public void toggleListening() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        } else {
            listening = true;
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * Both callers run this on the UI thread. It posts the JSON with what 200 on the Handler, and
     * if serialization throws, no message is sent.
     */
    private void sendShakeStatus(String state) {
        JsSdkEntity<JsSdkShakeEntity> jsSdkEntity = new JsSdkEntity<>();
        jsSdkEntity.setMethod("shakeEnable");
        JsSdkShakeEntity entity = new JsSdkShakeEntity();
        entity.setStatus(state);
        jsSdkEntity.setData(entity);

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

    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();

        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // Values are acceleration in m/s² on each axis. For example, {3, 18, 9} triggers
            // because 18 > 17, while a phone at rest, with about 9.8 on one axis from gravity,
            // never does.
            if ((Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17) &&
                    !shaking) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sendShakeStatus("start");
                    }
                });
                // shaking is set here on the sensor thread and cleared on the UI thread only after
                // "stop" is posted, so any readings in between are ignored.
                shaking = true;
                vibrator.vibrate(1000);
                // The one-second wait runs on a separate thread so the sensor callback returns at
                // once. The stop message and the reset of the flag are then run on the UI thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendShakeStatus("stop");
                                shaking = false;
                            }
                        });
                    }
                }.start();
            }

        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
