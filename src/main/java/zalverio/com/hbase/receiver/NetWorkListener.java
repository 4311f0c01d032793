/*
 * Callback for network changes that receives the state name, type name and type.
 */
package zalverio.com.hbase.receiver;

/**
 * 网络广播接收
 */

public interface NetWorkListener {
    void handleMessage(String state,String typeName,int type);
}
