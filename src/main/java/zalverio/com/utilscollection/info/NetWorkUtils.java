/*
 * Every check reads the active network from the ConnectivityManager obtained through
 * UtilsCollection.core, so core must be set. A missing manager or no active network counts as
 * offline in every method. getNetworkType sorts the connection into four codes. The boolean checks
 * differ only in whether connecting counts and whether the type must be Wi-Fi.
 */
package zalverio.com.utilscollection.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import zalverio.com.utilscollection.UtilsCollection;

/**
 * State of the network the app is on, read from the application context.
 */
public class NetWorkUtils {

    /**
     * getNetworkType: no network.
     */
    private static final int TYPE_NONE = 0;
    /**
     * getNetworkType: Wi-Fi (or a wired network).
     */
    private static final int TYPE_WIFI = 1;
    /**
     * getNetworkType: a mobile network through a WAP access point.
     */
    private static final int TYPE_WAP = 2;
    /**
     * getNetworkType: any other mobile network (NET access point).
     */
    private static final int TYPE_NET = 3;

    private NetWorkUtils() {
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) UtilsCollection.core.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or no network is active; callers treat null as no
        // network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * 0 without a connection, 1 on Wi-Fi or ethernet, 2 on a mobile WAP access point, 3 on any
     * other mobile network.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        int type = info.getType();
        // Ethernet is grouped with Wi-Fi here, while isWifiConnected accepts Wi-Fi only.
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return TYPE_WIFI;
        }
        String accessPoint = info.getExtraInfo();
        // The access point name is lowercased first, so "xWAP" gives 2, and "xnet" or no name
        // gives 3.
        return accessPoint != null && accessPoint.toLowerCase().contains("wap") ? TYPE_WAP : TYPE_NET;
    }

    /**
     * True while a network is connected or connecting.
     */
    public static boolean isNetworkActive() {
        NetworkInfo info = activeNetwork();
        // Connecting counts, so this can be true before any data flows; isNetConnected requires
        // the link to be up.
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True while a network is connected.
     */
    public static boolean isNetConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * Same check as isNetConnected under another name, as is isNetworkConnected below.
     */
    public static boolean isNetworkAvailable() {
        return isNetConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
