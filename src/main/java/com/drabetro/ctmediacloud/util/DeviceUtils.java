/*
 * Answers screen-size and density questions through WindowManager, reports whether the privacy
 * agreement flag is set, and supplies a device id. getDeviceId checks a static cache first, then
 * the text file. Only after both does it generate a random UUID, which createDeviceId writes back
 * to the file so later runs read the same value. The file is read by first line only.
 */
package com.drabetro.ctmediacloud.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Screen metrics plus a per-install device id kept in the app's external files directory as
 * drabetro/deviceId.txt.
 */
public class DeviceUtils {
    /**
     * Process-wide cache, set only when an id is generated; an id found in the file is returned
     * without being cached, so each call then re-reads the file.
     */
    private static String mDeviceId;

    // 获取屏幕高度
    public static int getScreenHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // From API 17, getRealMetrics gives the full display height including system bars; older
        // versions fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @param mContext
     * @return
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context mContext) {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Unlike the height method this uses getMetrics, which reports the app's usable area, so
        // width and height may not be measured the same way.
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static String getDeviceId(Context context) {
        if (!TextUtils.isEmpty(mDeviceId)) {
            return mDeviceId;
        }
        // An id already in the file wins over generating a new one, so the id survives process
        // restarts as long as the file does.
        String uuid = getFileDeviceId(context);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        // Versions after P create a random UUID directly; P and below check the file once more and
        // create a random UUID when it is still missing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mDeviceId = createDeviceId(context);
            writeDeviceIdToFile(context, mDeviceId);
        } else {
            StringBuilder deviceId = new StringBuilder();
            String deviceFileId = getFileDeviceId(context);
            if (!TextUtils.isEmpty(deviceFileId)) {
                deviceId.append(deviceFileId);
                mDeviceId = deviceId.toString();
                return deviceId.toString();
            }
            mDeviceId = createDeviceId(context);
        }
        return mDeviceId;
    }

    private static void writeDeviceIdToFile(Context context, String deviceId) {
        // Overwrites deviceId.txt under the app's external files directory; any write or close
        // failure is swallowed, so the id may not persist.
        String filePath = context.getExternalFilesDir("drabetro") + "/deviceId.txt";
        java.io.FileWriter fw = null;
        try {
            fw = new java.io.FileWriter(filePath);
            fw.write(deviceId);
        } catch (Exception ex) {
        } finally {
            try {
                if (fw != null) fw.close();
            } catch (Exception ex) {
            }
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String getMacAddr() {
        final String mInterfaceName = getInterfaceName();
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Interface names are matched case-insensitively.
                if (nif.getName().equalsIgnoreCase(mInterfaceName)) {

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder address = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits plus a colon, so bytes 0x0A
                        // and 0xFF give 0A:FF: before the trailing colon is removed below.
                        address.append(String.format("%02X:", b));
                    }

                    if (address.length() > 0) {
                        address.deleteCharAt(address.length() - 1);
                    }
                    return address.toString();
                }
            }
        } catch (Exception ex) {
        }
        // Null when no interface matches or listing fails, while a matching interface without a
        // hardware address gives the empty string.
        return null;
    }

    private static String getInterfaceName() {
        String name = "wlan0";
        try {
            // Reads the wifi.interface system property through reflection on the hidden
            // SystemProperties class; any failure keeps wlan0.
            @SuppressLint("PrivateApi") Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method method = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            name = (String) method.invoke(null, "wifi.interface", "wlan0");
            return name;
        } catch (Exception ex) {
            name = "wlan0";
        }
        return name;
    }

    private static String createDeviceId(Context context) {
        // A random version 4 UUID, written to the file before it is returned.
        String uuid = java.util.UUID.randomUUID().toString();
        writeDeviceIdToFile(context, uuid);
        return uuid;
    }

    private static String getFileDeviceId(Context context) {
        String filePath = context.getExternalFilesDir("drabetro") + "/deviceId.txt";
        File file = new File(filePath);
        // A missing file gives null, which getDeviceId treats as empty.
        if (file.exists()) {
            return getDeviceIdFromFile(file);
        }
        return null;
    }

    // 读取文件第一行作为设备ID
    private static String getDeviceIdFromFile(File deviceId) {
        String result = null;
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        if (deviceId.isFile() && deviceId.exists()) {
            try {

                inputReader = new InputStreamReader(new FileInputStream(deviceId));
                bufReader = new BufferedReader(inputReader);
                // Only the first line is kept; an empty file gives null.
                result = bufReader.readLine();
                bufReader.close();
                inputReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    bufReader.close();
                    inputReader.close();
                } catch (Exception e) {

                }
            }
        }
        return result;
    }


    /**
     * 获取图片展示比例
     *
     * @param context
     * @return
     */
    public static int getImageShowScale(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Density below 401 dpi maps to scale 2, otherwise 3: 320 dpi gives 2 and 480 dpi gives 3.
        if (displayMetrics.densityDpi < 401) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * 设备是否同意隐私协议
     *
     * @param context 上下文环境
     * @return 是否授权，true：授权成功，false:授权失败
     */
    public static boolean isDeviceAvailable(Context context) {
        // Mode 0 is MODE_PRIVATE; the flag reads false until something stores true under
        // USER_AGREEMENT_PRIVACY.
        SharedPreferences sharedPreferences = context.getSharedPreferences("default_sharedpreferences", 0);
        return sharedPreferences.getBoolean("USER_AGREEMENT_PRIVACY", false);
    }
}
