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
    private static final int TYPE_NONE = -100;
    /**
     * getNetworkType: a mobile or any other non-Wi-Fi network.
     */
    private static final int TYPE_MOBILE = 0;
    /**
     * getNetworkType: Wi-Fi (or a wired network).
     */
    private static final int TYPE_WIFI = 1;

    private NetWorkUtils() {
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) UtilsCollection.core.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * -100 without a connection, 1 on Wi-Fi or ethernet, 0 on any other network.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return TYPE_WIFI;
        }
        return TYPE_MOBILE;
    }

    /**
     * True while a network is connected or connecting.
     */
    public static boolean isNetworkActive() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * True while a network is connected.
     */
    public static boolean isNetConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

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
