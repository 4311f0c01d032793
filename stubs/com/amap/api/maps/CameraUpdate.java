// Plain stand-in for the AMap 3D map SDK (com.amap.api.maps): no map tiles are drawn; a camera move is only recorded.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

    final CameraPosition position;
    final LatLngBounds bounds;

    CameraUpdate(CameraPosition position, LatLngBounds bounds) {
        this.position = position;
        this.bounds = bounds;
    }
}
