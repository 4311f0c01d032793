/* Stand-in for NetEase NIM UIKit: MPermission (called members only). */
package com.netease.nim.uikit.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Runtime permission helper: asks for the missing ones and calls the target's method annotated with the request code. */
public class MPermission {
    private final Object target;
    private String[] permissions;
    private int requestCode;

    private MPermission(Object target) {
        this.target = target;
    }

    public static MPermission with(Object target) {
        return new MPermission(target);
    }

    public MPermission addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public MPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        Activity activity = activityOf(target);
        List<String> denied = getDeniedPermissions(activity, permissions);
        if (denied.isEmpty()) {
            invoke(target, OnMPermissionGranted.class, requestCode);
            return;
        }
        String[] asked = denied.toArray(new String[denied.size()]);
        if (target instanceof Fragment) {
            ((Fragment) target).requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }

    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        if (granted) {
            invoke(target, OnMPermissionGranted.class, requestCode);
        } else if (!getNeverAskAgainPermissions(activityOf(target), permissions).isEmpty()
                && hasMethod(target, OnMPermissionNeverAskAgain.class, requestCode)) {
            invoke(target, OnMPermissionNeverAskAgain.class, requestCode);
        } else {
            invoke(target, OnMPermissionDenied.class, requestCode);
        }
    }

    public static List<String> getDeniedPermissions(Object target, String[] permissions) {
        Activity activity = activityOf(target);
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    public static List<String> getNeverAskAgainPermissions(Object target, String[] permissions) {
        Activity activity = activityOf(target);
        List<String> result = new ArrayList<>();
        for (String permission : getDeniedPermissions(activity, permissions)) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    public static List<String> getDeniedPermissionsWithoutNeverAskAgain(Object target, String[] permissions) {
        Activity activity = activityOf(target);
        List<String> result = new ArrayList<>();
        for (String permission : getDeniedPermissions(activity, permissions)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    private static Activity activityOf(Object target) {
        if (target instanceof Fragment) {
            return ((Fragment) target).getActivity();
        }
        return (Activity) target;
    }

    private static boolean hasMethod(Object target, Class<? extends Annotation> type, int requestCode) {
        return find(target, type, requestCode) != null;
    }

    private static Method find(Object target, Class<? extends Annotation> type, int requestCode) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(type);
            if (annotation == null) {
                continue;
            }
            int value;
            if (annotation instanceof OnMPermissionGranted) {
                value = ((OnMPermissionGranted) annotation).value();
            } else if (annotation instanceof OnMPermissionDenied) {
                value = ((OnMPermissionDenied) annotation).value();
            } else {
                value = ((OnMPermissionNeverAskAgain) annotation).value();
            }
            if (value == requestCode) {
                return method;
            }
        }
        return null;
    }

    private static void invoke(Object target, Class<? extends Annotation> type, int requestCode) {
        Method method = find(target, type, requestCode);
        if (method == null) {
            return;
        }
        try {
            method.setAccessible(true);
            method.invoke(target);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
