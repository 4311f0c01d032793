// Plain stand-in for the AMap 3D map SDK (com.amap.api.maps): no map tiles are drawn; a marker icon made from a view.
package com.amap.api.maps.model;

import android.view.View;

public final class BitmapDescriptor {

    final View view;

    BitmapDescriptor(View view) {
        this.view = view;
    }
}
