/* Stand-in for the NetEase NIM (Yunxin) IM SDK: RecordType. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AMR, AAC
}
