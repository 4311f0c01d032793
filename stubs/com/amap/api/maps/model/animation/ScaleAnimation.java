// Plain stand-in for the AMap 3D map SDK (com.amap.api.maps): no map tiles are drawn; marker animations do nothing.
package com.amap.api.maps.model.animation;

public class ScaleAnimation extends Animation {

    public ScaleAnimation(float fromX, float toX, float fromY, float toY) {
    }
}
