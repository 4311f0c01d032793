// Stands in for xUtils 2's BitmapLoadFrom (com.lidroid.xutils, not served by Maven Central).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {MEMORY_CACHE, DISK_CACHE, URI}
