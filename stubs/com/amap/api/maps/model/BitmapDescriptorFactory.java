// Plain stand-in for the AMap 3D map SDK (com.amap.api.maps): no map tiles are drawn; marker icons are kept as the views given.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Keeps the view; AMap draws it into a bitmap.
     */
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(view);
    }
}
