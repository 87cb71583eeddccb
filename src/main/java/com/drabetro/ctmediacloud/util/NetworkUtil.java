/*
 * Answers two network questions about the device: whether the system reports a connected active
 * network, and which local IPv4 address it has, with "" when none is found.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, the device is treated as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing active network, or one not yet connected, both give false.
        return info != null && info.isConnected();
    }

    /**
     * The first IPv4 address of this device that is not a loopback address; "" when there is
     * none.
     */
    public static String getLocalIP() {
        try {
            // Interfaces and their addresses are scanned in the order the system lists them, so
            // the first non-loopback IPv4 address found is the one returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the scan ends it here, and the method falls through to "".
            e.printStackTrace();
        }
        return "";
    }
}
