/* Stand-in for the NetEase NIM (Yunxin) IM SDK: Entry. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.util;

import java.io.Serializable;

public class Entry<K, V> implements Serializable {
    public final K key;
    public final V value;

    public Entry(K key, V value) {
        this.key = key;
        this.value = value;
    }
}
