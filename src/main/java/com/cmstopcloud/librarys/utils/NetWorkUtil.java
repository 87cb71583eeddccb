/*
 * Classifies the active connection from the connectivity manager's NetworkInfo, mapping mobile
 * subtypes to generation labels. getIPAddress depends on that label: only when it is "wifi" does
 * it read the address from the Wi-Fi manager. Otherwise, or when that address is 0, it falls back
 * to NetworkUtil.getLocalIP().
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.drabetro.ctmediacloud.util.NetworkUtil;

import java.util.Locale;

/**
 * The kind of network in use and the device's address on it.
 */
public class NetWorkUtil {

    /**
     * "wifi", "2g", "3g", "4g", "5g" or "mobile" for the active network; "" when there is none.
     */
    public static String getCurrentNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is handled like having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as ethernet, are reported as
        // "mobile" too.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // For mobile networks the subtype decides: LTE gives "4g", HSPA gives "3g", and any
        // unlisted or unknown subtype falls through to "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    /**
     * The Wi-Fi address while on Wi-Fi, otherwise the first IPv4 address of the device.
     */
    public static String getIPAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if ("wifi".equals(getCurrentNetworkType(context)) && wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // A missing WifiInfo counts as address 0, which sends the method to the fallback
            // below.
            int ip = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
            if (ip != 0) {
                return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
            }
        }
        // Reached when the network is not Wi-Fi, when the Wi-Fi manager is missing, or when the
        // Wi-Fi address is 0.
        return NetworkUtil.getLocalIP();
    }
}
