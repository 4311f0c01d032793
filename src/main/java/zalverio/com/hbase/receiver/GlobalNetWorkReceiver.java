/*
 * Receives connectivity-change broadcasts, drops any that repeat the last handled state and
 * network type, and forwards the rest to listeners kept in a static list. The first broadcast only
 * seeds the cached state and type, then still goes on to the active-network check. A change is
 * forwarded only when the active network's type equals the broadcast's type, or when there is no
 * active network, in which case listeners get null, null and -1. The listener list and the cache
 * are static, so every receiver instance shares them.
 */
package zalverio.com.hbase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络广播接收者
 */

public class GlobalNetWorkReceiver extends BroadcastReceiver {
    /**
     * Static and shared by all instances, so a listener stays referenced until
     * removeNetWorkListener is called; a listener added twice is called twice per dispatch.
     */
    private static List<NetWorkListener> lisenerList = new ArrayList<>();
    /**
     * Last state handled, or the first one seen; null until the first broadcast. Together with
     * netType it decides whether a broadcast is a repeat.
     */
    private static State cacheState;
    private static int netType;
    private static final String TAG = "GlobalNetWorkReceiver";

    public static void addNetWorkListener(NetWorkListener lisenser) {
        lisenerList.add(lisenser);
    }

    public static void removeNetWorkListener(NetWorkListener lisenser) {
        lisenerList.remove(lisenser);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Bundle b = intent.getExtras();
            if (b == null) {
                KLog.e(TAG,"b == null ");
            } else {
                NetworkInfo netInfo = (NetworkInfo) b.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                State state = netInfo.getState();
                int type = netInfo.getType();
                // The first broadcast seeds the cache and then falls through, so it is not treated
                // as a repeat of itself.
                if (cacheState == null) {
                    cacheState = state;
                    netType =type;
                } else {
                    // Example: the cache holds CONNECTED with type 1; a broadcast of CONNECTED
                    // with type 1 returns here, while CONNECTED with type 0 goes on.
                    if (cacheState == state&&netType==netInfo.getType()) {
                        KLog.e(TAG,"state : " + state.name() + " -- " + netInfo.getTypeName() + " : " + netInfo.getType());
                        KLog.e(TAG," 相同 状态广播  ");
                        return;
                    }
                }
                ConnectivityManager ConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(ConnectivityManager==null){
                    KLog.e(TAG,"ConnectivityManager == null" );
                    return;
                }
                NetworkInfo activeNetInfo = ConnectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    int netWorkType = activeNetInfo.getType();
                    KLog.e(TAG,activeNetInfo.getTypeName() + " : " + activeNetInfo.getType());
                    // Example: the broadcast reports type 0 while the active network is type 1.
                    // This is treated as a transitional state, and the cache is left unchanged, so
                    // the same broadcast is evaluated again if it comes back.
                    if (netWorkType != type) {
                        KLog.e(TAG,"类型不同 判断处于中间状态  ： " + " 不处理 ");
                    } else {
                        cacheState = state;
                        netType =type;
                        KLog.e(TAG,"当前操作   state : " + state.name() + " -- " + netInfo.getTypeName() + " : " + netInfo.getType());
                        doSome(state.name(), netInfo.getTypeName(), netInfo.getType());
                    }
                } else {
                    // With no active network, the broadcast's state and type are still cached, but
                    // listeners receive only null, null and -1.
                    cacheState = state;
                    netType =type;
                    KLog.e(TAG,"activeNetInfo == null ");
                    KLog.e(TAG,"当前操作   state : " + state.name() + " -- " + netInfo.getTypeName() + " : " + netInfo.getType());
                    doSome(null,null,-1);
                }
            }

        }
    }

    /**
     * Calls each listener in registration order, on the same thread that runs onReceive.
     */
    private void doSome(String state, String typeName, int type) {
        KLog.e("youxin",state+"****"+typeName+"****"+type);
        for (int i = 0; i < lisenerList.size(); i++) {
            lisenerList.get(i).handleMessage(state,typeName,type);
        }
    }
}
