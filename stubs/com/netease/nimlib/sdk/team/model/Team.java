/* Stand-in for the NetEase NIM (Yunxin) IM SDK: Team. No network: services answer locally, observers never fire. */
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public interface Team extends Serializable {
    String getId();

    String getName();

    String getIcon();

    boolean mute();
}
