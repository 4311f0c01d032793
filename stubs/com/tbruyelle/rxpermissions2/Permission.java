// Stands in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served by Maven Central): the
// answer for one permission, or for several combined.
package com.tbruyelle.rxpermissions2;

import java.util.List;

/**
 * Unlike the library's Permission, equals and hashCode are not overridden, so two answers are
 * equal only if they are the same object.
 */
public class Permission {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * Granted only when all are granted; rationale when any asks for it.
     */
    static Permission combine(List<Permission> permissions) {
        StringBuilder names = new StringBuilder();
        boolean granted = true;
        boolean rationale = false;
        for (Permission permission : permissions) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(permission.name);
            granted &= permission.granted;
            rationale |= permission.shouldShowRequestPermissionRationale;
        }
        return new Permission(names.toString(), granted, rationale);
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
