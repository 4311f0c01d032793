// Plain stand-in for the AMap 3D map SDK (com.amap.api.maps): no map tiles are drawn; a point on the map.
package com.amap.api.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
