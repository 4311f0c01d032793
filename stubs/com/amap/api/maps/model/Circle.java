// Plain stand-in for the AMap 3D map SDK (com.amap.api.maps): no map tiles are drawn; a circle overlay kept by its map; nothing is drawn.
package com.amap.api.maps.model;

import java.util.List;

public final class Circle {

    private final CircleOptions mOptions;
    private final List<Circle> mOwner;
    private int mFillColor;

    public Circle(CircleOptions options, List<Circle> owner) {
        mOptions = options;
        mOwner = owner;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void remove() {
        mOwner.remove(this);
    }
}
