/*
 * Gathers network facts from the Android platform: the addresses on interfaces that are up, and
 * the DNS servers of the network in use. Each of the two static methods works on its own, logs
 * rather than throws on failure, and returns an array that may be empty. The DNS lookup tries
 * three sources in order and stops at the first that yields anything: the active network's link
 * properties, then a network matching the active one's type and subtype, then the net.dns system
 * properties read by reflection. The DNS path reads the shared context in Utils.mContext.
 */
package com.rendator.sdk.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.util.Log;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Used to retrieve dns list for Android
 */
final class AndroidNetworking {
    private static final String LOG_TAG = "CPCAPI2 Android DNS";

    /**
     * Retrieve the list of NetworkInterfaceAddress for the currently active network interfaces
     */
    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    private static NetworkInterfaceAddress[] getNetworkInterfaces() {
        List<NetworkInterfaceAddress> addresses = new ArrayList<>();

        try {
            // A SocketException thrown here or by isUp is caught by the outer handler, which ends
            // the scan and returns whatever was already collected.
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs.hasMoreElements()) {

                NetworkInterface current = nifs.nextElement();
                if (!current.isUp())
                    continue;

                try {
                    // Loopback and link-local addresses are kept too; the three flags record which
                    // kind each address is.
                    for (InterfaceAddress address : current.getInterfaceAddresses()) {
                        addresses.add(new NetworkInterfaceAddress(
                                current.getDisplayName(),
                                address.getAddress().getHostAddress(),
                                address.getAddress() instanceof Inet6Address,
                                address.getAddress().isLoopbackAddress(),
                                address.getAddress().isLinkLocalAddress()));
                    }
                } catch (SecurityException se) {
                    // A SecurityException skips only this interface, and the loop carries on with
                    // the next one.
                    String exceptionMessage = se.getMessage();
                    if (exceptionMessage != null) {
                        Log.w(LOG_TAG, exceptionMessage);
                    } else {
                        Log.e(LOG_TAG, "getNetworkInterfaces SecurityException exception with null description!");
                    }
                }
            }
        } catch (SocketException se) {
            if (se.getMessage() != null) {
                Log.w(LOG_TAG, se.getMessage());
            } else {
                Log.e(LOG_TAG, "getNetworkInterfaces SocketException exception with null description!");
            }
        }

        // Sizing the array to the list lets toArray fill it in place; when no interface is up the
        // result has length zero.
        NetworkInterfaceAddress[] result = new NetworkInterfaceAddress[addresses.size()];
        addresses.toArray(result);
        return result;
    }


    /**
     * Retrieve the dns servers for the currently used network
     */
    @RequiresPermission(android.Manifest.permission.ACCESS_NETWORK_STATE)
    private static String[] getDnsServers() {
        Log.d(LOG_TAG, "getDnsServers entered");
        List<String> addresses = new ArrayList<>();

        try //first try the ConnectivityManager link properties
        {
            // getActiveNetwork exists only from API 23, so older devices go straight to the
            // fallbacks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // If the context has not been set, the resulting exception is caught below and the
                // system properties are tried instead.
                ConnectivityManager connectivityManager = (ConnectivityManager) com.rendator.sdk.android.Utils.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network activeNetwork = connectivityManager.getActiveNetwork();
                if (activeNetwork != null) {
                    for (InetAddress address : connectivityManager.getLinkProperties(activeNetwork).getDnsServers()) {
                        addresses.add(address.getHostAddress());
                    }
                }
            }

            // Also reached on API 23 and later when no network was active or the active one listed
            // no DNS servers.
            if (addresses.size() == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) com.rendator.sdk.android.Utils.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    Network[] networks = connectivityManager.getAllNetworks();
                    if (networks != null && activeNetworkInfo != null) {
                        for (Network net : networks) {
                            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(net);
                            // Matching both type and subtype picks a network of the same kind as
                            // the active one, for example Wi-Fi when Wi-Fi is active.
                            if (networkInfo != null && networkInfo.getType() == activeNetworkInfo.getType() && networkInfo.getSubtype() == activeNetworkInfo.getSubtype()) {
                                for (InetAddress address : connectivityManager.getLinkProperties(net).getDnsServers()) {
                                    addresses.add(address.getHostAddress());
                                }
                                //only get the first one whatever we get here
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception in the first stage also skips the second, because both stages share
            // this try block.
            if (ex.getMessage() != null) {
                Log.w(LOG_TAG, ex.getMessage());
            } else {
                Log.e(LOG_TAG, "getNetworkInterfaces getDnsServers exception with null description!");
            }
        }


        // fall back to the net.dns system properties
        if (addresses.size() == 0) {
            // Reads net.dns1 through net.dns6; a failure on one index is logged and the loop moves
            // on to the next.
            for (int i = 1; i <= 6; i++) {
                try {
                    // android.os.SystemProperties is a hidden platform class, so it is reached
                    // through reflection; invoke gets null as its receiver because get is static.
                    Class<?> systemProperties = Class.forName("android.os.SystemProperties");
                    Method method = systemProperties.getMethod("get", new Class[]{String.class});
                    String propName = "net.dns" + Integer.toString(i);

                    Object result = method.invoke(null, propName);
                    String dns = (result != null) ? result.toString() : null;
                    if (dns != null) {
                        addresses.add(dns);
                    }
                } catch (Exception ex) {
                    if (ex.getMessage() != null) {
                        Log.w(LOG_TAG, ex.getMessage());
                    } else {
                        Log.e(LOG_TAG, "getNetworkInterfaces getDnsServers exception in reflection with null description!");
                    }
                }
            }
        }


        String[] result = new String[addresses.size()];
        addresses.toArray(result);
        return result;
    }
}
