/* Stand-in for NetEase NIM UIKit: MPermissionUtil (called members only). */
package com.netease.nim.uikit.permission.util;

import java.util.List;

public class MPermissionUtil {
    public static String toString(List<String> permissions) {
        StringBuilder builder = new StringBuilder();
        if (permissions != null) {
            for (String permission : permissions) {
                String name = permission.substring(permission.lastIndexOf('.') + 1);
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(name);
            }
        }
        return builder.toString();
    }
}
